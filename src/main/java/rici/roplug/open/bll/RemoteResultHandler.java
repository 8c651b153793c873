package rici.roplug.open.bll;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import rici.roplug.open.bll.bean.RemoteDevice;
import rici.roplug.open.bll.bean.SendRemoteInfo;

final class RemoteResultHandler extends Handler {
    final SocketBLL socketBll;
    public RemoteResultHandler(SocketBLL socketbll) {
        super();
        socketBll=socketbll;
    }
    @Override
    public final void handleMessage(Message msg) {
        SendRemoteInfo ri0 = null;
        if (msg.obj != null && msg.obj instanceof SendRemoteInfo) {
            ri0 = (SendRemoteInfo)msg.obj;
        }
        // Replies with -5 or -6 broadcast a session timeout before normal dispatch, whatever their
        // what is.
        if (msg.arg1 == -5 || msg.arg1 == -6){
            Intent intent = new Intent();
            intent.setAction("rici.roplug.open.SESSION_TIMEOUT");
            socketBll.mContext.sendBroadcast(intent);
        }
        switch(msg.what){
            case 101:
                // There is no break, so a 101 reply also runs the 102 branch and stores the last
                // username when the check passes.
                if(socketBll.checkMessageResult(msg)) {
                    socketBll.setIsCanRemoteBoolean(true);
                    socketBll.handlerRemoteInfo(msg, ri0);
                }
            case 102:
                if(socketBll.checkMessageResult(msg)) {
                    socketBll.setLastLoginUsername(ri0.getUserName());
                }
                break;
            case 106://get authorize qr code of weixin
                break;
            case 100:
                socketBll.setIsCanRemoteBoolean(socketBll.checkMessageResult(msg));
                break;
            default:
                socketBll.handlerRemoteInfo(msg, ri0);
        }
        // For 104 with exactly one device, that device's own result replaces arg1 before
        // forwarding.
        if(msg.what == 104 && ri0 != null && ri0.getDeviceInfo() != null && ri0.getDeviceInfo().size() == 1){
            RemoteDevice remoteDevice = ri0.getDeviceInfo().get(0);
            if(remoteDevice.getResult() != msg.arg1){
                msg.arg1 = remoteDevice.getResult();
            }
        }
        // 103 replies are withheld from the activity while a new device is being added.
        if (msg.what!=103 || !socketBll.isAddNewDevice())
            socketBll.sendMessageToActivity(msg);
    }
}
