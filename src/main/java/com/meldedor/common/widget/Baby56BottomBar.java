/*
 * Bottom tab bar with three image tabs. A click swaps the tabs between their normal and pressed
 * icons and tells a registered OnItemChangedListener which index was chosen. A quick second tap on
 * the first tab also posts a Baby56FeedScrollToTopEvent on the default EventBus. lastButton
 * remembers the selected index, so the next selection can restore the previous tab's normal icon.
 * A Baby56BadgeView over the middle tab works as a red dot: SetRedPoint shows it, and it is hidden
 * when that tab is selected, restored or reset.
 */
package com.meldedor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56DipPixUtil;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.module.feedflow.event.Baby56FeedScrollToTopEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Baby56BottomBar extends LinearLayout implements View.OnClickListener,View.OnLongClickListener{
	
	private Context mContext;
	private Baby56BadgeView bv_message;
	
	private ImageView btn_tag_photo;
	private ImageView btn_tag_mine;
	private ImageView btn_tag_bell;
	
	//show badge
	private TextView mWarnTv;
	/**
	 * Maximum gap in milliseconds between two taps on the first tab for them to count as a double
	 * tap.
	 */
	private static final int DOUBLE_CLICK_INTERVAL = 400;
	
	public ImageView getBtn_tag_mine() {
		return btn_tag_mine;
	}
	
	private List<ImageView> mItemList;
	/**
	 * Time of the last first-tab tap. Zero means no tap has happened yet, so the very first tap
	 * can never post the scroll-to-top event.
	 */
	private long previousClickTime;
	private long curClickTime;
	/**
	 * Inflates the footbar layout into this view, wires the three buttons and builds the tab list.
	 * Both constructors call it only after storing mContext, which it needs for inflation and
	 * sizing.
	 */
	private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View layout = inflater.inflate(R.layout.footbar, this);
        
        btn_tag_photo = (ImageView) layout.findViewById(R.id.btn_tag_photo);
    	btn_tag_bell = (ImageView) layout.findViewById(R.id.btn_tag_bell);
        btn_tag_mine = (ImageView) layout.findViewById(R.id.btn_tag_mine);
        bv_message = new Baby56BadgeView(mContext, btn_tag_bell);
        // The badge is placed inside one third of the window width. For a 1080-pixel-wide window,
        // singledistance is 360 and the horizontal margin is 180 - 72 = 108. The vertical margin
        // is a fifth of dip2px(30).
        int singledistance = (Baby56DipPixUtil.getWindowDiaplay(mContext).getWidth())/3;
        bv_message.setBadgeMargin(singledistance/2-singledistance/5, Baby56DipPixUtil.dip2px(mContext,30)/5);
        bv_message.SetSize(Baby56DipPixUtil.dip2px(mContext,6), Baby56DipPixUtil.dip2px(mContext,6));
        bv_message.setBackgroundResource(R.drawable.notice_tab_point);
	    btn_tag_photo.setOnClickListener(this);
        btn_tag_mine.setOnClickListener(this);
        btn_tag_bell.setOnClickListener(this);
        // Tags 0, 1 and 2 must match the add order below. setSelectedState looks tabs up by list
        // index, while onClick and setNormalState read the tag.
        btn_tag_photo.setTag(0);
        btn_tag_bell.setTag(1);
        btn_tag_mine.setTag(2);
        mItemList=new ArrayList<ImageView>();
        
        mItemList.add(btn_tag_photo);
	    mItemList.add(btn_tag_bell);
	    mItemList.add(btn_tag_mine);
	    
	}
	/**
	 * Index of the currently selected tab, or -1 before any selection. The -1 value makes
	 * setNormalState do nothing.
	 */
	private int lastButton=-1;
	public Baby56BottomBar(Context context) {
		super(context);
		mContext=context;
		init();
	}
	
	public Baby56BottomBar(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext=context;
		init();
	}
	
	public boolean onLongClick(View v) {
    	return true;
    }
	
	public int getLastBtn(){
		return lastButton;
	}
	
	public static interface OnItemChangedListener {
		void onItemChanged(int index);
		void onLongClickItem();
	}
	
	/**
	 * Reads the tab index from the tag. On tab 0, taps at 1000 and 1300 ms give delt 300, which is
	 * at most 400, so the scroll event is posted. Every case then reports the tab to
	 * Baby56StatisticUtil, restores the previous tab and selects the tapped one, even when it is
	 * already selected.
	 */
	@Override
	public void onClick(View view) {
		int tag = (Integer) view.getTag();
	   
    	switch(tag) {
    		case 0:   
    			if(previousClickTime != 0){
    				curClickTime = System.currentTimeMillis();
    				long delt = curClickTime - previousClickTime;
    				if(delt <= DOUBLE_CLICK_INTERVAL){
    					EventBus.getDefault().post(new Baby56FeedScrollToTopEvent());
    				}
    			}
    			// Set after the check on every tap, so three quick taps post the event twice.
    			previousClickTime = System.currentTimeMillis();
    			// falls through to the tab switch
    		case 1:
    		case 2:
    			Baby56StatisticUtil.getInstance().reportBottomTabClick(tag);
    			setNormalState(lastButton);
    			setSelectedState(tag);
    			break;
    		default:
    			break;
    	}
   }
	
	/**
	 * Mirrors lastButton; both are changed only inside setSelectedState.
	 */
	public int mSelectedState=-1;
	
	private OnItemChangedListener onItemChangedListener;
	
	/**
	 * Without a registered listener nothing happens, not even the icon change. An index at or past
	 * the list size skips the icon and the bookkeeping but is still passed to the listener.
	 */
	public void setSelectedState(int WhichOne) {
		if(WhichOne==-1)return;
    	if(onItemChangedListener!=null){
    		int size = mItemList.size();
    		if (size > WhichOne) {
				ImageView view = mItemList.get(WhichOne);
				if (2 == WhichOne) {
					view.setImageResource(R.drawable.homepage_bottom_mine_press);
				}else if(WhichOne==0){
					view.setImageResource(R.drawable.homepage_bottom_photostream_press);
				}else if(1 == WhichOne){
					view.setImageResource(R.drawable.homepage_bottom_notice_press);
					// Selecting the middle tab hides its red dot.
					ResetRedPoint();
				}
				lastButton = WhichOne;
				mSelectedState = WhichOne;
			}
    		onItemChangedListener.onItemChanged(WhichOne);
    	}
    	
	}
	
	/**
	 * Selects a tab from code the way a tap does, but without the statistics report or the
	 * double-tap check.
	 */
	public void selectTab(int position){
		setNormalState(getLastBtn());
		setSelectedState(position);
	}

	public int getSelectedState(){
		return mSelectedState;
	}
	
	/**
	 * Restores the unpressed icon and enables the button. An index of -1 or one outside the list
	 * is ignored.
	 */
	public void setNormalState(int WhichOne) {
		if(WhichOne==-1){
			return;
		}else{
			int size = mItemList.size();
			if (size > WhichOne) {
				ImageView view = mItemList.get(WhichOne);
				view.setEnabled(true);
				if (2 == (Integer) view.getTag()) {
					view.setImageResource(R.drawable.homepage_bottom_mine_normal);
				}else if((Integer) view.getTag()==0){
					view.setImageResource(R.drawable.homepage_bottom_photostream_normal);
				}else if(1 == (Integer) view.getTag()){
					view.setImageResource(R.drawable.homepage_bottom_notice_normal);
					ResetRedPoint();
				}
			}
		}
    }
	
	/**
	 * Shows the badge if it is hidden. The loop only checks that some tab carries tag 1, so with
	 * one such tab show is called at most once.
	 */
	public void SetRedPoint() {
		int size = mItemList.size();
		for(int i=0;i<size;i++){
			if(1 == (Integer)mItemList.get(i).getTag()){
				if(!bv_message.isShown()){
					bv_message.show();
				}
			}
		}
    }
	
	/**
	 * Counterpart of SetRedPoint: hides the badge if it is shown.
	 */
	public void ResetRedPoint() {
		int size = mItemList.size();
		for(int i=0;i<size;i++){
			if(1 == (Integer)mItemList.get(i).getTag()){
				if(bv_message.isShown()){
					bv_message.hide();
				}
			}
		}
    }
	
	public void showIndicate(int warnText) {
       mWarnTv.setText(warnText + "");
       mWarnTv.setVisibility(View.VISIBLE);
    }
	
	public void hideIndicate() {
       mWarnTv.setVisibility(View.GONE);
    }
	
	public void setOnItemChangedListener(
        OnItemChangedListener onItemChangedListener) {
    	this.onItemChangedListener = onItemChangedListener;
    }
	
}
