/*
 * Runs third-party sign-in and the local login that follows it. The Login* methods check the
 * network, then start Sina, QQ or WeChat authorisation or open the mobile login screen.
 * onAcivityResult forwards activity results to the SDK helpers held in fields. For WeChat,
 * GetWechatOpenId trades a stored code for openid and access_token, and GetWeChatInfo uses those
 * to fetch the profile; both keep their values in the "wechat_info" preferences and signal a
 * Handler. localLogin then signs in with the collected fields and picks the next screen.
 */
package com.meldedor.module.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.meldedor.R;
import com.meldedor.activity.Baby56MainActivity;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56ProtocolUtil;
import com.meldedor.common.utils.Baby56SharePreferenceUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.volleyexecute.Baby56FastJSONRequest;
import com.meldedor.common.volleyexecute.Baby56RequestData;
import com.meldedor.common.volleyexecute.RequestListener;
import com.meldedor.module.createbaby.Baby56CreatBabyFriendActivity;
import com.meldedor.module.login.Baby56MobileLoginActivity;
import com.meldedor.module.login.Response.Baby56GetWeChatOpenIdResponse;
import com.meldedor.module.login.Response.Baby56GetWeChatUserInfoResponse;
import com.meldedor.module.login.share.Baby56ShareToTencent;
import com.tencent.tauth.Tencent;
import com.meldedor.module.login.share.Baby56ShareToWeixin;
import com.meldedor.module.login.share.Baby56SinaManager;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责第三方授权登录的逻辑处理等
 */
public class Baby56LoginManager {
    private static final String TAG = "LoginManager";
    /**
     * Used for toasts, preferences, broadcasts and starting activities. localLogin also casts it
     * to Activity, so it must be an Activity on that path.
     */
    private Context mContext;
    private Baby56SinaManager sinaManager;
    private Baby56ShareToWeixin shareToWeixin;
    private Baby56ShareToTencent shareToTencent;

