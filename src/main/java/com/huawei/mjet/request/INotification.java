package com.huawei.mjet.request;

import android.os.Bundle;

/**
 * 
 * 通知需要实现的接口
 * 
 */
public interface INotification
{
    /**
     * 显示通知
     * 
     * @param update 通知数据
     * @param title 通知标题
     * @param message 状态
     */
    public void showNotification(Bundle update,String title, String message);

    /**
     * 更新通知
     * 
     * @param updateSize
     */
    public void updateNotification(String updateSize);

    /**
     * Overload that updates the notification by a type code instead of a size string.
     */
    public void updateNotification(int type);

    /**
     * 更新通知结果
     * 
     * @param operation 当前的操作 "上传/下载"
     * @param updateResult 更新结果
     * @param total 总大小
     * @param message 描述信息
     */
    public void updateNotificationResult(String operation,
            boolean updateResult, int total, String message);

    /**
     * 取消通知
     */
    public void cancelNotification();
    
    /**
     * Callers set this id before showing so later updates and cancel target the same notification.
     */
    public void setNotificationId(int notificationId);
}
