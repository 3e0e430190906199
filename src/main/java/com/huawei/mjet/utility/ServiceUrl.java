/*
 * Builds the server addresses the client calls. Most methods append a servlet path to the host
 * from getProxy. getProxy takes the proxy URL set in AppConfiguration when there is one, and
 * otherwise picks a host by Commons.getDebugMode. Several paths also depend on AppConfiguration's
 * app type: type 1 uses the /m/uniportal/service prefix and types 2 and 3 use /m/Service. The
 * password-change, site-list and upload addresses are fixed strings chosen without the proxy
 * setting.
 */
package com.huawei.mjet.utility;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.upgrade.http.MPUpgradeTask;

/**
 * 服务器地址通用类
 * 
 */
public class ServiceUrl {
	
	/**
	 * Example: with no proxy configured, mode 12 gives the alpha host, so getCrashLogUrl returns
	 * that host followed by /m/Service/ClientCrashLogServlet.
	 */
	public static String getProxy(Context ctx) {
		// 如果配置了服务器代理地址，则优先使用配置的代理
		String dynamicProxy = AppConfiguration.getInstance().getProxyURL();
		// Only null and the empty string fall through to the mode table; any other configured
		// value, even blank spaces, is returned as is.
		if (dynamicProxy != null && !dynamicProxy.equals("")) {
			return dynamicProxy;
		}
		
		String realProxy = "";
		// Mode 11 and every unmatched mode give the beta host, 12 the alpha host, and 13 the host
		// with no suffix.
		switch (Commons.getDebugMode(ctx)) {
		case 11:
			realProxy = "http://w3m-beta.example";
			break;
		case 12:
			realProxy = "http://w3m-alpha.example";
			break;
		case 13:
			realProxy = "http://w3m.example";
			break;
		default:
			realProxy = "http://w3m-beta.example";
			break;
		}
		return realProxy;
	}

	public static String getCrashLogUrl(Context ctx) {
		return getProxy(ctx) + "/m/Service/ClientCrashLogServlet";
	}

	/**
	 * Types 2 and 3 share the /m/Service path; type 1 and any other type get the
	 * /m/uniportal/service path.
	 */
	public static String getUpgradeUrl(Context ctx) {
		String url = "";
		int type = AppConfiguration.getInstance().getAppType();
		switch (type) {
		case 1:
			url = getProxy(ctx) + "/m/uniportal/service/VersionServlet";
			break;
		case 2:
			url = getProxy(ctx) + "/m/Service/VersionServlet";
			break;
		case 3:
			url = getProxy(ctx) + "/m/Service/VersionServlet";
			break;

		default:
			url = getProxy(ctx) + "/m/uniportal/service/VersionServlet";
			break;
		}
		return url;
	}

	/**
	 * The base ends in '?' and may gain an "&latestVersionCode=" pair, e.g.
	 * ".../ContactServlet?&latestVersionCode=5". The result depends on whether
	 * MPUpgradeTask.latestVersionCode has been set before this call.
	 */
	public static String getBindDivUrl(Context ctx) {
		String url = "";
		int type = AppConfiguration.getInstance().getAppType();
		switch (type) {
		case 1:
			url = getProxy(ctx) + "/m/uniportal/service/ContactServlet?";
			break;
		case 2:
			url = getProxy(ctx) + "/m/Service/ContactServlet?";
			break;
		case 3:
			url = getProxy(ctx) + "/m/Service/ContactServlet?";
			break;

		default:
			url = getProxy(ctx) + "/m/uniportal/service/ContactServlet?";
			break;
		}

		// TextUtils.isEmpty treats both null and "" as empty, so neither adds the parameter.
		if (TextUtils.isEmpty(MPUpgradeTask.latestVersionCode)) {
			return url;
		}
		url += ("&latestVersionCode=" + MPUpgradeTask.latestVersionCode);    
		return url;
	}

	/**
	 * Uses the same type-to-prefix mapping as getUpgradeUrl, including the uniportal default.
	 */
	public static String getFeedbackUrl(Context ctx) {
		String url = "";
		int type = AppConfiguration.getInstance().getAppType();
		switch (type) {
		case 1:
			url = getProxy(ctx) + "/m/uniportal/service/ItonlineServlet";
			break;
		case 2:
			url = getProxy(ctx) + "/m/Service/ItonlineServlet";
			break;
		case 3:
			url = getProxy(ctx) + "/m/Service/ItonlineServlet";
			break;

		default:
			url = getProxy(ctx) + "/m/uniportal/service/ItonlineServlet";
			break;
		}
		return url;
	}

