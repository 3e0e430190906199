/*
 * Maps numeric error codes to localized messages. init must run with a Context first; until then
 * getErrMsg returns null. Codes with no message fall back to the ERR_UNKNOW text.
 */
package com.huawei.bocar_driver;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误信息
 */
public class ErrorTable {

    public final static int ERR_UNKNOW = 1;   //未知错误
    public final static int ERR_HTTP_RES = 257;   //http请求异常

    /**
     * 错误信息映射
     */
    static Map<Integer, String> errMsg = new HashMap<>();

    static void init(Context context) {
        errMsg.put(ERR_UNKNOW, context.getString(R.string.mjet_program_error));
        errMsg.put(ERR_HTTP_RES, context.getString(R.string.mjet_json_str_error));
    }


    /**
     * 获取错误信息
     */
    public static String getErrMsg(int errNo) {
        String msg = errMsg.get(errNo);
        if (TextUtils.isEmpty(msg)) {
            msg = errMsg.get(ERR_UNKNOW);
        }
        return msg;
    }

}
