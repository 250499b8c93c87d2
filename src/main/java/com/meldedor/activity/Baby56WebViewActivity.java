/*
 * Shows a URL given in the launching intent in a WebView under a title bar, or passes it to an
 * outside app on listed device models. onCreate reads the extras web_url, title, sign and refresh.
 * It then either fires an ACTION_VIEW intent and finishes, or inflates the layout and calls
 * initUI. initUI wires the title bar, installs the chrome and view clients, sets WebView options
 * and loads the URL. Back first leaves a full-screen custom view, then walks web history, then
 * finishes. Links to other hosts open outside. A back step can trigger a reload when refresh is
 * set, and sign makes onDestroy post an update event.
 */
package com.meldedor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.constants.Baby56Constants;
import com.meldedor.common.event.Baby56SignUpdateEvent;
import com.meldedor.common.widget.Baby56CommonTitleBar;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("JavascriptInterface")
public class Baby56WebViewActivity extends Baby56BaseActivity {
    Button mBtnRefresh;
    private InnerHandler mHandler;
    private String mTitle;
    private String mUrl;
    private String[] mExternalList;
    RelativeLayout mRlPreview;
    protected Baby56CommonTitleBar mTitleBar;
    protected WebView mWebView;
    private MyWebViewClient mMyWebViewClient = new MyWebViewClient();
    /**
     * True for any nonzero "sign" extra, for example 2; 0 or a missing extra gives false.
     */
    private boolean isSign;
    /**
     * Set by goBack after a history step; onPageFinished reads it and then clears it, so only the
     * page reached by going back can be reloaded.
     */
    private boolean isBackward = false;
    /**
     * True for any nonzero "refresh" extra; makes pages reached by the back step reload once.
     */
    private boolean needRefreshOnBack = false;
    private MyWebChromeClient mWebChrome;
    private FrameLayout mCustomViewContainer;
    private RelativeLayout mContentView;

    /**
     * 给webview添加javascript接口
     *
     * @param javascriptInterface 接口类
     * @param name                 js脚本中调用的名字
     */
    public void addJavascriptInterface(Object javascriptInterface, String name) {
        if (mWebView != null) {
            mWebView.addJavascriptInterface(javascriptInterface, name);
        }
    }

