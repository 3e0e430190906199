/*
 * Holds the client's shared constants and no logic. They cover Android intent action and extra
 * keys, server servlet paths, per-environment document service and proxy addresses, preference and
 * notification keys with English fallback text, and request field names. Other code reads them
 * directly, and no call order applies. Most are static final String or int compile-time constants,
 * which the compiler copies into every referencing class, so changing one needs those classes
 * recompiled. A few are plain static fields that any code may reassign at runtime, changing the
 * value for every later reader in the process.
 */
package com.huawei.mjet.utility;

/**
 * 常量类
 * 
 */
public class Contant {

    /**
     * Same value as the platform's Intent.ACTION_VIEW string, so an intent built with it is
     * dispatched as a standard view action.
     */
    public static final String FIRE_W3M_ACTION = "android.intent.action.VIEW";

    /**
     * The FIRE_W3M_*_KEY strings are extra names, while the FIRE_W3M_TARGET_* strings below are
     * values, so a key and a value can't be swapped without both sides disagreeing.
     */
    public static final String FIRE_W3M_APPURI_KEY = "url";

    public static final String FIRE_W3M_TARGET_KEY = "target";

    public static final String FIRE_W3M_KEY_LOGINOPTIONS = "loginOptions";

    /**
     * Target values are matched as exact, case-sensitive strings, so sender and receiver must use
     * identical spelling.
     */
    public static final String FIRE_W3M_TARGET_FIRE_INTERNAL_APP = "fireInternalApp";

    public static final String FIRE_W3M_TARGET_BACKW3 = "backw3";

    public static final String FIRE_W3M_TARGET_LOGIN = "loginw3";

    /**
     * 版本名称
     */
    public static final String VERSION_NAME = "client";

    /**
     * UUID名称
     */
    public static final String UUID_NAME = "uuid";

    /**
     * 升级地址URL
     */
    public static final String UPGRADE_URL_LOGIN = "/m/Service/VersionServlet";

    /**
     * Each LOGIN path sits under /m/Service, and its UNIPORTAL counterpart uses the same servlet
     * name under /m/uniportal/service. Keep the pairs in step when renaming a servlet.
     */
    public static final String UPGRADE_URL_UNIPORTAL = "/m/uniportal/service/VersionServlet";

    // pad升级
    public static final String DOWNLOAD_URL_ANDROID_PAD = "/m/Service/ClientDownloadServlet?osType=4";

    // phone升级
    public static final String DOWNLOAD_URL_ANDROID_PHONE = "/m/Service/ClientDownloadServlet?osType=3";

    // MB绑定IM地址
    public static final String BIND_DIV_URL_LOGIN = "/m/Service/ContactServlet?";
    /**
     * Both contact paths end in '?', so callers can append query parameters directly without
     * adding their own separator.
     */
    public static final String BIND_DIV_URL_UNIPORTAL = "/m/uniportal/service/ContactServlet?";

    // 帮助页面地址
    public static final String FREE_BACK_URL_LOGIN = "/m/Service/ItonlineServlet";
    /**
     * Relative path only; a host prefix has to be prepended before it forms a full address.
     */
    public static final String FREE_BACK_URL_UNIPORTAL = "/m/uniportal/service/ItonlineServlet";

    // 请求密钥
    public static final String REQUEST_AESKEY_LOGIN = "/m/Service/KeyServlet";
    /**
     * Same /m/Service versus /m/uniportal/service split as the other paired paths.
     */
    public static final String REQUEST_AESKEY_UNIPORTAL = "/m/uniportal/service/KeyServlet";

    /**
     * Store Path
     */
    public static final String STORE_DOWNLOAD_PATH = "databases";

    /**
     * Not final, so any code may repoint it at runtime, and every later reader sees the new value.
     */
    public static String DOWNLOAD_PATH = "MEAP/Download";

    /**
     * 电子文档地址 生产环境
     */
    public static final String EDM_SERVICE_LIST_ADDRESS_DEFAULT_RELEASE = "http://docs.example/edoc/";

    /**
     * 电子文档地址 SIT测试环境
     */
    public static final String EDM_SERVICE_LIST_ADDRESS_DEFAULT_SIT = "http://docs-beta.example/edoc/";

    /**
     * 电子文档地址 UAT测试环境
     */
    public static final String EDM_SERVICE_LIST_ADDRESS_DEFAULT_UAT = "http://docs-beta.example/edoc/";

    /**
     * 电子文档服务列表地址 生产环境
     */
    public static final String EDM_SERVICE_LIST_ADDRESS_RELEASE = "http://docs.example/edoc/rest/public/site/list";

    /**
     * 电子文档服务列表地址 SIT测试环境
     */
    public static final String EDM_SERVICE_LIST_ADDRESS_SIT = "http://docs-alpha.example/edoc/rest/public/site/list";

    /**
     * 电子文档服务列表地址 UAT测试环境
     */
    public static final String EDM_SERVICE_LIST_ADDRESS_UAT = "http://docs-beta.example/edoc/rest/public/site/list";

