package com.huawei.mjet.upgrade.manager;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.upgrade.http.MPUpgradeBPDownload;

import java.util.HashMap;

/** Starts the download of a new client (the app's own, or the W3 client's) with its dialogs. */
public class MPUpgradeManager {
    private static final MPUpgradeManager instance = new MPUpgradeManager();

    public static MPUpgradeManager getInstance() {
        return instance;
    }

    public MPUpgradeBPDownload downloadNewClient(Context context, Handler handler, HashMap<String, String> flagMap) {
        return downloadNewClient(context, handler, flagMap, null, false);
    }

    public MPUpgradeBPDownload downloadNewClient(Context context, Handler handler, HashMap<String, String> flagMap,
            IHttpErrorHandler errorHandler, boolean isW3) {
        return new MPUpgradeBPDownload(context, handler, flagMap == null ? new HashMap<String, String>() : flagMap,
                errorHandler, isW3);
    }
}
