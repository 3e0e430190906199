/*
 * A static lookup from a status code, keyed by its decimal text such as "404", to an English
 * message, filled once when the class loads. A code that is not listed gives null from get, so
 * callers need their own fallback.
 */
package com.huawei.mjet.request.error;

import java.util.HashMap;
import java.util.Map;

/** Messages for HTTP status codes, by the code as text. */
public class HttpError {
    public static final Map<String, String> http_code_map = new HashMap<String, String>();

    static {
        http_code_map.put("400", "Bad request");
        http_code_map.put("401", "Not authorised");
        http_code_map.put("403", "Access refused");
        http_code_map.put("404", "Address not found");
        http_code_map.put("405", "Method not allowed");
        http_code_map.put("408", "Request timed out");
        http_code_map.put("500", "Server error");
        http_code_map.put("502", "Bad gateway");
        http_code_map.put("503", "Service unavailable");
        http_code_map.put("504", "Gateway timed out");
    }
}
