// Stand-in for the Baidu Trace SDK's BaseResponse (not served by any registry): only the members this app calls.
package com.baidu.trace.model;

/**
 * Fields every answer carries: the request's tag, a status (0 = success) and a message.
 */
public abstract class BaseResponse {
    public static final int SUCCESS = 0;
    public static final int NO_DATA = 1;

    private final int tag;
    private final int status;
    private final String message;

    protected BaseResponse(int tag, int status, String message) {
        this.tag = tag;
        this.status = status;
        this.message = message;
    }

    public int getTag() {
        return tag;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
