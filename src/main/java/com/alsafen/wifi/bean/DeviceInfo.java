/*
 * Holds one device's address, type, link settings and state, and answers questions about them.
 * deviceType takes one of the RICI_DEVICE_* codes. deviceState takes one of the DEVICE_TYPE_*
 * values, each a distinct power of two. The state predicates compare deviceState with ==, so a
 * state made of two flags, such as 8 | 32 = 40, satisfies none of them. isShouldUpdateFirmware
 * checks a version against the map held by MainApplication.
 */
package com.alsafen.wifi.bean;

import rici.roplug.open.application.MainApplication;

public class DeviceInfo{

    /**
     * Wireless role codes: 0 for access point mode, 1 for station mode.
     */
    public static final int RICI_WIFI_DEVICE_AP_TYPE = 0;// 无线接入点模式
    public static final int RICI_WIFI_DEVICE_STE_TYPE = 1;// 无线接入客户端模式

	/**
	 * State values 1, 2, 4, 8, 16 and 32 are stored in deviceState; any other value, including the
	 * default 0, makes every state predicate below return false.
	 */
	public static final int DEVICE_TYPE_LOCATION_NEW = 1;// 本地新设备
	public static final int DEVICE_TYPE_LOCATION_OFFLINE = 2;// 本地离线
	public static final int DEVICE_TYPE_REMOTE_OFFLINE = 4;// 远程离线
	public static final int DEVICE_TYPE_LOCATION_ONLINE = 8;// 本地在线
	public static final int DEVICE_TYPE_REMOTE_ONLINE = 16;// 远程在线
	public static final int DEVICE_TYPE_FIRMWARE_UPDATING = 32;//正在升级固件状态
	/**
	 * Type codes stored in deviceType; SystemArgument.genSearchDevice turns several of them into
	 * protocol keywords.
	 */
	public static final int RICI_DEVICE_Y325 = 100;// 灯
	public static final int RICI_DEVICE_Y308 = 200;// 窗帘 
	public static final int RICI_DEVICE_Y310 = 300;
	public static final int RICI_DEVICE_DANAUS = 400;// 燃气检测   danaus
	public static final int RICI_DEVICE_NEW_WIND = 500;// 新风 
	public static final int RICI_DEVICE_INFRARED = 600;//红外 
	public static final int RICI_DEVICE_WATER_HEAT = 610;//热水器 
	public static final int RICI_DEVICE_MASSAGE = 620;//按摩 
	public static final int RICI_DEVICE_AIR_CLEAN = 630;//空气净化 
	public static final int RICI_DEVICE_SOCKET = 700;// 插座 
	public static final int RICI_DEVICE_CURTAIN = 800;// 窗帘 
	public static final int RICI_DEVICE_TOUTH = 1000;// 互动终端
	public static final int RICI_DEVICE_OTHER = 900;// 其他
	/**
	 * Default link password assigned by the no-argument and four-argument constructors; the longer
	 * constructors take the caller's value instead.
	 */
	private String DEFAULT_LINK_PASSWORD = "<link-password>";
	/**
	 * 设备名称
	 */
	private String deviceName;
	/**
	 * 设备mac地址
	 */
	private String macAddress;
	/**
	 * 设备ip地址
	 */
	private String ip;
	private int id;
	private int uid;
	/**
	 * 设备端口
	 */
	private int port;
	/**
	 * 设备类型
	 */
	private int deviceType;

	private boolean isRemember;

	private boolean isAutoLink;
	/**
	 * 设备连接密码
	 */
	private String linkPassword;
	/**
	 * 设备状态：1表示新设备，2表示本地离线，4表示远程离线，8表示本地在线，16表示远程在线，32表示正在升级固件
	 */
	private int deviceState;
	/**
	 * 是否关联到家
	 */
	private boolean isAssociate;
	/**
	 * 设备关联到家的address
	 */
	private String associateAddress;
	private boolean isDelete;

	/**
	 * Firmware model and version kept with the device; isShouldUpdateFirmware takes its own
	 * arguments rather than reading these fields.
	 */
	private int firemwareType;//设备型号

	private int currentFirmwareVersion;//当前版本号


	public int getFiremwareType() {
		return firemwareType;
	}

	public void setFiremwareType(int firemwareType) {
		this.firemwareType = firemwareType;
	}

	public int getCurrentFirmwareVersion() {
		return currentFirmwareVersion;
	}

	public void setCurrentFirmwareVersion(int currentFirmwareVersion) {
		this.currentFirmwareVersion = currentFirmwareVersion;
	}

	/**
	 * isRemember starts true here and in the four-argument constructor. The other fields keep Java
	 * defaults, so deviceState is 0 until it is set.
	 */
	public DeviceInfo() {
		super();
		this.isRemember = true;
		this.linkPassword = DEFAULT_LINK_PASSWORD;
	}

	public DeviceInfo(String macAddress, String ip, int port, int deviceType) {
		super();
		this.macAddress = macAddress;
		this.ip = ip;
		this.port = port;
		this.deviceType = deviceType;

		this.isRemember = true;
		this.linkPassword = DEFAULT_LINK_PASSWORD;
	}

	public DeviceInfo(String macAddress, String ip, int port, int deviceType,
			boolean remember, String password) {
		super();
		this.macAddress = macAddress;
		this.ip = ip;
		this.port = port;
		this.deviceType = deviceType;

		this.isRemember = remember;
		this.linkPassword = password;
	}

