/*
 * Shows one height or weight record from an album's feed, with its value, a growth tip, the baby's
 * age at the record time, and a praise and comment list, and lets a user with edit permission
 * delete it. onCreate resolves the album from intent extras, and init then fetches the feed item
 * asynchronously. Only a successful, undeleted item leads on to initPermission and initUI, which
 * fill the view and load the comment list. Praise clicks are gated by isWaitingPraise until
 * onSetPraise or onRemovePraise reports back. needRefreshFeed, set by comment or praise changes,
 * makes onDestroy post a feed update event.
 */
package com.meldedor.module.feedflow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56CenterDialogBuilder;
import com.meldedor.common.utils.Baby56LocalTaskUtil;
import com.meldedor.common.utils.Baby56TimeUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.widget.Baby56BottomDialog;
import com.meldedor.common.widget.Baby56CommonTitleBar;
import com.meldedor.module.feedflow.entity.Baby56PraiseCommentListData;
import com.meldedor.module.feedflow.event.Baby56UpdateFeedEvent;
import com.meldedor.module.media.widget.PraiseAndCommentLayout;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 身高体重详情
 */
public class Baby56WHActivity extends Baby56BaseActivity implements View.OnClickListener,
		PraiseAndCommentLayout.PraiseCommentOperationListener {
	/**
	 * Log tag passed to Baby56Trace calls in this class.
	 */
	public static final String TAG = "Baby56WHActivity";

	/**
	 * Taken from the parcelled album info or the EDIT_ALBUM_ID extra; 0 means no album was
	 * resolved, and onCreate then closes the page.
	 */
	private int albumId;
	/**
	 * Read from the CONTENT_ID extra (-1 if absent) and sent with albumId on every feed request:
	 * fetch, comment list, delete, praise and comment.
	 */
	private int contentId;
	/**
	 * Set only in the fetch callback on success; updateWHView dereferences it without its own null
	 * check, so it relies on initFeedInfo's guard.
	 */
	private Baby56FeedStream.Baby56FeedInfo mFeedInfo;
	private TextView tvDate;
	private ImageView praiseButton;
	private ImageView commentButton;
	private Baby56CommonTitleBar titleBar;
	private PraiseAndCommentLayout praiseCommentView;
	/**
	 * Starts true, but init resets it to false, so a right-button press is refused until the
	 * permission request grants editFeed.
	 */
	private boolean canEdit = true; // 是否有权限编辑
	/**
	 * Supplies the family id for the permission request and the birthday for the age text.
	 */
	private Baby56Family.Baby56AlbumInfo mAlbumInfo;
	// 是否点赞等待服务端返回结果之中
	private boolean isWaitingPraise = false;
	// 是否需要刷新动态列表
	private boolean needRefreshFeed = false;

	/**
	 * Chooses the title string in initTitle; null selects the combined height and weight title.
	 */
	private String mType;
	/**
	 * Used by updateWHView with String.format and the feed's weight or height value.
	 */
	private String heightFormat;
	private String weightFormat;
	private String heightFormatHigh;
	private String weightFormatHigh;
	private String heightFormatLow;
	private String weightForamtLow;
	private Baby56BottomDialog bottomDialog;

	@Override
	protected void onCreate(Bundle savedBundleInstance) {
		super.onCreate(savedBundleInstance);
		setContentView(R.layout.activity_baby_wh_detail);
		// The album is resolved in two ways: a parcelled EDIT_ALBUM_INFO wins, otherwise
		// EDIT_ALBUM_ID is looked up in Baby56Family.
		contentId = getIntent().getIntExtra("CONTENT_ID", -1);
		mAlbumInfo = getIntent().getParcelableExtra("EDIT_ALBUM_INFO");
		if (mAlbumInfo == null) {
			albumId = getIntent().getIntExtra("EDIT_ALBUM_ID", 0);
			mAlbumInfo = Baby56Family.getInstance().getAlbumInfo(albumId);
		}else {
			albumId = mAlbumInfo.getAlbumId();
		}

		// Both are checked because the lookup by id can return null even when a non-zero id was
		// passed.
		if (albumId == 0 || mAlbumInfo == null) {
			Baby56Trace.log(2, TAG, "加载身高体重详情失败，相册信息为空");
			finishWidthAnim();
			return;
		}

		mType = getIntent().getStringExtra("EDIT_ALBUM_TYPE");
		heightFormatHigh = getResources().getString(R.string.baby_wh_current_height_info);
		weightFormatHigh = getResources().getString(R.string.baby_wh_current_weight_info);
		heightFormatLow = getResources().getString(R.string.baby_wh_current_height_info_low);
		weightForamtLow = getResources().getString(R.string.baby_wh_current_weight_info_low);
		heightFormat = getResources().getString(R.string.baby_wh_current_height);
		weightFormat = getResources().getString(R.string.baby_wh_current_weight);
		init();
	}

	/**
	 * Starts the feed fetch; all UI set-up waits for its callback, so views other than the title
	 * bar and comment list are not bound before then.
	 */
	private void init() {
		titleBar = (Baby56CommonTitleBar) findViewById(R.id.layout_titlebar);
		praiseCommentView = (PraiseAndCommentLayout) findViewById(R.id.wh_detail_comment_list);
		// Edit rights are withheld until the server answers in initPermission.
		canEdit = false;
		Baby56LocalTaskUtil localTask = new Baby56LocalTaskUtil(true);
		localTask.doLocalTask(this, new Baby56LocalTaskUtil.Baby56LocalTaskCallback() {
			@Override
			public void taskDone(Baby56LocalTaskUtil.Baby56LocalResponse response, String taskID) {
			}

			@Override
			public Baby56LocalTaskUtil.Baby56LocalResponse doTask() {
				// doTask only starts the asynchronous request and returns null; taskDone is empty,
				// so every outcome is handled in the listener below.
				Baby56FeedStream.getInstance().getAsynchFeedInfo(albumId, contentId,
						new Baby56FeedStream.Baby56FeedStreamListener() {
							@Override
							public void onGetAsynchFeedInfo(Baby56FeedStream.Baby56FeedInfo feedInfo,
									Baby56Result result) {
								super.onGetAsynchFeedInfo(feedInfo, result);
								// 动态已被删除时提示并关闭页面
								if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
									mFeedInfo = feedInfo;
									// A null item or one with Delete status shows a tip, posts an
									// update event so the feed list can refresh, and closes the
									// page.
									if(mFeedInfo != null && mFeedInfo.getStatus() != Baby56FeedStream.Baby56FeedStatus.Baby56FeedStatus_Delete){
										initPermission();
										initUI();
									}else{
										Baby56ToastUtils.showShortToast(Baby56WHActivity.this, R.string.feed_wh_delete_tips);
										EventBus.getDefault().post(new Baby56UpdateFeedEvent(0));
										finishWidthAnim();
									}
								} else {
									// A failure with an empty description closes the page without
									// a toast or log entry.
									if(!TextUtils.isEmpty(result.getDesc())){
										Baby56Trace.log(2, TAG,
												"身高体重详情："+"获取feedinfo失败"+","+result.getDesc());
										Baby56ToastUtils.showShortToast(Baby56WHActivity.this,
												result.getDesc());
									}finishWidthAnim();
								}
							}
						});
				return null;
			}
		});
	}

	/**
	 * 初始化权限
	 */
	private void initPermission() {
		if (mAlbumInfo != null) {
			Baby56Family.getInstance().getUserPermission(mAlbumInfo.getFamilyId(), albumId,
					new Baby56Family.Baby56FamilyListener() {
						@Override
						public void onGetUserPermission(boolean editBaby, boolean editFeed,
								Baby56Result result) {
							if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
								// Only the editFeed flag controls delete rights here; editBaby is
								// ignored.
								canEdit = editFeed;
								titleBar.setRightButtonEnable(canEdit);
							} else {
								canEdit = false;
								Baby56Trace.e(TAG, "获取权限失败: " + result.getDesc());
								titleBar.setRightButtonEnable(canEdit);
							}
						}
					});
		}
	}

	/**
	 * Runs only after a successful fetch. The listeners are attached before loadData so that
	 * praise, comment and change callbacks work once the list arrives.
	 */
	private void initUI() {
		initTitle();
		praiseButton = (ImageView) findViewById(R.id.praise_img_view);
		praiseButton.setOnClickListener(this);
		commentButton = (ImageView) findViewById(R.id.comment_img_view);
		commentButton.setOnClickListener(this);
		praiseCommentView.setPraiseCommentOperationListener(this);
		int paddingX = getResources().getDimensionPixelSize(R.dimen.comment_layout_padding_x);
		praiseCommentView.setContentPadding(paddingX, paddingX);
		praiseCommentView
				.setOnPraiseCommentChangedListener(new PraiseAndCommentLayout.PraiseCommentChangedListener() {
					@Override
					public void onPraiseCommentChanged(List<Baby56FeedStream.Baby56CommentInfo> comments,
							List<Baby56FeedStream.Baby56PraiseInfo> favors) {
						// Any change to comments or praise marks the feed list for refresh; the
						// event itself is posted in onDestroy.
						needRefreshFeed = true;
					}
				});
		loadData();
	}

	private void initTitle() {
		// A non-null type other than the two known values calls no initTitleBar at all.
		if (mType != null) {
			if (mType.equals("EDIT_BABY_HEIGHT")) {
				initTitleBar(R.string.publish_baby_height);
			} else if (mType.equals("EDIT_BABY_WEIGHT")) {
				initTitleBar(R.string.publish_baby_weight);
			}
		} else {
			initTitleBar(R.string.publish_baby_weight_height);
		}
	}

	/**
	 * Shows the section matching the feed type and hides the other one; a feed of any other type
	 * leaves both sections untouched but still fills the date fields.
	 */
	private void updateWHView() {
		String heightTip = "";
		String weightTip = "";
		TextView babyHeightInfo;
		TextView babyWeightInfo;
		tvDate = (TextView) findViewById(R.id.tv_date);
		// For a weight feed, e.g. weight 12.5, the value goes through weightFormat, and the tip
		// comes from the album, feed time and weight.
		if (mFeedInfo.getFeedType() == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Weight) {
			titleBar.setChildTitle("宝宝体重");
			((RelativeLayout) findViewById(R.id.layout_height_content)).setVisibility(View.GONE);
			((TextView) this.findViewById(R.id.tv_current_weight)).setText(String.format(
					weightFormat, mFeedInfo.getWeight()));
			babyWeightInfo = (TextView) this.findViewById(R.id.tv_weight_info);
			weightTip = Baby56FeedStream.getInstance().getWeightTip(mFeedInfo.getAlbumId(),
					mFeedInfo.getFeedTime(), mFeedInfo.getWeight()); 
			// An empty tip hides its text view instead of showing a blank line.
			if (!TextUtils.isEmpty(weightTip)) {
				babyWeightInfo.setVisibility(View.VISIBLE);
				babyWeightInfo.setText(weightTip);
			} else {
				babyWeightInfo.setVisibility(View.GONE);
			}
		} else if (mFeedInfo.getFeedType() == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Height) {
			titleBar.setChildTitle("宝宝身高");
			((RelativeLayout) findViewById(R.id.layout_weight_content)).setVisibility(View.GONE);
			((TextView) this.findViewById(R.id.tv_current_height)).setText(String.format(
					heightFormat, mFeedInfo.getHeight()));
			babyHeightInfo = (TextView) this.findViewById(R.id.tv_height_info);
			heightTip = Baby56FeedStream.getInstance().getHeightTip(mFeedInfo.getAlbumId(),
					mFeedInfo.getFeedTime(), mFeedInfo.getHeight()); 
			if (!TextUtils.isEmpty(heightTip)) {
				babyHeightInfo.setVisibility(View.VISIBLE);
				babyHeightInfo.setText(heightTip);
			} else {
				babyHeightInfo.setVisibility(View.GONE);
			}
		}
		// 时间格式处理
		if (mAlbumInfo != null) {
			String birthday = "";
			if (mAlbumInfo != null) {
				birthday = mAlbumInfo.getBirthday();
			}
			tvDate.setText(Baby56TimeUtil.isBirthBefore( mFeedInfo.getFeedTime(), birthday) ? "出生前" : Baby56TimeUtil
					.getNetural(mFeedInfo.getFeedTime(), birthday));
		}
		((TextView) findViewById(R.id.tv_edit_time)).setText(Baby56TimeUtil
				.parseTimeYYYYMMDD(mFeedInfo.getFeedTime()));
	}

	private void initCommentList() {
		Baby56FeedStream.Baby56FeedStreamListener listener = new Baby56FeedStream.Baby56FeedStreamListener() {
			@Override
			public void onGetCommentAndPraiseList(List<Baby56FeedStream.Baby56CommentInfo> commentList,
					List<Baby56FeedStream.Baby56PraiseInfo> praiseList, Baby56Result result) {
				super.onGetCommentAndPraiseList(commentList, praiseList, result);
				if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
					Baby56PraiseCommentListData data = new Baby56PraiseCommentListData(
							commentList, praiseList);
					praiseCommentView.initData(data.getCommentList(), data.getFavorList());
					// With no comments and no praise, the whole list view is hidden.
					praiseCommentView.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
					// The pressed like icon is set only when praise is present; otherwise the icon
					// keeps its layout default.
					if (praiseCommentView.hasPraise()) {
						praiseButton.setImageResource(R.drawable.feed_detail_like_press);
					}
				} else {
					Baby56ToastUtils.showShortToast(Baby56WHActivity.this, result.getDesc());
				}
			}
		};
		Baby56FeedStream.getInstance().getCommentAndPraiseList(albumId, contentId, listener);
	}

	private void initFeedInfo() {
		if (mFeedInfo != null) {
			updateWHView();
		}
	}

	/**
	 * The feed view fills from cached mFeedInfo at once, while comments and praise arrive later
	 * through their own callback.
	 */
	private void loadData() {
		initFeedInfo();
		initCommentList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posted here, not on each change, so leaving by any route (back, title bar, delete)
		// refreshes the list at most once from this point.
		if (needRefreshFeed) {
			EventBus.getDefault().post(new Baby56UpdateFeedEvent(0));
		}
	}

	@Override
	protected void onTitleBarLeftClick() {
		finish();
	}

	@Override
	protected void onTitleBarRightClick() {
		// Without edit rights, including while the permission request is still pending, the button
		// only shows a toast.
		if (!canEdit) {
			Baby56ToastUtils.showShortToast(this, R.string.baby_wh_no_edit_permission);
		} else {
			removeFeedItem();
		}
	}

	/**
	 * The feed is deleted only after the dialog's confirm button; success posts an update event
	 * and closes, and failure keeps the page open.
	 */
	private void removeFeedItem() {
		Baby56CenterDialogBuilder.createDeleteDialog(Baby56WHActivity.this, R.string.del_item_sure,
				new Baby56CenterDialogBuilder.Baby56DialogRightClick() {
					@Override
					public void onClick(View view) {
						Baby56FeedStream.getInstance().deleteFeed(albumId, contentId,
								new Baby56FeedStream.Baby56FeedStreamListener() {
									@Override
									public void onDeleteFeed(Baby56Result result) {
										super.onDeleteFeed(result);
										if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
											Baby56ToastUtils.showShortToast(
													Baby56WHActivity.this,
													R.string.edit_del_success);
											EventBus.getDefault().post(new Baby56UpdateFeedEvent(0));
											finish();
										} else {
											Baby56ToastUtils.showShortToast(
													Baby56WHActivity.this,
													R.string.edit_del_failed);
										}
									}
								});
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.praise_img_view:
			// While a praise request is pending, further taps are ignored; the flag is cleared
			// only in onSetPraise and onRemovePraise.
			if (!isWaitingPraise()) {
				setWaitingPraise(true);
				// Praise toggles: the layout's current state decides between adding and removing.
				if (!praiseCommentView.hasPraise()) {// 如果没有点过赞
					praiseCommentView.setPraise(contentId, albumId);
				} else {
					praiseCommentView.removePraise(contentId, albumId);
				}
			}
			break;
		case R.id.comment_img_view:
			// Adding a comment is handled by the layout; its result arrives through onAddComment.
			praiseCommentView.addComment(contentId, albumId);
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty; comment changes are tracked through the changed listener in initUI instead.
	 */
	@Override
	public void onAddComment(Baby56Result result) {
	}

	@Override
	public void onRemoveComment(Baby56Result result) {
	}

	@Override
	public void onSetPraise(Baby56Result result) {
		setWaitingPraise(false);
		// Only the Failed state counts as failure; any other state is treated as success and
		// updates the icon.
		if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Failed) {
			Baby56ToastUtils.showShortToast(this, R.string.set_praise_failed);
		} else {
			if (praiseCommentView.hasPraise()) {
				praiseButton.setImageResource(R.drawable.feed_detail_like_press);
			}
		}
	}

	@Override
	public void onRemovePraise(Baby56Result result) {
		setWaitingPraise(false);
		if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Failed) {
			Baby56ToastUtils.showShortToast(this, R.string.remove_praise_failed);
		} else {
			// The icon reverts only if the layout no longer reports praise after removal.
			if (!praiseCommentView.hasPraise()) {
				praiseButton.setImageResource(R.drawable.feed_detail_like);
			}
		}
	}

	protected boolean isWaitingPraise() {
		return isWaitingPraise;
	}

	protected void setWaitingPraise(boolean isWaitingPraise) {
		this.isWaitingPraise = isWaitingPraise;
	}
}
