/*
 * A data holder for one banner entry, with a numeric id and six string fields. Each field has only
 * a plain getter and setter, with no checks.
 */
package com.velvevo.sdkkit.application.data;

/**
 * The game's banner.
 */
public class BannerBean {

	/**
	 * Defaults to 0, and each string field below defaults to null, until the setters fill them.
	 */
	private int id;
	private String pic;
	private String hpic;
	private String vpic;
	private String link;
	private String chain;
	private String aid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getHpic() {
		return hpic;
	}

	public void setHpic(String hpic) {
		this.hpic = hpic;
	}

	public String getVpic() {
		return vpic;
	}

	public void setVpic(String vpic) {
		this.vpic = vpic;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getChain() {
		return chain;
	}

	public void setChain(String chain) {
		this.chain = chain;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}
}
