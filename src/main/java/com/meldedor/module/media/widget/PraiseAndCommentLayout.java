/*
 * Shows the praise list and comment list for one feed item as a vertical stack: a praise view, a
 * thin divider and a comment list. It also sends the current user's praise, unpraise, comment,
 * reply and delete actions to the server through the Baby56DynamicMessage singleton. Callers seed
 * the lists with initData; each successful server callback then edits the shared commentList or
 * favorList in place and re-renders through onPraiseChanged or onCommentChanged. Both of those go
 * through onPraiseCommentChanged, which notifies the data listener and recomputes visibility. Each
 * request result, success or failure, is also passed to the operation listener when one is set.
 */
package com.meldedor.module.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56TimeUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.widget.Baby56BottomDialog;
import com.meldedor.common.widget.Baby56BottomDialogBuilder;
import com.meldedor.module.feedflow.comment.Baby56CommentController;
import com.meldedor.module.media.adapter.CommentAdapter;
import com.meldedor.sdk.Baby56DynamicMessage;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A LinearLayout that owns the praise/comment data for one item, and the callbacks that keep that
 * data and the child views in step after server responses.
 */
public class PraiseAndCommentLayout extends LinearLayout {
    protected Context mContext;

    /**
     * One-element scratch list. The add-comment callbacks clear it, put the new comment in it and
     * append it to commentList with addAll.
     */
    protected List<Baby56FeedStream.Baby56CommentInfo> tmpList;

    /**
     * Id of the user who was logged in when this view was built. New praise and comment records
     * are stamped with it.
     */
    protected int mUserId;
    protected Baby56User.Baby56UserInfo mUserInfo;

    /**
     * Comments currently shown. initData stores the caller's list reference here, so the add
     * callbacks append to that same list object.
     */
    protected List<Baby56FeedStream.Baby56CommentInfo> commentList;
    /**
     * Praises currently shown. Like commentList, this holds the caller's list reference and is
     * edited in place by the praise callbacks.
     */
    protected List<Baby56FeedStream.Baby56PraiseInfo> favorList;

    /**
     * Created lazily by the first onCommentChanged call and reused afterwards, so the item-click
     * listener is registered only once.
     */
    protected CommentAdapter mAdapter;
    protected PraiseRelativeLayout mPraiseView;
    protected CommentLinearLayout mCommentView;
    protected View mMiddleLine;

    /**
     * Last delete dialog built by judgePop. It is kept in a field so the button callback can close
     * it.
     */
    protected Baby56BottomDialog dialog;

    /**
     * Shared comment input dialog. It is given a default send handler in the constructor, and
     * individual calls to showCommentDialog pass their own handler.
     */
    protected Baby56CommentController mCommentController;

    public PraiseAndCommentLayout(Context context) {
        this(context, null);
    }

    public PraiseAndCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the user profile from the Baby56User singleton once, at construction. A later
        // login change is not reflected in mUserId or mUserInfo.
        mContext = context;
        tmpList = new ArrayList<Baby56FeedStream.Baby56CommentInfo>();

        mUserInfo = Baby56User.getInstance().getUserInfo();
        mUserId = mUserInfo.getUserId();

        commentList = new ArrayList<Baby56FeedStream.Baby56CommentInfo>();
        favorList = new ArrayList<Baby56FeedStream.Baby56PraiseInfo>();

        mCommentController = new Baby56CommentController(mContext);
        // Default send handler: posts the typed text as a whole-day feed comment, using the feed
        // time, album and receiver taken from the comment bean handed back by the controller.
        mCommentController.setOnClickComment(
                new Baby56CommentController.Baby56OnClickCommentListener() {
                    @Override
                    public void onClickSend(Baby56FeedStream.Baby56CommentInfo cBean, String str, boolean is_replay) {
                        addFeedComment(cBean.getFeedTime(), cBean.getAlbumId(), str, cBean.getReceiverId(), cBean.getReceiverName());
                    }
                }
        );

