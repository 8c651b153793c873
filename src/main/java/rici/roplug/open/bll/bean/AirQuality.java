/*
 * Holds one air reading for a device: MAC address, time stamp string, buzzer and aperture flags,
 * and integer air quality, oxygen and flammable gas levels. Only the air quality setter checks its
 * input.
 */
package rici.roplug.open.bll.bean;

public class AirQuality {
	private String macAddress;
	private String dateTime;
	private boolean buzzer;//蜂鸣器
	private boolean aperture;//口
	private int airQuality;//空气质量
	private int o2;//氧气浓度
	private int flammableGas;//可燃气体浓度

	
	public AirQuality() {
		
	}


	public AirQuality(String macAddress, int airQuality) {
		this.macAddress = macAddress;
		this.airQuality = airQuality;
	}

	public boolean isBuzzer() {
		return buzzer;
	}

	public void setBuzzer(boolean buzzer) {
		this.buzzer = buzzer;
	}

	public boolean isAperture() {
		return aperture;
	}

	public void setAperture(boolean aperture) {
		this.aperture = aperture;
	}

	public int getAirQuality() {
		return airQuality;
	}

	public void setAirQuality(int airQuality) {
		// Clamps to 0..100, so -5 becomes 0 and 130 becomes 100. The constructors store airQuality
		// unclamped, so new AirQuality(mac, 130) keeps 130.
		this.airQuality = Math.min(100,Math.max(0,airQuality));
	}

	public int getO2() {
		return o2;
	}

	public void setO2(int o2) {
		this.o2 = o2;
	}

	public int getFlammableGas() {
		return flammableGas;
	}

	public void setFlammableGas(int flammableGas) {
		this.flammableGas = flammableGas;
	}

	/**
	 * The constructors without a MAC leave macAddress and dateTime null, and o2 and flammableGas
	 * default to 0 when not passed.
	 */
	public AirQuality(int airQuality, boolean buzzer, boolean aperture) {
		this.airQuality = airQuality;
		this.buzzer = buzzer;
		this.aperture = aperture;
	}

	public AirQuality(int airQuality, int o2, boolean buzzer, boolean aperture) {
		this.airQuality = airQuality;
		this.buzzer = buzzer;
		this.aperture = aperture;
		this.o2 = o2;
	}

	public AirQuality(int airQuality, int o2, int flammableGas, boolean buzzer, boolean aperture) {
		this.airQuality = airQuality;
		this.buzzer = buzzer;
		this.aperture = aperture;
		this.o2 = o2;
		this.flammableGas = flammableGas;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
