/*
 * Bundles one request to or reply from the remote server: user credentials, session token, command
 * and result codes, a single RemoteDevice, and optional device, history, electricity and timing
 * lists. RemoteMessageHandler hands it to JsonUtil for encoding under the command in the message's
 * arg1. RemoteResultHandler reads getDeviceInfo and getUserName from replies. Both constructors
 * fill the same defaults, and deviceInfo, historyDatas and the timing fields stay null until set.
 */
package rici.roplug.open.bll.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class SendRemoteInfo {
	private String userName;
	private String password;
	private int total;
	private String tag;
	private String clientId;
	private int deviceType;
	private String appId;
	private String sessionToken;
	private int resultCode;
	private int command;
	private String userId;
	/**
	 * -1 is the default until a notification type is set.
	 */
	private int notificationType=-1;
	private String date;
	private String infraredCode;
	private RemoteDevice remoteDevice;
	private ArrayList<RemoteDevice> deviceInfo;
	private ArrayList<AirQuality> historyDatas;
	private HashMap<String, String> socketElectricityList;
	private ArrayList<TimingFunctionInfo> timingFunctionInfos=null;
	private TimingFunctionInfo timingFunctionInfo=null;
	/**
	 * A fixed constant shared by every instance; nothing in this class reads it.
	 */
	public static final String DEVICE_VERSION = "1.0.0";
	public static final int DEVICE_STATE_OPEN = 1;

	public static final int DEVICE_STATE_CLOSE = 0;
	
	/**
	 * Each construction creates a fresh random UUID clientId, so each instance gets its own. tag
	 * "0", appId "1" and resultCode 1 are the starting values, and remoteDevice starts as an empty
	 * RemoteDevice rather than null.
	 */
	public SendRemoteInfo(String userName, String password) {
		
		socketElectricityList = new HashMap<String, String>();
		this.userName = userName;
		this.password = password;
		tag = "0";
		clientId = UUID.randomUUID().toString();
		appId = "1";
		resultCode = 1;
		remoteDevice = new RemoteDevice();
	}

	/**
	 * Gives the same defaults as the two-argument constructor, with userName and password left
	 * null.
	 */
	public SendRemoteInfo() {
		
		socketElectricityList = new HashMap<String, String>();
		tag = "0";
		clientId = UUID.randomUUID().toString();
		appId = "1";
		resultCode = 1;
		remoteDevice = new RemoteDevice();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getSessionToken() {
		return sessionToken;
	}
	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getCommand() {
		return command;
	}
	public void setCommand(int command) {
		this.command = command;
	}
	
	/**
	 * Parses the text with Integer.valueOf, so "12" sets 12, and a non-numeric or null string
	 * throws NumberFormatException.
	 */
	public void setCommand(String command)
	{
		this.command=Integer.valueOf(command);
	}
	
	public RemoteDevice getRemoteDevice() {
		return remoteDevice;
	}
	public void setRemoteDevice(RemoteDevice remoteDevice) {
		this.remoteDevice = remoteDevice;
	}
	/**
	 * May return null, because the constructors never create this list; RemoteResultHandler checks
	 * it for null before calling size().
	 */
	public ArrayList<RemoteDevice> getDeviceInfo() {
		return deviceInfo;
	}
	public void setDeviceInfo(ArrayList<RemoteDevice> deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	public ArrayList<AirQuality> getHistoryDatas() {
		return historyDatas;
	}
	public void setHistoryDatas(ArrayList<AirQuality> historyDatas) {
		this.historyDatas = historyDatas;
	}
	public void setInfraredCode(String INFRARED_CODE_DATA) {
		this.infraredCode = INFRARED_CODE_DATA;
	}
	public String getInfraredCode() {return infraredCode;}

	public HashMap<String, String> getSocketElectricityList() {
		return socketElectricityList;
	}
	public void setSocketElectricityList(HashMap<String, String> socketElectricityList) {
		this.socketElectricityList = socketElectricityList;
	}
	/**
	 * Keyed by date: a second value for the same date replaces the first. After
	 * setSocketElectricityList(null) this throws NullPointerException.
	 */
	public void addSocketElectricity(String date, String electricity) {
		this.socketElectricityList.put(date, electricity);
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<TimingFunctionInfo> getTimingFunctionInfos() {
		return timingFunctionInfos;
	}

	public void setTimingFunctionInfos(ArrayList<TimingFunctionInfo> timingFunctionInfos) {
		this.timingFunctionInfos = timingFunctionInfos;
	}

	public TimingFunctionInfo getTimingFunctionInfo() {
		return timingFunctionInfo;
	}

	public void setTimingFunctionInfo(TimingFunctionInfo timingFunctionInfo) {
		this.timingFunctionInfo = timingFunctionInfo;
	}

	public int getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(int notificationType) {
		this.notificationType = notificationType;
	}
}
