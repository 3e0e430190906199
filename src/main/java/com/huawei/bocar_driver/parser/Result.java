package com.huawei.bocar_driver.parser;

/**
 * Server reply envelope: result code 0 means success; on failure error holds a text or a map
 * with "cn"/"en" texts, or errorInfo holds a plain text.
 */
public class Result<T> {

	/**
	 * Integer, not int, so a reply without "result" leaves it null instead of 0, which means
	 * success.
	 */
	private Integer result;

	/**
	 * Either a text or a map with "cn"/"en"; check the type before casting.
	 */
	private Object error;

	private String errorInfo;

	private T data;

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public Object getError() {
		return error;
	}

	public void setError(Object error) {
		this.error = error;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
