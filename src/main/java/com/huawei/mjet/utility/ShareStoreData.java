/*
 * Reads and writes login data kept in shared storage through MPSharedUtils, using one lazily
 * created instance. Each cookie, key and user accessor first checks Commons.isInstalledW3 and,
 * when that is false, returns "" or null or does nothing. getShareUseOpenProxy alone skips that
 * check and reads MPShareStorage. Exceptions from the storage calls are logged with LogTools.w and
 * swallowed, so callers get the same empty default as for absent data. The getters walk the shared
 * client info down to its MPLoginUserInfo, and a null at either level also yields the default.
 */
package com.huawei.mjet.utility;

import android.content.Context;

import com.huawei.mjet.datastorage.MPShareStorage;
import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;
import com.huawei.mjet.login.share.MPSharedClientInfo;
import com.huawei.mjet.login.share.MPSharedUtils;

public class ShareStoreData {
    /**
     * Holds the single instance; stays null until the first getInstance call.
     */
    private static ShareStoreData shareData;

    
    /*
     * 作用：单例模式
     */
    synchronized public static ShareStoreData getInstance(){
    	// Being synchronized, concurrent first calls cannot each create their own instance.
    	if(shareData==null){
    		shareData = new ShareStoreData();
    	}
    	return shareData;
    }
    
    /**
     * Protected, so subclasses and code in this package can still construct instances besides the
     * shared one.
     */
    protected ShareStoreData(){
    }
    
    public String getShareSSOCookie(Context context){
        String cookie = "";
        if(!Commons.isInstalledW3(context) ){
            return cookie;
        }
        try {
            MPSharedClientInfo info = MPSharedUtils.getMeapSharedClientInfo(context);
            if( info != null){
                MPLoginUserInfo loginUserInfo = info.getLoginUserInfo();
                if(loginUserInfo != null){
                    cookie = loginUserInfo.getUserCookie();
                }
            }
            
        } catch (Exception e) {
            LogTools.w(e);
        }
        return cookie;
    }
    
    protected void clearShareSSOCookies(Context context){
        if( !Commons.isInstalledW3(context) ){
            return;
        }
        try {
			MPSharedUtils.clearCookie(context);
		} catch (Exception e) {
			LogTools.w(e);
		}
    }
    
    public void saveAsShareSSOCookies(Context context, String cookie){
        if( !Commons.isInstalledW3(context) ){
            return;
        }
        try {
			MPSharedUtils.saveCookie(context, cookie);
		} catch (Exception e) {
			LogTools.w(e);
		}
    }
    
    /**
     * Skips the isInstalledW3 check the other accessors make. It passes false as the default for
     * the "use_open_proxy" key, and also returns false when the read throws.
     */
    protected boolean getShareUseOpenProxy(Context context){
        boolean useOpenProxy = false; 
        try {
			useOpenProxy = MPShareStorage.read(context, "use_open_proxy", false);
		} catch (Exception e) {
			LogTools.w(e);
		}
        return useOpenProxy;
    }
    
    public String getShareAESKey(Context context){
        String aesKey = "";
        if(!Commons.isInstalledW3(context) ){
            return aesKey;
        }
        try {
            MPSharedClientInfo info = MPSharedUtils.getMeapSharedClientInfo(context);
            if( info != null){
                MPLoginUserInfo loginUserInfo = info.getLoginUserInfo();
                if(loginUserInfo != null){
                    aesKey = loginUserInfo.getUserAESKey();
                }
            }
            
        } catch (Exception e) {
            LogTools.w(e);
        }
        return aesKey;
    }
    
    protected void saveAsShareAESKey(Context context, String key){
        if(!Commons.isInstalledW3(context) ){
            return;
        }
        try {
			MPSharedUtils.saveAESKey(context, key);
		} catch (Exception e) {
			LogTools.w(e);
		}
    }
    
    /**
     * Read-modify-write: loads the stored client info, replaces only its login user info, then
     * saves the whole object back.
     */
    public void saveUserLoginInfoAsShared(Context context, MPLoginUserInfo userInfo){
        if(!Commons.isInstalledW3(context)){
            return;
        }
        try {
            MPSharedClientInfo info = MPSharedUtils.getMeapSharedClientInfo(context);
            // When no client info is stored yet or userInfo is null, nothing is written, so this
            // call never creates shared info from scratch.
            if( info != null && userInfo != null){
                info.setLoginUserInfo(userInfo);
                MPSharedUtils.saveMEAPSharedClientInfo(context, info);
            }
        } catch (Exception e) {
            LogTools.w(e);
        }
    }
    
    public String getSharedUserType(Context context){
        String userType = "";
        if(!Commons.isInstalledW3(context) ){
            return userType;
        }
        try {
            MPSharedClientInfo info = MPSharedUtils.getMeapSharedClientInfo(context);
            if( info != null){
                MPLoginUserInfo loginUserInfo = info.getLoginUserInfo();
                if(loginUserInfo != null){
                    userType = loginUserInfo.getUserType();
                }
            }
        } catch (Exception e) {
        	LogTools.w(e);
        }
        return userType;
    }
    
    public String getSharedUserName(Context context){
        String userName = "";
        if(!Commons.isInstalledW3(context) ){
            return userName;
        }
        try {
            MPSharedClientInfo info = MPSharedUtils.getMeapSharedClientInfo(context);
            if( info != null){
                MPLoginUserInfo loginUserInfo = info.getLoginUserInfo();
                if(loginUserInfo != null){
                    userName = loginUserInfo.getUserName();
                }
            }
        } catch (Exception e) {
        	LogTools.w(e);
        }
        return userName;
    }
    
    /**
     * Returns null in four cases: the isInstalledW3 check fails, no client info is stored, the
     * read throws, or the info holds no login user.
     */
    public MPLoginUserInfo getSharedUserLoginInfo(Context context){
        
        if( !Commons.isInstalledW3(context) ){
            return null;
        }
        try {
            MPSharedClientInfo info = MPSharedUtils.getMeapSharedClientInfo(context);
            if( info != null){
                return info.getLoginUserInfo();
            }
        } catch (Exception e) {
        	LogTools.w(e);
        }
        return null;
    }
}