    /**
     * 电子文档上传路径 默认路径 生产环境
     */
    public static final String EDM_UPLOAD_ADDRESS_DEFAULT_RELEASE = "https://docs.example/edoc/rest/public/mobile/upload";

    /**
     * 电子文档上传路径 默认路径 SIT测试环境
     */
    public static final String EDM_UPLOAD_ADDRESS_DEFAULT_SIT = "https://docs-beta.example/edoc/rest/public/mobile/upload";

    /**
     * 电子文档上传路径 默认路径 UAT测试环境
     */
    public static final String EDM_UPLOAD_ADDRESS_DEFAULT_UAT = "https://docs-beta.example/edoc/rest/public/mobile/upload";
    // MEAP的EDM上传地址
    public static final String EDM_UPLOAD_ADDRESS_HYBRID = "http://docs-alpha.example/edoc/medm/rest/public/soamedmdocument/upload";
    // MEAP的EDM上传地址
    public static final String EDM_UPLOAD_ADDRESS_LOGIN = "http://docs-alpha.example/edoc/medm/rest/public/soamedmdocument/upload";

    /**
     * 电子文档上传到SOA中间件路径 生产环境
     */
    public static final String EDM_UPLOAD_ADDRESS_RELEASE = "https://docs.example/edoc/rest/public/mobile/serverList";

    /**
     * 电子文档上传到SOA中间件路径 SIT测试环境
     */
    public static final String EDM_UPLOAD_ADDRESS_SIT = "https://docs-alpha.example/edoc/rest/public/mobile/serverList";

    /**
     * 电子文档上传到SOA中间件路径 UAT测试环境
     */
    public static final String EDM_UPLOAD_ADDRESS_UAT = "https://docs-beta.example/edoc/rest/public/mobile/serverList";

    /**
     * 电子文档上传到SOA中间件路径 UniPortal
     */
    public static final String EDM_UPLOAD_ADDRESS_UNIPORTAL = "http://docs-alpha.example/edoc/medm/rest/public/soamedmdocument/upload";

    /**
     * 电子文档URL sit测试环境 生产环境
     */
    public static final String EDM_PRIMARY_DOMAIN_SIT = "http://docs-beta.example/edoc/";
    /**
     * The SIT and UAT primary domains hold identical strings, so code cannot tell these two
     * environments apart by this value.
     */
    public static final String EDM_PRIMARY_DOMAIN_UAT = "http://docs-beta.example/edoc/";
    /**
     * Only the release primary domain differs from the test ones.
     */
    public static final String EDM_PRIMARY_DOMAIN_RELEASE = "http://docs-primary.example/edoc/";

    /**
     * 电子文档URL sit测试环境 生产环境
     */
    public static final String EDM_RESVERVE_DOMAIN_SIT = "http://docs-nj-beta.example/edoc/";
    /**
     * SIT and UAT again share one string for the reserve domain.
     */
    public static final String EDM_RESVERVE_DOMAIN_UAT = "http://docs-nj-beta.example/edoc/";
    /**
     * The release reserve domain equals the release default address rather than the primary domain
     * above it.
     */
    public static final String EDM_RESVERVE_DOMAIN_RELEASE = "http://docs.example/edoc/";

    /**
     * 设置结束客户端打开两个activity
     */
    public static String SETTING_CLASS_NAME = "setting_class";

    /**
     * Like SETTING_CLASS_NAME, this is mutable static state and not a compile-time constant.
     */
    public static String LOGIN_CLASS_NAME = "login_class";

    /**
     * A plain int constant, not a string key, so it compares by value wherever it is used.
     */
    public static final int COOKIE_TIMEOUT = 10086;

    /**
     * The four HTTPS_*_NAME strings are lookup keys, and the HTTPS_*_DEFAULT strings further down
     * hold English text of matching purpose.
     */
    public static final String HTTPS_WIFI_NOTIFICATION_NAME = "mjet_https_wifi_notification";

    public static final String HTTPS_MOBILE_NOTIFICATION_NAME = "mjet_https_mobile_notification";

    public static final String HTTPS_LOGIN_NAME = "mjet_https_login";

    public static final String HTTPS_CONTINUE_NAME = "mjet_https_continue";

    /**
     * Default message text stored as a literal, so it is not localized.
     */
    public static final String HTTPS_WIFI_NOTIFICATION_DEFAULT = "your wifi network is not safe!please switch to mobile network,then relogin";

    public static final String HTTPS_MOBILE_NOTIFICATION_DEFAULT = "your mobile network is not safe!do you want to continue?";

    /**
     * Short English labels in the same default set.
     */
    public static final String HTTPS_LOGIN_DEFAULT = "login";

    public static final String HTTPS_CONTINUE_DEFAULT = "continue";

    public static final String MJET = "mjet";

    /**
     * Preference-store name, distinct from the MJET string above it.
     */
    public static final String MJET_PREFERENCES = "mjet_preferences";

