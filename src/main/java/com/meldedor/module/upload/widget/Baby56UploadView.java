/*
 * Shows the progress of an album's upload task inside a container layout and lets the user pause,
 * resume, restart or delete that task. Each instance holds one task handle from
 * Baby56UploadController, and a static album-id-to-handle map lets a later instance for the same
 * album pick the handle back up. initView registers with EventBus and the controller, then
 * loadStatus draws the current state. From then on, controller callbacks filtered by handle update
 * the text, progress bar and visibility. Add-task and add-file events queue work and store the
 * handle the controller returns in the map.
 */
package com.meldedor.module.upload.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56CustomDialog;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.widget.Baby56BottomDialog;
import com.meldedor.common.widget.Baby56BottomDialogBuilder;
import com.meldedor.common.widget.Baby56NetTipDialog;
import com.meldedor.common.widget.bitmap.Baby56LocalImageView;
import com.meldedor.module.feedflow.event.Baby56UpdateFeedEvent;
import com.meldedor.module.feedflow.event.Baby56UploadStartEvent;
import com.meldedor.module.upload.Baby56UploadController;
import com.meldedor.module.upload.event.Baby56AddUploadFileTaskEvent;
import com.meldedor.module.upload.event.Baby56AddUploadTaskEvent;
import com.meldedor.module.useralbum.event.Baby56UserAlbumUploadMediaEvent;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传进度View
 */
public class Baby56UploadView implements View.OnClickListener, Baby56UploadController.Baby56UploadingListener {
    private static final String TAG = "Baby56UploadView";

    /**
     * Visual states only, each mapped by changeViewStatus to one setter; loadStatus folds both the
     * controller's PassivePause and Paused states into Paused here.
     */
    public enum Baby56UploadViewStatus {
        Baby56UploadViewStatus_Start,
        Baby56UploadViewStatus_Paused,
        Baby56UploadViewStatus_Fail,
        Baby56UploadViewStatus_Complete
    }


    //相册id -> 上传任务handle
    private static Map<Integer, Long> mHanderIndexList = new HashMap<Integer, Long>();


    private Context context;
    /**
     * Root whose visibility show and hide toggle; it is also a click target, recognised in onClick
     * by comparing ids.
     */
    RelativeLayout container;

    TextView name;
    ImageView button;
    TextView message;
    Baby56UploadProgressBar progress;
    Baby56LocalImageView image;

    //dialog
    private Baby56NetTipDialog netTipDialog;
    /**
     * Built once in initDialogs; onDeleteClick does nothing while it is null.
     */
    private Baby56BottomDialog bottomDialog;


    //animation
    private Animation animation;

    /**
     * Total count from the last progress callback, shown by setPausedView; reset to 0 by
     * setCompleteView.
     */
    private int curTaskCount;
    /**
     * One-based position from the last progress callback, so a reported currentTaskId of 2 stores
     * 3 and a later pause shows 3 of the total; setStartView resets it to 0, so a pause before the
     * next progress callback shows 0.
     */
    private int curTaskId;
    /**
     * Key under which this view stores its handle in the static map; stays 0 until setAlbumInfo
     * gets a non-null album.
     */
    private int albumId = 0;
    /**
     * Set when the delete dialog opens; true only if the task was uploading at that moment, so
     * cancelling the dialog resumes it.
     */
    private boolean resumeOnDeleteCancel;
    /**
     * -1 means no task yet; loadStatus queries the controller only for handles of 0 or more.
     */
    private long uploadTaskHandle = -1;

    /**
     * The container must hold every child id looked up here; a missing one leaves a null field,
     * and image fails at once on setDefaultRes. Both the button and the container route clicks to
     * onClick, and the dialogs are built here so they exist before the first delete tap.
     */
    public Baby56UploadView(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;

        message = (TextView) container.findViewById(R.id.tv_upload_message);
        name = (TextView) container.findViewById(R.id.tv_upload_name);
        image = (Baby56LocalImageView) container.findViewById(R.id.iv_upload_pic);
        image.setDefaultRes(R.color.loading_image_color);
        button = (ImageView) container.findViewById(R.id.iv_upload_btn);
        progress = (Baby56UploadProgressBar) container.findViewById(R.id.pb_upload);
        button.setOnClickListener(this);
        container.setOnClickListener(this);

        initDialogs();
    }

