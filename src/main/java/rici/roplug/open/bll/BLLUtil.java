/*
 * Holds the business layer's shared constants: response and error codes, local and remote message
 * numbers, timeouts and device app ids. It also builds the text commands sent to devices. Each
 * public command method takes values from the SystemArgument singleton or from its arguments and
 * passes them to the private buildCommand overloads. Those overloads join the values with
 * SystemArgument's REGULAREX separator and always end with one more separator. The shorter
 * overloads fill absent data with empty strings, so every call reaches the four-argument builder.
 * Other helpers map error codes to string resources, count the days in a month, map device types
 * to app ids, format resource strings and decode bitmaps.
 */
package rici.roplug.open.bll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alsafen.wifi.bean.DeviceInfo;
import com.alsafen.wifi.util.SystemArgument;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import rici.roplug.open.R;

/**
 * BLL层工具类  好多了常量
 * 
 *
 */
public class BLLUtil {

	/**
	 * The pattern always prints two decimals and at least one integer digit, with DecimalFormat's
	 * default half-even rounding: 3.456 gives "3.46" and 0.5 gives "0.50".
	 */
	public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat(
			"##0.00");
	/**
	 * One shared formatter, using a 24-hour clock (HH runs 0-23) with seconds; every caller of the
	 * field uses this same object.
	 */
	public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * app会话超时action
	 */
	public static final String SESSION_TIMEOUT_ACTION = "rici.roplug.open.SESSION_TIMEOUT";

	public static final int REMOTE_SOCKET_RECONNECTE_TIME = 3;

	/**
	 * These request settings are instance fields, not static, so they are read through
	 * getInstance() rather than through the class name.
	 */
	public String WEIXIN_REQUEST_URL = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential";
	public String WEIXIN_QRCODE_URL = "https://api.weixin.qq.com/cgi-bin/qrcode/create";
	public String WEIXIN_APPID_NAME = "appid";
	public String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
	public String WEIXIN_APPSECRET_NAME = "secret";
	public String WEIXIN_APPSECRET = "YOUR_WEIXIN_APPSECRET";

	/** 公共，接口返回@result字段,表示成功 */
	public static final int RESPONSE_RESULT_SUCCESS = 0;
	/** 公共，接口返回@result字段,表示失败 */
	public static final int RESPONSE_RESULT_FAILTH = 1;

	/** 设备状态,强插断电 */
	public static final int DEVICE_STATE_POWER_OFF = 0;
	/** 设备状态,强插通电 */
	public static final int DEVICE_STATE_POWER_ON = 1;

	/** 过压保护的判定值 */
	public static final float OVER_PROTECTION_NUMBER = 9;

	/** 默认过压保护状态 */
	public static final boolean DEFAULT_OVER_PROTECTION = false;

	/** wifi连接超时的时间 */
	public static final int WIFI_CONNECTED_TIMEOUT = 10 * 1000;

	/** APP会话超时时间 */
	public static final int APP_SESSION_TIMEOUT = 30 * 60 * 1000;

	/** 查找设备和校对密码的超时 -1表示用目标设备的默认值 */
	public static final int WIFI_SEARCH_DEFAULT_TIMEOUT = -1;

	/** 自动计费强插设备收费单价 */
	public static final float AUTO_BILLING_DEGREE_PRICE = (float) 1.25;

	/** 消息返回码,成功或者失败的返回码 */
	/** 成功 */
	public static final int MSG_ERROR_SUCCEEDED = 0;
	/** 未知的错误 */
	public static final int MSG_ERROR_UNKNOWN_ERROR = -1;
	/** 登录失败 */
	public static final int MSG_ERROR_LOGIN_FAILED = -2;
	/** 设备不在线 */
	public static final int MSG_ERROR_DEVICE_OFFLINE = -3;
	/** 连接超时(服务器) */
	public static final int MSG_ERROR_NETWORK_TIMEOUT = -4;
	/** 未登录用户请求需要登录权限的操作 */
	public static final int MSG_ERROR_NOT_LOGIN = -5;
	/** 远程会话超时 */
	public static final int MSG_ERROR_SESSION_TIMEOUT = -6;
	/** 未知的设备类型 */
	public static final int MSG_ERROR_UNKNOWN_DEVICE_TYPE = -7;
	/** 账号注册过 */
	public static final int MSG_ERROR_ACCOUNT_REGISTER_ALREADY = -8;
	/** 设备已经注册了 */
	public static final int MSG_ERROR_DEVICE_REGISTER_ALREADY = -9;
	/** 设备名字重复 */
	public static final int MSG_ERROR_DEVICE_NAME_EXIST = -10;

