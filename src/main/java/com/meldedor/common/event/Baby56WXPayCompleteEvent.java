package com.meldedor.common.event;

/**
 * Outcome of a WeChat payment, posted by WXPayEntryActivity for the print page.
 */
public class Baby56WXPayCompleteEvent {
	/**
	 * Values for status.
	 */
	public final static int WXPAY_SUCCESS = 0;
	public final static int WXPAY_FAILED = -1;

	private int status;
	private String orderNo;
	private String msg;

	public Baby56WXPayCompleteEvent(int status, String orderNo, String msg) {
		this.status = status;
		this.orderNo = orderNo;
		this.msg = msg;
	}

	public int getStatus() {
		return status;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getMsg() {
		return msg;
	}
}
