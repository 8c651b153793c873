/*
 * Drives device provisioning as a message-driven sequence on a supplied Looper, reading and
 * writing the shared SwitchDeviceState. Message 1 loads PIN, SSID, password and phone IP into the
 * old or new SCLibrary, as isNewVersion() picks, starts it, and schedules SCAN_AP_FINISH. Messages
 * 2 and 3 alternate: 2 joins the next candidate SSID and posts 3 through stateHandler, and 3 opens
 * a TCP connection to the gateway, sends the encrypted AP info and posts 2 again. When candidates
 * run out, 2 rejoins wifiName and notifies mainHandler. SCAN_AP_FINISH exits the library, waits,
 * then forwards the finish to mainHandler.
 */
package com.alsafen.wifi;

import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.realtek.simpleconfiglib.SCLibrary;
import com.alsafen.wifi.util.L;
import com.alsafen.wifi.util.WifiUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rici.roplug.open.application.MainApplication;

final class ConfigHandler extends Handler {
	final SwitchDeviceState state;
	/**
	 * Index of the next entry in candidateSsids. It advances only when addNetwork succeeds; after
	 * a failed add no message 3 is posted from that branch.
	 */
	int count = 0;

	ConfigHandler(SwitchDeviceState switchdevicestate, Looper looper) {
		super(looper);
		state = switchdevicestate;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			// The first station's "IP" entry is read, so the list must hold at least one map here.
			state.scLibrary.rtk_sc_get_connected_sta_info(list);
			String strGotIp = list.get(0).get("IP").toString();
			if (!strGotIp.equals("0.0.0.0")) {
				L.d("Client Got IP:" + strGotIp);
			}
			break;
		case 1:
			// CONNECTED_TIMEOUT is read before configuring and is later used as the delay for the
			// SCAN_AP_FINISH that stops the library.
			long delayMillis = state.CONNECTED_TIMEOUT;
			L.d("00000000000000000000");
			// Gives up to 200 extra polls while WifiGetIpInt() returns 0; the last value, even 0,
			// is what reaches rtk_sc_set_ip.
			int j = 200;
			if(!MainApplication.getInstance().isNewVersion()){
				state.scLibrary.rtk_sc_reset();
				// With no connectedAddress a default PIN is set first; rtk_sc_set_pin is then
				// called with the same field in both cases.
				if(state.connectedAddress==null){
					state.scLibrary.rtk_sc_set_default_pin("57289961");
				}
				state.scLibrary.rtk_sc_set_pin(state.connectedAddress);
				state.scLibrary.rtk_sc_set_ssid(state.wifiName);
				state.scLibrary.rtk_sc_set_password(state.wifiPassword);
				int i = state.scLibrary.WifiGetIpInt();
				while (j > 0 && i == 0) {
					i = state.scLibrary.WifiGetIpInt();
					j--;
				}
				state.scLibrary.rtk_sc_set_ip(i);
				state.scLibrary.rtk_sc_build_profile();
				// These are static fields, so the send settings apply to every user of this
				// SCLibrary class in the process. They are set after build_profile and before
				// start.
				SCLibrary.ProfileSendTimeMillis = 120000;
				SCLibrary.EachPacketSendCounts = 1;
				state.scLibrary.rtk_sc_start();//
			}else {
				state.newScLibrary.rtk_sc_reset();
				if(state.connectedAddress==null){
					state.newScLibrary.rtk_sc_set_default_pin("57289961");
				}
				state.newScLibrary.rtk_sc_set_pin(state.connectedAddress);
				state.newScLibrary.rtk_sc_set_ssid(state.wifiName);
				state.newScLibrary.rtk_sc_set_password(state.wifiPassword);
				state.newScLibrary.rtk_sc_set_bssid(state.wifiAddress);
				int i = state.newScLibrary.WifiGetIpInt();
				com.realtek.newsimpleconfiglib.SCLibrary.OldModeConfigTimeMs = 120000;
				com.realtek.newsimpleconfiglib.SCLibrary.TotalConfigTimeMs = 120000;
				com.realtek.newsimpleconfiglib.SCLibrary.PacketSendTimeIntervalMs=0;
				com.realtek.newsimpleconfiglib.SCLibrary.ProfileSendTimeIntervalMs = 400;
				com.realtek.newsimpleconfiglib.SCLibrary.ProfileSendRounds = 1;
				com.realtek.newsimpleconfiglib.SCLibrary.EachPacketSendCounts = 1;
				// Unlike the old path, the timing fields are set and StartConfig() runs before the
				// IP poll, so the IP is set after StartConfig but before rtk_sc_start.
				state.StartConfig();
				while (j > 0 && i == 0) {
					i = state.newScLibrary.WifiGetIpInt();
					j--;
				}
				state.newScLibrary.rtk_sc_set_ip(i);
				state.newScLibrary.rtk_sc_start();//
			}
			Message finishMessage = state.stateHandler.obtainMessage();
			finishMessage.what = SendWifiBroadcast.SCAN_AP_FINISH;
			state.stateHandler.sendMessageDelayed(finishMessage, delayMillis);
			break;
		case 2:
			// Each pass disconnects the current network and adds the next candidate with
			// apPassword; on success, message 3 sends the AP info over that network.
			if (count < state.candidateSsids.size()) {
				state.pendingSsid = state.candidateSsids.get(count);
				WifiConfiguration configuration = state.setWifiParams(state.pendingSsid, state.apPassword);
				state.wifiConfigure.disconnectWifi(state.wifiConfigure.getNetworkId());
				boolean isAddSussess = state.wifiConfigure.addNetwork(configuration);
				L.d("connect " + state.pendingSsid + " success? " + isAddSussess);
				if (isAddSussess) {
					Message message = state.stateHandler.obtainMessage();
					message.what = 3;
					message.sendToTarget();
					count++;
				}
			} else {
				// These fixed waits block this Looper's thread: 3 s before rejoining wifiName when
				// it is a saved network, and 5 s after.
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				WifiConfiguration newWifi = state.wifiConfigure.IsExsits(state.wifiName);// 判断网络
				if (newWifi != null) {
					state.wifiConfigure.disconnectWifi(state.wifiConfigure.getNetworkId());
					boolean isAddSussess = state.wifiConfigure.addNetwork(newWifi);
					L.d("reconnected  success? " + isAddSussess);
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				msg = new Message();
				msg.what = SendWifiBroadcast.SCAN_AP_FINISH;
				state.mainHandler.sendMessage(msg);
			}
			break;
		case 3:
			int retry = 0;
			Boolean connectSuccess = false;
			state.socket = new Socket();
			state.socketAddress = new InetSocketAddress(state.gatewayAddress, state.apPort);
			// Tries up to maxRetries connects, sleeping sendIntervalMs between them. Each retry gets a
			// new Socket, since one Socket cannot be connected twice. After success, continue
			// reaches the isConnected check and leaves the loop.
			do {
				if (state.socket.isConnected())
					break;
				try {
					// With maxRetries 3, connects are tried at retry 0, 1 and 2. Once retry
					// reaches 3 the loop breaks with connectSuccess still false.
					if (retry < state.maxRetries) {
						state.socket.connect(state.socketAddress, state.CONNECTED_TIMEOUT);
						L.d("connected success");
						connectSuccess = true;

						continue;
					}
					break;
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					Thread.sleep(state.sendIntervalMs);
				} catch (InterruptedException e) {

					e.printStackTrace();
				} finally {
					retry++;
					L.d("timeout:" + retry);
					state.socket = new Socket();
					state.socketAddress = new InetSocketAddress(state.gatewayAddress, state.apPort);
				}
			} while (true);
			if (connectSuccess) {
				try {
					state.outputStream = new DataOutputStream(state.socket.getOutputStream());
					// Sends the encrypted result of buildApInfoMessage(wifiAddress, wifiPassword) over
					// the AP connection.
					state.outputStream.writeBytes(WifiUtil.getInstance().encrypt(
							SwitchDeviceState.buildApInfoMessage(state.wifiAddress, state.wifiPassword)));//加密
					state.outputStream.flush();
					L.d("sendWifiInfo sent");
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The AP connection is done with; the next SSID opens its own.
			try {
				state.socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// This is posted whether connecting or sending succeeded or failed, so the sequence
			// always moves on to the next SSID.
			Message setFreshWifiList = state.stateHandler.obtainMessage();
			setFreshWifiList.what = 2;
			setFreshWifiList.sendToTarget();
			break;
		case SendWifiBroadcast.SCAN_AP_FINISH:
			L.d("WIFI_MESSAGE_SCAN_AP_FINISH");
			try {
				if(!MainApplication.getInstance().isNewVersion()){
					state.scLibrary.rtk_sc_exit();
				}else {
					state.newScLibrary.rtk_sc_exit();
				}
			} catch (Exception e) {
				e.printStackTrace();
				L.d("Exception ==  " + e.toString());
			}
			// The 15 s wait and the report to mainHandler happen even when rtk_sc_exit threw.
			try {
				Thread.sleep(15000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			msg = state.mainHandler.obtainMessage();
			msg.what = SendWifiBroadcast.SCAN_AP_FINISH;
			state.mainHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

}
