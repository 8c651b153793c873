/*
 * Keeps one TCP link to a remote server and turns app requests into encrypted text lines. Each
 * request method writes its arguments into the shared clientInfo and calls sendMessageToRemote.
 * That method posts a command code and the object to a handler on the background thread that init
 * starts. genNewSocket and sendCommond open the socket and write lines; decodeMessage and
 * decodeRespones turn received text into results for activityHandler. A 20-second heartbeat sends
 * ticket commands and reconnects when they go unanswered. init must run, with the network up,
 * before any request does anything.
 */
package rici.roplug.open.bll;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;

import com.alsafen.wifi.bean.DeviceInfo;
import com.alsafen.wifi.util.L;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import rici.roplug.open.application.MainApplication;
import rici.roplug.open.bll.bean.RemoteDevice;
import rici.roplug.open.bll.bean.SendRemoteInfo;
import rici.roplug.open.bll.bean.TimingFunctionInfo;
import rici.roplug.open.common.util.NetUtil;
import rici.roplug.open.util.Util;

public class RemoteServerConnecte implements IRemoteServerConnecte {

	// 远程服务类型
	public static final int REMOTE_MESSAGE_LINK_SERVER = 0;
	/**
	 * Together with LINK_SERVER above, these are the Message.what values for the background
	 * handler: SEND_MESSAGE carries the command code in arg1 and clientInfo in obj.
	 */
	public static final int REMOTE_MESSAGE_SEND_MESSAGE = 1;
	public static final int REMOTE_MESSAGE_WEIXIN_QRCODE = 2;

	/**
	 * Codes placed in arg1 of messages to activityHandler; here sendCommond uses NOT_LOGIN for a
	 * broken pipe and NETWORK_TIMEOUT for other write failures, while decodeRespones forwards the
	 * server's own result code.
	 */
	public static final int MSG_ERROR_SUCCEEDED = 0;
	public static final int MSG_ERROR_UNKNOWN_ERROR = -1;
	public static final int MSG_ERROR_LOGIN_FAILED = -2;
	public static final int MSG_ERROR_DEVICE_OFFLINE = -3;
	public static final int MSG_ERROR_NETWORK_TIMEOUT = -4;
	public static final int MSG_ERROR_NOT_LOGIN = -5;
	public static final int MSG_ERROR_SESSION_TIMEOUT = -6;
	public static final int MSG_ERROR_UNKNOWN_DEVICE_TYPE = -7;
	public static final int MSG_ERROR_ACCOUNT_REGISTER_ALREADY = -8;

	/**
	 * CONNECTED_TIMEOUT, 10 000 ms, bounds the connect in genNewSocket and is also the socket
	 * timeout while sendCommond writes.
	 */
	private String SERVER_IP = Util.SERVER_IP;
	private int SERVER_PORT = 7305;
	private int CONNECTED_TIMEOUT = 1000 * 10;

	Context mContext = null;
	/**
	 * Set in init and refreshed by checkIsConnected only while it is false.
	 */
	private boolean isWifiConnected = false;

	Handler activityHandler = null;
	private RemoteMessageHandler remoteServceConnectHandler = null;
	private SocketReaderThread remoteReceiveThread = null;

	/**
	 * Single looper thread owning remoteServceConnectHandler, so queued requests are handled one
	 * at a time off the caller's thread.
	 */
	private HandlerThread sendWifiMesageHandlerThread = null;

	Message message = null;
	Socket connectedSocket = null;
	private DataOutputStream dataOutputStream = null;
	private String uuid = null;
	/**
	 * One request object shared by every call: each method overwrites the parts it needs and posts
	 * this same reference, not a snapshot, so fields from an earlier request stay set unless
	 * replaced.
	 */
	private SendRemoteInfo clientInfo = null;
	/**
	 * Filled by init with 'a' to 'z' at indexes 0 to 25, then '0' to '9' at 26 to 35;
	 * encodeMessage and decodeMessage both index into it.
	 */
	private StringBuffer decodeKey = new StringBuffer();
	/**
	 * Heartbeat counter: -1 right after a response, raised by one each time startTicketListener
	 * schedules a ticket.
	 */
	private int sendTicketCount = -1;