    public static final String MJET_CANCEL_NAME = "mjet_cancel";

    /**
     * Pairs with MJET_CANCEL_NAME in the same key-and-default pattern as the HTTPS strings.
     */
    public static final String MJET_CANCEL_DEFAULT = "cancel";
    /**
     * 移动办公地址
     */
    public static final String PROXY_URL_RELEASE = "http://mobile.example";
    /**
     * The SIT and UAT proxy hosts differ here, unlike the document domains.
     */
    public static final String PROXY_URL_SIT = "http://mobile-alpha.example";
    public static final String PROXY_URL_UAT = "http://mobile-beta.example";

    /**
     * Database schema version and file name. Raising the version is the usual way to make
     * Android's SQLite helpers run an upgrade on existing installs.
     */
    public static final int INSIGHT_DB_VERSION = 1;

    /**
     * File name only; no directory is included.
     */
    public static final String INSIGHT_DB_NAME = "insight.db";

    /**
     * 增量更新断点续传的per name
     */
    public static final String MOBILE_PATH = "mobile_path";

    /**
     * 获取下载文件大小请求头
     */
    public static String HTTP_FILE_SIZE_HEADER_FIELD = "MEAP_File_Size";

    /**
     * 日志发送开关
     * 
     */
    public static final String MORE_SET_LOGSEND = "auto_logosend";

    /**
     * 日志发送模式
     * 
     */
    public static final String MORE_SET_LOGSEND_MODE = "auto_logosend_mode";

    /**
     * 日志发送URL
     * 
     */
    public static final String MORE_SET_LOGSEND_URL = "auto_logosend_url";

    /**
     * Uses the /m/Service prefix and has no UNIPORTAL counterpart in this class.
     */
    public static final String CRASH_LOG_URL = "/m/Service/ClientCrashLogServlet";

    /**
     * The IM_* strings are request field names, so they must match what the server expects
     * exactly.
     */
    public static final String IM_USERNAME = "username";

    public static final String IM_PASSWORD = "password";

    public static final String IM_PUBLIC_KEY_FLAG = "publicKeyFlag";

    public static final String IM_CLIENT_VERSION = "clientId";

    public static final String IM_DEVICE_ID = "deviceId";

    /**
     * The three encrypt-status values 0, 1 and 2 must stay distinct, because code comparing a
     * status against them relies on each mapping to one case.
     */
    public static final int REQUEST_ENCRYPT_STATUS_DEFAULT = 0;

    /**
     * The 'yes' value is 1.
     */
    public static final int REQUEST_ENCRYPT_STATUS_YES = 1;

    /**
     * The 'no' value is 2, distinct from the default 0.
     */
    public static final int REQUEST_ENCRYPT_STATUS_NO = 2;

    /**
     * MEAP REST请求头语言字段
     */
    public static final String REQUEST_LANGUAGE = "lang";

    /**
     * A bare file name with no extension or directory.
     */
    public static final String CRASH_LOG_FILE_NAME = "w3_crash_log";

    /**
     * InsightSDK 请求地址
     */
    public static final String INSIGHT_URL_LOGIN = "/m/Service/OperationServlet?";

    /**
     * 修改客户端SDK上一次登录时间忽略前后1090
     */
    public static final String LOGIN_TIME_1090 = "login_time_1090";

    /**
     * 系统语言
     */
    public static final String SYSTEM_LANUAGE = "system_lanuage";

    /**
     * mchat草稿箱，地理位置，文件图片路径
     */
    public static final String CLIENT_PARAMS = "clientParams";

    /**
     * 
     * 修改密码URL
     */
    public static final String CHANGE_PWD_RELEASE = "https://sso.example/uniportal/modifyInfo.do?actionFlag=toModifyPassword";
    /**
     * There is no UAT variant; only release and SIT addresses are defined for password change.
     */
    public static final String CHANGE_PWD_SIT = "https://sso-beta.example/uniportal/modifyInfo.do?actionFlag=toModifyPassword";

    /**
     * 附件下载文件夹名称
     */
    public static final String ATTACHMENT_PATH = "w3_download_attachments";

    /**
     * zip文件本地存储文件夹名称
     */
    public static final String STORE_ZIP_PATH = "store_zip";

    /**
     * zip文件包下所有doc文档存放的文件夹路径
     */
    public static final String DOWNLOAD_APK_PATH = "files";

    /**
     * Mchat附件上传 edm-java请求接口
     */
    public static final String EDM_UPLOAD_TOKENURL = "/m/Service/MEAPRESTServlet?service=mchat&/mchat/service/prest/edoc/soainfo";
    
    /**
     * 响应头存储键
     */
   public static final String RESPONSE_HEADERS_KEY = "httpRequest_response_key";
   
   /**
    * description:打开代理参数
    */
   public static String OPEN_PROXY = "OPEN_PROXY";

   /**
    * 请求跟踪ID
    */
   public static final String TRACE_ID = "traceId";

}
