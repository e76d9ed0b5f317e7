package com.velvevo.sdkkit.application.data;

/**
 * A country a recharge can come from.
 */
public class CountryBean {

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
