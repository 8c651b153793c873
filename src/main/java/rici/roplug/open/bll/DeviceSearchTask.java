package rici.roplug.open.bll;

import android.os.Message;

//polls the devices from the server every 10 seconds, at most four more times
final class DeviceSearchTask implements Runnable {
    final SocketBLL socketBll;

    DeviceSearchTask(SocketBLL socketbll){
        socketBll=socketbll;
    }

    @Override
    public final void run() {
        socketBll.getAllDevice();
        // The counter advances only when the map is non-empty, because the && check stops first.
        // An empty map or the limit ends the search and reports the add with arg1 0.
        if (socketBll.searchDeviceMap != null && socketBll.searchDeviceMap.size() > 0 && socketBll.autoGetFromServerCount++ < 4){
            socketBll.waitProgressHandler.postDelayed(socketBll.waitProgressRunnable, 10*1000L);
        }else {
            socketBll.stopGetFromServer();
            socketBll.setAddNewDevice(false);
            if (socketBll.activityHandler != null){
                Message msg = socketBll.activityHandler.obtainMessage();
                msg.what = BLLUtil.LOCAL_MESSAGE_ADD_DEV_TO_SERVER;
                msg.arg1 = 0;
                socketBll.activityHandler.sendMessage(msg);
            }
        }
    }
}
