package com.huawei.bocar_driver.util;

/**
 * A message of the push channel, one JSON object per line, e.g.
 * {"clientID":"D42","message":"22.5,113.9","msgType":"PING","source":"D"}.
 * The getters and setters let fastjson write and read it.
 */
public class NettySendMsg {

    /** Sender kind, "D" for a driver. */
    private String source;

    /** "PING", "ASK" or "PUSH". */
    private String msgType;

    private String clientID;

    private String message;

    /**
     * fastjson takes the JSON keys from these getter and setter names, so renaming one changes the
     * key on the wire.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * getClientID gives the key "clientID".
     */
    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // For logs only; this is not the wire format.
        return "NettySendMsg{source=" + source + ", msgType=" + msgType + ", clientID=" + clientID
                + ", message=" + message + "}";
    }
}
