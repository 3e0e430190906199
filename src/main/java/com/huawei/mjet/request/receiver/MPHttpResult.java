package com.huawei.mjet.request.receiver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The outcome of a request: response code, body text, body as JSON, a parsed object, and the
 * reply headers, kept as entries of this map ("headers" holds a case-insensitive map, or a
 * String[][] of name/value pairs while parcelled).
 */
public class MPHttpResult extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
    private static final String CODE = "responseCode";
    private static final String RESULT = "result";
    private static final String JSON = "jsonResult";
    private static final String OBJECT = "objectResult";
    private static final String HEADERS = "headers";

    public int getResponseCode() {
        Object code = get(CODE);
        // A missing or non-Integer code reads as 0.
        return code instanceof Integer ? (Integer) code : 0;
    }

    public void setResponseCode(int code) {
        put(CODE, code);
    }

    public String getResult() {
        Object result = get(RESULT);
        // Whatever is stored is returned as its text; null when unset.
        return result == null ? null : result.toString();
    }

    public void setResult(String result) {
        put(RESULT, result);
    }

    public JSONObject getJSONResult() {
        // Returns null when unset. Anything other than a JSONObject under this key throws
        // ClassCastException.
        return (JSONObject) get(JSON);
    }

    public void setJSONResult(JSONObject json) {
        put(JSON, json);
    }

    public Object getObjectResult() {
        return get(OBJECT);
    }

    public void setObjectResult(Object object) {
        put(OBJECT, object);
    }

    /** Keeps the reply headers (the status line, with no name, is left out); names match in any case. */
    public void setHeaders(Map<String, List<String>> headers) {
        // The map is case-insensitive, so "encrypt" finds "Encrypt". The value lists are the same
        // objects as in the given map.
        Map<String, List<String>> map = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // HttpURLConnection puts the status line under a null key, and a TreeMap with this
                // order cannot compare null.
                if (entry.getKey() != null) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
        put(HEADERS, map);
    }

    /** The reply headers, never null. */
    @SuppressWarnings("unchecked")
    public Map<String, List<String>> getHeaders() {
        // Parcelled headers are turned back into a map on first read, so callers need not call
        // changeHeaders2Map themselves.
        if (get(HEADERS) instanceof String[][]) {
            changeHeaders2Map();
        }
        Object headers = get(HEADERS);
        if (headers instanceof Map) {
            return (Map<String, List<String>>) headers;
        }
        // Unset headers give an empty map that cannot be changed.
        return Collections.emptyMap();
    }

    /** Turns parcelled headers (name/value pairs) back into the header map. */
    public void changeHeaders2Map() {
        Object headers = get(HEADERS);
        Map<String, List<String>> map = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        // A String[][] is an Object[], so the parcelled form is handled here. Pairs whose length
        // is not 2 are dropped.
        if (headers instanceof Object[]) {
            for (Object pair : (Object[]) headers) {
                if (pair instanceof String[] && ((String[]) pair).length == 2) {
                    String[] p = (String[]) pair;
                    // Repeated names collect into one list in order. For example,
                    // [[Set-Cookie,a],[set-cookie,b]] gives Set-Cookie=[a,b].
                    List<String> values = map.get(p[0]);
                    if (values == null) {
                        values = new ArrayList<String>();
                        map.put(p[0], values);
                    }
                    values.add(p[1]);
                }
            }
        } else if (headers instanceof Map) {
            return;
        }
        // Any other content, including none, becomes an empty map.
        put(HEADERS, map);
    }

    /** Turns the header map into name/value pairs, which a Parcel can hold. */
    public void changeHeaders2Array() {
        // Each value becomes its own pair, e.g. Set-Cookie=[a,b] gives
        // [[Set-Cookie,a],[Set-Cookie,b]]. A header with an empty list leaves no pair.
        List<String[]> pairs = new ArrayList<String[]>();
        for (Map.Entry<String, List<String>> entry : getHeaders().entrySet()) {
            for (String value : entry.getValue()) {
                pairs.add(new String[] { entry.getKey(), value });
            }
        }
        put(HEADERS, pairs.toArray(new String[0][]));
    }
}
