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
	public static final int REMOTE_MESSAGE_SEND_MESSAGE = 1;
	public static final int REMOTE_MESSAGE_WEIXIN_QRCODE = 2;

	public static final int MSG_ERROR_SUCCEEDED = 0;
	public static final int MSG_ERROR_UNKNOWN_ERROR = -1;
	public static final int MSG_ERROR_LOGIN_FAILED = -2;
	public static final int MSG_ERROR_DEVICE_OFFLINE = -3;
	public static final int MSG_ERROR_NETWORK_TIMEOUT = -4;
	public static final int MSG_ERROR_NOT_LOGIN = -5;
	public static final int MSG_ERROR_SESSION_TIMEOUT = -6;
	public static final int MSG_ERROR_UNKNOWN_DEVICE_TYPE = -7;
	public static final int MSG_ERROR_ACCOUNT_REGISTER_ALREADY = -8;

	private String SERVER_IP = Util.SERVER_IP;
	private int SERVER_PORT = 7305;
	private int CONNECTED_TIMEOUT = 1000 * 10;

	Context mContext = null;
	private boolean isWifiConnected = false;

	Handler activityHandler = null;
	private RemoteMessageHandler remoteServceConnectHandler = null;
	private SocketReaderThread remoteReceiveThread = null;

	private HandlerThread sendWifiMesageHandlerThread = null;

	Message message = null;
	Socket connectedSocket = null;
	private DataOutputStream dataOutputStream = null;
	private String uuid = null;
	private SendRemoteInfo clientInfo = null;
	private StringBuffer decodeKey = new StringBuffer();
	private int sendTicketCount = -1;

	volatile static RemoteServerConnecte remoteServerConnecte = null;
	private int listener_time = 1000 * 20;
	private Handler ticketListenerHandler = new Handler();
	private Runnable ticketListenerRunnable = new TicketListenerTask(this);

	public static RemoteServerConnecte getInstance(Context context) {
		if (remoteServerConnecte == null) {
			remoteServerConnecte = new RemoteServerConnecte(context);
		}

		return remoteServerConnecte;
	}

	public RemoteServerConnecte(Context context) {
		this.mContext = context;
	}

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

		for (char chr = 'a'; chr < 26 + 'a'; chr++) {
			decodeKey.append(String.valueOf((char) chr));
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

	public void setUuid(String uuid1) {
		uuid = uuid1;
	}

	public boolean checkIsConnected() {
		if (!isWifiConnected) {
			isWifiConnected = NetUtil.isNetConnected(mContext, false);
		}

		return isWifiConnected;
	}

	public void setActivityHandler(Handler handler) {
		activityHandler = handler;
	}

	public boolean isSocketConnected() {
		if (connectedSocket != null) {
			return true;
		}
		return false;
	}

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

	public void linkRemoteServer() {
		if (remoteServceConnectHandler != null) {
			Message message = remoteServceConnectHandler.obtainMessage();
			message.what = REMOTE_MESSAGE_LINK_SERVER;
			remoteServceConnectHandler.sendMessage(message);
		}
	}

	public void registeNewUser(String userName, String passWord) {
		if (clientInfo == null) {
			return;
		}

		clientInfo.setUserName(userName);
		clientInfo.setPassword(JsonUtil.md5(passWord).toString());
		sendMessageToRemote(2000);
	}

	public void loginUser(String userName, String passWord) {
		if (clientInfo == null) {
			return;
		}

		clientInfo.setUserName(userName);
		clientInfo.setPassword(JsonUtil.md5(passWord).toString());
		sendMessageToRemote(2001);
	}

	public void getAllDevice() {
		sendMessageToRemote(2100);
	}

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
		sendMessageToRemote(2101);
	}

	public void getGasCheckInfo(DeviceInfo deviceInfo) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(2200);
	}

	public void getDeviceHistoryData(DeviceInfo deviceInfo) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(2201);
	}

	public void setLedState(DeviceInfo deviceInfo, boolean state) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		remoteDevice.setLedState(state ? 1 : 0);
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(2202);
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
		sendMessageToRemote(2203);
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
		if (deviceInfo.isGasCheck()) {
			sendMessageToRemote(2204);
		} else if (deviceInfo.isNewWind()) {
			sendMessageToRemote(2303);
		} else if (deviceInfo.isSocket()) {
			sendMessageToRemote(2505);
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
		if (deviceInfo.getDeviceType() == 400) {
			sendMessageToRemote(2205);
		} else if (deviceInfo.isNewWind()) {
			sendMessageToRemote(2304);
		} else if (deviceInfo.isSocket()) {
			sendMessageToRemote(2506);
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
		sendMessageToRemote(2300);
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
		sendMessageToRemote(2301);
	}

	public void bindNewWind(ArrayList<DeviceInfo> deviceList) {
		if (clientInfo == null) {
			return;
		}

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
		sendMessageToRemote(2302);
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
		sendMessageToRemote(2504);
	}

	public void getSocketRealTimeElectricity(DeviceInfo deviceInfo) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(2500);
	}

	public void getSocketYearElectricity(DeviceInfo deviceInfo) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(2501);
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
		sendMessageToRemote(2502);
	}

	public void getSocketDayElectricity(DeviceInfo deviceInfo, String year,
			String month) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		remoteDevice.setData(year + "-" + month);
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(2503);
	}

	public void addTimingFunction(TimingFunctionInfo dInfo) {
		if (clientInfo == null) {
			return;
		}

		clientInfo.setTimingFunctionInfo(dInfo);
		sendMessageToRemote(2508);
	}

	public void modifyTimingFunction(TimingFunctionInfo dInfo) {
		if (clientInfo == null) {
			return;
		}

		clientInfo.setTimingFunctionInfo(dInfo);
		sendMessageToRemote(2510);
	}

	public void deleteTimingFunction(TimingFunctionInfo dInfo) {
		if (clientInfo == null) {
			return;
		}

		clientInfo.setTimingFunctionInfo(dInfo);
		sendMessageToRemote(2509);
	}

	public void changeTimingFunctionState(TimingFunctionInfo dInfo) {
		if (clientInfo == null) {
			return;
		}

		dInfo.setStatus(!dInfo.getStatus());
		clientInfo.setTimingFunctionInfo(dInfo);
		sendMessageToRemote(2510);
	}

	public void getAllTimingFunction() {
		sendMessageToRemote(2507);
	}

	public void modifyPassword(String newPassword) {
		RemoteDevice remoteDevice = new RemoteDevice();

		remoteDevice.setNewPassword(JsonUtil.md5(newPassword).toString());
		if (clientInfo != null) {
			clientInfo.setRemoteDevice(remoteDevice);
		}
		sendMessageToRemote(2002);
	}

	public void updateFirmware(DeviceInfo deviceInfo) {
		if (clientInfo == null) {
			return;
		}

		RemoteDevice remoteDevice = new RemoteDevice();
		remoteDevice.setDeviceId(deviceInfo.getMacAddress());
		remoteDevice.setDeviceType(deviceInfo.getDeviceType());
		if (MainApplication.getInstance().getDeviceFirmwareVersionMap()
				.containsKey(deviceInfo.getFiremwareType())) {
			remoteDevice.setCurrentFirmwareVersion(MainApplication
					.getInstance().getDeviceFirmwareVersionMap()
					.get(deviceInfo.getFiremwareType()));
		}
		clientInfo.setRemoteDevice(remoteDevice);
		sendMessageToRemote(2511);
	}

	public void genWeiXinQRcode() {
		if (remoteServceConnectHandler != null) {
			Message message = remoteServceConnectHandler.obtainMessage();
			message.what = REMOTE_MESSAGE_WEIXIN_QRCODE;
			remoteServceConnectHandler.sendMessage(message);
		}
	}

	public void sendMessageToRemote(int type) {
		if (remoteServceConnectHandler != null) {
			Message message = remoteServceConnectHandler.obtainMessage();
			message.what = REMOTE_MESSAGE_SEND_MESSAGE;
			message.arg1 = type;
			message.obj = clientInfo;
			remoteServceConnectHandler.sendMessage(message);
		}
	}

	final Boolean genNewSocket() {
		Boolean bool = false;
		Boolean flag1 = false;
		InetSocketAddress inetsocketaddress = null;
		int i = 3;
		int k = 0;
		do {
			if (k++ >= 3) {
				bool = flag1;
				break;
			}
			try {
				if (connectedSocket == null) {
					connectedSocket = new Socket();
					inetsocketaddress = new InetSocketAddress(SERVER_IP,
							SERVER_PORT);
					connectedSocket.connect(inetsocketaddress,
							CONNECTED_TIMEOUT);
					dataOutputStream = new DataOutputStream(
							connectedSocket.getOutputStream());
					remoteReceiveThread = new SocketReaderThread(this,
							connectedSocket);
					remoteReceiveThread.stopReading(false);
					remoteReceiveThread.start();
					flag1 = true;
					bool = flag1;
					break;
				}
			} catch (UnknownHostException unknownhostexception) {
				connectedSocket = null;
				unknownhostexception.printStackTrace();
			} catch (Exception exception) {
				// 连接失败的Socket不能再用，下一次重试新建
				connectedSocket = null;
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException interruptedexception1) {
					interruptedexception1.printStackTrace();
				}
				exception.printStackTrace();
			}

		} while (true);
		if (k >= i) {
			exitCurrentSocket();
		}
		return bool;
	}

	final boolean sendCommond(int i, String s) {
		boolean flag = false;

		L.d("sendCommond:" + s);
		try {
			if (connectedSocket != null) {
				connectedSocket.setSoTimeout(CONNECTED_TIMEOUT);
				s = encodeMessage(s, 8);
				String message = s + "\r\n";
				dataOutputStream.writeBytes(message);
				dataOutputStream.flush();
				flag = true;
			}

		} catch (SocketException socketexception) {
			if (socketexception.toString().contains("EPIPE")
					&& activityHandler != null) {
				message = activityHandler.obtainMessage();
				message.what = 1;
				message.arg1 = MSG_ERROR_NOT_LOGIN;
				activityHandler.sendMessage(message);
			}
			flag = false;
		} catch (Exception exception) {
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

		return flag;
	}

	final String decodeMessage(String s) {
		byte obj[] = null;
		String s1 = s.substring(0, 8 * 2);
		StringBuffer stringbuffer = new StringBuffer();
		String s2;
		for (int k = 0; k < 8; k++) {
			s2 = s1.substring(k * 2, (k + 1) * 2);
			stringbuffer.append(decodeKey.charAt(Integer.valueOf(s2)));
		}
		s2 = s.substring(8 * 2);
		byte result[] = Base64.decode(s2, Base64.DEFAULT);
		try {
			obj = desDecrypt(result, stringbuffer.toString());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		if (obj == null) {
			return null;
		}

		return new String(obj);
	}

	private String encodeMessage(String s, int i) {
		byte obj[] = null;
		int j = decodeKey.length();
		DecimalFormat decimalformat = new DecimalFormat("00");
		StringBuffer stringbuffer = new StringBuffer();
		StringBuffer stringbuffer1 = new StringBuffer();
		Random random = new Random();
		int k = 0;
		String s2;
		// 随机选取密钥字符，其下标以两位数字写在报文前
		while (k < i) {
			s2 = String.valueOf(random.nextInt(j));
			s2 = decimalformat.format(Integer.valueOf(s2));
			stringbuffer.append(s2);
			stringbuffer1.append(decodeKey.charAt(Integer.valueOf(s2)));
			k++;
		}
		try {
			obj = desEncrypt(s.getBytes(), stringbuffer1.toString());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		if (obj == null) {
			return null;
		}
		return stringbuffer
				+ Base64.encodeToString(((byte[]) (obj)), Base64.DEFAULT);
	}

	private byte[] desEncrypt(byte[] b, String s) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		try {
			SecureRandom secureRandom = new SecureRandom();
			DESKeySpec desKey = new DESKeySpec(s.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, securekey, secureRandom);
			b = cipher.doFinal(b);
		} catch (Exception e) {
			throw e;
		}
		return b;
	}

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

	final Boolean decodeRespones(String s) {
		Boolean flag = false;
		L.d("receive:" + s);
		if (sendTicketCount >= 0)
			sendTicketCount = -1;
		startTicketListener();
		SendRemoteInfo sendremoteinfo = JsonUtil.getInstance()
				.decodeMessageJSON(s);
		int i = -1;
		switch (sendremoteinfo.getCommand()) {
		case 2000: // 新用户注册
			if (clientInfo != null) {
				clientInfo.setResultCode(sendremoteinfo.getResultCode());
				clientInfo.setSessionToken(sendremoteinfo.getSessionToken());
				clientInfo.setUserName(sendremoteinfo.getUserName());
				clientInfo.setUserId(sendremoteinfo.getUserId());
				i = 102;
			}

			break;
		case 2001: // 用户登录
			if (clientInfo != null) {
				clientInfo.setResultCode(sendremoteinfo.getResultCode());
				clientInfo.setSessionToken(sendremoteinfo.getSessionToken());
				clientInfo.setUserName(sendremoteinfo.getUserName());
				clientInfo.setUserId(sendremoteinfo.getUserId());
				i = 101;
			}
			break;

		case 2100: // 获取用户绑定的所以设备
			i = 103;
			break;

		case 2101: // 添加新的设备到以用户下
			i = 104;
			break;

		case 2200: // 获取端口当前状态数据
			i = 230;
			break;

		case 2201: // 获取端口历史数据
			i = 231;
			break;

		case 2202: // 设定端口灯状态
			i = 232;
			break;

		case 2203: // 设定端口报警状态
			i = 233;
			break;

		case 2204: // 修改端口名称
			i = 234;
			break;

		case 2205: // 删除已添加的设备
			i = 235;
			break;

		// 新风相关
		case 2300: // 获取新风当前状态
			i = 240;
			break;

		case 2301: // 设置新风开关状态
			i = 241;
			break;

		case 2302: // 保存绑定的新风设备id
			i = 242;
			break;

		case 2303: // 设定新风机名称
			i = 243;
			break;

		case 2304: // 删除绑定新风机
			i = 244;
			break;

		// 智能插座
		case 2504: // 设置智能插座开关状态
			i = 304;
			break;

		case 2500: // 获取智能插座实时电量信息
			i = 300;
			break;

		case 2501: // 获取智能插座总使用电量信息
			i = 301;
			break;

		case 2502: // 获取智能插座某年各月电量统计信息

			i = 302;
			break;

		case 2503: // 获取智能插座某月各天电量统计信息

			i = 303;
			break;

		case 2505: // 设置智能插座名称
			i = 305;
			break;

		case 2506: // 删除智能插座设备
			i = 306;
			break;

		// 定时功能
		case 2508: // 用户添加定时功能
			i = 308;
			break;

		case 2509: // 用户删除定时功能
			i = 309;
			break;

		case 2510: // 用户修改定时功能
			i = 310;
			break;

		case 2507: // 获取所以定时功能
			i = 307;
			break;

		case 2002: // 修改登录密码
			i = 105;
			break;

		case 2511: // 更新设备固件
			i = 311;
			break;

		case 3001:
			i = 10000;
			break;

		default:
			break;
		}
		if (activityHandler != null && i != -1) {
			Message message = activityHandler.obtainMessage();
			message.what = i;
			message.arg1 = sendremoteinfo.getResultCode();
			message.obj = sendremoteinfo;
			activityHandler.sendMessage(message);
		}

		return flag;
	}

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
