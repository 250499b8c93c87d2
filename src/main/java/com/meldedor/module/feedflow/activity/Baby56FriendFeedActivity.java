/*
 * Shows the feed of one friend-group baby album. The album comes in the intent and is applied
 * through updateAlbumInfo, which also writes its id into the shared Baby56User album id. onDestroy
 * restores the id that was saved at onCreate. The list is a Baby56FeedView, and two headers
 * cross-fade as it posts scroll events: a normal header and a simple header with back and camera
 * buttons. Other EventBus events trigger refreshing, scrolling or finishing. The camera button
 * checks edit permission per click before posting Baby56CameraClickEvent.
 */
package com.meldedor.module.feedflow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.module.feedflow.event.Baby56CameraClickEvent;
import com.meldedor.module.feedflow.event.Baby56FeedListScrollEvent;
import com.meldedor.module.feedflow.event.Baby56FeedListScrollEvent.Baby56FeedListHeaderPos;
import com.meldedor.module.feedflow.event.Baby56FinishCaptureMediaEvent;
import com.meldedor.module.feedflow.event.Baby56ScrollToFeedTimeEvent;
import com.meldedor.module.feedflow.event.Baby56UpdateAlbumInfoEvent;
import com.meldedor.module.feedflow.event.Baby56UpdateFeedEvent;
import com.meldedor.module.feedflow.event.Baby56UpdateSimpleHeaderEvent;
import com.meldedor.module.feedflow.event.Baby56UploadStartEvent;
import com.meldedor.module.feedflow.widget.Baby56FeedView;
import com.meldedor.module.feedflow.widget.Baby56FriendFeedSimpleHeader;
import com.meldedor.module.login.share.Baby56SinaManager;
import com.meldedor.module.mine.event.DeleteBabyEvent;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56Family.Baby56AlbumInfo;
import com.meldedor.sdk.Baby56Family.Baby56FamilyListener;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;
import com.meldedor.sdk.common.Baby56Result.Baby56ResultState;

import de.greenrobot.event.EventBus;

/**
 * 
 * Title: Baby56FriendFeedActivity.java
 * 
 * Description: 亲友团宝宝动态页面
 * 
 */
public class Baby56FriendFeedActivity extends Baby56BaseActivity {
	private static final String TAG = "Baby56FriendFeedActivity";

	/**
	 * Upper bound for both header alphas; the scroll-derived ratio can exceed 1 and is clamped to
	 * this.
	 */
	private static final float MAX_SIMPLE_HEADER_ALPHA = 1;

	private LinearLayout normalHeaderView;
	private Baby56FriendFeedSimpleHeader simpleHeaderView;
	private Baby56FeedView feedView;

	private Baby56AlbumInfo currentAlbumInfo;

	private boolean editEnabled = false;
	private int currentAlbumId;

	/**
	 * Album id held by Baby56User before this page replaced it; written back in onDestroy.
	 */
	private int savedAlbumId;

	/**
	 * Set by DeleteBabyEvent so onDestroy skips re-broadcasting the saved album's info.
	 */
	private boolean isDeleteBaby = false;

