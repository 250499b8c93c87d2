/*
 * Hosts a web page for the find section and lets the page drive the title bar, toasts and favorite
 * state through named JS bridge handlers. The page sends a JSON descriptor to
 * setUpRightCornerAction; parseActionDetail fills titleInfo or shareInfo, and updateTitleBar then
 * shows either a text link that loads a URL or a share button that opens one of two cached share
 * dialogs. A choice in either dialog goes to shareByType, which calls the WeChat or Tencent
 * senders directly or, for the image option, downloads a thumbnail in an AsyncTask, fetches a
 * short URL and sends both. The collected flag is shared state: it is set from the descriptor,
 * flipped by collectResult and pushed into the collect dialog each time that dialog opens.
 */
package com.meldedor.module.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldedor.activity.Baby56WebViewActivity;
import com.meldedor.common.utils.ActionTracker;
import com.meldedor.common.utils.ImageUrlUtils;
import com.meldedor.common.utils.ToastUtils;
import com.meldedor.module.find.jsbridge.DefaultJsHandler;
import com.meldedor.module.find.jsbridge.JsCallback;
import com.meldedor.module.find.jsbridge.JsMessageHandler;
import com.meldedor.module.login.shorturl.ShareTextFetcher;
import com.meldedor.module.login.share.ShareContentSender;
import com.meldedor.module.login.share.widget.CollectShareDialog;
import com.meldedor.module.login.share.widget.ShareDialog;
import com.meldedor.module.login.share.Baby56ShareToTencent;
import com.meldedor.module.login.share.Baby56ShareToWeixin;
import com.meldedor.sdk.Baby56App;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页中的内置浏览器页面
 */
public class Baby56FindWebViewActivity extends Baby56WebViewActivity {

	private ShareInfo shareInfo;
	private TitleInfo titleInfo;
	/**
	 * Holds the actionType from the page's last descriptor (0 none, 1 title link, 2 share);
	 * updateTitleBar uses it to pick which right-corner view to show.
	 */
	private int actionType = ACTION_TYPE_NONE;
	private static final int ACTION_TYPE_NONE = 0;// 当前没有标题事件显示
	private static final int ACTION_TYPE_TITLE = 1;// 标题切换事件
	private static final int ACTION_TYPE_SHARE = 2;// 分享事件

	private static final int SHARE_TYPE_MENU = 1;// 自定义菜单
	private static final int SHARE_TYPE_TITLE_ICON = 1;// 自定义菜单
	private static final int SHARE_TYPE_COLLECT = 2;// 收藏菜单

	/**
	 * These are constant variables because they are final with constant initializers, so
	 * shareByType can use them as switch case labels.
	 */
	private final int shareTypeWeixinSession = 1;
	private final int shareTypeWeixinTimeline = 2;
	private final int shareTypeQq = 3;
	private final int shareTypeImage = 4;
	private final int shareTypeQzone = 5;
	/**
	 * Set by shareByType and read later by ShareImageTask, so it holds the URL of the most recent
	 * share choice.
	 */
	private String shareUrl = "";
	private Context context;
	private ShareTextFetcher shareTextFetcher;
	private ShareDialog shareDialog;
	private CollectShareDialog collectShareDialog;
	/**
	 * Mirrors the page's favorite state and decides whether the collect dialog asks the page to
	 * collect or to cancel.
	 */
	private boolean collected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		shareTextFetcher = new ShareTextFetcher(context);
		mWebView.setWebChromeClient(new FindWebChromeClient());// 设置自定义的webchromeclient
		mWebView.setDownloadListener(new DownloadHandler());// 指定下载监听器
		// Each handler below is registered under a fixed name, and the page calls it by that name
		// with a JSON string as data.
		setDefaultHandler(new DefaultJsHandler());

		// 注册监听的方法
		registerHandler("setUpRightCornerAction", new JsMessageHandler() {

			@Override
			public void handle(String data, JsCallback callback) {
				updateTitleBar(data);
			}
		});

