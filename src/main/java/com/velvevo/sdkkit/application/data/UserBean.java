/*
 * Carries the signed-in user's identity and session as string fields plus two GameServerBean
 * lists, all stored and returned unchanged by matching getters and setters.
 */
package com.velvevo.sdkkit.application.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user (BeanFactory key 100).
 */
public class UserBean {

	private String uid;
	/**
	 * Held as text exactly as set; nothing here checks or expires it.
	 */
	private String session;
	private String nickname;
	private String account;
	private String mark;
	private String roleaccount;
	private String status;
	/**
	 * Both lists start empty, so a fresh bean can be iterated without a null check; a setter swaps
	 * in the caller's list itself, and passing null there brings the null back.
	 */
	private List<GameServerBean> lastserver = new ArrayList<GameServerBean>();
	private List<GameServerBean> servers = new ArrayList<GameServerBean>();

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getRoleaccount() {
		return roleaccount;
	}

	public void setRoleaccount(String roleaccount) {
		this.roleaccount = roleaccount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the stored list, so adding to it changes this bean.
	 */
	public List<GameServerBean> getLastserver() {
		return lastserver;
	}

	public void setLastserver(List<GameServerBean> lastserver) {
		this.lastserver = lastserver;
	}

	public List<GameServerBean> getServers() {
		return servers;
	}

	public void setServers(List<GameServerBean> servers) {
		this.servers = servers;
	}
}
