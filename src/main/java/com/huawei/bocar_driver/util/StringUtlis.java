/*
 * Rewrites a phone number so each plus sign becomes "00"; for example "+12" becomes "0012", and
 * text without a plus is returned as it is.
 */
package com.huawei.bocar_driver.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtlis {
    /**
     *将字符串中的中的加号%2B 转换位 00
     * @param phoneNum
     * @return
     */
    public static String replacePlusSign(String phoneNum){
        if (phoneNum.contains("+")){
            Pattern p = Pattern.compile("[+]");
            Matcher m = p.matcher(phoneNum);
            String ss= m.replaceAll("00");
            return ss;
        }

        return phoneNum;
    }
}
