package com.meldedor.activity;

import android.os.Bundle;

/**
 * Web page behind a system notification's "详情" link. The page url comes in the extra
 * "messageurl".
 */
public class Baby56WebviewMessageActivity extends Baby56WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Baby56WebViewActivity loads the url of the extra "web_url".
        getIntent().putExtra("web_url", getIntent().getStringExtra("messageurl"));
        super.onCreate(savedInstanceState);
    }
}
