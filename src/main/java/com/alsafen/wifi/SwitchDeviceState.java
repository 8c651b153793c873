/*
 * Holds the state for putting a device onto a router: wifi name, password and address, plus a
 * ConfigHandler on its own HandlerThread. Two SCLibrary instances send their thread messages to
 * that same handler. The native library is loaded when the class is initialized, before any
 * instance exists. Messages enter the handler thread through sendMessage, while setWifiParams and
 * buildApInfoMessage build the network configuration and the ap-info text.
 */
package com.alsafen.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.realtek.simpleconfiglib.SCLibrary;
import com.alsafen.wifi.util.L;
import com.alsafen.wifi.util.SystemArgument;

import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class SwitchDeviceState {
	private String DEVICE_NAME = "rici_";
	String gatewayAddress="192.168.100.1";
	String apPassword = "YOUR_AP_PASSWORD";
	int apPort = 6001;
	int maxRetries = 30;
	int sendIntervalMs = 500;
	int CONNECTED_TIMEOUT = 15000;

	private String threadName = "sendApInfoThreadNameRop";
	private HandlerThread handlerThread = null;
	ConfigHandler stateHandler = null;

	Handler mainHandler = null;

	private Context context;
	private List<ScanResult> scanResults = null;
	List<String> candidateSsids;
	String pendingSsid;
	WifiConfigure wifiConfigure = null;
	String wifiAddress = null;
	String wifiName = null;
	String wifiPassword = null;
	String connectedAddress = null;
	Socket socket = null;
	InetSocketAddress socketAddress = null;
	DataOutputStream outputStream = null;

    SCLibrary scLibrary = new SCLibrary();
    com.realtek.newsimpleconfiglib.SCLibrary newScLibrary = new com.realtek.newsimpleconfiglib.SCLibrary();
    public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}
	public void setWifiPWD(String pwd)
	{
		wifiPassword = pwd;
	}
	public String getWifiAddress() {
		return wifiAddress;
	}

	public void setWifiAddress(String wifiAddress) {
		this.wifiAddress = wifiAddress;
	}

	public void setMainHandler(Handler handler) {
		mainHandler = handler;
	}

	/**
	 * Queues the message on the handler thread created by the constructor.
	 */
	public void sendMessage(Message message)
	{
		stateHandler.sendMessage(message);
	}
	
	/**
	 * Sets the static PacketSendTimeIntervalMs to 10 for five manufacturer and model pairs,
	 * matched case-insensitively. The value applies to every instance of the first SCLibrary
	 * class, not to newScLibrary, and other devices keep whatever value is already set.
	 */
	public void StartConfig()
	{
        if (Build.MANUFACTURER.equalsIgnoreCase("Samsung") && Build.MODEL.equalsIgnoreCase("G9008"))
        {
            SCLibrary.PacketSendTimeIntervalMs = 10;
        }

        if (Build.MANUFACTURER.equalsIgnoreCase("Huawei") && Build.MODEL.equalsIgnoreCase("Che2-TL00"))
        {
            SCLibrary.PacketSendTimeIntervalMs = 10;
        }

        if (Build.MANUFACTURER.equalsIgnoreCase("Samsung") && Build.MODEL.equalsIgnoreCase("N9100"))
        {
            SCLibrary.PacketSendTimeIntervalMs = 10;
        }

        if (Build.MANUFACTURER.equalsIgnoreCase("Samsung") && Build.MODEL.equalsIgnoreCase("N9150"))
        {
            SCLibrary.PacketSendTimeIntervalMs = 10;
        }

        if (Build.MANUFACTURER.equalsIgnoreCase("Samsung") && Build.MODEL.equalsIgnoreCase("i9500"))
        {
            SCLibrary.PacketSendTimeIntervalMs = 10;
        }
        
	}
	public SwitchDeviceState(Context context) {
		this.context = context;
		this.wifiConfigure = new WifiConfigure(context);
		// The thread is started before getLooper, which returns null for a thread that is not
		// alive.
		this.handlerThread = new HandlerThread(threadName);
		this.handlerThread.start();
		stateHandler = new ConfigHandler(this, this.handlerThread.getLooper());

		// Both libraries report to stateHandler. The first gets the handler before WifiInit and
		// the second after it.
		scLibrary.rtk_sc_init();
		scLibrary.TreadMsgHandler = this.stateHandler;
		scLibrary.WifiInit(this.context);

		newScLibrary.rtk_sc_init();
		newScLibrary.WifiInit(this.context);
		newScLibrary.TreadMsgHandler = this.stateHandler;
	}
	
	
	/**
	 * Builds but does not register the configuration. The SSID is wrapped in double quotes, so
	 * ssid home becomes "home" with the quotes. A password enables RSN with WPA_PSK and both TKIP
	 * and CCMP ciphers.
	 */
	public WifiConfiguration setWifiParams(String ssid, String password) {
		WifiConfiguration apConfig = new WifiConfiguration();
		apConfig.SSID = "\"" + ssid + "\"";
		L.d("ssid="+ssid);
		// A null or empty password gives an open network: key management NONE.
		if (password != null && password.length() > 0) {
			apConfig.preSharedKey = "\"" + password + "\"";
			apConfig.status = WifiConfiguration.Status.ENABLED;
			apConfig.hiddenSSID = false;
			apConfig.status = WifiConfiguration.Status.ENABLED;
			apConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			apConfig.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			apConfig.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			apConfig.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			apConfig.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			apConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		} else {
			apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return apConfig;
	}

	// builds the message that hands the router's ssid and password to the device
	static String buildApInfoMessage(String ssid, String password) {
		// Layout is TCP_CLIENT_AP_INFO, ssid and password, each followed by REGULAREX. A null ssid
		// or password is appended as the text null.
		StringBuffer buffer = new StringBuffer();
		buffer.append(SystemArgument.getInstance().TCP_CLIENT_AP_INFO);
		buffer.append(SystemArgument.getInstance().REGULAREX);
		buffer.append(ssid);
		buffer.append(SystemArgument.getInstance().REGULAREX);
		buffer.append(password);
		buffer.append(SystemArgument.getInstance().REGULAREX);
		return buffer.toString();
	}

	static {
		// Loaded once at class initialization, before the constructor calls into the SCLibrary
		// instances.
		System.loadLibrary("simpleconfiglib");
	}
	


}
