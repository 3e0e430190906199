/*
 * Login response that adds login flags and user, upgrade, expiry and error details to
 * MPHttpResult, and can be passed between components as a Parcelable. The public constructors fill
 * the upgrade, expiry and user info with empty objects, so those getters return non-null unless a
 * setter replaces them; loginErrorInfo starts as null. writeToParcel and the private Parcel
 * constructor must use the same order: both flags, headers, response code, text, JSON text, object
 * result, and then the four info objects. Null or unwritable values are written as placeholders
 * that the reader turns back into empty or null values.
 */
package com.huawei.mjet.login.multiform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MPLoginResult extends MPHttpResult implements Parcelable {
    private static final long serialVersionUID = 1L;

    private MPLoginUserInfo loginUserInfo;
    private boolean loginSuccuss = false;
    private boolean userNameOrPasswordError = false;
    private MPClientUpgradeInfo clientUpgradeInfo;
    private MPAccountExpiredInfo accountExpiredInfo;
    private MPLoginErrorInfo loginErrorInfo;

    public MPLoginResult() {
        super();
        setClientUpgradeInfo(new MPClientUpgradeInfo());
        setAccountExpiredInfo(new MPAccountExpiredInfo());
        setLoginUserInfo(new MPLoginUserInfo());
    }
    
    public MPLoginResult(MPHttpResult httpResult) {
    	this();
    	// Copies the given result's entries over the fresh defaults, while the login-specific
    	// fields keep their default values.
    	this.putAll(httpResult);
    }
    
    private MPLoginResult(Parcel parcel) {
		boolean[] arrayBoolean = new boolean[2];
		// Both flags travel as one two-element boolean array, in the order writeToParcel builds
		// it.
		parcel.readBooleanArray(arrayBoolean);
		this.loginSuccuss = arrayBoolean[0];
		this.userNameOrPasswordError = arrayBoolean[1];
		
		// readArray rebuilds the String[][] that writeToParcel wrote, and changeHeaders2Map then
		// runs on the "headers" entry.
		put("headers", parcel.readArray(String[].class.getClassLoader()));
		changeHeaders2Map();
		setResponseCode(parcel.readInt());
		setResult(parcel.readString());
		// The writer always sends a JSON string, "{}" when there is none. A parse failure is only
		// logged, and the JSON result is then not set.
		try {
			setJSONResult(new JSONObject(parcel.readString()));
		} catch (JSONException e) {
			LogTools.e(getClass().getSimpleName(), e);
		}
		Serializable serializableObject = parcel.readSerializable();
		// An empty HashMap is the placeholder for a null or non-serializable object result, so it
		// comes back as null. A genuine empty HashMap result also comes back as null.
		if(serializableObject instanceof HashMap<?, ?>) {
			if(((HashMap<?,?>) serializableObject).isEmpty()) {
				setObjectResult(null);
			} else {
				setObjectResult(serializableObject);
			}
		} else {
			setObjectResult(serializableObject);
		}
		// These casts rely on the writer's order of user, expiry, upgrade and error info. Any of
		// them written as null is read back as null.
		loginUserInfo = (MPLoginUserInfo) parcel.readSerializable();
		accountExpiredInfo = (MPAccountExpiredInfo) parcel.readSerializable();
		clientUpgradeInfo = (MPClientUpgradeInfo) parcel.readSerializable();
		loginErrorInfo = (MPLoginErrorInfo) parcel.readSerializable();
	}

	public void setLoginUserInfo(MPLoginUserInfo loginUserInfo) {
        this.loginUserInfo = loginUserInfo;
    }

    public MPLoginUserInfo getLoginUserInfo() {
        return this.loginUserInfo;
    }

    public void setLoginSuccuss(boolean loginSuccuss) {
        this.loginSuccuss = loginSuccuss;
    }

    public boolean isLoginSuccuss() {
        return this.loginSuccuss;
    }
    
    public boolean isNeedUpgradeClient() {
		// True only for NORMAL. A forced upgrade returns false here, and a null info object counts
		// as no upgrade.
		if ((this.clientUpgradeInfo == null)
				|| (this.clientUpgradeInfo.getUpgradeType() != MPClientUpgradeInfo.CLIENT_UPGRADE_TYPE_NORMAL)) {
			return false;
		}
		return true;
	}

	public boolean isNeedUpgradeClientByForce() {
		if ((this.clientUpgradeInfo == null)
				|| (this.clientUpgradeInfo.getUpgradeType() != MPClientUpgradeInfo.CLIENT_UPGRADE_TYPE_FORCE)) {
			return false;
		}
		return true;
	}

    public void setUserNameOrPasswordError(boolean userNameOrPasswordError) {
        this.userNameOrPasswordError = userNameOrPasswordError;
    }

    public boolean isUserNameOrPasswordError() {
        return this.userNameOrPasswordError;
    }

    public void setClientUpgradeInfo(MPClientUpgradeInfo clientUpgradeInfo) {
        this.clientUpgradeInfo = clientUpgradeInfo;
    }

    public MPClientUpgradeInfo getClientUpgradeInfo() {
        return this.clientUpgradeInfo;
    }

    public void setAccountExpiredInfo(MPAccountExpiredInfo accountExpiredInfo) {
        this.accountExpiredInfo = accountExpiredInfo;
    }

    public MPAccountExpiredInfo getAccountExpiredInfo() {
        return this.accountExpiredInfo;
    }

    public void setLoginErrorInfo(MPLoginErrorInfo loginErrorInfo) {
        this.loginErrorInfo = loginErrorInfo;
    }

    public MPLoginErrorInfo getLoginErrorInfo() {
        return this.loginErrorInfo;
    }

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBooleanArray(new boolean[] {loginSuccuss, userNameOrPasswordError});
		// A map of headers is converted before writing, which leaves this object's own "headers"
		// entry in array form after the call.
		if(get("headers") instanceof Map) {
			changeHeaders2Array();
		}
		String[][] headers = (String[][]) get("headers");
		dest.writeArray(headers);
		dest.writeInt(getResponseCode());
		// A null text result is written as "", so after a round trip it is an empty string, not
		// null.
		if(getResult() != null) {
			dest.writeString(getResult());
		} else {
			dest.writeString("");
		}
		if(getJSONResult() != null) {
			dest.writeString(getJSONResult().toString());
		} else {
			dest.writeString(new JSONObject().toString());
		}
		// Null or non-serializable object results are written as an empty HashMap, which the
		// reader turns back into null.
		if(getObjectResult() instanceof Serializable) {
			dest.writeSerializable((Serializable)getObjectResult());
		} else {
			dest.writeSerializable(new HashMap<String, Object>());
		}
		// Written even when null so the parcel constructor reads every slot in order
		dest.writeSerializable(loginUserInfo);
		dest.writeSerializable(accountExpiredInfo);
		dest.writeSerializable(clientUpgradeInfo);
		dest.writeSerializable(loginErrorInfo);
	}
	
	/**
	 * Android uses CREATOR to rebuild instances, and createFromParcel delegates to the private
	 * Parcel constructor.
	 */
	public static final Creator<MPLoginResult> CREATOR = new Creator<MPLoginResult>() {
		@Override
		public MPLoginResult createFromParcel(Parcel parcel) {
			return new MPLoginResult(parcel);
		}
		
		@Override
		public MPLoginResult[] newArray(int size) {
			return new MPLoginResult[size];
		}
	};
}