        // The child views must exist before initData or any change method runs, because those
        // methods touch mPraiseView, mCommentView and mMiddleLine directly.
        initUI();
    }

    public void setOnPraiseCommentChangedListener(
            PraiseCommentChangedListener listener) {
        dataChangedListener = listener;
    }

    public void setPraiseCommentOperationListener(
            PraiseCommentOperationListener listener) {
        operateListener = listener;
    }


    /**
     * Replaces both lists with the caller's references and renders them without notifying
     * dataChangedListener, since this is initial data rather than a user change. Praise is
     * rendered before comments.
     */
    public void initData(List<Baby56FeedStream.Baby56CommentInfo> cs, List<Baby56FeedStream.Baby56PraiseInfo> ps) {
        commentList = cs;
        favorList = ps;

        onPraiseChanged(ps, false);
        onCommentChanged(cs, false);
    }

    /**
     * Builds the fixed child order: praise view on top, a divider of height 2 pixels, then the
     * comment list. The layout starts INVISIBLE, so it keeps its space but shows nothing until
     * data arrives.
     */
    protected void initUI() {
        setBackgroundResource(R.drawable.comment_bg);
        setOrientation(LinearLayout.VERTICAL);

        mPraiseView = new PraiseRelativeLayout(mContext);
        mCommentView = new CommentLinearLayout(mContext);
        mMiddleLine = new View(mContext);

        LinearLayout.LayoutParams rl_bottom = new LayoutParams(
                LayoutParams.MATCH_PARENT, 2);
        mMiddleLine.setLayoutParams(rl_bottom);
        mMiddleLine.setBackgroundColor(mContext.getResources()
                .getColor(R.color.feed_comment_praise_divider_line_color));

        addView(mPraiseView);
        addView(mMiddleLine);
        addView(mCommentView);

        setVisibility(View.INVISIBLE);
    }

    /**
     * Convenience overload that notifies the data-changed listener.
     */
    public void onPraiseChanged(List<Baby56FeedStream.Baby56PraiseInfo> pl) {
        onPraiseChanged(pl, true);
    }

    /**
     * Visibility and listener notification use the fields commentList and favorList, not pl; only
     * the praise view's content comes from pl. Callers should therefore keep favorList in sync
     * before calling.
     */
    public void onPraiseChanged(List<Baby56FeedStream.Baby56PraiseInfo> pl, boolean notify_change) {
        onPraiseCommentChanged(commentList, favorList, notify_change);

        mPraiseView.onPraiseContentChanged(pl);
    }

    /**
     * Convenience overload that notifies the data-changed listener.
     */
    public void onCommentChanged(List<Baby56FeedStream.Baby56CommentInfo> comments) {
        onCommentChanged(comments, true);
    }

    /**
     * Visibility is computed from the fields before the adapter is touched. A null cs is swapped
     * for an empty list, so the adapter always receives a non-null list.
     */
    public void onCommentChanged(List<Baby56FeedStream.Baby56CommentInfo> cs, boolean notityChange) {
        onPraiseCommentChanged(commentList, favorList, notityChange);

        if (cs == null)
            cs = new ArrayList<Baby56FeedStream.Baby56CommentInfo>();

        // First call: creates the adapter and wires item clicks. Every later call only refreshes
        // the adapter's data.
        if (mAdapter == null) {
            mAdapter = new CommentAdapter(mContext, cs);

            mCommentView.setOnItemClickListener(new CommentLinearLayout.onItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Guards against a click position past the end of the adapter's current data,
                    // for example after a refresh shrank the list.
                    if (mAdapter.getData() == null || mAdapter.getData().size() <= position) {
                        return;
                    }
                    Baby56FeedStream.Baby56CommentInfo tempComments = mAdapter.getData().get(position);
                    judgePop(tempComments, position);
                }
            });

            mCommentView.setAdapter(mAdapter);
        } else {
            mAdapter.refreshData(cs);
        }
    }

    /**
     * Single place where visibility is decided. The listener is told first, and only when
     * notify_change is true.
     */
    protected void onPraiseCommentChanged(List<Baby56FeedStream.Baby56CommentInfo> comments,
                                          List<Baby56FeedStream.Baby56PraiseInfo> favors, boolean notify_change) {
        if (dataChangedListener != null && notify_change)
            dataChangedListener.onPraiseCommentChanged(comments, favors);

        // The divider appears only when both lists are non-null and non-empty. For example, 2
        // comments and 0 praises gives GONE; 2 comments and 1 praise gives VISIBLE.
        if (comments == null || favors == null || comments.size() == 0 || favors.size() == 0) {
            mMiddleLine.setVisibility(View.GONE);
        } else {
            mMiddleLine.setVisibility(View.VISIBLE);
        }

        // 如果喜欢和评论都为空，评论布局隐藏
        if (comments == null || favors == null || (comments.size() == 0 && favors.size() == 0)) {
            // The whole block is shown when both lists are non-null and at least one has items. If
            // either list is null, it stays INVISIBLE even if the other has entries.
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the horizontal padding comes from the caller. Vertical padding for each child comes
     * from its own dimension resource.
     */
    public void setContentPadding(int leftPadding, int rightPadding) {
        int comment_padding_y = getContext().getResources().getDimensionPixelSize(R.dimen.comment_layout_padding_y);
        int praise_padding_y = getContext().getResources().getDimensionPixelSize(R.dimen.praise_layout_padding_y);

        mPraiseView.setPadding(leftPadding, praise_padding_y, rightPadding, praise_padding_y);
        mCommentView.setPadding(leftPadding, comment_padding_y, rightPadding, comment_padding_y);
    }


    /**
     * Asks the server to praise one content item. On success it appends a local praise record
     * rather than reloading, so the view updates immediately.
     */
    public void setPraise(final int contentId, final int albumId) {
        Baby56DynamicMessage.getInstance().setPraise(albumId, contentId,
                new Baby56DynamicMessage.Baby56DynamicMessageListener() {
                    @Override
                    public void onSetPraise(Baby56Result mResult) {
                        // Only an explicit Success state counts here, unlike the remove callbacks,
                        // which accept any state other than Failed.
                        if (mResult.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                            //一个feed
                            Baby56FeedStream.Baby56PraiseInfo favor = new Baby56FeedStream.Baby56PraiseInfo(
                                    Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneFeed.getValue(),
                                    albumId,
                                    0,
                                    contentId,
                                    mUserId,
                                    new Date().getTime(),
                                    Baby56FeedStream.Baby56FeedStatus.Baby56FeedStatus_Normal.getValue(),

                                    Baby56TimeUtil.parseDateToTime(new Date()),
                                    mUserInfo.getNickName()
                            );

                            // getFavorList creates the list if it is null, so the following
                            // onPraiseChanged(favorList) never receives null. The record is tagged
                            // OneFeed with the contentId, which is what hasPraise and removePraise
                            // later match on.
                            getFavorList().add(favor);

                            if (operateListener != null)
                                operateListener.onSetPraise(mResult);

                            // Notifies the data listener, because the single-argument overload
                            // passes true.
                            onPraiseChanged(favorList);
                        } else {
                            Baby56Trace.log(2, "praise", "评论失败:" + mResult.getDesc());
                            Baby56ToastUtils.showLongToast(mContext, mResult.getDesc());

                            // The failure result is still forwarded, so a caller can react to the
                            // failure (for example, undo an optimistic UI change).
                            if (operateListener != null)
                                operateListener.onSetPraise(mResult);
                        }
                    }

                });
    }

    /**
     * Praises a whole day of feed. The local record is tagged OneDay, uses 0 as its content id,
     * and stores the given feedTime instead of the current formatted date.
     */
    public void setFeedPraise(final String feedTime, final int albumId) {
        Baby56DynamicMessage.getInstance().setFeedPraise(albumId, feedTime,
                new Baby56DynamicMessage.Baby56DynamicMessageListener() {
                    @Override
                    public void onSetFeedPraise(Baby56Result mResult) {
                        if (mResult.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                            //一天
                            Baby56FeedStream.Baby56PraiseInfo favor = new Baby56FeedStream.Baby56PraiseInfo(
                                    Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneDay.getValue(),
                                    albumId,
                                    0,
                                    0,
                                    mUserId,
                                    new Date().getTime(),
                                    Baby56FeedStream.Baby56FeedStatus.Baby56FeedStatus_Normal.getValue(),
                                    feedTime,
                                    mUserInfo.getNickName()
                            );

                            // The listener hears onSetPraise before the view re-renders, matching
                            // the order in setPraise.
                            getFavorList().add(favor);
                            if (operateListener != null)
                                operateListener.onSetPraise(mResult);

                            onPraiseChanged(favorList);
                        } else {
                            Baby56Trace.log(2, "praise", "评论失败:" + mResult.getDesc());
                            Baby56ToastUtils.showLongToast(mContext, mResult.getDesc());

                            if (operateListener != null)
                                operateListener.onSetPraise(mResult);
                        }
                    }
                });
    }

    /**
     * Praises a dynamic. The local record is tagged Dynamic with 0 in the content slot, so
     * hasDynamicPraise and removeDynamicPraise find it by user and origin only, not by dynamicId.
     */
    public void setDynamicPraise(final int dynamicId, final int albumId) {
        Baby56DynamicMessage.getInstance().setDynamicPraise(albumId, dynamicId,
                new Baby56DynamicMessage.Baby56DynamicMessageListener() {
                    @Override
                    public void onSetDynamicPraise(Baby56Result mResult) {
                        // Calls the listener base class's own handler before doing local work.
                        super.onSetDynamicPraise(mResult);
                        if (mResult.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {

                            //動態
                            Baby56FeedStream.Baby56PraiseInfo favor = new Baby56FeedStream.Baby56PraiseInfo(
                                    Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_Dynamic.getValue(),
                                    albumId,
                                    0,
                                    0,
                                    mUserInfo.getUserId(),
                                    new Date().getTime(),
                                    Baby56FeedStream.Baby56FeedStatus.Baby56FeedStatus_Normal.getValue(),

                                    Baby56TimeUtil.parseDateToTime(new Date()),
                                    mUserInfo.getNickName()
                            );

                            getFavorList().add(favor);

                            if (operateListener != null)
                                operateListener.onSetPraise(mResult);

                            onPraiseChanged(favorList);
                        } else {
                            Baby56Trace.log(2, "praise", "评论失败:" + mResult.getDesc());
                            Baby56ToastUtils.showLongToast(mContext, mResult.getDesc());

                            if (operateListener != null)
                                operateListener.onSetPraise(mResult);
                        }
                    }
                });
    }

    /**
     * Removes the current user's praise on one content item. On any state other than Failed, it
     * drops the first OneFeed praise by this user from favorList.
     */
    public void removePraise(final int contentId, final int albumId) {
        Baby56DynamicMessage.getInstance().removePraise(albumId, contentId,
                new Baby56DynamicMessage.Baby56DynamicMessageListener() {
                    @Override
                    public void onRemovePraise(Baby56Result mResult) {
                        if (mResult.getState() != Baby56Result.Baby56ResultState.Baby56ResultState_Failed) {
                            Iterator<Baby56FeedStream.Baby56PraiseInfo> iterator = favorList.iterator();

                            while (iterator.hasNext()) {
                                Baby56FeedStream.Baby56PraiseInfo mPraiseInfo = iterator.next();
                                // Matching is by user and origin only, not by contentId. The break
                                // ensures that at most one entry is removed even if several match.
                                if (mPraiseInfo.getUserId() == mUserInfo.getUserId() &&
                                        mPraiseInfo.getFrom() == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneFeed) {
                                    iterator.remove();
                                    break;
                                }
                            }

                            if (operateListener != null)
                                operateListener.onRemovePraise(mResult);

                            onPraiseChanged(favorList);
                        } else {
                            // Failures are logged and toasted, and are reported through
                            // onSetPraise rather than onRemovePraise.
                            Baby56Trace.log(2, "comment", "删除feed赞失败：" + mResult.getDesc() + " contentId: " + String.valueOf(contentId));
                            Baby56ToastUtils.showLongToast(mContext, mResult.getDesc());

                            if (operateListener != null)
                                operateListener.onSetPraise(mResult);
                        }
                    }
                });
    }

    /**
     * Removes the whole-day praise. This callback checks for Failed first, so every other state
     * runs the removal branch.
     */
    public void removeFeedPraise(final String feedTime, final int albumId) {
        Baby56DynamicMessage.getInstance().removeFeedPraise(albumId, feedTime,
                new Baby56DynamicMessage.Baby56DynamicMessageListener() {
                    @Override
                    public void onRemoveFeedPraise(Baby56Result mResult) {
                        if (mResult.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Failed) {
                            Baby56Trace.log(2, "comment", "删除整天赞失败：" + mResult.getDesc() + " feedtime: " + feedTime);
                            Baby56ToastUtils.showLongToast(mContext, mResult.getDesc());

                            if (operateListener != null)
                                operateListener.onSetPraise(mResult);
                        } else {
                            Iterator<Baby56FeedStream.Baby56PraiseInfo> iterator = favorList.iterator();

                            while (iterator.hasNext()) {
                                Baby56FeedStream.Baby56PraiseInfo mPraiseInfo = iterator.next();
                                // No origin check and no break: every praise by the current user
                                // is removed. For example, with one OneFeed and one OneDay praise
                                // by this user, both are dropped, and a third user's praise stays.
                                if (mPraiseInfo.getUserId() == mUserInfo.getUserId()) {
                                    iterator.remove();
                                }
                            }

                            if (operateListener != null)
                                operateListener.onRemovePraise(mResult);

                            onPraiseChanged(favorList);
                        }
                    }
                });
    }

    /**
     * Removes the current user's dynamic praise. On any state other than Failed, it drops the
     * first Dynamic-origin praise by this user.
     */
    public void removeDynamicPraise(final int dynamicId, final int albumId) {
        Baby56DynamicMessage.getInstance().removeDynamicPraise(albumId, dynamicId,
                new Baby56DynamicMessage.Baby56DynamicMessageListener() {
                    @Override
                    public void onRemoveDynamicPraise(Baby56Result mResult) {
                        if (mResult.getState() != Baby56Result.Baby56ResultState.Baby56ResultState_Failed) {
                            Iterator<Baby56FeedStream.Baby56PraiseInfo> iterator = favorList.iterator();

                            while (iterator.hasNext()) {
                                Baby56FeedStream.Baby56PraiseInfo mPraiseInfo = iterator.next();
                                if (mPraiseInfo.getUserId() == mUserInfo.getUserId() &&
                                        mPraiseInfo.getFrom() == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_Dynamic) {
                                    iterator.remove();
                                    break;
                                }
                            }

                            if (operateListener != null)
                                operateListener.onRemovePraise(mResult);

                            onPraiseChanged(favorList);
                        } else {
                            Baby56Trace.log(2, "comment", "删除动态赞失败：" + mResult.getDesc() + " dynamicId: " + String.valueOf(dynamicId));
                            Baby56ToastUtils.showLongToast(mContext, mResult.getDesc());

                            if (operateListener != null)
                                operateListener.onSetPraise(mResult);
                        }
                    }
                });
    }

    /**
     * Opens the input dialog with no target comment. The typed text is then posted as a top-level
     * comment, with receiver id 0 and an empty receiver name.
     */
    public void addComment(final int contentId, final int albumId) {
        mCommentController.showCommentDialog(null, new Baby56CommentController.Baby56OnClickCommentListener() {
            @Override
            public void onClickSend(Baby56FeedStream.Baby56CommentInfo cBean, String str, boolean is_replay) {
                addComment(contentId, albumId, str, 0, "");
            }
        });
    }

    /**
     * A non-zero receiverId marks a reply. That choice decides both the comment type (Friend for a
     * reply, Record otherwise) and whether receiverName is stored.
     */
    private void addComment(final int contentId, final int albumId, final String str, final int receiverId, final String receiverName) {
        final boolean isReply = receiverId == 0 ? false : true;

        Baby56DynamicMessage.getInstance().addComment(
                albumId, contentId, str, receiverId, new Baby56DynamicMessage.Baby56DynamicMessageListener() {
                    @Override
                    public void onAddComment(int addId, Baby56Result mResult) {
                        super.onAddComment(addId, mResult);
                        if (mResult.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Failed) {
                            Baby56Trace.log(2, "comment", "评论content失败：" + mResult.getDesc());
                            Baby56ToastUtils.showLongToast(mContext, mResult.getDesc());

                            if (operateListener != null)
                                operateListener.onSetPraise(mResult);
                        } else {
                            // The local record uses addId from the callback as its comment id,
                            // stamps the current user, the time in milliseconds and the formatted
                            // current date, and is tagged with the OneDay origin value.
                            Baby56FeedStream.Baby56CommentInfo per = new Baby56FeedStream.Baby56CommentInfo(
                                    Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneDay.getValue(),
                                    albumId,
                                    addId,
                                    contentId,
                                    mUserId,
                                    receiverId,
                                    isReply ? Baby56FeedStream.Baby56CommentType.Baby56CommentType_Friend.getValue() :
                                            Baby56FeedStream.Baby56CommentType.Baby56CommentType_Record.getValue(),
                                    new Date().getTime(),
                                    Baby56FeedStream.Baby56FeedStatus.Baby56FeedStatus_Normal.getValue(),

                                    Baby56TimeUtil.parseDateToTime(new Date()),
                                    mUserInfo.getNickName(),
                                    isReply ? receiverName : "",
                                    str
                            );

                            // The new comment goes through tmpList and is appended at the end.
                            // commentList is created first if it is null, so the append cannot hit
                            // a null list.
                            tmpList.clear();
                            tmpList.add(per);
                            if (commentList == null)
                                commentList = new ArrayList<Baby56FeedStream.Baby56CommentInfo>();
                            commentList.addAll(commentList.size(), tmpList);

                            if (operateListener != null)
                                operateListener.onAddComment(mResult);

                            // Passing commentList itself makes the adapter refresh from the
                            // updated list, and notifies the data listener.
                            onCommentChanged(commentList);
                        }
                    }
                }
        );
    }

    /**
     * Opens the input dialog for a top-level comment on a dynamic, with receiver id 0 and an empty
     * name.
     */
    public void addDynamicComment(final int dynamicId, final int albumId) {
        mCommentController.showCommentDialog(null, new Baby56CommentController.Baby56OnClickCommentListener() {
            @Override
            public void onClickSend(Baby56FeedStream.Baby56CommentInfo cBean, String str, boolean is_replay) {
                addDynamicComment(dynamicId, albumId, str, 0, "");
            }
        });
    }

    /**
     * Same flow as addComment, except it calls the dynamic endpoint and stores 0 in the content
     * slot of the local record. Protected, so subclasses can call it directly with a receiver to
     * reply.
     */
    protected void addDynamicComment(final int dynamicId, final int albumId, final String str, final int receiverId, final String receiverName) {
        final boolean isReply = receiverId == 0 ? false : true;

        Baby56DynamicMessage.getInstance().addDynamicComment(
                albumId, dynamicId, str, receiverId,
                new Baby56DynamicMessage.Baby56DynamicMessageListener() {
                    @Override
                    public void onAddDynamicComment(int addId, Baby56Result mResult) {
                        super.onAddDynamicComment(addId, mResult);
                        if (mResult.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Failed) {
                            Baby56Trace.log(2, "comment", "评论动态失败：" + mResult.getDesc());
                            Baby56ToastUtils.showLongToast(mContext, mResult.getDesc());

                            if (operateListener != null)
                                operateListener.onSetPraise(mResult);
                        } else {
                            Baby56FeedStream.Baby56CommentInfo per = new Baby56FeedStream.Baby56CommentInfo(
                                    Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneDay.getValue(),
                                    albumId,
                                    addId,
                                    0,
                                    mUserId,
                                    receiverId,
                                    isReply ? Baby56FeedStream.Baby56CommentType.Baby56CommentType_Friend.getValue() :
                                            Baby56FeedStream.Baby56CommentType.Baby56CommentType_Record.getValue(),
                                    new Date().getTime(),
                                    Baby56FeedStream.Baby56FeedStatus.Baby56FeedStatus_Normal.getValue(),

                                    Baby56TimeUtil.parseDateToTime(new Date()),
                                    mUserInfo.getNickName(),
                                    isReply ? receiverName : "",
                                    str
                            );

                            // Here the null check comes before tmpList is filled; the result is
                            // the same as in addComment: one comment appended at the end.
                            if (commentList == null)
                                commentList = new ArrayList<Baby56FeedStream.Baby56CommentInfo>();
                            tmpList.clear();
                            tmpList.add(per);
                            commentList.addAll(commentList.size(), tmpList);

                            if (operateListener != null)
                                operateListener.onAddComment(mResult);

                            onCommentChanged(commentList);
                        }
                    }
                }
        );
    }

    /**
     * Opens the input dialog for a top-level comment on a whole day of feed, with receiver id 0
     * and an empty name.
     */
    public void addFeedComment(final String feedTime, final int albumId) {
        mCommentController.showCommentDialog(null, new Baby56CommentController.Baby56OnClickCommentListener() {
            @Override
            public void onClickSend(Baby56FeedStream.Baby56CommentInfo cBean, String str, boolean is_replay) {
                addFeedComment(feedTime, albumId, str, 0, "");
            }
        });
    }

    /**
     * Same flow as the other add methods, but the local record stores the given feedTime instead
     * of the current formatted date, and 0 as its content id.
     */
    private void addFeedComment(final String feedTime, final int albumId, final String str,
                                final int receiverId, final String receiverName) {
        final boolean isReplay = receiverId == 0 ? false : true;

        Baby56DynamicMessage.getInstance().addFeedComment(
                albumId, feedTime, str, receiverId, new Baby56DynamicMessage.Baby56DynamicMessageListener() {
                    @Override
                    public void onAddFeedComment(int addId, Baby56Result mResult) {
                        super.onAddFeedComment(addId, mResult);
                        if (mResult.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Failed) {
                            Baby56Trace.log(2, "comment", "评论feed失败：" + mResult.getDesc());
                            Baby56ToastUtils.showLongToast(mContext, mResult.getDesc());

                            if (operateListener != null)
                                operateListener.onSetPraise(mResult);
                        } else {
                            Baby56FeedStream.Baby56CommentInfo per = new Baby56FeedStream.Baby56CommentInfo(
                                    Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneDay.getValue(),
                                    albumId,
                                    addId,
                                    0,
                                    mUserId,
                                    receiverId,
                                    isReplay ? Baby56FeedStream.Baby56CommentType.Baby56CommentType_Friend.getValue() :
                                            Baby56FeedStream.Baby56CommentType.Baby56CommentType_Record.getValue(),
                                    new Date().getTime(),
                                    Baby56FeedStream.Baby56FeedStatus.Baby56FeedStatus_Normal.getValue(),

                                    feedTime,
                                    mUserInfo.getNickName(),
                                    isReplay ? receiverName : "",
                                    str
                            );

                            if (commentList == null)
                                commentList = new ArrayList<Baby56FeedStream.Baby56CommentInfo>();
                            tmpList.clear();
                            tmpList.add(per);
                            commentList.addAll(commentList.size(), tmpList);

                            if (operateListener != null)
                                operateListener.onAddComment(mResult);

                            onCommentChanged(commentList);
                        }
                    }
                }
        );
    }

    /**
     * Deletes a comment by id. On any state other than Failed, it removes the adapter item at the
     * tapped position instead of searching commentList by id.
     */
    private void removeComment(final int commentId, final int albumId, final int position) {

        Baby56DynamicMessage.getInstance().removeComment(
                albumId, commentId, new Baby56DynamicMessage.Baby56DynamicMessageListener() {
                    @Override
                    public void onRemoveComment(Baby56Result mResult) {
                        if (mResult.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Failed) {
                            Baby56Trace.log(2, "comment", "删除评论失败：" + mResult.getDesc() + " id: " + String.valueOf(commentId));
                            Baby56ToastUtils.showLongToast(mContext, mResult.getDesc());

                            if (operateListener != null)
                                operateListener.onSetPraise(mResult);
                        } else {
                            // position is the index captured when the item was tapped. If the list
                            // changed in between, a different row could be removed.
                            mAdapter.delSelectedItem(position);

                            if (operateListener != null)
                                operateListener.onRemoveComment(mResult);

                            // Only visibility and the data listener are refreshed here. The
                            // adapter has already updated its own rows.
                            onPraiseCommentChanged(commentList, favorList, true);
                        }
                    }
                }
        );
    }

    /**
     * Receives the current comment and praise lists after a user-driven change. It is not called
     * for initData or for renders made with notify set to false.
     */
    public interface PraiseCommentChangedListener {
        void onPraiseCommentChanged(List<Baby56FeedStream.Baby56CommentInfo> comments,
                                    List<Baby56FeedStream.Baby56PraiseInfo> favors);
    }

    protected PraiseCommentChangedListener dataChangedListener;

    /**
     * Receives the raw server result of each operation. Failures of every kind, including removals
     * and comment additions, arrive through onSetPraise.
     */
    public interface PraiseCommentOperationListener {
        void onSetPraise(Baby56Result mResult);

        void onRemovePraise(Baby56Result mResult);

        void onAddComment(Baby56Result mResult);

        void onRemoveComment(Baby56Result mResult);
    }

    protected PraiseCommentOperationListener operateListener;


    /**
     * Lazily creates favorList so the praise callbacks can append to it even when initData was
     * given null.
     */
    public List<Baby56FeedStream.Baby56PraiseInfo> getFavorList() {
        if (favorList == null) {
            favorList = new ArrayList<Baby56FeedStream.Baby56PraiseInfo>();
        }

        return favorList;
    }


    /**
     * True if the current user has any praise in favorList, whatever its origin. A OneFeed or
     * Dynamic praise also counts.
     */
    public boolean hasFeedPraise() {
        boolean has_praise = false;

        if (favorList != null) {
            for (Baby56FeedStream.Baby56PraiseInfo favor : favorList) {
                if (favor.getUserId() == mUserInfo.getUserId()) {
                    has_praise = true;
                    break;
                }
            }
        }

        return has_praise;
    }

    /**
     * True only for a praise by the current user with Dynamic origin.
     */
    public boolean hasDynamicPraise() {
        boolean has_praise = false;

        if (favorList != null) {
            for (Baby56FeedStream.Baby56PraiseInfo favor : favorList) {
                if (favor.getUserId() == mUserInfo.getUserId() &&
                        favor.getFrom() == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_Dynamic) {
                    has_praise = true;
                    break;
                }
            }
        }

        return has_praise;
    }

    /**
     * True only for a praise by the current user with OneFeed origin.
     */
    public boolean hasPraise() {
        boolean has_praise = false;

        if (favorList != null) {
            for (Baby56FeedStream.Baby56PraiseInfo favor : favorList) {
                if (favor.getUserId() == mUserInfo.getUserId() &&
                        favor.getFrom() == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneFeed) {
                    has_praise = true;
                    break;
                }
            }
        }

        return has_praise;
    }


    /**
     * Tapping one's own comment offers deletion. Tapping anyone else's opens a reply dialog
     * prefilled with that comment as the target.
     */
    protected void judgePop(final Baby56FeedStream.Baby56CommentInfo comment, final int position) {
        if (mUserInfo.getUserId() == comment.getUserId()) {
            // The delete/cancel dialog is given this single button id, which the click handler
            // below treats as the delete action.
            final int[] btnButtonED = {R.id.dlg_btn1};
            dialog = Baby56BottomDialogBuilder.builderDeleteAndCancelDialog(mContext,
                    new Baby56BottomDialog.Baby56BottomDlgItemClickListener() {
                        @Override
                        public void onItemClick(View v) {
                            // Uses the tapped comment's id and album, and the list position
                            // captured at tap time. The dialog closes right after the request is
                            // sent, before the server answers.
                            removeComment(comment.getCommentId(), comment.getAlbumId(), position);
                            dialog.close();
                        }
                    }, btnButtonED, R.string.comment_del);

            dialog.show();
        } else {
            mCommentController.showCommentDialog(comment, new Baby56CommentController.Baby56OnClickCommentListener() {
                @Override
                public void onClickSend(Baby56FeedStream.Baby56CommentInfo cBean, String str, boolean is_replay) {
                    // The reply goes to the endpoint matching the origin of the comment being
                    // replied to, with that comment's author as receiver. An origin matching none
                    // of the three branches sends nothing.
                    if (cBean.getFrom() == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_Dynamic) {
                        // For a dynamic-origin comment, its content id is used as the dynamic id.
                        addDynamicComment(cBean.getContentId(), cBean.getAlbumId(), str, cBean.getUserId(), cBean.getUserName());
                    } else if (cBean.getFrom() == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneDay) {
                        addFeedComment(cBean.getFeedTime(), cBean.getAlbumId(), str, cBean.getUserId(), cBean.getUserName());
                    } else if (cBean.getFrom() == Baby56DynamicMessage.InteractvieFromType.InteractiveFrom_OneFeed) {
                        addComment(cBean.getContentId(), cBean.getAlbumId(), str, cBean.getUserId(), cBean.getUserName());
                    }
                }
            });
        }
    }
}
