/*
 * Floating sign-in button for the feed that scales in and out and can slide sideways.
 * bindAlbumInfo stores the album and compares its user id with the logged-in user id read at
 * construction. For another user's album the button is hidden; for the user's own, the sign state
 * is fetched asynchronously and picks between shown, hidden, and shown then moved aside. While
 * attached to a window the view is on the default EventBus, and each CommonEvent reruns the
 * binding with the last album. signVisible holds the target of the scale animation and isShifted
 * whether the view is translated.
 */
package com.meldedor.module.feedflow.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meldedor.R;
import com.meldedor.common.event.CommonEvent;
import com.meldedor.common.utils.ActionTracker;
import com.meldedor.common.utils.DebugLogger;
import com.meldedor.common.utils.WebPageLauncher;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

public class Baby56SignView extends FrameLayout{
	
	public boolean isSignVisible() {
		return signVisible;
	}

	public void setIsVisible(boolean isVisible) {
		this.signVisible = isVisible;
	}

	private static final String TAG = "Baby56SignView";

    private boolean signVisible = false;
	private ImageView iconView;
	private boolean isShifted = false; // 是否位移一边
	private Baby56Family.Baby56AlbumInfo albumInfo;
	private int userId;  //用户id

	public Baby56SignView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The user id is read once here, so bindAlbumInfo never sees a login change made after
		// construction.
		userId= Baby56User.getInstance().getUserId();
		initView();
	}

	public Baby56SignView(Context context) {
		this(context, null);
	}

	public Baby56SignView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	protected void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_feed_sign_view, this);
		iconView = (ImageView) findViewById(R.id.feed_sign_img);
	}
	
	public void updateSignImage(boolean agreePartner) {
		if(agreePartner){
			iconView.setImageResource(R.drawable.sign_slide);
		}else{
			iconView.setImageResource(R.drawable.sign);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Registers only when not already registered, and detaching undoes it, so events arrive
		// only while the view is attached.
		if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
	}
	
	/**
	 * EventBus calls this on the main thread for each CommonEvent; with no album bound yet there
	 * is nothing to refresh.
	 */
	public void onEventMainThread(CommonEvent event) {
		if (albumInfo != null) {
			bindAlbumInfo(albumInfo);
		}
	}
	
	protected void showSign() {
		// signVisible is set before animating, so a second call during the scale-in does nothing;
		// the view grows from scale 0 to 1 over 300 ms with a slight overshoot.
		if (!this.isSignVisible()) {
			this.setVisibility(View.VISIBLE);
			this.setIsVisible(true);
			ObjectAnimator scalePropertySetAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
					PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f, 1.0f),
					PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f, 1.0f));
			scalePropertySetAnimator.setDuration(300);
			scalePropertySetAnimator.setInterpolator(new OvershootInterpolator(0.1f));
			scalePropertySetAnimator.start();
		}
	}
	
	protected void hideSign() {
		if (this.isSignVisible()) {
			this.setIsVisible(false);
			ObjectAnimator scalePropertySetAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
					PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.0f),
					PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.0f));
			scalePropertySetAnimator.setDuration(300);
			scalePropertySetAnimator.setInterpolator(new OvershootInterpolator(0.1f));
			scalePropertySetAnimator.start();
			scalePropertySetAnimator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {}
				
				@Override
				public void onAnimationRepeat(Animator animation) {}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Checks the flag again at the end, so if showSign ran during the scale-out
					// the view is not set to GONE.
					if (!isSignVisible()) {
						setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {}
			});
		}
	}
	
	protected void moveAside() {
		// Slides by the feed_sign_btn_rightside_distance dimension, only from the unshifted state;
		// isShifted is set at once, so repeat calls do nothing.
		if (this.isSignVisible() && !isShifted) {
			this.setIsVisible(true);
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0, (getContext().getResources().getDimensionPixelSize(R.dimen.feed_sign_btn_rightside_distance)));
			animatorX.setDuration(300);
			animatorX.start();
			isShifted = true;
		}
	}
	
	protected void moveBack() {
		// Reverse of moveAside, animating from that offset back to 0 over 300 ms.
		if(this.isSignVisible() && isShifted) {
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, View.TRANSLATION_X,  (getContext().getResources().getDimensionPixelSize(R.dimen.feed_sign_btn_rightside_distance)), 0);
			animatorX.setDuration(300);
			animatorX.start();
			isShifted = false;
		}
	}
	
	private void refreshSignState(boolean isSelf) {
		// Without the inflated icon or a bound album there is nothing to show or fetch.
		if (iconView == null || albumInfo == null) return;
		
		if (!isSelf) {
			hideSign();
		} else {
			// 获取签到入口配置信息
			Baby56App.getInstance().getSignState(albumInfo.getUserId(), new Baby56App.Baby56AppListener() {
				@Override
				public void onGetSignState(final Baby56App.Baby56Html5Config config, Baby56Result result) {
					super.onGetSignState(config, result);
					
					// A failed result or a missing config hides the button and keeps any click
					// listener set by an earlier response.
					if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Failed || config == null) {
						DebugLogger.log(2, "signstate", "获取签到状态失败" + result.getDesc());
						hideSign();
						return;
					}
					
					iconView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// While moved aside, a tap only brings the button back; the sign page
							// opens on a tap from the normal position, using the album bound at
							// click time.
							if (!isShifted) {
								// 点击弹出签到页
								ActionTracker.getInstance().track(3);
								String signUrl = Baby56App.getInstance().getSignUrl(config.getSignUrl(), albumInfo.getFamilyId());
								WebPageLauncher.launch(getContext(), getContext().getResources().getString(R.string.score_web_title), signUrl);
							} else {
								moveBack();
							}
						}
					});
					
					// State No shows the button, Hiden hides it, and any other state shows it and
					// then moves it aside.
					if(config.getSignState() == Baby56App.Baby56SignState.Baby56SignState_No) {
						showSign();
					} else if(config.getSignState() == Baby56App.Baby56SignState.Baby56SignState_Hiden) {
						hideSign();
					} else {
						showSign();
						moveAside();
					}
				}
			});
		}
	}
	
	public void bindAlbumInfo(Baby56Family.Baby56AlbumInfo info) {
		albumInfo = info;
		// info must be non-null; whether its user id equals the logged-in one decides which branch
		// refreshSignState takes.
		refreshSignState(info.getUserId() == this.userId);
	}
}