		// 注册监听的方法
		registerHandler("showToast", new JsMessageHandler() {

			@Override
			public void handle(String data, JsCallback callback) {
				try {
					JSONObject dataObj = new JSONObject(data);
					String message = dataObj.getString("msg");
					ToastUtils.show(context, message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// The page reports the outcome of a doCollect or cancelCollect request here.
		registerHandler("collectResult", new JsMessageHandler() {

			@Override
			public void handle(String data, JsCallback callback) {

				try {
					JSONObject dataObj = new JSONObject(data);
					String operation = dataObj.getString("operation");
					int operationStatus = dataObj.getInt("status");

					// 更新收藏视图
					if (operationStatus == 0) {
						collected = !collected;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even when the JSON fails to parse, so the page always gets its callback.
				callback.onCallback("");

			}
		});

	}

	/**
	 * Sends the request with empty data and ignores the direct reply; the new state arrives
	 * through the collectResult handler.
	 */
	public void requestCollect() {
		callHandler("doCollect", "", new JsCallback() {

			@Override
			public void onCallback(String arg0) {

			}
		});
	}

	public void requestCancelCollect() {
		callHandler("cancelCollect", "", new JsCallback() {

			@Override
			public void onCallback(String arg0) {

			}
		});
	}

	/**
	 * 更新标题栏
	 * 
	 * @param titleSettings
	 */
	private void updateTitleBar(String titleSettings) {
		// The parse updates fields before any view changes, so a descriptor with actionType 0 or
		// an unknown type leaves the right-corner views as they were.
		parseActionDetail(titleSettings);
		ImageView tvShareBtn = mTitleBar.getRightImageView();
		final TextView tvTitleJump = mTitleBar.getRightTextView();
		if (actionType == ACTION_TYPE_TITLE) {

			if (titleInfo != null) {
				tvShareBtn.setVisibility(View.GONE);
				tvTitleJump.setVisibility(View.VISIBLE);
				tvTitleJump.setText("" + titleInfo.getTitle());
				tvTitleJump.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener reads titleInfo when clicked, so a later descriptor changes
						// the link target without registering the listener again.
						mWebView.loadUrl(titleInfo.getTitleUrl() + "");
					}
				});
			}
		} else if (actionType == ACTION_TYPE_SHARE) {
			if (shareInfo != null) {
				tvShareBtn.setVisibility(View.VISIBLE);
				mTitleBar.setRightBtnVisible(View.VISIBLE);
				tvTitleJump.setVisibility(View.GONE);
				tvShareBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Type 1 opens the plain share dialog and type 2 the dialog with collect
						// and refresh; any other type makes the click do nothing.
						if (shareInfo.getShareType() == SHARE_TYPE_MENU) {
							ShowShareDialog(mTitleBar);
						} else if (shareInfo.getShareType() == SHARE_TYPE_COLLECT) {
							showShareDialogWithCollect(mTitleBar);
						}
					}
				});
			}
		}
	}

