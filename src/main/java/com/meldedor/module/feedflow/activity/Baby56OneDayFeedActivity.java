/*
 * Shows one day's media for an album as a grid. onCreate reads the album, day, title and an
 * initial media list from the intent and finishes at once if the album or list is missing. It then
 * requests edit permission, which enables the title bar's right button, and fetches the day's feed
 * again from the server. The fetched list is sorted newest first and bound through
 * Baby56OneDayMediaAdapter. Tapping a cell opens the media detail page with the non-deleted items,
 * and the right button opens the image editor with the whole list. Baby56UpdateFeedEvent triggers
 * a refetch.
 */
package com.meldedor.module.feedflow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56DipPixUtil;
import com.meldedor.common.utils.Baby56TimeUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.widget.Baby56DraweeView;
import com.meldedor.common.widget.Baby56LoadingDialog;
import com.meldedor.module.feedflow.entity.FeedFlow;
import com.meldedor.module.feedflow.event.Baby56UpdateFeedEvent;
import com.meldedor.module.media.Baby56MediaDetailActivity;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56Family.Baby56AlbumInfo;
import com.meldedor.sdk.Baby56Family.Baby56FamilyListener;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedStatus;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedStreamListener;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedType;
import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * Title: Baby56OneDayFeedActivity.java
 * 
 * Description: 当天资料流页面
 * 
 */
public class Baby56OneDayFeedActivity extends Baby56BaseActivity {

	private static final String TAG = "Baby56OneDayFeedActivity";

	private Baby56AlbumInfo albumInfo;
	/**
	 * Starts as the intent's list and is replaced by each successful server fetch. The adapter,
	 * the tap handler and the editor intent all read it.
	 */
	private ArrayList<Baby56FeedInfo> mediaList;
	private String displayBirthday = "";
	private String feedTime;
	private String displayFeedTime = "";
	private String feedTitle;

	private GridView mediaGridView;
	private Baby56OneDayMediaAdapter mediaAdapter;

	private boolean editEnable = false;