    /**
     * A null album changes nothing, and an album with no map entry keeps the current handle rather
     * than resetting it to -1.
     */
    public void setAlbumInfo(Baby56Family.Baby56AlbumInfo albumInfo) {
        if (null != albumInfo) {
            albumId = albumInfo.getAlbumId();
            if (mHanderIndexList.containsKey(albumId)) {
                uploadTaskHandle = mHanderIndexList.get(albumId);
            }
        }
    }

    /**
     * Redraws from the controller's view of the task; a handle still at -1 is first filled from
     * the map, and with no handle at all the visibility is left as it was.
     */
    public void loadStatus() {
        if (uploadTaskHandle < 0 && mHanderIndexList.containsKey(albumId)) {
            uploadTaskHandle = mHanderIndexList.get(albumId);
        }
        if (uploadTaskHandle >= 0) {
            Baby56UploadController.Baby56UploadControllerStatus status = Baby56UploadController.getInstance().getStatus(uploadTaskHandle);
            if (status == Baby56UploadController.Baby56UploadControllerStatus.Baby56UploadControllerStatus_Uploading) {
                changeViewStatus(Baby56UploadViewStatus.Baby56UploadViewStatus_Start);
                Baby56UploadController.Baby56UploadProgress progress = Baby56UploadController.getInstance().getTaskProgress(uploadTaskHandle);
                if (null != progress) {
                    // Replays the stored progress through the live callback so the text and bar
                    // match later updates; the handle check there passes because this view's own
                    // handle is passed in.
                    onUploadingProgress(uploadTaskHandle, progress.getProgress(), progress.getCurrentNum(), progress.getTotalNum(), new Baby56Result(Baby56Result.Baby56ResultState.Baby56ResultState_Success, ""));
                }
                show();
            } else if (status == Baby56UploadController.Baby56UploadControllerStatus.Baby56UploadControllerStatus_Failed) {
                changeViewStatus(Baby56UploadViewStatus.Baby56UploadViewStatus_Fail);
                show();
            } else if (status == Baby56UploadController.Baby56UploadControllerStatus.Baby56UploadControllerStatus_PassivePause || status == Baby56UploadController.Baby56UploadControllerStatus.Baby56UploadControllerStatus_Paused) {
                changeViewStatus(Baby56UploadViewStatus.Baby56UploadViewStatus_Paused);
                show();
            } else {
                // Any other controller status, including finished or unknown ones, hides without
                // animation.
                hide(true);
            }
        }
    }

