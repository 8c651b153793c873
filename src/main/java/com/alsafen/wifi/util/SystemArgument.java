/*
 * Holds the text keywords, separators and TCP command names used by the Wi-Fi code as public
 * instance fields, reached through a lazily created shared instance. genSearchDevice maps a
 * DeviceInfo type code to the keyword for that kind of device.
 */
package com.alsafen.wifi.util;

import com.alsafen.wifi.bean.DeviceInfo;

/**
 * 存放系统参数
 */

public class SystemArgument {

	/**
	 * Shared instance, created on the first getInstance call. The constructor stays public, so
	 * other instances can still be made, each with its own copies of the fields.
	 */
	private static volatile SystemArgument instance = null;

	public SystemArgument() {
		super();
	}

	public String DEFAULT_LINK_PASSWORD = "<link-password>";

	/**
	 * Creates the instance only when none is stored, and returns the stored one on later calls.
	 */
	public static SystemArgument getInstance() {
		if (instance == null)
			instance = new SystemArgument();
		return instance;
	}


	/**
	 * Single-character separators. None of #, 、, @ or comma is special in a Java regular
	 * expression, so each can be passed to String.split as written.
	 */
	public String REGULAREX = "#";

	public String WEEK_REGULAREX = "、";

	public String BEAN_REGULAREX = "@";

	public String LIST_ITEM_REGULAREX = ",";

    /*************字符串标识设备类型****wifi 使用*****/
	public String TERMINAL_LIGHT = "light";
	public String TERMINAL_DOOR = "door";
    public String TERMINAL_CURTAIN = "curtain";
    public String TERMINAL_SOCKET = "receptacle";
    public String TERMINAL_GAS_CHECK = "gas";
    public String TERMINAL_NEW_WIND = "wind";
    public String TERMINAL_INFRARED = "infrared";
    public String TERMINAL_AIR_CLEAN = "clean";
    public String TERMINAL_MASSAGE = "massage";
    public String TERMINAL_WATER_HEATER = "heater";
    public String TERMINAL_TOUCH = "touch";



	/*************字符串标识设备异常状态****wifi 使用*****/
	public String REPORT_EXCEPTION_BRIGHT = "bright";//亮暗状态
	public String REPORT_EXCEPTION_ON_ALL = "all_on";//全开
	public String REPORT_EXCEPTION_OFF_ALL = "all_off";//全黑
	public String REPORT_EXCEPTION_ON_ONE = "one_on";//某开
	public String REPORT_EXCEPTION_OFF_ONE = "one_off";//某关
	public String REPORT_EXCEPTION_STEP_INCREASE = "step_increase";
	public String REPORT_EXCEPTION_STEP_DECREASE = "step_decrease";
	public String REPORT_EXCEPTION_STEP_INCREASE_ALL = "step_increase_all";
	public String REPORT_EXCEPTION_STEP_DECREASE_ALL = "step_decrease_all";


	/*************TCP系统参数****wifi 使用*****/
	public String GET_POWER_INFO = "power_info";//获取电量信息

	/**
	 * Command names for the TCP exchange. Several come in request and ack pairs, such as
	 * set_passwd with ack_set_passwd and bind with ack_bind.
	 */
	public String TCP_CHECK_DEVICE_STRING = "check";
	public String TCP_NOTIFY_INFO = "notify_console_info";
	public String TCP_SET_DEV_INFO = "set";
	public String TCP_GET_DEV_INFO = "get";
	public String TCP_UPDATE_INFO = "update";
	public String TCP_ACK_STATUS_INFO="ack";
    public String TCP_ACK_SYNC_STATUS_INFO="ack_sync";
	public String TCP_DISCONNECT_INFO="disconnect";
	public String TCP_ZGB_NET_CHANGE="zgb_net_change";
	public String TCP_TICK = "tick_pkt";
	public String TCP_REPLY_TICK = "reply_tick_pkt";
	public String TCP_CLIENT_AP_INFO = "client_ap_info";
	public String TCP_POWER_INFO = "power_info";//获取电量信息

	public String TCP_ACK_ADD_DEV = "ack_add_dev";//获取添加设备状态报告
	public String TCP_SET_PASSWD = "set_passwd";//设置密码
	public String TCP_ACK_SET_PASSWD = "ack_set_passwd";//设置密码应答
	public String TCP_CHECK_PASSWD = "check_passwd";//检查WIFI密码
	public String TCP_ACK_CHECK_PASSWD = "ack_check_passwd";//检查WIFI密码
	public String TCP_ACCEPT_NOT_MATCH = "accept_not_match";//校验密码失败

	/*************系统参数-末自定义****wifi 使用*****/
	public String GAS_AIARM_ON = "alarm_on";//开关燃气报警器
	public String GAS_AIARM_OFF = "alarm_off";//开关燃气报警器
	public String GAS_LED_ON = "led_on";//开灯
	public String GAS_LED_OFF = "led_off";//关灯

	public String TCP_BIND_NEW_WIND = "bind";
	public String TCP_ACK_BIND = "ack_bind";
	/*************wifi设备操作系统参数****wifi 使用*****/
	public String TCP_NEW_WIND_POWER = "power";
	public String TCP_SOCKET_POWER = "onoff";
	public String TCP_SET_ADD_DEV_TO_SERVER = "add_dev_to_server";
    public String TCP_DELETE = "delete";


	/**
	 * Maps a DeviceInfo type code to its keyword. Types without a case, such as RICI_DEVICE_Y310,
	 * RICI_DEVICE_CURTAIN, RICI_DEVICE_TOUTH and RICI_DEVICE_OTHER, return the empty string.
	 * RICI_DEVICE_Y308, not RICI_DEVICE_CURTAIN, maps to "curtain". TERMINAL_DOOR and
	 * TERMINAL_TOUCH are never returned.
	 */
	public String genSearchDevice(int type){
		// Values come from getInstance() rather than this, so an object built with the public
		// constructor still returns the shared instance's keywords. For example, 400 gives gas and
		// 610 gives heater.
		String result = "";
		switch (type){
			case DeviceInfo.RICI_DEVICE_Y325:
				result = getInstance().TERMINAL_LIGHT;
				break;
			case DeviceInfo.RICI_DEVICE_NEW_WIND:
				result = getInstance().TERMINAL_NEW_WIND;
				break;
			case DeviceInfo.RICI_DEVICE_INFRARED:
				result = getInstance().TERMINAL_INFRARED;
				break;
			case DeviceInfo.RICI_DEVICE_AIR_CLEAN:
				result = getInstance().TERMINAL_AIR_CLEAN;
				break;
			case DeviceInfo.RICI_DEVICE_WATER_HEAT:
				result = getInstance().TERMINAL_WATER_HEATER;
				break;
			case DeviceInfo.RICI_DEVICE_MASSAGE:
				result = getInstance().TERMINAL_MASSAGE;
				break;
			case DeviceInfo.RICI_DEVICE_DANAUS:
				result = getInstance().TERMINAL_GAS_CHECK;
				break;
			case DeviceInfo.RICI_DEVICE_Y308:
				result = getInstance().TERMINAL_CURTAIN;
				break;
			case DeviceInfo.RICI_DEVICE_SOCKET:
				result = getInstance().TERMINAL_SOCKET;
				break;
		}

		return result;
	}

}
