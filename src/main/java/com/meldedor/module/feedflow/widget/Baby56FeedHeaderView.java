/*
 * Draws the feed's top header: the baby's avatar and name, a label with age plus height and
 * weight, a camera button and a sign-in button. loadAlbumInfo sets the current album and refreshes
 * name, label, avatar and sign button. loadAlbumList feeds the baby-switcher popup, whose
 * selection is posted as a Baby56UpdateAlbumInfoEvent rather than applied here. Camera and label
 * taps first fetch the user's feed-edit permission and act only if it is granted. The view
 * registers with EventBus only while attached to a window, and a Baby56SignUpdateEvent re-queries
 * the sign button state.
 */
package com.meldedor.module.feedflow.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.event.Baby56SignUpdateEvent;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56TimeUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.widget.Baby56CenterPopupHelper;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.module.feedflow.event.Baby56CameraClickEvent;
import com.meldedor.module.feedflow.event.Baby56UpdateAlbumInfoEvent;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

public class Baby56FeedHeaderView extends FrameLayout {

    private LinearLayout headerContainer;
    private ImageView headerBackground;
    private Baby56CircleDraweeView headerImageView;
    private TextView headerNameView;
    private TextView headerLabelView;
    private ImageButton headerCameraButton;
    private ImageButton headerSignButton;
    private Baby56CenterPopupHelper centerPopHelper;
    private Context context;
    /**
     * Read once at construction; the sign button is offered only when the current album's owner
     * equals this id.
     */
    private int userId;
    private List<Baby56Family.Baby56AlbumInfo> currentAlbumList;
    private Baby56Family.Baby56AlbumInfo currentAlbumInfo;
    private boolean hasPermission;
    /**
     * Format strings for the label, each given one float (the current height or weight).
     */
    private String heightFormat;
    private String weightFormat;
    /**
     * Latest health values read in updateWH; a value of 0 counts as not recorded and adds a prompt
     * to the label instead.
     */
    private float height;
    private float weight;