	volatile static RemoteServerConnecte remoteServerConnecte = null;
	private int listener_time = 1000 * 20;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * construction needs a thread with a Looper, and heartbeat runs happen on that thread.
	 */
	private Handler ticketListenerHandler = new Handler();
	private Runnable ticketListenerRunnable = new TicketListenerTask(this);

	/**
	 * Creates the instance on the first call; later calls return it and ignore their context.
	 */
	public static RemoteServerConnecte getInstance(Context context) {
		if (remoteServerConnecte == null) {
			remoteServerConnecte = new RemoteServerConnecte(context);
		}

		return remoteServerConnecte;
	}

	public RemoteServerConnecte(Context context) {
		this.mContext = context;
	}

	/**
	 * Without a network connection this returns at once, leaving clientInfo and the handler null,
	 * which makes every later request a no-op. Otherwise it builds clientInfo with the device type
	 * and app id, starts the background looper and fills the key alphabet.
	 */
	public void init(int deviceType) {
		isWifiConnected = NetUtil.isNetConnected(mContext, false);
		if (!isWifiConnected) {
			return;
		}

		// 初始化客户端信息
		clientInfo = new SendRemoteInfo();
		clientInfo.setDeviceType(deviceType);

		String appID = BLLUtil.genAppId(deviceType);
		clientInfo.setAppId(appID);

		sendWifiMesageHandlerThread = new HandlerThread("RiCi_remote");
		sendWifiMesageHandlerThread.start();
		remoteServceConnectHandler = new RemoteMessageHandler(
				this,
				sendWifiMesageHandlerThread.getLooper());

		// 26 letters, then 10 digits: 36 characters, so index 26 is '0' and index 35 is '9'.
		for (char chr = 'a'; chr < 26 + 'a'; chr++) {
			decodeKey.append(String.valueOf(chr));
		}
		for (int i = 0; i <= 9; i++) {
			decodeKey.append(String.valueOf(i));
		}
	}

	public SendRemoteInfo getClientInfo() {
		return clientInfo;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Once the cached flag is true it is returned without asking NetUtil again.
	 */
	public boolean checkIsConnected() {
		if (!isWifiConnected) {
			isWifiConnected = NetUtil.isNetConnected(mContext, false);
		}

		return isWifiConnected;
	}

	public void setActivityHandler(Handler handler) {
		activityHandler = handler;
	}

	/**
	 * True whenever a socket object exists, even if its connection has dropped; only
	 * exitCurrentSocket and failed connects clear it.
	 */
	public boolean isSocketConnected() {
		if (connectedSocket != null) {
			return true;
		}
		return false;
	}

	/**
	 * Closing the DataOutputStream closes the socket underneath; the reader is then told to stop
	 * and the reference cleared so genNewSocket builds a new socket.
	 */
	public void exitCurrentSocket() {
		if (connectedSocket != null) {
			try {
				if (dataOutputStream != null) {
					dataOutputStream.close();
				}

				if (remoteReceiveThread != null) {
					remoteReceiveThread.stopReading(true);
					remoteReceiveThread = null;
				}
				connectedSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queues a connect request; does nothing if init never created the handler.
	 */
	public void linkRemoteServer() {
		if (remoteServceConnectHandler != null) {
			Message message = remoteServceConnectHandler.obtainMessage();
			message.what = REMOTE_MESSAGE_LINK_SERVER;
			remoteServceConnectHandler.sendMessage(message);
		}
	}

	/**
	 * Stores the name and the MD5 of the password, not the plain text, before queuing the register
	 * command; loginUser does the same with the login command.
	 */
	public void registeNewUser(String userName, String passWord) {
		if (clientInfo == null) {
			return;
		}

		clientInfo.setUserName(userName);
		clientInfo.setPassword(JsonUtil.md5(passWord));
		sendMessageToRemote(JsonUtil.JSON_COMMAND_REGISTE);
	}

	public void loginUser(String userName, String passWord) {
		if (clientInfo == null) {
			return;
		}

		clientInfo.setUserName(userName);
		clientInfo.setPassword(JsonUtil.md5(passWord));
		sendMessageToRemote(JsonUtil.JSON_COMMAND_LOGIN);
	}

	public void getAllDevice() {
		sendMessageToRemote(JsonUtil.JSON_COMMAND_GET_ALL_DEVICE);
	}

	/**
	 * Fills the device list with one entry instead of remoteDevice; the MAC address serves as the
	 * device id.
	 */
	public void addNewDevice(DeviceInfo deviceInfo) {
		if (clientInfo == null) {
			return;
		}

		ArrayList<RemoteDevice> remoteDeviceList = new ArrayList<RemoteDevice>();
		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		remoteDevice.setDeviceName(deviceInfo.getDeviceName());
		remoteDevice.setCurrentFirmwareVersion(deviceInfo
				.getCurrentFirmwareVersion());
		remoteDevice.setFirmwareType(deviceInfo.getFiremwareType());
		remoteDeviceList.add(remoteDevice);
		clientInfo.setDeviceInfo(remoteDeviceList);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_ADD_DEVICE);
	}

	public void getGasCheckInfo(DeviceInfo deviceInfo) {
		if (clientInfo == null) {
			return;
		}

		// Per-device pattern: a fresh RemoteDevice keyed by MAC address and type replaces
		// clientInfo's remoteDevice before the command is queued.
		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_GET_GAS_CHECK_INFO);
	}

	public void getDeviceHistoryData(DeviceInfo deviceInfo) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_GET_GAS_CHECK_HISTORY_INFO);
	}

