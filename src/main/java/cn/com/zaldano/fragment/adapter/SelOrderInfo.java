/*
 * One order row that Gson fills from the server's JSON by matching these field names to the JSON
 * keys; callers read the values through getters, and the class has no setters.
 */
package cn.com.zaldano.fragment.adapter;

/**
 * 可抢订单（QiangDanList 的一行，由 Gson 填充）
 */
public class SelOrderInfo {
	private String order_id;
	private String order_number;
	private String order_type;
	private String order_time;
	private String startaddress;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_number() {
		return order_number;
	}

	public String getOrder_type() {
		return order_type;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getStartaddress() {
		return startaddress;
	}
}
