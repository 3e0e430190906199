package com.huawei.mjet.core.crash;

import java.util.List;

/**
 * Wptg EN:This interface for user to handle the Crash info itself maybe you
 * want to send the error info to the councourse of team or other yourself way
 * CN:这些接口用于临时开发人员接手处理错误信息或者异常信息等错误消息
 * 
 */
public interface ICrashHandlerListener {

	/**
	 * Wptg EN:Store error info after one time uses this method,there will store
	 * only one time for every callback.
	 * 
	 * CN:存储一条错误消息
	 * 错误信息将被存储，错误发生一次被存储一次．
	 * <p>
	 * This is an API autonomously to call back
	 * <p>
	 * Input parameter: error message
	 * <p>
	 * 
	 @param msg: Error message
	 */
	void onSaveMsg(String msg);

	/**
	 * Wptg EN:Get all of the error info from the stored information
	 * 
	 * CN:从存储的地方获取所有存储的错误消息
	 * <p>
	 * This is an API autonomously to call back
	 * <p>
	 * Input parameters: no
	 * <p>
	 * Return Value: error message list
	 */
	List<CrashInfo> onGetMsg();

	/**
	 * Wptg EN:delete the returned java.util.List<CrashInfo> of the http request
	 * after success
	 * 
	 * CN:删除java.util.List<CrashInfo>发送http请求成功之后返回的错误信息
	 * <p>
	 * This is an API autonomously to call back
	 * <p>
	 * 
	 * Input parameters: ID
	 * <p>
	 * Return Value: no
	 * 
	 * <p>
	 * <p>
	 @param id: Error Msg ID
	 */
	void onDelMsg(String id);

	/**
	 * Wptg EN:calculate the number of msg
	 * 
	 * CN:统计错误信息数量
	 * <p>
	 * Set up a timing to send the task before calling this API you can
	 * calculate the number of messages decide whether you send the timing of
	 * <p>
	 * the task this is the API which need to be called when user want to send
	 * CrashInfo
	 * 
	 * <p>
	 * Input parameter: no
	 * <p>
	 * Return Value: number of msg
	 */
	long onCountMsg();

}