	public void setLedState(DeviceInfo deviceInfo, boolean state) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		// Boolean states travel as 1 for on, 0 for off.
		remoteDevice.setLedState(state ? 1 : 0);
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_SET_GAS_CHECK_LED);
	}

	public void setAlarmState(DeviceInfo deviceInfo, boolean state) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		remoteDevice.setAlarmState(state ? 1 : 0);
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_SET_GAS_CHECK_ALARM);
	}

	public void setDeviceName(DeviceInfo deviceInfo) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		remoteDevice.setDeviceName(deviceInfo.getDeviceName());
		clientInfo.setRemoteDevice(remoteDevice);
		// The command depends on the device kind; a device that is none of the three gets its name
		// written into clientInfo but nothing is sent.
		if (deviceInfo.isGasCheck()) {
			sendMessageToRemote(JsonUtil.JSON_COMMAND_SET_GAS_CHECK_NAME);
		} else if (deviceInfo.isNewWind()) {
			sendMessageToRemote(JsonUtil.JSON_COMMAND_SET_NEW_WIND_NAME);
		} else if (deviceInfo.isSocket()) {
			sendMessageToRemote(JsonUtil.JSON_COMMAND_SET_SOCKET_NAME);
		}
	}

	public void deleteDevice(DeviceInfo deviceInfo) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		remoteDevice.setDeviceName(deviceInfo.getDeviceName());
		clientInfo.setRemoteDevice(remoteDevice);
		// Gas checkers are picked by comparing the type with RICI_DEVICE_DANAUS rather than by
		// isGasCheck; other kinds send nothing.
		if (deviceInfo.getDeviceType() == DeviceInfo.RICI_DEVICE_DANAUS) {
			sendMessageToRemote(JsonUtil.JSON_COMMAND_DELETE_GAS_CHECK);
		} else if (deviceInfo.isNewWind()) {
			sendMessageToRemote(JsonUtil.JSON_COMMAND_DELETE_NEW_WIND);
		} else if (deviceInfo.isSocket()) {
			sendMessageToRemote(JsonUtil.JSON_COMMAND_DELETE_SOCKET);
		}
	}

	public void getNewWindInfo(DeviceInfo deviceInfo) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_GET_NEW_WIND_INFO);
	}

	public void setSwitchStatew(DeviceInfo deviceInfo, boolean state) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		remoteDevice.setSwitchState(state ? 1 : 0);
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_SET_NEW_WIND_POWER);
	}

	public void bindNewWind(ArrayList<DeviceInfo> deviceList) {
		if (clientInfo == null) {
			return;
		}

		// One entry per device with its associated address and 1 or 0 for the binding; an empty
		// list is sent as an empty list.
		ArrayList<RemoteDevice> remoteDeviceList = new ArrayList<RemoteDevice>();
		for (DeviceInfo deviceInfo : deviceList) {
			RemoteDevice remoteDevice = new RemoteDevice();
			remoteDevice.setDeviceId(deviceInfo.getMacAddress());
			remoteDevice.setDeviceType(deviceInfo.getDeviceType());
			remoteDevice.setBindingDeviceId(deviceInfo.getAssociateAddress());
			remoteDevice.setBindingState(deviceInfo.isAssociate() ? 1 : 0);
			remoteDeviceList.add(remoteDevice);
		}
		clientInfo.setDeviceInfo(remoteDeviceList);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_BIND_NEW_WIND_GAS_CHECK);
	}

	public void setSocketSwitchState(DeviceInfo deviceInfo, boolean state) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		remoteDevice.setSwitchState(state ? 1 : 0);
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_SET_SOCKET_POWER);
	}

	public void getSocketRealTimeElectricity(DeviceInfo deviceInfo) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_GET_SOCKET_REAL_TIME_ELECTRICITY);
	}

	public void getSocketYearElectricity(DeviceInfo deviceInfo) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_GET_SOCKET_YEAR_ELECTRICITY);
	}

	public void getSocketMonthElectricity(DeviceInfo deviceInfo, String year) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		remoteDevice.setData(String.valueOf(year));
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_GET_SOCKET_MONTH_ELECTRICITY);
	}

	public void getSocketDayElectricity(DeviceInfo deviceInfo, String year,
			String month) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		// Joined with a hyphen and no padding, so a month passed as "6" is sent as "6", not "06".
		remoteDevice.setData(year + "-" + month);
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_GET_SOCKET_DAY_ELECTRICITY);
	}

	public void addTimingFunction(TimingFunctionInfo dInfo) {
		if (clientInfo == null) {
			return;
		}

		clientInfo.setTimingFunctionInfo(dInfo);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_ADD_TIMING_FUNCTION);
	}

	public void modifyTimingFunction(TimingFunctionInfo dInfo) {
		if (clientInfo == null) {
			return;
		}

		clientInfo.setTimingFunctionInfo(dInfo);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_MODIFY_TIMING_FUNCTION);
	}

	public void deleteTimingFunction(TimingFunctionInfo dInfo) {
		if (clientInfo == null) {
			return;
		}

		clientInfo.setTimingFunctionInfo(dInfo);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_DELETE_TIMING_FUNCTION);
	}

	public void changeTimingFunctionState(TimingFunctionInfo dInfo) {
		if (clientInfo == null) {
			return;
		}

		// Flips the status on the caller's own object before the server answers, then sends it as
		// a modify.
		dInfo.setStatus(!dInfo.getStatus());
		clientInfo.setTimingFunctionInfo(dInfo);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_MODIFY_TIMING_FUNCTION);
	}

	public void getAllTimingFunction() {
		sendMessageToRemote(JsonUtil.JSON_COMMAND_GET_ALL_TIMING_FUNCTION);
	}

	/**
	 * No clientInfo check here: the hashed password is attached only if clientInfo exists, and
	 * sendMessageToRemote decides whether anything is queued.
	 */
	public void modifyPassword(String newPassword) {
		RemoteDevice remoteDevice = new RemoteDevice();

		remoteDevice.setNewPassword(JsonUtil.md5(newPassword));
		if (clientInfo != null) {
			clientInfo.setRemoteDevice(remoteDevice);
		}
		sendMessageToRemote(JsonUtil.JSON_COMMAND_MODIFY_PASSWORD);
	}

	public void updateFirmware(DeviceInfo deviceInfo) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		// Sends the app-wide version stored for this firmware type; with no map entry the field
		// stays unset.
		if (MainApplication.getInstance().getDeviceFirmwareVersionMap()
				.containsKey(deviceInfo.getFiremwareType())) {
			remoteDevice.setCurrentFirmwareVersion(MainApplication
					.getInstance().getDeviceFirmwareVersionMap()
					.get(deviceInfo.getFiremwareType()));
		}
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(JsonUtil.JSON_COMMAND_FIRMWARE_UPDATE);
	}

	public void genWeiXinQRcode() {
		if (remoteServceConnectHandler != null) {
			Message message = remoteServceConnectHandler.obtainMessage();
			message.what = REMOTE_MESSAGE_WEIXIN_QRCODE;
			remoteServceConnectHandler.sendMessage(message);
		}
	}

	/**
	 * Central send path; does nothing before a successful init.
	 */
	public void sendMessageToRemote(int type) {
		if (remoteServceConnectHandler != null) {
			Message message = remoteServceConnectHandler.obtainMessage();
			message.what = REMOTE_MESSAGE_SEND_MESSAGE;
			message.arg1 = type;
			message.obj = clientInfo;
			remoteServceConnectHandler.sendMessage(message);
		}
	}

	/**
	 * Tries up to BLLUtil.REMOTE_SOCKET_RECONNECTE_TIME connects. The counter is tested before it
	 * grows, so with a limit of 3 attempts run at counts 0, 1 and 2 and the fourth test breaks,
	 * leaving it at 4. Success opens the output stream, starts a reader on the socket and returns
	 * true; running out of attempts calls exitCurrentSocket and returns false.
	 */
	final Boolean genNewSocket() {
		Boolean connectSuccess = false;
		InetSocketAddress socketAddress = null;
		int retry = 0;
		do {
			if (retry++ >= BLLUtil.REMOTE_SOCKET_RECONNECTE_TIME) {
				break;
			}
			try {
				if (connectedSocket == null) {
					connectedSocket = new Socket();
					socketAddress = new InetSocketAddress(SERVER_IP,
							SERVER_PORT);
					connectedSocket.connect(socketAddress,
							CONNECTED_TIMEOUT);
					dataOutputStream = new DataOutputStream(
							connectedSocket.getOutputStream());
					remoteReceiveThread = new SocketReaderThread(this,
							connectedSocket);
					// Called with false before start, the opposite of the true that
					// exitCurrentSocket passes.
					remoteReceiveThread.stopReading(false);
					remoteReceiveThread.start();
					connectSuccess = true;
					break;
				}
			} catch (UnknownHostException e) {
				connectedSocket = null;
				e.printStackTrace();
			} catch (Exception e) {
				// 连接失败的Socket不能再用，下一次重试新建
				connectedSocket = null;
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}

		} while (true);
		if (retry >= BLLUtil.REMOTE_SOCKET_RECONNECTE_TIME) {
			exitCurrentSocket();
		}
		return connectSuccess;
	}

	/**
	 * Writes one line: the JSON encrypted with an eight-character random key, ended by CRLF to
	 * mark the message end. Returns true only when the bytes were written and flushed.
	 */
	final boolean sendCommond(int command, String json) {
		boolean sent = false;

		L.d("sendCommond:" + json);
		try {
			if (connectedSocket != null) {
				// This timeout holds only for the call; the finally block resets it to 0, meaning
				// no timeout, whatever happens.
				connectedSocket.setSoTimeout(CONNECTED_TIMEOUT);
				json = encodeMessage(json, 8);
				String message = json + "\r\n";
				dataOutputStream.writeBytes(message);
				dataOutputStream.flush();
				sent = true;
			}

		} catch (SocketException e) {
			// A broken pipe (EPIPE) is reported as what 1 with NOT_LOGIN; other socket errors just
			// return false, and any other exception is reported as what 2 with NETWORK_TIMEOUT.
			if (e.toString().contains("EPIPE")
					&& activityHandler != null) {
				message = activityHandler.obtainMessage();
				message.what = 1;
				message.arg1 = MSG_ERROR_NOT_LOGIN;
				activityHandler.sendMessage(message);
			}
			sent = false;
		} catch (Exception e) {
			L.d("device unconnected");
			if (activityHandler != null) {
				message = activityHandler.obtainMessage();
				message.what = 2;
				message.arg1 = MSG_ERROR_NETWORK_TIMEOUT;
				activityHandler.sendMessage(message);
			}
		} finally {
			if (connectedSocket != null) {
				try {
					connectedSocket.setSoTimeout(0);
				} catch (SocketException e) {
					e.printStackTrace();
				}
			}
		}

		return sent;
	}

	/**
	 * Reverses encodeMessage: the first 16 characters are eight two-digit indexes into decodeKey
	 * that rebuild the key, the rest is Base64 DES ciphertext; a prefix starting "0026" yields key
	 * characters 'a' then '0'. Returns null if decryption fails, but a short line, a non-digit
	 * index or one above 35 throws, since only decryption is inside the try.
	 */
	final String decodeMessage(String line) {
		byte decrypted[] = null;
		String keyIndexes = line.substring(0, 8 * 2);
		StringBuffer key = new StringBuffer();
		String part;
		for (int k = 0; k < 8; k++) {
			part = keyIndexes.substring(k * 2, (k + 1) * 2);
			key.append(decodeKey.charAt(Integer.valueOf(part)));
		}
		part = line.substring(8 * 2);
		byte result[] = Base64.decode(part, Base64.DEFAULT);
		try {
			decrypted = desDecrypt(result, key.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (decrypted == null) {
			return null;
		}

		return new String(decrypted);
	}

	/**
	 * Picks keyLength random characters from decodeKey and prefixes their two-digit indexes to the
	 * Base64 DES ciphertext; with 8 the prefix is always 16 characters, as decodeMessage expects.
	 * Returns null if encryption fails, such as with a key shorter than the 8 bytes DES needs.
	 */
	private String encodeMessage(String text, int keyLength) {
		byte encrypted[] = null;
		int keyCount = decodeKey.length();
		DecimalFormat decimalformat = new DecimalFormat("00");
		StringBuffer keyIndexes = new StringBuffer();
		StringBuffer key = new StringBuffer();
		Random random = new Random();
		int k = 0;
		String index;
		// 随机选取密钥字符，其下标以两位数字写在报文前
		while (k < keyLength) {
			// nextInt(36) gives 0 to 35 and the "00" format pads, so 7 becomes "07" and every
			// index stays two characters.
			index = String.valueOf(random.nextInt(keyCount));
			index = decimalformat.format(Integer.valueOf(index));
			keyIndexes.append(index);
			key.append(decodeKey.charAt(Integer.valueOf(index)));
			k++;
		}
		try {
			encrypted = desEncrypt(text.getBytes(), key.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (encrypted == null) {
			return null;
		}
		return keyIndexes
				+ Base64.encodeToString(encrypted, Base64.DEFAULT);
	}

	/**
	 * DES in ECB mode with PKCS5 padding, keyed from the password bytes; output is the input
	 * rounded up to the next multiple of 8, so 10 bytes become 16 and 16 become 24.
	 */
	private byte[] desEncrypt(byte[] src, String password) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		try {
			SecureRandom secureRandom = new SecureRandom();
			DESKeySpec desKey = new DESKeySpec(password.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, securekey, secureRandom);
			src = cipher.doFinal(src);
		} catch (Exception e) {
			throw e;
		}
		return src;
	}

	/**
	 * Same key derivation as desEncrypt; a wrong key usually shows up as BadPaddingException.
	 */
	private byte[] desDecrypt(byte[] src, String password)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecureRandom random = new SecureRandom();
		DESKeySpec desKey = new DESKeySpec(password.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(desKey);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, securekey, random);
		return cipher.doFinal(src);
	}

	/**
	 * Any reply resets the heartbeat and restarts its 20-second timer, then the command code picks
	 * a BLLUtil message code. Login and register also copy result code, session token, user name
	 * and user id into clientInfo. Known commands go to activityHandler with the server's result
	 * code in arg1 and the decoded object in obj; unknown ones are dropped. Always returns false.
	 */
	final Boolean decodeRespones(String response) {
		Boolean result = false;
		L.d("receive:" + response);
		if (sendTicketCount >= 0)
			sendTicketCount = -1;
		startTicketListener();
		SendRemoteInfo remoteInfo = JsonUtil.getInstance()
				.decodeMessageJSON(response);
		int what = -1;
		switch (remoteInfo.getCommand()) {
		case JsonUtil.JSON_COMMAND_REGISTE: // 新用户注册
			if (clientInfo != null) {
				clientInfo.setResultCode(remoteInfo.getResultCode());
				clientInfo.setSessionToken(remoteInfo.getSessionToken());
				clientInfo.setUserName(remoteInfo.getUserName());
				clientInfo.setUserId(remoteInfo.getUserId());
				what = BLLUtil.REMOTE_MESSAGE_USER_REGISTE;
			}

			break;
		case JsonUtil.JSON_COMMAND_LOGIN: // 用户登录
			if (clientInfo != null) {
				clientInfo.setResultCode(remoteInfo.getResultCode());
				clientInfo.setSessionToken(remoteInfo.getSessionToken());
				clientInfo.setUserName(remoteInfo.getUserName());
				clientInfo.setUserId(remoteInfo.getUserId());
				what = BLLUtil.REMOTE_MESSAGE_USER_LOGIN;
			}
			break;

		case JsonUtil.JSON_COMMAND_GET_ALL_DEVICE: // 获取用户绑定的所以设备
			what = BLLUtil.REMOTE_MESSAGE_GET_ALL_DEVICE;
			break;

		case JsonUtil.JSON_COMMAND_ADD_DEVICE: // 添加新的设备到以用户下
			what = BLLUtil.REMOTE_MESSAGE_ADD_DEVICE;
			break;

		case JsonUtil.JSON_COMMAND_GET_GAS_CHECK_INFO: // 获取端口当前状态数据
			what = BLLUtil.REMOTE_MESSAGE_GET_GAS_CHECK_INFO;
			break;

		case JsonUtil.JSON_COMMAND_GET_GAS_CHECK_HISTORY_INFO: // 获取端口历史数据
			what = BLLUtil.REMOTE_MESSAGE_GET_GAS_CHECK_HISTORY_INFO;
			break;

		case JsonUtil.JSON_COMMAND_SET_GAS_CHECK_LED: // 设定端口灯状态
			what = BLLUtil.REMOTE_MESSAGE_SET_GAS_CHECK_LED;
			break;

		case JsonUtil.JSON_COMMAND_SET_GAS_CHECK_ALARM: // 设定端口报警状态
			what = BLLUtil.REMOTE_MESSAGE_SET_GAS_CHECK_ALARM;
			break;

		case JsonUtil.JSON_COMMAND_SET_GAS_CHECK_NAME: // 修改端口名称
			what = BLLUtil.REMOTE_MESSAGE_SET_GAS_CHECK_NAME;
			break;

		case JsonUtil.JSON_COMMAND_DELETE_GAS_CHECK: // 删除已添加的设备
			what = BLLUtil.REMOTE_MESSAGE_DELETE_GAS_CHECK;
			break;

		// 新风相关
		case JsonUtil.JSON_COMMAND_GET_NEW_WIND_INFO: // 获取新风当前状态
			what = BLLUtil.REMOTE_MESSAGE_GET_NEW_WIND_INFO;
			break;

		case JsonUtil.JSON_COMMAND_SET_NEW_WIND_POWER: // 设置新风开关状态
			what = BLLUtil.REMOTE_MESSAGE_SET_NEW_WIND_POWER;
			break;

		case JsonUtil.JSON_COMMAND_BIND_NEW_WIND_GAS_CHECK: // 保存绑定的新风设备id
			what = BLLUtil.REMOTE_MESSAGE_BIND_NEW_WIND_GAS_CHECK;
			break;

		case JsonUtil.JSON_COMMAND_SET_NEW_WIND_NAME: // 设定新风机名称
			what = BLLUtil.REMOTE_MESSAGE_SET_NEW_WIND_NAME;
			break;

		case JsonUtil.JSON_COMMAND_DELETE_NEW_WIND: // 删除绑定新风机
			what = BLLUtil.REMOTE_MESSAGE_DELETE_NEW_WIND;
			break;

		// 智能插座
		case JsonUtil.JSON_COMMAND_SET_SOCKET_POWER: // 设置智能插座开关状态
			what = BLLUtil.REMOTE_MESSAGE_SET_SOCKET_POWER;
			break;

		case JsonUtil.JSON_COMMAND_GET_SOCKET_REAL_TIME_ELECTRICITY: // 获取智能插座实时电量信息
			what = BLLUtil.REMOTE_MESSAGE_GET_SOCKET_REAL_TIME_ELECTRICITY;
			break;

		case JsonUtil.JSON_COMMAND_GET_SOCKET_YEAR_ELECTRICITY: // 获取智能插座总使用电量信息
			what = BLLUtil.REMOTE_MESSAGE_GET_SOCKET_YEAR_ELECTRICITY;
			break;

		case JsonUtil.JSON_COMMAND_GET_SOCKET_MONTH_ELECTRICITY: // 获取智能插座某年各月电量统计信息

			what = BLLUtil.REMOTE_MESSAGE_GET_SOCKET_MONTH_ELECTRICITY;
			break;

		case JsonUtil.JSON_COMMAND_GET_SOCKET_DAY_ELECTRICITY: // 获取智能插座某月各天电量统计信息

			what = BLLUtil.REMOTE_MESSAGE_GET_SOCKET_DAY_ELECTRICITY;
			break;

		case JsonUtil.JSON_COMMAND_SET_SOCKET_NAME: // 设置智能插座名称
			what = BLLUtil.REMOTE_MESSAGE_SET_SOCKET_NAME;
			break;

		case JsonUtil.JSON_COMMAND_DELETE_SOCKET: // 删除智能插座设备
			what = BLLUtil.REMOTE_MESSAGE_DELETE_SOCKET;
			break;

		// 定时功能
		case JsonUtil.JSON_COMMAND_ADD_TIMING_FUNCTION: // 用户添加定时功能
			what = BLLUtil.REMOTE_MESSAGE_ADD_TIMING_FUNCTION;
			break;

		case JsonUtil.JSON_COMMAND_DELETE_TIMING_FUNCTION: // 用户删除定时功能
			what = BLLUtil.REMOTE_MESSAGE_DELETE_TIMING_FUNCTION;
			break;

		case JsonUtil.JSON_COMMAND_MODIFY_TIMING_FUNCTION: // 用户修改定时功能
			what = BLLUtil.REMOTE_MESSAGE_MODIFY_TIMING_FUNCTION;
			break;

		case JsonUtil.JSON_COMMAND_GET_ALL_TIMING_FUNCTION: // 获取所以定时功能
			what = BLLUtil.REMOTE_MESSAGE_GET_ALL_TIMING_FUNCTION;
			break;

		case JsonUtil.JSON_COMMAND_MODIFY_PASSWORD: // 修改登录密码
			what = BLLUtil.REMOTE_MESSAGE_CHANGE_LOGIN_PASSWORD;
			break;

		case JsonUtil.JSON_COMMAND_FIRMWARE_UPDATE: // 更新设备固件
			what = BLLUtil.REMOTE_MESSAGE_FIRMWARE_UPDATE;
			break;

		case JsonUtil.JSON_COMMAND_SYNCHRONOUS_MESSAGE:
			what = BLLUtil.REMOTE_MESSAGE_SYNCHRONOUS_MESSAGE;
			break;

		default:
			break;
		}
		if (activityHandler != null && what != -1) {
			Message reply = activityHandler.obtainMessage();
			reply.what = what;
			reply.arg1 = remoteInfo.getResultCode();
			reply.obj = remoteInfo;
			activityHandler.sendMessage(reply);
		}

		return result;
	}

	/**
	 * Cancels any pending ticket, then reconnects or schedules the next. From a response the
	 * counter goes -1 to 0 with a ticket due in 20 s; ticket runs raise it to 1, 2 and 3; the run
	 * about 80 s after the last response finds 3 and reconnects without rescheduling, so the
	 * heartbeat waits for the next decodeRespones.
	 */
	final void startTicketListener() {
		stopTicketListener();
		if (sendTicketCount >= 3) {
			L.d("remote connecte timeout,reconnect server!!!!");
			if (remoteServerConnecte != null) {
				exitCurrentSocket();
				linkRemoteServer();
			}
		} else {
			sendTicketCount++;
			ticketListenerHandler.postDelayed(ticketListenerRunnable,
					listener_time);
		}
	}

	private void stopTicketListener() {
		ticketListenerHandler.removeCallbacks(ticketListenerRunnable);
	}
}
