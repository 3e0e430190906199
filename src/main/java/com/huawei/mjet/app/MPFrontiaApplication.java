package com.huawei.mjet.app;

/**
 * The application base for apps that also host the push service; same activity stack as
 * MPApplication. getInstance is null unless the application is one of these.
 */
public class MPFrontiaApplication extends MPApplication {

    /**
     * Narrows MPApplication.getInstance to this type; callers must check for null.
     */
    public static MPFrontiaApplication getInstance() {
        MPApplication application = MPApplication.getInstance();
        return application instanceof MPFrontiaApplication ? (MPFrontiaApplication) application : null;
    }
}