    /**
     * netTipDialog is created only when missing, while bottomDialog is rebuilt on every call.
     */
    private void initDialogs() {
        if (null == netTipDialog) {
            netTipDialog = new Baby56NetTipDialog(context);
        }

        bottomDialog = Baby56BottomDialogBuilder.builderDeleteAndCancelDialog(context, new Baby56BottomDialog.Baby56BottomDlgItemClickListener() {
            @Override
            public void onItemClick(View v) {
                switch (v.getId()) {
                    // dlg_btn1 is the only id passed in the array below; the view is hidden with
                    // animation before the task is deleted, and the map entry is dropped later in
                    // onUploadDelete.
                    case R.id.dlg_btn1:
                        Baby56UploadView.this.hide(false);
                        Baby56UploadController.getInstance().deleteTasks(uploadTaskHandle);
                        Baby56StatisticUtil.getInstance().reportUploadCancel();
                        bottomDialog.close();
                        break;
                    default:
                        break;
                }
            }
        }, new int[]{R.id.dlg_btn1}, R.string.publish_cancel);
        bottomDialog.setCustomCancelListener(new Baby56CustomDialog.Baby56DlgCancelListener() {
            @Override
            public void onCancelListener(View v) {
                // Undoes the pause made in onDeleteClick when the delete dialog is dismissed, if the
                // task was uploading before it.
                if (resumeOnDeleteCancel) {
                    Baby56UploadController.getInstance().resume(uploadTaskHandle);
                }
                bottomDialog.close();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Kept apart from the switch so a container click and a button click are each handled by
        // their own branch.
        if (v.getId() == this.container.getId()) {
            onContainerClick();
        }

        switch (v.getId()) {
            case R.id.iv_upload_btn:
                onDeleteClick();
                break;
            default:
                break;
        }
    }

    /**
     * Call before updates are expected: EventBus registration is what routes the two
     * onEventMainThread methods, and loadStatus then syncs the view with any task already running.
     */
    public void initView() {
        EventBus.getDefault().register(this);
        Baby56UploadController.getInstance().addUploadingListener(this);
        loadStatus();
    }

    /**
     * The controller listener is removed only when the controller reports zero tasks for this
     * handle; otherwise it stays attached, and onUploadComplete can still post its events after
     * the view is torn down.
     */
    public void unInitView() {
        EventBus.getDefault().unregister(this);
        if (Baby56UploadController.getInstance().getTaskNum(uploadTaskHandle) == 0) {
            Baby56UploadController.getInstance().removeUploadingListener(this);
        }
    }

    //隐藏动画
    private void hideWithAnim() {
        if (null != animation) {
            animation.cancel();
        }
        animation = AnimationUtils.loadAnimation(context, R.anim.uploadview_dimiss_anim);
        animation.setFillEnabled(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Baby56UploadView.this.container.setVisibility(View.GONE);
                progress.stopAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.container.startAnimation(animation);
    }

    /**
     * The listener is detached before cancelling, so a pending hide animation cannot set the
     * container GONE right after it was made visible.
     */
    public void show() {
        if (null != this.container) {
            if (null != animation) {
                animation.setAnimationListener(null);
                animation.cancel();
                this.container.clearAnimation();
                animation = null;
            }
            if (this.container.getVisibility() != View.VISIBLE) {
                this.container.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isVisible() {
        return null != this.container && this.container.getVisibility() == View.VISIBLE;

    }

    /**
     * Does nothing when the container is already hidden; immediately=false plays the dismiss
     * animation and defers GONE to its end.
     */
    public void hide(boolean immediately) {
        if (null != this.container && this.container.getVisibility() == View.VISIBLE) {
            if (!immediately) {
                hideWithAnim();
            } else {
                this.container.setVisibility(View.GONE);
                progress.stopAnim();
            }
        }
    }

    /**
     * An upload in progress is paused. A paused or failed task needs a network: with none (or an
     * unknown type) a toast is shown, on mobile data the tip dialog asks first, otherwise it goes
     * straight on. A failed task restarts with the bar reset to 0, and a paused one resumes. Any
     * other status, such as PassivePause, resumes with no network check.
     */
    private void onContainerClick() {
        Baby56Trace.i(TAG, "upload click");
        Baby56NetWorkUtils.NetWorkType nwt = Baby56NetWorkUtils.getNetType(context);
        if (Baby56UploadController.getInstance().getStatus(uploadTaskHandle) == Baby56UploadController.Baby56UploadControllerStatus.Baby56UploadControllerStatus_Uploading) {
            Baby56UploadController.getInstance().pause(uploadTaskHandle, false);
        } else if (Baby56UploadController.getInstance().getStatus(uploadTaskHandle) == Baby56UploadController.Baby56UploadControllerStatus.Baby56UploadControllerStatus_Paused ||
                Baby56UploadController.getInstance().getStatus(uploadTaskHandle) == Baby56UploadController.Baby56UploadControllerStatus.Baby56UploadControllerStatus_Failed) {
            if (nwt == null || nwt == Baby56NetWorkUtils.NetWorkType.NONE) {
                Baby56ToastUtils.showShortToast(context, "\u5f53\u524d\u6ca1\u6709\u7f51\u7edc");
                return;
            }
            //如果当前网络环境是非wifi环境
            if (nwt == Baby56NetWorkUtils.NetWorkType.MOBLIE) {
                if (null == netTipDialog) {
                    netTipDialog = new Baby56NetTipDialog(context);
                }
                netTipDialog.showDialog(new Baby56NetTipDialog.InterruptCallback() {
                    @Override
                    public void interruptCallback(boolean interrupt) {
                        Baby56Trace.i("BaseActivity", "interruptCallback  interrupt=" + interrupt);
                        if (!interrupt) {
                            // Status is read again inside the callback because it can change while
                            // the dialog is open.
                            if (Baby56UploadController.getInstance().getStatus(uploadTaskHandle) == Baby56UploadController.Baby56UploadControllerStatus.Baby56UploadControllerStatus_Failed) {
                                progress.setProgress(0);
                                Baby56UploadController.getInstance().restart(uploadTaskHandle);
                            } else {
                                Baby56UploadController.getInstance().resume(uploadTaskHandle);
                            }
                        } else {
                            Baby56UploadController.getInstance().pause(uploadTaskHandle, false);
                        }

                    }
                });
            } else {
                if (Baby56UploadController.getInstance().getStatus(uploadTaskHandle) == Baby56UploadController.Baby56UploadControllerStatus.Baby56UploadControllerStatus_Failed) {
                    progress.setProgress(0);
                    Baby56UploadController.getInstance().restart(uploadTaskHandle);
                } else {
                    Baby56UploadController.getInstance().resume(uploadTaskHandle);
                }
            }
        } else {
            Baby56UploadController.getInstance().resume(uploadTaskHandle);
        }
    }

    /**
     * The isShow guard matters: a second tap would read the now-paused status, set
     * resumeOnDeleteCancel to false, and cancelling would then leave the task paused.
     */
    private void onDeleteClick() {
        if (null != bottomDialog) {
            if (!bottomDialog.isShow()) {
                // Pausing before showing the dialog stops the upload while the user decides; the
                // dialog's cancel listener resumes it if it was uploading.
                resumeOnDeleteCancel = Baby56UploadController.getInstance().getStatus(uploadTaskHandle) == Baby56UploadController.Baby56UploadControllerStatus.Baby56UploadControllerStatus_Uploading;
                Baby56UploadController.getInstance().pause(uploadTaskHandle, false);
                bottomDialog.show();
            }
        }
    }

    /**
     * Only dispatches to the matching setter; the setters change text, drawables and visibility
     * but never the container's own visibility.
     */
    public void changeViewStatus(Baby56UploadViewStatus status) {
        switch (status) {
            case Baby56UploadViewStatus_Start:
                setStartView();
                break;
            case Baby56UploadViewStatus_Paused:
                setPausedView();
                break;
            case Baby56UploadViewStatus_Fail:
                setFailedView();
                break;
            case Baby56UploadViewStatus_Complete:
                setCompleteView();
                break;
            default:
                break;
        }
    }


    /**
     * Loads the thumbnail of the controller's current item for this handle. The name text and
     * progress value are left for the next progress callback to set.
     */
    private void setStartView() {
        curTaskId = 0;

        Baby56UploadController.Baby56UploadMediaInfo Baby56UploadMediaInfo = Baby56UploadController.getInstance().getTaskInfo(uploadTaskHandle, Baby56UploadController.getInstance().getCurrentTaskId(uploadTaskHandle));
        if (null != Baby56UploadMediaInfo) {
            image.setPath(Baby56UploadMediaInfo.getThumbPic());
        }
        message.setText("\u70b9\u51fb\u6682\u505c");
        progress.startAnim();
        progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.pb_upload_progressbar_normal));
        message.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * The name text is chosen by feed type, photo against every other type; if the controller has
     * no info for the current item, the previous name stays. The bar is filled to 100 with the
     * fail drawable.
     */
    private void setFailedView() {
        Baby56UploadController.Baby56UploadMediaInfo mediaInfo = Baby56UploadController.getInstance().getTaskInfo(uploadTaskHandle, Baby56UploadController.getInstance().getCurrentTaskId(uploadTaskHandle));
        if (null != mediaInfo) {
            if (mediaInfo.getFeedType() == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Photo) {
                name.setText("\u7167\u7247\u4e0a\u4f20\u5931\u8d25");
            } else {
                name.setText("\u89c6\u9891\u4e0a\u4f20\u5931\u8d25");

            }
        }
        progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.pb_upload_progressbar_fail));
        progress.stopAnim();
        progress.setProgress(100);
        button.setVisibility(View.VISIBLE);
        message.setText("\u70b9\u51fb\u91cd\u8bd5");
    }

    /**
     * Uses the counters from the last progress callback and keeps the bar's current value, so the
     * paused bar shows how far it got.
     */
    private void setPausedView() {
        name.setText("\u6682\u505c (" + curTaskId + "/" + curTaskCount + ")");
        message.setText("\u70b9\u51fb\u7ee7\u7eed");

        button.setVisibility(View.VISIBLE);
        progress.stopAnim();
        progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.pb_upload_progressbar_pause));
    }

    /**
     * The button is INVISIBLE rather than GONE so it keeps its layout space, while the message
     * collapses.
     */
    private void setCompleteView() {
        curTaskId = 0;
        curTaskCount = 0;
        name.setText("\u5b8c\u6210");
        message.setVisibility(View.GONE);
        button.setVisibility(View.INVISIBLE);
        progress.stopAnim();
        progress.setProgress(100);
    }

    @Override
    public void onUploadingProgress(long handler, int Percent, int currentTaskId, int totalTaskCount, Baby56Result result) {
        if (handler == uploadTaskHandle) {
            curTaskId = currentTaskId + 1;
            curTaskCount = totalTaskCount;
            name.setText("\u6b63\u5728\u4e0a\u4f20 (" + (currentTaskId + 1) + "/" + totalTaskCount + ")");
            message.setText("\u70b9\u51fb\u6682\u505c");
            progress.startAnim();
            progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.pb_upload_progressbar_normal));
            progress.setProgress(Percent);
        }
    }

