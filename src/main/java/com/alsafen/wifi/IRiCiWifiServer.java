/*
 * Declares the contract of a device server for wifi devices: setup through init, broadcast search
 * for all devices or for one device id, per-device sockets, local and remote messaging, and a
 * nested callback interface. An implementation reports search results, discovered devices, message
 * replies and devices going offline through that callback. The integer constants are result and
 * error codes shared with callers.
 */
package com.alsafen.wifi;

import android.content.Context;

import com.alsafen.wifi.bean.DeviceInfo;

import java.util.ArrayList;

public interface IRiCiWifiServer {
	 public static int RESPONSE_RESULT_SUCCESS = 0;
	 public static int RESPONSE_RESULT_FAILTH  = 1;
	 
	 /**
	  * Error codes: zero is success and each failure has its own negative value, from -1 to -9.
	  */
	 public static int MSG_ERROR_SUCCEEDED    = 0;
	 public static int MSG_ERROR_UNKNOWN_ERROR = -1;
	 public static int MSG_ERROR_LOGIN_FAILED = -2;
     public static int MSG_ERROR_DEVICE_OFFLINE = -3;
	 public static int MSG_ERROR_NETWORK_TIMEOUT = -4;
	 public static int MSG_ERROR_NOT_LOGIN = -5;
	 public static int MSG_ERROR_SESSION_TIMEOUT = -6;
	 public static int MSG_ERROR_UNKNOWN_DEVICE_TYPE = -7;
	 public static int MSG_ERROR_ACCOUNT_REGISTER_ALREADY = -8;
	 public static int MSG_ERROR_DEVICE_REGISTER_ALREADY = -9;

	public void init(Context context, int deviceType, String appKey, String appSecret);
	public void scanDevice(String ssid, String pwd);
	public void searchAllDevice(int timeout);
	public void searchDevice(int timeout, String deviceId);
	public void genDeviceSocket(DeviceInfo device);
	public void sendLocalMessage(DeviceInfo deviceinfo, String msg);
	public void sendRemoteMessage(DeviceInfo deviceinfo, String msg);
	public void deleteDevice(DeviceInfo device);

	public void exitAllDeviceSocket();
	public void SetWifiServerCallback(WifiServerCallback callback);
	public int getCurrentUserId();
	public void setCurrentUserId(int userId);
	public interface WifiServerCallback{
		public void OnSendBroadcaseFinish(ArrayList<DeviceInfo> deviceList);
		public void OnDiscoveryDevice(DeviceInfo device, int status);
       public void OnWifiMessageResponse(String msg);
		public void OnDeviceOffline(DeviceInfo deviceInfo);
		
	}

}
