/*
 * Discovers devices on the local network by repeated UDP broadcast and collects their replies.
 * sendWifiBroadcast resets the device list and counters, starts a listener thread running a
 * UdpReceiver, and posts WIFI_MESSAGE_SEND_BROADCAST to the search handler. sendSearchBroadcast
 * sends the encrypted search packet and posts that message again each time. Replies pass through
 * parseDeviceResponse into discoveredDevices, and a reply from targetMac stops the receiver early.
 * Results go to serverHandler as messages, and the fields are shared by the calling, search and
 * listener threads.
 */
package com.alsafen.wifi;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alsafen.wifi.bean.DeviceInfo;
import com.alsafen.wifi.util.L;
import com.alsafen.wifi.util.SystemArgument;
import com.alsafen.wifi.util.WifiUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import rici.roplug.open.common.util.NetUtil;

public class SendWifiBroadcast {
	// for searching wifi devices
	public final static int SWITCH_AP_TO_STE = 0;
	public final static int WIFI_MESSAGE_SEND_BROADCAST = 1;
	public final static int WIFI_MESSAGE_SEND_COMMOND = 2;
	public final static int WIFI_MESSAEG_GET_AIR_INFO =3;
	public final static int SCAN_AP_FINISH = 4;
	public final static int SEND_BROADCAST_FINISH = 5;

	int searchIntervalMs = 1000;
	int maxSearchCount = 10;
	/**
	 * Fixed at construction: 10 * 1000 = 10000 ms. Later changes to maxSearchCount do not alter
	 * it.
	 */
	private int defaultSearchTimeout = (maxSearchCount * searchIntervalMs);
	int listenPort = 5999;
	int bufferSize = 256;
	/**
	 * Search packets go to remotePort. localPort is only written into the message as its port
	 * field and is not bound here.
	 */
	int remotePort = 6000;
	int localPort = 6001;
	private String threadName = "sendWifiBroadcaseThreadName";
	ArrayList<DeviceInfo> discoveredDevices = new ArrayList<DeviceInfo>();
	Context mContext;
	Message message = null;
	int searchCount = 0;
	private HandlerThread sendWifiMesageHandlerThread = null;
	private HandlerThread listenerThread = null;
	Handler listenerHandler = null;
	Handler serverHandler = null;
	UdpReceiver discoveryTask = null;
	BroadcastSendHandler searchHandler = null;
	private Socket serverSocket = null;
	PrintWriter printWriter = null;
	String localMac = null;
	String localIp = null;
	String targetMac = null;
	boolean targetFound = false;

	/**
	 * Without a server handler, notifyDevice and notifySearchFinish drop their results.
	 */
	public void setWifiServerHandler(Handler handler) {
		serverHandler = handler;
	}

	public SendWifiBroadcast(Context context) {
		mContext = context;
		// With no network the constructor returns before creating the thread. searchHandler then
		// stays null, so every later sendWifiBroadcast on this instance returns without searching.
		if (!NetUtil.isNetConnected(mContext, false))
			return;
		sendWifiMesageHandlerThread = new HandlerThread(threadName);
		sendWifiMesageHandlerThread.start();
		searchHandler = new BroadcastSendHandler(this,
				sendWifiMesageHandlerThread.getLooper());
	}

