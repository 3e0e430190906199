/*
 * Shared string and number constants: preference keys, broadcast action names, status and type
 * codes for orders, duty and projects, and location timing values. The one method builds a
 * preference key for the current driver. CountryWrapper compares country names against the China
 * names defined here.
 */
package com.huawei.bocar_driver;

public class Constant {

    public static final String DES_KEY = "hwychwyc";


    /**
     * These action strings are matched exactly, so the misspelt "Refrush" is part of each value
     * and must stay as written.
     */
    public static final String REFRUSH_CURRENT = "com.huawei.bocar_driver.Refrush_current";
    public static final String REFRUSH_CACHE = "com.huawei.bocar_driver.Refrush_cache";
    public static final String OFFLINE_ORDER_REFRUSH = "com.huawei.bocar_driver.Refrush_Offline";

    /**
     * 地图类型
     */
    public static final String MAP = "map";

    /**
     * 文字转语音
     */
    public static final String TTS = "tts";

    /**
     * 是否为自动登录
     */
    public static final String AUTO_LOGIN = "auto_login";
    public static final String AUTO_PROJECT_LOGIN = "auto_project_login";

    /**
     * 手机号码存放位置
     */
    public static final String PHONE = "phone";

    /**
     * 头像存放的位置
     */
    public static final String PHOTO = "photo";

    /**
     * 姓名存放的位置
     */
    public static final String NAME = "name";

    public static final String interval = "50";

    /**
     * 语言存放的位置
     */
    public static final String LANGUAGE = "language";
    public static final String LOCAL_EN = "en";
    public static final String LOCAL_ZH = "zh";
    public static final String LOCAL = "local";


    /**
     * Order status codes are single letters, and each one differs from the others in this group
     * and from SYSTEM_CANCEL "Z" and ORDER_START_CANCEL "Y".
     */
    public static final String ORDER_STATUS_NEW = "N"; // 待调度
    public static final String ORDER_STATUS_ALLOTED = "A"; // 未出发
    public static final String ORDER_STATUS_START = "S"; // 行程开始
    public static final String ORDER_STATUS_FINISH = "F"; // 完成
    public static final String ORDER_STATUS_CANCEL = "C"; // 用户取消
    public static final String ORDER_STATUS_RESCIND = "R"; // 客户单方面取消
    public static final String ORDER_STATUS_TERMINATION = "T"; // 系统自动取消订单
    public static final String ORDER_STATUS_BACK = "B"; // 回程
    public static final String ORDER_STATUS_EVAL = "E"; // 已评价


    /**
     * The duty state is inverted: false means on duty and true means off duty, so a stored false
     * reads as working.
     */
    public static final boolean DUTY_STATE_ONDUTY = false; // 状态 下班为ture 上班为false
    public static final boolean DUTY_STATE_OFFDUTY = true; // 状态 下班为ture 上班为false
    public static final String DUTY_TYPE_ONDUTY = "O"; // 上班

    /**
     * "F" is also ORDER_STATUS_FINISH, so a duty type and an order status must never be compared
     * with each other.
     */
    public static final String DUTY_TYPE_OFFDUTY = "F"; // 下班


    /**
     * Order type codes are numeric strings and are compared as text, not parsed as numbers.
     */
    public static final String ORDER_TYPE_JIEJI = "1"; // 接机
    public static final String ORDER_TYPE_SONGJI = "2"; // 送机
    public static final String ORDER_TYPE_HIRE = "5"; // 包车
    public static final String ORDER_TYPE_BOOK = "0";// 预定

    // 包车 开始 结束 过程
    public static final String ORDER_HIRE_STATUS_START = "S"; // 包车--开始
    /**
     * Hire status "S" matches ORDER_STATUS_START, so the field a value came from decides its
     * meaning.
     */
    public static final String ORDER_HIRE_STATUS_END = "K"; // 包车--结束
    public static final String ORDER_START_CANCEL = "Y";// 行程没有开始 状态为取消。
    public static final String LOCATION_INTERVAL = "location_interval";
    /**
     * Both intervals are in milliseconds; 5000 ms is 5 seconds.
     */
    public static final int LOCATION_INTERVAL_NORMAL = 5000;//5s
    public static final int LOCATION_INTERVAL_ALLOT = 5000;//5s
    /**
     * 开始上报位置的界限值
     */
    public static final long USER_GPS_GET_TIMER_MILL = 5 * 1000L;//5s
    public static final long GPS_UPLOAD_TIMER_MILL = 5 * 1000L;//5s

    public static final String SYSTEM_CANCEL = "Z"; // 系统自动取消

    public final static String USE_LICENSE = "userlicense";// 协议是否阅读

    // 基站或者GPS获取到的地理信息
    public final static String ALLOT_MOMETER1 = "allot_mometer";

    public final static String ALLOT_CUR_ID1 = "allot_cur_id";

    public final static String WORK_NO = "work_no"; // SharedPreferences 存司机的工号；
    public final static String KEY_TOKEN = "mr_token";
    public final static String USER_NAME = "username";
    public final static String KEY_COUNTRY_CODE = "countryCode";

    public static final String PROJECT_LOGIN = "project_login";
    /**
     * Project status codes run from "0" for cancelled to "5" for finished.
     */
    public static final String PROJECT_NEW = "1";
    public static final String PROJECT_START = "2";
    public static final String PROJECT_STOP = "3";
    public static final String PROJECT_EVAL = "4";
    public static final String PROJECT_FINISH = "5";
    public static final String PROJECT_CANCEL = "0";

    // 上下班时间，上班：false; 下班:true;
    public static final String DUTY_STATE = "study_state";
    public static final String DUTY_ONDUTY_TIME = "duty_onduty_time";//上班时间
    public static final String DUTY_OFFDUTY_TIME = "duty_offduty_time";//下班时间
    /**
     * Default times are 24-hour HH:mm strings, here 08:00 for on duty and 18:00 for off duty.
     */
    public static final String DUTY_ONDUTY_TIME_DEFAULT = "08:00";//上班时间
    public static final String DUTY_OFFDUTY_TIME_DEFAULT = "18:00";//下班时间
    public static final String DUTY_TYPE = "duty_type";

    public static final String ORDER_ALARM_TYPE = "order_alarm_type";
    public static final String ORDER_ALARM_TYPE_START = "S";//开始行程
    public static final String ORDER_ALARM_TYPE_END = "E";//结束行程


    /**
     * CountryWrapper.isChina compares the Chinese name exactly but the English name ignoring case,
     * so "China" also matches.
     */
    public static final String COUNTRY_CHINA_CN = "中国";
    public static final String COUNTRY_CHINA_EN = "china";
    public static final String LOCAL_LANGUAGE_CHINA = "zh";
    public static final String LOCAL_COUNTRY_CHINA = "CN";

    public static final String TIP_VER = "6";

    public static final String GOOGLE_KEY = "google_key";

    public static final String FRIST_TIP = "first_tip";


    /**
     * 获取评价上报缓存的key
     *
     * @return key
     */
    public static String getEvalReportCacheName() {
        // The key is "evalreport_" plus the driver's username, so each driver gets a separate
        // cache; for example, driver1 gives "evalreport_driver1". If getDriver() returns null,
        // this call throws NullPointerException.
        return "evalreport_" + MyApplication.getInstance().getDriver().getUsername();
    }
}
