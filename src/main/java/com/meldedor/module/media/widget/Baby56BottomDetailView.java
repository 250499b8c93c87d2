/*
 * Bottom bar of a media detail screen that shows praise and comment counts and offers praise,
 * comment, share and print actions for the current feed item. The host calls setCurrentFeedFlow
 * and refreshDataAndViews to load an item. Clicks go through onClick to the praise and comment
 * network manager, whose callbacks registered in initData update local counts, the praise icon and
 * the count label, then tell an OnDataChangeListener whether counts now differ from the loaded
 * lists. Print visibility depends on a server switch fetched once at construction, the content
 * type and the screen orientation.
 */
package com.meldedor.module.media.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Tools;
import com.meldedor.common.widget.Baby56PrintBottomDialog;
import com.meldedor.module.detail.Baby56DetailActivity;
import com.meldedor.module.feedflow.comment.Baby56CommentController;
import com.meldedor.module.feedflow.entity.FeedFlow;
import com.meldedor.module.login.share.Baby56GetEncodeTask;
import com.meldedor.module.media.Baby56MediaDetailActivity;
import com.meldedor.module.media.network.PraiseCommentInterface;
import com.meldedor.module.media.network.PraiseCommentNetworkManager;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56DynamicMessage;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;
import java.util.List;

public class Baby56BottomDetailView extends RelativeLayout implements View.OnClickListener {

	private Context mContext;
	private FeedFlow mCurrentFeedFlow;
	
	private PraiseCommentInterface mPraiseCommentInterface;
	private TextView mPraiseAndCommentNoView;
	private ImageView mPraiseImageView;
	private ImageView mCommentImageview;
	private ImageView mShareImageView;
	private ImageView mPrintImageView;
	private ViewGroup bottomIconGroupLayout;
	private TextView mDurationView;
	private List<Baby56FeedStream.Baby56CommentInfo> mCommentList;
	private List<Baby56FeedStream.Baby56PraiseInfo> mPraiseList;
	/**
	 * True when the current user's praise is on this item; it chooses whether a praise click
	 * removes or adds, and is set from the loaded list or by the praise callbacks.
	 */
	private boolean isHadPraise;
	/**
	 * Local counts start at the list sizes in refreshDataAndViews and then move with successful
	 * praise and comment calls, so they can differ from the lists.
	 */
	private int mPraiseSize;
	private int mCommentSize;
	private Baby56PrintBottomDialog printDialog;
	
	private OnDataChangeListener mListener;
	/**
	 * False until the print switch request succeeds, so the print icon stays hidden before that.
	 */
	private boolean isPrintEnable;
	private Baby56GetEncodeTask shareTask;
	private Baby56CommentController mCommentController;
	private Baby56User.Baby56UserInfo mUserInfo;
	/**
	 * Set while a product list request is pending; print clicks are ignored until its callback
	 * clears it.
	 */
	private boolean isGettingPrintProductList = false;

