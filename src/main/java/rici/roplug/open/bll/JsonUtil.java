/*
 * Converts between SendRemoteInfo objects and the JSON text exchanged with the remote server, in
 * both directions. encodeMessageJSON first writes a common header (command, tag, client, user,
 * session, app, device id and type), then adds fields for the given command. decodeMessageJSON
 * builds a new SendRemoteInfo from a reply. It reads command and error_code first, then
 * parseResponseByCommand hands the object to private parsers for account, device list,
 * electricity, timer or notification data. The key-name fields are used both for writing and for
 * testing whether a reply has a key. Parsing also writes firmware versions into MainApplication's
 * deviceFirmwareVersionMap, which other code shares.
 */
package rici.roplug.open.bll;

import android.util.Base64;

import com.alsafen.wifi.bean.DeviceInfo;
import com.alsafen.wifi.util.L;
import com.alsafen.wifi.util.SystemArgument;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rici.roplug.open.application.MainApplication;
import rici.roplug.open.bll.bean.RemoteDevice;
import rici.roplug.open.bll.bean.SendRemoteInfo;
import rici.roplug.open.bll.bean.TimingFunctionInfo;

public class JsonUtil {

	public static final int NETWORK_ERROR_EPIPE = 1;
	public static final int NETWORK_ERROR_TIMEOUT = 2;
	
	// 通用命令字
	public static final int JSON_COMMAND_SERVER_PUSH = 1000;
	// 账号管理命令字
	public static final int JSON_COMMAND_REGISTE = 2000;
	public static final int JSON_COMMAND_LOGIN = 2001;
	public static final int JSON_COMMAND_MODIFY_PASSWORD = 2002;
	
	// 设备管理
	public static final int JSON_COMMAND_GET_ALL_DEVICE = 2100;
	public static final int JSON_COMMAND_ADD_DEVICE = 2101;

	// 气体检测
	public static final int JSON_COMMAND_GET_GAS_CHECK_INFO = 2200;
	public static final int JSON_COMMAND_GET_GAS_CHECK_HISTORY_INFO = 2201;
	public static final int JSON_COMMAND_SET_GAS_CHECK_LED = 2202;
	public static final int JSON_COMMAND_SET_GAS_CHECK_ALARM = 2203;
	public static final int JSON_COMMAND_SET_GAS_CHECK_NAME = 2204;
	public static final int JSON_COMMAND_DELETE_GAS_CHECK = 2205;

	// 新风管理
	public static final int JSON_COMMAND_GET_NEW_WIND_INFO = 2300;
	public static final int JSON_COMMAND_SET_NEW_WIND_POWER = 2301;
	public static final int JSON_COMMAND_BIND_NEW_WIND_GAS_CHECK = 2302;
	public static final int JSON_COMMAND_SET_NEW_WIND_NAME = 2303;
	public static final int JSON_COMMAND_DELETE_NEW_WIND = 2304;

	// 发送红外控制
	public static final int JSON_COMMAND_SEND_INFRARED = 2400;

	// 插座管理
	public static final int JSON_COMMAND_GET_SOCKET_REAL_TIME_ELECTRICITY = 2500;
	public static final int JSON_COMMAND_GET_SOCKET_YEAR_ELECTRICITY = 2501;
	public static final int JSON_COMMAND_GET_SOCKET_MONTH_ELECTRICITY = 2502;
	public static final int JSON_COMMAND_GET_SOCKET_DAY_ELECTRICITY = 2503;
	public static final int JSON_COMMAND_SET_SOCKET_POWER = 2504;
	public static final int JSON_COMMAND_SET_SOCKET_NAME = 2505;
	public static final int JSON_COMMAND_DELETE_SOCKET = 2506;
	public static final int JSON_COMMAND_GET_ALL_TIMING_FUNCTION = 2507;
	public static final int JSON_COMMAND_ADD_TIMING_FUNCTION = 2508;
	public static final int JSON_COMMAND_DELETE_TIMING_FUNCTION = 2509;
	public static final int JSON_COMMAND_MODIFY_TIMING_FUNCTION = 2510;
	public static final int JSON_COMMAND_FIRMWARE_UPDATE = 2511;

	// 系统配置
	public static final int JSON_COMMAND_TICKET = 3000;

	// 数据同步机制
	public static final int JSON_COMMAND_SYNCHRONOUS_MESSAGE = 3001;
	/**
	 * The values from 100 to 302 are not read from the command field. Inside a 3001 message they
	 * arrive as notification_type, and parseNotification dispatches on them.
	 */
	public static final int JSON_COMMAND_SYNCHRONOUS_DEVICE_ADD = 100;
	public static final int JSON_COMMAND_SYNCHRONOUS_DEVICE_DELETE = 101;
	public static final int JSON_COMMAND_SYNCHRONOUS_DEVICE_MODIFY = 102;
	public static final int JSON_COMMAND_SYNCHRONOUS_DEVICE_ONOFF_LINE = 201;
	public static final int JSON_COMMAND_SYNCHRONOUS_DEVICE_SWITCH_STATE = 202;
	public static final int JSON_COMMAND_SYNCHRONOUS_DEVICE_FIRMWARE_UPDATE_RESULT = 203;
	public static final int JSON_COMMAND_SYNCHRONOUS_DEVICE_FIRMWARE_UPDATING = 204;
	public static final int JSON_COMMAND_SYNCHRONOUS_NOTIFICATION_DEVICE_FIRMWARE_CHANGED = 205;
	public static final int JSON_COMMAND_SYNCHRONOUS_TIMING_FUNCTION_ADD = 300;
	public static final int JSON_COMMAND_SYNCHRONOUS_TIMING_FUNCTION_DELETE = 301;
	public static final int JSON_COMMAND_SYNCHRONOUS_TIMING_FUNCTION_MODIFY = 302;

