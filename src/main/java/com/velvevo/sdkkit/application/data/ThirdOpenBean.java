/*
 * Carries one third-party sign-in entry as five plain string fields, each stored and returned
 * unchanged by a matching getter and setter.
 */
package com.velvevo.sdkkit.application.data;

/**
 * One third-party sign-in the server offers.
 */
public class ThirdOpenBean {

	private String id;
	private String name;
	private String desc;
	/**
	 * Stored as given; this class neither checks nor opens the link.
	 */
	private String link;
	private String img;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
