/*
 * Builds share and invite links for a feed or media item and sends them through WeChat, moments,
 * QQ, QZone, Weibo or a message flow. A share starts in ShowShareDialog or GetEncodeShare, which
 * stores the chosen channel in shareType and asks the feed stream for a share key; handleShare
 * then builds the link and dispatches on shareType. Invites go from fromWeChat, fromQQ or
 * fromMessage through inviteH5, which fetches an invite key and dispatches the same way. Because
 * shareType and sharelink are fields read inside asynchronous callbacks, a new request started
 * before an earlier one returns changes where the earlier result goes.
 */
package com.meldedor.module.login.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56StringUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.utils.Baby56Utils;
import com.meldedor.common.utils.Tools;
import com.meldedor.module.login.share.widget.Baby56SharePopup;
import com.meldedor.module.login.utils.Baby56ShareUtils;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Baby56GetEncodeTask {

	private static final String TAG = "GetEncodeTask";
	
	private Baby56SharePopup pop;
	
	private Context mContext;
	private String sharelink = "";
    private String contentIds="";
    private String type;
    private int albumId;
    private String shareTitle;
    private int shareType = 0;
    private String feedTime;

    private Baby56ShareUtils mBaby56ShareUtils;
    private Baby56ShareUtils.TaskCallback mTaskCallback;
    private String iconUrl;
    private String babyName;
    /**
     * Channel codes stored in shareType and matched in handleShare and inviteH5; Message is only
     * reached through inviteH5.
     */
    private final int Circle = 1;
    private final int Wechat = 2;
    private final int QZONE = 3;
    private final int Weibo = 4;
    private final int QQ = 5;
    private final int Message = 6;

    /**
     * Leaves mBaby56ShareUtils null, so the Weibo share and message invite paths need one of the
     * other constructors.
     */
    public Baby56GetEncodeTask(Context context) {
        mContext = context;
    }

    /**
     * mTaskCallback receives the final shortened link from the message invite path.
     */
    public Baby56GetEncodeTask(Context context, Baby56ShareUtils.TaskCallback taskCallback){
    	mContext = context;
    	mBaby56ShareUtils = new Baby56ShareUtils(context);
    	mTaskCallback = taskCallback;
    }
    /**
     * The type argument selects the key request in GetEncodeShare, and contentIds must parse as an
     * integer when type is "1" or "2".
     */
    public Baby56GetEncodeTask(Context context, String shareTitle, String contentIds,
    		String type, int albumId, String feedTime, String iconUrl, String babyName) {
    	Baby56Trace.d(TAG, "==iconURl===" + iconUrl);
        mContext = context;
        this.albumId=albumId;
        this.shareTitle = shareTitle;
        this.contentIds=contentIds;
        this.type=type;
        this.feedTime = feedTime;
        this.iconUrl = iconUrl;
        mBaby56ShareUtils = new Baby56ShareUtils(context);
        this.babyName = babyName;
    }
    
    /**
     * shareType is stored before the asynchronous key request so handleShare can read it when the
     * key arrives. Type "3" asks for a key by album and feed time; "1" and "2" ask for a media
     * key, passing true only for "1"; any other type sends no request. The feedTime argument only
     * goes to the request, while share titles read the field set by the constructor.
     */
    public void GetEncodeShare(int type, final String feedTime){
        shareType = type;
        if(this.type.equalsIgnoreCase("3")){
            Baby56FeedStream.getInstance().getShareContentKey(albumId,feedTime, new Baby56FeedStream.Baby56FeedStreamListener() {
                @Override
                public void onGetShareContentKey(String result, Baby56Result baby56Result) {
                    handleShare(result,baby56Result);
                }
            });
        }else if(this.type.equalsIgnoreCase("1")||this.type.equalsIgnoreCase("2")){
            Baby56FeedStream.getInstance().getMediaShareContentKey(albumId, Integer.valueOf(contentIds),this.type.equalsIgnoreCase("1"),new Baby56FeedStream.Baby56FeedStreamListener() {
                @Override
                public void onGetShareContentKey(String result, Baby56Result baby56Result) {
                    handleShare(result,baby56Result);
                }
            });
        }
    }

    /**
     * A failed result shows its description as a toast; a success with an empty key, or any other
     * state, does nothing.
     */
    private void handleShare(String result,Baby56Result baby56Result) {
        if(baby56Result.getState().equals(Baby56Result.Baby56ResultState.Baby56ResultState_Failed)){
	        Baby56ToastUtils.showShortToast(mContext,baby56Result.getDesc());
        }else if(baby56Result.getState().equals(Baby56Result.Baby56ResultState.Baby56ResultState_Success)){
            if(!TextUtils.isEmpty(result)){
                Baby56Trace.d("GetEncode","GetEncode-response======"+result);
                // The returned key becomes the feedcode parameter of the H5 share page link.
                sharelink = "http://h5.example/h5/html/v2/index.html?feedtype=share&feedcode="+result;
                // The content falls back to a fixed text when no title was given, and the title
                // combines the feed date in Chinese form with the baby's name.
                String shareContent = Baby56StringUtils.isEmpty(shareTitle)?"小伙伴们快来看哦~":shareTitle;
                String title = Tools.parseTimeToChineseDate(feedTime)+"，"+babyName+"是这样度过的。";
	            switch (shareType){
		            case QZONE:
			            Baby56ShareToTencent qzone = new Baby56ShareToTencent(mContext);
                        qzone.ShareTextQzone(title,sharelink,iconUrl,shareContent);
			            break;
		            case Wechat:
			            Baby56ShareToWeixin weixin = new Baby56ShareToWeixin(mContext);
			            weixin.ShareUrl(sharelink,title,shareContent,
                                iconUrl,false, Baby56ShareToWeixin.ShareType.SHARE);
			            break;
		            case Weibo:
                        // Weibo needs an image, so a 200x200 resized icon is downloaded off the
                        // main thread and the share continues in GetBitmapTask.
                        String shortUrl = Baby56StringUtils.getResizeImageUrl(iconUrl, "/cut@m=resize,w=200,h=200");
                        new GetBitmapTask(mContext,shortUrl).execute();
			            break;
		            case QQ:
                       Baby56ShareToTencent etencent = new Baby56ShareToTencent(mContext);
                        etencent.ShareTextQQ(title,sharelink,iconUrl,shareContent, Baby56ShareToTencent.ShareType.SHARE);
			            break;
		            case Circle:
				        // For moments the content also defaults to the date title, and it goes in
				        // the position where the WeChat case passes the title, with the title
				        // taking the content's place.
				        if(Baby56StringUtils.isEmpty(shareTitle)){
				            shareContent = Tools.parseTimeToChineseDate(feedTime)+"，"+babyName+"是这样度过的。";
				        }
			            Baby56ShareToWeixin baby56ShareToWeixin = new Baby56ShareToWeixin(mContext);
			            baby56ShareToWeixin.ShareUrl(sharelink,shareContent,
					            title,iconUrl,true, Baby56ShareToWeixin.ShareType.SHARE);

			            break;
	            }
            }
        }

    }

	/**
	 * The popup is built once and reused until dismissShareDialog clears it. WeChat, Weibo, QQ and
	 * moments clicks report statistic codes 1, 3, 4 and 2 before sharing, and every click passes
	 * the constructor's feedTime.
	 */
	public void ShowShareDialog(View view) {
		if (pop == null) {
			pop = new Baby56SharePopup(mContext, new Baby56SharePopup.Baby56ShareItemClickListener() {
				@Override
				public void onWeChatShareClick() {
					Baby56StatisticUtil.getInstance().reportShareType(1);
					GetEncodeShare(Wechat,feedTime);
				}

				@Override
				public void onSinaShareClick() {
					Baby56StatisticUtil.getInstance().reportShareType(3);
					GetEncodeShare(Weibo,feedTime);
				}

				@Override
				public void onQZoneShareClick() {
					GetEncodeShare(QZONE,feedTime);
				}

				@Override
				public void onQQShareClick() {
					Baby56StatisticUtil.getInstance().reportShareType(4);
					GetEncodeShare(QQ,feedTime);
				}

				@Override
				public void onCircleShareClick() {
					Baby56StatisticUtil.getInstance().reportShareType(2);
					GetEncodeShare(Circle,feedTime);
				}
			});
		}
		pop.showPopupWindow(view);
	}

	public void dismissShareDialog(){
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
        // Cleared even when the popup is not showing, so the next ShowShareDialog builds a fresh
        // popup.
        pop = null;
	}


	/**
	 * The three-argument inviteH5 sends an empty babyPic, so for WeChat the picture travels only
	 * through iconUrl.
	 */
	public void fromWeChat(final int familyId,final int role, String babyName, String babyPic) {
		shareType = Wechat;
		// The WeChat invite shows the baby's picture as its icon.
		iconUrl = babyPic;
		inviteH5(familyId, role, babyName);
	}

	public void fromQQ(final int familyId,final int role,final String babyName,final String babyPic) {
		shareType = QQ;
		inviteH5(familyId,role,babyName,babyPic);
	}

	public void fromMessage(final int familyId,final int role,final String babyName,final String babyHead){
		shareType = Message;
		inviteH5(familyId,role,babyName,babyHead);
	}

    /**
     * Downloads and decodes an image synchronously, so it must run off the main thread, as
     * GetBitmapTask does. It returns null for a null url, for any exception and for a stream that
     * can't be decoded. The stream and connection are closed in finally blocks either way.
     */
    public Bitmap returnBitMap(String url){
	    Baby56Trace.d(TAG,"bitmap url==="+url);

	    if(url == null){
		    return null;
	    }
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            URL myFileUrl = new URL(url);
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
	        Baby56Trace.d(TAG,"===exc");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
	    return bitmap;
    }

	private void inviteH5(final int familyId,final int role, String babyName) {
		inviteH5(familyId,role,babyName,"");
	}

	/**
	 * Fetches an invite key and builds the H5 invite link with that key as feedcode, then
	 * dispatches on shareType. Channels other than QQ, Message and Wechat do nothing, and a failed
	 * key shows its description as a toast.
	 */
	private void inviteH5(final int familyId,final int role, final String babyName, final String babyPic) {
		Baby56User.getInstance().getInviteKey(familyId, role, new Baby56User.Baby56UserListener() {
			@Override
			public void onGetInviteKey(String result, Baby56Result baby56Result) {
				if(baby56Result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success){
					sharelink = "http://h5.example/h5/html/v2/index.html?feedtype=invite&feedcode=" + result;
					switch (shareType) {
						case QQ:
							Baby56ShareToTencent mTextPublish = new Baby56ShareToTencent(mContext);
							mTextPublish.createInviteInfo(familyId,role, Baby56User.getInstance().getUserId(),
									Baby56User.getInstance().getUserInfo().getNickName());
							mTextPublish.ShareTextQQ(getInviteTitle(familyId, role, babyName),
									sharelink,iconUrl,getInviteString(familyId,role,babyName),
									Baby56ShareToTencent.ShareType.INVITE,babyName,babyPic);
							break;
						case Message:
							// The message invite packs family id, role, user id and nickname into
							// JSON, URL-encodes it and trades it for a short code.
							JSONObject json = new JSONObject();
							try {
								json.put("familyid",familyId);
								json.put("familyrole", role);
								json.put("userid", Baby56User.getInstance().getUserId());
								json.put("nickname", Baby56User.getInstance().getUserInfo().getNickName());
							} catch (JSONException e) {
								e.printStackTrace();
							}

							String str=json.toString();
							Baby56App.getInstance().getShortUrl(
									Uri.encode(str),
									new Baby56App.Baby56AppListener() {

										@Override
										public void onGetShortUrl(String result,
										                          Baby56Result baby56Result) {
											if(baby56Result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success){
												// The code, the encoded baby name and the encoded
												// picture are appended to the invite link, which is
												// then shortened again and handed to mTaskCallback.
												String url = sharelink + "&invitecode=" + result+"&babyname="+Uri.encode(babyName)+"&babypic="+Uri.encode(babyPic) ;
												mBaby56ShareUtils.getShortUrl(url,mTaskCallback);
											}else{
												Baby56ToastUtils.showShortToast(mContext, baby56Result.getDesc());
											}
										}
									});
							break;
						case Wechat:
							Baby56ShareToWeixin mMessagePublish = new Baby56ShareToWeixin(mContext);
							mMessagePublish.getInviteInfo().setFamilyId(familyId);
							mMessagePublish.getInviteInfo().setFaillyRole(role);
							mMessagePublish.getInviteInfo().setUserId(Baby56User.getInstance().getUserId());
							mMessagePublish.getInviteInfo()
									.setNickName(Baby56User.getInstance().getUserInfo().getNickName());
							mMessagePublish.ShareUrl(sharelink,
									getInviteTitle(familyId,role,babyName),
									getInviteString(familyId,role,babyName), iconUrl, false,
									Baby56ShareToWeixin.ShareType.INVITE);
							break;
					}
				}else{
					Baby56ToastUtils.showShortToast(mContext, baby56Result.getDesc());
				}
			}
		});
	}

	/**
	 * Family id 0 gives a generic invite naming the current user; any other id names the baby, the
	 * role name from Baby56Utils and the family to join.
	 */
	private String getInviteTitle(int familyId, int role, String babyName) {
		String title;
		if(familyId == 0){
			Baby56User.Baby56UserInfo userInfo = Baby56User.getInstance().getUserInfo();
			title = userInfo.getNickName() + "邀请你来56宝宝";
		}else{
			title = babyName + Baby56Utils.getRoleName(role) + "，快来加入"+babyName +"的家庭";
		}
		return title;
	}

	/**
	 * Ignores familyId and role and always names the current user and the baby.
	 */
	private String getInviteString(int familyId, int role, String babyName) {
		Baby56User.Baby56UserInfo userInfo = Baby56User.getInstance().getUserInfo();
		String string = userInfo.getNickName()+"邀请你来56宝宝一起见证"+babyName +"成长";
		return string;
	}

	/**
	 * Non-static, so it reads the outer sharelink, feedTime, babyName and mBaby56ShareUtils when
	 * it finishes.
	 */
	class GetBitmapTask extends AsyncTask<Void,Void,Bitmap>{
            private String url;
            private Context context;
            public GetBitmapTask(Context context,String url){
                this.url = url;
                this.context = context;
            }
            @Override
            protected Bitmap doInBackground(Void... params) {
                return returnBitMap(url);
            }

            @Override
            protected void onPostExecute(final Bitmap bitmap) {
                mBaby56ShareUtils.getShortUrl(sharelink, new Baby56ShareUtils.TaskCallback() {
                    @Override
                    public void getShortUrl(String result) {
                        Baby56SinaManager baby56SinaManager = new Baby56SinaManager(context,null);
                        String share = Tools.parseTimeToChineseDate(feedTime)+"，"+babyName+"是这样度过的，小伙伴们快来看哦~ " +
                                "56宝宝记录孩子成长记录棒棒哒，强烈推荐你也来用哦，下载地址：" + result;
                        baby56SinaManager.ShareWebUrl(share,result,bitmap);
                    }
                });
                super.onPostExecute(bitmap);
            }
        }
}
