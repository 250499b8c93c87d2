/*
 * Login response carrying user id, nickname, avatar, register flag, passport and token, with a
 * toString that prints every field on one line.
 */
package com.meldedor.module.login.Response;

import com.meldedor.common.entity.Baby56BaseResponse;

public class Baby56LoginResponse extends Baby56BaseResponse{
	public long uid;
	public String nickname;
	public String headpic;
	public int register;
	public String passport;
	public String token;
	
	/**
	 * Builds space-separated name:value pairs with the status from the base class first, for
	 * example "Status:… uid:42 nickname:…"; null strings print as null.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Status").append(":").append("" + getStatus());
		sb.append(" uid").append(":").append(uid);
		sb.append(" nickname").append(":").append(nickname);
		sb.append(" headpic").append(":").append(headpic);
		sb.append(" register").append(":").append(register);
		sb.append(" passport").append(":").append(passport);
		sb.append(" token").append(":").append(token);
		return sb.toString();
	}
}
