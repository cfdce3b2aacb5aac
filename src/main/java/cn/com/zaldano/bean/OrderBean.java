/*
 * Mutable String holder for one order as parsed from the server, filled field by field through
 * setters and read by OrderFragment. Every value, coordinates and money included, stays an
 * unparsed String, so state codes are compared with equals and numbers are converted by the
 * reader. iscancel has a setter but no getter.
 */
package cn.com.zaldano.bean;

/**
 * 订单
 */
public class OrderBean {
	private String order_id;
	private String order_number;// 订单编号
	private String type;// 订单类型
	/**
	 * OrderFragment compares this with equals against "0", "2" and "3", so it must be non-null
	 * whenever a row button can be pressed.
	 */
	private String state;// 订单状态
	private String date;// 下单时间
	private String time;// 用时（分钟）
	private String money;// 金额
	private String baoxianfee;// 客户保险
	private String ispingjia;// 是否已评价
	private String iscancel;// 是否取消
	private String qd;// 起点
	/**
	 * Holds whatever the filler puts in; OrderFragment stores the zhifutype field here.
	 */
	private String zd;// 终点 / 支付方式
	/**
	 * OrderFragment fills lat from weidu and lng from jingdu, separately from the address strings.
	 */
	private String lat;// 起点纬度
	private String lng;// 起点经度
	private String startAddress;
	private String endAddress;
	private String deliverPhone;// 发货人电话
	private String receiverPhone;// 收货人电话
	private String remark;// 备注
	/**
	 * OrderFragment splits this on commas, then spaces, and dials the last token of the first
	 * entry.
	 */
	private String sameOrder;// 同单订单
	private String client_id;
	private String client_name;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getBaoxianfee() {
		return baoxianfee;
	}

	public void setBaoxianfee(String baoxianfee) {
		this.baoxianfee = baoxianfee;
	}

	public String getIspingjia() {
		return ispingjia;
	}

	public void setIspingjia(String ispingjia) {
		this.ispingjia = ispingjia;
	}

	public void setIscancel(String iscancel) {
		this.iscancel = iscancel;
	}

	public String getQd() {
		return qd;
	}

	public void setQd(String qd) {
		this.qd = qd;
	}

	public String getZd() {
		return zd;
	}

	public void setZd(String zd) {
		this.zd = zd;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getDeliverPhone() {
		return deliverPhone;
	}

	public void setDeliverPhone(String deliverPhone) {
		this.deliverPhone = deliverPhone;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSameOrder() {
		return sameOrder;
	}

	public void setSameOrder(String sameOrder) {
		this.sameOrder = sameOrder;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getClient_name() {
		return client_name;
	}

	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}
}
