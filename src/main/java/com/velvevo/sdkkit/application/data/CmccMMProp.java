/*
 * A holder for an item's name, description, price and consume code, all kept as strings.
 */
package com.velvevo.sdkkit.application.data;

/**
 * One item sold through the carrier's billing.
 */
public class CmccMMProp {

	private String name;
	private String description;
	/**
	 * Kept as text, so a caller that needs a number has to parse it, and must decide what to do
	 * with null or non-numeric values.
	 */
	private String price;
	private String consumeCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
