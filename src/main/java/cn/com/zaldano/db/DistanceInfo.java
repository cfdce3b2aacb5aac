/*
 * Holder for one mileage sample: a float distance plus a longitude and latitude, all zero until
 * set.
 */
package cn.com.zaldano.db;

/**
 * 里程记录（test_info 的一行）
 */
public class DistanceInfo {
	private float distance;// 累计里程（米）
	private double longitude;
	private double latitude;

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
