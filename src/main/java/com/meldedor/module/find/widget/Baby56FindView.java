/*
 * Builds the Find screen: a looping banner pager with page dots above a three-column grid of entry
 * tiles, both filled by two asynchronous requests that loadFoundData starts. A banner result sets
 * bannerCount and the adapter. The pager's scroll listener and the handler then drive autoplay:
 * they post a page switch every 3000 ms and jump from the trailing copy back to page 1. Autoplay
 * starts in onAttachedToWindow, and all pending messages are dropped in onDetachedFromWindow. A
 * tap checks the network and opens a web view activity, except for entry URLs that are a prefix of
 * the print home URL, which open the print activity.
 */
package com.meldedor.module.find.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldedor.R;
import com.meldedor.activity.Baby56PhotoPrintActivity;
import com.meldedor.application.Baby56Application;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.DisplayUtil;
import com.meldedor.common.utils.ActionTracker;
import com.meldedor.common.utils.ImageUrlUtils;
import com.meldedor.common.utils.ToastUtils;
import com.meldedor.common.widget.Baby56DraweeView;
import com.meldedor.module.find.Baby56FindWebViewActivity;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56Found;
import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;
import java.util.List;

public class Baby56FindView extends RelativeLayout {

    /**
     * Handler message codes: a switch carries its target page in obj, and a reset jumps back to
     * page 1.
     */
    private static final int MSG_SWITCH_PAGE = 1;
    private static final int MSG_RESET_PAGE = 2;
    /**
     * An entry URL shorter than this many characters never goes to the print activity, even when
     * the print home URL starts with it.
     */
    private static final int MIN_PRINT_URL_LENGTH = 18;

    private Context context;

    private View rootView;

    private LinearLayout findLayout;
    private FrameLayout bannerContainer;
    private LinearLayout dotContainer;
    private Baby56FindCircleViewPager bannerPager;
    private GridLayout gridContent;
    private View hiddenView;

