/*
 * Connects an Android screen to the Sina Weibo SDK for sign-in, logout and sharing. The
 * constructor registers the share API, passes any result carried by the intent to onResponse, and
 * builds the AuthInfo and SsoHandler; the Context must be an Activity because it is cast to one.
 * login starts SSO authorization. AuthListener saves the token, then getWeiboUserinfo fetches the
 * profile, writes it to the "weibo_info" preferences and hands it to the login manager's
 * localLogin. Sharing goes through Share, which picks a multi-message or single-message request by
 * client API level. The host Activity must forward onActivityResult and onNewIntent here, and
 * reset() clears the fields after the last use.
 */
package com.meldedor.module.login.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.meldedor.common.utils.Baby56SharePreferenceUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.module.login.utils.Baby56LoginManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Baby56SinaManager implements IWeiboHandler.Response {

	private static final String TAG = "SinaManager";
	
	public static final int SHARE_CLIENT = 1;
	
	private IWeiboShareAPI mWeiboShareAPI = null;

	private Context mContext;

	/** 封装了 "appKey", "redirectUrl", "scope" 参数信息 **/
	private AuthInfo mAuthInfo;

	/** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 **/
	private SsoHandler mSsoHandler;

	/** 获取到的 Token 信息 ，用于微博的 API 访问**/
	private Oauth2AccessToken mAccessToken;

	/**
	 * Set only by the three-argument constructor, and getWeiboUserinfo calls localLogin on it, so
	 * the two-argument constructor suits sharing only.
	 */
	private Baby56LoginManager mLoginManager;
	
	/**
	 * Preference store named "weibo_info"; after each profile fetch it receives the keys
	 * headerpic, nickname and openid.
	 */
	private Baby56SharePreferenceUtil sp;

	/**
	 * 微博开放平台上应用APP_KEY，开发者可以在创建应用后我的应用界面查看
	 */
	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * 微博开放平台上应用回调页
	 */
	private static final String REDIRECT_URL = "http://app.example/userinfo/thridlogin.do";
	
	// 这里填写你前面申请的scope中的应用权限
	public static final String SCOPE =
			"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog,"
					+ "invitation_write";
	
	/**
	 * The intent may be null. When it is not, any share result it carries reaches onResponse
	 * during construction.
	 */
	public Baby56SinaManager(Context context, Intent intent) {
		
		this.mContext = context;
		
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, APP_KEY);

		// The app is registered before handleWeiboResponse, so the response can be matched to this
		// app key.
		mWeiboShareAPI.registerApp();
		if (intent != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
		
		//初始化  AuthInfo 对象
		 mAuthInfo = new AuthInfo(mContext, APP_KEY, REDIRECT_URL, SCOPE);
		 //初始化  SsoHandler 对象
		 mSsoHandler = new SsoHandler((Activity)mContext, mAuthInfo);
		 
		 //存储值
		 sp = new Baby56SharePreferenceUtil(mContext, "weibo_info");
	}

	/**
	 * Use this constructor when login is needed, because the profile step needs a non-null login
	 * manager.
	 */
	public Baby56SinaManager(Context context, Intent intent, Baby56LoginManager baby56LoginManager){
		
		this(context, intent);
		
		this.mLoginManager = baby56LoginManager;
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only the OK, cancel and fail codes show a toast; any other code is silently ignored.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(mContext, "分享取消", Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(mContext, "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * 微博新浪（结合聚合登录）登陆
	 */
	public void login() {
		
		// Deletes the stored token file and all WebView cookies, so no earlier token or web
		// session carries into this authorization.
		if (mAuthInfo != null) {
			Baby56AccessTokenKeeper.deleteFile(mContext);//删除授权文件
			
			//清除cookies
			clearCookies(mContext); 
			Baby56Trace.d(TAG, "sina clearCookies..." + mAuthInfo.getAuthBundle());
		}
		
		//如果mSsoHandler==null 且 mAuthInfo!=null，则重新创建
		if(mSsoHandler == null){
		
			// The SsoHandler is rebuilt only while mAuthInfo exists. After reset() both are null,
			// so login just logs a message.
			if (mAuthInfo != null) {
				mSsoHandler = new SsoHandler((Activity)mContext, mAuthInfo);
			}
		}
		
		if(mSsoHandler != null){
			// Authorization starts only when the Weibo client is installed; otherwise a toast asks
			// the user to install it. The trace line is logged in both cases.
			if (mWeiboShareAPI.isWeiboAppInstalled()) {
				mSsoHandler.authorize(new AuthListener());
			} else {
				Baby56ToastUtils.showLongToast(mContext, "请您先安装微博客户端");
			}
			Baby56Trace.d(TAG, "sina authorize login..");
		} else{
			Baby56Trace.d(TAG, "Please setWeiboAuthInfo(...) for first");
		}
	}
	
	/**
	 * 清除cookies
	 */
	public static void clearCookies(Context context) { 
		// 低版本 android API刪除 Cookies 的方法  
		CookieSyncManager.createInstance(context); 
		// createInstance must run before CookieManager is used on old API levels, where cookie
		// removal goes through the sync manager.
		CookieManager cookieManager = CookieManager.getInstance(); 
		cookieManager.removeAllCookie(); 
	} 

	/**
	 * One listener instance is shared by every logout call.
	 */
	private LogOutRequestListener mLogoutListener = new LogOutRequestListener();
	public void logout()
	{
		/** 注意：logout 接口仅支持 oauth2.0 授权机制。  **/
		
		/* 发起注销请求*/
		LogoutAPI mLogoutAPI = new LogoutAPI(mContext, APP_KEY, Baby56AccessTokenKeeper.readAccessToken(mContext)); 
		// Logout uses the token saved by Baby56AccessTokenKeeper, not mAccessToken. The keeper is
		// cleared only when the server answers with result "true".
		mLogoutAPI.logout(mLogoutListener); 
	}
	
	/**
	 * 发送Web的图文消息
	 * 
	 * @param content
	 * @param url
	 * @param bitmap
	 */
	public void ShareWebUrl(String content, String url, Bitmap bitmap) {
		// Text and webpage flags are always set, and image only when bitmap is non-null. For
		// example, ShareWebUrl("hi", url, null) on a multi-message client sends a message holding
		// just a text object "hi".
		Share(true, bitmap != null, true, false, false, false, content, url, bitmap);
	}
	
	/**
	 * 获取新浪用户资料，保存后进行本地登录。
	 */
	private void getWeiboUserinfo(){
		// Runs only after AuthListener has set mAccessToken; with no token, nothing is requested
		// and no login happens.
		if (mAccessToken != null) {
			UsersAPI mUsersAPI = new UsersAPI(mContext, APP_KEY, mAccessToken);
			// The uid string held in the token is parsed as a long user id for the profile lookup.
			mUsersAPI.show(Long.parseLong(mAccessToken.getUid()), new RequestListener() {
				@Override
				public void onComplete(String jsonObj) {
					try {
						JSONObject user = new JSONObject(jsonObj.toString());
						Baby56Trace.i(TAG, "获取用户资料成功：" + user);
						
						// optString yields an empty string for a missing key, so absent profile
						// fields are stored and sent as empty strings.
						String uname = user.optString("name");
						String uid = user.optString("id");
						String uheader = user.optString("avatar_large");
						
						sp.writeStringValue("headerpic", uheader);
						sp.writeStringValue("nickname", uname);
						sp.writeStringValue("openid", uid);
						
						Baby56Trace.d(TAG, "=======" + uname + uid + uheader);
						
						// localLogin receives the profile values together with a fixed type "3"
						// and an empty authcode.
						HashMap<String, String> parameter = new HashMap<String, String>();
						parameter.put("openid", uid);
						parameter.put("nickname", uname);
						parameter.put("type", "3");
						parameter.put("authcode", "");
						parameter.put("headerpic", uheader);
						
						//本地登录	
						mLoginManager.localLogin(parameter);
					
					} catch (JSONException ex) {
						// A malformed profile response is only printed, and localLogin is not
						// called.
						ex.printStackTrace();
					}
				}
				@Override
				public void onWeiboException(WeiboException exception) {
					Baby56Trace.e(TAG, "异常=" + exception);
				}
			});	
		}
	}

	/**
	 * 设置微博分享的参数
	 * 
	 * @param hasText
	 *            是否有文本
	 * @param hasImage
	 *            是否有图片
	 * @param hasWebpage
	 *            是否有网页
	 * @param hasMusic
	 *            是否有音乐
	 * @param hasVideo
	 *            是否有视频
	 * @param hasVoice
	 *            是否有声音
	 * @param text
	 *            文本内容
	 * @param url
	 *            网页链接
	 * @param bitmap
	 *            图片资源
	 */
	private void Share(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice,
			String text, String url, Bitmap bitmap) {
		// 检查微博客户端环境是否正常，如果未安装微博，提示用户安装微博客户端
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			// Clients reporting 10351 or higher get a WeiboMultiMessage; lower levels fall back to
			// a single WeiboMessage.
			if (supportApi >= 10351) {
				//客户端支持多媒体消息时执行该方法
				sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice, text, url, bitmap);
			} else {
				//否则发送单媒体消息
			    sendSingleMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, text, url, bitmap);
			}
		}else if(!mWeiboShareAPI.isWeiboAppInstalled()){
			// Reached when the API is unsupported and the client is missing. The next branch
			// covers an installed client that is too old.
			Baby56ToastUtils.showLongToast(mContext, "请您先安装微博客户端");
		}else {
			Baby56ToastUtils.showLongToast(mContext, "不支持的api");
		}
	}

	/**
	 * 发送单媒体内容
	 * 
	 * @param hasText
	 *            消息中是否包含文本
	 * @param hasImage
	 *            消息中是否包含图片
	 * @param hasWebpage
	 *            消息中是否包含网页
	 * @param hasMusic
	 *            消息中是否包含音乐
	 * @param hasVideo
	 *            消息中是否包含视频
	 */
	private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, String text,
			String url, Bitmap bitmap) {

		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();

		// mediaObject holds one object, so later flags overwrite earlier ones. Video beats music,
		// music beats image, and image beats text; with text and a bitmap only the image is sent.
		if (hasText) {
			weiboMessage.mediaObject = getTextObj(text);
		}
		if (hasImage) {
			weiboMessage.mediaObject = getImageObj(bitmap);
		}
		if (hasMusic) {
			weiboMessage.mediaObject = getMusicObj();
		}
		if (hasVideo) {
			weiboMessage.mediaObject = getVideoObj();
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		// The transaction is the current time in milliseconds, so two requests in the same
		// millisecond share an id.
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest((Activity)mContext, request);
	}

	/**
	 * 发送多媒体内容
	 * 
	 * @param hasText
	 *            消息中是否包含文本
	 * @param hasImage
	 *            消息中是否包含图片
	 * @param hasWebpage
	 *            消息中是否包含网页
	 * @param hasMusic
	 *            消息中是否包含音乐
	 * @param hasVideo
	 *            消息中是否包含视频
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice,
			String text, String url, Bitmap bitmap) {

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Text and image have their own slots and can both be sent. Music and video share
		// mediaObject, and video wins when both are set.
		if (hasText) {
			weiboMessage.textObject = getTextObj(text);
		}
		if (hasImage) {
			weiboMessage.imageObject = getImageObj(bitmap);   //设置图片资源
		}
		if (hasMusic) {
			weiboMessage.mediaObject = getMusicObj();
		}
		if (hasVideo) {
			weiboMessage.mediaObject = getVideoObj();
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
			AuthInfo authInfo = new AuthInfo(mContext, APP_KEY, REDIRECT_URL, SCOPE);
			// The saved token is passed if present, else an empty string, and the SDK may
			// authorize before sharing.
			Oauth2AccessToken accessToken = Baby56AccessTokenKeeper.readAccessToken(mContext);
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}

			Baby56Trace.d(TAG, "===sina===333");
			
			mWeiboShareAPI.sendRequest((Activity) mContext, request, authInfo, token, new WeiboAuthListener() {

				
				@Override
				public void onWeiboException(WeiboException exception) {
					Baby56Trace.d(TAG, "异常=" + exception);
				}

				@Override
				public void onComplete(Bundle bundle) {
					Baby56Trace.d(TAG, "成功=" + (bundle != null ? bundle.keySet() : null));
					// A token returned by this share-time authorization replaces the one stored by
					// Baby56AccessTokenKeeper.
					Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
					Baby56AccessTokenKeeper.writeAccessToken(mContext, newToken);
				}

				@Override
				public void onCancel() {
				}
			});
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj(Bitmap bitmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	/**
	 * 创建多媒体（音频）消息对象。
	 * 
	 * @return 多媒体（音乐）消息对象。
	 */
	private MusicObject getMusicObj() {
		// 创建媒体消息
		MusicObject musicObject = new MusicObject();
		return musicObject;
	}

	/**
	 * 创建多媒体（视频）消息对象。
	 * 
	 * @return 多媒体（视频）消息对象。
	 */
	private VideoObject getVideoObj() {
		// 创建媒体消息
		VideoObject videoObject = new VideoObject();
		return videoObject;
	}

	public void onNewIntent(Intent intent) {
		// Call this from the host Activity's onNewIntent so results sent back by the Weibo client
		// reach onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
     * 当 SSO 授权 Activity 退出时，该函数被调用。
     * 
     * @see {@link Activity#onActivityResult}
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host Activity's onActivityResult; otherwise AuthListener never
        // receives the SSO result.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
	
	/**
	 * Baby56在使用完微博后必须将所有的内存和应用数据重置
	 */
	public void reset() {
		// After this, any method that touches mWeiboShareAPI or mContext, such as Share, logout or
		// onNewIntent, hits a null field, so call reset only when the manager is done.
		mWeiboShareAPI = null;
		mContext = null;
		mAuthInfo = null;
		mSsoHandler = null;
		mAccessToken = null;
	}
	
	/**
	 * 授权的回调函数
	 *
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            Baby56Trace.d(TAG, "授权信息：" + (values != null ? values.keySet() : null));
            // A valid session is saved first and then used to fetch the profile. An invalid one
            // shows "授权失败", plus the returned code when the bundle has one.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                Baby56AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                
                //获取新浪用户资料
                getWeiboUserinfo();
                
            } else {
                // 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
        	Baby56Trace.d(TAG, "onCancel==");
            // Cancelling authorization only shows a toast; no token is stored and no profile is
            // fetched.
            Toast.makeText(mContext, 
                    "授权取消", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	Baby56Trace.d(TAG, "onWeiboException==" + e);
            // The exception message is shown to the user, and no token is stored.
            Toast.makeText(mContext, 
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
	
	private class LogOutRequestListener implements RequestListener {
		
		@Override
		public void onComplete(String response) {
			Baby56Trace.d(TAG, "weibo logout==" + response);
			// An empty response is ignored. getString throws when "result" is absent, which is
			// caught, and only a case-insensitive "true" clears the saved token.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("result");

					if ("true".equalsIgnoreCase(value)) {
						Baby56AccessTokenKeeper.clear(mContext);
					}
				} catch (JSONException e) {
					e.printStackTrace();
                }
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// A failed logout leaves the saved token in place.
			Baby56Trace.d(TAG, "微博登出异常=" + e);
		}

	}
}
