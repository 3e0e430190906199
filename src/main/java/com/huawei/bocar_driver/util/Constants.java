/*
 * Holds the four string names for push command types: awaiting a reply, reply, server-initiated
 * push, and keep-alive ping.
 */
package com.huawei.bocar_driver.util;

public class Constants {

    /**
     * Push命令类型 - ASK（等待回复)
     */
    public static final String ASK = "ASK";

    /**
     * Push命令类型 - REPLY(回复对方网络命令ASK)
     */
    public static final String REPLY = "REPLY";

    /**
     * Push命令类型 - PUSH(被动类型，来自服务器的主动推送)
     */
    public static final String PUSH = "PUSH";
    
    /**
     * Push命令类型 - PING(保持连接)
     */
    public static final String PING = "PING";
    

}
