/*
 * Shows a dialog that offers a client update and starts the download. init must be called first,
 * because every dialog and version check reads the stored context and callback. onSuccessToUpdate
 * builds the entry map, and createUpdateClientDialog turns it into a dialog. The cancel button
 * notifies the callback and upgradeHandler. The confirm button starts MPUpgradeBPDownload.
 * MyHandler turns the incoming message codes into a toast, a dialog or a callback.
 */
package com.huawei.bocar_driver.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.huawei.bocar.core.SafeHandler;
import com.huawei.bocar_driver.activity.LoginActivity;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.Util;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import java.util.HashMap;

public class MPUpgradeManager {
    /**
     * Message codes. MyHandler handles CLIENT_UPGRADE_NONE, NEW_CLIENT_UPGRADE and UPGRADE_CANCEL.
     * UPGRADE_SUCCESS, UPGRADE_CANCEL and UPGRADE_START are sent on to upgradeHandler.
     */
    public final static int CLIENT_UPGRADE_NONE = 0x00100001;
    public final static int NEW_CLIENT_UPGRADE = 0x00100002;
    public final static int UPGRADE_SUCCESS = 0x00100003;
    public static final int UPGRADE_CANCEL = 0x00100005;
    public static final int UPGRADE_START = 0x00100006;

    /**
     * Set only by init. createUpdateClientDialog casts it to IDialogContext, and the cancel path
     * for type "1" casts it to Activity.
     */
    private Context mContext = null;


    private UpgradeCallback callback = null;
    /**
     * When false, showTipsForNoneUpgrade returns without a toast.
     */
    private boolean isShowResultToast = true;

    /**
     * Optional listener. Every send is null-checked, and it is passed to the download as its
     * handler even when null.
     */
    private Handler upgradeHandler = null;
    /**
     * Wraps this manager through SafeHandler, which hands the instance to handleMessage.
     */
    private Handler defaultUpgradeHandler = new MyHandler(this);

    private static volatile MPUpgradeManager manager;

    /**
     * Double-checked locking. The volatile field makes the constructed instance visible to other
     * threads, and the second null check stops two threads from both creating one.
     */
    public static MPUpgradeManager getInstance() {
        if (manager == null) {
            synchronized (MPUpgradeManager.class) {
                if (manager == null) {
                    manager = new MPUpgradeManager();
                }
            }
        }
        return manager;
    }


    /**
     * Overload with no error handler and without breakpoint resume.
     */
    public void downloadNewClient(Context context, Handler handler,HashMap<String, String> resultMap,String downUrl) {
        downloadNewClient(context,handler, resultMap, null, false,downUrl);

    }

    public void downloadNewClient(Context context, Handler handler, HashMap<String, String> resultMap, IHttpErrorHandler iHttpErrorHandler, boolean isBreakPoint,String downUrl) {
        // The new object is not kept, so all of the download's work is driven from its
        // constructor.
        new MPUpgradeBPDownload(context,handler, resultMap, iHttpErrorHandler, isBreakPoint,downUrl);


    }

    /**
     * Returns this for chaining. Calling it again replaces both the context and the callback.
     */
    public MPUpgradeManager init(Context context, UpgradeCallback callback) {
        this.mContext = context;
        this.callback = callback;

        return this;
    }


    protected void showTipsForNoneUpgrade() {
        if (!isShowResultToast)
            return;

        Common.showToast(CR.getStringsId(mContext, "mjet_renew_download_alert"));
    }


    public IDialog createUpdateClientDialog(final HashMap<String, String> resultMap, boolean isCancel, final
    String downUrl) {
        // Stays null, and is returned as null, when MPUtils.checkContextIsValid rejects the
        // context.
        IDialog dialog = null;
        if(MPUtils.checkContextIsValid(mContext)){
            dialog = ((IDialogContext) mContext).getDialogFactory().createMJetDialog(mContext);


            String message = "";
            // A missing or empty updateInfo or updatetitle falls back to a string resource.
            if (resultMap.containsKey("updateInfo"))
                message = resultMap.get("updateInfo");
            if (message == null || "".equals(message))
                message = mContext.getString(CR.getStringsId(mContext, "mjet_version_alert_dialog"));

            String title = "";
            if (resultMap.containsKey("updatetitle"))
                title = resultMap.get("updatetitle");
            if (title == null || "".equals(title))
                title = mContext.getString(CR.getStringsId(mContext, "mjet_version_alert_title"));

            dialog.setTitleText(title);
            dialog.setBodyText(message);
            dialog.setBottomVisibility(0);
            // isCancel controls both back-key cancel and cancel on outside touch.
            dialog.setCancelable(isCancel);
            dialog.setCanceledOnTouchOutside(isCancel);
            dialog.setLeftButton(mContext.getString(CR.getStringsId(mContext, "mjet_alert_update_cancel")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Util.dismissDialog(dialog,mContext);
                    // When type is "1", cancelling sends the user to LoginActivity in a new task
                    // and finishes the current Activity before the callback runs.
                    if ("1".equals(resultMap.get("type"))) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        ((Activity)mContext).finish();

                    }
                    // The callback is notified on cancel whatever the type is.
                    if (callback!=null) {
                        callback.checkfinished();
                    }

                    if (upgradeHandler == null)
                        return;

                    upgradeHandler.sendEmptyMessage(UPGRADE_CANCEL);
                }

            });