    public Baby56FeedHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        userId = Baby56User.getInstance().getUserId();
        heightFormat = context.getResources().getString(R.string.baby_header_current_height);
        weightFormat = context.getResources().getString(R.string.baby_header_current_weight);
        // Runs before any album is loaded, so currentAlbumInfo and currentAlbumList are still null
        // inside initUI.
        initUI();
    }

    /**
     * Same precondition as updateWH: currentAlbumInfo must already be set.
     */
    public void updateFeedHeader() {
        updateWH();
    }

    /**
     * Hides the button unless the current album belongs to this user; otherwise asks the server
     * for the sign state and, in the callback, sets the click handler, image and visibility.
     */
    private void updateSignButton() {
        if (headerSignButton != null) {
            if (currentAlbumInfo != null && currentAlbumInfo.getUserId() == userId) {
                Baby56App.getInstance().getSignState(userId, new Baby56App.Baby56AppListener() {
                    public void onGetSignState(final Baby56App.Baby56Html5Config config, Baby56Result result) {
                        super.onGetSignState(config, result);
                        // The album may have changed while the request was pending.
                        if (currentAlbumInfo == null || currentAlbumInfo.getUserId() != userId) {
                            return;
                        }
                        // A failed result or a null config hides the button.
                        if (result.getState() != Baby56Result.Baby56ResultState.Baby56ResultState_Failed && config != null) {
                            headerSignButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Baby56StatisticUtil.getInstance().reportFeedTopClickType(3);
                                    // The URL is built at tap time from the album current at that
                                    // moment, not from the album when the listener was set.
                                    String url = Baby56App.getInstance().getSignUrl(config.getSignUrl(),
                                            currentAlbumInfo.getFamilyId());
                                    Baby56IntentUtil.goToSignWebView(context,
                                            context.getResources().getString(R.string.score_web_title), url);
                                }
                            });

                            if (config.getSignState() == Baby56App.Baby56SignState.Baby56SignState_No) {
                                headerSignButton.setImageResource(R.drawable.btn_sign_girl);
                            } else if (config.getSignState() == Baby56App.Baby56SignState.Baby56SignState_Yes) {
                                headerSignButton.setImageResource(R.drawable.sign_gray);
                            }
                            // In the hidden state the image is left unchanged and only visibility
                            // switches to GONE.
                            headerSignButton
                                    .setVisibility(config.getSignState() != Baby56App.Baby56SignState.Baby56SignState_Hiden ? View.VISIBLE
                                            : View.GONE);
                        } else {
                            Baby56Trace.log(2, "signstate", "获取签到状态失败" + result.getDesc());
                            headerSignButton.setVisibility(View.GONE);
                        }
                    }
                });

            } else {
                headerSignButton.setVisibility(View.GONE);
            }
        }
    }

    public Baby56FeedHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Baby56FeedHeaderView(Context context) {
        this(context, null, 0);
    }

    private void initUI() {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_header, this);
        headerContainer = (LinearLayout) findViewById(R.id.layout_header);
        headerBackground = (ImageView) findViewById(R.id.header_bk_image);
        headerImageView = (Baby56CircleDraweeView) findViewById(R.id.header_image_view);
        headerImageView.setBorderWidth((int) context.getResources().getDimension(R.dimen.feed_header_border));
        // White with alpha 20 of 255, so the avatar border is only faintly visible.
        headerImageView.setBorderColor(Color.argb(20, 255, 255, 255));
        headerNameView = (TextView) findViewById(R.id.header_baby56_name);
        headerLabelView = (TextView) findViewById(R.id.header_baby56_label);

        headerSignButton = (ImageButton) findViewById(R.id.signButton);

        headerImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Baby56IntentUtil.goToEditBaby(context, currentAlbumInfo);
            }
        });

        headerCameraButton = (ImageButton) findViewById(R.id.cameraButton);

        // Built with a null album list because no list is loaded yet; loadAlbumList later calls
        // reload with the real list.
        centerPopHelper = new Baby56CenterPopupHelper(context, headerContainer, headerNameView, currentAlbumList);
        centerPopHelper.reload(currentAlbumList);
        centerPopHelper.setOnListItemClickListener(new Baby56CenterPopupHelper.OnListItemViewListener() {

            public void onItemClick(Baby56Family.Baby56AlbumInfo info) {
                // The header is not updated here; it changes only when loadAlbumInfo is called
                // with the new album.
                EventBus.getDefault().post(new Baby56UpdateAlbumInfoEvent(info));
            }
        });

        headerNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switcher opens only with more than one album; a second tap while it is open
                // closes it.
                if (currentAlbumList != null && currentAlbumList.size() > 1) {
                    if (centerPopHelper != null && centerPopHelper.isShow()) {
                        centerPopHelper.close();
                    } else {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        centerPopHelper.show(context.getResources().getDimensionPixelSize(R.dimen.babylist_popup_x),
                                context.getResources().getDimensionPixelSize(R.dimen.babylist_popup_y));
                    }
                }
            }
        });

        headerLabelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a toast when no album is loaded; otherwise fetches permission and opens
                // the publish-info screen if allowed.
                if (currentAlbumInfo == null) {
                    Baby56ToastUtils.showShortToast(context, "相册信息为空");
                } else {
                    if (currentAlbumInfo != null) {
                        Baby56Family.getInstance().getUserPermission(currentAlbumInfo.getFamilyId(),
                                currentAlbumInfo.getAlbumId(), new Baby56Family.Baby56FamilyListener() {
                                    @Override
                                    public void onGetUserPermission(boolean hasEditBabyPermission,
                                            boolean hasEditFeedPermission, Baby56Result result) {
                                        super.onGetUserPermission(hasEditBabyPermission, hasEditFeedPermission, result);
                                        if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                                            // Stores only the feed-edit permission, not the
                                            // baby-edit one; the camera button does the same.
                                            setHasPermission(hasEditFeedPermission);
                                            if (isHasPermission()) {
                                                Baby56StatisticUtil.getInstance().reportFeedTopClickType(2);
                                                Baby56IntentUtil.goToPublishInfo(context, currentAlbumInfo);
                                            } else {
                                                Baby56ToastUtils.showShortToast(context, R.string.baby_wh_no_edit_permission);
                                            }
                                        } else {
                                            Baby56Trace.e("feedheader", "获取权限失败: " + result.getDesc());
                                            // On failure the server's description is shown to the
                                            // user as is.
                                            Baby56ToastUtils.showShortToast(context, result.getDesc());
                                        }
                                    }

                                });
                    }
                }
            }
        });

        headerCameraButton.setOnClickListener(new OnClickListener() {
            // Held per listener instance, so taps are ignored while a permission request is
            // pending; both result branches reset it so the next tap works.
            private boolean clickHandling = false;

            @Override
            public void onClick(View v) {
                if (!clickHandling) {
                    if (currentAlbumInfo == null) {
                        Baby56ToastUtils.showShortToast(context, "相册信息为空");
                        clickHandling = false;
                    } else {
                        if (currentAlbumInfo != null) {
                            clickHandling = true;
                            Baby56Family.getInstance().getUserPermission(currentAlbumInfo.getFamilyId(),
                                    currentAlbumInfo.getAlbumId(), new Baby56Family.Baby56FamilyListener() {
                                        @Override
                                        public void onGetUserPermission(boolean hasEditBabyPermission,
                                                boolean hasEditFeedPermission, Baby56Result result) {
                                            super.onGetUserPermission(hasEditBabyPermission, hasEditFeedPermission,
                                                    result);
                                            if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                                                setHasPermission(hasEditFeedPermission);
                                                if (isHasPermission()) {
                                                    Baby56StatisticUtil.getInstance().reportFeedTopClickType(1);
                                                    // The camera flow is started by whoever receives
                                                    // this event; the header only posts it.
                                                    EventBus.getDefault().post(new Baby56CameraClickEvent());
                                                } else {
                                                    Baby56ToastUtils.showShortToast(context,
                                                            R.string.baby_media_no_edit_permission);
                                                }
                                                clickHandling = false;
                                            } else {
                                                Baby56Trace.e("feedheader", "获取权限失败: " + result.getDesc());
                                                Baby56ToastUtils.showShortToast(context, result.getDesc());
                                                clickHandling = false;
                                            }
                                        }
                                    });
                        }
                    }
                }

            }
        });
        // At construction no album is set yet, so this call hides the sign button.
        updateSignButton();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guards against registering twice, which EventBus rejects with an exception.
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
     * Height of the background image; 0 until the view has been laid out.
     */
    public int getHeaderHeight() {
        return headerBackground.getHeight();
    }

    /**
     * The onEventMainThread name makes EventBus deliver this on the main thread, so the button can
     * be changed directly.
     */
    public void onEventMainThread(Baby56SignUpdateEvent event) {
        updateSignButton();
    }

    /**
     * Requires currentAlbumInfo to be non-null. Height and weight are read synchronously. The
     * label is rebuilt asynchronously when a birthday is set, and cleared otherwise.
     */
    public void updateWH() {
        // Read synchronously; height and weight are stored in fields so the later time callback
        // can use them.
        Baby56FeedStream.Baby56WHInfo currentBabyWhinfo = Baby56FeedStream.getInstance().getLatestHealth(
                currentAlbumInfo.getAlbumId());
        height = currentBabyWhinfo.getHeight();
        weight = currentBabyWhinfo.getWeight();
        if (!TextUtils.isEmpty(currentAlbumInfo.getBirthday())) {
            Baby56App.getInstance().getServerTimer(new Baby56App.Baby56AppListener() {
                public void onGetServerTime(String serverTime, Baby56Result result) {
                    super.onGetServerTime(serverTime, result);
                    // Falls back to the device clock when the server call fails or returns an
                    // empty time, or when the description from server time is empty.
                    String tips = "";
                    if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success
                            && !TextUtils.isEmpty(serverTime)) {
                        tips = Baby56FeedStream.getInstance().getBabyDateDesc(currentAlbumInfo.getBirthday(),
                                serverTime);
                    }
                    if (TextUtils.isEmpty(tips)) {
                        String clientTime = Baby56TimeUtil.parseDateToDate(new Date());
                        tips = Baby56FeedStream.getInstance().getBabyDateDesc(currentAlbumInfo.getBirthday(), clientTime);
                    }
                    // E.g. height 75 and weight 0 give "<age> / <height text> / <add-weight tip>";
                    // both 0 give "<age> / <add height-and-weight tip>".
                    if (height > 0) {
                        tips += " / " + String.format(heightFormat, height);
                    }
                    if (weight > 0) {
                        tips += " / " + String.format(weightFormat, weight);
                    }
                    if (height == 0 && weight == 0) {
                        tips += " / " + context.getResources().getString(R.string.feed_add_wh_tips);
                    } else {
                        if (height == 0) {
                            tips += " / " + context.getResources().getString(R.string.feed_add_height_tips);
                        }
                        if (weight == 0) {
                            tips += " / " + context.getResources().getString(R.string.feed_add_weight_tips);
                        }
                    }

                    headerLabelView.setText(tips);
                }
            });
        } else {
            // Without a birthday the label is cleared, with no height or weight text at all.
            headerLabelView.setText("");
        }

    }

    /**
     * A null album is ignored; otherwise name, label, avatar and sign button are refreshed in that
     * order.
     */
    private void updateHeaderView(Baby56Family.Baby56AlbumInfo albumInfo) {
        if (albumInfo != null) {
            if (headerNameView != null) {
                headerNameView.setText(albumInfo.getBabyName());
            }
            updateWH();
            headerImageView.setImageUrl(albumInfo.getPicUrl());
            updateSignButton();

        }
    }

    /**
     * Must be called before updateFeedHeader or updateWH. A null info is stored but refreshes
     * nothing.
     */
    public void loadAlbumInfo(Baby56Family.Baby56AlbumInfo info) {
        currentAlbumInfo = info;
        updateHeaderView(currentAlbumInfo);
    }

    /**
     * With more than one album the name shows a drop-down arrow that hints at the switcher;
     * otherwise the arrow is removed.
     */
    public void loadAlbumList(List<Baby56Family.Baby56AlbumInfo> list) {
        currentAlbumList = list;
        if (centerPopHelper != null) {
            centerPopHelper.reload(currentAlbumList);
        }
        if (list != null && list.size() > 1) {
            Drawable draw = getResources().getDrawable(R.drawable.btn_feed_top_selector);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // intrinsic size first or it would not show.
            draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
            headerNameView.setCompoundDrawables(null, null, draw, null);
        } else {
            headerNameView.setCompoundDrawables(null, null, null, null);
        }

    }

    /**
     * Returns true only if the switcher was open and has now been closed, so a caller can tell
     * whether a popup was dismissed.
     */
    public boolean cleanPopups() {
        boolean bResult = false;
        if (isPopupVisible()) {
            centerPopHelper.close();
            bResult = true;
        }

        return bResult;
    }

    public boolean isPopupVisible() {
        return centerPopHelper != null && centerPopHelper.isShow();
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    /**
     * Replaced by the stored health value the next time updateWH runs.
     */
    public void setHeight(float height) {
        this.height = height;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
