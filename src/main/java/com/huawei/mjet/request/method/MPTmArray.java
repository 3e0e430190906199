/*
 * Accepts every client and server certificate chain without checking it and only logs the subject
 * of the chain's first certificate, or "none" for a null or empty chain. It reports no accepted
 * issuers.
 */
package com.huawei.mjet.request.method;

import com.huawei.mjet.utility.LogTools;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** Trusts every certificate (used for the framework's own-certificate hosts); logs whom it let in. */
public class MPTmArray implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        log("client", chain);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        log("server", chain);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    private static void log(String side, X509Certificate[] chain) {
        LogTools.d("MPTmArray", side + " certificate accepted: "
                + (chain != null && chain.length > 0 ? chain[0].getSubjectX500Principal().getName() : "none"));
    }
}
