/*
 * Acts as the splash screen and decides which screen a launch goes to next. onCreate first stores
 * any invite code from a baby56 scheme link in preferences, then branches on login state. With no
 * saved user id it goes to the login screen after a delay; with a saved id it tries a token login;
 * with a live session it checks whether the user has an album. Every branch that leaves calls
 * finishAndStartActivity, and loadIntentData copies the start_from and push_type extras received
 * here onto the outgoing intent. After a successful token login, preloadData fetches the album
 * list alongside the delay so the main screen can receive it.
 */
package com.meldedor.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.meldedor.R;
import com.meldedor.application.Baby56Application;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56SharePreferenceUtil;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.utils.Baby56Utils;
import com.meldedor.module.createbaby.Baby56CreatBabyFriendActivity;
import com.meldedor.module.login.Baby56LoginActivity;
import com.meldedor.module.login.utils.Baby56LoginAfterUtil;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;
import java.util.List;

public class Baby56WelcomeActivity extends Baby56BaseActivity {

	private final static String TAG = "Baby56WelcomeActivity";

    /**
     * Both values are milliseconds: the length of each fade animation, and how long the welcome
     * screen stays up before it moves on to the login screen.
     */
    private final static int ALPHA_ANIM_DURATION = 300;
    private final static int WELLCOME_SHOW_DURATION = 1000;
    
    private Context mContext;

    private Baby56SharePreferenceUtil sp;
    private RelativeLayout userGuideContainer;
    private AlphaAnimation mShowAnimation;
    private AlphaAnimation mHideAnimation;
    /**
     * Filled asynchronously by preloadData and null until that request succeeds; hasAlbum forwards
     * whatever the field holds at the moment it runs.
     */
    private ArrayList<Baby56Family.Baby56AlbumInfo> mAlbumList;

    @Override
    protected boolean isChangeStatusBarBG() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application singleton, set in Baby56Application.onCreate, serves as the context for
        // intents, toasts and the invite preference file.
        mContext = Baby56Application.getInstance();
        setContentView(R.layout.activity_welcome);
        Baby56Utils.createShortcut(this);
        userGuideContainer = (RelativeLayout) findViewById(R.id.user_guide);
        
        // 初始化渐显效果
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(ALPHA_ANIM_DURATION);
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(ALPHA_ANIM_DURATION);


        //获取传递的数据
    	Intent startIntent = getIntent();
    	if(startIntent != null){
    		String scheme = startIntent.getScheme();
        	if("baby56".equals(scheme) && startIntent.getDataString().contains("invitecode=")){
    			//得到url地址
    			String url = startIntent.getDataString();

    			//截取邀请码
    			String invitecode = url.substring(url.indexOf("invitecode=") + "invitecode=".length());
    			
    			// The flag and the code go into the start_from_third_app preference file rather
    			// than the intent, so they outlast this activity.
    			Baby56SharePreferenceUtil sp = new Baby56SharePreferenceUtil(mContext, "start_from_third_app");
    			//保存从浏览器进入的邀请码
    			sp.writeBooleanValue("is_start_from_browser", true);
    			sp.writeStringValue("message_from_browser", invitecode);
    		}
    	}
    	
    	//查看已经登录
    	int userID = Baby56User.getInstance().getUserId();
    	final String from = getIntent().getStringExtra("start_from");
    	// pushType defaults to -1 when the launch carries no push_type; both values are final so
    	// the anonymous callbacks can forward them.
    	final int pushType = getIntent().getIntExtra("push_type",-1);
    	
    	//用户覆盖统计
    	Baby56StatisticUtil.getInstance().reportCoverUser();
    	
