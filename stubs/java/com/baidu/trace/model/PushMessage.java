// Stand-in for the Baidu Trace SDK's PushMessage (not served by any registry): only the members this app calls.
package com.baidu.trace.model;

/**
 * A message the trace service pushes to the app.
 */
public class PushMessage {
    private final String message;

    public PushMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
