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
        SendRemoteInfo sendRemoteInfo = null;
        if (msg.obj != null && msg.obj instanceof SendRemoteInfo) {
            sendRemoteInfo = (SendRemoteInfo)msg.obj;
        }
        // Replies with -5 or -6 broadcast a session timeout before normal dispatch, whatever their
        // what is.
        if (msg.arg1 == BLLUtil.MSG_ERROR_NOT_LOGIN || msg.arg1 == BLLUtil.MSG_ERROR_SESSION_TIMEOUT){
            Intent intent = new Intent();
            intent.setAction(BLLUtil.SESSION_TIMEOUT_ACTION);
            socketBll.mContext.sendBroadcast(intent);
        }
        switch(msg.what){
            case BLLUtil.REMOTE_MESSAGE_USER_LOGIN:
                // There is no break, so a login reply also runs the register branch and stores the last
                // username when the check passes.
                if(socketBll.checkMessageResult(msg)) {
                    socketBll.setIsCanRemoteBoolean(true);
                    socketBll.handlerRemoteInfo(msg, sendRemoteInfo);
                }
            case BLLUtil.REMOTE_MESSAGE_USER_REGISTE:
                if(socketBll.checkMessageResult(msg)) {
                    socketBll.setLastLoginUsername(sendRemoteInfo.getUserName());
                }
                break;
            case BLLUtil.REMOTE_MESSAGE_WEIXIN_QRCODE://get authorize qr code of weixin
                break;
            case BLLUtil.REMOTE_MESSAGE_LINK_SERVER:
                socketBll.setIsCanRemoteBoolean(socketBll.checkMessageResult(msg));
                break;
            default:
                socketBll.handlerRemoteInfo(msg, sendRemoteInfo);
        }
        // For an add-device reply with exactly one device, that device's own result replaces arg1 before
        // forwarding.
        if(msg.what == BLLUtil.REMOTE_MESSAGE_ADD_DEVICE && sendRemoteInfo != null && sendRemoteInfo.getDeviceInfo() != null && sendRemoteInfo.getDeviceInfo().size() == 1){
            RemoteDevice remoteDevice = sendRemoteInfo.getDeviceInfo().get(0);
            if(remoteDevice.getResult() != msg.arg1){
                msg.arg1 = remoteDevice.getResult();
            }
        }
        // Plug list replies are withheld from the activity while a new device is being added.
        if (msg.what!=BLLUtil.REMOTE_MESSAGE_GET_ALL_DEVICE || !socketBll.isAddNewDevice())
            socketBll.sendMessageToActivity(msg);
    }
}
