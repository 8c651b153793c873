/*
 * Holds one process-wide LAN plug service. init stores the context, the device type and a
 * ServerMessageHandler, and every later call uses them, so init must run first. scanDevice hands
 * the Wi-Fi name, password and current BSSID to a reused SwitchDeviceState. searchAllDevice starts
 * a SendWifiBroadcast, and searchDevice posts a message to the handler. Every helper and every
 * connection is given that same handler, so their results all arrive in one place. Open
 * WifiConnecte objects are kept in connecteMap by MAC, and sending, deleting and closing all look
 * them up there.
 */
package com.alsafen.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.alsafen.wifi.bean.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 局域网 wifi 设备服务：搜索、配置、连接设备并收发命令
 */
public class RiCiWifiServer implements IRiCiWifiServer {

	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static volatile RiCiWifiServer instance = null;

	WifiServerCallback wifiServerCallback = null;
	SendWifiBroadcast wifiBroadcast = null;
	Context mContext = null;
	Handler wifiServerHandler = null;
	DeviceInfo discoveredDevice = null;
	/**
	 * Keyed by DeviceInfo.getMacAddress(); a MAC with no entry makes sendLocalMessage do nothing.
	 * It is package-visible, so tests in this package can read it.
	 */
	HashMap<String, WifiConnecte> connecteMap = new HashMap<String, WifiConnecte>();
	private SwitchDeviceState switchDeviceState = null;
	private int deviceType = 0;
	private int currentUserId = 0;

	public static RiCiWifiServer getInstance() {
		if (instance == null)
			instance = new RiCiWifiServer();
		return instance;
	}

	@Override
	public void init(Context context, int deviceType, String appKey, String appSecret) {
		mContext = context;
		this.deviceType = deviceType;
		// Replaced on each init call. A SwitchDeviceState created before a later init keeps the
		// handler it was given.
		wifiServerHandler = new ServerMessageHandler(this);
	}

	public int getDeviceTypeInt() {
		return deviceType;
	}

	@Override
	public void scanDevice(String ssid, String pwd) {
		// Created once and reused, so the handler set here stays in effect for all later scans.
		if (switchDeviceState == null) {
			switchDeviceState = new SwitchDeviceState(mContext);
			switchDeviceState.setMainHandler(wifiServerHandler);
		}
		switchDeviceState.setWifiName(ssid);
		switchDeviceState.setWifiPWD(pwd);
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		// The BSSID of the access point the phone is joined to, read again on every call.
		switchDeviceState.setWifiAddress(wifiManager.getConnectionInfo().getBSSID());
		Message message = new Message();
		message.what = 1;
		// Sent last, after the name, password and BSSID of this call are set.
		switchDeviceState.sendMessage(message);
	}

	@Override
	public void searchAllDevice(int timeout) {
		// A new broadcaster is made on every call; the field holds only the latest one.
		wifiBroadcast = new SendWifiBroadcast(mContext);
		wifiBroadcast.setWifiServerHandler(wifiServerHandler);
		wifiBroadcast.sendWifiBroadcast(timeout);
	}

	@Override
	public void searchDevice(int timeout, String deviceId) {
		// The timeout goes in arg1 and the device id in obj; nothing else is done in this method.
		Message message = wifiServerHandler.obtainMessage(6, timeout, 0, deviceId);
		wifiServerHandler.sendMessage(message);
	}

	private WifiConnecte genConnecte(DeviceInfo device) {
		WifiConnecte connecte = new WifiConnecte(mContext, device);
		connecte.setActivityHandler(wifiServerHandler);
		return connecte;
	}

	@Override
	public void genDeviceSocket(DeviceInfo device) {
		genConnecte(device).genSocket();
	}

	void connectDiscoveredDevice(DeviceInfo device) {
		genConnecte(device).genSocketResponse();
	}

	@Override
	public void sendLocalMessage(DeviceInfo deviceinfo, String msg) {
		WifiConnecte connecte = connecteMap.get(deviceinfo.getMacAddress());
		if (connecte != null) {
			connecte.sendSocketMessage(msg);
		}
	}

	@Override
	public void sendRemoteMessage(DeviceInfo deviceinfo, String msg) {
		// Goes through the same local map, so a device with no local connection gets nothing.
		sendLocalMessage(deviceinfo, msg);
	}

	@Override
	public void deleteDevice(DeviceInfo device) {
		// Removing by MAC and closing only when an entry was found makes deleting an unknown or
		// already deleted device do nothing.
		WifiConnecte connecte = connecteMap.remove(device.getMacAddress());
		if (connecte != null) {
			connecte.exitCurrentSocket();
		}
	}

	@Override
	public void exitAllDeviceSocket() {
		Iterator<WifiConnecte> iterator = connecteMap.values().iterator();
		while (iterator.hasNext()) {
			// Iterator.remove drops each entry after its socket is closed. Removing through the
			// map inside the loop would throw ConcurrentModificationException. The loop leaves the
			// map empty.
			iterator.next().exitCurrentSocket();
			iterator.remove();
		}
	}

	@Override
	public void SetWifiServerCallback(WifiServerCallback callback) {
		wifiServerCallback = callback;
	}

	@Override
	public int getCurrentUserId() {
		return currentUserId;
	}

	@Override
	public void setCurrentUserId(int userId) {
		currentUserId = userId;
	}
}
