/*
 * Sets up the iDesk VPN API for file encryption, using one API instance per object that is created
 * lazily. Both overloads follow the same path: get the instance, log the VPN status, register a
 * logging callback, work out the package path, and enable files with a device ID and directory.
 * Each then calls initWithoutLogin and returns its code. The first overload also runs initEnv and
 * initFsmEnv before that login call; the second skips both.
 */
package com.huawei.mjet.utility;

import android.content.Context;

import com.huawei.idesk.sdk.IDeskService;
import com.huawei.idesk.sdk.server.IVpnApiService;
import com.huawei.idesk.sdk.server.IVpnCallBack;
import com.huawei.mjet.utility.document.DocumentConstants;
import com.huawei.mjet.utility.document.MPDocumentInfo;

public class IDeskUtils {
    private static final String LOG_TAG = "IDeskUtils";

    /**
     * Created by whichever overload runs first, then reused by later calls on this object.
     */
    private IVpnApiService vpnapi;

    /**
     * Drops log messages from the API and only writes status and error codes at debug level.
     */
    private IVpnCallBack callback = new IVpnCallBack() {

        @Override
        public void writeLog(String message, int level) {
        }

        @Override
        public void statusNotify(int iStatus, int errcode) {
            LogTools.d(LOG_TAG, "iStatus:" + iStatus + "|||errcode:" + errcode);
        }
    };

    /**
     * Both overloads overwrite this field and pass it to initWithoutLogin as the last argument.
     */
    private String strPackagePath;

    private String encryptedFileDir;

    /**
     * init iDesk stats and encryption
     * @param context application context
     * @param encryptedFileDir directory for encrypted files
     * @param documentInfo document info providing the user name
     * @return result of initWithoutLogin
     */
    public int getLoginIDeskResult(Context context, String encryptedFileDir, MPDocumentInfo documentInfo) {
        int ret0;

        if (null == vpnapi) {
            vpnapi = IDeskService.iDeskVpnApi(context);
        }

        int status = vpnapi.getVPNStatus();
        LogTools.d(LOG_TAG, "[ApiService.getVPNStatus]status:" + status);

        // ivpn api回调函数
        vpnapi.setCallBack(callback);

        //iDesk日志，数据库的生成路径
        strPackagePath = DocumentConstants.getIDeskPackagePath(context);

        String deviceId = IDeskService.iDeskDeviceInfo(context).getDeviceId();
        this.encryptedFileDir = encryptedFileDir;
        LogTools.d(LOG_TAG, "deviceId:" + deviceId + "|encryptedFileDir:" + this.encryptedFileDir
                + "|loginGatewayFlag:" + false);
        // The log above runs before this fallback, so it can show null while the fixed ID below is
        // the one passed on.
        if (deviceId == null) {
            deviceId = "864090010018857";
        }
        // The false passed here is the same value logged above as loginGatewayFlag.
        vpnapi.setFileEnable(deviceId, this.encryptedFileDir, false);
        // Both environments are set up before the login call below, using the package path and the
        // encrypted directory.
        vpnapi.initEnv(strPackagePath);
        vpnapi.initFsmEnv(this.encryptedFileDir);

        String username = documentInfo.getUserName();
        // The two middle arguments are null, and the API's return code is passed back unchanged.
        ret0 = vpnapi.initWithoutLogin(username, null, null, strPackagePath);
        LogTools.d(LOG_TAG, "[onClick]ret:" + ret0);

        return ret0;
    }

    /**
     * init iDesk stats and encryption without initializing the iDesk environments
     * @param context application context
     * @param encryptedFileDir directory for encrypted files
     * @param userName user name passed to initWithoutLogin
     * @return result of initWithoutLogin
     */
    public int getLoginIDeskResult(Context context, String encryptedFileDir, String userName) {
        int ret0;

        if (null == vpnapi) {
            vpnapi = IDeskService.iDeskVpnApi(context);
        }

        int status = vpnapi.getVPNStatus();
        LogTools.d(LOG_TAG, "[ApiService.getVPNStatus]status:" + status);

        // ivpn api回调函数
        vpnapi.setCallBack(callback);

        //iDesk日志，数据库的生成路径
        strPackagePath = DocumentConstants.getIDeskPackagePath(context);

        String deviceId = IDeskService.iDeskDeviceInfo(context).getDeviceId();
        this.encryptedFileDir = encryptedFileDir;
        LogTools.d(LOG_TAG, "deviceId:" + deviceId + "|encryptedFileDir:" + this.encryptedFileDir
                + "|loginGatewayFlag:" + false);
        if (deviceId == null) {
            deviceId = "864090010018857";
        }
        vpnapi.setFileEnable(deviceId, this.encryptedFileDir, false);
        // Same call as the other overload, but no initEnv or initFsmEnv has run first.
        ret0 = vpnapi.initWithoutLogin(userName, null, null, strPackagePath);
        LogTools.d(LOG_TAG, "[onClick]ret:" + ret0);

        return ret0;
    }
}
