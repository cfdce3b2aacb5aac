/*
 * One track point that Gson fills from JSON; the latitude, longitude and segment state are read
 * back only through the getters.
 */
package cn.com.zaldano.newActivity.bean;

/**
 * 轨迹点（由 Gson 填充）
 */
public class LatLngBean {
	private double latitude;
	private double longitude;
	private int state;// 轨迹分段状态

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getState() {
		return state;
	}
}
