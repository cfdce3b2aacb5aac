/*
 * Holds one driver's plate number, name, phone and position as plain strings, set and read only
 * through its getters and setters. Latitude and longitude are kept as text, so a caller that needs
 * numbers must parse them and handle null or malformed values.
 */
package cn.com.zaldano.bean;

/**
 * 司机信息
 */
public class DriverBean {
	private String CarNumber; // 车牌号
	private String Driver_Name;// 司机
	private String Driver_Phone;// 司机电话
	private String Latitude;// 纬度
	private String Longitude;// 经度
	public String getCarNumber() {
		return CarNumber;
	}
	public void setCarNumber(String carNumber) {
		CarNumber = carNumber;
	}
	public String getDriver_Name() {
		return Driver_Name;
	}
	public void setDriver_Name(String driver_Name) {
		Driver_Name = driver_Name;
	}
	public String getDriver_Phone() {
		return Driver_Phone;
	}
	public void setDriver_Phone(String driver_Phone) {
		Driver_Phone = driver_Phone;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	
 
}