    /**
     * 执行javascript
     *
     * @param name js方法名
     * @param args 方法参数
     */
    public void callJavascript(String name, String args) {
        if (mWebView != null) {
            // args is placed between the parentheses as is, so it must already be valid JS such as
            // JSON text; an empty string gives name().
            mWebView.loadUrl("javascript:" + name + "(" + args + ")");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When Baby56Constants.IS_MONKEY is set, the activity closes before any view is built, so
        // mWebView stays null.
        if (Baby56Constants.IS_MONKEY) {
            finish();
        } else {
            // Keeps the screen on while this activity is in front.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mHandler = new InnerHandler(this);
            mUrl = getIntent().getStringExtra("web_url");
            mTitle = (getIntent().getStringExtra("title") == null ? "" : getIntent()
                    .getStringExtra("title"));
            isSign = getIntent().getIntExtra("sign", 0) == 0 ? false : true;
            // 是否需要刷新
            needRefreshOnBack = getIntent().getIntExtra("refresh", 0) == 0 ? false : true;
            // On a listed model the URL goes to an outside app by ACTION_VIEW; a failure to start
            // it is caught, and the activity finishes either way without a layout.
            if (isInExternalList()) {
                try {
                    // 初始化Uri
                    Uri uri = Uri.parse(mUrl);
                    // 初始化Intent
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            } else {
                setContentView(R.layout.activity_webview);
                initUI();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops runnables still queued, such as the one posted by goMarket, so none runs after
            // destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (isSign) {
            // Posted on every destroy while sign is set, however the page was left.
            EventBus.getDefault().post(new Baby56SignUpdateEvent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // mWebView is null when onCreate finished early; the resulting exception is caught
            // here and in onPause.
            mWebView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            mWebView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *
     * 检查是否安装flash
     */
    private boolean check() {
        PackageManager pm = getPackageManager();
        // Walks every installed package and stops at the first whose name equals the one checked.
        List<PackageInfo> infoList = pm.getInstalledPackages(PackageManager.GET_SERVICES);
        boolean flag = false;
        for (PackageInfo info : infoList) {
            if ("com.adobe.flashplayer".equals(info.packageName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     *
     * 检查是否安装flash
     */
    public void checkFlash() {
        // Without that package, a bundled asset page offering the install is loaded instead of
        // mUrl.
        boolean mIsFlash = check();
        if (!mIsFlash) {
            install();
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     *
     * 安装flash
     */
    private void install() {
        // Registered as "android" so the asset page can call android.goMarket().
        mWebView.addJavascriptInterface(new AndroidBridge(), "android");
        mWebView.loadUrl("file:///android_asset/flash.html");
    }

    /**
     * 指定特定机型用外部浏览器预览H5
     */

    public boolean isInExternalList() {

        // flag starts true, so on SDK 9 or lower every device counts as listed and uses the
        // outside app.
        boolean flag = true;
        String model = Build.MODEL;
        if (Build.VERSION.SDK_INT > 9) {
            // The constant is split on ';' and each entry is matched as a substring of
            // Build.MODEL, so an entry "AB1" matches a model "XAB10".
            mExternalList = Baby56Constants.WEBVIEW_EXTRA_MACHINE.split(";");
            for (String stemp : mExternalList) {
                if (model.contains(stemp)) {
                    return flag;
                }
            }
            flag = false;

        }
        return flag;
    }

    public void initUI() {
        mTitleBar = (Baby56CommonTitleBar) findViewById(R.id.my_commontitlebar);
        // The right button closes the activity at once whatever the history; the left one runs
        // goBack, which subclasses may override.
        mTitleBar.setRightText(R.string.common_close);
        mTitleBar.setiBarLeftClick(new Baby56CommonTitleBar.IBarLeftClick() {

            @Override
            public void onLeftBtn(View v) {
                goBack();
            }
        });
        mTitleBar.setiBarRightClick(new Baby56CommonTitleBar.IBarRightClick() {

            @Override
            public void onRightBtn(View v) {
                finishWidthAnim();

            }
        });
        mWebView = (WebView) findViewById(R.id.webview);

        mWebChrome = new MyWebChromeClient();
        mMyWebViewClient = new MyWebViewClient();
        mWebView.setWebViewClient(mMyWebViewClient);
        mWebView.setWebChromeClient(mWebChrome);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The intent title is shown first and is replaced by the page's own title in
        // onReceivedTitle.
        mTitleBar.setChildTitle(mTitle);
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        try {
            // mWebChrome is null when initUI never ran; the exception is caught below, so back
            // does nothing then.
            if (mWebChrome.mCustomView != null) {
                mWebChrome.onHideCustomView();
            } else {
                goBack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void goBack() {
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                // WebView.goBack loads the page later, so the flag is set in time for the
                // onPageFinished that follows.
                isBackward = true;
            } else {
                finishWidthAnim();
            }
        } else {
            finishWidthAnim();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 阻断菜单键
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Consumes the menu key so nothing reacts to it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class AndroidBridge {

        @JavascriptInterface
        public void goMarket() {
            // Bridge methods run off the UI thread; posting to mHandler, created on the main
            // thread in onCreate, starts the market intent there.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setData(Uri.parse("market://details?id=com.adobe.flashplayer"));
                    startActivity(installIntent);
                }
            });
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        /**
         * Non-null only while a full-screen view replaces the layout; onBackPressed uses it to
         * decide whether back just leaves that view.
         */
        private View mCustomView = null;
        private CustomViewCallback mCustomViewCallback = null;


        @Override
        public void onReceivedTitle(WebView view, String title) {
            mTitleBar.setChildTitle(title);
            super.onReceivedTitle(view, title);
        }


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            try {
                // While a custom view already shows, a second request is answered by telling the
                // old callback the view was hidden, and the new view is not shown.
                if (mCustomView != null) {
                    mCustomViewCallback.onCustomViewHidden();
                } else {
                    // The root layout is hidden and kept in mContentView; the custom view goes
                    // into a black FrameLayout that fills the screen and becomes the content view.
                    mContentView = (RelativeLayout) findViewById(R.id.root);
                    mContentView.setVisibility(View.GONE);
                    mCustomViewContainer = new FrameLayout(Baby56WebViewActivity.this);
                    FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mCustomViewContainer.setLayoutParams(LayoutParameters);
                    mCustomViewContainer.setBackgroundResource(android.R.color.black);
                    view.setLayoutParams(LayoutParameters);
                    mCustomViewContainer.addView(view);
                    mCustomViewContainer.setVisibility(View.VISIBLE);
                    setContentView(mCustomViewContainer);
                    mCustomView = view;
                    mCustomViewCallback = callback;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHideCustomView() {
            try {
                if (mCustomView == null)
                    return;
                mCustomView.setVisibility(View.GONE);
                mCustomViewContainer.removeView(mCustomView);
                mCustomView = null;
                mCustomViewContainer.setVisibility(View.GONE);
                // The callback is told the view is gone, then the saved root layout is shown again
                // and set back as the content view.
                mCustomViewCallback.onCustomViewHidden();
                mContentView.setVisibility(View.VISIBLE);
                setContentView(mContentView);
            } catch (Exception e) {
            }
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 其他网站的页面用外部浏览器打开，不带本页的js接口
            String host = Uri.parse(url).getHost();
            // Only URLs on the same host as the starting mUrl stay in the WebView; a URL with no
            // host, such as tel:123, goes to the else branch and opens outside.
            if (host != null && host.equals(Uri.parse(mUrl).getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning true stops the WebView's own loading, so in-app pages load only through
            // view.loadUrl above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reloads only when the refresh extra is set and this page was reached by a back step.
            if (isBackward && needRefreshOnBack) {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
            isBackward = false;
        }
    }


    /**
     * Holds the activity through a WeakReference so a queued message does not keep it alive; used
     * here for post from AndroidBridge and cleared in onDestroy.
     */
    public static class InnerHandler extends Handler {
        private WeakReference<Baby56WebViewActivity> mActivity;

        public InnerHandler(Baby56WebViewActivity activity) {
            super();
            mActivity = new WeakReference<Baby56WebViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null) {

            }
        }

    }

}
