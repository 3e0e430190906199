package com.huawei.mjet.request.method;

import android.content.Context;

/** A DELETE request, with its parameters in the URL's query as MPGetMethod. */
public class MPDeleteMethod extends MPGetMethod {

    public MPDeleteMethod(Context context, String url, Object params) {
        super(context, url, params);
    }

    /**
     * Only the verb changes. The URL and its query are built as for GET.
     */
    @Override
    protected String getRequestMethod() {
        return "DELETE";
    }
}
