/*
 * Single-letter status codes for orders, one set for the order lifecycle and one for pickup and
 * drop-off.
 */
package com.huawei.bocar_driver.P;

/**
 * Fields are instance members, so reading them needs an instance; both start codes are "S".
 */
public class OrderConstant {

	//待分配
	public final String ORDER_STATUS_NEW = "N";
	//待接受
	public final String ORDER_STATUS_BACK = "B";
	//待开始（预约）
	public final String ORDER_STATUS_ALLOTED = "A";
	//已开始
	public final String ORDER_STATUS_START = "S";
	//已取消
	public final String ORDER_STATUS_CANCEL = "C";
	//已完成
	public final String ORDER_STATUS_FINISH = "F";
	//已评价
	public final String ORDER_STATUS_EVAL = "E";
	//已终止（抢单）
	public final String ORDER_STATUS_TERMINATION = "T";
	//已拒绝（待分配）
	public final String ORDER_STATUS_RESCIND = "R";

	/*
	订单使用状态值
	 */
	//已接驾
	public final String ORDER_HIRE_STATUS_START = "S";
	//已送驾
	public final String ORDER_HIRE_STATUS_END="K";



}
