/*
 * Serializable error holder with no fields, carried in MPLoginResult.
 */
package com.huawei.mjet.login.multiform.model;

import java.io.Serializable;

public class MPLoginErrorInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
