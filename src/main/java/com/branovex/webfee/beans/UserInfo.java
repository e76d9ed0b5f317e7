/*
 * Holds one user's id, account, nickname, IMSI and phone number. The constructor sets every field,
 * and only the nickname can change afterwards.
 */
package com.branovex.webfee.beans;

/**
 * 用户信息
 */
public class UserInfo {

	/**
	 * Urls.getLogParams sends this as decimal text for LOGUSERID, and falls back to "0" when no
	 * user is stored.
	 */
	private int mUserId;
	private String mAccount;
	private String mNickname;
	private String mImsi;
	private String mPhoneNumber;

	public UserInfo(int userId, String account, String nickname, String imsi,
			String phoneNumber) {
		super();
		this.mUserId = userId;
		this.mAccount = account;
		this.mNickname = nickname;
		this.mImsi = imsi;
		this.mPhoneNumber = phoneNumber;
	}

	public int getUserID() {
		return mUserId;
	}

	public String getAccount() {
		return mAccount;
	}

	public String getNickname() {
		return mNickname;
	}

	public String getImsi() {
		return mImsi;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public void setNickname(String nickname) {
		this.mNickname = nickname;
	}
}
