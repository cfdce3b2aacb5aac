/*
 * Carries a set of pricing values as strings, one private field per value with a matching getter
 * and setter and no logic, checks or defaults. Every field stays null until its setter is called,
 * and nothing here converts the text to numbers or times. Callers must parse the numeric fields,
 * starttime and endtime themselves and cope with missing or badly formed text.
 */
package cn.com.zaldano.bean;

public class PriceBean {
	private String carmode;
	private String chaoshidengdaifei;
	private String denghoufeidanweishijian;
	private String denghoufeishijiandanjia;
	/**
	 * Stored as raw text like starttime below; nothing here compares the two, so a pair whose end
	 * comes before its start is accepted as given.
	 */
	private String endtime;
	private String jiashoujiage;
	private String jichugonglishu;
	private String jichujiage;
	private String meichaochugonglishu;
	private String meichaochugonglishujiage;

	/**
	 * These three fields are declared apart from the others but behave the same way, with a plain
	 * getter and setter each.
	 */
	private String waitminute;
	private String tiji;
	private String starttime;

	/**
	 * The waitminute accessors come first, ahead of carmode, so method order here does not follow
	 * the field list; find members by name, not position.
	 */
	public String getWaitminute() {
		return waitminute;
	}

	public void setWaitminute(String waitminute) {
		this.waitminute = waitminute;
	}

	public String getCarmode() {
		return carmode;
	}

	public void setCarmode(String carmode) {
		this.carmode = carmode;
	}

	public String getChaoshidengdaifei() {
		return chaoshidengdaifei;
	}

	public void setChaoshidengdaifei(String chaoshidengdaifei) {
		this.chaoshidengdaifei = chaoshidengdaifei;
	}

	public String getDenghoufeidanweishijian() {
		return denghoufeidanweishijian;
	}

	public void setDenghoufeidanweishijian(String denghoufeidanweishijian) {
		this.denghoufeidanweishijian = denghoufeidanweishijian;
	}

	public String getDenghoufeishijiandanjia() {
		return denghoufeishijiandanjia;
	}

	public void setDenghoufeishijiandanjia(String denghoufeishijiandanjia) {
		this.denghoufeishijiandanjia = denghoufeishijiandanjia;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getJiashoujiage() {
		return jiashoujiage;
	}

	public void setJiashoujiage(String jiashoujiage) {
		this.jiashoujiage = jiashoujiage;
	}

	public String getJichugonglishu() {
		return jichugonglishu;
	}

	public void setJichugonglishu(String jichugonglishu) {
		this.jichugonglishu = jichugonglishu;
	}

	public String getJichujiage() {
		return jichujiage;
	}

	public void setJichujiage(String jichujiage) {
		this.jichujiage = jichujiage;
	}

	public String getMeichaochugonglishu() {
		return meichaochugonglishu;
	}

	public void setMeichaochugonglishu(String meichaochugonglishu) {
		this.meichaochugonglishu = meichaochugonglishu;
	}

	public String getMeichaochugonglishujiage() {
		return meichaochugonglishujiage;
	}

	public void setMeichaochugonglishujiage(String meichaochugonglishujiage) {
		this.meichaochugonglishujiage = meichaochugonglishujiage;
	}

	public String getTiji() {
		return tiji;
	}

	public void setTiji(String tiji) {
		this.tiji = tiji;
	}

	/**
	 * Returned exactly as it was set, with no format or range check.
	 */
	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

}