	public void sendWifiBoradcasePrivate(final int searchTimeOut, String deviceMac) {
		if (!NetUtil.isNetConnected(mContext, false))
			return;
		// targetMac stays set after this search until clearTarget sets it to null.
		targetMac = deviceMac;
		sendWifiBroadcast(searchTimeOut);
	}
	public void sendWifiBroadcast(int searchTimeOut) {
		if (!NetUtil.isNetConnected(mContext, false))
			return;
		if (searchHandler == null)
			return;
		// A negative timeout takes the 10000 ms default; zero is kept.
		if (searchTimeOut < 0) {
			searchTimeOut = defaultSearchTimeout;
		}
		discoveredDevices.clear();
		searchCount = 0;
		// Integer division by the 1000 ms interval: 3500 gives 3 rounds, and anything under 1000
		// gives 0.
		maxSearchCount = searchTimeOut / searchIntervalMs;
		listenerThread = new HandlerThread("Y335 listener");
		listenerThread.start();
		try {
			discoveryTask = new UdpReceiver(this);
			discoveryTask.startReceiving();
			listenerHandler = new Handler(listenerThread.getLooper());
			listenerHandler.post(discoveryTask);

			localMac = NetUtil.getLocalMacAddress(mContext);
			localIp = NetUtil.getLocalIpAddress(mContext);
			// The first WIFI_MESSAGE_SEND_BROADCAST is delivered one interval (1000 ms) after this
			// call.
			message = searchHandler.obtainMessage();
			message.what = SendWifiBroadcast.WIFI_MESSAGE_SEND_BROADCAST;
			searchHandler.sendMessageDelayed(message, searchIntervalMs);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure while starting the receiver or reading local addresses ends the attempt
			// by posting SEND_BROADCAST_FINISH to resultHandler.
			resultHandler.sendEmptyMessage(SEND_BROADCAST_FINISH);
		}
	}

	/**
	 * Field initializers run before the constructor body, so this exists even when the constructor
	 * returns early for lack of network.
	 */
	final Handler resultHandler = new BroadcastMessageHandler(this);