	/** 本地message类型 */

	/** 强插启动扫描wifi AP */
	public static final int LOCAL_MESSAGE_SCAN_WIFI_AP = 1;
	/** 强插管理器切换到下一个AP连接 */
	public static final int LOCAL_MESSAGE_SWITCH_NEXT_AP = 2;
	/** 强插管理器将wifi信息发给强插设备 */
	public static final int LOCAL_MESSAGE_SEND_WIFI_INFO_TO_AP = 3;
	/** 强插管理器扫描AP结束,准备工作 */
	public static final int LOCAL_MESSAGE_SCAN_AP_FINISH = 4;
	/** 强插管理器发送探测设备广播数据结束 */
	public static final int LOCAL_MESSAGE_SEND_BROADCAST_FINISH = 5;
	/** 强插管理器发送探测设备广播数据 */
	public static final int LOCAL_MESSAGE_SEND_BROADCAST = 6;

	/** 强插管理器发现设备 */
	public static final int LOCAL_MESSAGE_DISCOVER_DEVICE = 7;
	/** 本地本地通信的socket已经建立 */
	public static final int LOCAL_MESSAGE_GEN_NEW_SOCKET = 8;
	/** 设备离线 */
	public static final int LOCAL_MESSAGE_OFFLINE = 9;
	/** 收到数据包 */
	public static final int LOCAL_MESSAGE_TICKET = 10;
	/** 发送消息 */
	public static final int LOCAL_MESSAGE_SEND_MESSAGE = 11;
	/** 手机本地添加设备到服务器 */
	public static final int LOCAL_MESSAGE_ADD_DEV_TO_SERVER = 12;
	/** 手机本地发送指令 */
	public static final int LOCAL_MESSAGE_SEND_COMMOND = 13;
	/** 燃气监测仪取得参数 */
	public static final int LOCAL_MESSAGE_GET_AIR_INFO = 14;
	/** 新风绑定 */
	public static final int LOCAL_MESSAGE_BIND_NEW_WIND = 15;
	/** replay密码正确 */
	public static final int LOCAL_MESSAGE_CHECK_LOGIN_PASSWORD = 16;
	/** 设备链接不正确 */
	public static final int LOCAL_MESSAGE_DEVICE_LINK_ERROR = 17;
	/** change蜂鸣器的状态 */
	public static final int LOCAL_MESSAGE_CHANGE_BUZZER = 18;
	/** change指示灯的关闭 */
	public static final int LOCAL_MESSAGE_CHANGE_APERTURE = 19;
	/** change密码 */
	public static final int LOCAL_MESSAGE_CHANGE_PASSWORD = 20;
	/** change新风的关闭 */
	public static final int LOCAL_MESSAGE_CHANGE_NEW_WIND = 21;
	/** 获得新风的状态 */
	public static final int LOCAL_MESSAGE_GET_NEW_WIND = 22;
	/** 删除设备 */
	public static final int LOCAL_MESSAGE_DELETE = 23;
	/** 确认同步 */
	public static final int LOCAL_MESSAGE_ACK_SYNC = 24;
	/** 教完同步 */
	public static final int LOCAL_MESSAGE_SYNC_NEW_WIND = 25;
	/** 设备重命名 */
	public static final int LOCAL_MESSAGE_DEVICE_RENAME = 26;
	/** 强插，打开关闭socket */
	public static final int LOCAL_MESSAGE_SET_SOCKET_POWER = 27;
	/** 获得强插的实时用电量 */
	public static final int LOCAL_MESSAGE_GET_SOCKET_ELECTRICITY = 28;
	/** 没有强插在线 */
	public static final int LOCAL_MESSAGE_NONE_SOCKET_ONLINE = 29;

