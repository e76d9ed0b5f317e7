/*
 * Carries three strings, sfrom, platform and content, built either from separate values or from a
 * map with those keys.
 */
package com.velvevo.sdkkit.application.data;

import java.util.HashMap;

public class ThirdLoginingBean {
	/**
	 * These empty-string defaults are always overwritten by either constructor, so they do not
	 * prevent null values.
	 */
	private String sfrom = "";
	private String platform = "";
	private String content = "";

	public ThirdLoginingBean(String sfrom, String platform, String content) {
		this.sfrom = sfrom;
		this.platform = platform;
		this.content = content;
	}

	/**
	 * HashMap.get returns null for an absent key, so a map lacking any of the three keys leaves
	 * that field null.
	 */
	public ThirdLoginingBean(HashMap<String, String> m) {
		this.sfrom = m.get("sfrom");
		this.platform = m.get("platform");
		this.content = m.get("content");
	}

	public String getSfrom() {
		return sfrom;
	}

	public void setSfrom(String sfrom) {
		this.sfrom = sfrom;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "ThirdLoginingBean [sfrom=" + sfrom + ", platform=" + platform
				+ ", content=" + content + "]";
	}
}
