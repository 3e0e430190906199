/*
 * Serializable bundle of user name, password and MPLoginSetting for one login attempt. isValid
 * checks only that both strings are non-null and non-empty: password " " passes, userName ""
 * fails, and loginSetting is not checked.
 */
package com.huawei.mjet.login.multiform.model;

import java.io.Serializable;

public class MPLoginParams implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userName;
	private String password;
	private MPLoginSetting loginSetting;

	public MPLoginSetting getLoginSetting() {
		return loginSetting;
	}

	public void setLoginSetting(MPLoginSetting loginSetting) {
		this.loginSetting = loginSetting;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public MPLoginParams() {
	}

	public boolean isValid() {
		if (userName != null && password != null) {
			if (!"".equals(userName) && !"".equals(password)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the three values as given without checks, so it can build an instance that isValid
	 * rejects.
	 */
	public MPLoginParams(String userName, String password,
			MPLoginSetting loginSetting) {
		this();
		this.userName = userName;
		this.password = password;
		this.loginSetting = loginSetting;
	}

	public String toString() {
		return "MPLoginParams [userName=" + userName + ", password=" + password
				+ ", loginSetting=" + loginSetting + "]";
	}
}
