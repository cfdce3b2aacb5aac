/*
 * Plain holder for one voucher row; every field, amounts and the expiry flag included, is kept as
 * an unparsed String. Only id, zhekoutype, maxMoney and zuigaodikou have getters; the other four
 * fields are set-only.
 */
package cn.com.zaldano.bean;

/**
 * 代金券（NewClientVoucher 的一行）
 */
public class CoupBean {
	private String id;// voucher_id
	private String zhekoutype;// 折扣类型
	private String isguoqi;// 是否过期
	private String time;// 有效期至
	/**
	 * Kept as received text, so numeric parsing and formatting happen wherever it is read.
	 */
	private String maxMoney;// 代金券金额
	private String type;// 订单类型
	private String zuigaodikou;// 最高抵扣
	private String zhekoutiaojian;// 折扣条件

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getZhekoutype() {
		return zhekoutype;
	}

	public void setZhekoutype(String zhekoutype) {
		this.zhekoutype = zhekoutype;
	}

	public void setIsguoqi(String isguoqi) {
		this.isguoqi = isguoqi;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMaxMoney() {
		return maxMoney;
	}

	public void setMaxMoney(String maxMoney) {
		this.maxMoney = maxMoney;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getZuigaodikou() {
		return zuigaodikou;
	}

	public void setZuigaodikou(String zuigaodikou) {
		this.zuigaodikou = zuigaodikou;
	}

	public void setZhekoutiaojian(String zhekoutiaojian) {
		this.zhekoutiaojian = zhekoutiaojian;
	}
}
