/*
 * Hosts a Baby56DynamicMsgView with a dynamic tab and a message tab, and keeps that one view
 * instance for as long as the fragment lives, detaching it from any old container instead of
 * building it again. The starting tab is read from the "DYNAMIC_INIT_TAB" argument in onCreate and
 * held in initSel, which push events and onDestroyView later overwrite. EventBus events received
 * on the main thread reload the message list, update the dynamic and message counters, or switch
 * to a tab and refresh it. The other lifecycle callbacks only log and call through to the base
 * class.
 */
package com.meldedor.module.dynamicmsg;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.base.Baby56BaseFragment;
import com.meldedor.common.utils.Baby56PlatformUtils;
import com.meldedor.module.dynamicmsg.event.RejectFriendInviteEvent;
import com.meldedor.module.dynamicmsg.widget.Baby56DynamicMsgView;
import com.meldedor.module.push.Baby56AddFriendAgreedEvent;
import com.meldedor.module.push.Baby56PushDynamicAndMsgCountEvent;
import com.meldedor.module.push.Baby56PushToDynamicNoticeEvent;
import com.meldedor.sdk.Baby56App;

import org.json.JSONObject;

public class Baby56DynamicMsgFragment  extends Baby56BaseFragment {
	private static final String TAG = "Baby56DynamicMsgFragment";
	private Baby56DynamicMsgView mView;
	private Baby56DynamicMsgView.DynamicMsgTab initSel= Baby56DynamicMsgView.DynamicMsgTab.DynamicTab.Dynamic_None;
	
	/**
	 * 关联上了activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);		
		Log.d(TAG, "onAttach" );
	}

	/**
	 * 在这个方法中创建一对象。onCreate只创建一次
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 传入参数
		Bundle bundle = getArguments();
		
		if(initSel == Baby56DynamicMsgView.DynamicMsgTab.Dynamic_None) {
			// 默认为动态模块
			initSel = Baby56DynamicMsgView.DynamicMsgTab.DynamicTab;
			// The argument is used as an ordinal into the enum's constants, so a value of 1
			// selects the second constant in declaration order; an index outside that range throws
			// ArrayIndexOutOfBoundsException.
			initSel = Baby56DynamicMsgView.DynamicMsgTab.values()[bundle.getInt("DYNAMIC_INIT_TAB")];
		}
		
		Log.d(TAG, "onCreate" );		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{		
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated" );
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart" );
	}

	/**
	 * 保证执行在onCreate之后
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume" );		
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause" );
	}	
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop" );
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy" );
	}	
	
	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach" );
	}
	
	/**
	 * Padding is applied only when the host activity reports a transparent status bar and mView
	 * already exists, which is why onCreateView calls this right after building the view.
	 */
	private  void autoAdjustStatusBarPadding(){
        Baby56BaseActivity activity = (Baby56BaseActivity)getActivity();
        if(activity != null && activity.isTransparentStatusBar() && mView !=null){
        	mView.adjustStatusBar();
        }		
	}
	/**
	 * Dark status bar mode is set only on MIUI with a transparent status bar, and this runs at the
	 * start of every onCreateView call, not just the first.
	 */
	private  void autoAdjustStatusBarColor(){
        Baby56BaseActivity activity = (Baby56BaseActivity)getActivity();
        if(activity != null && activity.isTransparentStatusBar() &&  Baby56PlatformUtils.isMIUI()){
        	setStatusBarDarkMode(true ,getActivity());
        }		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		autoAdjustStatusBarColor();

		Log.d(TAG, "onCreateView" );
		// The view is built once and then reused, so later calls return the same instance and its
		// tab state survives view recreation.
		if (mView == null) 
		{
			mView = new Baby56DynamicMsgView(inflater.getContext(), initSel);
			autoAdjustStatusBarPadding();
		}
		else if (mView.getParent() != null)
		{
			// A view can have only one parent, so the previous container must release it before
			// the framework attaches it to the new one.
			ViewGroup parent = (ViewGroup) mView.getParent();
			parent.removeView(mView);
		}

		return mView;
	}
	
	@Override 
	public void onDestroyView() { 
	    	// Resetting initSel affects only a view built later, because mView is kept and its
	    	// current tab is left as it is.
	    	Log.d(TAG, "onDestroyView" ); 
	    	
	    	// 界面被销毁后，复位
	    	initSel = Baby56DynamicMsgView.DynamicMsgTab.DynamicTab;
	    	super.onDestroyView(); 
	} 
	

	/**
	 * 如果支持EventBus，需要返回true
	 */
	@Override
	protected boolean isEventBusAvailable() {
		return true;
	}	 
	/**
	 * Both friend-invite events reload the message data, so an accepted or rejected invite shows
	 * up in the list.
	 */
	public void onEventMainThread(Baby56AddFriendAgreedEvent event) {
		mView.RefreshMessageData();
	}
	
	public void onEventMainThread(RejectFriendInviteEvent event){
		mView.RefreshMessageData();
	}
	
	public void onEventMainThread(final Baby56PushDynamicAndMsgCountEvent event){
		if(event==null||event.getMsg()==null)return;
		final Baby56App.Baby56PushMessage msg = event.getMsg();
		final String msgString = msg.getMsg();
		try {
			// Expects JSON such as {"messagecount":3,"dynamiccount":5}, which leads to
			// setDynamicAndMessage(5, 3) with the dynamic count first; malformed JSON or a missing
			// key throws, is caught and printed, and leaves the counters unchanged.
			JSONObject jsonObject = new JSONObject(msgString);
			int messagecount = jsonObject.getInt("messagecount");
			int dynamiccount = jsonObject.getInt("dynamiccount");
			if(mView != null)
			mView.setDynamicAndMessage(dynamiccount, messagecount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onEventMainThread(Baby56PushToDynamicNoticeEvent event){
		if(event==null)return;
		int iType = event.getType();
		// Type 0 selects the dynamic tab and type 1 the message tab, and any other type is
		// ignored. initSel is updated even when mView is null, so a view built later in
		// onCreateView starts on the pushed tab.
		if(iType == 0){
			initSel = Baby56DynamicMsgView.DynamicMsgTab.DynamicTab;
			if(mView != null)
			{
				mView.changeTab(Baby56DynamicMsgView.DynamicMsgTab.DynamicTab);
				mView.manualFresh(Baby56DynamicMsgView.DynamicMsgTab.DynamicTab);
			}
		}else if(iType == 1){
			initSel = Baby56DynamicMsgView.DynamicMsgTab.MessageTab;
			if(mView != null)
			{
				mView.changeTab(Baby56DynamicMsgView.DynamicMsgTab.MessageTab);
				mView.manualFresh(Baby56DynamicMsgView.DynamicMsgTab.MessageTab);
			}
		}
	}
}
