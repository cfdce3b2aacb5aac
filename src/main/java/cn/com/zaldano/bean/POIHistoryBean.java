/*
 * Holder for a remembered place: a String id and name plus double coordinates, which read as 0.0
 * when never set.
 */
package cn.com.zaldano.bean;

/**
 * 历史地点
 */
public class POIHistoryBean {
	private String id;// 百度 uid
	private String name;
	private double lat;
	private double lng;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
