/*
 * Response model holding the WeChat access token and openid fields.
 */
package com.meldedor.module.login.Response;

import com.meldedor.common.entity.Baby56BaseResponse;

public class Baby56GetWeChatOpenIdResponse extends Baby56BaseResponse {
	public String access_token;
	public String openid;
}
