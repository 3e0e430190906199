package com.huawei.bocar_driver.parser;

/**
 * Raw reply of the main server before unpacking: data is the compressed and encrypted JSON text,
 * mrcarToken is sent with the login reply only.
 */
public class ResultCompress {

	/**
	 * Object, so it keeps whatever JSON type the server sends.
	 */
	private Object result;

	private String data;

	/**
	 * Present only in the login reply; null otherwise.
	 */
	private String mrcarToken;

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMrcarToken() {
		return mrcarToken;
	}

	public void setMrcarToken(String mrcarToken) {
		this.mrcarToken = mrcarToken;
	}
}
