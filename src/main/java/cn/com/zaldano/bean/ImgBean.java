/*
 * String holder with id, title, content, shijian, shuoming and tupian fields, each with a plain
 * getter and setter and no validation.
 */
package cn.com.zaldano.bean;

/**
 * 选项/图片项
 */
public class ImgBean {
	private String id;
	private String title;
	private String content;
	private String shijian;
	private String shuoming;
	/**
	 * Stored exactly as given; nothing here checks or resolves the value.
	 */
	private String tupian;// 图片地址

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShijian() {
		return shijian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public String getShuoming() {
		return shuoming;
	}

	public void setShuoming(String shuoming) {
		this.shuoming = shuoming;
	}

	public String getTupian() {
		return tupian;
	}

	public void setTupian(String tupian) {
		this.tupian = tupian;
	}
}
