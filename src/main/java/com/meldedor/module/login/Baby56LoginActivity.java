/*
 * Runs the login screen: four buttons start WeChat, QQ, Weibo or mobile login through
 * Baby56LoginManager, while a four-page ViewPager above them plays a looping showcase. The page
 * animations run on two Timers whose ticks reach the UI either through mHandler or through
 * runOnUiThread. mHandler also receives WeChat login steps and calls GetWeChatInfo and localLogin.
 * A second onResume while a WeChat login is pending asks for the WeChat openid, and an
 * "action_login_success" broadcast closes the screen. onDestroy cancels the timers, clears the
 * handler's queue and unregisters the receiver registered in initManager.
 */
package com.meldedor.module.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.application.Baby56Application;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56SharePreferenceUtil;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56Utils;
import com.meldedor.common.widget.CircleImageView;
import com.meldedor.module.login.adapter.ScrollListViewAdapter;
import com.meldedor.module.login.adapter.ViewpageAdapter;
import com.meldedor.module.login.utils.Baby56LoginManager;
import com.meldedor.module.login.widget.Baby56ScrollWithDelayViewPager;
import com.meldedor.sdk.Baby56User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面
 */
public class Baby56LoginActivity extends Baby56BaseActivity implements View.OnClickListener {
    /**
     * TAG
     */
    private static final String TAG = "LoginActivity";

    /**
     * 获取微信用户信息
     */
    public static final int MESSAGE_GET_Wechat_USERINFO = 1;
    /**
     * 登录
     */
    public static final int MESSAGE_Login = 2;

    /**
     * listview平滑滚动
     */
    private static final int SMOOTHSCROLLTO = 3;
    /**
     * listview平滑滚动（顶部）
     */
    private static final int SETSELECTION = 4;
    /**
     * viewpager自动滑动
     */
    private static final int VPSCROLL = 5;
    /**
     * viewpager直接滑到第一屏
     */
    private static final int SETVPSELECT = 6;

    /**
     * context
     */
    private Context mContext;

    /**
     * logo
     */
    private ImageView btn_logo;
    /**
     * wechat
     */
    private ImageView btn_wechat;

    /**
     * QQ
     */
    private ImageView btn_qq;

    /**
     * weibo
     */
    private ImageView btn_weibo;

    /**
     * mobile
     */
    private ImageView btn_mobile;

    /**
     * handler
     */
    private Handler mHandler;

    /**
     * 可控制滑动的viewpager
     */
    private Baby56ScrollWithDelayViewPager vp_show;

    /**
     * 点1
     */
    private CircleImageView point1;
    /**
     * 点2
     */
    private CircleImageView point2;
    /**
     * 点3
     */
    private CircleImageView point3;

    /**
     * view选项卡
     */
    private List<View> viewContainer = new ArrayList<View>();

    /**
     * listview
     */
    private ListView lv_scroll;

    /**
     * Drawable ids for the three rows of the first showcase page, handed to ScrollListViewAdapter.
     * Both arrays must keep the same length, since the list row count drives the wrap in
     * autoScroll.
     */
    private int[] timeList;
    private int[] photoList;

    /**
     * test autofill
     */
    private TextView auto_fill;

    /**
     * textview 妈妈
     */
    private TextView tv_mama;

    /**
     * textview 爸爸
     */
    private TextView tv_baba;

    /**
     * imageview 旋转
     */
    private ImageView img_rotate;

    /**
     * 点的线性布局
     */
    private LinearLayout linear_point;
    /**
     * linearlayout qq
     */
    private LinearLayout linear_qq;

    /**
     * relativelayout
     */
    private RelativeLayout rela_circle;

    /**
     * listview滚动的位置
     */
    int scrollPosition = 0;

    /**
     * 隐藏的view
     */
    private View view_hidden;

    /**
     * 登陆管理
     */
    private Baby56LoginManager mLoginManager;

    /**
     * 自动滚动listview
     */
    private Timer autoUpdate;

    /**
     * 自动补齐文字
     */
    private Timer autoAppend;

    /**
     * 登陆广播接收者
     */
    private LoginSuccessReceiver mReceiver;

    /**
     * 登陆广播过滤器
     */
    private IntentFilter mFilter;

