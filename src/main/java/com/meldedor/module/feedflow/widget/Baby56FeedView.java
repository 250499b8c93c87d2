/*
 * Hosts the album timeline screen: a zoomable header above a pull-to-refresh list of feed cells,
 * filled from the Baby56FeedStream singleton. Album changes arrive through updateAlbumList and
 * updateAlbumFeed, which set currentAlbumInfo. refreshData, pullToRefresh and loadMore then read
 * pages for that album, regroup each day's feeds into cells with groupOneDayFeedItems and hand
 * them to the adapter. While attached to a window the view is registered on the default EventBus
 * and handles scroll, capture, camera and popup events on the main thread. The scroll listener
 * records the visible range that scrollToPosition relies on, and leaveFeedTime carries the last
 * loaded day from one refresh to the next.
 */
package com.meldedor.module.feedflow.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.event.Baby56BackToExitEvent;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56TimeUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.utils.ImageUtils;
import com.meldedor.common.widget.Baby56LoadingDialog;
import com.meldedor.module.feedflow.adapter.Baby56FeedAdapter;
import com.meldedor.module.feedflow.entity.Baby56UploaderInfoCache;
import com.meldedor.module.feedflow.event.Baby56CameraClickEvent;
import com.meldedor.module.feedflow.event.Baby56CloseFeedPopupEvent;
import com.meldedor.module.feedflow.event.Baby56CommentAutoScrollEvent;
import com.meldedor.module.feedflow.event.Baby56FeedCellData;
import com.meldedor.module.feedflow.event.Baby56FeedCellDataFillEvent;
import com.meldedor.module.feedflow.event.Baby56FeedListScrollEvent;
import com.meldedor.module.feedflow.event.Baby56FeedListScrollEvent.Baby56FeedListHeaderPos;
import com.meldedor.module.feedflow.event.Baby56FeedScrollToTopEvent;
import com.meldedor.module.feedflow.event.Baby56FinishCaptureMediaEvent;
import com.meldedor.module.feedflow.event.Baby56ScrollToFeedTimeEvent;
import com.meldedor.module.feedflow.event.Baby56StartCaptureMediaEvent;
import com.meldedor.module.feedflow.event.Baby56UpdateAlbumInfoEvent;
import com.meldedor.module.feedflow.event.Baby56UpdateAlbumListEvent;
import com.meldedor.module.feedflow.event.Baby56UpdateSimpleHeaderEvent;
import com.meldedor.module.feedflow.widget.Baby56FeedItemViewHolder.Baby56FeedItemType;
import com.meldedor.module.upload.Baby56UploadUtils;
import com.meldedor.module.upload.event.Baby56AddUploadFileTaskEvent;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedType;
import com.meldedor.sdk.Baby56FeedStream.Baby56OneDayFeedInfo;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;
import com.meldedor.sdk.common.Baby56Result.Baby56ResultState;
import com.norvitia.PullToZoomRefreshListView;
import com.norvitia.PullToZoomRefreshListView.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * 时光轴界面主体
 * 
 */
public class Baby56FeedView extends FrameLayout {
	public static final String TAG = "Baby56FeedView";

	public static final int SMOOTH_SCROLL_HOLDER = 1;

	/**
	 * 图像选择Dialog
	 */
	private Baby56UploadChooseView chooseView;

	/**
	 * 时光轴根容器
	 */
	private RelativeLayout feedRootContainer;

	/**
	 * 宝宝头像的容器类
	 */
	private Baby56FeedHeaderView headerView;

	/**
	 * 相册的feed集合
	 */
	private Baby56FeedListView feedListView;

	private Baby56FloatTimelineView timelineView;
	private Context context;
	private Baby56LoadingDialog loadingDialog;
	private Baby56FeedAdapter feedAdapter;
	/**
	 * Last list passed to updateAlbumList; it is stored by casting, so callers must pass an
	 * ArrayList.
	 */
	private ArrayList<Baby56Family.Baby56AlbumInfo> mAlbumList;
	private LayoutInflater inflater;

	/**
	 * 当前相册信息
	 */
	private Baby56Family.Baby56AlbumInfo currentAlbumInfo;

	private boolean hasPermission = false;
	/**
	 * Output path of the camera capture in progress: set when the capture intent is sent, then
	 * handed to the upload task and reset to null when capture finishes.
	 */
	private String mCapuredMediaPath;
	
	/**
	 * Cells built from the latest first-page reload in pullToRefresh or updateAndScrollToTarget,
	 * exposed through getmPartFeedCellData.
	 */
	private List<Baby56FeedCellData> mPartFeedCellData;