	/**
	 * associate is a boxed Boolean, so passing null throws NullPointerException when it is unboxed
	 * into isAssociate.
	 */
	public DeviceInfo(String macAddress, String ip, int port, int deviceType,
			boolean remember, String password, Boolean associate, String Associate_Address) {
		super();
		this.macAddress = macAddress;
		this.ip = ip;
		this.port = port;
		this.deviceType = deviceType;
		this.isRemember = remember;
		this.linkPassword = password;
		this.isAssociate = associate;
		this.associateAddress = Associate_Address;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public boolean getIsRemember() {
		return isRemember;
	}

	public void setRemember(boolean isRemember) {
		this.isRemember = isRemember;
	}

	public boolean getIsAutoLink() {
		return isAutoLink;
	}

	public void setAutoLink(boolean isAutoLink) {
		this.isAutoLink = isAutoLink;
	}

	public String getLinkPassword() {
		return linkPassword;
	}

	public void setLinkPassword(String linkPassword) {
		this.linkPassword = linkPassword;
	}

	public boolean isAssociate() {
		return isAssociate;
	}

	public void setAssociate(boolean isAssociate) {
		this.isAssociate = isAssociate;
	}

	public String getAssociateAddress() {
		return associateAddress;
	}

	public void setAssociateAddress(String associateAddress) {
		this.associateAddress = associateAddress;
	}

	public int getDeviceState() {
		return deviceState;
	}

	public void setDeviceState(int deviceState) {
		this.deviceState = deviceState;
	}

	/**
	 * isGasCheck, isNewWind and isSocket each test deviceType for exactly one code: 400, 500 and
	 * 700.
	 */
	public boolean isGasCheck(){
		if (this.deviceType == RICI_DEVICE_DANAUS) {
			return true;
		}
		return false;
	}

	public boolean isNewWind() {
		if (this.deviceType == RICI_DEVICE_NEW_WIND) {

			return true;
		}
		return false;
	}

	public boolean isSocket() {
		if (this.deviceType == RICI_DEVICE_SOCKET) {

			return true;
		}
		return false;
	}

	/**
	 * True for the remote states 4 and 16; a device updating firmware (32) is neither remote nor
	 * local.
	 */
	public boolean isRemote() {
		if (this.deviceState == DEVICE_TYPE_REMOTE_OFFLINE ||
				this.deviceState == DEVICE_TYPE_REMOTE_ONLINE) {
			return true;
		}
		return false;
	}

	/**
	 * 设备新状态
	 */
	public boolean isDeviceNewState() {
		if (this.deviceState == DEVICE_TYPE_LOCATION_NEW) {
			return true;
		}
		return false;
	}

	public boolean isRemoteOnLine() {
		if (this.deviceState == DEVICE_TYPE_REMOTE_ONLINE) {
			return true;
		}
		return false;
	}


	public boolean isRemoteOffLine() {
		if (this.deviceState == DEVICE_TYPE_REMOTE_OFFLINE) {
			return true;
		}
		return false;
	}

	public boolean isLocalOnLine() {
		if (this.deviceState == DEVICE_TYPE_LOCATION_ONLINE) {
			return true;
		}
		return false;
	}

	/**
	 * Counts a new device (1) as local, along with local offline (2) and local online (8).
	 */
	public boolean isLocal() {
		if (this.deviceState == DEVICE_TYPE_LOCATION_ONLINE ||
				this.deviceState == DEVICE_TYPE_LOCATION_OFFLINE ||
				this.deviceState == DEVICE_TYPE_LOCATION_NEW) {
			return true;
		}
		return false;
	}
	
	/**
	 * Online means 8 or 16 only; a new device (1) is not online here, though isNotDeviceOffline
	 * counts it.
	 */
	public boolean isDeviceOnline() {
		if (this.deviceState == DEVICE_TYPE_LOCATION_ONLINE
				|| this.deviceState == DEVICE_TYPE_REMOTE_ONLINE) {
			return true;
		}
		return false;
	}

	public boolean isDeviceOffline() {
		if (this.deviceState == DEVICE_TYPE_LOCATION_OFFLINE
				|| this.deviceState == DEVICE_TYPE_REMOTE_OFFLINE) {
			return true;
		}
		return false;
	}

	/**
	 * Not the negation of isDeviceOffline: state 32 or 0 gives false from both, while a new device
	 * (1) counts as not offline.
	 */
	public boolean isNotDeviceOffline() {
		if (this.deviceState == DEVICE_TYPE_LOCATION_ONLINE
				|| this.deviceState == DEVICE_TYPE_REMOTE_ONLINE
				||this.deviceState == DEVICE_TYPE_LOCATION_NEW) {
			return true;
		}
		return false;
	}

	public boolean isUpdatingFirmware() {
		if (this.deviceState == DEVICE_TYPE_FIRMWARE_UPDATING) {
			return true;
		}
		return false;
	}

	/**
	 * Copies only macAddress and deviceType; ip, port, password, state and the rest keep this
	 * object's values.
	 */
	public void copyFromDeviceInfo(DeviceInfo deviceInfo) {
		setMacAddress(deviceInfo.getMacAddress());
		setDeviceType(deviceInfo.getDeviceType());
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean delete) {
		isDelete = delete;
	}

	/**
	 * Decides from the two int arguments and MainApplication's version map, with the int type
	 * autoboxed as the key. It answers true only when currentFirmwareVersion is below the stored
	 * maximum. With an entry 3 -> 5, version 4 gives true, while 5 or 6 gives false. A type with
	 * no entry gives false.
	 */
	public boolean isShouldUpdateFirmware(int firemwareType,  int currentFirmwareVersion, DeviceInfo deviceInfo) {
		boolean result = false;
		if(MainApplication.getInstance().getDeviceFirmwareVersionMap().containsKey(firemwareType)){
			int maxVersion = MainApplication.getInstance().getDeviceFirmwareVersionMap().get(firemwareType).intValue();
			if(currentFirmwareVersion < maxVersion){
				result = true;
			}
		}

		return result;
	}

}
