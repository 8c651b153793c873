/*
 * Gives one shared instance with a reversible character encoding for LAN messages. A static helper
 * computes the subnet broadcast address from the phone's DHCP data.
 */
package com.alsafen.wifi.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import rici.roplug.open.common.util.NetUtil;

/**
 * wifi 工具类
 */
public class WifiUtil {

	private static volatile WifiUtil instance = null;

	public static WifiUtil getInstance() {
		if (instance == null)
			instance = new WifiUtil();
		return instance;
	}

	/**
	 * 局域网报文编码：可见 ASCII 字符(33..126)循环移位 47 位，再做一次即还原，
	 * 所以发送和接收用同一个方法；回车换行不会出现在结果中。
	 */
	public String encrypt(String message) {
		StringBuilder builder = new StringBuilder(message.length());
		for (int i = 0; i < message.length(); i++) {
			char chr = message.charAt(i);
			if (chr >= 33 && chr <= 126) {
				// For example 'A' (65) becomes 33 + (32 + 47) % 94 = 112, which is 'p'. Then 'p'
				// gives 33 + (79 + 47) % 94 = 65, so 'A' comes back.
				chr = (char) (33 + (chr - 33 + 47) % 94);
			}
			builder.append(chr);
		}
		return builder.toString();
	}

	/**
	 * 局域网广播地址：ip & netmask | ~netmask
	 */
	public static String getBroadcaseIp(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
		return (broadcast & 0xFF) + "." + ((broadcast >> 8) & 0xFF) + "."
				+ ((broadcast >> 16) & 0xFF) + "." + ((broadcast >> 24) & 0xFF);
	}
}
