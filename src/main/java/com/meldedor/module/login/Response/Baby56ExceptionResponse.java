package com.meldedor.module.login.Response;

/**
 * The error body a server sends instead of the expected reply: a status and a message.
 */
public class Baby56ExceptionResponse {
	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
