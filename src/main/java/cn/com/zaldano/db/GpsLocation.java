package cn.com.zaldano.db;

/**
 * 实际位置模型类，只是纯数据类
 */
public class GpsLocation {
	public double lat;//纬度
	public double lng;//经度
}
