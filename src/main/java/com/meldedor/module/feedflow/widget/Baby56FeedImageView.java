/*
 * Shows one feed media thumbnail with a play badge for videos and a round uploader avatar that can
 * fade away. initFeedImageView binds a media list and an index, then sizes the badge and avatar
 * for the chosen display size. It then takes the avatar URL from Baby56UploaderInfoCache, or from
 * an asynchronous Baby56User lookup whose result it caches. The fade is driven by the bind call
 * and by Baby56UpdateAnimEvent posts, which arrive over EventBus only while the view is attached
 * to a window. Tapping the thumbnail opens the media detail screen over the non-deleted items of
 * the list, and tapping the avatar opens the uploader's user info screen.
 */
package com.meldedor.module.feedflow.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.common.widget.Baby56DraweeView;
import com.meldedor.module.feedflow.entity.Baby56UploaderInfoCache;
import com.meldedor.module.feedflow.entity.FeedFlow;
import com.meldedor.module.feedflow.event.Baby56UpdateAnimEvent;
import com.meldedor.module.media.Baby56MediaDetailActivity;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Baby56FeedImageView extends RelativeLayout {

    /**
     * Display size of the thumbnail; setFeedImageSize uses it to pick the dimension resources for
     * the play badge and the avatar.
     */
    public enum Baby56FeedImageSize {
        Baby56FeedImageSize_Huge,    //大图显示
        Baby56FeedImageSize_Middle,  //中图显示
        Baby56FeedImageSize_Small    //小图显示，多图
    }

    private Context context;
    private Baby56DraweeView contentImage;
    private ImageView playImage;
    /**
     * Position of the bound item in mediaList; it stays -1 until initFeedImageView runs, and
     * loadUploaderInfo does nothing while it lies outside the list.
     */
    private int  curIndex = -1;
    private List<Baby56FeedStream.Baby56FeedInfo> mediaList;
    private Baby56FeedImageSize imageSize = Baby56FeedImageSize.Baby56FeedImageSize_Huge;

    private Baby56CircleDraweeView uploaderHeaderImageView;
    private ObjectAnimator fadeAnimation;

    /**
     * The fade only runs when the owner has enabled userAnimation and canAnim is true; canAnim is
     * cleared when the avatar lookup fails, so later events cannot show an empty avatar again.
     */
    private boolean userAnimation = false;
    /**
     * stopAnim sets this before cancelling, because cancel() also fires onAnimationEnd and the
     * listener must not hide the avatar in that case.
     */
    private boolean clearAnim = false;
    private boolean canAnim = true;
    /**
     * Counts avatar loads; a lookup result is applied only if no later load has begun.
     */
    private int loadToken = 0;

    public Baby56FeedImageView(Context context) {
        this(context, null);
    }

    public Baby56FeedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Baby56FeedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initUI();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus delivers Baby56UpdateAnimEvent to onEventMainThread on the main thread;
        // registering only while attached keeps a detached view from getting events and from being
        // held by the bus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void setUserAnimation(boolean userAnimation){
        this.userAnimation = userAnimation;
    }

    private void initUI(){
        LayoutInflater.from(context).inflate(R.layout.layout_feed_item_image_view, this);
        contentImage = (Baby56DraweeView) findViewById(R.id.img_view);
        playImage = (ImageView) findViewById(R.id.img_play);
        uploaderHeaderImageView = (Baby56CircleDraweeView)findViewById(R.id.uploader_image_view);
    }

    /**
     * Fades the avatar from its current alpha to 0 over 500 ms after an 800 ms delay, so it
     * disappears about 1.3 s after the call; the animator is built on first use and then reused.
     */
    private void startAnim(){
        if(userAnimation && canAnim) {
            clearAnim = false;

            if (fadeAnimation == null) {
                fadeAnimation = ObjectAnimator.ofFloat(uploaderHeaderImageView, "alpha", 0.0f);
                fadeAnimation.setDuration(500);
                fadeAnimation.setStartDelay(800);
                fadeAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hides the avatar and restores alpha to 1 so that the next time it is
                        // shown it starts opaque; this is skipped when stopAnim cancelled the
                        // fade.
                        if(!clearAnim){
                            uploaderHeaderImageView.setVisibility(View.GONE);
                            uploaderHeaderImageView.setAlpha(1.f);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }

            // isStarted is already true during the start delay, so a second call inside those 800
            // ms does not restart the countdown.
            if ((!fadeAnimation.isRunning() && !fadeAnimation.isStarted())) {
                fadeAnimation.start();
            }
        }
    }

    /**
     * Cancels a pending or running fade and shows the avatar fully opaque again; like startAnim,
     * it does nothing unless userAnimation and canAnim are both set.
     */
    private void stopAnim(){
        if(userAnimation && canAnim) {
            if (fadeAnimation != null) {
                clearAnim = true;
                if (fadeAnimation.isStarted()) {
                    fadeAnimation.cancel();
                }
            }

            uploaderHeaderImageView.setVisibility(View.VISIBLE);
            uploaderHeaderImageView.setAlpha(1.f);
        }
    }

    /**
     * Resolves the avatar for the item at curIndex: a cached URL is applied at once, and otherwise
     * a lookup runs and its result is cached. In both paths startAnim decides whether the fade
     * begins or the avatar is held visible.
     */
    private void loadUploaderInfo(boolean startAnim){
        // Example: binding item A takes token 3 and a rebind to B takes 4, so when A's reply
        // arrives it sees 3 != 4 and is dropped.
        final int token = ++loadToken;

        if(mediaList.size() > curIndex && curIndex >= 0){
            final int uploaderId = mediaList.get(curIndex).getUserId();

            String url = Baby56UploaderInfoCache.getInstance().getUploaderHeadImage(uploaderId);

            if (url != null){
                canAnim = true;

                uploaderHeaderImageView.setImageUrl(url);

                // The avatar is forced visible only when no fade is pending or running, so an
                // avatar partway through its fade is not snapped back.
                if(fadeAnimation == null || !fadeAnimation.isStarted()){
                    if(uploaderHeaderImageView.getVisibility() != VISIBLE){
                        uploaderHeaderImageView.setVisibility(VISIBLE);
                    }
                }

                if(startAnim){
                    startAnim();
                }else {
                    stopAnim();
                }

            }else {
                // The result is applied to this view only if it has not been bound again since.
                Baby56User.getInstance().getUserPic(uploaderId, new Baby56User.Baby56UserListener() {
                    @Override
                    public void onGetUserPic(String url, String name, Baby56Result result) {
                        super.onGetUserPic(url, name, result);
                        if(token != loadToken){
                            return;
                        }
                        if(result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success
                                && uploaderHeaderImageView != null){
                            canAnim = true;

                            uploaderHeaderImageView.setImageUrl(url);

                            if(fadeAnimation == null || !fadeAnimation.isStarted()){
                                if(uploaderHeaderImageView.getVisibility() != VISIBLE){
                                    uploaderHeaderImageView.setVisibility(VISIBLE);
                                }
                            }
                            // Cached per uploader id, so a later bind of the same uploader takes
                            // the synchronous branch above.
                            Baby56UploaderInfoCache.getInstance().setUploaderHeadImage(uploaderId, url);
                            if(startAnim){
                                startAnim();
                            }else {
                                stopAnim();
                            }
                        }else {
                            // On failure the avatar is cleared and hidden, and canAnim=false turns
                            // startAnim and stopAnim into no-ops until a later successful load
                            // sets it again.
                            canAnim = false;
                            if(fadeAnimation != null && !fadeAnimation.isStarted()){
                                fadeAnimation.cancel();
                            }
                            uploaderHeaderImageView.setImageUrl(null);
                            uploaderHeaderImageView.setVisibility(GONE);
                            uploaderHeaderImageView.setAlpha(1.f);
                        }
                    }
                });
            }
        }
    }

    /**
     * Side length of the square play badge for each display size; the middle value it starts with
     * is only a fallback, since every constant has its own case.
     */
    private int getPlayImageSize(Baby56FeedImageSize imageSize){
        int size = context.getResources().getDimensionPixelSize(R.dimen.feed_item_two_image_play);
        switch (imageSize) {
            case Baby56FeedImageSize_Huge:
                size = context.getResources().getDimensionPixelSize(R.dimen.feed_item_one_image_play);
                break;
            case Baby56FeedImageSize_Middle:
                size = context.getResources().getDimensionPixelSize(R.dimen.feed_item_two_image_play);
                break;
            case Baby56FeedImageSize_Small:
                size = context.getResources().getDimensionPixelSize(R.dimen.feed_item_multi_image_play);
                break;
        }

        return size;
    }

    /**
     * Same lookup for the avatar diameter, choosing the huge, middle or small dimension resource.
     */
    private int getUploaderImageSize(Baby56FeedImageSize imageSize){
        int size = context.getResources().getDimensionPixelSize(R.dimen.feed_item_media_uploader_head_middle);
        switch (imageSize) {
            case Baby56FeedImageSize_Huge:
                size = context.getResources().getDimensionPixelSize(R.dimen.feed_item_media_uploader_head_huge);
                break;
            case Baby56FeedImageSize_Middle:
                size = context.getResources().getDimensionPixelSize(R.dimen.feed_item_media_uploader_head_middle);
                break;
            case Baby56FeedImageSize_Small:
                size = context.getResources().getDimensionPixelSize(R.dimen.feed_item_media_uploader_head_small);
                break;
        }

        return size;
    }

    /**
     * The play badge is shown only for video items and hidden for pictures.
     */
    public void setMediaImage(String url, boolean isVideo){
        contentImage.setImageUrl(url);
        playImage.setVisibility(isVideo ? VISIBLE : GONE);
    }

    public void setMediaImage(String url, boolean isVideo, int width, int height){
        contentImage.setImageUrl(url, width, height);
        playImage.setVisibility(isVideo ? VISIBLE : GONE);
    }

    /**
     * Gives each view equal width and height so the badge and avatar stay square; setLayoutParams
     * is what makes the new size take effect.
     */
    private void setFeedImageSize(Baby56FeedImageSize imageSize){
        this.imageSize = imageSize;

        if(playImage != null){
            ViewGroup.LayoutParams params = playImage.getLayoutParams();
            params.width  = getPlayImageSize(this.imageSize);
            params.height = getPlayImageSize(this.imageSize);
            playImage.setLayoutParams(params);
        }

        if(uploaderHeaderImageView != null){
            ViewGroup.LayoutParams params = uploaderHeaderImageView.getLayoutParams();
            params.width  = getUploaderImageSize(this.imageSize);
            params.height = getUploaderImageSize(this.imageSize);
            uploaderHeaderImageView.setLayoutParams(params);
        }
    }

    /**
     * Must run before the avatar load and the taps do anything, as it stores the list and index
     * they read; calling it again on a reused view replaces both click listeners.
     */
    public void initFeedImageView(List<Baby56FeedStream.Baby56FeedInfo> mediaList, int index, Baby56FeedImageSize imageSize, boolean startAnim){
        this.mediaList = mediaList;
        curIndex = index;
        setFeedImageSize(imageSize);

        loadUploaderInfo(startAnim);

        contentImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mediaList != null) {
                    ArrayList<FeedFlow> feedFlowArrayList = new ArrayList<FeedFlow>();
                    // position of the current item once deleted items are left out
                    int position = curIndex;
                    // Tracks the position in mediaList for every item, deleted or not, because
                    // both branches increment it.
                    int index = 0;
                    for (Baby56FeedStream.Baby56FeedInfo feedInfo : mediaList) {
                        // Tapping an item that has been deleted only shows a toast and opens
                        // nothing.
                        if(index == curIndex && feedInfo.getStatus() == Baby56FeedStream.Baby56FeedStatus.Baby56FeedStatus_Delete){
                            Baby56ToastUtils.showShortToast(context, R.string.feed_media_delete_tips);
                            return;
                        }
                        //非已删除的资源才在图片浏览中显示
                        if(feedInfo.getStatus() != Baby56FeedStream.Baby56FeedStatus.Baby56FeedStatus_Delete){
                            index++;
                            FeedFlow media = new FeedFlow(feedInfo.getFeedId(),
                                    feedInfo.getUserId(),
                                    feedInfo.getAlbumId(),
                                    feedInfo.getFeedType().getValue(),
                                    feedInfo.getFeedTime(),
                                    feedInfo.getStatus().getValue(),
                                    feedInfo.getImgUrl(),
                                    feedInfo.getVideoImageUrl(),
                                    feedInfo.getVideoId(),
                                    feedInfo.getImgWidth()
                            );
                            feedFlowArrayList.add(media);
                        } else {
                            // Each deleted item before the current one moves it one place left in
                            // the filtered list. Example: with items [A, deleted, B, C] and
                            // curIndex 2, position becomes 1, which is B in [A, B, C].
                            if (curIndex > index) {
                                position--;
                            }
                            index++;
                        }
                    }

                    // The click is reported to the statistics helper before the detail screen is
                    // opened.
                    Baby56StatisticUtil.getInstance().reportFeedItemClickType(1);

                    Intent intent = new Intent(context, Baby56MediaDetailActivity.class);
                    // The detail screen receives the filtered list together with the tapped item's
                    // index within that list.
                    intent.putParcelableArrayListExtra("detail_feedflowlist", feedFlowArrayList);
                    intent.putExtra("detail_current_feedflow_index", position);
                    intent.putExtra("is_from_feed", true);
                    intent.putExtra("enter_from_type", "from_feed_flow");
                    // The cast on the next line requires the view to have been created with an
                    // Activity context.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.feed_zoom_in, 0);
                }
            }
        });

        uploaderHeaderImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a good network connection the tap is ignored; otherwise the uploader of
                // the current item is opened.
                if (Baby56NetWorkUtils.isGoodNet(getContext())) {
                    int userId = mediaList.get(curIndex).getUserId();
                    Baby56IntentUtil.goToCommonUserInfoActivity(v.getContext(), userId);
                }
            }
        });
    }

    /**
     * Every attached instance receives the same event, so a single post starts or stops the fade
     * on all registered views at once.
     */
    public void onEventMainThread(Baby56UpdateAnimEvent event){
        if(event.isStart()){
            startAnim();
        }else {
            stopAnim();
        }
    }
}