	private Baby56LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oneday_feed);
		Intent intent = getIntent();
		if (null != intent) {
			albumInfo = intent.getParcelableExtra("ALBUM_INFO");
			mediaList = intent.getParcelableArrayListExtra("ONEDAY_MEDIA_LIST");
			feedTitle = intent.getStringExtra("FEED_TITLE");
			feedTime = intent.getStringExtra("FEED_TIME");
		}

		// Leaving early here keeps later code from dereferencing a null albumInfo or mediaList.
		if (null == albumInfo || null == mediaList || mediaList.size() == 0) {
			Baby56ToastUtils.showShortToast(this, R.string.oneday_feed_data_error);
			finish();
			return;
		}
		if (!TextUtils.isEmpty(albumInfo.getBirthday())) {
			displayBirthday = Baby56FeedStream.getInstance().getBabyDateDesc(albumInfo.getBirthday(), feedTime);
		}
		if (!TextUtils.isEmpty(feedTime)) {
			// Formats feedTime, then turns each '-' into '.' for the subtitle.
			displayFeedTime = Baby56TimeUtil.parseTimeYYYYMMDD(feedTime);
			displayFeedTime = displayFeedTime.replace('-', '.');
		}

		// The permission callback uses titleBar, which initTitleBar sets up inside initUI.
		initPermission();
		initUI();
		getDataFromServer();
	}

	/**
	 * 初始化UI
	 * 
	 */
	private void initUI() {
		initTitleBar();
		titleBar.setChildTitleContainer(displayBirthday, displayFeedTime, getResources().getColor(R.color.oneday_feed_title_color));
		mediaGridView = (GridView) findViewById(R.id.oneday_feed_grid);
	}

	private void initPermission() {
		Baby56Family.getInstance().getUserPermission(albumInfo.getFamilyId(), albumInfo.getAlbumId(),
				new Baby56FamilyListener() {
					@Override
					public void onGetUserPermission(boolean editBaby, boolean editFeed,
							Baby56Result baby56Result) {
						super.onGetUserPermission(editBaby, editFeed, baby56Result);
						// Any failed lookup forces editEnable to false, so the right button is
						// enabled only on a confirmed edit permission.
						if (baby56Result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
							editEnable = editFeed;
						} else {
							editEnable = false;
							Baby56ToastUtils.showShortToast(Baby56OneDayFeedActivity.this, baby56Result.getDesc());
						}
						titleBar.setRightBtnEnable(editEnable);
					}
				});
	}

	@Override
	protected boolean isEventBusAvailable() {
		return true;
	}

	public void onEventMainThread(Baby56UpdateFeedEvent event) {
		getDataFromServer();
	}

	private void getDataFromServer() {
		// One dialog instance is reused across refetches.
		if (loadingDialog == null)
			loadingDialog = new Baby56LoadingDialog(this);
		loadingDialog.show();
		Baby56FeedStream.getInstance().getOneDayFeedInfo(albumInfo.getAlbumId(), feedTime,
				new Baby56FeedStreamListener() {
					@Override
					public void onGetOneDayFeedInfo(List<Baby56FeedInfo> feedInfoList, Baby56Result result) {
						super.onGetOneDayFeedInfo(feedInfoList, result);
						if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
							// The cast requires the SDK to return an ArrayList. On failure
							// mediaList keeps its previous contents, and those are rebound below.
							mediaList = (ArrayList<Baby56FeedInfo>) feedInfoList;
							Collections.sort(mediaList, new Comparator<Baby56FeedInfo>() {
								
								@Override
								public int compare(Baby56FeedInfo lhs, Baby56FeedInfo rhs) {
									long ct1 = lhs.getCreateTime();
									long ct2 = rhs.getCreateTime();
									if (ct1 == ct2)
										return 0;
									if (ct1 < ct2 || ct1 <= ct2)
										return 1;
									else
										return -1;
								}
							});
						} else {
							Baby56Trace.log(2, TAG, result.getDesc());
						}
						loadData();
						if(loadingDialog!=null && loadingDialog.isShowing())
							loadingDialog.dismiss();
						
						// Closes the page when the day has no media left, for example after all
						// its items were removed.
						if(mediaList==null || mediaList.isEmpty())
							finishWidthAnim();
					}
				});
	}

	private void loadData() {

		// The adapter is built once and then fed the new list. It is set on the grid again after
		// each load.
		if (mediaAdapter == null) {
			mediaAdapter = new Baby56OneDayMediaAdapter(this, mediaList);
		} else {
			mediaAdapter.setData(mediaList);
		}
		if (mediaGridView != null) {
			mediaGridView.setAdapter(mediaAdapter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onTitleBarRightClick() {
		super.onTitleBarRightClick();
		// Sends the full list, including deleted entries, together with the album and title to the
		// editor.
		if (editEnable) {
			ArrayList<Integer> feedIDlist = new ArrayList<Integer>();
			for (Baby56FeedInfo mediaInfo : mediaList) {
				feedIDlist.add(mediaInfo.getFeedId());
			}
			Intent intent = new Intent(this, Baby56FeedImgEditActivity.class);
			intent.putParcelableArrayListExtra("EDIT_FEED_IMAGE_LIST", mediaList);
			intent.putExtra("EDIT_ALBUM_INFO", albumInfo);
			intent.putExtra("EDIT_FEED_DESCRIBE", feedTitle);
			startActivity(intent);
		} else {
			Baby56ToastUtils.showShortToast(this, R.string.baby_media_no_edit_permission);
		}
	}

	protected class Baby56OneDayMediaAdapter extends Baby56BaseCommonAdapter<Baby56FeedInfo> {

		public Baby56OneDayMediaAdapter(Context context, List<Baby56FeedInfo> datas) {
			super(context, datas, R.layout.layout_oneday_media_grid_item);
		}

		@Override
		public Baby56ViewHolder initHolder(View convertView) {
			Baby56OneDayMediaItemHolder holder = new Baby56OneDayMediaItemHolder();
			holder.imgCover = (Baby56DraweeView) convertView.findViewById(R.id.touch_img);
			// Cell side = (portrait width - 2 * dip2px(10)) / 4. For example, a width of 1080 with
			// dip2px giving 30 yields (1080 - 60) / 4 = 255.
			int img_cover_width = (Baby56ClientInfoUtil.getPotraitWidth(context) - Baby56DipPixUtil.dip2px(context, 10) * 2) / 4;
			ViewGroup.LayoutParams layoutParams = holder.imgCover.getLayoutParams();
			layoutParams.width = img_cover_width;
			layoutParams.height = img_cover_width;
			holder.imgCover.setLayoutParams(layoutParams);

			holder.imgPlay = (ImageView) convertView.findViewById(R.id.btn_play);
			return holder;
		}

		@Override
		public void initItem(View view, Baby56ViewHolder holder, final int position) {
			if (dataList == null || dataList.isEmpty())
				return;
			Baby56FeedInfo feedInfo = dataList.get(position);
			Baby56FeedType feedType = feedInfo.getFeedType();
			// Videos show their cover image with the play icon. Other items show their image, and
			// the icon is INVISIBLE so the cell layout does not shift.
			if (feedType == Baby56FeedType.Baby56FeedType_Video) {
				String videoImageUrl = Baby56App.getInstance().getSmallImageUrl(feedInfo.getVideoImageUrl(),
						feedInfo.getImgWidth());
				((Baby56OneDayMediaItemHolder) holder).imgCover.setImageUrl(videoImageUrl);
				((Baby56OneDayMediaItemHolder) holder).imgPlay.setVisibility(View.VISIBLE);
			} else {
				String imgCoverUrl = Baby56App.getInstance().getSmallImageUrl(feedInfo.getImgUrl(), feedInfo.getImgWidth());
				((Baby56OneDayMediaItemHolder) holder).imgCover.setImageUrl(imgCoverUrl);
				((Baby56OneDayMediaItemHolder) holder).imgPlay.setVisibility(View.INVISIBLE);
			}

			((Baby56OneDayMediaItemHolder) holder).imgCover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleted feeds are left out of feedFlowList. The start index for the detail
					// page is lowered by one for each deleted entry met while the tapped position
					// is still above the scan position.
					int curIndex = position;

					ArrayList<FeedFlow> feedFlowList = new ArrayList<FeedFlow>();
					// index counts positions in mediaList as scanned, deleted entries included, so
					// it can be compared with the tapped position.
					int index = 0;
					for (Baby56FeedInfo feed : mediaList) {
						// A tap on a deleted entry only shows a toast and opens nothing.
						if (index == position && feed.getStatus() == Baby56FeedStatus.Baby56FeedStatus_Delete) {
							Baby56ToastUtils.showShortToast(context, R.string.feed_media_delete_tips);
							return;
						}
						if (feed.getStatus() != Baby56FeedStatus.Baby56FeedStatus_Delete) {
							index++;
							FeedFlow feedItem = new FeedFlow(feed.getFeedId(), feed.getUserId(), feed.getAlbumId(), feed
									.getFeedType().getValue(), feed.getFeedTime(), feed.getStatus().getValue(), feed
									.getImgUrl(), feed.getVideoImageUrl(), feed.getVideoId(), feed.getImgWidth());
							feedFlowList.add(feedItem);
						} else {
							// Example: in [deleted, B, C] with C tapped at position 2, the deleted
							// entry lowers curIndex to 1. feedFlowList becomes [B, C], and index 1
							// is C.
							if (position > index) {
								curIndex--;
							}
							index++;
						}
					}
					int curShowIndex = curIndex;
					Intent intent = new Intent(context, Baby56MediaDetailActivity.class);
					intent.putParcelableArrayListExtra("detail_feedflowlist", feedFlowList);
					intent.putExtra("detail_current_feedflow_index", curShowIndex);
					intent.putExtra("is_from_feed", true);
					intent.putExtra("enter_from_type", "from_oneday_feed");
					context.startActivity(intent);
				}
			});

		}

		public class Baby56OneDayMediaItemHolder extends Baby56ViewHolder {
			Baby56DraweeView imgCover;
			ImageView imgPlay;
		}
	}
}