	@Override
	protected boolean isChangeStatusBarBG() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_feed);

		// Must be read before updateAlbumInfo below overwrites the global album id with the one
		// shown here.
		savedAlbumId = Baby56User.getInstance().getAlbumId();

		Intent intent = getIntent();
		if (null != intent) {
			currentAlbumInfo = intent.getParcelableExtra("ALBUM_INFO_CHANGE_TO");
			// Without the extra, currentAlbumInfo stays null and currentAlbumId stays 0;
			// updateAlbumInfo then only logs, and the camera button shows the empty-album toast.
			if (currentAlbumInfo != null)
				currentAlbumId = currentAlbumInfo.getAlbumId();
		}
		initUI();
		// Runs after initUI so simpleHeaderView and feedView exist and receive the album.
		updateAlbumInfo(currentAlbumInfo);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (feedView != null)
			feedView.hideTimeLine();
	}

	/**
	 * 自动适配状态栏
	 * 
	 */
	private void autoAdjustStatusBar() {
		// Grows each header's height and top padding by the status bar height so its content sits
		// below a transparent status bar. Each call adds the height again, so it must run once,
		// after the views are found.
		int statusBarHeight = Baby56ClientInfoUtil.getStatusBarHeight(this);
		if (isTransparentStatusBar()) {
			if (normalHeaderView != null) {
				ViewGroup.LayoutParams params = normalHeaderView.getLayoutParams();
				params.height += statusBarHeight;
				normalHeaderView.setLayoutParams(params);
				normalHeaderView.setPadding(normalHeaderView.getPaddingLeft(), normalHeaderView.getPaddingTop()
						+ statusBarHeight, normalHeaderView.getPaddingRight(), normalHeaderView.getPaddingBottom());
			}
			if (simpleHeaderView != null) {
				ViewGroup.LayoutParams params = simpleHeaderView.getLayoutParams();
				params.height += statusBarHeight;
				simpleHeaderView.setLayoutParams(params);
				simpleHeaderView.setPadding(simpleHeaderView.getPaddingLeft(), simpleHeaderView.getPaddingTop()
						+ statusBarHeight, simpleHeaderView.getPaddingRight(), simpleHeaderView.getPaddingBottom());
			}

			if (feedView != null)
				feedView.adjustStatusBar();
		}
	}

	/**
	 * 初始化UI
	 * 
	 */
	private void initUI() {
		normalHeaderView = (LinearLayout) findViewById(R.id.friend_feed_normal_header);
		simpleHeaderView = (Baby56FriendFeedSimpleHeader) findViewById(R.id.friend_feed_simple_header);
		normalHeaderView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWidthAnim();
			}

		});

		simpleHeaderView.setGoBackClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWidthAnim();
			}

		});

		// Permission is fetched on every tap rather than cached. editEnabled is updated from the
		// callback before deciding whether to start an upload.
		simpleHeaderView.setCameraClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Baby56StatisticUtil.getInstance().reportUploadMiniButtonClick();
				if (currentAlbumInfo == null) { // 相册信息为空
					Baby56ToastUtils.showShortToast(Baby56FriendFeedActivity.this, "相册信息为空");
				} else if (currentAlbumInfo != null) {
					Baby56Family.getInstance().getUserPermission(currentAlbumInfo.getFamilyId(),
							currentAlbumInfo.getAlbumId(), new Baby56FamilyListener() {
								@Override
								public void onGetUserPermission(boolean editBaby, boolean editFeed, Baby56Result result) {
									super.onGetUserPermission(editBaby, editFeed, result);
									if (result.getState() == Baby56ResultState.Baby56ResultState_Success) {
										editEnabled = editFeed;
										if (editEnabled) {
											Baby56StatisticUtil.getInstance().reportFeedTopClickType(1);
											// 上传资料
											EventBus.getDefault().post(new Baby56CameraClickEvent());
										} else {
											Baby56ToastUtils.showShortToast(Baby56FriendFeedActivity.this,
													R.string.baby_media_no_edit_permission);
										}
									} else {
										Baby56Trace.e("feedheader", "获取权限失败: " + result.getDesc());
										Baby56ToastUtils.showShortToast(Baby56FriendFeedActivity.this, result.getDesc());
									}
								}
							});
				}
			}
		});

		// The feed view is created in code and attached to feedContainer. If that container is
		// missing, the view still receives updates but is never shown.
		if (feedView == null)
			feedView = new Baby56FeedView(this);
		RelativeLayout feedContainer = (RelativeLayout) findViewById(R.id.feedContainer);
		if (feedContainer != null)
			feedContainer.addView(feedView);

		autoAdjustStatusBar();
	}

	/**
	 * 刷新简易标题栏UI
	 * 
	 * @param albumInfo 相册信息
	 */
	private void updateSimpleHeader(Baby56AlbumInfo albumInfo) {
		// Dereferences albumInfo, so callers must pass a non-null album; both callers check first.
		currentAlbumInfo = albumInfo;
		if (simpleHeaderView != null) {
			simpleHeaderView.setBabyName(currentAlbumInfo.getBabyName());
		}
	}

	/**
	 * 刷新亲友团数据
	 * 
	 * @param albumInfo 相册信息
	 */
	private void updateAlbumInfo(Baby56AlbumInfo albumInfo) {
		// Keeps currentAlbumId, the simple header, the global Baby56User album id and the feed
		// view pointed at the same album.
		if (albumInfo != null) {
			currentAlbumId = albumInfo.getAlbumId();
			updateSimpleHeader(albumInfo);
			if (currentAlbumInfo != null)
				Baby56User.getInstance().setAlbumId(currentAlbumInfo.getAlbumId());
			if (feedView != null) {
				feedView.updateAlbumFeed(albumInfo);
			}
		} else {
			Baby56Trace.log(2, TAG, "宝宝信息为空");
		}
	}

	/**
	 * Cross-fades the headers: the normal header gets 1 - alpha and the simple one gets alpha. The
	 * simple header is GONE at alpha 0 so it takes no touches while hidden.
	 */
	private void setSimpleHeaderAlpha(float alpha) {
		if (normalHeaderView != null) {
			normalHeaderView.setAlpha(Math.min(1 - alpha, MAX_SIMPLE_HEADER_ALPHA));
		}
		if (simpleHeaderView != null) {
			simpleHeaderView.setAlpha(Math.min(alpha, MAX_SIMPLE_HEADER_ALPHA));
			if (alpha > 0)
				simpleHeaderView.setVisibility(View.VISIBLE);
			else
				simpleHeaderView.setVisibility(View.GONE);
		}
	}

	public void onEventMainThread(Baby56FeedListScrollEvent event) {
		// Ignores scroll events posted by any other feed view.
		if (event.getSender() == feedView) {
			if (event.getHeaderPos() == Baby56FeedListHeaderPos.Baby56FeedListHeaderPosition_HeaderVisible) {
				// Fading starts after a third of the range and reaches full at displayLimit.
				// Example: a list header of 600 and a normal header of 150 give displayLimit 450
				// and threshold 150. A scroll of 100 gives alpha 0, 300 gives about 0.67, and 900
				// is clamped to 1.
				int displayLimit =
						event.getListHeaderHeight() - (normalHeaderView != null ? normalHeaderView.getHeight() : 0);
				int scrollDistanceLimit = displayLimit / 3;
				int scrollDistance = event.getScrollDistance();
				if (scrollDistance >= scrollDistanceLimit) {
					setSimpleHeaderAlpha(Math.min((float) scrollDistance / displayLimit, MAX_SIMPLE_HEADER_ALPHA));
				} else {
					setSimpleHeaderAlpha(0);
				}
			} else if (event.getHeaderPos() == Baby56FeedListHeaderPos.Baby56FeedListHeaderPosition_HeaderGone) {
				// Once the list header has scrolled off, the simple header is shown fully.
				setSimpleHeaderAlpha(1);
			}
		}
	}

	public void onEventMainThread(Baby56UpdateFeedEvent event) {
		// Only an upload into this album jumps to the new item. Any other update, including a null
		// event or an upload elsewhere, just reloads the current feed.
		if (event != null && event.isUpload() && event.getAlbumId() == currentAlbumId) {
			// 如果是上传资料之类的，需要返回到该条资料
			String targetFeedTime = event.getNewFeedTime();
			if (feedView != null)
				feedView.updateAndScrollToTarget(targetFeedTime);
		} else {
			if (feedView != null)
				feedView.updateCurrentFeed();
		}
	}

	public void onEventMainThread(Baby56ScrollToFeedTimeEvent event) {
		// Events for other albums are dropped.
		if (feedView != null && event.getAlbumId() == currentAlbumId) {
			feedView.scrollToPosition(event.getFeedTime());
		}
	}

	public void onEventMainThread(Baby56UpdateSimpleHeaderEvent event) {
		// Refreshes the header name only when the event concerns the album currently shown.
		if (event != null && event.getmAlbumInfo() != null
				&& currentAlbumInfo != null && event.getmAlbumInfo().getAlbumId() == currentAlbumInfo.getAlbumId()) {
			updateSimpleHeader(event.getmAlbumInfo());
		}
	}

	public void onEventMainThread(Baby56UploadStartEvent event) {
		if (feedView != null)
			feedView.goBackToTop();
	}
	
	public void onEventMainThread(DeleteBabyEvent event){
		isDeleteBaby = true;
		finishWidthAnim();
	}

	@Override
	protected boolean isEventBusAvailable() {
		return true;
	}

	@Override
	public void onBackPressed() {
		finishWidthAnim();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo brings the result of a share sent from here back with a new intent.
		new Baby56SinaManager(this, intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the shared album id back to the value saved before this page changed it.
		Baby56User.getInstance().setAlbumId(savedAlbumId);
		if(!isDeleteBaby){
			// Re-announces the saved album so listeners elsewhere switch back to it. This is
			// skipped after a deletion because that album may no longer be valid.
			Baby56AlbumInfo originalAlbumInfo = Baby56Family.getInstance().getAlbumInfo(savedAlbumId);
			EventBus.getDefault().post(new Baby56UpdateAlbumInfoEvent(originalAlbumInfo));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1001 and 1003 are forwarded as capture-finished events with arguments 1
		// and 2. Cancelled results and other codes post nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				EventBus.getDefault().post(new Baby56FinishCaptureMediaEvent(1));
				break;
			case 1003:
				EventBus.getDefault().post(
						new Baby56FinishCaptureMediaEvent(2));
				break;
			}

		}
	}
}
