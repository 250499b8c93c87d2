/*
 * Hosts one MineView that is built the first time a view is needed and reused whenever the
 * fragment's view is created again. When update events for the header picture or the nickname
 * arrive on the main thread, the fragment asks the view to refresh that data. Returning true from
 * isEventBusAvailable enables those event subscriptions. When the activity uses a transparent
 * status bar, MIUI devices switch to dark status-bar mode, and a new MineView is adjusted so its
 * content is not drawn under the bar.
 */
package com.meldedor.module.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.base.Baby56BaseFragment;
import com.meldedor.common.utils.Baby56PlatformUtils;
import com.meldedor.module.mine.event.UpdateUserHeaderPicEvent;
import com.meldedor.module.mine.event.UpdateUserNickNameEvent;
import com.meldedor.module.mine.widget.MineView;

public class FragmentMine extends Baby56BaseFragment{
    private static final String TAG = "FragmentMineThis";

    private MineView mMineView;

    @Override
    protected boolean isEventBusAvailable() {
        return true;
    }

    /**
     * 避免穿透状态栏
     */
    private void autoAdjustStatusBar() {
        Baby56BaseActivity activity = (Baby56BaseActivity)getActivity();
        // A null activity or a view not yet built means there is nothing to adjust yet.
        if (activity != null && activity.isTransparentStatusBar() && mMineView != null){
            mMineView.adjustStatusBar();
        }
    }

    /**
     * 自调整修复浅色状态栏中深色问题
     */
    private void autoAdjustStatusBarColor(){
        Baby56BaseActivity activity = (Baby56BaseActivity)getActivity();
        if (activity != null &&
                activity.isTransparentStatusBar() &&
                Baby56PlatformUtils.isMIUI()){
            setStatusBarDarkMode(true, getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs on every view creation, before the view is built or reused.
        autoAdjustStatusBarColor();
        if (mMineView == null) {
            mMineView = new MineView(inflater.getContext());
            // Only a new view is adjusted; a reused view keeps its earlier adjustment.
            autoAdjustStatusBar();
        } else if (mMineView.getParent() != null){
            ((ViewGroup)mMineView.getParent()).removeView(mMineView);
        }
        return mMineView;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UpdateUserHeaderPicEvent event) {
        mMineView.refreshData(MineView.RefreshType.UpdateUserHeaderPic);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UpdateUserNickNameEvent event) {
        mMineView.refreshData(MineView.RefreshType.UpdateUserNickName);
    }
}