    /**
     * logo点击次数，满5次进入服务器设置
     */
    static int clickCount = 0;

    /**
     * 登录方式
     */
    private enum Login_Type {
        Wechat, QQ, Weibo, Mobile
    }

    /**
     * Last login button pressed, set in onClick; onResume reads it and sets it back to null once
     * it has asked for the WeChat openid.
     */
    private Login_Type type;

    /**
     * listview显示位置
     */
    private int lv_index = 0;

    /**
     * 自动填充的文字
     */
    private String[] text = {"|", "", "|", "", "爱", "吃", "棒", "棒", "糖", "~"};

    /**
     * 自动填充文字索引
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_show);
        mContext = this;

        initManager();
        initUI();
        addUIListener();
        // handleEvent must run after initUI, because it starts autoScroll on lv_scroll, and
        // autoScroll's timer posts to the mHandler that handleEvent creates here.
        handleEvent();
    }

    @SuppressLint("HandlerLeak")
    private void handleEvent() {
        // 实例化handler
        this.mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Only SMOOTHSCROLLTO and SETSELECTION messages with an Integer obj overwrite
                // scrollPosition. The list's idle listener later snaps back to whatever value is
                // stored.
                if (msg.obj instanceof Integer
                        && (msg.what == SMOOTHSCROLLTO || msg.what == SETSELECTION))
                    scrollPosition = (Integer) msg.obj;

                // The handler is created on the UI thread in onCreate, so every case below runs
                // there even when the message comes from a Timer thread.
                switch (msg.what) {
                    case MESSAGE_GET_Wechat_USERINFO:
                        // 获得用户信息
                        if (mLoginManager != null)
                            mLoginManager.GetWeChatInfo(mHandler);

                        break;
                    case MESSAGE_Login:
                        WeiXinLogin();
                        break;
                    case SMOOTHSCROLLTO:
                        // Scrolls so the row at scrollPosition sits at the top with no offset,
                        // animated over 500 ms.
                        lv_scroll.smoothScrollToPositionFromTop(scrollPosition,
                                0, 500);
                        break;
                    case SETSELECTION:
                        // Jumps back to row 0 without animation; scrollPosition was already set to
                        // 0 by the message's Integer obj above.
                        lv_scroll.setSelection(0);
                        break;
                    case VPSCROLL:
                        // obj is the page to show next, wrapped over the four pages; for example
                        // obj 4 would give page 0.
                        vp_show.setCurrentItem((Integer) msg.obj % 4, true);
                        break;
                    case SETVPSELECT:
                        // Jumps without animation, so the wrap from the last page to the first is
                        // not seen as a slide back across the middle pages.
                        vp_show.setCurrentItem(0, false);
                        break;
                    default:
                        break;
                }
            }
        };
        // Starts the list animation for the first page here, since onPageSelected is not called
        // for the page shown at start.
        autoScroll(lv_scroll);
    }

    /**
     * 微信登录
     */
    private void WeiXinLogin() {
        // Builds the login request from the WeChat profile saved under "wechat_info". Missing
        // nickname or unionid default to "0" and a missing header picture to an empty string. The
        // request's "openid" field is filled from the stored unionid, and type "1" marks WeChat.
        HashMap<String, String> map = new HashMap<String, String>();

        Baby56SharePreferenceUtil sp = new Baby56SharePreferenceUtil(Baby56LoginActivity.this, "wechat_info");

        String nickname = sp.getStringValue("nickname", "0");
        String unionid = sp.getStringValue("unionid", "0");
        String headerpic = sp.getStringValue("headerpic", "");
        sp.getStringValue("openid", "0");

        map.put("nickname", nickname);
        map.put("openid", unionid);
        map.put("type", "1");
        map.put("authcode", "");
        map.put("headerpic", headerpic);

        Log.d(TAG, "微信登陆传参===" + map);
        mLoginManager.localLogin(map);
    }

    /**
     * 初始化类管理
     */
    private void initManager() {
        // The receiver registered here stays registered until onDestroy, which unregisters it.
        mLoginManager = new Baby56LoginManager(mContext);
        mReceiver = new LoginSuccessReceiver();
        mFilter = new IntentFilter();
        mFilter.addAction("action_login_success");
        registerReceiver(mReceiver, mFilter);
    }

