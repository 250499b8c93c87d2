/*
 * Shows the detail screen for one shared growth-diary item, which is one day's feeds, one feed or
 * one dynamic entry, chosen by the intent's type extra. onCreate reads the ids for that type,
 * initUI binds the views and the praise/comment handlers, and initData chains two asynchronous
 * requests: first the item info, then its comment and praise lists. Only the second callback calls
 * fillContentView, which draws the header, time, text, image strip and praise/comment list. Praise
 * and comment actions go through a popup to PraiseAndCommentLayout, using the API that matches the
 * type, and each completed change posts feed and dynamic update events on EventBus. Tapping an
 * image opens the media detail screen at that image's index, or closes this screen when it was
 * entered from the bottom detail view.
 */
package com.meldedor.module.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.application.Baby56Application;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56TimeUtil;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.common.widget.Baby56CommonTitleBar;
import com.meldedor.common.widget.Baby56DraweeView;
import com.meldedor.module.dynamicmsg.event.Baby56DynamicUpdateEvent;
import com.meldedor.module.dynamicmsg.widget.Baby56DynamicMoreFloatDialog;
import com.meldedor.module.dynamicmsg.widget.Baby56DynamicMoreFloatDialog.Baby56DynamicFloatDialogClickListener;
import com.meldedor.module.feedflow.entity.FeedFlow;
import com.meldedor.module.feedflow.event.Baby56UpdateFeedEvent;
import com.meldedor.module.media.Baby56MediaDetailActivity;
import com.meldedor.module.media.widget.PraiseAndCommentLayout;
import com.meldedor.module.media.widget.PraiseAndCommentLayout.PraiseCommentOperationListener;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56DynamicMessage;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56DynamicInfo;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56DynamicMessageListener;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56Family.Baby56AlbumInfo;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56FeedStream.Baby56CommentInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedStreamListener;
import com.meldedor.sdk.Baby56FeedStream.Baby56PraiseInfo;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 成长日记分享内容详情
 * 
 */
