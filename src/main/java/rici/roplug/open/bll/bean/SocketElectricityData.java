/*
 * Holds a date string and an electricity value rounded half-up to two decimals, in the constructor
 * and in setElectricity alike, so 3.14159f is stored as 3.14. The default constructor leaves date
 * null and electricity 0.
 */
package rici.roplug.open.bll.bean;

import java.math.BigDecimal;

public class SocketElectricityData {

	private String date;
	private float electricity;
	
	public SocketElectricityData() {
	
	}
	
	public SocketElectricityData(String date, float electricity) {
		this.date = date;
		this.electricity = new BigDecimal(electricity).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public float getElectricity() {
		return electricity;
	}
	public void setElectricity(float electricity) {
		this.electricity = new BigDecimal(electricity).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
}
