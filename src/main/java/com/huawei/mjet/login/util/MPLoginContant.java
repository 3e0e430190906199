/*
 * Holds the string keys this login code shares for preference files, cached credentials,
 * login-result JSON fields, upgrade reminders and the offline-login flag. It also holds one
 * non-final field, RUNNING_ACTIVITY_NUM, an int counter that starts at 0 and any class can change.
 * Because the keys are compile-time constants, every reader and writer of the same entry spells it
 * the same way.
 */
package com.huawei.mjet.login.util;

/**
 * 常量类 
 * 
 */
public class MPLoginContant
{
    
    /**rsa公钥 加密密码用*/
    public static final String PUBLIC_RSA_KEY = "RSA_PUBLIC_KEY";
    
    /**
     * 登录返回content中公钥
     */
    public static final String LOGIN_RESULT_PUBLIC_KEY = "dynamicPublicRSAKey";
    
    
    public static final String SSO_COOKIE = "sso_cookie";
    
    /**
     * mjetPreferences文件key
     */
    public static final String MJET_PREFERENCES = "mjet_preferences";
    
    /**
     * 默认免登陆
     */
    public static final String AUTO_LOGIN = "auto_login";
    
    /**
     * 用户name缓存key值
     */
    public static final String CACHE_USERNAME_KEY = "user_name";

    /**
     * 密码缓存(密文)
     */
    public static final String CACHE_ENCRYPT_PASSWORD = "login_password";

    /**
     * 密码缓存key值
     */
    public static final String CACHE_PWD_KEY = "user_password";
    /**
     * USER_NAME and USER_PWD have the same values as CACHE_USERNAME_KEY and CACHE_PWD_KEY, so in
     * one store both names read and write the same entry.
     */
    public static final String USER_NAME = "user_name";
    public static final String USER_PWD = "user_password";
    
    /**
     * This key is separate from both the ciphertext key "login_password" and the "user_password"
     * key, so its value is kept apart from the password.
     */
    public static final String CACHE_PASSWORD_RSA_LENGTH = "login_password_length";
    
    /**
     * 密码 AES 
     */
    public static final String AES_KEY_SHAREDPROFERENCES_NAME = "AES_KEY_SAVE";
    
    public static final String CURRENT_LOGIN_USER = "current_login_user";
    
    /**
     * 第一次登陆标识
     */
    public static final String SAVE_NAME_PASSWORD = "first_login_flag";
    
    /**
     * Activity 栈运行计数,判断是否该退出插件,不能只是退出window 需要退出activity队列
     * 只能初始化一次 默认为0
     */
    public static int RUNNING_ACTIVITY_NUM = 0;
    
   
    
    /**
     * 版本更新缓存key值
     */
    public static final String UPGRADE_CACHE_IDENTIFIER = "loginActivity_update_time";

    /**
     * 新版本存在时缓存的key，唯一标识
     */
    public static final String REMIND_VERSION = "remind_version";

    /**
     * 安装标识
     */
    public static final String REMIND_INSTALLATION = "remind_installation";

    /**
     * 时间
     */
    public static final String REMIND_TIME = "remind_time";

    /**
     * 用户类型
     */
    public static final String LOGIN_RESULT_USER_TYPE = "userType";

    /**
     * 中文名称
     */
    public static final String LOGIN_RESULT_USER_NAME_ZH = "userNameZH";

    /**
     * 英文名称
     */
    public static final String LOGIN_RESULT_USER_NAME_EN = "userNameEN";

    /**
     * userCN
     */
    public static final String LOGIN_RESULT_USER_CN = "userCN";

    /**
     * 用户所管辖范围
     */
    public static final String LOGIN_RESULT_USER_SCOPE = "userScope";

    
    /**
     * 版本信息返回是否支持离线登录标志
     */
    public static final String SUPORT_OFFLINE_FLAG_KEY = "support_offline_login";
}
