package rici.roplug.open.bll;

import com.alsafen.wifi.IRiCiWifiServer;
import com.alsafen.wifi.bean.DeviceInfo;

import java.util.ArrayList;

import rici.roplug.open.bll.bean.SocketInfo;

final class WifiCallback implements IRiCiWifiServer.WifiServerCallback {
    final SocketBLL socketBll;

    WifiCallback(SocketBLL socketbll){
        socketBll=socketbll;
    }

    @Override
    public final void OnSendBroadcaseFinish(ArrayList<DeviceInfo> deviceList) {
        // The broadcast result is stored as local info, and the activity gets the count of
        // devices that answered.
        socketBll.handleLocalInfo(BLLUtil.LOCAL_MESSAGE_SEND_BROADCAST_FINISH, deviceList);
        socketBll.sendMessageToActivity(BLLUtil.LOCAL_MESSAGE_SEND_BROADCAST_FINISH, deviceList.size());
    }

    @Override
    public final void OnDiscoveryDevice(DeviceInfo deviceInfo, int status) {
        // Only status 0 records the device. The code is forwarded to the activity either
        // way.
        if (status==0)
            socketBll.handleLocalInfo(BLLUtil.LOCAL_MESSAGE_DISCOVER_DEVICE, deviceInfo);
        socketBll.sendMessageToActivity(BLLUtil.LOCAL_MESSAGE_DISCOVER_DEVICE, status);
    }

    @Override
    public final void OnWifiMessageResponse(String data) {
        socketBll.decodeRespones(data);
    }

    @Override
    public final void OnDeviceOffline(DeviceInfo deviceInfo) {
        // The list's plug is looked up by MAC: after a new search the connection holds another
        // DeviceInfo. A plug the server reports online keeps its state.
        SocketInfo socketInfo=socketBll.getSocketInfoByMac(deviceInfo.getMacAddress());
        if (socketInfo != null && !socketInfo.isRemoteOnLine())
            socketInfo.getDeviceInfo().setDeviceState(DeviceInfo.DEVICE_TYPE_LOCATION_OFFLINE);
    }
}