    @Override
    public void onUploadStart(long handler, int taskId) {
        if (handler == uploadTaskHandle) {
            if (!isVisible()) {
                EventBus.getDefault().post(new Baby56UploadStartEvent());
            }
            show();
            changeViewStatus(Baby56UploadViewStatus.Baby56UploadViewStatus_Start);
        }
    }

    @Override
    public void onUploadPause(long handler, int taskId) {
        if (handler == uploadTaskHandle) {
            changeViewStatus(Baby56UploadViewStatus.Baby56UploadViewStatus_Paused);
        }
    }

    @Override
    public void onUploadFailed(long handler, int taskId) {
        if (handler == uploadTaskHandle) {
            changeViewStatus(Baby56UploadViewStatus.Baby56UploadViewStatus_Fail);
        }
    }

    @Override
    public void onUploadFinish(long handler, int taskId) {
        if (handler != uploadTaskHandle) {
            return;
        }
    }

    @Override
    public void onUploadComplete(long handle) {
        String lastTime = Baby56UploadController.getInstance().getUploadFeedTime(handle);
        int lastAlbumId = Baby56UploadController.getInstance().getLastUploadAlbumId(handle);
        EventBus.getDefault().post(new Baby56UpdateFeedEvent(2, lastTime, true, lastAlbumId));
        EventBus.getDefault().post(new Baby56UserAlbumUploadMediaEvent());
        Baby56StatisticUtil.getInstance().reportUpload();
        if (handle == uploadTaskHandle) {
            // Removes at most one map entry whose value equals this handle; the field itself keeps
            // the old handle.
            mHanderIndexList.values().remove(handle);
            changeViewStatus(Baby56UploadViewStatus.Baby56UploadViewStatus_Complete);
            hide(false);
        }
    }

