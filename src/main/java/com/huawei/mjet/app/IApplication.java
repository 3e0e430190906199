package com.huawei.mjet.app;

import android.app.Activity;

/**
 * Contract for tracking open activities so they can be finished together or the app exited.
 */
public interface IApplication {
	
	/**
	 * add activity to Stack
	 * 
	 * @param activity
	 */
	public void addActivityToStack(Activity activity);
	
	/**
	 * remove activity from Stack
	 * 
	 * @param activity
	 */
	public void removeActivityFromStack(Activity activity);

	public void exit();

	public void finishAllActivity();

	public boolean isFinishing();

}