    	//没有登录
    	if(!Baby56Application.getInstance().isLogin()){
    		if(userID == 0){//userID == 0 之前没有登录过！
        		// postDelayed runs the jump on the main thread after WELLCOME_SHOW_DURATION,
        		// keeping the splash visible for that long.
        		userGuideContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 跳转到登录界面
                        Intent intent = new Intent(mContext, Baby56LoginActivity.class);
                        finishAndStartActivity(intent);
                    }
                }, WELLCOME_SHOW_DURATION);
        	}else{//之前登录过。
        		// The token login runs for a user whose id survived from an earlier session; the
        		// listener fires once the SDK answers.
        		Baby56User.getInstance().loginWithToken(new Baby56User.Baby56UserListener(){
        			@Override
    	            public void onLogin(Baby56User.Baby56UserInfo userInfo, final Baby56Result result) {
        				Baby56Trace.d(TAG, "loginWithToken>>>>>登录接口返回数据：" + userInfo.toString());
                        if(result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success){
                        	Baby56LoginAfterUtil.startPushService(mContext);
                            // 预加载数据
                            preloadData();
                            // The album check runs 1000 ms after preloadData starts, and
                            // mAlbumList is forwarded only if its response has arrived by then.
                            userGuideContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 查看是否有相册
                                    Baby56LoginAfterUtil.checkWhetherHasAlbum(new Baby56LoginAfterUtil.CheckCallBack() {
										@Override
										public void notHasAlbumButHasFriend() {
											//有亲友圈（跳转没有孩子创建相册提示）
		                                	Intent intent = new Intent(mContext, Baby56CreatBabyFriendActivity.class);
		                                	// has_friend marks the case with a friends circle; the
		                                	// other create-screen path sends no such extra.
		                                	intent.putExtra("has_friend", true);
		                                	intent = loadIntentData(intent,from,pushType);
		                                	finishAndStartActivity(intent);
										}
										
										@Override
										public void notHasAlbumAndNotHasFriend() {
											//没有亲友圈（跳转没有孩子创建相册提示）
		                                	Intent intent = new Intent(mContext, Baby56CreatBabyFriendActivity.class);
		                                	intent = loadIntentData(intent,from,pushType);
		                                	finishAndStartActivity(intent);
										}
										
										@Override
										public void hasAlbum() {
											// 有相册，跳转到主页（带上相册列表）
		                                    Intent intent = new Intent(mContext, Baby56MainActivity.class);
		                                    // Unlike the already-logged-in branch, this path
		                                    // attaches the preloaded album list.
		                                    intent.putParcelableArrayListExtra("PRELOAD_ALBUM_LIST", mAlbumList);
		                                    intent = loadIntentData(intent,from,pushType);
		                                    finishAndStartActivity(intent);
										}
										
										@Override
										public void checkFail(String errInfo) {
											Baby56ToastUtils.showShortToast(mContext, errInfo);
										}
									});
                                }
                            }, 1000);
                        }else{
                            // After a failed token login, the same delay runs, the server's
                            // description is shown if it is not empty, and the user goes to the
                            // login screen.
                            userGuideContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                	if(!TextUtils.isEmpty(result.getDesc())){
                                		Baby56ToastUtils.showShortToast(mContext, result.getDesc());
                                	}
                                    // 跳转到登录界面
                                    Intent intent = new Intent(mContext, Baby56LoginActivity.class);
                                    finishAndStartActivity(intent);
                                }
                            }, WELLCOME_SHOW_DURATION);
                        }
        			}
        		});
        	}
    	}else{//已经登陆了。
    		// This is the same four-way outcome as after token login, but it runs at once and
    		// without a preloaded album list.
    		Baby56LoginAfterUtil.checkWhetherHasAlbum(new Baby56LoginAfterUtil.CheckCallBack() {
				@Override
				public void notHasAlbumButHasFriend() {
					//有亲友圈（跳转没有孩子创建相册提示）
                	Intent intent = new Intent(mContext, Baby56CreatBabyFriendActivity.class);
                	intent.putExtra("has_friend", true);
                	intent = loadIntentData(intent,from,pushType);
                	finishAndStartActivity(intent);
				}
				
				@Override
				public void notHasAlbumAndNotHasFriend() {
					//没有亲友圈（跳转没有孩子创建相册提示）
                	Intent intent = new Intent(mContext, Baby56CreatBabyFriendActivity.class);
                	intent = loadIntentData(intent,from,pushType);
                	finishAndStartActivity(intent);
				}
				
				@Override
				public void hasAlbum() {
					// 有相册，跳转到主页
                    Intent intent = new Intent(mContext, Baby56MainActivity.class);
                    intent = loadIntentData(intent,from,pushType);
                    finishAndStartActivity(intent);
				}
				
				@Override
				public void checkFail(String errInfo) {
					Baby56ToastUtils.showShortToast(mContext, errInfo);
				}
			});
    	}
    	
    	// The display metrics and memory limits are gathered only to be written to the error log
    	// under the @@ tag; nothing else reads them.
    	DisplayMetrics metric = getResources().getDisplayMetrics();
    	int heightPixels = metric.heightPixels;
    	int widthPixels = metric.widthPixels;
    	float density = metric.density;
    	int densityDpi = metric.densityDpi;
    	float scaledDensity = metric.scaledDensity;
    	float xdpi = metric.xdpi;
    	float ydpi = metric.ydpi;

    	// This converts the runtime's byte limit to MB; for example, 268435456 bytes becomes
    	// 268435456/1024/1024 = 256.
    	int maxMemory = (int) (Runtime.getRuntime().maxMemory())/1024/1024;
    	ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    	// getMemoryClass reports the per-app heap class in MB.
    	int heapsize = am.getMemoryClass();
    	Log.e("@@","heightPixels = " + heightPixels + "\n" + "widthPixels = " + widthPixels + "\n" + "density = " + density + "\n" +
    			"densityDpi = " + densityDpi + "\n" + "scaledDensity = " + scaledDensity + "\n" +
    			"xdpi = " + xdpi + "\n" +"ydpi = " + ydpi + "\n" +"memory = " + maxMemory + " MB" +"heapsize= " + heapsize +" MB");
	}

    
    /**
     * Mutates and returns the same intent, so a missing start_from travels on as a null extra and
     * a missing push type as -1.
     */
    private Intent loadIntentData(Intent intent ,String from, int pushType) {
    	intent.putExtra("start_from", from);
    	intent.putExtra("push_type", pushType);
		return intent;
	}

	// 预加载数据
    private void preloadData() {
        int userId = Baby56User.getInstance().getUserId();
        // The request is skipped when no user id is saved.
        if (userId != 0) {
            Baby56Family.getInstance().getAlbumList(new Baby56Family.Baby56FamilyListener() {
                @Override
                public void onGetAlbumList(List<Baby56Family.Baby56AlbumInfo> albumList, Baby56Result result) {
                    super.onGetAlbumList(albumList, result);
                    // Only the explicit Failed state counts as failure; any other state stores the
                    // list.
                    if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Failed) {
                        Baby56Trace.log(2, TAG, "获取相册列表失败");
                    } else {
                        // The cast requires the SDK to deliver an ArrayList, because both the
                        // field and the Parcelable list extra need that type.
                        mAlbumList = (ArrayList<Baby56Family.Baby56AlbumInfo>) albumList;
                    }
                }
            });
        }
    }

    /**
     * Lazily creates a reader for the welcome preference file on first call; the local sp in
     * onCreate is a separate object that shadows this field.
     */
    public Baby56SharePreferenceUtil getSharePreferenceUtil() {
        if (sp == null) {
            sp = new Baby56SharePreferenceUtil(this, "welcome");
        }
        return sp;
    }

    @SuppressLint("NewApi")
	@TargetApi(16)
	private void finishAndStartActivity(Intent intent) {
        // The next activity is started before this one closes, through the base class's
        // finishWidthAnim.
        startActivity(intent);
        finishWidthAnim();
    }
}
