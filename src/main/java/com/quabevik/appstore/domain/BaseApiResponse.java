package com.quabevik.appstore.domain;

/**
 * The server's reply: an error number (0 when all went well), its message and the data.
 */
public class BaseApiResponse<T> {

	private int errno;
	private String errmsg;
	private T data;

	public int getErrno() {
		return errno;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public T getData() {
		return data;
	}
}
