package com.huawei.bocar_driver.parser;

import java.util.Map;

/**
 * Pushed message: code "2001".."2005" says what happened, data carries the allot id under "id".
 */
public class PushMessage {

	private String code;

	/**
	 * Values are plain Object, so the "id" entry's type depends on the JSON; check it before
	 * casting.
	 */
	private Map<String, Object> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}
}