	/**
	 * These strings are the wire names. Changing one changes both the request text and the
	 * presence test used on replies.
	 */
	private String commandKey = "command";
	private String tagKey = "tag";
	private String clientIdKey = "client_id";
	private String appIdKey = "app_id";
	private String accountKey = "account";
	private String passwordKey = "password";
	private String newPasswordKey = "new_password";
	private String sessionTokenKey = "session_token";
	private String errorCodeKey = "error_code";
	private String userIdKey = "user_id";
	private String totalKey = "total";
	private String devicesKey = "devices";
	private String deviceTypeKey = "device_type";
	private String deviceIdKey = "device_id";
	private String deviceNameKey = "device_name";
	private String onlineStateKey = "online_state";
	private String resultKey = "result";
	private String aqiKey = "aqi";
	private String dataKey = "data";
	private String dateKey = "date";
	private String ledStateKey = "led_state";
	private String alarmStateKey = "alarm_state";
	private String switchStateKey = "switch_state";
	private String bindingDeviceIdKey = "banding_device_id";
	private String bindingStateKey = "banding_state";
	private String versionKey = "version";
	private String firmwaresKey = "firmwares";
	private String firmwareVersionKey = "firmware_version";
	private String upgradingFirmwareStateKey = "upgrading_firmware_state";
	private String notificationTypeKey = "notification_type";
	private String infraredCodeKey = "infrared_code";
	private String firmwareTypeKey = "firmware_type";
	private String voltageKey = "electric_voltage";
	private String currentKey = "electric_current";
	private String powerKey = "power";
	private String electricityKey = "electricity";
	private String yearKey = "year";
	private String monthKey = "month";
	private String dayKey = "day";
	private String timersKey = "timers";
	private String timerKey = "timer";
	private String timingKey = "timing";
	private String circleKey = "circle";
	private String actionKey = "action";
	private String enableKey = "enable";
	private String timerIdKey = "timer_id";

	/**
	 * Holds no per-request state, because every call builds fresh JSON objects, so one instance
	 * can serve all messages.
	 */
	private static volatile JsonUtil instance = null;

	/**
	 * The first call creates the instance, and later calls return that same object.
	 */
	public static JsonUtil getInstance() {
		if (instance == null) {
			instance = new JsonUtil();
		}
		return instance;
	}

	/**
	 * Builds one request string. The header is written first, and command cases may overwrite
	 * header keys, because JSONObject.put replaces an existing value. For example, GET_ALL_DEVICE
	 * replaces the device's type with "0". The header reads getRemoteDevice(), so a null remote
	 * device throws before any command field is added.
	 */
	public String encodeMessageJSON(int command, SendRemoteInfo netInfo) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The command goes out as a decimal string, so 2001 becomes "2001". decodeMessageJSON
			// reads it back through getString.
			jsonObject.put(commandKey, String.valueOf(command));
			jsonObject.put(tagKey, netInfo.getTag());
			jsonObject.put(clientIdKey, netInfo.getClientId());
			jsonObject.put(userIdKey, netInfo.getUserId());
			jsonObject.put(sessionTokenKey, netInfo.getSessionToken());
			jsonObject.put(appIdKey, netInfo.getAppId());
			jsonObject.put(deviceIdKey, netInfo.getRemoteDevice()
					.getDeviceId());
			jsonObject.put(deviceTypeKey, String.valueOf(netInfo
					.getRemoteDevice().getDeviceType()));