	/** 远程网络操作返回码有网络错误,远程服务器返回码8ddd,表示错误产生的代码位置 */

	/** 远程网络操作返回码:底层网络异常 */
	public static final int REMOTE_NETWORK_ERROR_EPIPE = 8001;
	/** 远程网络操作返回码:超时 */
	public static final int REMOTE_NETWORK_ERROR_TIMEOUT = 8002;

	/** 吐过需要网络的远程操作,都需要先连接到服务器 */
	public static final int REMOTE_MESSAGE_LINK_SERVER = 100;

	/** 用户登录 */
	public static final int REMOTE_MESSAGE_USER_LOGIN = 101;
	/** 用户注册 */
	public static final int REMOTE_MESSAGE_USER_REGISTE = 102;
	/** 获得用户配下的所有设备 */
	public static final int REMOTE_MESSAGE_GET_ALL_DEVICE = 103;
	/** 用户添加一个新设备挂到服务器下面 */
	public static final int REMOTE_MESSAGE_ADD_DEVICE = 104;
	/** 用户修改登录密码 */
	public static final int REMOTE_MESSAGE_CHANGE_LOGIN_PASSWORD = 105;
	/** 获取微信二维码 */
	public static final int REMOTE_MESSAGE_WEIXIN_QRCODE = 106;

	/** 燃气检测仪获取检测结果 */
	public static final int REMOTE_MESSAGE_GET_GAS_CHECK_INFO = 230;
	/** 燃气检测仪获取检测结果历史 */
	public static final int REMOTE_MESSAGE_GET_GAS_CHECK_HISTORY_INFO = 231;
	/** 燃气检测仪设置指示灯 */
	public static final int REMOTE_MESSAGE_SET_GAS_CHECK_LED = 232;
	/** 燃气检测仪设置警报器 */
	public static final int REMOTE_MESSAGE_SET_GAS_CHECK_ALARM = 233;
	/** 燃气检测仪设置名字 */
	public static final int REMOTE_MESSAGE_SET_GAS_CHECK_NAME = 234;
	/** 删除燃气检测仪 */
	public static final int REMOTE_MESSAGE_DELETE_GAS_CHECK = 235;

	/** 新风获得状态信息 */
	public static final int REMOTE_MESSAGE_GET_NEW_WIND_INFO = 240;
	/** 新风设置档位 */
	public static final int REMOTE_MESSAGE_SET_NEW_WIND_POWER = 241;
	/** 新风绑定燃气检测仪 */
	public static final int REMOTE_MESSAGE_BIND_NEW_WIND_GAS_CHECK = 242;
	/** 新风设置名字 */
	public static final int REMOTE_MESSAGE_SET_NEW_WIND_NAME = 243;
	/** 删除新风 */
	public static final int REMOTE_MESSAGE_DELETE_NEW_WIND = 244;

	/** 获得实时电量 */
	public static final int REMOTE_MESSAGE_GET_SOCKET_REAL_TIME_ELECTRICITY = 300;
	/** 获得年度电量 */
	public static final int REMOTE_MESSAGE_GET_SOCKET_YEAR_ELECTRICITY = 301;
	/** 获得月度电量 */
	public static final int REMOTE_MESSAGE_GET_SOCKET_MONTH_ELECTRICITY = 302;
	/** 获得日电量 */
	public static final int REMOTE_MESSAGE_GET_SOCKET_DAY_ELECTRICITY = 303;
	/** 强插断电 */
	public static final int REMOTE_MESSAGE_SET_SOCKET_POWER = 304;
	/** 强插修改名字 */
	public static final int REMOTE_MESSAGE_SET_SOCKET_NAME = 305;
	/** 强插删除设备 */
	public static final int REMOTE_MESSAGE_DELETE_SOCKET = 306;
	/** 强插或许全部自动开关关功能 */
	public static final int REMOTE_MESSAGE_GET_ALL_TIMING_FUNCTION = 307;
	/** 强插自动开关功能增 */
	public static final int REMOTE_MESSAGE_ADD_TIMING_FUNCTION = 308;
	/** 强插自动开关功能删除 */
	public static final int REMOTE_MESSAGE_DELETE_TIMING_FUNCTION = 309;
	/** 强插自动开关功能变更 */
	public static final int REMOTE_MESSAGE_MODIFY_TIMING_FUNCTION = 310;

