/*
 * Response model holding a list of shortened URLs, each in a url_short field.
 */
package com.meldedor.module.login.Response;

import com.meldedor.common.entity.Baby56BaseResponse;

import java.util.List;

public class GetShortUrlResponse extends Baby56BaseResponse {

    public List<ShortUrlBean> urls;

    public class ShortUrlBean {
        public String url_short;
    }
}
