package com.huawei.mjet.upgrade.http;

/**
 * The client-upgrade state shared by the login parsers and the URL book: the latest version
 * code the server named in its last login reply ("" until one did).
 */
public class MPUpgradeTask {
    /**
     * Mutable and shared by all threads, with no lock. The last write wins.
     */
    public static String latestVersionCode = "";
}
