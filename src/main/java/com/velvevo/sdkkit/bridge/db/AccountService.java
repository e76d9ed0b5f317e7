/*
 * Thin wrapper that forwards each account call to one AccountDao built from the same Context,
 * adding no checks of its own.
 */
package com.velvevo.sdkkit.bridge.db;

import android.content.Context;

public class AccountService {
	private AccountDao accDao;
	private Context context;

	/**
	 * 初始化AccountService
	 * 
	 * @param context
	 */
	public AccountService(Context context) {
		this.context = context;
		accDao = new AccountDao(context);
	}

	/**
	 * 保存帐号
	 */
	public void addContact(String acc, String psw) {
		accDao.save(acc, psw);
	}

	/**
	 * 删除帐号
	 */
	public void delContact(String acc) {
		accDao.delete(acc);
	}

	/**
	 * 更新帐号
	 */
	public void updateContact(String acc, String psw) {
		accDao.update(acc, psw);
	}

	/**
	 * 查找帐号密码
	 */
	public String findPswByUid(String uid) {
		// The uid is looked up as the gw_acc value, so it must equal the name passed to
		// addContact.
		return accDao.find(uid);
	}

}
