/*
 * Holds the state of one driving service order with no logic of its own: elapsed wait and drive
 * time, distance, the running fare, order and service ids, and the pricing inputs and separate
 * money parts. Every member is a plain getter or setter, so values are neither checked nor derived
 * here, and any unset number reads as zero.
 */
package cn.com.zaldano.db;

/**
 * 代驾信息数据模型
 */
public class DJInfo {


	/**
	 * 当前行驶等待时间
	 */
	private long waittime;
	/**
	 * 当前行驶时间
	 */
	private long driveTime;
	/**
	 * 当前行驶里程
	 */
	private float driveDistance;
	/**
	 * 当前行驶费用
	 */
	private float currentMoney;
	/**
	 * 订单号
	 */
	private String orderid;
	/**
	 * 服务id
	 */
	private int serviceId;
	/**
	 * type and djtype are two independent ints, and nothing here ties one to the other.
	 */
	private int type;
	/**
	 * The pricing inputs below are stored as given, and no method here uses them to compute
	 * currentMoney or any other field.
	 */
	private float jichugonglishu;
	private float jichujiage;
	private float meichaochugonglishu;
	private float meichaochugonglishujiage;
	private float waitminite;//等待时间 单位分钟
	private float chaoshidengdaifei;
	private float denghoufeidanweishijian;
	private float denghoufeishijiandanjia;
	private int djtype;
	private float baoxianfee;
	public float getBaoxianfee() {
		return baoxianfee;
	}
	public int getDjtype() {
		return djtype;
	}
	public void setDjtype(int djtype) {
		this.djtype = djtype;
	}
	public void setBaoxianfee(float baoxianfee) {
		this.baoxianfee = baoxianfee;
	}
	/**
	 * waitmoney and djmoney are kept apart from currentMoney and baoxianfee, so a caller that
	 * changes one must update any total itself.
	 */
	private float waitmoney;
	private float djmoney;
	public float getWaitmoney() {
		return waitmoney;
	}
	public void setWaitmoney(float waitmoney) {
		this.waitmoney = waitmoney;
	}
	public float getDjmoney() {
		return djmoney;
	}
	public void setDjmoney(float djmoney) {
		this.djmoney = djmoney;
	}
	public float getJichugonglishu() {
		return jichugonglishu;
	}
	public void setJichugonglishu(float jichugonglishu) {
		this.jichugonglishu = jichugonglishu;
	}
	public float getJichujiage() {
		return jichujiage;
	}
	public void setJichujiage(float jichujiage) {
		this.jichujiage = jichujiage;
	}
	public float getMeichaochugonglishu() {
		return meichaochugonglishu;
	}
	public void setMeichaochugonglishu(float meichaochugonglishu) {
		this.meichaochugonglishu = meichaochugonglishu;
	}
	public float getMeichaochugonglishujiage() {
		return meichaochugonglishujiage;
	}
	public void setMeichaochugonglishujiage(float meichaochugonglishujiage) {
		this.meichaochugonglishujiage = meichaochugonglishujiage;
	}
	public float getWaitminite() {
		return waitminite;
	}
	public void setWaitminite(float waitminite) {
		this.waitminite = waitminite;
	}
	public float getChaoshidengdaifei() {
		return chaoshidengdaifei;
	}
	public void setChaoshidengdaifei(float chaoshidengdaifei) {
		this.chaoshidengdaifei = chaoshidengdaifei;
	}
	public float getDenghoufeishijiandanjia() {
		return denghoufeishijiandanjia;
	}
	public void setDenghoufeishijiandanjia(float denghoufeishijiandanjia) {
		this.denghoufeishijiandanjia = denghoufeishijiandanjia;
	}
	public float getDenghoufeidanweishijian() {
		return denghoufeidanweishijian;
	}
	public void setDenghoufeidanweishijian(float denghoufeidanweishijian) {
		this.denghoufeidanweishijian = denghoufeidanweishijian;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * orderid stays null until setOrderid is called, and a null or empty id is accepted unchanged.
	 */
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	/**
	 * waittime and driveTime are longs while driveDistance is a float, so elapsed times carry no
	 * fractional part here.
	 */
	public long getWaittime() {
		return waittime;
	}
	public void setWaittime(long waittime) {
		this.waittime = waittime;
	}
	public long getDriveTime() {
		return driveTime;
	}
	public void setDriveTime(long driveTime) {
		this.driveTime = driveTime;
	}
	public float getDriveDistance() {
		return driveDistance;
	}
	public void setDriveDistance(float driveDistance) {
		this.driveDistance = driveDistance;
	}
	public float getCurrentMoney() {
		return currentMoney;
	}
	public void setCurrentMoney(float currentMoney) {
		this.currentMoney = currentMoney;
	}
	/**
	 * serviceId defaults to 0 until set, and callers cannot tell that apart from an explicit 0.
	 */
	public int getServiceId() {
		return serviceId;
	}
	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	
}