    /**
     * Holds one dot per real banner and is rebuilt by showBanners; dot i stands for banner i.
     */
    private List<ImageView> dotViews = new ArrayList<ImageView>();
    /**
     * The number of real banners from the last successful request; the pager's trailing copy of
     * the first banner sits at page bannerCount + 1.
     */
    private int bannerCount = 0;

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A switch animates to the page in obj. Any other code is a reset that jumps to page 1
            // without animation, so the move from the trailing copy to the same banner's real page
            // is not seen.
            if (msg.what == MSG_SWITCH_PAGE) {
                int currentItem = (Integer) msg.obj;
                bannerPager.setCurrentItem(currentItem, true);
            } else {
                bannerPager.setCurrentItem(1, false);
            }
        }

    };

    public Baby56FindView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        onViewReady();
    }

    public Baby56FindView(Context context) {
        this(context, null);
    }

    public Baby56FindView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.fragment_find, this);
        findLayout = (LinearLayout) rootView.findViewById(R.id.rl_find_layout);
        bannerContainer = (FrameLayout) rootView
                .findViewById(R.id.fl_find_banner);
        dotContainer = (LinearLayout) rootView.findViewById(R.id.ll_find_scroll);
        bannerPager = (Baby56FindCircleViewPager) rootView
                .findViewById(R.id.vp_find_top);
        gridContent = (GridLayout) rootView.findViewById(R.id.gl_find_content);
        hiddenView = rootView.findViewById(R.id.view_find_hidder);

        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // This runs over and over during every scroll, so each call reschedules autoplay
                // toward the next page 3000 ms later; for example, while on page 2 the next target
                // is page 3.
                Message message = new Message();
                message.what = MSG_SWITCH_PAGE;
                message.obj = position + 1;
                // Page bannerCount + 1 is the trailing copy of the first banner; after 100 ms the
                // pager is reset to page 1, the real first banner.
                if (position == bannerCount + 1) {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_RESET_PAGE, 100);
                    }
                } else {
                    if (handler != null) {
                        // What value 1 is MSG_SWITCH_PAGE, so this keeps at most one switch
                        // pending.
                        handler.removeMessages(1);
                        handler.sendMessageDelayed(message, 3000);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /**
     * 读取find内容
     */
    public void loadFoundData() {
        // With no network, only a toast is shown and neither request is made. Otherwise the banner
        // and entry requests run independently, and each one fills its own section only on
        // success.
        boolean isNetworkOK = Baby56NetWorkUtils.isNetworkAvailable(context);
        if (!isNetworkOK) {
            ToastUtils.showToast(context, R.string.global_connection_error);
        } else {
            Baby56Found.getInstance().getFoundBanner(new Baby56Found.Baby56FoundListener() {
                @Override
                public void onGetFoundBanner(ArrayList<Baby56Found.Baby56FoundBanner> banners, Baby56Result result) {
                    super.onGetFoundBanner(banners, result);
                    if (Baby56Result.Baby56ResultState.Baby56ResultState_Success == result.getState()) {
                        // bannerCount is set before the adapter, so the scroll listener and
                        // onAttachedToWindow see the new count.
                        bannerCount = banners.size();
                        showBanners(banners);
                    } else {
                        ToastUtils.showMessage(context, result.getDesc());
                    }
                }
            });
            Baby56Found.getInstance().getFoundEntry(new Baby56Found.Baby56FoundListener() {
                @Override
                public void onGetFoundEntry(ArrayList<Baby56Found.Baby56FoundEntry> entrys, Baby56Result result) {
                    super.onGetFoundEntry(entrys, result);
                    if (Baby56Result.Baby56ResultState.Baby56ResultState_Success == result.getState()) {
                        showEntries(entrys);
                    } else {
                        ToastUtils.showToast(context, result.getDesc());
                    }
                }
            });
        }
    }

    /**
     * 显示banner广告
     */
    private void showBanners(ArrayList<Baby56Found.Baby56FoundBanner> banners) {
        // An empty or null list hides the whole banner area. One banner hides the dots but keeps
        // their space. More than one builds one dot per banner with the first one pressed; all
        // dots share one LayoutParams with a left margin.
        if (banners == null || banners.size() == 0) {
            bannerContainer.setVisibility(View.GONE);
        } else if (banners.size() == 1) {
            dotContainer.setVisibility(View.INVISIBLE);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.find_top_point_margin_left), 0, 0, 0);
            dotContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            // Clearing both the views and the list keeps dotViews in step with the container when
            // data is loaded again.
            dotContainer.removeAllViews();
            dotViews.clear();
            for (int i = 0; i < banners.size(); i++) {
                ImageView dotView = new ImageView(context);
                dotView.setLayoutParams(params);
                if (i == 0) {
                    dotView.setImageResource(R.drawable.find_banner_press);
                } else {
                    dotView.setImageResource(R.drawable.find_banner_normal);
                }
                dotViews.add(dotView);
                dotContainer.addView(dotView);
            }
        }
        // For more than one banner the adapter adds a copy at each end, so page 1 is the first
        // real banner, and it is selected without animation.
        bannerPager.setAdapter(new FindBannerAdapter(banners));
        if (banners != null && banners.size() > 1) {
            bannerPager.setCurrentItem(1, false);
        }
    }

    /**
     * 显示findEntry内容
     */
    private void showEntries(ArrayList<Baby56Found.Baby56FoundEntry> entries) {
        gridContent.removeAllViews();
        // Each cell is a square one third of the screen width wide. LayoutParams here is
        // RelativeLayout's, which matches the item constructor.
        int side = DisplayUtil.getInstance(context).getScreenWidth() / 3;
        LayoutParams params = new LayoutParams(side, side);

        // realItem counts only open entries, so a cell's column is realItem % 3 and closed entries
        // leave no gaps.
        int realItem = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (!entries.get(i).isOpen()) {
                continue;
            }
            Baby56FindContentItem contentItem = new Baby56FindContentItem(context, params);
            contentItem.setText(entries.get(i).getTitle());
            contentItem.setImage(entries.get(i).getPicUrl());
            final String entryUrl = entries.get(i).getEntryUrl();
            contentItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openEntryUrl(entryUrl);
                }
            });

            // Column 2 ends a row, so its right divider is hidden.
            if (realItem % 3 == 2) {
                contentItem.hideRightDivider();
            }
            gridContent.addView(contentItem);
            realItem++;
        }
        // pad the last grid row with empty cells
        if ((1 == realItem % 3)) {
            Baby56FindContentItem tmpItem = new Baby56FindContentItem(context, params);
            gridContent.addView(tmpItem);
            tmpItem = new Baby56FindContentItem(context, params);
            tmpItem.hideRightDivider();
            gridContent.addView(tmpItem);
        } else if ((2 == realItem % 3)) {
            Baby56FindContentItem tmpItem = new Baby56FindContentItem(context, params);
            tmpItem.hideRightDivider();
            gridContent.addView(tmpItem);
        }
    }

    /**
     * 改变轮播banner下方的dot
     */
    private void updateDots(final int position) {
        // Page p presses dot p - 1; for example, with 3 banners the adapter has 5 pages and page 2
        // presses dot 1. The last page, the copy of the first banner, presses dot 0, and page 0,
        // the copy of the last banner, presses the last dot; in those two cases only the first and
        // last dots change. With no dots the loop does nothing.
        for (int i = 0; i < dotViews.size(); i++) {
            if (position == bannerPager.getAdapter().getCount() - 1) {
                dotViews.get(0).setImageResource(R.drawable.find_banner_press);
                dotViews.get(dotViews.size() - 1).setImageResource(R.drawable.find_banner_normal);
            } else if (position == 0) {
                dotViews.get(dotViews.size() - 1).setImageResource(R.drawable.find_banner_press);
                dotViews.get(0).setImageResource(R.drawable.find_banner_normal);
            } else {
                if (i == position - 1) {
                    dotViews.get(i).setImageResource(R.drawable.find_banner_press);
                } else {
                    dotViews.get(i).setImageResource(R.drawable.find_banner_normal);
                }
            }
        }
    }

    /**
     * 处理entry点击跳转
     */
    private void openEntryUrl(String url) {
        boolean isNetworkOK = Baby56NetWorkUtils.isNetworkAvailable(context);
        if (!isNetworkOK) {
            ToastUtils.showToast(context, R.string.global_connection_error);
        } else {
            // An empty URL becomes an empty web_url; any other URL goes through getEncryptURL
            // before it is passed to the web view.
            String entryUrl = ImageUrlUtils.isEmpty(url) ? "" : Baby56App.getInstance().getEncryptURL(url);
            String printHomeUrl = Baby56App.getInstance().getPrintHomeUrl();
            // The prefix test uses the raw URL, not the encrypted one, and needs at least
            // MIN_PRINT_URL_LENGTH characters. For example, a 20-character URL that the print home
            // URL starts with opens the print activity.
            if (!ImageUrlUtils.isEmpty(url) && url.length() >= MIN_PRINT_URL_LENGTH && printHomeUrl.startsWith(url)) {
                openPrintHome();
            } else {
                Intent intent = new Intent(context, Baby56FindWebViewActivity.class);
                intent.putExtra("web_url", entryUrl);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 处理banner点击跳转
     */
    private void openBannerUrl(String url) {
        boolean isNetworkOK = Baby56NetWorkUtils.isNetworkAvailable(context);
        if (!isNetworkOK) {
            ToastUtils.showToast(context, R.string.global_connection_error);
        } else {
            // Banner targets open unchanged in the web view with the banner flag set. Entry URLs
            // differ: they are encrypted and may go to printing.
            Intent intent = new Intent(context, Baby56FindWebViewActivity.class);
            intent.putExtra("web_url", url);
            intent.putExtra("banner", true);
            context.startActivity(intent);
        }
    }

    private void openPrintHome() {
        String url = Baby56App.getInstance().getPrintHomeUrl();
        // The print activity gets the print home URL itself, with refresh set to 1. The context
        // must be a Baby56BaseActivity here, or the cast below throws.
        Intent intent = new Intent(context, Baby56PhotoPrintActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("refresh", 1);
        ((Baby56BaseActivity)context).startActivity(intent);
        ActionTracker.getInstance().trackAction(5);
    }

    /**
     * An empty hook called at the end of the constructor, after the views are looked up. A
     * subclass override runs before the subclass's own field initializers.
     */
    public void onViewReady(){};

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Autoplay is scheduled only when an adapter exists and there are at least two banners;
        // the first switch moves to the next page after 3000 ms.
        if (bannerPager.getAdapter() != null && bannerCount > 1) {
            Message message = handler.obtainMessage(MSG_SWITCH_PAGE, bannerPager.getCurrentItem() + 1);
            handler.sendMessageDelayed(message, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing every message stops both autoplay and resets, so no page changes run while the
        // view is detached.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public class FindBannerAdapter extends PagerAdapter {
        List<Baby56Found.Baby56FoundBanner> banners;

        public FindBannerAdapter(List<Baby56Found.Baby56FoundBanner> mBannerList) {
            this.banners = mBannerList;
        }

        @Override
        public int getCount() {
            // With n > 1 banners there are n + 2 pages: page 0 repeats the last banner and page n
            // + 1 repeats the first. A single banner gives one page with no copies.
            return banners.size() > 1 ? banners.size() + 2 : banners.size();
        }

        private int toBannerIndex(int position) {
            int size = banners.size();
            // Maps a page to a banner index. For example, with 3 banners page 0 gives (0 - 1 + 3)
            // % 3 = 2, page 1 gives 0 and page 4 gives 0. Adding size keeps page 0 from going
            // negative, and with one banner every page gives 0.
            return (position - 1 + size) % size;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page builds a new image view with a loading placeholder and a click handler
            // bound to that banner's target URL; destroyItem removes the view again.
            Baby56DraweeView bannerView = new Baby56DraweeView(context);
            bannerView.setImageLoadingResId(R.drawable.banner_default);
            bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bannerView.setImageUrl(banners.get(toBannerIndex(position)).getPicUrl());
            final String targetUrl = banners.get(toBannerIndex(position)).getTargetUrl();
            bannerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBannerUrl(targetUrl);
                }
            });
            container.addView(bannerView);
            return bannerView;
        }
   }

}
