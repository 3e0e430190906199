/*
 * Serializable holder for the client-upgrade part of a login response: the upgrade type, message
 * text, a checksum flag and value, and the latest version name and code. MPLoginResult reads only
 * upgradeType to choose between a normal and a forced upgrade.
 */
package com.huawei.mjet.login.multiform.model;

import java.io.Serializable;

public class MPClientUpgradeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * isNeedUpgradeClient matches NORMAL (1) and isNeedUpgradeClientByForce matches FORCE (2), so
	 * 0 or any other value means neither.
	 */
	public static final int CLIENT_UPGRADE_TYPE_NONE = 0;

	public static final int CLIENT_UPGRADE_TYPE_NORMAL = 1;

	public static final int CLIENT_UPGRADE_TYPE_FORCE = 2;

	/**
	 * Starts as CLIENT_UPGRADE_TYPE_NONE. setUpgradeType stores any int without checking it
	 * against these constants.
	 */
	private int upgradeType = 0;
	private String upgradeInfo = null;
	private boolean needCheckValid = false;
	private String clientMD5 = null;
	
	private String latestVersion;
	private String latestVersionCode;

	public void setUpgradeType(int upgradeType) {
		this.upgradeType = upgradeType;
	}

	public int getUpgradeType() {
		return this.upgradeType;
	}

	public void setUpgradeInfo(String upgradeInfo) {
		this.upgradeInfo = upgradeInfo;
	}

	public String getUpgradeInfo() {
		return this.upgradeInfo;
	}

	public void setNeedCheckValid(boolean needCheckValid) {
		this.needCheckValid = needCheckValid;
	}

	public boolean isNeedCheckValid() {
		return this.needCheckValid;
	}

	public void setClientMD5(String clientMD5) {
		this.clientMD5 = clientMD5;
	}

	public String getClientMD5() {
		return this.clientMD5;
	}

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestVersionCode() {
        return latestVersionCode;
    }

    public void setLatestVersionCode(String latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }
}