	private void parseActionDetail(String titleSettings) {
		try {
			JSONObject descriptor = new JSONObject(titleSettings);
			// actionType is stored before the rest is read, so if a later key is missing the new
			// type stays in place with the old or a partly filled info object.
			actionType = descriptor.getInt("actionType");

			// getString returns the text of the value whether the page sent actionDetail as a
			// nested object or as a JSON string, and that text is parsed again here.
			String actionDetail = descriptor.getString("actionDetail");
			JSONObject detailJson = new JSONObject(actionDetail);

			if (actionType == ACTION_TYPE_SHARE) {
				// The new object replaces shareInfo before its fields are read, so a missing key
				// leaves a partly filled ShareInfo that later clicks will use.
				shareInfo = new ShareInfo();
				// 分享类型
				shareInfo.setShareType(detailJson.getInt("shareType"));
				// 分享标题
				shareInfo.setShareTitle(detailJson.getString("shareTitle"));
				// 分享描述
				shareInfo.setShareDes(detailJson.getString("shareDes"));
				// 分享URL
				shareInfo.setShareUrl(detailJson.getString("shareUrl"));
				// 分享图片URL
				shareInfo.setShareImgUrl(detailJson.getString("shareImgUrl"));
				// Any collectStatus above 0 means collected; for example 2 sets collected to true
				// and 0 sets it to false.
				collected = detailJson.getInt("collectStatus") > 0 ? true : false;
				shareInfo.setCollectStatus(detailJson.getInt("collectStatus"));

			} else if (actionType == ACTION_TYPE_TITLE) {
				titleInfo = new TitleInfo();
				titleInfo.setTitle(detailJson.getString("title"));
				titleInfo.setTitleUrl(detailJson.getString("titleUrl"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void shareByType(int shareType, ShareInfo shareInfo) {

		if (shareInfo != null) {
			int type = shareInfo.shareType;
			shareUrl = shareInfo.getShareUrl();
			String shareTitle = shareInfo.getShareTitle();
			String shareImageUrl = shareInfo.getShareImgUrl();
			String shareDesc = shareInfo.getShareDes();

			// The shareType argument chooses the target; the type stored in shareInfo only chooses
			// which dialog was shown.
			switch (shareType) {
			case shareTypeWeixinSession:
				Baby56ShareToWeixin toWeixin = new Baby56ShareToWeixin(context);
				// The true flag here and the false flag for the timeline case are the only
				// difference between sending to a WeChat chat and to the timeline.
				toWeixin.share(shareUrl, shareTitle, shareDesc, shareImageUrl, true, Baby56ShareToWeixin.ShareType.SHARE);
				break;
			case shareTypeWeixinTimeline:
				Baby56ShareToWeixin toTimeLine = new Baby56ShareToWeixin(context);
				toTimeLine.share(shareUrl, shareTitle, shareDesc, shareImageUrl, false, Baby56ShareToWeixin.ShareType.SHARE);
				break;
			case shareTypeQq:
				Baby56ShareToTencent shareToTencent = new Baby56ShareToTencent(context);
				shareToTencent.shareToQq(shareTitle, shareUrl, shareImageUrl, shareDesc);
				break;
			case shareTypeQzone:
				Baby56ShareToTencent shareToQzone = new Baby56ShareToTencent(context);
				shareToQzone.shareToQzone(shareTitle, shareUrl, shareImageUrl, shareDesc, Baby56ShareToTencent.ShareType.SHARE);
				break;
			case shareTypeImage:
				// 需要服务器生成短链接，所以异步获取后再分享
				String thumbUrl = ImageUrlUtils.appendSuffix(shareImageUrl, "/cut@m=resize,w=200,h=200");
				ShareImageTask shareImageTask = new ShareImageTask(context, thumbUrl);
				shareImageTask.execute();
				break;
			}
		}
	}

	/** 显示分享对话框 */
	public void ShowShareDialog(View v) {
		// The dialog is built once and reused; its listener reads the shareInfo field at click
		// time, so it always shares the latest descriptor.
		if (shareDialog == null) {
			shareDialog = new ShareDialog(context, new ShareDialog.ShareDialogListener() {

				@Override
				public void onTimelineClick() {
					ActionTracker.getInstance().trackShareClick(1);
					shareByType(shareTypeWeixinTimeline, shareInfo);
				}

				@Override
				public void onImageClick() {
					ActionTracker.getInstance().trackShareClick(3);
					shareByType(shareTypeImage, shareInfo);
				}

				@Override
				public void onQqClick() {
					shareByType(shareTypeQq, shareInfo);
				}

				@Override
				public void onQzoneClick() {
					ActionTracker.getInstance().trackShareClick(4);
					shareByType(shareTypeQzone, shareInfo);
				}

				@Override
				public void onWeixinClick() {
					ActionTracker.getInstance().trackShareClick(2);
					shareByType(shareTypeWeixinSession, shareInfo);
				}
			});
		}
		shareDialog.show(v);
	}

	public void dismissShareDialog() {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		// Dropping the reference means the next ShowShareDialog builds a new dialog.
		shareDialog = null;
	}

	public void showShareDialogWithCollect(View v) {

		if (collectShareDialog == null) {
			collectShareDialog = new CollectShareDialog(context, new CollectShareDialog.CollectShareDialogListener() {

				@Override
				public void onTimelineClick() {
					shareByType(shareTypeWeixinTimeline, shareInfo);
				}

				@Override
				public void onWeixinClick() {
					shareByType(shareTypeWeixinSession, shareInfo);
				}

				@Override
				public void onQzoneClick() {

					shareByType(shareTypeQzone, shareInfo);

				}

				@Override
				public void onQqClick() {
					shareByType(shareTypeQq, shareInfo);
				}

				@Override
				public void onImageClick() {
					shareByType(shareTypeImage, shareInfo);
				}

				@Override
				public void onCollectClick() {
					if (collected) {
						requestCancelCollect();
					} else {
						requestCollect();
					}
				}

				@Override
				public void onRefreshClick() {
					// 刷新页面
					reload();
				}

			});
		}

		// Set on every open because collected can change between openings through collectResult or
		// a new descriptor.
		collectShareDialog.setCollected(collected);
		collectShareDialog.show(v);
	}

	/**
	 * 
	 * 对外提供隐藏该收藏分享对话框的方法
	 *
	 */
	public void dismissCollectShareDialog() {
		if (collectShareDialog != null && collectShareDialog.isShowing()) {
			collectShareDialog.dismiss();
		}
		collectShareDialog = null;
	}

	/**
	 * Runs on the ShareImageTask background thread and returns null for a null URL, for any
	 * exception, or when the stream cannot be decoded as an image.
	 */
	public Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		if (url == null) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL aURL = new URL(url);
			conn = (HttpURLConnection) aURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {

		} finally {
			// The stream is closed before the connection is disconnected, and a failed close is
			// ignored so disconnect still runs.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	static class ShareInfo {

		private int shareType;// 分享菜单的类型 1-自定义菜单，2-收藏菜单
		private String shareTitle;// 分享内容的标题
		private String shareDes;// 分享的文字描述
		private String shareUrl;// 分享的url
		private String shareImgUrl;// 分享的图片url
		private int collectStatus;// 该文章是否被收藏，大于0表示收藏了，否则表示没有被收藏

		public int getShareType() {
			return shareType;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public String getShareTitle() {
			return shareTitle;
		}

		public void setShareTitle(String shareTitle) {
			this.shareTitle = shareTitle;
		}

		public String getShareDes() {
			return shareDes;
		}

		public void setShareDes(String shareDes) {
			this.shareDes = shareDes;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		public String getShareImgUrl() {
			return shareImgUrl;
		}

		public void setShareImgUrl(String shareImgUrl) {
			this.shareImgUrl = shareImgUrl;
		}

		public int getCollectStatus() {
			return collectStatus;
		}

		public void setCollectStatus(int collectStatus) {
			this.collectStatus = collectStatus;
		}

	}

	static class TitleInfo {

		private String title;
		private String titleUrl;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

	}

	/**
	 * The bitmap is downloaded off the main thread in doInBackground, and onPostExecute hands the
	 * result, which may be null, to shareWithImage on the main thread.
	 */
	class ShareImageTask extends AsyncTask<Void, Void, Bitmap> {

		private String imageUrl;
		private Context context;

		public ShareImageTask(Context context, String imageUrl) {
			this.imageUrl = imageUrl;
			this.context = context;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadImageInBackground(params);
		}

		protected Bitmap loadImageInBackground(Void... params) {
			return loadBitmap(imageUrl);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			shareWithImage(result);
		}

		protected void shareWithImage(final Bitmap result) {
			// Asks for a short form of the URL set by the latest shareByType call, then builds the
			// text in the callback.
			shareTextFetcher.fetch(shareUrl, new ShareTextFetcher.ShareTextCallback() {

				@Override
				public void onResult(String shortUrl) {
					String shareTitle = "";
					int urlLength = shortUrl.length();
					// 描述加短链接总长度不超过140字
					int maxLength = 140 - urlLength;
					if (shareInfo.getShareDes().length() > maxLength) {
						shareTitle = shareInfo.getShareDes().substring(0, maxLength) + shortUrl;
					} else {
						shareTitle = shareInfo.getShareDes() + shortUrl;
					}
					ShareContentSender contentSender = new ShareContentSender(context, null);
					contentSender.send(shareTitle, shortUrl, result);
				}
			});
			super.onPostExecute(result);
		}
	}

	class FindWebChromeClient extends MyWebChromeClient {

		FindWebChromeClient() {
			super();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Only full progress sets the page title as the child title and hides the loading
			// view, so the title comes from a fully loaded page.
			if (newProgress == 100) {
				mTitleBar.setChildTitle(view.getTitle());
				hideLoading();// 当进度达到100后隐藏加载图片
			}

		}
	}

	private class DownloadHandler implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			String fileName = contentDisposition;
			// A null header is handled here, so FileDownloader receives an empty name instead of a
			// failure.
			int lastIndex = contentDisposition == null ? -1 : contentDisposition.lastIndexOf("filename");
			if (lastIndex == -1) {
				fileName = "";
			} else {
				// Skips the 8 letters of "filename" and the character after them, usually "=", so
				// "attachment; filename=report.pdf" gives "report.pdf".
				fileName = baseName(contentDisposition.substring(lastIndex + 9));
			}
			FileDownloader downloader = new FileDownloader(context, url, fileName);
			downloader.start();
		}

		private String baseName(String name) {
			// Keeps only the text after the last forward or back slash, so "../../x.apk" becomes
			// "x.apk" and "a\\b.txt" becomes "b.txt".
			int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
			String base = name.substring(separator + 1);
			// A bare "." or ".." would name a directory, so it becomes an empty name.
			if (base.equals(".") || base.equals("..")) {
				return "";
			}
			return base;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both dismiss calls check for null and also clear the cached dialogs.
		this.dismissShareDialog();
		this.dismissCollectShareDialog();
	}

	private void openInNewWindow(String url) {
		// The URL is passed through the app's getEncryptURL before a new instance of this activity
		// is started with it under the "web_url" extra.
		String afterEncrypt = Baby56App.getInstance().getEncryptURL(url);
		Intent intent = new Intent(context, Baby56FindWebViewActivity.class);
		intent.putExtra("web_url", afterEncrypt);
		context.startActivity(intent);
	}
}