            dialog.setRightButton(mContext.getString(CR.getStringsId(mContext, "mjet_alert_update_ok")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Util.dismissDialog(dialog,mContext);


                    // When NetworkUtils.getAlertOfNetWork returns false, no download starts and no
                    // message is sent.
                    if(!NetworkUtils.getAlertOfNetWork(mContext)){
                        return;

                    }
                    MPUpgradeManager.this.downloadNewClient(mContext,upgradeHandler, resultMap,downUrl);

                    // UPGRADE_START is sent only when a handler exists and isBackgroudDownload
                    // parses as true. onSuccessToUpdate always stores "false", so its dialogs
                    // never send it.
                    if (upgradeHandler == null ||
                            resultMap.get("isBackgroudDownload") == null ||
                            !Boolean.valueOf(resultMap.get("isBackgroudDownload")))
                        return;

                    upgradeHandler.sendEmptyMessage(UPGRADE_START);
                }
            });

        }

        return dialog;
    }

    /**
     * Compares the value as an exact string against the current version name. For example, "2.1"
     * against "2.1" gives false, and any other non-empty value, older ones included, gives true.
     */
    public boolean checkVersionNeedUpdate(String versionCode) {
        String curVersion = AppConfiguration.getInstance().getVersionName(mContext);
        if (Common.isNull(versionCode) || versionCode.equals(curVersion)){
            return false;
        }else{
            return true;
        }
    }

    public void onSuccessToUpdate(String versionCode, boolean isForceUpdate, HashMap<String, String> resultMap, String downUrl) {
        // A null, empty or "1" versionCode means no update: the callback is notified and no dialog
        // appears.
        if (Common.isNull(versionCode) || "1".equals(versionCode)) {
            if(callback != null){
                callback.checkfinished();
            }
            return;
        }
        HashMap<String, String> networkMap = new HashMap<String, String>();
        String type = "";
        if (resultMap != null && resultMap.containsKey("type")) {
            type = resultMap.get("type");
        }

        // Without a type, the map holds only a default updateInfo, so the title falls back to its
        // resource and cancel never reaches the login path. With a type, every entry of resultMap
        // is copied.
        if (type == null || "".equals(type)) {
            String updateTip = mContext.getString(CR.getStringsId(mContext, "mjet_version_alert_dialog"));
            networkMap.put("updateInfo", updateTip);

        } else {
            networkMap.putAll(resultMap);
        }
        // Forces a foreground download, which keeps UPGRADE_START from being sent.
        networkMap.put("isBackgroudDownload", "false");
        IDialog alertDialog = createUpdateClientDialog(networkMap, isForceUpdate, downUrl);
        if (alertDialog == null){
            return;
        }
        alertDialog.show();

    }

    /**
     * Handles the message codes. handleMessage receives the manager instance from SafeHandler.
     */
    static class MyHandler extends SafeHandler<MPUpgradeManager> {
        public MyHandler(MPUpgradeManager upgradeManager) {
            super(upgradeManager);
        }

        @Override
        protected void handleMessage(MPUpgradeManager upgradeManager, Message msg) {
            switch (msg.what) {
                case CLIENT_UPGRADE_NONE:
                    // The toast depends on isShowResultToast, but UPGRADE_SUCCESS is still
                    // forwarded when a handler exists.
                    upgradeManager.showTipsForNoneUpgrade();

                    if (upgradeManager.upgradeHandler == null) {
                        return;
                    }
                    upgradeManager.upgradeHandler.sendEmptyMessage(UPGRADE_SUCCESS);
                    break;
                case NEW_CLIENT_UPGRADE:
                    // Needs a HashMap in msg.obj and ignores anything else. The dialog is built as
                    // not cancelable and with a null download URL.
                    if (!(msg.obj instanceof HashMap))
                        return;
                    IDialog alertDialog = upgradeManager.createUpdateClientDialog((HashMap<String, String>) msg.obj, false, null);
                    if (alertDialog == null)
                        return;

                    alertDialog.show();
                    break;
                case UPGRADE_CANCEL:
                    if (upgradeManager.callback != null){
                        upgradeManager.callback.checkfinished();
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
