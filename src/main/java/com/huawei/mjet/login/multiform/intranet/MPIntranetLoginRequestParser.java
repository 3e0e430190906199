package com.huawei.mjet.login.multiform.intranet;

import android.content.Context;

import com.huawei.mjet.login.multiform.internet.MPInternetLoginRequestParser;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.request.receiver.MPHttpResult;

import org.json.JSONObject;

/** Reads a login reply of the intranet login servlet, which answers as the internet one does. */
public class MPIntranetLoginRequestParser extends MPInternetLoginRequestParser {

    /**
     * A static method hiding the superclass's; it applies only to callers naming this class.
     */
    public static MPLoginResult parseLoginRequestResult(Context context, MPHttpResult httpResult, JSONObject resultJson) {
        return MPInternetLoginRequestParser.parseLoginRequestResult(context, httpResult, resultJson);
    }
}
