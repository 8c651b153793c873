/*
 * Carries one device's state as exchanged with the remote server: identity and name, switch, LED
 * and alarm states, aiq, type and state, a binding to another device id, a per-device result code,
 * electrical readings and firmware fields. Every value is a plain stored field with no checks
 * except setAiq. Lists of these travel in SendRemoteInfo.getDeviceInfo, and a single one in
 * getRemoteDevice.
 */
package rici.roplug.open.bll.bean;

public class RemoteDevice {
	private String deviceId;
	private String deviceName;
	private int ledState;
	private int alarmState;
	private int switchState;
	private int aiq;
	private int deviceType;
	private int deviceState;
	private String bindingDeviceId;
	private int bindingState;
	/**
	 * RemoteResultHandler replaces a message's arg1 with this result when an add-device reply
	 * holds exactly one device, so the activity sees that device's own outcome.
	 */
	private int result;
	private String data;//detail data
	/**
	 * The four electrical readings are floats stored as given, 0 until set.
	 */
	private float volage;
	private float current;
	private float power;
	private float electricity;

	/**
	 * Firmware fields are plain ints stored without checks. The four numbered version slots are
	 * set apart from currentFirmwareVersion and firmwareUpdateState.
	 */
	private int firmwareType;
	private String newPassword;
	private int currentFirmwareVersion;
	private int firmwareVersion1;
	private int firmwareVersion2;
	private int firmwareVersion3;
	private int firmwareVersion4;

	private int firmwareUpdateState;

	public String getNewPassword() {return newPassword;}
	public void setNewPassword(String newPassword) {this.newPassword = newPassword;}
	public int getFirmwareType() {return firmwareType;}
	public void setFirmwareType(int firmwareType) {this.firmwareType = firmwareType;}

	public int getFirmwareVersion3() {
		return firmwareVersion3;
	}

	public void setFirmwareVersion3(int firmwareVersion3) {
		this.firmwareVersion3 = firmwareVersion3;
	}

	public int getFirmwareVersion4() {
		return firmwareVersion4;
	}

	public void setFirmwareVersion4(int firmwareVersion4) {
		this.firmwareVersion4 = firmwareVersion4;
	}

	public int getFirmwareVersion1() {
		return firmwareVersion1;
	}

	public void setFirmwareVersion1(int firmwareVersion1) {
		this.firmwareVersion1 = firmwareVersion1;
	}

	public int getFirmwareVersion2() {
		return firmwareVersion2;
	}

	public void setFirmwareVersion2(int firmwareVersion2) {
		this.firmwareVersion2 = firmwareVersion2;
	}

	public int getSwitchState() {
		return switchState;
	}
	public void setSwitchState(int switchState) {
		this.switchState = switchState;
	}
	public int getLedState() {
		return ledState;
	}
	public void setLedState(int ledState) {
		this.ledState = ledState;
	}
	public int getAlarmState() {
		return alarmState;
	}
	public void setAlarmState(int alarmState) {
		this.alarmState = alarmState;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public int getAiq() {
		return aiq;
	}
	public void setAiq(int aiq) {
		// Clamps to 0..100 like AirQuality.setAirQuality: setAiq(120) stores 100 and setAiq(-3)
		// stores 0.
		this.aiq = Math.min(100,Math.max(0,aiq));
	}

	/**
	 * deviceState is a raw code; this class defines no values for it.
	 */
	public void setDeviceState(int deviceState) {
		this.deviceState = deviceState;
	}
	public int getDeviceState() {
		return deviceState;
	}
	public String getBindingDeviceId() {
		return bindingDeviceId;
	}
	public void setBindingDeviceId(String bindingDeviceId) {
		this.bindingDeviceId = bindingDeviceId;
	}
	public int getBindingState() {
		return bindingState;
	}
	public void setBindingState(int bindingState) {
		this.bindingState = bindingState;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getResult() {
		return result;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public float getVolage() {
		return volage;
	}
	public void setVolage(float volage) {
		this.volage = volage;
	}
	public float getCurrent() {
		return current;
	}
	public void setCurrent(float current) {
		this.current = current;
	}
	public float getPower() {
		return power;
	}
	public void setPower(float power) {
		this.power = power;
	}
	public float getElectricity() {
		return electricity;
	}
	public void setElectricity(float electricity) {
		this.electricity = electricity;
	}

	public int getCurrentFirmwareVersion() {
		return currentFirmwareVersion;
	}

	public void setCurrentFirmwareVersion(int currentFirmwareVersion) {
		this.currentFirmwareVersion = currentFirmwareVersion;
	}

	public int getFirmwareUpdateState() {
		return firmwareUpdateState;
	}

	public void setFirmwareUpdateState(int firmwareUpdateState) {
		this.firmwareUpdateState = firmwareUpdateState;
	}
}
