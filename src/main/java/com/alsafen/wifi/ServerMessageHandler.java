/*
 * Routes discovery and connection events to RiCiWifiServer on the thread that creates it. Finished
 * broadcasts open a WifiConnecte for each returned device before the callback sees the list. A
 * single discovered device is connected only when connecteMap has no entry for its MAC; otherwise
 * it is reported at once. Connection results (8, 9) store the WifiConnecte under its MAC when arg1
 * is 0. Device data (12) is passed on as text, and offline events (13) close and drop the
 * connection before notifying.
 */
package com.alsafen.wifi;

import android.os.Handler;
import android.os.Message;

import com.alsafen.wifi.bean.DeviceInfo;

import java.util.ArrayList;

/**
 * 广播处理
 */
final class ServerMessageHandler extends Handler {
	
	final RiCiWifiServer server;

	public ServerMessageHandler(RiCiWifiServer server) {
		this.server = server;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case SendWifiBroadcast.SCAN_AP_FINISH://发送广播
			server.searchAllDevice(-1);
			break;
		case SendWifiBroadcast.SEND_BROADCAST_FINISH://广播数据返回
			if (server.wifiServerCallback != null && msg.obj != null && msg.obj instanceof ArrayList) {
				// Only the ArrayList type is checked, so its elements are taken to be DeviceInfo.
				ArrayList<DeviceInfo> finishDevice = (ArrayList<DeviceInfo>) msg.obj;// 返回的设备
				for (DeviceInfo deviceInfo : finishDevice) {//生成WifiConnecte，为发送socket
					server.genDeviceSocket(deviceInfo);
				}
				server.wifiServerCallback.OnSendBroadcaseFinish(finishDevice);
			}
			break;
		case 6://搜索单个指定的设备
			// Each request builds a fresh SendWifiBroadcast that replaces server.wifiBroadcast.
			// arg1 and the optional obj text go to sendWifiBoradcasePrivate.
			server.wifiBroadcast = new SendWifiBroadcast(server.mContext);
			server.wifiBroadcast.setWifiServerHandler(server.wifiServerHandler);
			if (msg.obj == null) {
				server.wifiBroadcast.sendWifiBoradcasePrivate(msg.arg1, null);
			} else {
				server.wifiBroadcast.sendWifiBoradcasePrivate(msg.arg1,String.valueOf(msg.obj));
			}
			break;
		case 7://广播搜索设备发送
			if (server.wifiServerCallback != null) {
				if (msg.obj != null &&  msg.obj instanceof DeviceInfo) {
					server.discoveredDevice = (DeviceInfo) msg.obj;
					if (!server.connecteMap.containsKey(server.discoveredDevice.getMacAddress())) {//这里将得到的设备放入集合中
						server.connectDiscoveredDevice(server.discoveredDevice);
					}else {//如果Socket连接已经存在则触发OnDiscoveryDevice方法
						server.wifiServerCallback.OnDiscoveryDevice(server.discoveredDevice,0);
					}
				} else {
					// A null or non-DeviceInfo obj reports the previously stored discoveredDevice
					// with status 1.
					server.wifiServerCallback.OnDiscoveryDevice(server.discoveredDevice,1);
				}

			}
			break;
		case 8:
			if (msg.arg1 == 0 && msg.obj != null && msg.obj instanceof WifiConnecte) {
				WifiConnecte connecte = (WifiConnecte) msg.obj;
				server.connecteMap.put(connecte.getDeviceInfo().getMacAddress(), connecte);
			}
			break;
		case 9://Wifi设备连接状态
			if (msg.arg1 == 0 && msg.obj != null && msg.obj instanceof WifiConnecte) {
				WifiConnecte connecte = (WifiConnecte) msg.obj;
				server.connecteMap.put(connecte.getDeviceInfo().getMacAddress(), connecte);
			}
			// Unlike message 8, this also reports arg1 as the status for discoveredDevice, whether
			// or not the connection was stored.
			server.wifiServerCallback.OnDiscoveryDevice(server.discoveredDevice,msg.arg1);
			break;
		case 12://数据返回处理
			if (server.wifiServerCallback != null && msg.obj != null) {
				server.wifiServerCallback.OnWifiMessageResponse(String.valueOf(msg.obj));
			}
			break;
		case 13://设备下线处理
			if (server.wifiServerCallback != null && msg.obj != null) {
				if (msg.obj instanceof DeviceInfo) {
					DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
					WifiConnecte connecte = server.connecteMap.get(deviceInfo.getMacAddress());
					if (connecte != null) {
						connecte.exitCurrentSocket();
						// Device out Line
						server.connecteMap.remove(deviceInfo.getMacAddress());
					}
					server.wifiServerCallback.OnDeviceOffline(deviceInfo);
				}
			}
			break;
		default:
			break;
		}
	}
}
