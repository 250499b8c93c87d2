/*
 * Provides the process-wide application singleton. The native Baby56Sdk library loads when the
 * class loads, and onCreate then publishes the instance through getInstance, builds one shared
 * Volley request queue, installs the crash handler and initialises the SDK once. It also holds
 * session state for all screens: an in-memory login flag and the latest HTML5 config. exit()
 * clears the flag after popping all activities, saving logs and config, and resetting the upload
 * queue.
 */
package com.meldedor.application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.meldedor.activity.Baby56ActivityManager;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.module.upload.Baby56UploadController;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56Logger;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;
import com.nostra13.universalimageloader.application.UILApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Baby56Application extends UILApplication {
	private static final String TAG = "Baby56Application";

	//全局的上下文对象
    private static Baby56Application instance;


    /**
     * 获取Baby56Application的上下文对象
     */
    public static final Baby56Application getInstance() {
        return instance;
    }
	
    private boolean alreadyInit = false;
    /**
     * Kept in memory only, so it is false again whenever the process restarts.
     */
    private boolean isLogin = false;
    private Baby56App.Baby56Html5Config html5Config;
    
    private RequestQueue reqQueue;

    private CrashHandler mCrashHandler = CrashHandler.getInstance();

    @Override
    public void onCreate() {
    	super.onCreate();

        // Assigned first so that getInstance is non-null for everything that runs after it in this
        // method.
        instance = this;

        reqQueue = Volley.newRequestQueue(this);

        mCrashHandler.init(this);

        // init sdk
        init();
    }

    @Override
    public void onTrimMemory(int level) {
        // Clears ImageLoader's memory cache at every trim level, not only the severe ones.
        ImageLoader.getInstance().clearMemoryCache();
        super.onTrimMemory(level);
    }

    /**
     * 用户退出登陆
     *
     */
    public void exit() {
        //在退出登录的时候, 要清空activity的堆栈数据, 并且保存log
        Baby56ActivityManager.getInstance().popAllActivity();
        Baby56Logger.getInstance().saveLog();// 保存日志

        // 保存配置信息
        Baby56App.getInstance().saveConfig();

        // 重置上传队列
        Baby56UploadController.getInstance().reset();

        isLogin = false;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public Baby56App.Baby56Html5Config getHtml5Config() {
        return html5Config;
    }

    public void setHtml5Config(Baby56App.Baby56Html5Config html5Config) {
        this.html5Config = html5Config;
    }
    
	/**
     * 初始化
     *
     */
    public void init() {
        // The flag makes repeated init calls no-ops until unInit resets it.
        if (!isAlreadyInit()) {
        	Baby56App.getInstance().init(Baby56ClientInfoUtil.getAppInfo(this, false));

            alreadyInit = true;
        }
    }
    
	/**
     * 释放
     *
     */
    public void unInit() {
        if (isAlreadyInit()) {
        	Baby56App.getInstance().unInit();
            alreadyInit = false;
        }
    }

    public void updateHtml5Config() {
        Baby56App.getInstance().getSignState(Baby56User.getInstance().getUserId(), new Baby56App.Baby56AppListener() {
            @Override
            public void onGetSignState(Baby56App.Baby56Html5Config config, Baby56Result result) {
                super.onGetSignState(config, result);

                // On failure the previous config is kept, which is null if none was ever fetched.
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    html5Config = config;
                }
            }
        });
    }
    
	public RequestQueue getRequestQueue() {
		return reqQueue;
	}

	private boolean isAlreadyInit() {
        return alreadyInit;
    }

    //加载so库
    static {
        // Runs when the class first loads, before onCreate, so the native library is present when
        // init calls the SDK; if the library cannot be found, loading throws UnsatisfiedLinkError.
        System.loadLibrary("Baby56Sdk");
    }
}
