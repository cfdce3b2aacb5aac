/*
 * Getters only, with no setters or constructor, so every String field stays null unless filled
 * reflectively.
 */
package cn.com.zaldano.bean;

/**
 * 人才库人员（HrList 的一行，由 Gson 填充）
 */
public class PersonBean {
	private String id;
	private String name;
	private String touxiang;// 头像文件名
	private String tianbiaoriqi;// 填表日期
	private String yingpingangwei;// 应聘岗位

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTouxiang() {
		return touxiang;
	}

	public String getTianbiaoriqi() {
		return tianbiaoriqi;
	}

	public String getYingpingangwei() {
		return yingpingangwei;
	}
}
