/*
 * Holds the same four string fields as CmccMMProp, with desc in place of description. It has no
 * logic beyond getters and setters.
 */
package com.velvevo.sdkkit.application.data;

/**
 * One game item of the carrier's list.
 */
public class GameItemsBean {

	private String name;
	private String desc;
	private String price;
	private String consumeCode;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getConsumeCode() {
		return consumeCode;
	}

	public void setConsumeCode(String consumeCode) {
		this.consumeCode = consumeCode;
	}
}