    /**
     * 初始化控件
     */
    private void initUI() {

        btn_logo = (ImageView) findViewById(R.id.logo);
        btn_logo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // clickCount is static, so it counts touch events across every instance of this
                // activity. It goes back to 0 when it reaches 5 and the server settings screen
                // opens. Returning false leaves the event to the logo's own handling.
                clickCount++;
                if (clickCount == 5) {
                    Intent intent = new Intent(mContext, Baby56ServerSettingActivity.class);
                    startActivity(intent);
                    clickCount = 0;
                }
                return false;
            }
        });

        // 获取控件并初始化
        btn_wechat = (ImageView) findViewById(R.id.btn_wechat);
        btn_qq = (ImageView) findViewById(R.id.btn_qq);
        btn_weibo = (ImageView) findViewById(R.id.btn_weibo);
        btn_mobile = (ImageView) findViewById(R.id.btn_mobile);

        vp_show = (Baby56ScrollWithDelayViewPager) findViewById(R.id.vp_login_show);

        point1 = (CircleImageView) findViewById(R.id.cv_login_show_point1);
        point2 = (CircleImageView) findViewById(R.id.cv_login_show_point2);
        point3 = (CircleImageView) findViewById(R.id.cv_login_show_point3);
        linear_point = (LinearLayout) findViewById(R.id.ll_login_show_point);
        linear_qq = (LinearLayout) findViewById(R.id.ll_login_show_other_login);
        rela_circle = (RelativeLayout) findViewById(R.id.rl_login_show_main_circle);

        View view = LayoutInflater.from(this).inflate(R.layout.login_show_scroll, null);
        lv_scroll = (ListView) view.findViewById(R.id.lv_scroll);
        view_hidden = findViewById(R.id.view_hidden);
        // Whenever the list comes to rest, it is set straight onto the row last stored in
        // scrollPosition. A scroll that stops off a row boundary therefore ends on that row.
        lv_scroll.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    lv_scroll.setSelection(scrollPosition);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        // Consumes every touch on the list, so its rows move only under the autoScroll timer.
        lv_scroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 设置listview数据放置图片
        timeList = new int[3];
        timeList[0] = R.drawable.time;
        timeList[1] = R.drawable.time2;
        timeList[2] = R.drawable.time;

        photoList = new int[3];
        photoList[0] = R.drawable.photo;
        photoList[1] = R.drawable.photo2;
        photoList[2] = R.drawable.photo;

        ScrollListViewAdapter adapter = new ScrollListViewAdapter(this, timeList, photoList);
        lv_scroll.setAdapter(adapter);
        // Sets the list height to that of a single row, so one row shows at a time and each scroll
        // step brings in the next row.
        setListViewHeightBasedOnChildren(lv_scroll);

        // 第二屏
        View autoFill_view = LayoutInflater.from(this).inflate(R.layout.login_show_autofill_layout, null);
        // 第二屏文字
        auto_fill = (TextView) autoFill_view.findViewById(R.id.tv_login_show_autofill);
        tv_mama = (TextView) autoFill_view.findViewById(R.id.tv_autofill_mama);
        tv_baba = (TextView) autoFill_view.findViewById(R.id.tv_autofill_baba);

        tv_mama.setText(Html.fromHtml("<font color=\"#E48A6F\">妈妈</font>:"));
        tv_baba.setText(Html.fromHtml("<font color=\"#E48A6F\">爸爸</font>:"));

        // 第三屏
        View rotate_view = LayoutInflater.from(this).inflate(R.layout.login_show_rotate, null);
        // 第三屏图片(照片)
        img_rotate = (ImageView) rotate_view.findViewById(R.id.img_login_show_rotate_photo);

        // 第四屏
        View static_view = LayoutInflater.from(this).inflate(R.layout.login_show_static_view, null);

        // Page order matters: index 0 is the scrolling list, 1 the typed text, 2 the rotating
        // photo and 3 the static page. onPageSelected and changePoint pick their behaviour by
        // these indexes.
        viewContainer.add(view);
        viewContainer.add(autoFill_view);
        viewContainer.add(rotate_view);
        viewContainer.add(static_view);

        ViewpageAdapter setViewPagerAdapter = new ViewpageAdapter(viewContainer);

        vp_show.setAdapter(setViewPagerAdapter);

        // Each page restarts its own animation when selected: page 0 resets and restarts the list
        // timer, page 1 restarts the typing timer and page 2 restarts the rotation. Page 3 starts
        // nothing.
        vp_show.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Updates the three dots and the hidden view before the page's animation restarts.
                changePoint(arg0);
                if (arg0 == 0) {
                    lv_scroll.setSelection(0);
                    autoScroll(lv_scroll);
                } else if (arg0 == 1) {
                    autoAppend();
                } else if (arg0 == 2) {
                    photoRotate();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // onPageScrolled gives the leftmost visible page, so obj is the page after it; on
                // page 1, for example, obj is 2.
                Message message = new Message();
                message.what = VPSCROLL;
                message.obj = arg0 + 1;

                // On the last page a return to page 0 is queued 500 ms later, using SETVPSELECT's
                // value. No next-page message is queued for it.
                if (arg0 == 3) {
                    if (mHandler != null)
                        mHandler.sendEmptyMessageDelayed(6, 500);
                } else if (mHandler != null) {
                    // Removing the pending advance before queuing a new one makes each scroll
                    // callback restart the 4400 ms countdown. The pager therefore moves on only
                    // after 4.4 s with no scrolling.
                    mHandler.removeMessages(VPSCROLL);
                    mHandler.sendMessageDelayed(message, 4400);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // When a bottom navigation bar is found, with a height above zero, the logo, dots, hidden
        // view and login buttons switch to the "_nav" dimension set. Otherwise the layout file's
        // sizes stay.
        if (Baby56Utils.getBottomNavigationBar(mContext).y > 0) {

            RelativeLayout.LayoutParams params_logo = new RelativeLayout.LayoutParams(btn_logo.getLayoutParams());
            params_logo.setMargins(0, Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.login_activity_logo_margin_top_nav),
                    0, Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.login_activity_logo_margin_bottom_nav));
            params_logo.addRule(RelativeLayout.CENTER_HORIZONTAL);

            params_logo.height = Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.login_activity_logo_height_nav);
            params_logo.width = Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.login_activity_logo_width_nav);
            btn_logo.setLayoutParams(params_logo);

            RelativeLayout.LayoutParams params_linear_point = new RelativeLayout.LayoutParams(linear_point.getLayoutParams());
            params_linear_point.setMargins(0, Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.login_activity_point_magin_top_nav),
                    0, 0);
            params_linear_point.addRule(RelativeLayout.BELOW, R.id.vp_login_show);
            linear_point.setLayoutParams(params_linear_point);

            RelativeLayout.LayoutParams params_main_circle = new RelativeLayout.LayoutParams(rela_circle.getLayoutParams());
            params_main_circle.topMargin = Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.login_activity_viewpager_margin_top_nav);

            View view_hidd = this.findViewById(R.id.view_hidden);

            RelativeLayout.LayoutParams params_lv_scroll = new RelativeLayout.LayoutParams(view_hidd.getLayoutParams());
            params_lv_scroll.height = Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.login_activity_hidden_height_nav);
            view_hidd.setLayoutParams(params_lv_scroll);

            // The WeChat button keeps its own LayoutParams, sized from the "_nav" dimensions.
            LinearLayout.LayoutParams params_btn_wechat = new LinearLayout.LayoutParams(btn_wechat.getLayoutParams());
            params_btn_wechat.height = Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.login_activity_wechat_height_nav);
            params_btn_wechat.width = Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.login_activity_wechat_width_nav);
            btn_wechat.setLayoutParams(params_btn_wechat);

            LinearLayout.LayoutParams params_linear_qq = new LinearLayout.LayoutParams(linear_qq.getLayoutParams());
            params_linear_qq.setMargins(0, Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.login_activity_qq_margin_top_nav),
                    0, Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.login_activity_qq_margin_bottom_nav));
            params_linear_qq.gravity = Gravity.CENTER_HORIZONTAL;
            linear_qq.setGravity(Gravity.CENTER_HORIZONTAL);
            linear_qq.setLayoutParams(params_linear_qq);

            // One LayoutParams object is passed to the QQ, mobile and Weibo buttons. All three
            // hold the same instance, so the left and right margins set on it below are held by
            // all of them.
            LinearLayout.LayoutParams params_btn_qq = new LinearLayout.LayoutParams(btn_qq.getLayoutParams());
            params_btn_qq.height = Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.login_activity_qq_height_nav);
            params_btn_qq.width = Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.login_activity_qq_width_nav);
            btn_qq.setLayoutParams(params_btn_qq);
            btn_mobile.setLayoutParams(params_btn_qq);

            params_btn_qq.leftMargin = Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.login_activity_qq_margin_left);
            params_btn_qq.rightMargin = Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.login_activity_qq_margin_left);

            btn_weibo.setLayoutParams(params_btn_qq);
        }
    }

    /**
     * 添加控件监听器
     */
    private void addUIListener() {
        // 点击事件
        btn_wechat.setOnClickListener(this);
        btn_qq.setOnClickListener(this);
        btn_weibo.setOnClickListener(this);
        btn_mobile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button first reports its login type to Baby56StatisticUtil, then starts that login
        // on the manager, then records type. Only the WeChat value is read later, in onResume.
        switch (v.getId()) {
            case R.id.btn_wechat:
                Baby56StatisticUtil.getInstance().reportLoginType(Baby56User.Baby56LoginType.Baby56LoginType_Weixin);
                mLoginManager.LoginWeChat();
                type = Login_Type.Wechat;
                break;
            case R.id.btn_qq:
                Baby56StatisticUtil.getInstance().reportLoginType(Baby56User.Baby56LoginType.Baby56LoginType_QQ);
                mLoginManager.LoginQQ();
                type = Login_Type.QQ;
                break;
            case R.id.btn_weibo:
                Baby56StatisticUtil.getInstance().reportLoginType(Baby56User.Baby56LoginType.Baby56LoginType_Weibo);
                mLoginManager.LoginSina();
                type = Login_Type.Weibo;
                break;
            case R.id.btn_mobile:
                Baby56StatisticUtil.getInstance().reportLoginType(Baby56User.Baby56LoginType.Baby56LoginType_Telphone);
                mLoginManager.LoginMobile();
                type = Login_Type.Mobile;
                break;
        }
    }

    /**
     * 动态滚动
     *
     * @param lv
     */
    private void autoScroll(final ListView lv) {

        // Cancels any running list timer before starting a new one. Selecting page 0 again
        // therefore restarts the cycle from row 0 instead of adding a second timer.
        lv_index = 0;
        if (autoUpdate != null) {
            autoUpdate.cancel();
            autoUpdate = null;
        }

        autoUpdate = new Timer();
        // Runs on the Timer's own thread from time 0, every 2200 ms, and reaches the list only
        // through mHandler. It sends nothing once onDestroy has set mHandler to null.
        autoUpdate.schedule(new TimerTask() {
            public void run() {
                // Keeps lv_index inside the list's row count; with three rows, an index of 3 or
                // more goes back to 0.
                if (lv_index >= lv.getCount())
                    lv_index = 0;

                if (lv_index >= 0) {
                    Message msg = new Message();
                    msg.what = SMOOTHSCROLLTO;
                    msg.obj = lv_index;
                    if (mHandler != null)
                        mHandler.sendMessage(msg);
                }

                // 滚到底部，没内容，直接跳到第一屏
                if (lv_index == 2) {
                    lv_index = 0;
                    Message message = new Message();
                    message.what = SETSELECTION;
                    message.obj = lv_index;
                    if (mHandler != null)
                        mHandler.sendMessageDelayed(message, 500);
                }

                lv_index++;
            }

        }, 0, 2200);
    }

    /**
     * 补齐文字
     */
    private void autoAppend() {

        // Clears the text and restarts at entry 0 each time page 1 is selected, and cancels any
        // previous typing timer first.
        auto_fill.setText("");
        index = 0;

        if (autoAppend != null) {
            autoAppend.cancel();
            autoAppend = null;
        }
        autoAppend = new Timer();
        // Fires immediately and then every 300 ms. Each tick is moved onto the UI thread because
        // it changes a TextView.
        autoAppend.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Entries 0–3 each replace the whole text, drawn in colour, while entries
                        // 4–9 are appended one per tick. From index 10 on, a tick only counts up;
                        // the timer keeps firing until the page is selected again or the activity
                        // is destroyed.
                        if (index < 4) {
                            auto_fill.setText(Html.fromHtml("<font color = \"#00A0C8\">" + text[index] + "</font> "));
                        } else if (index >= 4 && index < 10) {
                            auto_fill.append(text[index]);
                        }
                        index++;
                    }
                });
            }

        }, 0, 300);
    }

    /**
     * 照片旋转
     */
    private void photoRotate() {

        if (img_rotate != null) {
            // Clearing the old animation lets the rotation start over each time page 2 is
            // selected.
            img_rotate.clearAnimation();
        }

        Animation anim_rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // Keeps the photo at the animation's end position once it finishes, instead of snapping
        // back.
        anim_rotate.setFillAfter(true);
        img_rotate.setAnimation(anim_rotate);
    }

    /**
     * 改变点的背景颜色
     */
    private void changePoint(int arg0) {
        // There are three dots for four pages, so the page index is taken modulo 3. Page 3 gives
        // 0, so it highlights the first dot and shows view_hidden, the same as page 0.
        view_hidden.setVisibility(arg0 % 3 == 0 ? View.VISIBLE : View.INVISIBLE);
        point1.setImageResource(arg0 % 3 == 0 ? R.color.selected_point_color : R.color.unselected_point_color);
        point2.setImageResource(arg0 % 3 == 1 ? R.color.selected_point_color : R.color.unselected_point_color);
        point3.setImageResource(arg0 % 3 == 2 ? R.color.selected_point_color : R.color.unselected_point_color);
    }

    /**
     * 动态设置listview的高度
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        //获取列表中的行
        View listItem = listAdapter.getView(0, null, listView);
        // measure(0, 0) passes an unspecified size on both axes, so the row reports its natural
        // height.
        listItem.measure(0, 0);
        int totalHeight = listItem.getMeasuredHeight();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * 第三方登录的onActivityResult回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "微博sso回调==" + "requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
        // Every result is passed on to the login manager, which handles the third-party login
        // callbacks.
        mLoginManager.onAcivityResult(requestCode, resultCode, data);
    }

    /**
     * onResume次数
     */
    private int resumeStatus = 0;

    /**
     * 微信登录回调
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume=");
        resumeStatus++;
        // The first onResume comes from creation. A later one, while type is Wechat, is taken as
        // the return from the WeChat client; it asks for the openid once and then clears type.
        if (resumeStatus > 1 && type == Login_Type.Wechat) {// onResume第二次回调才处理，登录的时候第一次会刷新
            mLoginManager.GetWechatOpenId(mHandler);
            type = null;
        }
        super.onResume();
    }

    /**
     * 登陆广播接收者
     *
     * @ClassName: LoginSuccessReceiver
     */
    class LoginSuccessReceiver extends BroadcastReceiver {

        public LoginSuccessReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only this action, so any broadcast delivered here closes the login
            // screen.
            if (intent.getAction().equals("action_login_success")) {
                Baby56LoginActivity.this.finish();
                Log.d(TAG, "==登录成功广播==");
            }
        }
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initManager; this must run once per created activity.
        unregisterReceiver(mReceiver);
        mReceiver = null;
        if (mLoginManager != null)
            mLoginManager.reset();
        mLoginManager = null;
        if (btn_wechat != null)
            btn_wechat.setOnClickListener(null);
        if (btn_qq != null)
            btn_qq.setOnClickListener(null);
        if (btn_weibo != null)
            btn_weibo.setOnClickListener(null);
        if (btn_mobile != null)
            btn_mobile.setOnClickListener(null);
        if (mHandler != null) {
            // A null token removes every pending message. That covers queued list scrolls, page
            // advances and the SETVPSELECT jump, so none runs after the views are gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Both timers run on their own threads, and the typing one does not pass through mHandler.
        // They must be cancelled here or they keep firing after destruction.
        if (autoUpdate != null) {
            autoUpdate.cancel();
            autoUpdate = null;
        }
        if (autoAppend != null) {
            autoAppend.cancel();
            autoAppend = null;
        }
    }
}
