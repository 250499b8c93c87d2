/*
 * Plain holder for a response's integer status and its hint text, each with a getter and setter.
 */
package com.meldedor.common.entity;

public class Baby56BaseResponse {
	protected int status;
	protected String hint;
		
	public int getStatus() {
		return status;
	}
	public void setStatus(int resultcode) {
		this.status = resultcode;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String resultHint) {
		this.hint = resultHint;
	}	
}