    public Baby56LoginManager(Context context) {
        mContext = context;
    }
    /**
     * Only warns when the network is poor, and uses the passed context rather than mContext. With
     * a good network it does nothing.
     */
    public void showLoginDialog(Context context, String titleInfo) {
        if (!Baby56NetWorkUtils.isGoodNet(context)) {
            Baby56ToastUtils.showShortToast(context, R.string.global_protocal_network_error);
        }
    }
    /**
     * sina授权登录
     */
    public void LoginSina() {
        // Created before the network check, so onAcivityResult still finds a manager even when an
        // offline login is refused.
        sinaManager = new Baby56SinaManager(mContext, null, this);
        if(Baby56NetWorkUtils.isGoodNet(mContext)){
        	sinaManager.login();
        }else{
        	Baby56ToastUtils.showShortToast(mContext, "网络连接失败，请检查网络");
        }
    }
    /**
     * 清除新浪授权登录
     */
    public void logoutSina() {
    	sinaManager = new Baby56SinaManager(mContext, null, this);
    	if(Baby56NetWorkUtils.isGoodNet(mContext)){
    		sinaManager.logout();
    	}else{
        	Baby56ToastUtils.showShortToast(mContext, "网络连接失败，请检查网络");
        }
    }
    /**
     * 新浪回调
     */
    public void onAcivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ login answer reaches its listener only through the SDK.
        if (shareToTencent != null) {
            // shareToTencent is never cleared here, so once QQ login has started, every later
            // result is also passed to the Tencent SDK.
            Tencent.onActivityResultData(requestCode, resultCode, data, shareToTencent.new LoginUiListener());
        }
        if (sinaManager != null) {
            // After the Sina manager consumes the result, it is reset and replaced, so the next
            // result goes to a fresh instance.
            sinaManager.onActivityResult(requestCode, resultCode, data);
            sinaManager.reset();
            sinaManager = new Baby56SinaManager(mContext, null, this);
            Baby56Trace.d(TAG, "sso 授权回调");
        }

    }
    /**
     * QQ授权登录
     */
    public void LoginQQ() {
    	if(Baby56NetWorkUtils.isGoodNet(mContext)){
    		// Unlike the Sina manager, this is created only when online, so onAcivityResult skips
    		// the Tencent step if QQ login never got past the network check.
    		shareToTencent = new Baby56ShareToTencent(mContext,this);
        	shareToTencent.login();
    	}else{
    		Baby56ToastUtils.showShortToast(mContext, "网络连接失败，请检查网络");
    	}
    }
    /**
     * wechat微信授权登录
     */
    public void LoginWeChat() {
    	if(Baby56NetWorkUtils.isGoodNet(mContext)){
    		 shareToWeixin = new Baby56ShareToWeixin(mContext);
    	    	shareToWeixin.loginWeChat(mContext);
    	}else{
    		Baby56ToastUtils.showShortToast(mContext, "网络连接失败，请检查网络");
    	}
    	
    }
    
    /**
     * 跳转到mobile登录页面
     */
    public void LoginMobile(){
    	if (Baby56NetWorkUtils.isGoodNet(mContext)) {
    		Intent intent = new Intent(mContext, Baby56MobileLoginActivity.class);
    		mContext.startActivity(intent);
    	} else {
    		Baby56ToastUtils.showShortToast(mContext, mContext.getResources().getString(R.string.no_network));
    	}   	
    }
    
    /**
     * 本地登录
     */
    public void localLogin(HashMap<String, String> parameter){
    	// The parameter map must carry openid, nickname and type. Absent headerpic or authcode
    	// values are passed on as null.
    	String openid = parameter.get("openid");
		String nickname = parameter.get("nickname");
		// "0" counts as missing along with null and empty, which matches the default that the
		// preference reads in this class return for absent keys.
		if(openid == null || openid.equals("") || openid.equals("0")){
			Baby56ToastUtils.showShortToast(mContext, "登录失败 openid empty");
		}else if(nickname == null || nickname.equals("") || nickname.equals("0")){
			Baby56ToastUtils.showShortToast(mContext, "登录失败 nickname empty");
		}else{
			Baby56User.Baby56UserInfo mUserInfo = new Baby56User.Baby56UserInfo(Baby56User.Baby56LoginType.getInstance(Integer.parseInt(parameter.get("type"))), parameter.get("openid"), 
					parameter.get("nickname"), parameter.get("headerpic"), 
					parameter.get("authcode"), "", 0);
			Baby56User.getInstance().login(mUserInfo,new Baby56User.Baby56UserListener() {
				@Override
				public void onLogin(Baby56User.Baby56UserInfo userInfo, Baby56Result result) {
					if(result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success){
						Baby56Trace.d(TAG, "localLogin>>>>>登录接口返回数据：" + userInfo.toString());
						// On success the steps run in this order: mark logged in and start push,
						// broadcast the login, then check albums to choose the next screen.
						Baby56LoginAfterUtil.startPushService(mContext);
						// Tells the login screens (LoginSuccessReceiver) that the user is in.
						mContext.sendBroadcast(new Intent("action_login_success"));
						Baby56LoginAfterUtil.checkWhetherHasAlbum(new Baby56LoginAfterUtil.CheckCallBack() {
							
							@Override
							public void notHasAlbumButHasFriend() {
								// Both no-album branches open the baby-creation screen.
								// has_friend=true marks that friends exist, and the other branch
								// leaves it out. Finishing the current activity keeps back
								// navigation from returning to it.
								Intent intent=new Intent(mContext,Baby56CreatBabyFriendActivity.class);
			  					intent.putExtra("has_friend", true);
			  					mContext.startActivity(intent);
			  					Activity activity=(Activity)mContext;
			  					activity.finish();
							}
							
							@Override
							public void notHasAlbumAndNotHasFriend() {
								Intent intent=new Intent(mContext,Baby56CreatBabyFriendActivity.class);
			  					mContext.startActivity(intent);
			  					Activity activity=(Activity)mContext;
			  					activity.finish();
							}
							
							@Override
							public void hasAlbum() {
								Intent intent = new Intent(mContext, Baby56MainActivity.class);
								mContext.startActivity(intent);
								Activity activity=(Activity)mContext;
								activity.finish();
							}
							
							@Override
							public void checkFail(String errInfo) {
								// When the check fails, the user stays on the current screen and
								// sees only a toast.
								Baby56ToastUtils.showShortToast(mContext, errInfo);
							}
						});
						
					}else{
						Baby56ToastUtils.showShortToast(mContext, "登录失败，" + result.getDesc());
					}
				}
			});
		}
    }
    
    
    
    
    /**
     * Must run after GetWechatOpenId has stored openid and access_token, because missing keys are
     * sent as "0". On success it saves nickname, unionid and headerpic (taken from headimgurl)
     * into the same preferences and sends message 2. A network error is only logged, so the
     * handler receives nothing.
     */
    public void GetWeChatInfo(final Handler handler) {
    	Baby56RequestData requestData = new Baby56RequestData(mContext);
    	Baby56SharePreferenceUtil sp=new Baby56SharePreferenceUtil(mContext,"wechat_info");
        String openid=sp.getStringValue("openid","0");
        String access_token=sp.getStringValue("access_token","0");       
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("openid", openid);
	    parameter.put("access_token", access_token);
        Baby56FastJSONRequest<Baby56GetWeChatUserInfoResponse> request = Baby56ProtocolUtil.GetWechatUserinfo(parameter, Baby56GetWeChatUserInfoResponse.class);
        requestData.execute(request, new RequestListener<Baby56GetWeChatUserInfoResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	Baby56Trace.d(TAG, "VolleyError==" + error);
            }

            @Override
            public void onResponse(Baby56GetWeChatUserInfoResponse response) {
                String nickname = response.nickname;
                String unionid = response.unionid;
                String headerpic=response.headimgurl;
                Baby56Trace.d(TAG, "uuuuuuuuuid=="+unionid);
                Baby56SharePreferenceUtil sp=new Baby56SharePreferenceUtil(mContext,"wechat_info");
                sp.writeStringValue("nickname",nickname);
                sp.writeStringValue("unionid",unionid);
                sp.writeStringValue("headerpic",headerpic);

                Baby56Trace.d(TAG, "nickname=="+nickname);
                handler.sendEmptyMessage(2);
            }
        });
    }

    public void GetWechatOpenId(final Handler handler){
    	Baby56RequestData requestData = new Baby56RequestData(mContext);
    	final Baby56SharePreferenceUtil sp=new Baby56SharePreferenceUtil(mContext,"wechat_info");
        // Reads the authorization code saved earlier under "code", and sends "0" if it is absent.
        String code = sp.getStringValue("code","0");
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("grant_type", "authorization_code");
           parameter.put("code", code);
           parameter.put("secret", "YOUR_WECHAT_APP_SECRET");
           parameter.put("appid", "YOUR_WECHAT_APP_ID");
        Baby56FastJSONRequest<Baby56GetWeChatOpenIdResponse> request = Baby56ProtocolUtil.GetWechatOpenId(parameter, Baby56GetWeChatOpenIdResponse.class);
        requestData.execute(request, new RequestListener<Baby56GetWeChatOpenIdResponse>() {

         @Override
         public void onErrorResponse(VolleyError error) {
        	 Baby56Trace.d(TAG, "VolleyError==" + error);
         }

         @Override
         public void onResponse(Baby56GetWeChatOpenIdResponse response) {
        	 // Proceeds when either field is present and writes both, then message 1 tells the
        	 // handler the token step is done so GetWeChatInfo can read them. If both are null, no
        	 // message is sent.
        	 if(response.openid!=null || response.access_token!=null){
        	 String openid = response.openid;
        	 String access_token= response.access_token;
        	 sp.writeStringValue("access_token",access_token);
        	 sp.writeStringValue("openid",openid);      	 
        	 handler.sendEmptyMessage(1);
        	 Baby56Trace.d(TAG, "获取openid=="+openid);
        	 }     	
         }
     });
    }

    /**
     * An exception from the helper's reset is caught and printed, so the field is still cleared
     * and a later LoginWeChat builds a new helper.
     */
    public void reset() {
       try{
           if (shareToWeixin != null) {
            shareToWeixin.reset();
           }
            }catch(Exception e){
            	e.printStackTrace();
            }
           shareToWeixin = null;
    }

   

  

}
