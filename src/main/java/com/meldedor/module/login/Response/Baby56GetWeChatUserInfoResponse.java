/*
 * Response model carrying a WeChat user's avatar URL, nickname, openid and unionid.
 */
package com.meldedor.module.login.Response;

import com.meldedor.common.entity.Baby56BaseResponse;

public class Baby56GetWeChatUserInfoResponse extends Baby56BaseResponse{
	public String headimgurl;
	public String nickname;
	public String openid;
	public String unionid;
	
}