public class Baby56DetailActivity extends Baby56BaseActivity implements
		OnClickListener {

	/**
	 * Intent extra keys. CONTENT_ID carries the feed content id for the one-feed type and the
	 * dynamic id for the dynamic type. DAY_TIME is read only for the one-day type.
	 */
	public static final String DETAIL_ACTIVITY_ALBUMN_ID_KEY = "albumn_id";
	public static final String DETAIL_ACTIVITY_DAY_TIME_KEY = "day_time";
	public static final String DETAIL_ACTIVITY_CONTENT_ID_KEY = "content_id";
	public static final String DETAIL_ACTIVITY_TYPE_KEY = "type";
	/**
	 * Read only for the one-feed type; it changes both image-tap handling and the exit animation.
	 */
	public static final String DETAIL_ACTIVITY_IS_FROM_DETAIL_BOTTOM = "is_from_detail_bottom";

	private RelativeLayout mContentView;

	private ImageButton itemMore;
	private HorizontalScrollView hScrollView;
	private LinearLayout imagesShowArea;
	/**
	 * Set only for the dynamic type; it keys the dynamic info, comment and praise requests.
	 */
	private int mDynamicId;
	/**
	 * For the day and feed types this comes from the intent. For the dynamic type it is replaced
	 * by the fetched info's album id, but only when the fetch succeeds.
	 */
	private int mAlbumnId;
	private int mContentId;
	

	private TextView content;

	/**
	 * With -1, or any value matching none of the three types, no data is loaded and praise/comment
	 * taps do nothing.
	 */
	private int mType = -1;// 默认值 -1

	private Baby56CircleDraweeView userFace;
	private TextView userName;
	private TextView mTimeView;
	private PraiseAndCommentLayout mPraiseAndCommentLayout;
	
	private String mImageUrl;
	private String mUserName;
	private String mVideoCoverUrl;
	private String mPortraitUrl;
	private String mPastTime;
	/**
	 * Built only for the dynamic type. For the other types it stays null and the content view is
	 * hidden.
	 */
	private SpannableString mFeedText;
	private String mDayFeedTime;

	/**
	 * Refreshed by updatePraiseButton and handed to the more popup, so the popup opens with the
	 * current praise state.
	 */
	private boolean isPraised = false;//点赞判断
	private boolean isFromBottomDetail = false;

	private List<Baby56CommentInfo> mCommentList = new ArrayList<Baby56FeedStream.Baby56CommentInfo>();
	private List<Baby56PraiseInfo> mPraiseList = new ArrayList<Baby56FeedStream.Baby56PraiseInfo>();
	/**
	 * Drives the image strip. It is replaced by the returned list for the one-day type and
	 * appended to for the other two types. Each image's tag is its index in this list.
	 */
	private List<Baby56FeedInfo> mFeedInfoList = new ArrayList<Baby56FeedStream.Baby56FeedInfo>();
	private ArrayList<FeedFlow> mFeedFlowList = new ArrayList<FeedFlow>();//暂时无用
	/**
	 * Passed to the media detail screen together with an image index. For the dynamic type it is
	 * replaced by the dynamic's own id list.
	 */
	private ArrayList<Integer> contentIds = new ArrayList<>();
	
	private List<String> urls;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		
		// The type decides which extras below are read; ids for the other types keep their
		// defaults.
		mType = getIntent().getIntExtra(DETAIL_ACTIVITY_TYPE_KEY, -1);
		if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneDay.getValue()) { // 基于一天的所有动态交互
			mDayFeedTime = getIntent().getStringExtra(DETAIL_ACTIVITY_DAY_TIME_KEY);
			mAlbumnId = getIntent().getIntExtra(DETAIL_ACTIVITY_ALBUMN_ID_KEY, 0);
		} else if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneFeed.getValue()) { // 基于一条动态交互
			mContentId = getIntent().getIntExtra(DETAIL_ACTIVITY_CONTENT_ID_KEY, 0);
			mAlbumnId = getIntent().getIntExtra(DETAIL_ACTIVITY_ALBUMN_ID_KEY, 0);
			isFromBottomDetail = getIntent().getBooleanExtra(DETAIL_ACTIVITY_IS_FROM_DETAIL_BOTTOM, false);
		} else if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_Dynamic.getValue()) {// 基于一条朋友圈交互
			mDynamicId = getIntent().getIntExtra(DETAIL_ACTIVITY_CONTENT_ID_KEY, 0);
		}


		// initUI runs first so the views already exist when the data callbacks write into them.
		initUI();
		initData();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {

		initTitleBar();
		titleBar.setiBarLeftClick(new Baby56CommonTitleBar.IBarLeftClick() {

			@Override
			public void onLeftBtn(View v) {
				finish();
			}
		});

		mContentView = (RelativeLayout) findViewById(R.id.detail_content);

		userFace = (Baby56CircleDraweeView) findViewById(R.id.dynamic_list_item_userface);

		userName = (TextView) findViewById(R.id.dynamic_list_item_username);
		userName.setText("");

		mTimeView = (TextView) findViewById(R.id.dynamic_list_item_time);
		// Stays invisible until fillContentView receives a non-null time.
		mTimeView.setVisibility(View.INVISIBLE);
		
		content = (TextView) findViewById(R.id.dynamic_list_item_content);
		
		itemMore = (ImageButton) findViewById(R.id.imgBtn_dynamic_list_item_more);

		hScrollView = (HorizontalScrollView) findViewById(R.id.dynamic_list_item_hr_show_baby);
		hScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		hScrollView.setVisibility(View.VISIBLE);
		imagesShowArea = (LinearLayout) findViewById(R.id.images_area);

		// A placeholder image cell so the strip is not empty before data arrives. fillContentView
		// removes it before adding the real cells.
		View container = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dynamic_image, null);
		imagesShowArea.addView(container);
		mPraiseAndCommentLayout = (PraiseAndCommentLayout) findViewById(R.id.dynamic_list_item_comment_list_view);
		mPraiseAndCommentLayout.setContentPadding(
				getResources().getDimensionPixelSize(R.dimen.activity_detail_comments_padding_left),
				getResources().getDimensionPixelSize(R.dimen.activity_detail_comments_padding_right)
				);

		// 只有朋友圈类型显示文字内容
		if (mType != Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_Dynamic.getValue()) {
			content.setVisibility(View.GONE);
		}

		setPraiseAndCommentButtonClickEvent();

	}

	private void setPraiseAndCommentButtonClickEvent() {
		itemMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // A new popup is built on each tap, seeded with the current praise state.
				 Baby56DynamicMoreFloatDialog dialog = new Baby56DynamicMoreFloatDialog(getApplicationContext(), true, isPraised);
			     dialog.showPopupWindow(v, new Baby56DynamicFloatDialogClickListener() {

						@Override
						public void onPraiseClick(CheckBox view) {
							
							// Refreshes isPraised from the layout first. Whether the tap adds or
							// removes a praise is decided by the layout's own has-praise check,
							// not by this flag.
							updatePraiseButton();
							// Each type praises through its own API, keyed by day time, content id
							// or dynamic id, along with the album id.
							if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneDay.getValue()) { 

								if (mPraiseAndCommentLayout.hasFeedPraise()) { 
									mPraiseAndCommentLayout.removeFeedPraise(mDayFeedTime, mAlbumnId);
								} else {
									mPraiseAndCommentLayout.setFeedPraise(mDayFeedTime, mAlbumnId);
								}

							} else if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneFeed.getValue()) { 

								if (mPraiseAndCommentLayout.hasPraise()) { // 已赞
									mPraiseAndCommentLayout.removePraise(mContentId, mAlbumnId);
								} else {
									mPraiseAndCommentLayout.setPraise(mContentId, mAlbumnId);
								}

							} else if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_Dynamic.getValue()) { // 从朋友圈列表进来的，赞

								if (mPraiseAndCommentLayout.hasDynamicPraise()) {
									mPraiseAndCommentLayout.removeDynamicPraise(mDynamicId, mAlbumnId);
								} else {
									mPraiseAndCommentLayout.setDynamicPraise(mDynamicId, mAlbumnId);
								}

							}
							
							
						}

						@Override
						public void onCommentClick(View view) {
							if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneDay.getValue()) { 

								mPraiseAndCommentLayout.addFeedComment(mDayFeedTime, mAlbumnId);

							} else if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneFeed.getValue()) { 

								mPraiseAndCommentLayout.addComment(mContentId, mAlbumnId);

							} else if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_Dynamic.getValue()) { 

								mPraiseAndCommentLayout.addDynamicComment(mDynamicId, mAlbumnId);

							}
							
						}
					});
			}
		});

		// These callbacks report the outcome of layout operations. Praise changes refresh
		// isPraised, and every change posts both update events so other screens can reload.
		mPraiseAndCommentLayout.setPraiseCommentOperationListener(new PraiseCommentOperationListener() {

			@Override
			public void onSetPraise(Baby56Result result) {
				updatePraiseButton();
				sendFeedUpdateEvent();
				sendDynamicUpdateEvent();
			}

			@Override
			public void onRemovePraise(Baby56Result result) {
				updatePraiseButton();
				sendFeedUpdateEvent();
				sendDynamicUpdateEvent();
			}

			@Override
			public void onRemoveComment(Baby56Result result) {
				sendFeedUpdateEvent();
				sendDynamicUpdateEvent();
			}

			@Override
			public void onAddComment(Baby56Result result) {
				sendFeedUpdateEvent();
				sendDynamicUpdateEvent();
			}

		});

	}

	
	/**
	 * 加载数据
	 */
	private void initData() {
		// Resets the lists so only the data from this load is shown.
		mFeedInfoList.clear();
		mFeedFlowList.clear();
		mCommentList.clear();
		mPraiseList.clear();
		
		if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneDay.getValue()) {

			// One-day chain: the day's feeds first, then that day's comments and praises.
			// Rendering waits for the second callback.
			Baby56FeedStream.getInstance().getOneDayFeedInfo(mAlbumnId, mDayFeedTime,
					new Baby56FeedStreamListener() {
						@Override
						public void onGetOneDayFeedInfo(List<Baby56FeedInfo> feedInFoList, Baby56Result result) {
							if (feedInFoList != null && feedInFoList.size() != 0) {
								// The first feed's time stands for the whole day.
								Baby56FeedInfo info = feedInFoList.get(0);
								mPastTime = info.getFeedTime();
								// The returned list replaces the cleared one. If it is null or
								// empty, the list stays empty and the image strip is hidden.
								mFeedInfoList = feedInFoList;
							}
							if (feedInFoList != null) {
								for (Baby56FeedInfo info : feedInFoList) {
									// Ids are added in the same order as mFeedInfoList, so an
									// image's tag indexes the matching id.
									contentIds.add(info.getFeedId());
								}
							}
	
							
							//获取评论详情数据
							Baby56FeedStream.getInstance().getFeedCommentAndPraiseList(mAlbumnId, mDayFeedTime, true,
									new Baby56FeedStreamListener() {
										@Override
										public void onGetFeedCommentAndPraiseList(
												List<Baby56CommentInfo> commentList,
												List<Baby56PraiseInfo> praiseList, Baby56Result result) {
											mCommentList = commentList;
											mPraiseList = praiseList;

											fillContentView();
										}
									});
						}
	
	
					});
		} else if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneFeed.getValue()) {

			// One-feed chain: fetch the single feed, then its comments and praises.
			Baby56FeedStream.getInstance().getAsynchFeedInfo(mAlbumnId, mContentId, new Baby56FeedStreamListener() {

				@Override
				public void onGetAsynchFeedInfo( Baby56FeedInfo feedInfo, Baby56Result result) {
					mPastTime = feedInfo.getFeedTime();
					mFeedInfoList.add(feedInfo);
					contentIds.add(mContentId);
					
					//获取评论详情数据 
					Baby56FeedStream.getInstance().getCommentAndPraiseList(mAlbumnId, mContentId,
							new Baby56FeedStreamListener() {
								@Override
								public void onGetCommentAndPraiseList(List<Baby56CommentInfo> commentList,
										List<Baby56PraiseInfo> praiseList, Baby56Result result) {
									mCommentList = commentList;
									mPraiseList = praiseList;

									fillContentView();
								}
							});
				}


			});
		} else if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_Dynamic.getValue()) {
			//获取dynamic信息
			Baby56DynamicMessage.getInstance().getDynamicInfo(mDynamicId, new Baby56DynamicMessageListener() {
				@Override
				public void onGetDynamicInfo(Baby56DynamicInfo dynamicInfo, Baby56Result result) {
					// On failure the header and ids are left unset, but generateFeedInfo and the
					// comment request still run.
					if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
						mPastTime = dynamicInfo.getPastTime();
						mFeedText = buildContent(dynamicInfo);
						userFace.setImageUrl(dynamicInfo.getUserPicUrl());
						userName.setText(dynamicInfo.getUserName());
						// Uses the dynamic's own id list, the same one generateFeedInfo reads, so
						// image tags line up with these ids.
						contentIds = dynamicInfo.getContentIds();
						mAlbumnId = dynamicInfo.getAlbumId();
					}
					generateFeedInfo(dynamicInfo);
					//获取评论详情数据
					Baby56DynamicMessage.getInstance().getCommentAndPraiseList(mDynamicId,
							new Baby56DynamicMessageListener() {
								@Override
								public void onGetCommentAndPraiseList(List<Baby56CommentInfo> commentList,
										List<Baby56PraiseInfo> praiseList, Baby56Result result) {
									// Only a successful result renders. Otherwise the screen keeps
									// its initial, mostly empty state.
									if (result != null && result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
										mPraiseList = praiseList;
										mCommentList = commentList;
										fillContentView();	
									}
								}
							});
				}
			});
		}



	}

	/**
	 * Called once per load, from the last callback of the chain, after every field it reads has
	 * been set.
	 */
	private void fillContentView() {
		//时间
		if (mPastTime != null) {
			mTimeView.setVisibility(View.VISIBLE);
			if (mType != Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_Dynamic.getValue()) {
				// Feed times go through the date formatter, while a dynamic's past-time text is
				// shown unchanged.
				mTimeView.setText(Baby56TimeUtil.parseTimeYYYYMMDDwithChinese(mPastTime));
			} else {
				mTimeView.setText(mPastTime);
			}
			
		}

		//内容
		content.setText(mFeedText);
		
		//用户头像和昵称
		if (mType != Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_Dynamic.getValue()) {

			// For the non-dynamic types the header shows the album's picture and baby name. A
			// blank name keeps the previous text.
			Baby56AlbumInfo albumInfo = Baby56Family.getInstance().getAlbumInfo(mAlbumnId);
			if (albumInfo != null) {
				userFace.setImageUrl(albumInfo.getPicUrl());

				if(!TextUtils.isEmpty(albumInfo.getBabyName())){
					userName.setText(albumInfo.getBabyName());
				}
			}
		}

		//图片区
		if (mFeedInfoList.size() != 0) {
			hScrollView.setVisibility(View.VISIBLE);
			// Removes the placeholder, or any earlier cells, before rebuilding.
			imagesShowArea.removeAllViews();
			for (Baby56FeedInfo feedInfo : mFeedInfoList) {
				View container = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dynamic_image, null);
				final Baby56DraweeView image = (Baby56DraweeView) container.findViewById(R.id.dynamic_image);
				ImageView image_play = (ImageView) container.findViewById(R.id.play_image);

				LinearLayout.LayoutParams mLayoutParameters = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Spaces the cells with a 14-pixel right margin.
				mLayoutParameters.setMargins(0, 0, 14, 0);
				container.setLayoutParams(mLayoutParameters);

				if (feedInfo.getFeedType() == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Photo) {
					// The small-image URL is requested with the view's current width.
					image.setImageUrl(Baby56App.getInstance().getSmallImageUrl(feedInfo.getImgUrl(), image.getWidth()));
				} else if (feedInfo.getFeedType() == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Video) {
					image.setImageUrl(feedInfo.getVideoImageUrl());
					image_play.setVisibility(View.VISIBLE);
				}
				// The tag marks the item's position. onClick treats any tagged view as an image
				// tap and forwards this index.
				image.setTag(mFeedInfoList.indexOf(feedInfo));
				image.setOnClickListener(this);
				imagesShowArea.addView(container);
			}
		} else {
			hScrollView.setVisibility(View.GONE);
		}
		
		//点赞，评论列表
		mPraiseAndCommentLayout.initData(mCommentList, mPraiseList);
		updatePraiseButton();
	}
	

	
	/**
	 * Only updates the isPraised flag, using the layout's check that matches the type. An unknown
	 * type leaves it false.
	 */
	private void updatePraiseButton() {
		boolean isPraise = false;
		if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneDay.getValue()) {
			isPraise = mPraiseAndCommentLayout.hasFeedPraise();
		} else if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneFeed.getValue()) {
			isPraise = mPraiseAndCommentLayout.hasPraise();
		} else if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_Dynamic.getValue()) {
			isPraise = mPraiseAndCommentLayout.hasDynamicPraise();
		}
		isPraised = isPraise;
	}

	@Override
	public void onClick(final View view) {
		// Only image cells get a tag and this listener, so clicks on anything else are ignored.
		if (view.getTag() != null) {
			// 基于单条动态交互且从底部一览而进入的详情
			if (mType == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneFeed.getValue() && isFromBottomDetail) { 
				finish();
			} else {
				Intent intent = new Intent(Baby56DetailActivity.this, Baby56MediaDetailActivity.class);
				intent.putIntegerArrayListExtra("content_ids", contentIds);
				intent.putExtra("album_id", mAlbumnId);
				// Index into content_ids, taken from the tapped image's position.
				intent.putExtra("detail_current_feedflow_index", (Integer) view.getTag());
				intent.putExtra("is_from_feed", false); 
				intent.putExtra("enter_from_type", "from_detail");
				startActivity(intent);
			}

		}

	}

	/**
	 * Rebuilds feed entries from a dynamic's parallel lists of ids, types and URLs, one entry per
	 * image or video. N is imgNum plus videoNum. If any list is shorter than N, nothing is added:
	 * for example, 3 images and 1 video give N = 4, and only 3 URLs would leave the strip hidden.
	 */
	private void generateFeedInfo(Baby56DynamicInfo dInfo) {

		int N = dInfo.getImgNum() + dInfo.getVideoNum();
		if (N > dInfo.getContentIds().size() || N > dInfo.getContentTypes().size() || N > dInfo.getUrls().size())
			return;

		for (int i = 0; i < N; i++) {
			// The i-th URL fills both URL arguments. Every entry carries the same built text.
			Baby56FeedInfo feedInfo = new Baby56FeedInfo(dInfo.getContentIds().get(i), dInfo.getUserId(),
					dInfo.getAlbumId(), 0, 0, 0, dInfo.getContentTypes().get(i), 0, dInfo.getHeight(),
					dInfo.getWeight(), 0L, 0L, "", buildContent(dInfo).toString(), dInfo.getUrls().get(i),
					dInfo.getUrls().get(i), "", "", "", "", "", "");
			mFeedInfoList.add(feedInfo);

		}
	}


	/**
	 * 通知Feed更新
	 */
	private void sendFeedUpdateEvent() {
		// Posted after each praise or comment change so feed views can react.
		Baby56UpdateFeedEvent event = new Baby56UpdateFeedEvent(-1);
		EventBus.getDefault().post(event);
	}


	private void sendDynamicUpdateEvent(){
		EventBus.getDefault().post(new Baby56DynamicUpdateEvent());
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so the card-clip transition applies to this exit, whether it
		// comes from the back button or an image tap.
		if (isFromBottomDetail) {
			overridePendingTransition(R.anim.activity_enter_card_clip, R.anim.activity_exit_card_clip);
		}
	}
	
	/**
	 * 生成动态文案，宝宝名字加颜色
	 */
	private SpannableString buildContent(Baby56DynamicInfo info) {

		// Builds the dynamic's summary sentence and records where the baby name starts and ends so
		// that span can be colored.
		SpannableString sp;
		if (info != null) {
			String feedTime = info.getFeedTime();
			int start = 0;
			int end = 0;
			StringBuilder result = new StringBuilder();
			// With zero content types the text stays empty and the span covers 0 to 0.
			int size = info.getContentTypes().size();
			if (size > 0) {
				if (size == 1) {
					// A single type: code 1 gives photo text, 2 video text, 4 a height record and
					// 5 a weight record. If the matching count is 0, only the verb is written and
					// no name range is set.
					int contenttype = Integer.valueOf(info.getContentTypes().get(0));
					if (contenttype == 1) {
						result.append("上传了");
						if (info.getImgNum() > 0) {
							result.append(info.getImgNum()).append("张照片").append("到");
							start = result.length();
							result.append(info.getBabyName());
							end = result.length();
							result.append("的成长日记");
						}

					} else if (contenttype == 2) {
						result.append("上传了");
						if (info.getVideoNum() > 0) {
							result.append(info.getVideoNum()).append("个视频").append("到");
							start = result.length();
							result.append(info.getBabyName());
							end = result.length();
							result.append("的成长日记");
						}

					} else if (contenttype == 4) {
						result.append("发表了");
						start = result.length();
						result.append(info.getBabyName());
						end = result.length();
						result.append(feedTime).append("的身高记录");

						// One decimal place: a height of 75.36 is shown as 75.4.
						DecimalFormat fnum = new DecimalFormat("##0.0");

						String height = fnum.format(info.getHeight());
						result.append("\n身高:").append(height).append("cm");
					} else if (contenttype == 5) {
						result.append("发表了");
						start = result.length();
						result.append(info.getBabyName());
						end = result.length();
						result.append(feedTime).append("的体重记录");

						DecimalFormat fnum = new DecimalFormat("##0.0");
						String weight = fnum.format(info.getWeight());
						result.append("\n体重:").append(weight).append("kg");
					}
				} else {
					boolean isWH = false;
					// Two types where the first is height or weight make a combined height and
					// weight record. Any other mix falls through to the upload sentence.
					if (size == 2) {
						int contenttype = Integer.valueOf(info.getContentTypes().get(0));
						if (contenttype == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Weight.getValue()
								|| contenttype == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Height.getValue()) {
							isWH = true;
							result.append("发表了");
							start = result.length();
							result.append(info.getBabyName());
							end = result.length();
							result.append(feedTime).append("的身高体重记录");

							DecimalFormat fnum = new DecimalFormat("##0.0");
							String height = fnum.format(info.getHeight());
							result.append("\n身高:").append(height).append("cm");
							String weight = fnum.format(info.getWeight());
							result.append("  体重:").append(weight).append("kg");
						}
					}
					// For example, 3 images and 2 videos give the text for "uploaded 3 photos and
					// 2 videos to <name>'s growth diary". The span starts right after the "to"
					// word and ends after the name.
					if (!isWH) {
						result.append("上传了");
						if (info.getImgNum() > 0) {// 拼接图片显示
							result.append(info.getImgNum()).append("张照片");
						}
						if (info.getVideoNum() > 0) {
							if (info.getImgNum() > 0) {
								result.append("和");
							}
							result.append(info.getVideoNum()).append("个视频");
						}
						result.append("到");

						start = result.length();
						result.append(info.getBabyName());
						end = result.length();
						result.append("的成长日记");
					}

				}
			}

			// Colors only the baby-name range. When no name was appended, start equals end and
			// nothing is colored.
			sp = new SpannableString(result);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Baby56Application.getInstance()
					.getResources().getColor(R.color.dynamic_praise_comment_color));
			sp.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// A null info gives empty text.
			sp = new SpannableString("");
		}
		return sp;
	}
}