	public Baby56FeedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		this.context = context;
		// The user id is read before initUI so updateAlbumList can match an album owned by this
		// user.
		userId = Baby56User.getInstance().getUserId();
		initUI();
	}

	public Baby56FeedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Baby56FeedView(Context context) {
		this(context, null, 0);
	}

	/**
	 * 用户离开页面时保存的看到的信息
	 */
	private int mFirstVisibleItem = 0;
	private int mVisibleItemCount = 0;
	private int userId;

	/**
	 * Feed time of the last loaded cell, passed to getFirstPageFeedWithTime on the next reload;
	 * cleared on pull-down and on album switch.
	 */
	private String leaveFeedTime = "";

	/**
	 * Takes the feed time of the adapter's last cell, which after loadMore is the deepest loaded
	 * day, and falls back to an empty string when there is no adapter or no data.
	 */
	public void saveLeaveFeedTime() {
		if (feedAdapter == null) {
			leaveFeedTime = "";
		} else {
			int count = feedAdapter.getData().size();
			if (count > 0) {
				leaveFeedTime = ((Baby56FeedCellData) feedAdapter.getData().get(count-1)).getFeedTime();
			} else {
				leaveFeedTime = "";
			}
		}
	}

	/**
	 * 清除leaveFeedTime
	 */
	private void clearLeaveFeedTime() {
		leaveFeedTime = "";
	}

	/**
	 * 获取leaveFeedTime
	 */
	private String getLeaveFeedTime() {
		return leaveFeedTime;
	}

	/**
	 * 加载上传中的任务
	 */
	public void loadUploadStatus() {
		if (feedListView != null)
			feedListView.loadUploadStatus();
	}

	/**
	 * 更新权限
	 */
	public void updatePermission(boolean permission) {
		hasPermission = permission;
		if (headerView != null) {
			headerView.setHasPermission(permission);
		}
	}

	/**
	 * The saved leave time is dropped only when switching to a different album id; on the very
	 * first album (currentAlbumInfo still null) it is kept. updateHeaderView must run before
	 * refreshData because it assigns currentAlbumInfo.
	 */
	public void updateAlbumFeed(Baby56Family.Baby56AlbumInfo newAlbumInfo) {
		if (currentAlbumInfo != null
				&& newAlbumInfo.getAlbumId() != currentAlbumInfo.getAlbumId()) {
			clearLeaveFeedTime();
		}
		updateHeaderView(newAlbumInfo);
		refreshData();
	}

	protected void updateHeaderView(Baby56Family.Baby56AlbumInfo newAlbumInfo) {
		// The header background colour is set only for the first album shown; sex 1 selects the
		// boy colour and any other value the girl colour.
		if (currentAlbumInfo == null) {
			if (newAlbumInfo.getSex() == 1) {
				feedListView.getHeaderBackground().setImageResource(R.color.header_color_boy);
			} else {
				feedListView.getHeaderBackground().setImageResource(R.color.header_color_girl);
			}
		}
		currentAlbumInfo = newAlbumInfo;
		if (headerView != null) {
			headerView.loadAlbumInfo(currentAlbumInfo);
		}

		// The error colour is reapplied for every album, so a switch to an album of the other sex
		// still gets a matching fallback if its picture fails.
		if (feedListView != null) {
			if (currentAlbumInfo.getSex() == 1) {
				feedListView.getHeaderBackground().setErrorImageResId(R.color.header_color_boy);
			} else {
				feedListView.getHeaderBackground().setErrorImageResId(R.color.header_color_girl);
			}
			// The picture is reloaded only when the album has a non-empty URL that differs from
			// the one already shown, so repeating a refresh does not restart the same image load.
			if (!TextUtils.isEmpty(currentAlbumInfo.getPicUrl())
					&& !currentAlbumInfo.getPicUrl().equals(feedListView.getHeaderBackground().getUrl())) {
				feedListView.getHeaderBackground().setImageUrl(currentAlbumInfo.getPicUrl());
			}
		}
	}

	public void updateAlbumList(List<Baby56Family.Baby56AlbumInfo> albumList) {
		mAlbumList = (ArrayList<Baby56Family.Baby56AlbumInfo>) albumList;
		if (headerView != null)
			headerView.loadAlbumList(albumList);
		// If the current album is still in the new list, its fresh info updates the header;
		// otherwise a replacement album is chosen and announced through
		// Baby56UpdateAlbumInfoEvent.
		boolean containCurrentInfo = false;
		int dstAlbumId = Baby56User.getInstance().getAlbumId();
		if (currentAlbumInfo != null) {
			for (Baby56Family.Baby56AlbumInfo info : mAlbumList) {
				if (info.getAlbumId() == currentAlbumInfo.getAlbumId()) {
					updateHeaderView(info);
					EventBus.getDefault().post(new Baby56UpdateSimpleHeaderEvent(info));
					containCurrentInfo = true;
					break;
				}
			}
		}

		// Choice order: the album whose id equals the user's stored album id when that id is
		// non-zero, otherwise the first album owned by this user, otherwise the first album in the
		// list. An empty list posts the event with a null album.
		if (!containCurrentInfo) {
			Baby56Family.Baby56AlbumInfo albumInfo = null;
			for (Baby56Family.Baby56AlbumInfo info : albumList) {
				if (dstAlbumId != 0) {
					if (info.getAlbumId() == dstAlbumId) {
						albumInfo = info;
						break;
					}
				} else {
					if (info.getUserId() == userId) {
						albumInfo = info;
						break;
					}
				}
			}

			if (albumInfo == null) {
				if (albumList.size() > 0) {
					albumInfo = albumList.get(0);
				}
			}
			EventBus.getDefault().post(new Baby56UpdateAlbumInfoEvent(albumInfo));
		}
	}

	public void updateCurrentFeed() {
		refreshData();
	}

	/**
	 * Same reload as pullToRefresh but without the loading dialog or permission check, reading the
	 * first page with getFirstPageFeedEx instead of the leave time, and posting
	 * Baby56ScrollToFeedTimeEvent for feedTime once the adapter holds the new cells.
	 * currentAlbumInfo must be non-null when this is called.
	 */
	public void updateAndScrollToTarget(final String feedTime) {
		if (feedAdapter != null)
			feedAdapter.refreshCommentsAndFavors();
		Baby56FeedStream.getInstance().getFeedStreamUpdateFlag(currentAlbumInfo.getAlbumId(),
				new Baby56FeedStream.Baby56FeedStreamListener() {

					@Override
					public void onGetFeedStreamUpdateFlag(boolean isUpdate, Baby56Result result) {
						if (result.getState() == Baby56ResultState.Baby56ResultState_Success) {
							super.onGetFeedStreamUpdateFlag(isUpdate, result);
							if (!isUpdate) {
								Baby56Trace.log(2, TAG, "没有新的feed信息");
							}

							ArrayList<Baby56OneDayFeedInfo> feedItemList = Baby56FeedStream.getInstance()
									.getFirstPageFeedEx(currentAlbumInfo.getAlbumId());
							mPartFeedCellData = groupOneDayFeedItems(feedItemList);
							feedAdapter.refreshData(mPartFeedCellData);

							EventBus.getDefault().post(new Baby56FeedCellDataFillEvent());

							if (feedListView != null) {
								feedListView.updateMessageUI();
								feedListView.onRefreshComplete();
							}
							if (currentAlbumInfo != null) {
								EventBus.getDefault().post(
										new Baby56ScrollToFeedTimeEvent(feedTime, currentAlbumInfo.getAlbumId()));
							}
						} else {
							// On failure the list is only released from its refreshing state; the
							// adapter keeps its previous cells.
							Baby56Trace.log(2, TAG, "获取feed信息失败 " + result.getDesc());
							Baby56ToastUtils.showShortToast(context, result.getDesc());
							if (feedListView != null)
								feedListView.onRefreshComplete();
						}
					}

				});
	}

	public void updateNewMessage() {
		if (feedListView != null)
			feedListView.updateMessageUI();
	}

	/**
	 * The header is added to the list in initBabyHeaderUI before initFeedList sets the adapter.
	 */
	protected void initUI() {
		LayoutInflater.from(context).inflate(R.layout.layout_feed, this);
		feedRootContainer = (RelativeLayout) findViewById(R.id.feedContainer);
		feedListView = (Baby56FeedListView) findViewById(R.id.plv_feed);
		timelineView = new Baby56FloatTimelineView(context);
		initBabyHeaderUI();
		initFeedList();
	}

	public void adjustStatusBar() {
		if (feedListView != null) {
			feedListView.adjustStatusBar();
		}
	}

	/**
	 * Shows the cached first page, bounded by the saved leave time, at once, then pullToRefresh
	 * asks the server whether the stream changed and reloads. Album info is pushed to the adapter
	 * only when both it and the adapter exist.
	 */
	protected void refreshData() {
		if (currentAlbumInfo != null && feedAdapter != null) {
			feedAdapter.setAlbumInfo(currentAlbumInfo);
			feedListView.setAlbumInfo(currentAlbumInfo);
		}

		ArrayList<Baby56OneDayFeedInfo> feedItemList = Baby56FeedStream.getInstance().getFirstPageFeedWithTime(
				currentAlbumInfo.getAlbumId(), getLeaveFeedTime());
		if (feedAdapter != null) {
			feedAdapter.refreshData(groupOneDayFeedItems(feedItemList));
			pullToRefresh();
		}
	}

	public List<Baby56FeedCellData> getmPartFeedCellData() {
		return mPartFeedCellData;
	}

	protected void initFeedList() {

		feedListView.setOnScrollListener(new FeedOnScrollListener());
		if (feedAdapter == null) {
			// At construction currentAlbumInfo is still null, so the adapter starts empty and
			// without album info until refreshData sets it.
			feedAdapter = new Baby56FeedAdapter(context, new ArrayList<Baby56FeedCellData>(), currentAlbumInfo);
		}
		if (feedAdapter != null && currentAlbumInfo != null) {
			feedAdapter.setAlbumInfo(currentAlbumInfo);
		}
		feedListView.setAdapter(feedAdapter);
		feedListView.setAlbumInfo(currentAlbumInfo);
		feedListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullUpToRefresh(PullToZoomRefreshListView refreshView) {
				loadMore();
			}

			@Override
			public void onPullDownToRefresh(PullToZoomRefreshListView refreshView) {
				// A manual pull-down forgets the saved leave time before reloading.
				clearLeaveFeedTime();
				pullToRefresh();
			}

		});
	}

	/**
	 * 处理上滑加载的需求，并且刷新列表
	 */
	private void loadMore() {
		// Appends the next page and moves the leave time to its last cell; onLoadComplete runs
		// even when the page is null or empty so the footer always stops loading.
		ArrayList<Baby56OneDayFeedInfo> feedItemList = Baby56FeedStream.getInstance().getNextPageFeedex(
				currentAlbumInfo.getAlbumId());
		if (feedItemList != null && !feedItemList.isEmpty()) {
			feedAdapter.appendData(groupOneDayFeedItems(feedItemList));
			saveLeaveFeedTime();
		}
		if (feedListView != null)
			feedListView.onLoadComplete();
	}

	/**
	 * 处理下拉刷新的需求，并且刷新列表
	 */
	private void pullToRefresh() {

		// The dialog is created and shown only when the field is null, so only the first refresh
		// shows it; later refreshes reuse the field and show nothing.
		if (loadingDialog == null) {
			loadingDialog = new Baby56LoadingDialog(context);
			loadingDialog.show();
		}

		// Uploader info is cleared so cells rebuilt after this refresh fetch it again.
		Baby56UploaderInfoCache.getInstance().clearCache();

		if (feedAdapter != null)
			feedAdapter.refreshCommentsAndFavors();
		Baby56FeedStream.getInstance().getFeedStreamUpdateFlag(currentAlbumInfo.getAlbumId(),
				new Baby56FeedStream.Baby56FeedStreamListener() {

					@Override
					public void onGetFeedStreamUpdateFlag(boolean isUpdate, Baby56Result result) {
						if (result.getState() == Baby56ResultState.Baby56ResultState_Success) {
							// Whether or not the stream reports an update, the first page is
							// reread and the adapter refilled; isUpdate only affects logging.
							super.onGetFeedStreamUpdateFlag(isUpdate, result);
							if (!isUpdate) {
								Baby56Trace.log(2, TAG, "没有新的feed信息");
								if (feedAdapter != null && feedAdapter.getCount() == 0) {
								}
							}
							ArrayList<Baby56OneDayFeedInfo> feedItemList = Baby56FeedStream.getInstance()
									.getFirstPageFeedWithTime(currentAlbumInfo.getAlbumId(), getLeaveFeedTime());
							mPartFeedCellData = groupOneDayFeedItems(feedItemList);
							feedAdapter.refreshData(mPartFeedCellData);

							EventBus.getDefault().post(new Baby56FeedCellDataFillEvent());

							if (headerView != null)
								headerView.updateFeedHeader();
							if (loadingDialog != null && loadingDialog.isShowing())
								loadingDialog.dismiss();

							if (feedListView != null) {
								feedListView.updateMessageUI();
								feedListView.onRefreshComplete();
							}
						} else {
							Baby56Trace.log(2, TAG, "获取feed信息失败 " + result.getDesc());
							Baby56ToastUtils.showShortToast(context, result.getDesc());
							if (loadingDialog != null && loadingDialog.isShowing())
								loadingDialog.dismiss();
							if (feedListView != null)
								feedListView.onRefreshComplete();
						}
					}

				});
		// The permission request and the album list event (argument 5) are sent right away,
		// without waiting for the update-flag callback.
		if (currentAlbumInfo != null) {
			getPermission(currentAlbumInfo);
		}
		EventBus.getDefault().post(
				new Baby56UpdateAlbumListEvent(5));
	}

	private void initBabyHeaderUI() {

		if (headerView == null)
			headerView = new Baby56FeedHeaderView(context);
		if (feedListView != null && headerView != null) {
			feedListView.addZoomHeaderView(headerView);

			// Caps how far the zoom header may stretch on pull, using the header_max_scale_height
			// dimension.
			feedListView.setMaxScaleHeight(getContext().getResources().getDimensionPixelSize(
					R.dimen.header_max_scale_height));
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is paired with the unregister in onDetachedFromWindow, so the
		// onEventMainThread handlers receive events only while the view is attached.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
		hideTimeLine();
		cleanPopups();
	}

	/**
	 * 隐藏时间轴浮层
	 */
	public void hideTimeLine() {
		if (timelineView != null)
			timelineView.hide();
	}
	
	//自动滚动
	public void onEventMainThread(Baby56CommentAutoScrollEvent event) {
		if (event == null || feedAdapter == null
				|| feedListView == null) {
			return;
		}
		// The event converts the adapter's comment bottom into a scroll distance, which is applied
		// as an immediate smooth scroll.
		int distance = event.getDistance(feedAdapter.getCommentBottom());
		feedListView.smoothScrollBy(distance, 0);
	}

	public void onEventMainThread(Baby56FeedScrollToTopEvent event) {
		goBackToTop();
	}
	
	public void onEventMainThread(Baby56StartCaptureMediaEvent event) {
		if (event == null) {
			return;
		}
		
		//检测之前拍摄的照片，清理掉
		if (!TextUtils.isEmpty(mCapuredMediaPath)) {
			File capuredMediaFile = new File(mCapuredMediaPath);
			if (capuredMediaFile != null && capuredMediaFile.exists()) {
				capuredMediaFile.delete();
				ImageUtils.scanPhoto(context, mCapuredMediaPath);
			}
		}

		// Media type 1 starts the photo camera with request code 1001; any other value starts
		// video capture with request code 1003 and a 120 second limit. The context must be a
		// Baby56BaseActivity.
		if (event.getMediaType() == 1) {// 拍照
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Baby56UploadUtils.getCameraUploadMediaUri(context, 1);
			mCapuredMediaPath = uri.getPath();
			i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			((Baby56BaseActivity)context).startActivityForResult(i, 1001);
		} else {// 录像
			Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			i.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 2 * 60); // 录制2分钟
			Uri uri = Baby56UploadUtils.getCameraUploadMediaUri(context, 2);
			mCapuredMediaPath = uri.getPath();
			i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			((Baby56BaseActivity)context).startActivityForResult(i, 1003);
		}
	}

	public void onEventMainThread(Baby56FinishCaptureMediaEvent event) {
		if (event == null) {
			return;
		}

		// Queues the upload of the file captured at mCapuredMediaPath with the event's media type;
		// the context must be an Activity.
		EventBus.getDefault().post(new Baby56AddUploadFileTaskEvent((Activity)context, mCapuredMediaPath, event.getMediaType()));
		mCapuredMediaPath = null;
	
	}
	
	public void onEventMainThread(Baby56CameraClickEvent event) {
		// The chooser is built lazily over the activity's rootContainer view; if that view is not
		// found nothing is shown and the lookup is retried on the next click.
		if (chooseView == null) { 
			ViewGroup rootView = (ViewGroup)((Baby56BaseActivity)context).getWindow().getDecorView().findViewById(R.id.rootContainer);
			if (rootView != null) {
				chooseView = new Baby56UploadChooseView(context, rootView);
			}
		}
		if (chooseView != null) {
			chooseView.show();
		}
	}

	public void onEventMainThread(Baby56CloseFeedPopupEvent event) {
		// With no popup open the back action becomes an exit request; otherwise it only closes the
		// chooser and the header popups.
		if (!needHandleBackPressed()) {
			EventBus.getDefault().post(new Baby56BackToExitEvent());
		} else {
			if (chooseView != null) {
				chooseView.hide();
			}
			
			if (headerView != null) {
				headerView.cleanPopups();
			}
		}
	}
	/**
	 * 界面置顶到第一条
	 */
	public void goBackToTop() {
		scrollToPosition(0, true);
	}

	/**
	 * For a smooth scroll to an off-screen row, the list first jumps to the row next to the target
	 * on the side it comes from, then smooth-scrolls the remaining step so the target sits below
	 * the simple header and the status bar. Example: first visible 10, 5 visible, target 30 gives
	 * setSelection(29) then a 500 ms scroll to 30; target 12 lies inside 10..14 and causes no
	 * scroll.
	 */
	protected void scrollToPosition(final int position, boolean smooth) {
		if (feedListView != null) {
			if (smooth) {
				int curPosition = mFirstVisibleItem;
				int prePosition = position;
				if (position > curPosition) {
					if (--prePosition < 0) {
						prePosition = 0;
					}
				} else if (position < curPosition) {
					if (++prePosition > feedListView.getCount()) {
						prePosition = feedListView.getCount();
					}
				}
				// The first visible row counts as off-screen, since it may be partly hidden under
				// the header.
				if (position <= mFirstVisibleItem
						|| position > mFirstVisibleItem + mVisibleItemCount - 1) {
					feedListView.setSelection(prePosition);
					final int pos = getContext().getResources().getDimensionPixelSize(R.dimen.feed_simple_header_height) + Baby56ClientInfoUtil.getStatusBarHeight(context);
					post(new Runnable() {
						
						@Override
						public void run() {
							feedListView.smoothScrollToPositionFromTop(position, pos, 500);
							// Flags the scroll so the idle state in FeedOnScrollListener runs one
							// more positioning pass to the same row.
							isAutoScroll = true;
							mAutoScrollPosition = position;
						}
					});
					
				}
			} else {
				feedListView.setSelection(position);
			}
		}
	}
	/**
	 * 根据时间轴定位
	 */
	private boolean isAutoScroll = false;
	private int mAutoScrollPosition = 0;
	/**
	 * Adapter positions exclude list headers, so the header count is added; -1 from
	 * getTargetPosition means no cell matches and nothing scrolls. The leave time is saved first
	 * so a later reload keeps the cells loaded so far.
	 */
	public void scrollToPosition(String feedTime) {
		if (null != feedAdapter) {
			int position = feedAdapter.getTargetPosition(feedTime);
			saveLeaveFeedTime();
			if (position != -1) {
				scrollToPosition(feedListView.getHeaderViewsCount() + position, true);
			}
		}
	}

	/**
	 * 清理界面上已经弹出的浮层，需要返回True
	 */
	public boolean cleanPopups() {
		return headerView != null && headerView.cleanPopups();
	}

	/**
	 * The permission query is asynchronous, so updatePermission(false) below runs first and
	 * editing stays off until a successful callback applies editFeed.
	 */
	private void getPermission(Baby56Family.Baby56AlbumInfo albumInfo) {
		if (albumInfo != null) {
			Baby56Family.getInstance().getUserPermission(albumInfo.getFamilyId(), albumInfo.getAlbumId(),
					new Baby56Family.Baby56FamilyListener() {

						@Override
						public void onGetUserPermission(boolean editBaby, boolean editFeed, Baby56Result result) {
							super.onGetUserPermission(editBaby, editFeed, result);
							if (result.getState() == Baby56ResultState.Baby56ResultState_Success) {
								updatePermission(editFeed);
								// The adapter is touched only when its flag differs, avoiding a
								// redundant update.
								if (feedAdapter != null && editFeed != feedAdapter.isHasPermission()) {
									feedAdapter.setHasPermission(editFeed);
								}
							} else {
								Baby56Trace.e(TAG, "获取权限失败: " + result.getDesc());
							}
						}
					});
		}
		updatePermission(false);
	}

	/**
	 * Builds up to four cells per day, in this order of checks: birth, weight, height, and one
	 * cell holding all the day's media. Each is keyed by its update time and read back largest
	 * first. Example: birth at 100 and media at 200 give [media, birth]. The list argument must be
	 * non-null.
	 */
	public static List<Baby56FeedCellData> groupOneDayFeedItems(ArrayList<Baby56OneDayFeedInfo> oneDayFeedList) {
		List<Baby56FeedCellData> resultList = new ArrayList<Baby56FeedCellData>();
		for (Baby56OneDayFeedInfo oneDayFeedInfo : oneDayFeedList) {
			Map<Long, Baby56FeedCellData> itemMap = new TreeMap<Long, Baby56FeedCellData>(new Comparator<Long>() {

				@Override
				public int compare(Long arg0, Long arg1) {
					// Returns -1 when arg0 is larger and 1 otherwise, including for equal keys, so
					// two cells with the same update time are both kept instead of one replacing
					// the other.
					int result = 1;
					if (arg0 >= arg1) {
						if (arg0 > arg1) {
							result = -1;
						}
					} else {
						result = 1;
					}
					return result;
				}

			});
			if (oneDayFeedInfo.birthFeedInfo != null) {
				Baby56FeedItemType curType = Baby56FeedItemType.Baby56FeedItemType_Birth;
				ArrayList<Baby56FeedInfo> curFeedList = new ArrayList<Baby56FeedStream.Baby56FeedInfo>();
				curFeedList.add(oneDayFeedInfo.birthFeedInfo);
				Baby56FeedCellData feedCellData = new Baby56FeedCellData(curFeedList, oneDayFeedInfo.photoCount,
						oneDayFeedInfo.videoCount, oneDayFeedInfo.feedTime, curType, oneDayFeedInfo.location, oneDayFeedInfo.textFeedInfo,
						oneDayFeedInfo.commentList, oneDayFeedInfo.praiseList);
				itemMap.put(oneDayFeedInfo.birthFeedInfo.getUpdateTime(), feedCellData);
			}
			if (oneDayFeedInfo.weightFeedInfo != null) {
				Baby56FeedItemType curType = Baby56FeedItemType.Baby56FeedItemType_Weight;
				ArrayList<Baby56FeedInfo> curFeedList = new ArrayList<Baby56FeedStream.Baby56FeedInfo>();
				curFeedList.add(oneDayFeedInfo.weightFeedInfo.getFeedInfo());
				Baby56FeedCellData feedCellData = new Baby56FeedCellData(curFeedList, oneDayFeedInfo.photoCount,
						oneDayFeedInfo.videoCount, oneDayFeedInfo.feedTime, curType, oneDayFeedInfo.location, oneDayFeedInfo.textFeedInfo,
						oneDayFeedInfo.commentList, oneDayFeedInfo.praiseList);
				itemMap.put(oneDayFeedInfo.weightFeedInfo.getFeedInfo().getUpdateTime(), feedCellData);
			}
			if (oneDayFeedInfo.heightFeedInfo != null) {
				Baby56FeedItemType curType = Baby56FeedItemType.Baby56FeedItemType_Height;
				ArrayList<Baby56FeedInfo> curFeedList = new ArrayList<Baby56FeedStream.Baby56FeedInfo>();
				curFeedList.add(oneDayFeedInfo.heightFeedInfo.getFeedInfo());
				Baby56FeedCellData feedCellData = new Baby56FeedCellData(curFeedList, oneDayFeedInfo.photoCount,
						oneDayFeedInfo.videoCount, oneDayFeedInfo.feedTime, curType, oneDayFeedInfo.location, oneDayFeedInfo.textFeedInfo,
						oneDayFeedInfo.commentList, oneDayFeedInfo.praiseList);
				itemMap.put(oneDayFeedInfo.heightFeedInfo.getFeedInfo().getUpdateTime(), feedCellData);
			}
			if (oneDayFeedInfo.mediaList != null && oneDayFeedInfo.mediaList.size() > 0) {
				Baby56FeedItemType curType = Baby56FeedItemType.Baby56FeedItemType_Unknown;
				// Cell type follows the day's photo plus video count: 1 gives OneMedia, 2 gives
				// TwoMedia, any other total gives MultiMedia.
				if (oneDayFeedInfo.photoCount + oneDayFeedInfo.videoCount == 1) {
					curType = Baby56FeedItemType.Baby56FeedItemType_OneMedia;
				} else if (oneDayFeedInfo.photoCount + oneDayFeedInfo.videoCount == 2) {
					curType = Baby56FeedItemType.Baby56FeedItemType_TwoMedia;
				} else {
					curType = Baby56FeedItemType.Baby56FeedItemType_MultiMedia;
				}
				ArrayList<Baby56FeedInfo> curFeedList = new ArrayList<Baby56FeedStream.Baby56FeedInfo>();
				curFeedList.addAll(oneDayFeedInfo.mediaList);
				Baby56FeedCellData feedCellData = new Baby56FeedCellData(curFeedList, oneDayFeedInfo.photoCount,
						oneDayFeedInfo.videoCount, oneDayFeedInfo.feedTime, curType, oneDayFeedInfo.location, oneDayFeedInfo.textFeedInfo,
						oneDayFeedInfo.commentList, oneDayFeedInfo.praiseList);
				// A media cell is keyed by the update time of its first media item.
				itemMap.put(oneDayFeedInfo.mediaList.get(0).getUpdateTime(), feedCellData);
			}
			for (Entry<Long, Baby56FeedCellData> entry : itemMap.entrySet()) {
				resultList.add(entry.getValue());
			}
		}
		return resultList;
	}

	/**
	 * Groups flat feeds by day key (yyyyMMdd). Within a day, each birthday, height or weight feed
	 * becomes its own group and every other feed joins one shared group; the day's groups are then
	 * ordered with compareTimeByDay on getUpdateTime. Example: birthday, two photos and a text on
	 * one day give [birthday] and [photo, photo, text].
	 */
	protected static List<List<Baby56FeedInfo>> groupFeedItems(List<Baby56FeedInfo> feedList) {
		List<List<Baby56FeedInfo>> resultList;
		if (feedList == null || feedList.isEmpty()) {
			resultList = new ArrayList<List<Baby56FeedInfo>>();
		} else {
			resultList = new ArrayList<List<Baby56FeedInfo>>();
			Map<String, List<Baby56FeedInfo>> dayMap = new TreeMap<String, List<Baby56FeedInfo>>(
					new Comparator<String>() {

						@Override
						public int compare(String lhs, String rhs) {
							int result = 0;
							try {
								// A day key that fails to parse compares as equal, so it is merged
								// into whichever map entry it meets.
								result = Baby56TimeUtil.compareTimeByFormat(lhs, rhs, new SimpleDateFormat("yyyyMMdd"));
							} catch (ParseException e) {
							}
							return result;
						}

					});
			for (Baby56FeedInfo feedItem : feedList) {
				String feedTime = feedItem.getFeedTime();
				List<Baby56FeedInfo> feedItemList = null;
				if (dayMap.containsKey(feedTime)) {
					feedItemList = dayMap.get(feedTime);
				}
				if (feedItemList == null) {
					feedItemList = new ArrayList<Baby56FeedStream.Baby56FeedInfo>();
					feedItemList.add(feedItem);
					dayMap.put(feedTime, feedItemList);
				} else {
					feedItemList.add(feedItem);
				}
			}
			for (Entry<String, List<Baby56FeedInfo>> oneDayEntry : dayMap.entrySet()) {
				ArrayList<Baby56FeedInfo> oneDayFeedList = (ArrayList<Baby56FeedInfo>) oneDayEntry.getValue();
				ArrayList<ArrayList<Baby56FeedInfo>> itemGroupList = new ArrayList<ArrayList<Baby56FeedInfo>>();
				ArrayList<Baby56FeedInfo> normalItemList = new ArrayList<Baby56FeedInfo>();
				for (Baby56FeedInfo oneDayFeedItem : oneDayFeedList) {
					if (oneDayFeedItem.getFeedType() == Baby56FeedType.Baby56FeedType_Birthday
							|| oneDayFeedItem.getFeedType() == Baby56FeedType.Baby56FeedType_Height
							|| oneDayFeedItem.getFeedType() == Baby56FeedType.Baby56FeedType_Weight) {
						ArrayList<Baby56FeedInfo> specItemList = new ArrayList<Baby56FeedStream.Baby56FeedInfo>();
						specItemList.add(oneDayFeedItem);
						itemGroupList.add(specItemList);
					} else {
						normalItemList.add(oneDayFeedItem);
					}
				}
				if (normalItemList.size() > 0) {
					itemGroupList.add(normalItemList);
				}
				Collections.sort(itemGroupList, new Comparator<ArrayList<Baby56FeedInfo>>() {

					@Override
					public int compare(ArrayList<Baby56FeedInfo> lhs, ArrayList<Baby56FeedInfo> rhs) {
						Long time1 = getUpdateTime(lhs);
						Long time2 = getUpdateTime(rhs);
						return Baby56TimeUtil.compareTimeByDay(time1, time2);
					}
				});
				resultList.addAll(itemGroupList);
			}
			// Drops groups made of a single text or unknown feed, for example a day whose only
			// feed is one text post.
			for (Iterator<List<Baby56FeedInfo>> iter = resultList.iterator(); iter.hasNext();) {
				List<Baby56FeedInfo> feedCellData = iter.next();
				if (feedCellData.size() == 1
						&& (feedCellData.get(0).getFeedType() == Baby56FeedType.Baby56FeedType_Text || feedCellData
								.get(0).getFeedType() == Baby56FeedType.Baby56FeedType_Unknown)) {
					iter.remove();
				}
			}
		}

		return resultList;
	}

	/**
	 * 使用时间轴上的feedTime来排序，时间新的在前面
	 * 
	 * @param feedTime1
	 * @param feedTime2
	 * @return 负值代表1在2的前面，正值代表1在2的后面
	 */
	protected static int compareByFeedTime(String feedTime1, String feedTime2) {
		// Dates that fail to parse, null from parseFeedTime, compare as 0 and keep their order.
		int result = 0;
		Date date1 = Baby56TimeUtil.parseFeedTime(feedTime1);
		Date date2 = Baby56TimeUtil.parseFeedTime(feedTime2);
		if (date1 != null && date2 != null) {
			if (date1.before(date2)) {
				result = 1;
			} else if (date1.after(date2)) {
				result = -1;
			}
		}
		return result;
	}

	/**
	 * 用feedlist中最大的UpdateTime来代表这个Feedlist
	 * 
	 * @param feedList
	 */
	protected static long getUpdateTime(ArrayList<Baby56FeedInfo> feedList) {
		// Starts at 0 and replaces the running value whenever compareTimeByDay(current, candidate)
		// is positive; an empty list returns 0.
		long updateTime = 0;
		for (Baby56FeedInfo feedItem : feedList) {
			if (Baby56TimeUtil.compareTimeByDay(updateTime, feedItem.getUpdateTime()) > 0) {
				updateTime = feedItem.getUpdateTime();
			}
		}
		return updateTime;
	}
	
	/**
	 * True while the upload chooser or a header popup is visible, meaning back should close it
	 * instead of leaving.
	 */
	public boolean needHandleBackPressed() {
		if ((chooseView != null && chooseView.isVisible())
				|| (headerView != null && headerView.isPopupVisible())) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Tracks the visible range for scrollToPosition, broadcasts header position and scroll offset,
	 * and enables cell animation only while the list is idle.
	 */
	private class FeedOnScrollListener implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			mFirstVisibleItem = firstVisibleItem;
			mVisibleItemCount = visibleItemCount;
			Baby56FeedListHeaderPos pos = Baby56FeedListHeaderPos.Baby56FeedListHeaderPosition_Init;
			// Index 0 is the zoom header, so the header counts as visible exactly while it is the
			// first visible row.
			if (firstVisibleItem == 0) {
				pos = Baby56FeedListHeaderPos.Baby56FeedListHeaderPosition_HeaderVisible;
			} else {
				pos = Baby56FeedListHeaderPos.Baby56FeedListHeaderPosition_HeaderGone;
			}
			int distance = 0;
			View firstVisibleChild = feedListView.getChildAt(0);
			if (firstVisibleChild !=null) {
				// Height minus bottom is how far the first child is scrolled above the top; a 300
				// px child with bottom at 120 gives 180. headerView must already exist.
				distance = firstVisibleChild.getHeight()- firstVisibleChild.getBottom();
			}
			EventBus.getDefault().post(
					new Baby56FeedListScrollEvent(pos, headerView
							.getHeaderHeight(), distance, Baby56FeedView.this));
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				feedAdapter.setAnim(true);
				// The flag is cleared before posting, so the idle that follows this second scroll
				// does not trigger another one; this pass uses the list's default duration.
				if (isAutoScroll) {
					isAutoScroll = false;
					post(new Runnable() {
						@Override
						public void run() {
							int pos = getContext().getResources()
									.getDimensionPixelSize(
											R.dimen.feed_simple_header_height)
									+ Baby56ClientInfoUtil
											.getStatusBarHeight(context);
							feedListView.smoothScrollToPositionFromTop(
									mAutoScrollPosition, pos);
						}
					});
				}
			} else {
				feedAdapter.setAnim(false);
			}
		}
	}
}