	/** 终端升级 */
	public static final int REMOTE_MESSAGE_FIRMWARE_UPDATE = 311;

	/** 同步数据返回 公共前缀 */
	public static final int REMOTE_MESSAGE_SYNCHRONOUS_MESSAGE = 10000;
	/** 同步数据返回 设备增加 */
	public static final int REMOTE_MESSAGE_SYNCHRONOUS_DEVICE_ADD = 10100;
	/** 同步数据返回 设备删除 */
	public static final int REMOTE_MESSAGE_SYNCHRONOUS_DEVICE_DELETE = 10101;
	/** 同步数据返回 设备修改 */
	public static final int REMOTE_MESSAGE_SYNCHRONOUS_DEVICE_MODIFY = 10102;
	/** 同步数据返回 设备上下线 */
	public static final int REMOTE_MESSAGE_SYNCHRONOUS_DEVICE_ONOFF_LINE = 10201;
	/** 同步数据返回 设备开关状态 */
	public static final int REMOTE_MESSAGE_SYNCHRONOUS_DEVICE_SWITCH_STATE = 10202;
	/** 端用户激活升级,同步结果请求 */
	public static final int REMOTE_MESSAGE_SYNCHRONOUS_DEVICE_FIRMWARE_UPDATE_RESULT = 10203;
	/** 端用户激活升级,同步升级状态请求 */
	public static final int REMOTE_MESSAGE_SYNCHRONOUS_DEVICE_FIRMWARE_UPDATING = 10204;
	/** 远程升级通知 */
	public static final int REMOTE_MESSAGE_SYNCHRONOUS_NOTIFICATION_DEVICE_FIRMWARE_CHANGED = 10205;

	/** 同步数据返回 强插自动功能增加 */
	public static final int REMOTE_MESSAGE_SYNCHRONOUS_TIMING_FUNCTION_ADD = 10300;
	/** 同步数据返回 强插自动功能删除 */
	public static final int REMOTE_MESSAGE_SYNCHRONOUS_TIMING_FUNCTION_DELETE = 10301;
	/** 同步数据返回 强插自动功能修改 */
	public static final int REMOTE_MESSAGE_SYNCHRONOUS_TIMING_FUNCTION_MODIFY = 10302;

	/**
	 * 设备定义
	 */
	/** app变量 */
	public static final int APP_Y316 = 1;
	/** app变量 */
	public static final int APP_Y332 = 2;
	/** app变量 */
	public static final int APP_Y335 = 3;
	/** app变量 */
	public static final int APP_Y325 = 3;
	/** app变量 */
	public static final int APP_Y320 = 3;

	public static final String DEVICE_DEFAULT_NAME_STRING = "roplug";

	/**
	 * Public and volatile, so every thread sees the latest assignment; getInstance reads it
	 * without taking a lock.
	 */
	public static volatile BLLUtil bllUtil = null;

	/**
	 * The first call creates the object, and later calls return the same cached object as long as
	 * the public field is not reassigned elsewhere.
	 */
	public static BLLUtil getInstance() {
		if (null == bllUtil)
			bllUtil = new BLLUtil();
		return bllUtil;
	}

