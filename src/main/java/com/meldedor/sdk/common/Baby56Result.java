package com.meldedor.sdk.common;

/**
 * The outcome of an sdk call, handed to every listener callback: a state and the server's
 * description (empty when there is none).
 */
public class Baby56Result {
	public enum Baby56ResultState {
		Baby56ResultState_Success,
		Baby56ResultState_Failed
	}

	private Baby56ResultState state = Baby56ResultState.Baby56ResultState_Failed;
	private String desc = "";

	public Baby56Result(Baby56ResultState state, String desc) {
		this.state = state;
		this.desc = desc;
	}

	public Baby56ResultState getState() {
		return state;
	}

	public String getDesc() {
		return desc;
	}
}