	/**
	 * printWriter is closed but left referenced. serverSocket becomes null only when close does
	 * not throw.
	 */
	public void exitCurrentSocket() {
		if (printWriter != null) {
			printWriter.close();
		}
		if (serverSocket != null) {
			try {
				serverSocket.close();
				serverSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the device MAC is trimmed. The comparison is exact and case-sensitive, and with no
	 * target it is false.
	 */
	final boolean matchesTarget(String deviceMac) {
		if (targetMac != null)
			return targetMac.equals(deviceMac.trim());
		else
			return false;
	}

	/**
	 * Joins the console identifier, MAC, ip, port, advice and version, each followed by the
	 * REGULAREX separator. With separator S and port 6001, the plain text is
	 * RiCiConsoleS<mac>S<ip>S6001S<advice>S<ver>S before encryption. If logging or encryption
	 * throws, the empty string is returned.
	 */
	static String buildEncryptedMessage(final String advice,
			final String discoverMac, final String discoverIp,
			final int devicePort, final String ver) {
		StringBuffer messageBuilder = new StringBuffer();
		String regularex = SystemArgument.getInstance().REGULAREX;
		String retString = "";
		String consoleIdentify = "RiCiConsole";
		messageBuilder.append(consoleIdentify);
		messageBuilder.append(regularex);
		messageBuilder.append(discoverMac);
		messageBuilder.append(regularex);
		messageBuilder.append(discoverIp);
		messageBuilder.append(regularex);
		messageBuilder.append(String.valueOf(devicePort));
		messageBuilder.append(regularex);
		messageBuilder.append(advice);
		messageBuilder.append(regularex);
		messageBuilder.append(ver);
		messageBuilder.append(regularex);
		try {
			L.d(messageBuilder.toString());
			retString = WifiUtil.getInstance().encrypt(
					messageBuilder.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retString;
	}

	final void notifyDevice(DeviceInfo device, boolean added) {
		if (serverHandler != null) {
			message = serverHandler.obtainMessage();
			// what 7 carries one device. arg1 is 0 when the target was found and 1 otherwise, and
			// the device is null for not found.
			message.what = 7;
			message.arg1 = added ? 0 : 1;
			message.obj = device;
			message.sendToTarget();
		}
	}

	static void clearTarget(SendWifiBroadcast broadcast) {
		broadcast.targetMac = null;
	}

	// tells the server that the searched device was not found
	static void notifyTargetNotFound(SendWifiBroadcast broadcast) {
		broadcast.notifyDevice(null, false);
	}

	// hands the list of discovered devices to the server handler
	static void notifySearchFinish(SendWifiBroadcast broadcast) {
		if (broadcast.serverHandler != null) {
			broadcast.message = broadcast.serverHandler.obtainMessage();
			broadcast.message.what = SEND_BROADCAST_FINISH;
			broadcast.message.arg1 = broadcast.discoveredDevices.size();
			// obj is discoveredDevices itself, not a copy, so the next sendWifiBroadcast clears
			// the list the receiver holds.
			broadcast.message.obj = broadcast.discoveredDevices;
			broadcast.message.sendToTarget();
		}
	}

	// parses a device reply and adds or updates the device in the list
	static Boolean parseDeviceResponse(SendWifiBroadcast broadcast, String response) {
		// split treats REGULAREX as a regex and drops trailing empty fields. Replies carry the
		// advice in slot 1 and MAC, ip and port in slots 2 to 4, unlike the search message.
		String[] parts = response.split(SystemArgument.getInstance().REGULAREX);
		int length = parts.length;
		if (length < 5) {
			L.d("the message format is error!");
			return false;
		}
		String deviceMac = parts[2];
		String deviceIp = parts[3];
		String devicePort = parts[4];
		DeviceInfo existing = null;
		// Lookup is by exact MAC, so each MAC is stored at most once per search.
		for (DeviceInfo info : broadcast.discoveredDevices) {
			if (info.getMacAddress().equals(deviceMac)) {
				existing = info;
				break;
			}
		}
		// A known MAC only gets its ip and a numeric port refreshed; it is not re-added and not
		// re-checked against the target.
		if (existing != null) {
			if (!existing.getIp().equals(deviceIp)) {
				existing.setIp(deviceIp);
			}
			if (NetUtil.isNumeric(devicePort) && existing.getPort() != Integer.valueOf(devicePort).intValue()) {
				existing.setPort(Integer.valueOf(devicePort));
			}
			return true;
		}
		String deviceAdvice = parts[1];
		// A new device needs a numeric port; a known device with a bad port was already accepted
		// above.
		if (!NetUtil.isNumeric(devicePort)) {
			L.d("the port is error!");
			return false;
		}
		DeviceInfo device = new DeviceInfo(deviceMac, deviceIp,
				Integer.valueOf(devicePort).intValue(), 0);
		// Only a reply for the server's configured device type passes this check, which compares
		// against ctrl_ plus that type's search string.
		if (deviceAdvice.equals("ctrl_"
				+ SystemArgument.getInstance().genSearchDevice(RiCiWifiServer.getInstance().getDeviceTypeInt()))) {
			device.setDeviceType(RiCiWifiServer.getInstance().getDeviceTypeInt());
			// Slots 5 to 7 are optional uid, firmware version and firmware type. An empty slot is
			// skipped, while a non-numeric one throws NumberFormatException out of this method.
			if (length >= 7) {
				if (parts[5] != null && parts[5].length() > 0) {
					device.setUid(Integer.valueOf(parts[5]));
				}
				if (parts[6] != null && parts[6].length() > 0) {
					device.setCurrentFirmwareVersion(Integer.valueOf(parts[6]));
				}
				if (length > 7 && parts[7] != null && parts[7].length() > 0) {
					device.setFiremwareType(Integer.parseInt(parts[7]));
				}
			}
			broadcast.discoveredDevices.add(device);
			// Finding the target stops the receiver, removes its pending run from the listener
			// thread and sets searchCount to maxSearchCount.
			if (broadcast.targetMac != null && broadcast.matchesTarget(deviceMac)) {
				broadcast.targetFound = true;
				broadcast.notifyDevice(device, true);
				broadcast.discoveryTask.stopReceiving();
				broadcast.listenerHandler.removeCallbacks(broadcast.discoveryTask);
				broadcast.searchCount = broadcast.maxSearchCount;
			}
			return true;
		}
		// Fresh-air replies are accepted whatever the configured type is.
		if (deviceAdvice.equals("ctrl_" + SystemArgument.getInstance().TERMINAL_NEW_WIND)) {
			if (parts.length >= 6) {
				String associateAddress = parts[5];
				// A non-blank slot 5 marks the device as associated with that address and a blank
				// one clears the flag. With fewer than 6 fields the flag is not set.
				if (associateAddress != null && associateAddress.trim().length() > 0) {
					device.setAssociate(true);
					device.setAssociateAddress(associateAddress);
				} else {
					device.setAssociate(false);
				}
			}
			device.setDeviceType(DeviceInfo.RICI_DEVICE_NEW_WIND);
			broadcast.discoveredDevices.add(device);
			if (broadcast.targetMac != null && broadcast.matchesTarget(deviceMac)) {
				broadcast.targetFound = true;
				broadcast.notifyDevice(device, true);
				broadcast.discoveryTask.stopReceiving();
				broadcast.listenerHandler.removeCallbacks(broadcast.discoveryTask);
				broadcast.searchCount = broadcast.maxSearchCount;
				return true;
			}
		}
		// Replies with any other advice return true without being stored.
		return true;
	}

	// sends one search broadcast and schedules the next one
	static void sendSearchBroadcast(SendWifiBroadcast broadcast) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket(null);
			// Reuse is set before bind, where it takes effect, so each round can bind the fixed
			// port 30002 again.
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(30002));
			InetAddress broadcastAddress = InetAddress.getByName(WifiUtil
					.getBroadcaseIp(broadcast.mContext));
			// The ip is read again when the lookup made at search start gave null, the text null
			// or an empty string.
			if (broadcast.localIp == null || "null".equals(broadcast.localIp)
					|| "".equals(broadcast.localIp)) {
				broadcast.localIp = NetUtil.getLocalIpAddress(broadcast.mContext);
			}
			// The user id is sent in the version field.
			String searchMessage = buildEncryptedMessage(SystemArgument.getInstance()
					.genSearchDevice(RiCiWifiServer.getInstance().getDeviceTypeInt()),
					broadcast.localMac, broadcast.localIp, broadcast.localPort,
					String.valueOf(RiCiWifiServer.getInstance().getCurrentUserId()));
			byte[] data = searchMessage.getBytes();
			DatagramPacket packet = new DatagramPacket(data, data.length,
					broadcastAddress, broadcast.remotePort);
			L.d("sendBroadcast==>" + searchMessage);
			try {
				socket.send(packet);
				try {
					// A 200 ms pause separates the first packet from the extra fresh-air search
					// packet.
					Thread.sleep(200L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Searching for gas detectors also probes for fresh-air devices in the same round.
				if (RiCiWifiServer.getInstance().getDeviceTypeInt() == DeviceInfo.RICI_DEVICE_DANAUS) {
					String windMessage = buildEncryptedMessage(SystemArgument.getInstance()
							.genSearchDevice(DeviceInfo.RICI_DEVICE_NEW_WIND), broadcast.localMac, broadcast.localIp,
							broadcast.localPort,
							String.valueOf(RiCiWifiServer.getInstance().getCurrentUserId()));
					byte[] windData = windMessage.getBytes();
					DatagramPacket windPacket = new DatagramPacket(windData,
							windData.length, broadcastAddress, broadcast.remotePort);
					L.d("sendBroadcast==>" + windMessage);
					socket.send(windPacket);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (Exception e) {
		} finally {
			if (socket != null) {
				socket.close();
			}
			// This runs in finally, so the next round is posted after every attempt, including
			// failed sends.
			broadcast.message = broadcast.searchHandler.obtainMessage();
			broadcast.message.what = WIFI_MESSAGE_SEND_BROADCAST;
			broadcast.searchHandler.sendMessageDelayed(broadcast.message,
					broadcast.searchIntervalMs);
		}
	}
}