			switch (command) {
				case JSON_COMMAND_REGISTE:
				case JSON_COMMAND_LOGIN: {
					jsonObject.put(accountKey, netInfo.getUserName());
					jsonObject.put(passwordKey, netInfo.getPassword());
					// Register and login always send this fixed version text.
					jsonObject.put(versionKey, "1.0.0");
				}
				break;
				case JSON_COMMAND_MODIFY_PASSWORD: {
					jsonObject.put(newPasswordKey, netInfo
							.getRemoteDevice().getNewPassword());
					// Only the current password is hashed here, through md5 of the value held by
					// SocketBLL. The new password is sent exactly as getNewPassword returns it.
					jsonObject.put(passwordKey, md5(SocketBLL.getInstance()
							.getCurrentPassword()));
				}
				break;
				case JSON_COMMAND_GET_ALL_DEVICE: {
					// This overwrites the header's device_type with "0" for the device-list
					// request.
					jsonObject.put(deviceTypeKey, "0");
				}
				break;
				case JSON_COMMAND_ADD_DEVICE: {
					jsonObject.put(sessionTokenKey, netInfo.getSessionToken());
					JSONArray devices = new JSONArray();
					// Each device becomes one object in the devices array. An empty list produces
					// an empty array, not a missing key.
					for (RemoteDevice item : netInfo.getDeviceInfo()) {
						JSONObject device = new JSONObject();
						device.put(deviceIdKey, item.getDeviceId());
						device.put(deviceTypeKey,
								String.valueOf(item.getDeviceType()));
						// Base64.DEFAULT wraps long output and ends it with a newline. For
						// example, the name "Lamp" is sent as "TGFtcA==" followed by a newline.
						// getBytes uses the platform default charset.
						device.put(deviceNameKey, Base64.encodeToString(item
								.getDeviceName().getBytes(), Base64.DEFAULT));
						// Appending "" turns the numeric values into strings, because the server
						// reads every field here as text.
						device.put(firmwareTypeKey, item.getFirmwareType() + "");
						device.put(firmwareVersionKey,
								item.getCurrentFirmwareVersion() + "");
						devices.put(device);
					}
					jsonObject.put(devicesKey, devices);
				}
				break;
				case JSON_COMMAND_GET_GAS_CHECK_INFO: {
					jsonObject.put(deviceIdKey, netInfo.getRemoteDevice()
							.getDeviceId());
					jsonObject.put(deviceTypeKey, String.valueOf(netInfo
							.getRemoteDevice().getDeviceType()));
				}
				break;
				case JSON_COMMAND_GET_GAS_CHECK_HISTORY_INFO: {
					jsonObject.put(deviceIdKey, netInfo.getRemoteDevice()
							.getDeviceId());
					jsonObject.put(deviceTypeKey, String.valueOf(netInfo
							.getRemoteDevice().getDeviceType()));
				}
				break;
				case JSON_COMMAND_SET_GAS_CHECK_LED: {
					jsonObject.put(deviceIdKey, netInfo.getRemoteDevice()
							.getDeviceId());
					jsonObject.put(deviceTypeKey, String.valueOf(netInfo
							.getRemoteDevice().getDeviceType()));
					// The LED state is sent as its decimal string, as are the alarm and switch
					// states below.
					jsonObject.put(ledStateKey,
							String.valueOf(netInfo.getRemoteDevice()
									.getLedState()));
				}
				break;
				case JSON_COMMAND_SET_GAS_CHECK_ALARM: {
					jsonObject.put(deviceIdKey, netInfo.getRemoteDevice()
							.getDeviceId());
					jsonObject.put(deviceTypeKey, String.valueOf(netInfo
							.getRemoteDevice().getDeviceType()));
					jsonObject.put(alarmStateKey,
							String.valueOf(netInfo.getRemoteDevice()
									.getAlarmState()));
				}
				break;
				case JSON_COMMAND_SET_GAS_CHECK_NAME: {
					jsonObject.put(deviceIdKey, netInfo.getRemoteDevice()
							.getDeviceId());
					jsonObject.put(deviceTypeKey, String.valueOf(netInfo
							.getRemoteDevice().getDeviceType()));
					jsonObject
							.put(deviceNameKey, Base64.encodeToString(netInfo
									.getRemoteDevice().getDeviceName()
									.getBytes(), Base64.DEFAULT));
				}
				break;
				case JSON_COMMAND_DELETE_GAS_CHECK: {
					jsonObject.put(deviceIdKey, netInfo.getRemoteDevice()
							.getDeviceId());
					jsonObject.put(deviceTypeKey, String.valueOf(netInfo
							.getRemoteDevice().getDeviceType()));
				}
				break;
				case JSON_COMMAND_DELETE_NEW_WIND: {
					jsonObject.put(deviceIdKey, netInfo.getRemoteDevice()
							.getDeviceId());
					jsonObject.put(deviceTypeKey, String.valueOf(netInfo
							.getRemoteDevice().getDeviceType()));
				}
				break;
				case JSON_COMMAND_SET_NEW_WIND_POWER: {
					jsonObject.put(deviceIdKey, netInfo.getRemoteDevice()
							.getDeviceId());
					jsonObject.put(deviceTypeKey, String.valueOf(netInfo
							.getRemoteDevice().getDeviceType()));
					jsonObject.put(switchStateKey, String.valueOf(netInfo
							.getRemoteDevice().getSwitchState()));
				}
				break;
				// Sends the binding for every device in getDeviceInfo, each with its own binding
				// id and state. Any single-device header fields stay at the top level.
				case JSON_COMMAND_BIND_NEW_WIND_GAS_CHECK: {
					jsonObject.put(sessionTokenKey, netInfo.getSessionToken());
					JSONArray devices = new JSONArray();
					for (RemoteDevice item : netInfo.getDeviceInfo()) {
						JSONObject device = new JSONObject();
						device.put(deviceIdKey, item.getDeviceId());
						device.put(deviceTypeKey,
								String.valueOf(item.getDeviceType()));
						// The bound device id is sent as it stands, while the binding state is
						// converted to a string.
						device.put(bindingDeviceIdKey, item.getBindingDeviceId());
						device.put(bindingStateKey,
								String.valueOf(item.getBindingState()));
						devices.put(device);
					}
					jsonObject.put(devicesKey, devices);
				}
				break;
				case JSON_COMMAND_SET_NEW_WIND_NAME: {
					jsonObject.put(deviceIdKey, netInfo.getRemoteDevice()
							.getDeviceId());
					jsonObject.put(deviceTypeKey, String.valueOf(netInfo
							.getRemoteDevice().getDeviceType()));
					jsonObject
							.put(deviceNameKey, Base64.encodeToString(netInfo
									.getRemoteDevice().getDeviceName()
									.getBytes(), Base64.DEFAULT));
				}
				break;
				case JSON_COMMAND_SEND_INFRARED: {
					jsonObject.put(deviceTypeKey, String.valueOf(netInfo
							.getRemoteDevice().getDeviceType()));
					// Only the device type and the code travel with this command, in addition to
					// the header fields.
					jsonObject.put(infraredCodeKey, netInfo.getInfraredCode());
				}
				break;
				case JSON_COMMAND_GET_SOCKET_MONTH_ELECTRICITY:
				case JSON_COMMAND_GET_SOCKET_DAY_ELECTRICITY: {
					// The value from getData is written under the "date" key. It tells the server
					// which month or day to report.
					jsonObject.put(dateKey, netInfo.getRemoteDevice().getData());
				}
				break;
				// Only the switch state is added. The target socket is identified by the header's
				// device id and type.
				case JSON_COMMAND_SET_SOCKET_POWER: {
					jsonObject.put(switchStateKey, String.valueOf(netInfo
							.getRemoteDevice().getSwitchState()));
				}
				break;
				case JSON_COMMAND_SET_SOCKET_NAME: {
					jsonObject.put(deviceIdKey, netInfo.getRemoteDevice()
							.getDeviceId());
					jsonObject.put(deviceTypeKey, String.valueOf(netInfo
							.getRemoteDevice().getDeviceType()));
					jsonObject
							.put(deviceNameKey, Base64.encodeToString(netInfo
									.getRemoteDevice().getDeviceName()
									.getBytes(), Base64.DEFAULT));
				}
				break;
				case JSON_COMMAND_DELETE_SOCKET: {
					jsonObject.put(deviceIdKey, netInfo.getRemoteDevice()
							.getDeviceId());
					jsonObject.put(deviceTypeKey, String.valueOf(netInfo
							.getRemoteDevice().getDeviceType()));
				}
				break;
				case JSON_COMMAND_DELETE_TIMING_FUNCTION: {
					// For deletion, timer_id goes at the top level. For modification it goes
					// inside the timer object instead.
					jsonObject.put(timerIdKey, netInfo.getTimingFunctionInfo()
							.getId() + "");
				}
				break;
				case JSON_COMMAND_ADD_TIMING_FUNCTION: {
					JSONObject timer = new JSONObject();
					JSONArray devices = new JSONArray();
					// The selected MACs are stored as one string joined by WEEK_REGULAREX, and
					// split treats that separator as a regex. An empty selection splits to one
					// empty string, which gives a single device object with an empty id.
					String[] socketMacList = netInfo.getTimingFunctionInfo()
							.getSelectSocketMac()
							.split(SystemArgument.getInstance().WEEK_REGULAREX);
					for (int i = 0; i < socketMacList.length; i++) {
						JSONObject device = new JSONObject();
						device.put(deviceIdKey, socketMacList[i]);
						devices.put(device);
					}
					timer.put(devicesKey, devices);
					// The booleans are sent as "1" or "0". parseTimingFunction reads them back by
					// comparing with 1.
					timer.put(actionKey,
							netInfo.getTimingFunctionInfo().getPoweron() ? "1" : "0");
					timer.put(
							circleKey,
							String.valueOf(netInfo.getTimingFunctionInfo()
									.getCirculatioMode()));
					// Hour and minute are joined with ":" and no padding is added.
					// parseTimingFunction splits on the same character.
					timer.put(timingKey, netInfo.getTimingFunctionInfo()
							.getHour()
							+ ":"
							+ netInfo.getTimingFunctionInfo().getMinute());
					timer.put(
							enableKey,
							netInfo.getTimingFunctionInfo().getStatus() ? "1"
									: "0");
					jsonObject.put(timerKey, timer);
				}
				break;
				// Builds the same timer object as the add case, plus timer_id. The server uses
				// that id to pick the timer to change.
				case JSON_COMMAND_MODIFY_TIMING_FUNCTION: {
					JSONObject timer = new JSONObject();
					timer.put(timerIdKey, netInfo.getTimingFunctionInfo()
							.getId() + "");
					JSONArray devices = new JSONArray();
					String[] socketMacList = netInfo.getTimingFunctionInfo()
							.getSelectSocketMac()
							.split(SystemArgument.getInstance().WEEK_REGULAREX);
					for (int i = 0; i < socketMacList.length; i++) {
						JSONObject device = new JSONObject();
						device.put(deviceIdKey, socketMacList[i]);
						devices.put(device);
					}
					timer.put(devicesKey, devices);
					timer.put(actionKey,
							netInfo.getTimingFunctionInfo().getPoweron() ? "1" : "0");
					timer.put(
							circleKey,
							String.valueOf(netInfo.getTimingFunctionInfo()
									.getCirculatioMode()));
					timer.put(timingKey, netInfo.getTimingFunctionInfo()
							.getHour()
							+ ":"
							+ netInfo.getTimingFunctionInfo().getMinute());
					timer.put(
							enableKey,
							netInfo.getTimingFunctionInfo().getStatus() ? "1"
									: "0");
					jsonObject.put(timerKey, timer);
				}
				break;
				case JSON_COMMAND_FIRMWARE_UPDATE: {
					jsonObject.put(deviceIdKey, netInfo.getRemoteDevice()
							.getDeviceId());
					jsonObject.put(deviceTypeKey, String.valueOf(netInfo
							.getRemoteDevice().getDeviceType()));
					// Sends the device's current firmware version, so the server can decide on an
					// update.
					jsonObject.put(firmwareVersionKey, String.valueOf(netInfo
							.getRemoteDevice().getCurrentFirmwareVersion()));
				}
				break;
				case JSON_COMMAND_TICKET: {
					jsonObject.put(appIdKey, netInfo.getAppId());
				}
				break;
				// For commands not listed, including the gas, new-wind info and real-time
				// electricity queries, the request holds only the header fields.
				default:
					break;
			}
		} catch (Exception e) {
		}
		// This string is returned even if an exception was caught. In that case it holds only the
		// keys put before the failure.
		return jsonObject.toString();
	}

	/**
	 * Copies the session token, user id and account name into netInfo. It then records each
	 * firmware entry's version in the shared deviceFirmwareVersionMap, keyed by firmware type, so
	 * a later entry of the same type replaces an earlier one.
	 */
	private void parseAccountInfo(JSONObject jsonObjcet, SendRemoteInfo netInfo) {
		JSONArray jsonArray;
		try {
			// The presence test searches the object's serialized text, so it also matches a key
			// that appears in nested objects or values. For example, "device_id" is found inside
			// "banding_device_id".
			if (jsonObjcet.toString().contains(sessionTokenKey)) {
				netInfo.setSessionToken(jsonObjcet.getString(sessionTokenKey));
			} else {
				L.d("not contain:" + sessionTokenKey);
			}

			if (jsonObjcet.toString().contains(userIdKey)) {
				netInfo.setUserId(jsonObjcet.getString(userIdKey));
			} else {
				L.d("not contain:" + userIdKey);

			}
			if (jsonObjcet.toString().contains(accountKey)) {
				netInfo.setUserName(jsonObjcet.getString(accountKey));
			} else {
				L.d("not contain:" + accountKey);
			}

			if (jsonObjcet.toString().contains(firmwaresKey)) {
				jsonArray = jsonObjcet.getJSONArray(firmwaresKey);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject o = jsonArray.getJSONObject(i);

					// An entry without a version is skipped. An entry with a version but no
					// firmware_type throws JSONException, which ends the loop and leaves the
					// remaining entries unread.
					if (o.toString().contains(firmwareVersionKey)) {
						// Both values are parsed with Integer.parseInt. Non-numeric text throws
						// NumberFormatException, which this method does not catch.
						MainApplication
								.getInstance()
								.deviceFirmwareVersionMap
								.put(Integer.parseInt(o
										.getString(firmwareTypeKey)),
										Integer.parseInt(o
												.getString(firmwareVersionKey)));
					}
				}

			} else {
				L.d("not contain:" + firmwaresKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the device id and type into the object returned by netInfo.getRemoteDevice(). Most
	 * reply parsers call this first, so the reply's device can be matched to a local one.
	 */
	private void parseDeviceIdentity(JSONObject jsonObjcet,
			SendRemoteInfo netInfo) {
		try {
			if (jsonObjcet.toString().contains(deviceIdKey)) {
				netInfo.getRemoteDevice().setDeviceId(
						jsonObjcet.getString(deviceIdKey));
			} else {
				L.d("not contain:" + deviceIdKey);

			}
			if (jsonObjcet.toString().contains(deviceTypeKey)) {
				// A non-numeric device_type throws NumberFormatException. Only JSONException is
				// caught here, so that exception reaches the caller.
				netInfo.getRemoteDevice().setDeviceType(
						Integer.valueOf(jsonObjcet.getString(deviceTypeKey)));
			} else {
				L.d("not contain:" + deviceTypeKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads total first. The devices array is parsed only when total is above 0, so a total of 0
	 * leaves the device info untouched even if entries are present. The new list replaces the
	 * device info only after every entry has been read, so a JSONException on any entry means no
	 * list is set.
	 */
	private void parseDeviceList(JSONObject jsonObjcet, SendRemoteInfo netInfo) {
		JSONArray jsonArray;

		try {
			if (jsonObjcet.toString().contains(totalKey)) {
				netInfo.setTotal(Integer.valueOf(jsonObjcet.getString(totalKey)));
			} else {
				L.d("not contain:" + totalKey);

			}
			// getTotal may also hold a value set earlier on this same netInfo. For example, a
			// login reply that lacks total still depends on it.
			if (netInfo.getTotal() > 0) {
				if (jsonObjcet.toString().contains(devicesKey)) {
					jsonArray = jsonObjcet.getJSONArray(devicesKey);
					ArrayList<RemoteDevice> devices = new ArrayList<RemoteDevice>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject o = jsonArray.getJSONObject(i);
						RemoteDevice remoteDevice = new RemoteDevice();

						if (o.toString().contains(resultKey)) {
							remoteDevice.setResult(Integer.valueOf(o
									.getString(resultKey)));
						} else {
							L.d("not contain:" + resultKey);

						}

						if (o.toString().contains(firmwareVersionKey)) {
							remoteDevice
									.setCurrentFirmwareVersion(Integer.valueOf(o
											.getString(firmwareVersionKey)));
						} else {
							L.d("not contain:" + firmwareVersionKey);

						}
						if (o.toString().contains(upgradingFirmwareStateKey)) {
							remoteDevice.setFirmwareUpdateState(Integer.valueOf(o
									.getString(upgradingFirmwareStateKey)));
						} else {
							L.d("not contain:" + upgradingFirmwareStateKey);

						}

						if (o.toString().contains(firmwareTypeKey)) {
							remoteDevice
									.setFirmwareType(Integer.valueOf(o
											.getString(firmwareTypeKey)));
						} else {
							L.d("not contain:" + firmwareTypeKey);

						}

						if (o.toString().contains(deviceIdKey)) {
							remoteDevice.setDeviceId(o.getString(deviceIdKey));
						} else {
							L.d("not contain:" + deviceIdKey);

						}

						if (o.toString().contains(deviceTypeKey)) {
							remoteDevice.setDeviceType(Integer.valueOf(o
									.getString(deviceTypeKey)));
						} else {
							L.d("not contain:" + deviceTypeKey);
						}

						// Names are expected in Base64. If decoding throws, the raw text is kept
						// instead. A plain name that is also valid Base64 is decoded rather than
						// kept.
						if (o.toString().contains(deviceNameKey)) {
							try {
								try {
									byte[] bytes = Base64.decode(
											o.getString(deviceNameKey),
											Base64.DEFAULT);
									remoteDevice.setDeviceName(new String(
											bytes));
								} catch (Exception e) {
									remoteDevice.setDeviceName(o
											.getString(deviceNameKey));
								}
							} catch (Exception e) {
								remoteDevice.setDeviceName(o
										.getString(deviceNameKey));
							}
						} else {
							L.d("not contain:" + deviceNameKey);
						}

						if (o.toString().contains(onlineStateKey)) {
							// Only the value 1 maps to online. Any other number, such as 0 or 2,
							// maps to offline.
							Boolean state = Integer.valueOf(o
									.getString(onlineStateKey)) == 1;
							remoteDevice
									.setDeviceState(state ? DeviceInfo.DEVICE_TYPE_REMOTE_ONLINE : DeviceInfo.DEVICE_TYPE_REMOTE_OFFLINE);
						} else {
							L.d("not contain:" + onlineStateKey);
						}

						if (o.toString().contains(aqiKey)) {
							remoteDevice.setAiq(Integer.valueOf(o
									.getString(aqiKey)));
						} else {
							L.d("not contain:" + aqiKey);
						}

						if (o.toString().contains(ledStateKey)) {
							remoteDevice.setLedState(Integer.valueOf(o
									.getString(ledStateKey)));
						} else {
							L.d("not contain:" + ledStateKey);
						}

						if (o.toString().contains(alarmStateKey)) {
							remoteDevice.setAlarmState(Integer.valueOf(o
									.getString(alarmStateKey)));
						} else {
							L.d("not contain:" + alarmStateKey);
						}

						// The switch state is optional for the device types that have no switch,
						// so nothing is recorded when it is missing.
						if (o.toString().contains(switchStateKey)) {
							remoteDevice.setSwitchState(Integer.valueOf(o
									.getString(switchStateKey)));
						}

						if (o.toString().contains(bindingDeviceIdKey)) {
							String key = o.getString(bindingDeviceIdKey);
							// A non-empty bound id marks the device as bound, with state 1. An
							// empty string clears the binding and sets state 0.
							if (key != null && key.length() > 0) {
								remoteDevice.setBindingDeviceId(key);
								remoteDevice.setBindingState(1);
							} else {
								remoteDevice.setBindingDeviceId("");
								remoteDevice.setBindingState(0);
							}
						}
						devices.add(remoteDevice);
					}
					// This replaces any earlier list. It is not merged with one.
					netInfo.setDeviceInfo(devices);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores one electricity value per period. The period key depends on the original command: day
	 * for 2503, month for 2502, year for 2501. For example, a month reply entry
	 * {"month":"3","electricity":"1.2"} becomes addSocketElectricity("3","1.2").
	 */
	private void parseElectricityData(JSONObject jsonObjcet,
			SendRemoteInfo netInfo) {
		JSONArray jsonArray;
		try {
			if (jsonObjcet.toString().contains(totalKey)) {
				netInfo.setTotal(Integer
						.valueOf(jsonObjcet.getString(totalKey)));
			} else {
				L.d("not contain:" + totalKey);
			}
			if (netInfo.getTotal() > 0) {
				if (jsonObjcet.toString().contains(dataKey)) {
					jsonArray = jsonObjcet.getJSONArray(dataKey);

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject o = jsonArray.getJSONObject(i);

						// If the expected period key is missing, the value is still added, with a
						// null period.
						String period = null;
						switch (netInfo.getCommand()) {
						case JsonUtil.JSON_COMMAND_GET_SOCKET_DAY_ELECTRICITY:
							if (o.toString().contains(dayKey)) {
								period = o.getString(dayKey);
							} else {
								L.d("not contain:" + dayKey);
							}
							break;
						case JsonUtil.JSON_COMMAND_GET_SOCKET_MONTH_ELECTRICITY:
							if (o.toString().contains(monthKey)) {
								period = o.getString(monthKey);
							} else {
								L.d("not contain:" + monthKey);
							}
							break;
						case JsonUtil.JSON_COMMAND_GET_SOCKET_YEAR_ELECTRICITY:
							if (o.toString().contains(yearKey)) {
								period = o.getString(yearKey);
							} else {
								L.d("not contain:" + yearKey);
							}
							break;
						}

						if (o.toString().contains(electricityKey)) {
							netInfo.addSocketElectricity(period,
									o.getString(electricityKey));
						} else {
							L.d("not contain:" + electricityKey);
						}
					}
				}
			}

			// The date is read whether or not total is above 0. An empty report therefore still
			// records which date it covers.
			if (jsonObjcet.toString().contains(dateKey)) {
				netInfo.setDate(jsonObjcet.getString(dateKey));
			} else {
				L.d("not contain:" + dateKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one TimingFunctionInfo from the "timer" object and sets it on netInfo. It is used
	 * both for command replies and for timer add and modify notifications.
	 */
	private void parseTimingFunction(JSONObject jsonObjcet,
			SendRemoteInfo netInfo) {
		try {
			if (jsonObjcet.toString().contains(timerKey)) {
				// getString returns the nested object's JSON text, which is parsed again here.
				// This works whether the timer was sent as an object or as a JSON string.
				JSONObject timer = new JSONObject(
						jsonObjcet.getString(timerKey));
				TimingFunctionInfo timingFunction = new TimingFunctionInfo();
				if (timer.toString().contains(timerIdKey)) {
					timingFunction.setId(Integer.valueOf(timer
							.getString(timerIdKey)));
				}
				if (timer.toString().contains(timingKey)) {
					String time = timer.getString(timingKey);
					// A value such as "8:30" gives hour 8 and minute 30. A value without ":" has
					// no second element, and the index error is not caught here.
					String timeList[] = time.split(":");
					timingFunction.setHour(Integer.valueOf(timeList[0]));
					timingFunction.setMinute(Integer.valueOf(timeList[1]));
				}

				if (timer.toString().contains(devicesKey)) {
					JSONArray devicesArray = timer.getJSONArray(devicesKey);
					StringBuffer devicemac = new StringBuffer();
					for (int i = 0; i < devicesArray.length(); i++) {
						JSONObject o = devicesArray.getJSONObject(i);
						if (o.toString().contains(deviceIdKey)) {
							// Only MACs that SocketBLL knows are kept. Unknown ones are dropped,
							// so the stored selection can hold fewer sockets than the server
							// listed.
							if (SocketBLL.getInstance().getSocketInfoByMac(
									o.getString(deviceIdKey)) != null) {
								// The separator goes only between entries. Known MACs A and B give
								// "A", the separator, then "B", with no trailing separator.
								if (devicemac.length() > 0) {
									devicemac
											.append(SystemArgument.getInstance().WEEK_REGULAREX);
								}
								devicemac.append(o.getString(deviceIdKey));
							}
						}
					}
					timingFunction.setSelectSocketMac(devicemac.toString());
				}
				if (timer.toString().contains(circleKey)) {
					timingFunction.setCirculationMode(Integer.valueOf(timer
							.getString(circleKey)));
				}
				if (timer.toString().contains(enableKey)) {
					timingFunction.setStatus(Integer
							.valueOf(timer.getString(enableKey)) == 1);
				}
				if (timer.toString().contains(actionKey)) {
					timingFunction.setPoweron(Integer.valueOf(timer
							.getString(actionKey)) == 1);
				}
				netInfo.setTimingFunctionInfo(timingFunction);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the timer list from the "timers" array. A total of 0 or less sets an empty list. A
	 * positive total with no timers key leaves the previous list unchanged.
	 */
	private void parseTimingFunctionList(JSONObject jsonObjcet,
			SendRemoteInfo netInfo) {
		try {
			if (jsonObjcet.toString().contains(totalKey)) {
				netInfo.setTotal(Integer
						.valueOf(jsonObjcet.getString(totalKey)));
			} else {
				L.d("not contain:" + totalKey);
			}
			if (netInfo.getTotal() > 0) {
				ArrayList<TimingFunctionInfo> timingFunctionInfo = new ArrayList<TimingFunctionInfo>();
				if (jsonObjcet.toString().contains(timersKey)) {
					JSONArray timersArray = jsonObjcet.getJSONArray(timersKey);
					for (int i = 0; i < timersArray.length(); i++) {
						JSONObject o = timersArray.getJSONObject(i);
						TimingFunctionInfo timingFunction = new TimingFunctionInfo();
						if (o.toString().contains(timerIdKey)) {
							timingFunction.setId(Integer.valueOf(o
									.getString(timerIdKey)));
						}
						if (o.toString().contains(timingKey)) {
							String time = o.getString(timingKey);
							// Each timer's time is split the same way as in parseTimingFunction,
							// so "7:5" gives hour 7 and minute 5.
							String timeList[] = time.split(":");
							timingFunction.setHour(Integer.valueOf(timeList[0]));
							timingFunction
									.setMinute(Integer.valueOf(timeList[1]));
						}
						if (o.toString().contains(devicesKey)) {
							JSONArray devicesArray = o
									.getJSONArray(devicesKey);
							StringBuffer devicemac = new StringBuffer();
							// Uses the same filter and join as parseTimingFunction: only sockets
							// known to SocketBLL are kept.
							for (int j = 0; j < devicesArray.length(); j++) {
								JSONObject o1 = devicesArray.getJSONObject(j);
								if (o1.toString().contains(deviceIdKey)) {
									if (SocketBLL.getInstance()
											.getSocketInfoByMac(
													o1.getString(deviceIdKey)) != null) {
										if (devicemac.length() > 0) {
											devicemac
													.append(SystemArgument
															.getInstance().WEEK_REGULAREX);
										}
										devicemac.append(o1
												.getString(deviceIdKey));
									}
								}
							}
							timingFunction.setSelectSocketMac(devicemac
									.toString());
						}
						if (o.toString().contains(circleKey)) {
							timingFunction.setCirculationMode(Integer.valueOf(o
									.getString(circleKey)));
						}
						if (o.toString().contains(enableKey)) {
							timingFunction.setStatus(Integer
									.valueOf(o.getString(enableKey)) == 1);
						}
						if (o.toString().contains(actionKey)) {
							timingFunction.setPoweron(Integer.valueOf(o
									.getString(actionKey)) == 1);
						}
						timingFunctionInfo.add(timingFunction);
					}
					netInfo.setTimingFunctionInfos(timingFunctionInfo);
				}
			} else {
				netInfo.setTimingFunctionInfos(new ArrayList<TimingFunctionInfo>());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Handles a server push. notification_type picks what to read, and it is stored first so the
	 * caller can tell which change arrived. Types not listed store only the type.
	 */
	private void parseNotification(JSONObject jsonObjcet,
			SendRemoteInfo netInfo) {
		try {
			if (jsonObjcet.toString().contains(notificationTypeKey)) {
				int notificationType = Integer.valueOf(jsonObjcet
						.getString(notificationTypeKey));
				netInfo.setNotificationType(notificationType);
				switch (notificationType) {
					case JsonUtil.JSON_COMMAND_SYNCHRONOUS_DEVICE_ADD:
						// An add push carries total and devices like a list reply, so it reuses
						// the list parser.
						parseDeviceList(jsonObjcet, netInfo);
						break;

					case JsonUtil.JSON_COMMAND_SYNCHRONOUS_DEVICE_MODIFY:
						parseDeviceIdentity(jsonObjcet, netInfo);
						try {
							if (jsonObjcet.toString().contains(deviceNameKey)) {
								// Unlike parseDeviceList, there is no fallback to raw text here. A
								// decode failure is caught below and leaves the previous name in
								// place.
								byte[] bytes = Base64.decode(
										jsonObjcet.getString(deviceNameKey),
										Base64.DEFAULT);
								netInfo.getRemoteDevice().setDeviceName(new String(bytes));
							} else {
								L.d("not contain:" + deviceNameKey);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case JsonUtil.JSON_COMMAND_SYNCHRONOUS_DEVICE_DELETE:
						parseDeviceIdentity(jsonObjcet, netInfo);
						break;
					case JsonUtil.JSON_COMMAND_SYNCHRONOUS_DEVICE_FIRMWARE_UPDATE_RESULT:
						parseDeviceIdentity(jsonObjcet, netInfo);
						// The firmware update result is stored on the remote device, next to its
						// id and type.
						if (jsonObjcet.toString().contains(resultKey)) {
							netInfo.getRemoteDevice().setResult(
									Integer.valueOf(jsonObjcet
											.getString(resultKey)));
						} else {
							L.d("not contain:" + resultKey);
						}
						break;
					case JsonUtil.JSON_COMMAND_SYNCHRONOUS_DEVICE_FIRMWARE_UPDATING:
						parseDeviceIdentity(jsonObjcet, netInfo);
						break;
					case JsonUtil.JSON_COMMAND_SYNCHRONOUS_DEVICE_ONOFF_LINE:
						parseDeviceIdentity(jsonObjcet, netInfo);
						try {
							if (jsonObjcet.toString().contains(onlineStateKey)) {
								Boolean state = Integer.valueOf(jsonObjcet
										.getString(onlineStateKey)) == 1;
								netInfo.getRemoteDevice()
										.setDeviceState(state ? DeviceInfo.DEVICE_TYPE_REMOTE_ONLINE : DeviceInfo.DEVICE_TYPE_REMOTE_OFFLINE);
							} else {
								L.d("not contain:" + onlineStateKey);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case JsonUtil.JSON_COMMAND_SYNCHRONOUS_DEVICE_SWITCH_STATE:
						parseDeviceIdentity(jsonObjcet, netInfo);
						if (jsonObjcet.toString().contains(switchStateKey)) {
							netInfo.getRemoteDevice()
									.setSwitchState(
											Integer.valueOf(jsonObjcet
													.getString(switchStateKey)));
						} else {
							L.d("not contain:" + switchStateKey);
						}
						break;
					case JsonUtil.JSON_COMMAND_SYNCHRONOUS_NOTIFICATION_DEVICE_FIRMWARE_CHANGED:
						parseDeviceIdentity(jsonObjcet, netInfo);
						if (jsonObjcet.toString().contains(firmwareVersionKey)) {
							netInfo.getRemoteDevice()
									.setCurrentFirmwareVersion(
											Integer.valueOf(jsonObjcet
													.getString(firmwareVersionKey)));
						} else {
							L.d("not contain:" + firmwareVersionKey);
						}
						break;
					case JsonUtil.JSON_COMMAND_SYNCHRONOUS_TIMING_FUNCTION_ADD:
						parseTimingFunction(jsonObjcet, netInfo);
						break;
					case JsonUtil.JSON_COMMAND_SYNCHRONOUS_TIMING_FUNCTION_MODIFY:
						parseTimingFunction(jsonObjcet, netInfo);
						break;
					case JsonUtil.JSON_COMMAND_SYNCHRONOUS_TIMING_FUNCTION_DELETE:
						// The deletion carries only the id. A TimingFunctionInfo is set even
						// without timer_id, with whatever default id a new one holds.
						TimingFunctionInfo timingFunctionInfo=new TimingFunctionInfo();
						if (jsonObjcet.toString().contains(timerIdKey)) {
							timingFunctionInfo.setId(Integer.valueOf(jsonObjcet
									.getString(timerIdKey)));
						}
						netInfo.setTimingFunctionInfo(timingFunctionInfo);
						break;
				}
			} else {
				L.d("not contain:" + notificationTypeKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on the command already read by decodeMessageJSON. The empty cases and unlisted
	 * commands leave only the command and result code set.
	 */
	private void parseResponseByCommand(JSONObject jsonObjcet,
			SendRemoteInfo netInfo) {
		switch (netInfo.getCommand()) {
		case JSON_COMMAND_LOGIN:
			parseAccountInfo(jsonObjcet, netInfo);
			// A login reply carries both the account data and the user's devices in one object.
			parseDeviceList(jsonObjcet, netInfo);
			break;
		case JSON_COMMAND_REGISTE:
			parseAccountInfo(jsonObjcet, netInfo);
			break;
		case JSON_COMMAND_ADD_DEVICE:
			parseDeviceList(jsonObjcet, netInfo);
			break;
		case JSON_COMMAND_GET_NEW_WIND_INFO:
			break;
		case JSON_COMMAND_GET_ALL_DEVICE:
			parseDeviceList(jsonObjcet, netInfo);
			break;
		case JSON_COMMAND_MODIFY_PASSWORD:
			break;
		case JSON_COMMAND_GET_GAS_CHECK_INFO:
			break;
		case JSON_COMMAND_GET_GAS_CHECK_HISTORY_INFO:
			break;
		case JSON_COMMAND_SET_GAS_CHECK_LED:
			break;
		case JSON_COMMAND_SET_GAS_CHECK_ALARM:
			break;
		case JSON_COMMAND_SET_GAS_CHECK_NAME:
			break;
		case JSON_COMMAND_DELETE_GAS_CHECK:
			break;
		case JSON_COMMAND_SET_NEW_WIND_POWER:
			break;
		case JSON_COMMAND_BIND_NEW_WIND_GAS_CHECK:
			break;
		case JSON_COMMAND_SET_NEW_WIND_NAME:
			break;
		case JSON_COMMAND_DELETE_NEW_WIND:
			break;
		case JSON_COMMAND_SEND_INFRARED:
			break;
		case JSON_COMMAND_GET_SOCKET_REAL_TIME_ELECTRICITY:
			try {
				parseDeviceIdentity(jsonObjcet, netInfo);
				// The readings are parsed with Float.valueOf, so "220.5" becomes 220.5f. Each
				// reading is optional.
				if (jsonObjcet.toString().contains(voltageKey)) {
					netInfo.getRemoteDevice()
							.setVolage(
									Float.valueOf(jsonObjcet
											.getString(voltageKey)));
				} else {
					L.d("not contain:" + voltageKey);
				}
				if (jsonObjcet.toString().contains(currentKey)) {
					netInfo.getRemoteDevice().setCurrent(
							Float.valueOf(jsonObjcet
									.getString(currentKey)));
				} else {
					L.d("not contain:" + currentKey);
				}
				if (jsonObjcet.toString().contains(powerKey)) {
					netInfo.getRemoteDevice()
							.setPower(
									Float.valueOf(jsonObjcet
											.getString(powerKey)));
				} else {
					L.d("not contain:" + powerKey);
				}
				if (jsonObjcet.toString().contains(electricityKey)) {
					netInfo.getRemoteDevice().setElectricity(
							Float.valueOf(jsonObjcet
									.getString(electricityKey)));
				} else {
					L.d("not contain:" + electricityKey);
				}
				if (jsonObjcet.toString().contains(switchStateKey)) {
					netInfo.getRemoteDevice().setSwitchState(
							Integer.valueOf(jsonObjcet
									.getString(switchStateKey)));
				} else {
					L.d("not contain:" + switchStateKey);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case JSON_COMMAND_GET_SOCKET_YEAR_ELECTRICITY:
		case JSON_COMMAND_GET_SOCKET_MONTH_ELECTRICITY:
		case JSON_COMMAND_GET_SOCKET_DAY_ELECTRICITY:
			// The identity comes first, so the periods stored by parseElectricityData can be tied
			// to the socket.
			parseDeviceIdentity(jsonObjcet, netInfo);
			parseElectricityData(jsonObjcet, netInfo);
			break;
		case JSON_COMMAND_SET_SOCKET_POWER:
			try {
				parseDeviceIdentity(jsonObjcet, netInfo);
				if (jsonObjcet.toString().contains(switchStateKey)) {
					netInfo.getRemoteDevice().setSwitchState(
							Integer.valueOf(jsonObjcet
									.getString(switchStateKey)));
				} else {
					L.d("not contain:" + switchStateKey);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case JSON_COMMAND_SET_SOCKET_NAME:
			try {
				parseDeviceIdentity(jsonObjcet, netInfo);
				if (jsonObjcet.toString().contains(deviceNameKey)) {
					byte[] bytes = Base64.decode(
							jsonObjcet.getString(deviceNameKey), Base64.DEFAULT);
					netInfo.getRemoteDevice()
							.setDeviceName(new String(bytes));

				} else {
					L.d("not contain:" + deviceNameKey);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case JSON_COMMAND_DELETE_SOCKET:
			parseDeviceIdentity(jsonObjcet, netInfo);
			break;
		case JSON_COMMAND_GET_ALL_TIMING_FUNCTION:
			parseTimingFunctionList(jsonObjcet, netInfo);
			break;
		case JSON_COMMAND_DELETE_TIMING_FUNCTION:
			// The reply's timer_id is stored only when present. Otherwise the timing function info
			// is left as it was.
			if (jsonObjcet.toString().contains(timerIdKey)) {
				TimingFunctionInfo timingFunctionInfo = new TimingFunctionInfo();
				try {
					timingFunctionInfo.setId(Integer.valueOf(jsonObjcet
							.getString(timerIdKey)));
					netInfo.setTimingFunctionInfo(timingFunctionInfo);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case JSON_COMMAND_ADD_TIMING_FUNCTION:
		case JSON_COMMAND_MODIFY_TIMING_FUNCTION:
			// Add and modify replies both echo the full timer object.
			parseTimingFunction(jsonObjcet, netInfo);
			break;
		case JSON_COMMAND_FIRMWARE_UPDATE:
			parseDeviceIdentity(jsonObjcet, netInfo);
			break;
		// Pushed sync messages use the same envelope, with the real type given in
		// notification_type.
		case JSON_COMMAND_SYNCHRONOUS_MESSAGE:
			parseNotification(jsonObjcet, netInfo);
			break;

		}
	}

	/**
	 * Turns one reply string into a new SendRemoteInfo. The command must be read before dispatch,
	 * because parseResponseByCommand switches on it. For malformed JSON text, the object is
	 * returned with nothing set. A NumberFormatException or index error from the parsers is not
	 * caught here and reaches the caller.
	 */
	public SendRemoteInfo decodeMessageJSON(String jsonString) {
		SendRemoteInfo netInfo = new SendRemoteInfo();
		JSONObject jsonOb;
		try {
			jsonOb = new JSONObject(jsonString);

			if (jsonOb.toString().contains(commandKey)) {
				// Stored from its string form, for example "2001". getCommand is later compared
				// with the int constants.
				netInfo.setCommand(jsonOb.getString(commandKey));
			} else {
				L.d("not contain:" + commandKey);
			}

			if (jsonOb.toString().contains(errorCodeKey)) {
				// A non-numeric error_code throws NumberFormatException, which is not caught by
				// the JSONException handler.
				netInfo.setResultCode(Integer.valueOf(jsonOb
						.getString(errorCodeKey)));
			} else {
				// A missing error code counts as success, 0.
				netInfo.setResultCode(0);
				L.d("not contain:" + errorCodeKey);
			}
			parseResponseByCommand(jsonOb, netInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return netInfo;
	}

	/**
	 * Returns the MD5 of the text's UTF-8 bytes as 32 lowercase hex characters. A null text throws
	 * NullPointerException.
	 */
	public static String md5(String text) {
		// 加密后的16进制字符串
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			byte[] byteArray = messageDigest.digest(text.getBytes("UTF-8"));
			StringBuilder md5StrBuff = new StringBuilder(byteArray.length * 2);
			for (byte b : byteArray) {
				// Integer.toHexString drops leading zeros, so this pad keeps two digits per byte.
				// For example, byte 0x05 gives "05" rather than "5", which keeps the result at 32
				// characters.
				if ((b & 0xff) < 0x10) {
					md5StrBuff.append("0");
				}
				md5StrBuff.append(Integer.toHexString(0xFF & b));
			}
			return md5StrBuff.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, so callers such as encodeMessageJSON
			// need no handler for them.
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}

}
