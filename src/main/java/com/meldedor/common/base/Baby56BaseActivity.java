/*
 * Base activity that the app's screens extend to share setup and teardown. onCreate makes the
 * status bar translucent and tinted, optionally registers with the default EventBus, pushes the
 * activity onto the singleton activity manager and applies the MIUI dark status bar. onDestroy
 * reverses the manager and EventBus steps. Subclasses switch these features through overridable
 * boolean hooks, and react to title bar taps through empty callback methods that initTitleBar
 * wires up. onResume and onPause report to the resume recorder, with setStartType first telling it
 * whether this launch came from a push message, and a single loading dialog is dismissed whenever
 * the activity pauses.
 */
package com.meldedor.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meldedor.R;
import com.meldedor.activity.Baby56ActivityManager;
import com.meldedor.common.utils.Baby56PlatformUtils;
import com.meldedor.common.utils.Baby56ResumeRecorder;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.widget.Baby56CommonTitleBar;
import com.meldedor.common.widget.Baby56LoadingDialog;
import com.meldedor.module.createbaby.Baby56CreatBabyFriendActivity;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.common.Baby56Result;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class Baby56BaseActivity extends FragmentActivity {
    private static final String TAG = Baby56BaseActivity.class.getSimpleName();
    /**
     * Set to this in onCreate and read inside the album list callback, so checkWhetherHasAlbum
     * must only run after onCreate.
     */
    private Context mContext;

    /**
     * At most one loading dialog is tracked at a time; null when none is showing.
     */
    private Dialog mLoadingDialog;

    /**
     * Dismisses any current dialog first, so repeated calls never leave an earlier dialog on
     * screen without a reference to it. Cancelling the dialog, for example with the back key,
     * closes the whole activity rather than just the dialog.
     */
    protected void showLoading() {
        hideLoading();
        mLoadingDialog = new Baby56LoadingDialog(this);
        mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finishWidthAnim();
            }
        });
        mLoadingDialog.show();
    }

    protected void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the reference makes a second call a no-op.
            mLoadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // FLAG_TRANSLUCENT_STATUS only exists from KitKat on, so older versions keep the normal
        // status bar even when the subclass asks for transparency.
        if(isTransparentStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if(isChangeStatusBarBG()){
                // tint the translucent status bar background
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                // enable status bar tint
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.color_status_bar);
            }
        }

        // Subclasses opt in by overriding isEventBusAvailable; sticky registration also delivers
        // the most recent sticky event of each subscribed type right away.
        if (isEventBusAvailable()) {
            if (isStickyAvailable()) {
                EventBus.getDefault().registerSticky(this);
            } else {
                EventBus.getDefault().register(this);
            }
        }
        // Paired with popActivity in onDestroy.
        getActivityManager().pushActivity(this);
        autoAdjustStatusBarColor();
    }

    public Baby56ActivityManager getActivityManager(){
        return Baby56ActivityManager.getInstance();
    }

    protected boolean isStickyAvailable() {
        return false;
    }

    protected boolean isEventBusAvailable() {
        return false;
    }

    /**
     * Only read in onDestroy when both event bus hooks return true; a non-null value is removed
     * from the sticky store before unregistering, so it is not delivered again to the next sticky
     * subscriber.
     */
    protected Object getStickEventType() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getActivityManager().popActivity(this);
        if (isEventBusAvailable()) {
            if (isStickyAvailable()) {
                Object type = getStickEventType();
                if (type != null) {
                    EventBus.getDefault().removeStickyEvent(type);
                }
            }

            // Unregisters in both the sticky and non-sticky cases, mirroring the register call in
            // onCreate.
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Null until initTitleBar finds the view; the changeTitle methods dereference it, so they need
     * initTitleBar called first on a layout that contains the bar.
     */
    protected Baby56CommonTitleBar	titleBar;

    protected void initTitleBar() {
        initTitleBar("", -1, -1);
    }

    protected void initTitleBar(int resTitle) {
        initTitleBar(getResources().getString(resTitle), -1, -1);
    }

    protected void initTitleBar(int resTitle, int resView) {
        initTitleBar(getResources().getString(resTitle), -1, resView);
    }

    /**
     * A res of -1 selects the default R.id.layout_titlebar view, otherwise res is the view id; an
     * empty title leaves the bar's own title, and type is applied only when positive. For example
     * initTitleBar(R.string.x) arrives here as (text, -1, -1): default view, title set, menu type
     * untouched. If no view is found, no click handlers are wired.
     */
    protected void initTitleBar(String title, int type, int res) {
        if (res == -1) {
            titleBar = (Baby56CommonTitleBar) findViewById(R.id.layout_titlebar);
        } else {
            titleBar = (Baby56CommonTitleBar) findViewById(res);
        }
        if (titleBar != null) {
            if (!TextUtils.isEmpty(title)) {
                titleBar.setChildTitle(title);
            }
            if (type > 0) {
                titleBar.setMenuType(type);
            }

            titleBar.setiBarLeftClick(new Baby56CommonTitleBar.IBarLeftClick() {
                @Override
                public void onLeftBtn(View leftView) {
                    onTitleBarLeftClick();
                }
            });
            titleBar.setiBarCenterClick(new Baby56CommonTitleBar.IBarCenterClick() {
                @Override
                public void onCenterBtn(View centerView) {
                    onTitleBarCenterClick();
                }
            });
            titleBar.setiBarRightClick(new Baby56CommonTitleBar.IBarRightClick() {
                @Override
                public void onRightBtn(View rightView) {
                    onTitleBarRightClick();
                }
            });
        }
    }

    /**
     * Passes -1 for the text drawable argument.
     */
    protected void changeTitle(int resText, int rresource, int lresource) {
        titleBar.refresh(resText, -1, rresource, lresource);
    }

    protected void changeTitle(int resText, int resTextDrawable, int rresource, int lresource) {
        titleBar.refresh(resText, resTextDrawable, rresource, lresource);
    }

    /**
     * Passes -1 for the background argument.
     */
    protected void changeTitle(String text, int resTextDrawable, int rresource, int lresource) {
        titleBar.refresh(text, resTextDrawable, rresource, lresource, -1);
    }

    protected void changeTitle(String text, int resTextDrawable, int rresource, int lresource, int bg) {
        titleBar.refresh(text, resTextDrawable, rresource, lresource, bg);
    }

    /**
     * Default back behaviour; subclasses override it to intercept the left button.
     */
    protected void onTitleBarLeftClick() {
        finishWidthAnim();
    }

    protected void onTitleBarCenterClick() {

    }

    protected void onTitleBarRightClick() {

    }

    /**
     * overridePendingTransition must follow finish(); here no enter animation is used and
     * R.anim.activity_right_out is used for the closing activity.
     */
    protected void finishWidthAnim() {
        finish();
        overridePendingTransition(0, R.anim.activity_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the recorder's onResume, so the startup type is already set when the resume
        // is recorded.
        setStartType();
        Baby56ResumeRecorder.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Baby56ResumeRecorder.getInstance().onPause(this);
        // Dismisses a showing loading dialog whenever the activity leaves the foreground.
        hideLoading();
    }

    public boolean isTransparentStatusBar() {
        return true;
    }

    protected boolean isChangeStatusBarBG(){
        return true;
    }

    /**
     * Reports startup type 3 with the intent's push_type (default 0) when start_from is "push",
     * otherwise reports 0 and 0.
     */
    public void setStartType() {
        Intent intent = getIntent();
        int startupType = 0;
        int pushType = 0;
        String from = intent.getStringExtra("start_from");
        if ("push".equals(from)) {
            // started from a push message
            startupType = 3;
            pushType = intent.getIntExtra("push_type", 0);
        }

        Baby56ResumeRecorder.getInstance().setStartupType(startupType, pushType);

        // getIntent keeps returning the same intent on later resumes, so overwriting the marker
        // makes only the first resume after a push launch report type 3.
        intent.putExtra("start_from", "none");
    }

    /**
     * Only MIUI devices get dark status bar content, and only when the bar is transparent.
     */
    protected void autoAdjustStatusBarColor() {
        if (isTransparentStatusBar()) {
            if (Baby56PlatformUtils.isMIUI()) {
                setStatusBarDarkMode(true, this);
            }
        }
    }

    /**
     * Uses reflection because the MIUI layout params class and setExtraFlags are not part of the
     * standard SDK. setExtraFlags takes a value and a mask: with darkmode true the dark flag is
     * set, with false the same mask clears it. Any failure, such as the class being absent on
     * other systems, is logged and ignored.
     */
    protected void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The flag is a static field, so the object passed to getInt is not used.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            Baby56Trace.log(2, "statusbar", "setStatusBarDarkMode failed" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Fetches the album list asynchronously. On success with an empty, non-null list it opens the
     * create-baby screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this one; a null list on
     * success does nothing, and a failure shows the result description as a toast.
     */
    protected void checkWhetherHasAlbum() {

        Baby56Family.getInstance().getAlbumList(new Baby56Family.Baby56FamilyListener() {
            @Override
            public void onGetAlbumList(List<Baby56Family.Baby56AlbumInfo> albumList, Baby56Result result) {
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    if (albumList != null && albumList.size() == 0) {
                        Intent intent = new Intent(mContext, Baby56CreatBabyFriendActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Baby56ToastUtils.showShortToast(mContext, result.getDesc());
                }
            }
        });

    }
}
