/*
 * Keeps a level string for each service, taken from that service's response headers, and rewrites
 * later request URLs for the service to carry that level. A URL counts only if it starts with
 * MPUtils.getProxy(context) and StringUtils.getParamValueOfUrl gives a non-empty value for the
 * parameter service; that value is the cache key. A URL changes only after cacheServiceLevel has
 * stored a level for its service. The one shared instance keeps the cache across calls.
 */
package com.huawei.mjet.request.redirectservice;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MPDealRedirectServiceManager {

    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static MPDealRedirectServiceManager manager = new MPDealRedirectServiceManager();

    private MPDealRedirectServiceManager() {

    }

    public static MPDealRedirectServiceManager getInstance() {
        return manager;
    }

    /**
     * 服务器端返回的服务等级
     */
    public final String VIP_SERVICE_LEVEL = "vip";
    public final String FAST_SERVICE_LEVEL = "fast";
    public final String SLOW_SERVICE_LEVEL = "slow";
    public final String COMMON_SERVICE_LEVEL = "common";

    /**
     * Service name mapped to the first value of its level header; a newer header for the same
     * service overwrites the older entry.
     */
    private ConcurrentHashMap<String, String> cacheServerLevel = new ConcurrentHashMap<String, String>();

    public void cacheServiceLevel(Context context, String requestUrl, Map<String, List<String>> headers) {
        String serviceName = getServiceName(context, requestUrl);
        if (serviceName == null || "".equals(serviceName)) {
            return;
        }

        // For example, service login is looked up under the header MEAP_login_LEVEL.
        String headerName = "MEAP_" + serviceName + "_LEVEL";
        if (null != headers) {
            // A missing header, a null list or an empty list leaves any earlier cached level in
            // place; null headers do nothing and log nothing.
            if (headers.containsKey(headerName) && null != headers.get(headerName) && headers.get(headerName).size() > 0) {
                if (null != cacheServerLevel) {
                    cacheServerLevel.put(serviceName, headers.get(headerName).get(0));
                }
            } else {
                LogTools.p(LOG_TAG, "[Method:cacheServiceLevel]  hearder not contains " + headerName + " or the format is incorrect..");
            }
        }
    }

    public String getServiceUrlWithLevel(Context context, String requestUrl) {
        String serviceName = getServiceName(context, requestUrl);
        if (serviceName == null || "".equals(serviceName)) {
            return requestUrl;
        }

        if (null != cacheServerLevel && cacheServerLevel.containsKey(serviceName)) {
            String level = cacheServerLevel.get(serviceName);

            String levelForUrl = "";
            // The match ignores case. A common level or an unknown value leaves levelForUrl empty,
            // so the URL is returned unchanged.
            if (level.equalsIgnoreCase(VIP_SERVICE_LEVEL)) {
                levelForUrl = "vip";
            } else if (level.equalsIgnoreCase(FAST_SERVICE_LEVEL)) {
                levelForUrl = "fast";
            } else if (level.equalsIgnoreCase(SLOW_SERVICE_LEVEL)) {
                levelForUrl = "slow";
            } else if (level.equalsIgnoreCase(COMMON_SERVICE_LEVEL)) {
                levelForUrl = "";
            }

            // With a cached level of fast, a path of /m/Service?service=x becomes
            // /m/Service/fast?service=x; replace rewrites every occurrence of /m/Service.
            if (!"".equals(levelForUrl) && requestUrl.contains("/m/Service")) {
                requestUrl = requestUrl.replace("/m/Service", "/m/Service/" + levelForUrl);
                LogTools.d(LOG_TAG, "[Method:getServiceUrlWithLevel]  the real url to request is :" + requestUrl);
            }

        }

        return requestUrl;
    }

    protected String getServiceName(Context context, String url) {
        String retName = "";
        // An empty result tells both callers to skip this URL.
        if (TextUtils.isEmpty(url) || !url.startsWith(MPUtils.getProxy(context))) {
            return retName;
        }

        String paramName = "service";
        String serviceName = StringUtils.getParamValueOfUrl(url, paramName);
        if (null == serviceName || "".equals(serviceName)) {
            return retName;
        } else {
            retName = serviceName;
        }

        return retName;
    }
}