	/**
	 * Every app type yields the same path, so only the proxy host changes the result.
	 */
	public static String getUploadTokenUrl(Context ctx) {
		String url = "";
		int type = AppConfiguration.getInstance().getAppType();
		switch (type) {
		case 1:
			url = getProxy(ctx) 
			      + "/m/Service/MEAPRESTServlet?service=mchat&/mchat/service/prest/edoc/soainfo";
			break;
		case 2:
			url = getProxy(ctx) 
			      + "/m/Service/MEAPRESTServlet?service=mchat&/mchat/service/prest/edoc/soainfo";
			break;
		case 3:
			url = getProxy(ctx) 
			      + "/m/Service/MEAPRESTServlet?service=mchat&/mchat/service/prest/edoc/soainfo";
			break;

		default:
			url = getProxy(ctx) 
				  + "/m/Service/MEAPRESTServlet?service=mchat&/mchat/service/prest/edoc/soainfo";
			break;
		}
		return url;
	}

	/**
	 * Returns one constant for every app type; neither ctx nor the configured proxy affects it.
	 */
	public static String getUploadUrl(Context ctx) {
		String url = "";
		int type = AppConfiguration.getInstance().getAppType();
		switch (type) { 
		case 1:
			url = "http://edoc-alpha.example/edoc/medm/rest/public/soamedmdocument/upload";
			break;
		case 2:
			url = "http://edoc-alpha.example/edoc/medm/rest/public/soamedmdocument/upload"; 
			break;
		case 3:
			url = "http://edoc-alpha.example/edoc/medm/rest/public/soamedmdocument/upload";
			break;
		default:
			url = "http://edoc-alpha.example/edoc/medm/rest/public/soamedmdocument/upload";
			break;

		}
		return url;
	}
	
	/**
	 * The returned address already ends in '?', so a query string follows it directly.
	 */
	public static String getInsightUrl(Context ctx) {
		return getProxy(ctx) + "/m/Service/OperationServlet?";
	}

	/**
	 * A device type equal to "pad" selects osType=4, and any other value selects osType=3. Both
	 * candidates are built first, so getProxy runs twice per call.
	 */
	public static String getW3UpdateUrl(Context ctx) {
		String padUrl = "";
		String phoneUrl = "";
		
		String deviceType = AppConfiguration.getInstance().getDeviceType();
		padUrl = getProxy(ctx) + "/m/Service/ClientDownloadServlet?osType=4";
		phoneUrl = getProxy(ctx) + "/m/Service/ClientDownloadServlet?osType=3";
		
		if (deviceType.equals("pad")) {
			return padUrl;
		}
		
		return phoneUrl;
	}

	/**
	 * Modes 11, 12 and any unmatched mode all give the beta host. Only mode 13 gives the host
	 * without a suffix, and the configured proxy is never consulted.
	 */
	public static String getChangePwdrUrl(Context ctx) {
		String changeUrl = "";
		switch (Commons.getDebugMode(ctx)) {
		case 11:
	        changeUrl = "https://uniportal-beta.example/uniportal/modifyInfo.do?actionFlag=toModifyPassword";
			return changeUrl;
		case 12:
	        changeUrl = "https://uniportal-beta.example/uniportal/modifyInfo.do?actionFlag=toModifyPassword";
			return changeUrl;
		case 13:
		    changeUrl = "https://uniportal.example/uniportal/modifyInfo.do?actionFlag=toModifyPassword";
			return changeUrl;
		default:
			changeUrl = "https://uniportal-beta.example/uniportal/modifyInfo.do?actionFlag=toModifyPassword";
		}
		return changeUrl;
	}
	
	/**
	 * Builds on MPUtils.getProxy rather than this class's getProxy. Only type 1 gets the uniportal
	 * path. Unlike the upgrade and feedback methods, unknown types fall to /m/Service here.
	 */
	public static String getRequestAESUrl(Context ctx) {
		String url = "";
		int type = AppConfiguration.getInstance().getAppType();
		switch (type) {
		case 1:
			url = MPUtils.getProxy(ctx) + "/m/uniportal/service/KeyServlet";
			break;
		case 2:
			url = MPUtils.getProxy(ctx) + "/m/Service/KeyServlet";
			break;
		case 3:
			url = MPUtils.getProxy(ctx) + "/m/Service/KeyServlet";
			break;
		default:
			url = MPUtils.getProxy(ctx) + "/m/Service/KeyServlet";
			break;
		}
		return url;
	}
	
	
	/**
	 * Follows the same mode table as getProxy (11 and others beta, 12 alpha, 13 unsuffixed) but
	 * returns fixed hosts regardless of any configured proxy.
	 */
	public static String getRequestFinalSiteUrl(Context ctx) {
		String url = "";
		switch (Commons.getDebugMode(ctx)) {
		case 11:
			url = "http://edoc-beta.example/edoc/rest/public/site/list";
			return url;
		case 12:
			url = "http://edoc-alpha.example/edoc/rest/public/site/list";
			return url;
		case 13:
		    url = "http://edoc.example/edoc/rest/public/site/list";
			return url;
		default:
			url = "http://edoc-beta.example/edoc/rest/public/site/list";
		}
		return url;
	}
}
