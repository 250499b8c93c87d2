package com.meldedor.module.dynamicmsg.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56DipPixUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.widget.Baby56BadgeView;
import com.meldedor.common.widget.Baby56LoadingDialog;
import com.meldedor.common.widget.Baby56ViewPager;
import com.meldedor.module.dynamicmsg.adapter.Baby56DynamicAdapter;
import com.meldedor.module.dynamicmsg.adapter.Baby56MessageAdapter;
import com.meldedor.module.dynamicmsg.widget.RequestList.IRefreshLogic;
import com.meldedor.module.feedflow.event.Baby56CommentAutoScrollEvent;
import com.meldedor.sdk.Baby56DynamicMessage;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56DynamicInfoEx;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56NotificationInfo;
import com.meldedor.sdk.common.Baby56Result;
import com.meldedor.sdk.common.Baby56Result.Baby56ResultState;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-page notice screen: page 0 lists dynamics and page 1 lists messages, each with a badge on
 * its tab button. Tabs switch by button tap or by swiping the pager.
 */
public class Baby56DynamicMsgView extends LinearLayout {

	private Baby56LoadingDialog loadingDialog = null;
	private LayoutInflater mInflater;
	private Baby56ViewPager mViewPager;
	private ArrayList<View> noticeList;
	private PullToRefreshListView mDynamicListView;
	private PullToRefreshListView mMessageListView;
	private RelativeLayout mDynamicNoDataView;
	private RelativeLayout mMessageNoDataView;
	private Context mContext;
	private static final String TAG = "Baby56DynamicMsgView";
	private RequestList<ListView, Baby56DynamicInfoEx> mRequestListTweet;
	private RequestList<ListView, Baby56NotificationInfo> mRequestListMessage;
	private Button btn_message, btn_Dynamic;
	/**
	 * These are static, so every new instance replaces the badges that other code reaches through
	 * the class.
	 */
	public static Baby56BadgeView bv_message, bv_dynamic;
	private Baby56MessageAdapter lvMsgAdapter;

	private Baby56DynamicAdapter lvTweetAdapter;

	/**
	 * Its ordinal is used as the pager index in changeTab, so DynamicTab must stay 0 and
	 * MessageTab 1, matching the order pages are added to noticeList.
	 */
	private DynamicMsgTab mCurrentTab = DynamicMsgTab.DynamicTab;
	private boolean isBack2TopDynamic = false;
	private boolean isBack2TopMsg = false;
	/**
	 * Set by the dynamic list when it asks for a page, and isMoreThanOneMsg by the message list.
	 * It is true only after a page above 1 was requested, and then an empty result keeps the
	 * no-data view hidden.
	 */
	private boolean isMoreThanOne=false;
	private boolean isMoreThanOneMsg=false;

