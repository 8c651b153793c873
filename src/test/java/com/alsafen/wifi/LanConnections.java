package com.alsafen.wifi;

/** Tells a test whether the Wi-Fi server holds a connection for a plug. */
public class LanConnections {
	public static boolean has(String mac) {
		return RiCiWifiServer.getInstance().connecteMap.containsKey(mac);
	}
}
