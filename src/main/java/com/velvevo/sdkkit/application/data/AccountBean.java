package com.velvevo.sdkkit.application.data;

/**
 * One remembered account. type: "-1" other account, "0" guest, "1" mail, "2" mobile, "3" sina, "4" tencent, "5" user name.
 */
public class AccountBean {

	private String account;
	private String nickName;
	private String type;
	private String uid;
	private String password;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** The account, or the nickname when there is no account. */
	public String getShowName() {
		return account == null || account.length() == 0 ? nickName : account;
	}
}