	/**
	 * Inserts a status-bar-high strip at the top of the container and pushes the title bar down by
	 * the same height so the two do not overlap.
	 */
	public void adjustStatusBar() {
		int statusHeight = Baby56ClientInfoUtil.getStatusBarHeight(mContext);
		RelativeLayout container = (RelativeLayout) findViewById(R.id.dynamicmsg_container);
		View statusBarView = new View(mContext);
		statusBarView.setBackgroundResource(R.color.color_status_bar);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, statusHeight);
		rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		statusBarView.setLayoutParams(rl);
		container.addView(statusBarView);
		LinearLayout titleBar = (LinearLayout) findViewById(R.id.dynamic_title_bar);
		RelativeLayout.LayoutParams tbrl = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
		tbrl.setMargins(0, statusHeight, 0, 0);
	}

	private void initUI() {
		mInflater.inflate(R.layout.view_dynamicmsg_layout, this);
		initViewPager(this);
		btn_message = (Button) findViewById(R.id.btn_message);
		bv_message = new Baby56BadgeView(mContext, btn_message);

		// Half the window width is used as the width of one tab. For example, a 1080 px wide
		// window gives 540; the message badge x margin is then 540*7/24 = 157 and the dynamic
		// badge x margin is 270-108 = 162.
		int singledistance = Baby56DipPixUtil.getWindowDiaplay(mContext)
				.getWidth() / 2;
		bv_message.setBadgeMargin(singledistance * 7 / 24,
				Baby56DipPixUtil.dip2px(mContext, 50) / 6);
		bv_message.setBackgroundResource(R.drawable.notice_tab_point);
		bv_message.setIncludeFontPadding(false);
		bv_message.setGravity(Gravity.CENTER);
		bv_message.setTextSize(12);
		bv_message.setTextColor(Color.WHITE);

		btn_message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the tab that is already active, or a tab with a badge, reloads page one.
				// manualFresh runs first and hides the badge, so the changeTab below does not send
				// a second page-one request.
				if (bv_message.isShown()
						|| mCurrentTab == DynamicMsgTab.MessageTab) {
					manualFresh(DynamicMsgTab.MessageTab);
				}
				if (mCurrentTab != DynamicMsgTab.MessageTab)
					changeTab(DynamicMsgTab.MessageTab);
			}
		});

		btn_Dynamic = (Button) findViewById(R.id.btn_tweet);
		bv_dynamic = new Baby56BadgeView(mContext, btn_Dynamic);
		bv_dynamic.setBadgeMargin(singledistance / 2 - singledistance / 5,
				Baby56DipPixUtil.dip2px(mContext, 50) / 5);
		bv_dynamic.setBackgroundResource(R.drawable.notice_prompt);
		bv_dynamic.SetSize(Baby56DipPixUtil.dip2px(mContext, 6),
				Baby56DipPixUtil.dip2px(mContext, 6));
		btn_Dynamic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (bv_dynamic.isShown()
						|| mCurrentTab == DynamicMsgTab.DynamicTab) {
					manualFresh(DynamicMsgTab.DynamicTab);
				}
				if (mCurrentTab != DynamicMsgTab.DynamicTab)
					changeTab(DynamicMsgTab.DynamicTab);
			}
		});

	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered only while attached, so onEventMainThread receives nothing while the view is
		// detached.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	private void initData() {
		// The dialog is dismissed by whichever list adapter is built first.
		if (loadingDialog == null)
			loadingDialog = new Baby56LoadingDialog(mContext);
		loadingDialog.show();
		mRequestListTweet.requestData();
		mRequestListMessage.requestData();
		changeTab(mCurrentTab);
		sendRequest2GetDynamicAndMessageNoRead();
	}

	/**
	 * Builds the UI only: unlike the other constructors it sends no requests and does not select a
	 * tab.
	 */
	public Baby56DynamicMsgView(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		initUI();
	}

	public Baby56DynamicMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		initUI();
		initData();
	}

	public Baby56DynamicMsgView(Context context, DynamicMsgTab currentSel) {
		super(context);
		mContext = context;
		mCurrentTab = currentSel;
		mInflater = LayoutInflater.from(context);
		initUI();
		initData();
	}

	private void initViewPager(ViewGroup layout) {
		mViewPager = (Baby56ViewPager) layout.findViewById(R.id.viewpager);
		View mDynamicLayout = mInflater.inflate(R.layout.view_dynamic_list,
				null);
		mDynamicListView = (PullToRefreshListView) mDynamicLayout
				.findViewById(R.id.dynamic_list_view);
		mDynamicNoDataView = (RelativeLayout) mDynamicLayout
				.findViewById(R.id.no_data_layout);
		View mMessageLayout = mInflater
				.inflate(R.layout.view_message_list, null);
		mMessageListView = (PullToRefreshListView) mMessageLayout
				.findViewById(R.id.message_list_view);
		mMessageNoDataView = (RelativeLayout) mMessageLayout
				.findViewById(R.id.no_data_layout);

		// lvTweetAdapter and lvMsgAdapter are still null here, so RequestList obtains its adapter
		// through getAdapter once data arrives.
		mRequestListTweet = new RequestList<ListView, Baby56DynamicInfoEx>(
				mContext, mDynamicListView, lvTweetAdapter,
				new IRefreshLogic<Baby56DynamicInfoEx>() {

					@Override
					public Baby56BaseCommonAdapter<Baby56DynamicInfoEx> getAdapter(
							List<Baby56DynamicInfoEx> data) {
						// The adapter is created from the first data set only. Later calls return
						// the same adapter and ignore the passed list.
						if (lvTweetAdapter == null)
							lvTweetAdapter = new Baby56DynamicAdapter(mContext,
									data);
						if (loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.dismiss();
						return lvTweetAdapter;
					}

					@Override
					public void requestData(int pageNo) {
						sendRequest2GetDynamicList(pageNo);
						if (lvTweetAdapter != null) {
							lvTweetAdapter.getAlbumList();
						}
					}
				});

		mRequestListMessage = new RequestList<ListView, Baby56NotificationInfo>(
				mContext, mMessageListView, lvMsgAdapter,
				new IRefreshLogic<Baby56NotificationInfo>() {

					@Override
					public Baby56BaseCommonAdapter<Baby56NotificationInfo> getAdapter(
							List<Baby56NotificationInfo> data) {
						if (lvMsgAdapter == null)
							lvMsgAdapter = new Baby56MessageAdapter(mContext,
									data);
						if (loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.dismiss();
						return lvMsgAdapter;
					}

					@Override
					public void requestData(int pageNo) {
						System.err.println(String.valueOf(pageNo));
						sendRequest2GetMsgList(pageNo);
					};

				});

		noticeList = new ArrayList<View>();
		noticeList.add(mDynamicLayout);
		noticeList.add(mMessageLayout);
		// The pager's own state is not saved or restored, so the shown page follows mCurrentTab.
		mViewPager.setSaveEnabled(false);
		mViewPager.setAdapter(new MyViewPagerAdapter(noticeList));// 配置适配器
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Serves the two prebuilt page views. The same instances are removed and re-added, so identity
	 * comparison matches page and object.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {

		private List<View> mViewsList;

		public MyViewPagerAdapter(List<View> mViewsList) {

			this.mViewsList = mViewsList;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewsList.get(position));// 删除页卡
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewsList.get(position));// 添加页卡
			return mViewsList.get(position);// 返回页卡
		}

		@Override
		public int getCount() {
			return mViewsList.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public MyOnPageChangeListener() {
		}

		/**
		 * True when a page was selected while mCurrentTab already pointed at it, meaning changeTab
		 * set the tab before moving the pager. In that case the pull-to-refresh indicator starts
		 * once the scroll settles; a finger swipe never triggers it.
		 */
		private boolean isFromBtn = false;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// 1 开始 2 释放 0 结束
			switch (arg0) {
			case 0:
				if (isFromBtn) {
					if (mViewPager.getCurrentItem() == 0) {
						mDynamicListView.setRefreshing2();
					} else if (mViewPager.getCurrentItem() == 1) {
						mMessageListView.setRefreshing2();
					}
					isFromBtn = false;
				}
				break;
			case 1:
				break;
			case 2:
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// On a swipe mCurrentTab still holds the old tab, so changeTab runs here. When
			// changeTab moved the pager itself, the tab already matches.
			if (arg0 == 0) {

				if (bv_dynamic.isShown()) {
					manualFresh(DynamicMsgTab.DynamicTab);
				}
				if (mCurrentTab != DynamicMsgTab.DynamicTab) {
					isFromBtn = false;
					changeTab(DynamicMsgTab.DynamicTab);
				} else
					isFromBtn = true;

			} else if (arg0 == 1) {

				if (bv_message.isShown()) {
					manualFresh(DynamicMsgTab.MessageTab);
				}

				if (mCurrentTab != DynamicMsgTab.MessageTab) {
					isFromBtn = false;
					changeTab(DynamicMsgTab.MessageTab);
				} else
					isFromBtn = true;
			}
		}
	}

	/**
	 * Only DynamicTab and MessageTab update the buttons and mCurrentTab in changeTab.
	 */
	public enum DynamicMsgTab {
		DynamicTab, MessageTab, Dynamic_None
	}

	public void changeTab(DynamicMsgTab tab) {
		if (tab == DynamicMsgTab.DynamicTab) {
			btn_Dynamic.setBackgroundResource(R.drawable.notice_tab_trends_press);
			btn_message.setBackgroundResource(R.drawable.notice_tab_new_normal);
			// Page one is reloaded on switch only when the badge shows unseen items; otherwise the
			// loaded list is kept.
			if (bv_dynamic.isShown()) {
				mRequestListTweet.requestData(1);
				if (bv_dynamic.isShown()) {
					bv_dynamic.hide();
				}
				isBack2TopDynamic = true;
			}
			// Set before setCurrentItem so the page listener sees this tab as current.
			mCurrentTab = DynamicMsgTab.DynamicTab;
		} else if (tab == DynamicMsgTab.MessageTab) {
			btn_Dynamic.setBackgroundResource(R.drawable.notice_tab_trends_normal);
			btn_message.setBackgroundResource(R.drawable.notice_tab_new_press);
			if (bv_message.isShown()) {
				mRequestListMessage.requestData(1);
				if (bv_message.isShown()) {
					bv_message.hide();
				}
				isBack2TopMsg = true;
			}
			mCurrentTab = DynamicMsgTab.MessageTab;
		}

		mViewPager.setCurrentItem(tab.ordinal());
	}

	/**
	 * Always reloads page one, with or without a badge, and asks for the list to jump to the top
	 * when the result arrives.
	 */
	public void manualFresh(DynamicMsgTab tab) {
		if (tab == DynamicMsgTab.DynamicTab) {
			mRequestListTweet.requestData(1);
			if (bv_dynamic.isShown()) {
				bv_dynamic.hide();
			}
			isBack2TopDynamic = true;
		} else if (tab == DynamicMsgTab.MessageTab) {
			mRequestListMessage.requestData(1);
			if (bv_message.isShown()) {
				bv_message.hide();
			}
			isBack2TopMsg = true;
		}
	}
	
	/**
	 * Scrolls the dynamic list by the distance the event computes from the adapter's bottom value.
	 * Nothing happens before the first dynamic page has built the adapter.
	 */
	public void onEventMainThread(Baby56CommentAutoScrollEvent event) {
		if (event != null && lvTweetAdapter != null && mDynamicListView != null) {
			int distance = event.getDistance(lvTweetAdapter.getCommonBottom());
			mDynamicListView.getRefreshableView().smoothScrollBy(distance, 0);
		}
	}

	private Baby56DynamicMessage.Baby56DynamicMessageListener mDynamicMessageListener = new Baby56DynamicMessage.Baby56DynamicMessageListener() {

		@Override
		public void onGetDynamicInfosEx(
				ArrayList<Baby56DynamicInfoEx> dynamicList, Baby56Result result) {
			if (result.getState() == Baby56ResultState.Baby56ResultState_Success) {
				if (dynamicList.size() > 0) {
					mRequestListTweet.setData(dynamicList);
					// The jump to the top is done once per refresh. On an empty or failed result
					// the flag stays set until the next non-empty result.
					if (isBack2TopDynamic)
						mDynamicListView.setSelection(0);// 刷新后定位到第一行
					isBack2TopDynamic = false;
					mDynamicNoDataView.setVisibility(View.GONE);
				} else {
					mRequestListTweet.setData(dynamicList);
					// An empty later page means the end of the list, so the rows already shown
					// stay without the no-data overlay.
					if(isMoreThanOne){
						mDynamicNoDataView.setVisibility(View.GONE);
					}else{
						mDynamicNoDataView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				Baby56ToastUtils.showShortToast(mContext, result.getDesc());
			}

			// Runs 500 ms after every result, successful or not.
			postDelayed(new Runnable() {

				@Override
				public void run() {
					mRequestListTweet.reset();
				}
			}, 500);

		}

		@Override
		public void onGetNotificationInfos(
				ArrayList<Baby56NotificationInfo> messageList, Baby56Result result) {
			if (result.getState() == Baby56ResultState.Baby56ResultState_Success) {

				if (messageList.size() > 0) {
					mRequestListMessage.setData(messageList);
					if (isBack2TopMsg)
						mMessageListView.setSelection(0);
					isBack2TopMsg = false;
					mMessageNoDataView.setVisibility(View.GONE);
				} else {
					mRequestListMessage.setData(messageList);
					if(isMoreThanOneMsg){
						mMessageNoDataView.setVisibility(View.GONE);
					}else{
						mMessageNoDataView.setVisibility(View.VISIBLE);
					}
				}

			} else {
				Baby56ToastUtils.showShortToast(mContext, result.getDesc());
			}

			postDelayed(new Runnable() {

				@Override
				public void run() {
					mRequestListMessage.reset();
				}
			}, 500);
		}

		@Override
		public void onSetNotificationReaded(Baby56Result result) {
			Log.i(TAG, "onSetMessageReaded>>>>>result : " + result);
		}

		@Override
		public void onSetDynamicReaded(Baby56Result result) {
			Log.i(TAG, "onSetDynamicReaded>>>>>result : " + result);
		}

		@Override
		public void onGetNewDynamicAndNotificationCount(int newDynamicCount,
				int newMessageCount, Baby56Result result) {
			Log.i(TAG, "onGetNewCount>>>>>result : " + result + ""
					+ "\nnewDynamicCount = " + newDynamicCount
					+ "\nnewMessageCount = " + newMessageCount + " <<<<<");
			// Badges are only ever turned on here. Zero counts never hide them.
			if (result.getState() == Baby56ResultState.Baby56ResultState_Success
					&& (newDynamicCount > 0 || newMessageCount > 0)) {
				setDynamicAndMessage(newDynamicCount, newMessageCount);
			}
		}
	};

	/**
	 * The page number is not passed to the SDK: page 1 asks for the first page and any higher page
	 * asks for the next one. Page 0 or below sends nothing.
	 */
	private void sendRequest2GetDynamicList(int page) {
		// Loading page one also hides the badge and marks dynamics as read on the server.
		if (page == 1) {
			Baby56DynamicMessage.getInstance().getFirstPageDynamicEx(
					mDynamicMessageListener);
			if (bv_dynamic != null && bv_dynamic.isShown())
				bv_dynamic.hide();
			isMoreThanOne = false;
			sendRequest2ResetDynamic();
		}
		else if(page>1){
			isMoreThanOne = true;
			Baby56DynamicMessage.getInstance().getNextPageDynamicEx(
					mDynamicMessageListener);
		}
	}

	private void sendRequest2GetMsgList(int page) {
		if (page == 1) {
			Baby56DynamicMessage.getInstance().getFirstPageNotification(
					mDynamicMessageListener);

			if (bv_message != null && bv_message.isShown())
				bv_message.hide();
			sendRequest2ResetMessage();
			isMoreThanOneMsg = false;
		} else if (page > 1) {
			isMoreThanOneMsg = true;
			Baby56DynamicMessage.getInstance().getNextPageNotification(
					mDynamicMessageListener);
		}
	}

	private void sendRequest2ResetMessage() {
		System.err.println("reset message");
		Baby56DynamicMessage.getInstance().setNotificationReaded(
				mDynamicMessageListener);
	}

	private void sendRequest2ResetDynamic() {
		Baby56DynamicMessage.getInstance().setDyanmicReaded(
				mDynamicMessageListener);
	}

	private void sendRequest2GetDynamicAndMessageNoRead() {
		Baby56DynamicMessage.getInstance().getNewDynamicAndNotificationCount(
				mDynamicMessageListener);
	}

	public void setDynamicAndMessage(int tweetcount, int messagecount) {

		// The dynamic badge is a bare 6 dp dot, while the message badge shows the count, which is
		// rewritten even if the badge is already visible.
		if (tweetcount > 0 && !bv_dynamic.isShown()) {
			bv_dynamic.show();

		}
		if (messagecount > 0) {

			if (!bv_message.isShown()) {
				bv_message.show();
			}
			bv_message.setText("" + messagecount);
		}
	}

	public void RefreshMessageData() {
		mRequestListMessage.requestData();
	}
}