    @Override
    public void onUploadDelete(long handler) {
        mHanderIndexList.values().remove(handler);
    }

    public long getUploadTaskHandle() {
        return uploadTaskHandle;
    }

    /**
     * Only sets the field; the static map is not updated, so a new instance for this album will
     * not see the handle.
     */
    public void setUploadTaskHandle(long uploadTaskHandle) {
        this.uploadTaskHandle = uploadTaskHandle;
    }

    /**
     * Passes the current handle, possibly -1, and the controller reports any replacement through
     * the callback, which stores it in the field and in the map under this view's albumId.
     */
    public void onEventMainThread(Baby56AddUploadFileTaskEvent event) {
        Baby56UploadController.getInstance().uploadFile(uploadTaskHandle, context, event.getCapuredMediaPath(), event.getMediaType(), new Baby56UploadController.Baby56UploadHandleUpdateListener() {
            @Override
            public void onUploadHandleUpdated(long handle, long newHandle) {
                uploadTaskHandle = newHandle;
                mHanderIndexList.put(albumId, uploadTaskHandle);
            }
        });
    }

    /**
     * The controller returns the handle to use from now on; it is stored under this view's
     * albumId, not the event's album id.
     */
    public void onEventMainThread(Baby56AddUploadTaskEvent event) {
        if (null != event) {
            uploadTaskHandle = Baby56UploadController.getInstance().queueTask(event.getAlbumId(), uploadTaskHandle, event.getMediaList());
            mHanderIndexList.put(albumId, uploadTaskHandle);
        }
    }
}
