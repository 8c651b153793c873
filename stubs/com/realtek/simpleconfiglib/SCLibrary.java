/*
 * Stand-in for the vendor's SimpleConfig library (com.realtek.simpleconfiglib.SCLibrary), which
 * hands the phone's Wi-Fi profile to a plug that is not on the LAN yet. It has only the members
 * that ConfigHandler and SwitchDeviceState call, and does the work over plain UDP:
 *
 *   profile  phone -> LAN broadcast address (WifiUtil.getBroadcaseIp), UDP port PROFILE_PORT:
 *            "rtk_sc_profile#<pin>#<ssid>#<password>#<phone ip, as WifiInfo's int>#"
 *            sent EachPacketSendCounts times per round, a round about every
 *            PacketSendTimeIntervalMs (at least 100 ms), until rtk_sc_exit or the send time ends
 *   answer   plug -> the profile's source address and port:
 *            "rtk_sc_connected#<plug mac>#<plug ip>#"
 *
 * Each answer is kept (keys "MAC" and "IP") for rtk_sc_get_connected_sta_info and posted as
 * message 0 to TreadMsgHandler.
 */
package com.realtek.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.alsafen.wifi.util.WifiUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SCLibrary {
	public static final int PROFILE_PORT = 18864;

	public static int PacketSendTimeIntervalMs = 100;
	public static long ProfileSendTimeMillis = 120000;
	public static int EachPacketSendCounts = 1;

	public Handler TreadMsgHandler = null;

	private Context context = null;
	private String defaultPin = null;
	private String pin = null;
	private String ssid = null;
	private String password = null;
	private int ip = 0;
	private String profile = null;
	private volatile DatagramSocket socket = null;
	private final List<HashMap<String, Object>> connected = new ArrayList<HashMap<String, Object>>();

	public void rtk_sc_init() {
		rtk_sc_reset();
	}

	public void WifiInit(Context context) {
		this.context = context;
	}

	public int WifiGetIpInt() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getIpAddress();
	}

	public void rtk_sc_reset() {
		profile = null;
		synchronized (connected) {
			connected.clear();
		}
	}

	public void rtk_sc_set_default_pin(String pin) {
		defaultPin = pin;
	}

	public void rtk_sc_set_pin(String pin) {
		this.pin = pin;
	}

	public void rtk_sc_set_ssid(String ssid) {
		this.ssid = ssid;
	}

	public void rtk_sc_set_password(String password) {
		this.password = password;
	}

	public void rtk_sc_set_ip(int ip) {
		this.ip = ip;
	}

	public void rtk_sc_build_profile() {
		profile = "rtk_sc_profile#" + (pin != null ? pin : defaultPin) + "#" + ssid + "#" + password
				+ "#" + ip + "#";
	}

	protected long sendTimeMillis() {
		return ProfileSendTimeMillis;
	}

	protected int intervalMillis() {
		return PacketSendTimeIntervalMs;
	}

	protected int packetCounts() {
		return EachPacketSendCounts;
	}

	public void rtk_sc_start() {
		if (profile == null) {
			rtk_sc_build_profile();
		}
		rtk_sc_exit();
		try {
			final DatagramSocket sender = new DatagramSocket();
			final int interval = Math.max(100, intervalMillis());
			final long rounds = Math.max(1, sendTimeMillis() / interval);
			final byte[] data = profile.getBytes();
			final InetAddress broadcast = InetAddress.getByName(WifiUtil.getBroadcaseIp(context));
			sender.setBroadcast(true);
			sender.setSoTimeout(interval);
			socket = sender;
			new Thread("SCLibrary") {
				@Override
				public void run() {
					byte[] buffer = new byte[256];
					for (long round = 0; round < rounds && socket == sender; round++) {
						try {
							for (int i = 0; i < Math.max(1, packetCounts()); i++) {
								sender.send(new DatagramPacket(data, data.length, broadcast, PROFILE_PORT));
							}
							DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
							sender.receive(answer);
							String[] parts = new String(answer.getData(), 0, answer.getLength()).split("#");
							if (parts.length >= 3 && parts[0].equals("rtk_sc_connected")) {
								HashMap<String, Object> station = new HashMap<String, Object>();
								station.put("MAC", parts[1]);
								station.put("IP", parts[2]);
								synchronized (connected) {
									connected.add(station);
								}
								if (TreadMsgHandler != null) {
									TreadMsgHandler.sendEmptyMessage(0);
								}
							}
						} catch (java.net.SocketTimeoutException e) {
							// next round
						} catch (Exception e) {
							break;
						}
					}
					sender.close();
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void rtk_sc_exit() {
		DatagramSocket sender = socket;
		socket = null;
		if (sender != null) {
			sender.close();
		}
	}

	public int rtk_sc_get_connected_sta_info(List<HashMap<String, Object>> list) {
		synchronized (connected) {
			list.addAll(connected);
			return connected.size();
		}
	}
}