	/**
	 * Both shorter constructors end here, so initData always runs before initViews, and initData's
	 * callbacks touch views that initViews creates.
	 */
	public Baby56BottomDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initData();
		initViews();
	}

	public Baby56BottomDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Baby56BottomDetailView(Context context) {
		this(context, null);
	}

	private void initData() {
		mUserInfo = Baby56User.getInstance().getUserInfo();
		// The callback is set through the concrete type PraiseCommentNetworkManager; every praise
		// and comment result requested in onClick arrives through these callbacks.
		mPraiseCommentInterface = new PraiseCommentNetworkManager();
		((PraiseCommentNetworkManager) mPraiseCommentInterface).setPraiseCommentResultCallback(new PraiseCommentNetworkManager.PraiseCommentResultCallback() {
            @Override
            public void onSetPraise(Baby56Result result) {
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    Baby56ToastUtils.showShortToast(mContext, "点赞成功");
                    isHadPraise = true;
                    mPraiseImageView.setImageResource(R.drawable.photo_like_press);
                    mPraiseSize++;
                    refreshPraiseAndCommentView(mPraiseSize, mCommentSize);
                    if (mListener != null) {
                        // Compares against the loaded list size: with 3 loaded praises, a
                        // successful praise gives 4 > 3 and reports a change; this reads
                        // mPraiseList, so refreshDataAndViews must have run first.
                        if (mPraiseSize > mPraiseList.size()) {
                            mListener.onChange(true);
                        } else {
                            mListener.onChange(false);
                        }
                    }
                } else {
                    Baby56ToastUtils.showShortToast(mContext, result.getDesc());
                }
            }

            @Override
            public void onRemovePraise(Baby56Result result) {
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    Baby56ToastUtils.showShortToast(mContext, "取消赞成功");
                    isHadPraise = false;
                    mPraiseImageView.setImageResource(R.drawable.photo_like);
                    mPraiseSize--;
                    refreshPraiseAndCommentView(mPraiseSize, mCommentSize);
                    if (mListener != null) {
                        // Mirror of the praise case: with 3 loaded praises, praising then
                        // unpraising brings the count back to 3, which is not below 3, so the
                        // listener gets false.
                        if (mPraiseSize < mPraiseList.size()) {
                            mListener.onChange(true);
                        } else {
                            mListener.onChange(false);
                        }
                    }
                } else {
                    Baby56ToastUtils.showShortToast(mContext, result.getDesc());
                }
            }

            @Override
            public void onRemoveComment(int feedId, Baby56Result result) {
            }

            @Override
            public void onAddComment(int feedId, String text, Baby56Result result) {
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    Baby56ToastUtils.showShortToast(mContext, "评论成功");
                    mCommentSize++;
                    refreshPraiseAndCommentView(mPraiseSize, mCommentSize);
                    if (mListener != null) {
                        // A successful comment always reports a change.
                        mListener.onChange(true);
                    }
                }else {
                    Baby56ToastUtils.showShortToast(mContext, result.getDesc());
                }
            }
        });
        Baby56App.getInstance().getPrintSwitchStatus(new Baby56App.Baby56AppListener() {
            @Override
            public void onGetPrintSwitchStatus(boolean isUserAlbumOpen, boolean isPrintOpen, Baby56Result result) {
                super.onGetPrintSwitchStatus(isUserAlbumOpen, isPrintOpen, result);
                if (result.getState().equals(Baby56Result.Baby56ResultState.Baby56ResultState_Success)) {
                    isPrintEnable = isPrintOpen;
                    // The switch result may come back before initViews has set this field. Line
                    // 168 then applies the stored flag. This path applies the orientation and
                    // content type rules of refreshPrintIcon.
                    if (mPrintImageView != null)
                        refreshPrintIcon();
                }
            }
        });
	}
	
	private void initViews() {
        View mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_detail_bottom, this, true);
        mPraiseAndCommentNoView = (TextView) mRootView.findViewById(R.id.praise_comment_number_text_view);
        mPraiseImageView = (ImageView) mRootView.findViewById(R.id.img_praise);
        mCommentImageview = (ImageView) mRootView.findViewById(R.id.img_comment);
        mShareImageView = (ImageView) mRootView.findViewById(R.id.img_share);
        mPrintImageView = (ImageView) mRootView.findViewById(R.id.img_print);
        mDurationView = (TextView) mRootView.findViewById(R.id.duration);
        bottomIconGroupLayout = (ViewGroup) mRootView.findViewById(R.id.icon_group_layout);

        mPraiseImageView.setOnClickListener(this);
        mCommentImageview.setOnClickListener(this);
        mShareImageView.setOnClickListener(this);
        mPrintImageView.setOnClickListener(this);
        // Applies only the stored print flag, false unless the switch result already arrived;
        // refreshPrintIcon later adds the content type and orientation checks.
        mPrintImageView.setVisibility(isPrintEnable ? VISIBLE : INVISIBLE);
        mCommentController = new Baby56CommentController(mContext);
        mPraiseAndCommentNoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // jump to comment list
                Baby56StatisticUtil.getInstance().reportMediaDetailClickType(5);
                // Opens the comment list for the current item, so mCurrentFeedFlow must already be
                // set. The transition call below casts the context, so this view must live inside
                // a Baby56MediaDetailActivity or the cast throws.
                Intent intent = new Intent(getContext(),Baby56DetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneFeed.getValue());
                intent.putExtra("content_id",mCurrentFeedFlow.getContentId());
                intent.putExtra("albumn_id", mCurrentFeedFlow.getAlbumId());
                intent.putExtra("is_from_detail_bottom", true);
                getContext().startActivity(intent);
                ((Baby56MediaDetailActivity)getContext()).overridePendingTransition(R.anim.activity_enter_card_clip,
                        R.anim.activity_exit_card_clip);
            }
        });

        final Configuration mConfiguration = mContext.getResources().getConfiguration(); //获取设置的配置信息
        final int ori = mConfiguration.orientation; //获取屏幕方向
        // Portrait shows share and, subject to refreshPrintIcon, print; any other orientation
        // hides both and closes their dialogs.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            showPrintAndShareBtn();
        } else {
            dismissPrintAndShareBtn();
        }
    }
	
	/**
	 * Both lists must be non-null because their sizes are read directly; isHadPraise is reset so
	 * that only a match in the new praise list sets it again.
	 */
	public void refreshDataAndViews(List<Baby56FeedStream.Baby56CommentInfo> commentList, List<Baby56FeedStream.Baby56PraiseInfo> praiseList) {
        mCommentList = commentList;
        mPraiseList = praiseList;
        mCommentSize = mCommentList.size();
        mPraiseSize = mPraiseList.size();
        isHadPraise = false;
        refreshPraiseAndCommentView(mPraiseSize, mCommentSize);
        refreshPraise();
        refreshPrintIcon();
    }
	
	private void refreshPrintIcon() {
        // Print shows only when the server switch enables it, a feed is set, its content type is
        // not 2 (the type performShare reads a video URL for), and the screen is portrait;
        // otherwise the icon is INVISIBLE and keeps its space.
        if(isPrintEnable && mCurrentFeedFlow != null && mCurrentFeedFlow.getContentType() != 2 && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            mPrintImageView.setVisibility(VISIBLE);
        else
            mPrintImageView.setVisibility(INVISIBLE);
    }
	
	private void refreshPraiseAndCommentView(int praiseNo, int commentNo) {
        String PRAISE = "赞";
        String COMMENT = "评";
        String praiseAndCommentNo = "";
        // Both zero hides the label entirely with GONE.
        if (praiseNo == 0 && commentNo == 0) {
            mPraiseAndCommentNoView.setVisibility(View.GONE);
        } else {
            // Examples: 3 praises and 0 comments give "赞3"; 0 and 2 give "评2"; 3 and 2 give
            // "赞3评2".
            if (praiseNo > 0 && (commentNo == 0 || commentNo < -1)) {
                praiseAndCommentNo = PRAISE + praiseNo;
            } else if ((praiseNo == 0 || praiseNo < 0) && commentNo > 0) {
                praiseAndCommentNo = COMMENT + commentNo;
            } else {
                praiseAndCommentNo = PRAISE + praiseNo + COMMENT + commentNo;
            }
            mPraiseAndCommentNoView.setVisibility(View.VISIBLE);
            mPraiseAndCommentNoView.setText(praiseAndCommentNo);
        }
    }
	
	private void refreshPraise() {
        // Marks the icon pressed as soon as one praise carries the logged-in user's id; with no
        // match the plain icon is set.
        for (Baby56FeedStream.Baby56PraiseInfo praiseInfo : mPraiseList) {
            if (praiseInfo.getUserId() == mUserInfo.getUserId()) {
                mPraiseImageView.setImageResource(R.drawable.photo_like_press);
                isHadPraise = true;
                return;
            }
        }
        mPraiseImageView.setImageResource(R.drawable.photo_like);
    }
	
	public void setCurrentFeedFlow(FeedFlow ff) {
        mCurrentFeedFlow = ff;
    }
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_praise: {
                Baby56StatisticUtil.getInstance().reportMediaDetailClickType(1);
                // Toggles on isHadPraise; the icon and count change only later, in the network
                // callbacks, after a successful result.
                if (isHadPraise) {
                    mPraiseCommentInterface.removePraise(mCurrentFeedFlow.getContentId(), mCurrentFeedFlow.getAlbumId());
                } else {
                    mPraiseCommentInterface.setPraise(mCurrentFeedFlow.getContentId(), mCurrentFeedFlow.getAlbumId());
                }
                break;
            }
            case R.id.img_comment: {
                Baby56StatisticUtil.getInstance().reportMediaDetailClickType(2);
                // The dialog opens without a target comment, and the send handler ignores the
                // comment and reply arguments, always posting a top-level comment on the current
                // item.
                mCommentController.showCommentDialog(null, new Baby56CommentController.Baby56OnClickCommentListener() {
                    @Override
                    public void onClickSend(Baby56FeedStream.Baby56CommentInfo cBean, String inputText, boolean isReply) {
                        mPraiseCommentInterface.addComment(mCurrentFeedFlow.getContentId(), mCurrentFeedFlow.getAlbumId(), inputText);
                    }
                });
                break;
            }
            case R.id.img_share: {
                Baby56StatisticUtil.getInstance().reportMediaDetailClickType(3);
                // Looks up the album of the current item to pass its baby name into the share
                // dialog.
                Baby56Family.Baby56AlbumInfo albumInfo = Baby56Family.getInstance().getAlbumInfo(mCurrentFeedFlow.getAlbumId());
                performShare(albumInfo.getBabyName());
                break;
            }
            case R.id.img_print: {
                // Repeated print taps while a product request is pending do nothing.
                if (!isGettingPrintProductList)
                    showPrintDialog();
                break;
            }
            default:
                break;
        }
    }
	
	private void showPrintDialog() {
        // 请求商品列表期间不响应重复点击
        if (mCurrentFeedFlow != null) {
            // Set before the request so taps made while waiting are dropped by onClick; with no
            // current item nothing is requested.
            isGettingPrintProductList = true;
            // 获取洗照片商品列表
            Baby56App.getInstance().getProductList(mCurrentFeedFlow.getContentId(), new Baby56App.Baby56AppListener() {
                @Override
                public void onGetProductList(ArrayList<Baby56App.Baby56ProductInfo> productInfos, Baby56Result result) {
                    // A dialog opens only for a successful result with at least one product; a
                    // failed state or a null or empty list shows an error toast.
                    if (result.getState().equals(Baby56Result.Baby56ResultState.Baby56ResultState_Success) && productInfos != null && productInfos.size() > 0) {
                        printDialog = new Baby56PrintBottomDialog(mContext, productInfos, mCurrentFeedFlow);
                        printDialog.show();
                    } else if (result.getState().equals(Baby56Result.Baby56ResultState.Baby56ResultState_Failed) || productInfos == null || productInfos.size() <= 0) {
                        Baby56ToastUtils.showLongToast(mContext, R.string.print_dialog_error_toast);
                    }
                    // The flag is cleared on every response so print taps work again, and the
                    // click statistic is reported only once the response arrives.
                    isGettingPrintProductList = false;
                    Baby56StatisticUtil.getInstance().reportMediaDetailClickType(4);
                }
            });
        }
    }
	
	/**
     * 执行分享操作
     */
    private void performShare(String babyName) {
        String url = "";
        int contentType = mCurrentFeedFlow.getContentType();         
        // Type 1 shares the image URL and type 2 the video URL; any other type leaves the URL
        // empty.
        if (contentType == 1) {
            url = mCurrentFeedFlow.getImageUrl();
        } else {
            if (contentType == 2)
                url = mCurrentFeedFlow.getVideoUrl();
        }
        String title = "";
        shareTask = new Baby56GetEncodeTask(mContext,title, "" + mCurrentFeedFlow.getContentId(),"" + contentType, mCurrentFeedFlow.getAlbumId(), mCurrentFeedFlow.getFeedTime(), url, babyName);
        // The task is kept in shareTask so dismissPrintAndShareBtn can close its dialog.
        shareTask.ShowShareDialog(mShareImageView);
    }

	public interface OnDataChangeListener {
        void onChange(boolean isChanged);
    }

	public void setOnDataChangeListener(OnDataChangeListener mListener) {
		this.mListener = mListener;
	}
	
	/**
	 * Formats both values with Tools.parseVideoTime and shows them as position/total.
	 */
	public void setDuration(int cursor, int duration) {
		String cursorStr = Tools.parseVideoTime(cursor);
		String durationStr = Tools.parseVideoTime(duration);
		
		mDurationView.setText(cursorStr + "/" + durationStr);
	}
	
	public ViewGroup getBottomIconGroupLayout() {
		return bottomIconGroupLayout;
	}
	
	public TextView getmDurationView() {
		return mDurationView;
	}

    public void showPrintAndShareBtn() {
        // Print goes through refreshPrintIcon so its own conditions still apply; share is always
        // made visible.
        refreshPrintIcon();
        mShareImageView.setVisibility(View.VISIBLE);
    }

    public void dismissPrintAndShareBtn() {
        // Closes any open print or share dialog and drops its reference before hiding both icons,
        // so no dialog stays open once the actions are gone.
        if (printDialog != null) {
            printDialog.close();
            printDialog = null;
        }
        if (shareTask != null) {
            shareTask.dismissShareDialog();
            shareTask = null;
        }
        mPrintImageView.setVisibility(View.INVISIBLE);
        mShareImageView.setVisibility(View.INVISIBLE);
    }
}
