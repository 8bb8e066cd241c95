package com.obnorex.merge.http.response;

/**
 * A server response: parse reads the body into the handler's fields.
 */
public abstract class ResponseHandler {
	public int actionId;
	public int code;
	public String msg;

	public abstract void parse(String content);
}
