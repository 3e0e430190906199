/*
 * Keeps the login token in a static field backed by preferences under "mr_token". Every request
 * except login.do gets it as the "mrcar-token" header.
 */
package com.huawei.bocar_driver.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.bocar_driver.PreferencesWrapper;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * mr-token 存储管理
 */
public final class TokenManager {
    public static final String TOKEN_HEADER = "mrcar-token";

    private TokenManager() {
    }

    /**
     * In-memory copy; empty until saveToken runs, so findToken then falls back to preferences.
     */
    private static String mToken = "";

    public static void saveToken(@Nullable String token) {
        mToken = token;
        PreferencesWrapper.getInstance().setPreferenceStringValue("mr_token", mToken);
    }

    /**
     * 获取mr-token
     *
     * @return mr-token
     */
    public static String findToken() {
        // A null or empty saved value also falls through to the stored preference.
        if (!TextUtils.isEmpty(mToken)) return mToken;
        return PreferencesWrapper.getInstance().getPreferenceStringValue("mr_token");
    }

    /**
     * 非登录请求添加mr-token请求头
     *
     * @param url         当前链接
     * @param httpRequest 当前请求
     */
    public static void assertNeedCookie(String url, HttpRequestBase httpRequest) {
        // Login URLs get no header, and nothing is added when no token is known.
        if (!url.contains("login.do")) {
            String token = TokenManager.findToken();
            if (!TextUtils.isEmpty(token)) {
                httpRequest.setHeader(TokenManager.TOKEN_HEADER, token);
            }
        }
    }
}