	/**
	 * 获得错误的提示信息
	 * 
	 * @param errorcode
	 *            错误吗
	 * @return 错误的提示信息
	 */
	public int getErrorMessage(int errorcode) {
		// The starting value is also the fallback, so any code not listed gets the network-timeout
		// message; for example, MSG_ERROR_NOT_LOGIN (-5) and even MSG_ERROR_SUCCEEDED (0) both
		// return bll_error_network_timeout.
		int ret = R.string.bll_error_network_timeout;
		switch (errorcode) {
		case MSG_ERROR_NETWORK_TIMEOUT:
			ret = R.string.bll_error_network_timeout;
			break;
		case MSG_ERROR_LOGIN_FAILED:
			ret = R.string.bll_error_login_failed;
			break;
		case MSG_ERROR_DEVICE_OFFLINE:
			ret = R.string.bll_error_device_offline;
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * Passes "" for the missing data, so buildCommand(TICKET, t) becomes buildCommand(TICKET, t,
	 * "", "") and then the four-argument form.
	 */
	private static String buildCommand(int type, String data) {
		return buildCommand(type, data, "");
	}

	private static String buildCommand(int type, String data1, String data2) {
		return buildCommand(type, data1, data2, "");
	}

	/**
	 * Appends the fields for the given message type in a fixed order, with a REGULAREX between
	 * them. A type with no case leaves the buffer empty, so the result is just the single trailing
	 * separator added after the switch.
	 */
	private static String buildCommand(int type, String data1, String data2,
			String data3) {
		StringBuffer ret = new StringBuffer();

		switch (type) {
		// Produces TCP_REPLY_TICK, separator, terminal name, and then the trailing separator added
		// after the switch.
		case BLLUtil.LOCAL_MESSAGE_TICKET:
			ret.append(SystemArgument.getInstance().TCP_REPLY_TICK);
			ret.append(SystemArgument.getInstance().REGULAREX);
			ret.append(data1.toString());
			break;
		// The field order index, account, password matches the argument order that addDevToServer
		// passes.
		case BLLUtil.LOCAL_MESSAGE_ADD_DEV_TO_SERVER:
			ret.append(SystemArgument.getInstance().TCP_SET_ADD_DEV_TO_SERVER);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// index
			ret.append(data1);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// account
			ret.append(data2);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// password
			ret.append(data3);
			break;
		// Ignores its data argument; it always asks the gas-check terminal for its device info.
		case LOCAL_MESSAGE_GET_AIR_INFO:
			ret.append(SystemArgument.getInstance().TCP_GET_DEV_INFO);
			ret.append(SystemArgument.getInstance().REGULAREX);
			ret.append(SystemArgument.getInstance().TERMINAL_GAS_CHECK);
			break;
		// The auto option depends on data1. For associateNewWind("3") the command ends with
		// TCP_BIND_NEW_WIND, sep, 1, sep, 3, sep. For associateNewWind("") it ends with
		// TCP_BIND_NEW_WIND, sep, 0, sep, and no index field.
		case LOCAL_MESSAGE_BIND_NEW_WIND:

			// CMD=SETDEVINFO
			ret.append(SystemArgument.getInstance().TCP_SET_DEV_INFO);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// TERMINAL=NEWWIND
			ret.append(SystemArgument.getInstance().TERMINAL_NEW_WIND);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// TCPBINDSENSOR
			ret.append(SystemArgument.getInstance().TCP_BIND_NEW_WIND);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// AUTOOPTION
			if (null != data1 && 0 != data1.toString().length()) {
				ret.append(String.valueOf(1));
				ret.append(SystemArgument.getInstance().REGULAREX);
				// DETSENSORINDEX
				ret.append(data1.toString());
			} else {
				ret.append(String.valueOf(0));
			}

			break;
		// Writes data2 (the terminal) before data1 (the password), the reverse of argument order,
		// because checkPassword passes the password first.
		case LOCAL_MESSAGE_CHECK_LOGIN_PASSWORD:
			ret.append(SystemArgument.getInstance().TCP_CHECK_PASSWD);
			// REGULAREX TERMINAL=(value)
			ret.append(SystemArgument.getInstance().REGULAREX);
			ret.append(data2);
			// REGULAREX PASSWD=(value)
			ret.append(SystemArgument.getInstance().REGULAREX);
			ret.append(String.valueOf(data1));

			break;
		// data1 carries the whole option text, the alarm-on or alarm-off value that
		// changeBuzzerState chooses, so this case adds no key of its own.
		case LOCAL_MESSAGE_CHANGE_BUZZER:
			// CMD=SETDEVINFO
			ret.append(SystemArgument.getInstance().TCP_SET_DEV_INFO);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// TERMINAL=GAS
			ret.append(SystemArgument.getInstance().TERMINAL_GAS_CHECK);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// TCPLOCALOPTION=BUZZERON
			ret.append(data1.toString());

			break;
		// Same layout as the buzzer case; data1 is the LED value that changeAperture chooses.
		case LOCAL_MESSAGE_CHANGE_APERTURE:
			// CMD=SETDEVINFO
			ret.append(SystemArgument.getInstance().TCP_SET_DEV_INFO);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// TERMINAL=GAS
			ret.append(SystemArgument.getInstance().TERMINAL_GAS_CHECK);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// LIGHT=NIGHT
			ret.append(data1.toString());

			break;
		// Writes the terminal, then the password, then the ischangePasswd flag, exactly in the
		// order changePassword passes them.
		case LOCAL_MESSAGE_CHANGE_PASSWORD:
			// CMD=SETPASSWD
			ret.append(SystemArgument.getInstance().TCP_SET_PASSWD);
			// TERMINAL=PEGV4 <value>
			ret.append(SystemArgument.getInstance().REGULAREX);
			ret.append(data1);
			// PASSWDINDEX=0
			ret.append(SystemArgument.getInstance().REGULAREX);
			ret.append(data2);
			// PASSWD=00000000
			ret.append(SystemArgument.getInstance().REGULAREX);
			ret.append(data3);
			break;
		// Ends with the power value from changeNewWindState, "1" or "0", after the
		// TCP_NEW_WIND_POWER key.
		case LOCAL_MESSAGE_CHANGE_NEW_WIND:
			// CMD=SETDEVINFO
			ret.append(SystemArgument.getInstance().TCP_SET_DEV_INFO);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// TERMINAL=NEWWIND
			ret.append(SystemArgument.getInstance().TERMINAL_NEW_WIND);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// NEWWINDPOWER=POWER
			ret.append(SystemArgument.getInstance().TCP_NEW_WIND_POWER);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// POWER=OFF
			ret.append(data1.toString());

			break;
		// The data argument is not used; the command only names the terminal and the power field
		// to read.
		case LOCAL_MESSAGE_GET_NEW_WIND:// 获取新风状态，用来点击新风时,界面的新风状态
			// CMD=GETDEVINFO
			ret.append(SystemArgument.getInstance().TCP_GET_DEV_INFO);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// TERMINAL=NEWWIND
			ret.append(SystemArgument.getInstance().TERMINAL_NEW_WIND);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// NEWWINDPOWER=POWER
			ret.append(SystemArgument.getInstance().TCP_NEW_WIND_POWER);

			break;
		// data1 is "1" or "0" from changeSocketState, written after the TCP_SOCKET_POWER key.
		case LOCAL_MESSAGE_SET_SOCKET_POWER:
			// CMD=SETDEVINFO
			ret.append(SystemArgument.getInstance().TCP_SET_DEV_INFO);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// TERMINAL
			ret.append(SystemArgument.getInstance().TERMINAL_SOCKET);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// POWER=ON
			ret.append(SystemArgument.getInstance().TCP_SOCKET_POWER);
			ret.append(SystemArgument.getInstance().REGULAREX);

			ret.append(data1.toString());
			break;
		// Ignores its data argument and asks the socket terminal for its device info.
		case LOCAL_MESSAGE_GET_SOCKET_ELECTRICITY:
			// CMDGETDEVINFO
			ret.append(SystemArgument.getInstance().TCP_GET_DEV_INFO);
			ret.append(SystemArgument.getInstance().REGULAREX);
			// TERMINAL=SOCKET
			ret.append(SystemArgument.getInstance().TERMINAL_SOCKET);
			break;
		}
		// Runs for every type, so each command ends with a separator, and an unmatched type yields
		// only the separator.
		ret.append(SystemArgument.getInstance().REGULAREX);
		return ret.toString();
	}

	/**
	 * The device index comes from the device type through SystemArgument.genSearchDevice.
	 */
	public String addDevToServer(int devtype, String account, String password) {
		// The device index comes from genSearchDevice and takes the first data slot, ahead of
		// account and password.
		return buildCommand(BLLUtil.LOCAL_MESSAGE_ADD_DEV_TO_SERVER,
				SystemArgument.getInstance().genSearchDevice(devtype), account, password);
	}

	public String changePassword(String password, String ischangePasswd,
			int type) {
		// Starts from the gas-check terminal; only the new-wind device type switches to the
		// new-wind terminal, so every other type is treated as gas check.
		String terminal = SystemArgument.getInstance().TERMINAL_GAS_CHECK;
		if (type == DeviceInfo.RICI_DEVICE_NEW_WIND) {
			terminal = SystemArgument.getInstance().TERMINAL_NEW_WIND;
		}
		return buildCommand(BLLUtil.LOCAL_MESSAGE_CHANGE_PASSWORD, terminal,
				password, ischangePasswd);
	}

	/**
	 * genSearchDevice(type) gives the terminal field, and buildCommand writes it before the
	 * password.
	 */
	public String checkPassword(String password, int type) {

		return buildCommand(BLLUtil.LOCAL_MESSAGE_CHECK_LOGIN_PASSWORD,
				password, SystemArgument.getInstance().genSearchDevice(type));
	}

	/**
	 * The empty string is ignored by this case; the command is fixed.
	 */
	public String getGasQuality() {
		// 通知服务端 终端类型
		return buildCommand(BLLUtil.LOCAL_MESSAGE_GET_AIR_INFO, "");
	}

	/**
	 * Maps true to GAS_AIARM_ON and false to GAS_AIARM_OFF, then sends that text as the only data
	 * field.
	 */
	public String changeBuzzerState(boolean isOPEN) {
		// 要设置的报警状态
		String state = null;

		if (isOPEN) {
			// BUZZERON
			state = SystemArgument.getInstance().GAS_AIARM_ON;

		} else {
			// BUZZEROFF
			state = SystemArgument.getInstance().GAS_AIARM_OFF;
		}

		return buildCommand(BLLUtil.LOCAL_MESSAGE_CHANGE_BUZZER, state);
	}

	/**
	 * true sends GAS_LED_ON (the existing comment marks it as the night light setting) and false
	 * sends GAS_LED_OFF.
	 */
	public String changeAperture(boolean isOPEN) {

		// 要设置的指示灯状态
		String message = null;
		if (isOPEN) {
			// LIGHT=NIGHT
			message = SystemArgument.getInstance().GAS_LED_ON;
		} else {

			// LIGHT=DAY
			message = SystemArgument.getInstance().GAS_LED_OFF;
		}
		return buildCommand(BLLUtil.LOCAL_MESSAGE_CHANGE_APERTURE, message);
	}

	public String getNewWindInfo() {
		// 通知服务端 终端类型
		return buildCommand(BLLUtil.LOCAL_MESSAGE_GET_NEW_WIND, "");
	}

	/**
	 * isClose true sends power value "1" and false sends "0".
	 */
	public String changeNewWindState(boolean isClose) {
		String powerState = "0";
		if (isClose)
			powerState = "1";
		return buildCommand(BLLUtil.LOCAL_MESSAGE_CHANGE_NEW_WIND, powerState);
	}

	/**
	 * An empty or null index makes the bind command turn the auto option off (see the bind case in
	 * buildCommand).
	 */
	public String associateNewWind(String dev_index) {

		return buildCommand(BLLUtil.LOCAL_MESSAGE_BIND_NEW_WIND, dev_index);
	}

	/**
	 * true sends "1" and false sends "0" as the socket power value.
	 */
	public String changeSocketState(boolean isOPEN) {

		return buildCommand(LOCAL_MESSAGE_SET_SOCKET_POWER, isOPEN ? "1" : "0");
	}

	/**
	 * The empty argument is ignored; the command only names the socket terminal.
	 */
	public String getSocketElectricity() {
		// 通知服务端 终端类型
		return buildCommand(BLLUtil.LOCAL_MESSAGE_GET_SOCKET_ELECTRICITY, "");
	}

	/**
	 * The new-wind type selects the new-wind terminal; every other type uses the gas-check terminal.
	 */
	public String sendTicket(int type) {
		// 通知服务端 终端类型
		String terminal = SystemArgument.getInstance().TERMINAL_GAS_CHECK;
		if (type == DeviceInfo.RICI_DEVICE_NEW_WIND) {
			terminal = SystemArgument.getInstance().TERMINAL_NEW_WIND;
		}
		// The result has the form TCP_REPLY_TICK, sep, terminal, sep.
		return buildCommand(BLLUtil.LOCAL_MESSAGE_TICKET, terminal);

	}

	/**
	 * Returns the number of days in the current month. Setting the day to 1 and then rolling it
	 * back by one wraps within the same month to its last day, because roll never changes the
	 * month; in a leap-year February the result is 29.
	 */
	public static int getCurrentMonthDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天
		calendar.roll(Calendar.DATE, -1);// 日期回滚一天，也就是最后一天
		return calendar.get(Calendar.DATE);
	}

	/**
	 * month is 1-based and is turned into Calendar's 0-based month. Calendar resolves fields
	 * lazily, so because DATE is set to 1 before roll, today's day number (for example 31) never
	 * pushes a 30-day month into the next one. The roll from day 1 then gives the month's last
	 * day, such as 30 for month 4.
	 */
	public static int getDaysByYearMonth(int year, int month) {

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天
		calendar.roll(Calendar.DATE, -1);// 日期回滚一天，也就是最后一天
		return calendar.get(Calendar.DATE);
	}

	/**
	 * 设备中显示不同app id
	 * 
	 * @param devType
	 *            设备类型
	 * @return app id,未知类型返回空串
	 */
	public static String genAppId(int devType) {
		String appType = "";
		// Infrared, water heater, massage and air-clean types all map to APP_Y332; any unlisted type
		// returns "".
		switch (devType) {
		// Y325, Y308 and the socket type all give "3" (APP_Y335); DANAUS and new wind give "1"
		// (APP_Y316). APP_Y325 and APP_Y320 also hold 3, so they would produce the same text.
		case DeviceInfo.RICI_DEVICE_Y325:
			appType = String.valueOf(APP_Y335);
			break;
		case DeviceInfo.RICI_DEVICE_Y308:
			appType = String.valueOf(APP_Y335);
			break;
		case DeviceInfo.RICI_DEVICE_DANAUS:
			appType = String.valueOf(APP_Y316);
			break;
		case DeviceInfo.RICI_DEVICE_NEW_WIND:
			appType = String.valueOf(APP_Y316);
			break;
		case DeviceInfo.RICI_DEVICE_INFRARED:
		case DeviceInfo.RICI_DEVICE_WATER_HEAT:
		case DeviceInfo.RICI_DEVICE_MASSAGE:
		case DeviceInfo.RICI_DEVICE_AIR_CLEAN:
			appType = String.valueOf(APP_Y332);
			break;
		case DeviceInfo.RICI_DEVICE_SOCKET:
			appType = String.valueOf(APP_Y335);
			break;

		default:

			break;
		}
		return appType;
	}

	/**
	 * 对资源文件格式化，可以传资源id
	 * 
	 * @param context
	 * @return String
	 */
	public String formatMessage(Context context, int formatID, int replecItemID) {

		// Reads the format resource and fills its placeholder with the text of the second
		// resource. For example, a format "%s offline" with the item "plug" gives "plug offline";
		// extra placeholders with no value make String.format throw.
		return String.format(context.getResources().getString(formatID),
				context.getResources().getString(replecItemID));
	}

	/**
	 * RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha, so a 100x100
	 * image takes 20,000 bytes instead of 40,000.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		// decodeStream returns null when the data cannot be decoded. The stream is closed
		// afterwards either way, and a failure to close is only printed.
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
