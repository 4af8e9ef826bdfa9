/*
 * Holds a signed-in account: user id, token, nickname, login name, login type, avatar image path
 * and an optional invite code. Both constructors set fields directly, and one of them leaves the
 * invite code null. Setters replace single values afterward, and toString builds a bracketed
 * summary of six of the seven fields.
 */
package com.telroro.LeListening.gson.common;

public class LoginAccountInfo {

	private String uid;
	private String token;
	private String nickname;
	private String userLogin;
	private String loginType;
	private String head_img_path;
	private String inviteCode;
	
	
	
	/**
	 * Takes no invite code, so inviteCode stays null until setInviteCode is called.
	 */
	public LoginAccountInfo(String uid, String token, String nickname,
			String userLogin, String loginType, String head_img_path) {
		super();
		this.uid = uid;
		this.token = token;
		this.nickname = nickname;
		this.userLogin = userLogin;
		this.loginType = loginType;
		this.head_img_path = head_img_path;
	}
	
	public LoginAccountInfo(String uid, String token, String nickname,
			String userLogin, String loginType, String head_img_path, String inviteCode) {
		super();
		this.uid = uid;
		this.token = token;
		this.nickname = nickname;
		this.userLogin = userLogin;
		this.loginType = loginType;
		this.head_img_path = head_img_path;
		this.inviteCode = inviteCode;
	}

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserLogin() {
		return userLogin;
	}
	public void setUserLogin(String userLogin) {
		this.userLogin = userLogin;
	}
	public String getLoginType() {
		return loginType;
	}
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
	public String getHead_img_path() {
		return head_img_path;
	}
	public void setHead_img_path(String head_img_path) {
		this.head_img_path = head_img_path;
	}
	
	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	/**
	 * inviteCode is left out of the text, while the token is printed as stored, so this string
	 * carries the token wherever it is logged or shown.
	 */
	@Override
	public String toString() {
		return "LoginAccountInfo [uid=" + uid + ", token=" + token
				+ ", nickname=" + nickname + ", userLogin=" + userLogin
				+ ", loginType=" + loginType + ", head_img_path="
				+ head_img_path + "]";
	}
}
