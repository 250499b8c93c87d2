/*
 * Turns a list of feed cells into timeline rows, each built from a shared item frame with one body
 * layout for height, weight, birth, one-media, two-media or multi-media content. getItemViewType
 * stores the position it was asked about in curPosition, and initHolder reads the cell at
 * curPosition to decide which body layout to inflate, so holder creation depends on
 * getItemViewType having just run for the same position. initItem then fills the date line, the
 * type-specific body and the praise/comment list. The list is filled from cachedCommentData first,
 * then from lists carried by the cell, then from an asynchronous feed stream request whose
 * callback redraws only if boundCommentFeedIds still maps the view to the same feed id. Each row's
 * edit button opens a floating dialog whose share, praise, comment and edit actions work on the
 * feed data stored in the button's tag, and edit actions check permission asynchronously before
 * opening an editor.
 */
package com.meldedor.module.feedflow.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56TimeUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.module.feedflow.activity.Baby56FeedImgEditActivity;
import com.meldedor.module.feedflow.activity.Baby56WHActivity;
import com.meldedor.module.feedflow.entity.Baby56FeedImageListInfo;
import com.meldedor.module.feedflow.entity.Baby56FeedPraiseCommentCache;
import com.meldedor.module.feedflow.entity.Baby56PraiseCommentListData;
import com.meldedor.module.feedflow.event.Baby56FeedCellData;
import com.meldedor.module.feedflow.event.Baby56UpdateAnimEvent;
import com.meldedor.module.feedflow.widget.Baby56FeedEditFloatDialog;
import com.meldedor.module.feedflow.widget.Baby56FeedImageView;
import com.meldedor.module.feedflow.widget.Baby56FeedItemViewHolder;
import com.meldedor.module.feedflow.widget.Baby56FeedItemViewHolder.Baby56FeedItemType;
import com.meldedor.module.feedflow.widget.Baby56FeedView;
import com.meldedor.module.login.share.Baby56GetEncodeTask;
import com.meldedor.module.media.widget.FeedPraiseAndCommentLayout;
import com.meldedor.module.media.widget.PraiseAndCommentLayout;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedType;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 时间线的适配器
 */
public class Baby56FeedAdapter extends Baby56BaseCommonAdapter<Baby56FeedCellData> {
    /**
     * 多图条目达到该数量时显示“更多”按钮
     */
    private static final int SHOW_MORE_MEDIA_SIZE = 9;
    /**
     * Log tag passed to Baby56Trace.log when fetching comments and praises fails.
     */
    private static final String TAG = "Baby56FeedAdapter";
    /**
     * Decides whether an empty media title shows the "add a title" tips view instead of nothing;
     * changed through setHasPermission.
     */
    private boolean hasPermission = false;//是否有编辑权限
    /**
     * When true, tapping a height or weight row opens nothing, and the share and edit actions of
     * the media dialog do nothing.
     */
    private boolean isStranger = false;//是否陌生人
    /**
     * Album whose feed is shown; its ids feed the permission lookups and its birthday and baby
     * name fill the birth row. It is also put into every editor intent as EDIT_ALBUM_INFO.
     */
    private Baby56Family.Baby56AlbumInfo albumInfo;
    private int maxWidth;
    private int minWidth;
    /**
     * Format strings read once in the constructor; heightFormat, weightFormat and birthFormat are
     * applied with String.format when height, weight and birth rows are bound.
     */
    private String dateFormat;
    private String heightFormat;
    private String weightFormat;
    private String heightInfoFormat;
    private String weightInfoFormat;
    private String birthFormat;
    private String heightFormatLow;
    private String weightForamtLow;
    /**
     * Created from the constructor's context; inflates the per-type body layouts and, through
     * getContext, reads the thumbnail dimension resources while binding.
     */
    private LayoutInflater inflater;
    /**
     * Screen metrics whose widthPixels getProperImgWidth uses to rescale images larger than 4096
     * pixels on a side.
     */
    private DisplayMetrics mScreenSize;
    private static final double scale = 3.802197802197802;
    private int currentUserId;
    /**是否显示动画*/
    private boolean anim;
    /**
     * Passed to every edit dialog as it opens. Each permission lookup overwrites it with the
     * EditFeed result (false on a failed lookup), and setAlbumInfo resets it to false until the
     * next lookup succeeds.
     */
    private boolean canEdit = true;//标志是否有权限编辑，数据获取需要过程，需要缓存一下

    /**
     * Formatted with the photo count of a media cell; the label and its icon are hidden when the
     * count is zero.
     */
    private String photoCountFormat;
    /**
     * Formatted with the video count of a media cell, hidden together with its icon when the count
     * is zero.
     */
    private String videoCountFormat;

    /**两个缩略图宽度*/
    private int twoMediaImgSize;

    /***多个缩略图的宽度**/
    private int multiMediaImgSize;

    /**
     * 缓存好友的评论和点赞信息
     */
    private Baby56FeedPraiseCommentCache cachedCommentData = new Baby56FeedPraiseCommentCache();

    /**
     * 评论列表控件当前绑定的feedId
     */
    private final Map<View, Integer> boundCommentFeedIds = new WeakHashMap<View, Integer>();

    /**
     * 保存当前的位置,目的是当成员变量使用
     */
    private int curPosition = 0;
    
    //保存评论和赞点击位置大小
    private int currentCommonBottom;

    /**
     * Posts a Baby56UpdateAnimEvent only when the value really changes, so repeated calls with the
     * same flag send nothing. The flag is also handed to every initFeedImageView call made while
     * binding.
     */
    public void setAnim(boolean anim) {
        if (this.anim != anim) {
            this.anim = anim;
            EventBus.getDefault().post(new Baby56UpdateAnimEvent(anim));
        }
    }

    /**
     * Reads all format strings and works out the two square thumbnail sizes from the portrait
     * width. twoMediaImgSize is (width - 2 * item margin - 3 * media margin) / 2, so a width of
     * 1080 with margins of 30 and 10 gives (1080 - 60 - 30) / 2 = 495. multiMediaImgSize divides
     * (width - 2 * item margin - 4 * multi margin) by 3.5 and truncates, so 1080 with margins 30
     * and 10 gives (1020 - 40) / 3.5 = 280.
     */
    public Baby56FeedAdapter(Context context, List<Baby56FeedCellData> baby56FeedCellDatas, boolean hasPermission, boolean isStranger, Baby56Family.Baby56AlbumInfo info) {
        super(context, baby56FeedCellDatas, R.layout.layout_feed_item);
        inflater = LayoutInflater.from(context);
        this.hasPermission = hasPermission;
        this.isStranger = isStranger;
        this.albumInfo = info;
        // Each string is looked up once here instead of on every bind; the height, weight and
        // count strings are used as String.format patterns later.
        dateFormat = context.getResources().getString(R.string.baby_wh_date);
        heightFormat = context.getResources().getString(R.string.baby_wh_current_height);
        weightFormat = context.getResources().getString(R.string.baby_wh_current_weight);
        heightInfoFormat = context.getResources().getString(R.string.baby_wh_current_height_info);
        weightInfoFormat = context.getResources().getString(R.string.baby_wh_current_weight_info);
        birthFormat = context.getResources().getString(R.string.date_baby_birthday_welcome);
        heightFormatLow = context.getResources().getString(R.string.baby_wh_current_height_info_low);
        weightForamtLow = context.getResources().getString(R.string.baby_wh_current_weight_info_low);
        photoCountFormat = context.getResources().getString(R.string.baby_photo_num);
        videoCountFormat = context.getResources().getString(R.string.baby_video_num);
        mScreenSize = Baby56ClientInfoUtil.getScreenSize(context);

        //计算两个缩略图的标准宽度。（减去左右的边距和中间的距离）
        twoMediaImgSize = ((Baby56ClientInfoUtil.getPotraitWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.feed_item_margin_right) * 2) - context.getResources().getDimensionPixelSize(R.dimen.feed_item_media_margin_right)*3)/2;

        //计算多个缩略图的标准宽度。（减去左右的边距和中间的距离）
        multiMediaImgSize = (int)(((Baby56ClientInfoUtil.getPotraitWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.feed_item_margin_right) * 2) - context.getResources().getDimensionPixelSize(R.dimen.feed_item_multi_image_margin_right)*4)/3.5);

    }

    /**
     * Convenience constructor that grants edit permission and treats the viewer as a family member
     * rather than a stranger.
     */
    public Baby56FeedAdapter(Context context, List<Baby56FeedCellData> baby56FeedCellDatas, Baby56Family.Baby56AlbumInfo info) {
        this(context, baby56FeedCellDatas, true, false, info);
    }

    /**
     * Returns the screen y coordinate of the bottom edge of the comment list, recorded the last
     * time a comment action was chosen from an edit dialog; it is 0 until that happens.
     */
    public int getCommentBottom(){
    	return currentCommonBottom;
    }

    /**
     * Clears the cached praise and comment lists before switching album so entries from the old
     * album are not shown. It then sets canEdit to false until a permission lookup for the new
     * album answers.
     */
    public void setAlbumInfo(Baby56Family.Baby56AlbumInfo info) {
        refreshCommentsAndFavors();//刷新评论和赞列表
        this.albumInfo = info;
        setCanEdit(false);
    }

    /**
     * 刷新评论和赞列表
     */
    public void refreshCommentsAndFavors() {
        // Cached entries are keyed only by feed id, so clearing them all forces every row to
        // rebuild its praise and comment list from cell data or a new request.
        cachedCommentData.clearCache();//不管有没有刷新结果都要清缓存
    }

    /** 查找指定时间的多媒体条目位置，当前数据中没有时请求一次下一页feed内容
     */
    public int getTargetPosition(String feedTime){
        // Looks for the first media cell whose feed time equals feedTime and returns its index in
        // the adapter data. If the loaded data has none, it fetches the next page after that time,
        // appends it, and keeps counting from the end of the old data. With 20 loaded cells and a
        // match at the third new cell the result is 20 + 2 = 22. It returns -1 when no page comes
        // back or the page holds no match, and albumInfo must be set because its album id is read.
        List<Baby56FeedCellData> datas = getData();
        int cellcount = 0;

        for(Baby56FeedCellData data : datas){
            // compareTo returning 0 means the two time strings are equal. Height, weight and birth
            // cells with the same time are skipped but still counted, so the index stays aligned
            // with the list.
            if(data.getFeedTime().compareTo(feedTime) == 0 && (data.getItemType() == Baby56FeedItemType.Baby56FeedItemType_MultiMedia
                    || data.getItemType() == Baby56FeedItemType.Baby56FeedItemType_TwoMedia
                    || data.getItemType() == Baby56FeedItemType.Baby56FeedItemType_OneMedia)){
                return cellcount;
            }

            cellcount++;
        }

        // The page is returned directly by the call, not through a listener, so the search can go
        // on in the same method; a null or empty page ends the search with -1.
        ArrayList<Baby56FeedStream.Baby56OneDayFeedInfo> nextPageFeedList = Baby56FeedStream.getInstance().getNextPageFeedWithTime(albumInfo.getAlbumId(), feedTime);
        if(nextPageFeedList == null || nextPageFeedList.isEmpty())
            return -1;

        // 刚刚加载的下一页数据
        List<Baby56FeedCellData> cellDatas = Baby56FeedView.groupOneDayFeedItems(nextPageFeedList);
        // The page is appended before the second search, so on a match the returned index points
        // into the combined list that the list view now shows.
        appendDataWithoutRefresh(cellDatas);
        notifyDataSetChanged();

        for (Baby56FeedCellData cellItem : cellDatas) {
            if(cellItem.getFeedTime().compareTo(feedTime) == 0 &&
                    (cellItem.getItemType() == Baby56FeedItemType.Baby56FeedItemType_MultiMedia
                    || cellItem.getItemType() == Baby56FeedItemType.Baby56FeedItemType_TwoMedia
                    || cellItem.getItemType() == Baby56FeedItemType.Baby56FeedItemType_OneMedia)){
                // A second refresh is sent just before returning the found position, after the one
                // sent right after appending.
                notifyDataSetChanged();
                return cellcount;
            }

            cellcount++;
        }

        return -1;
    }

    @Override
    public int getItemViewType(int position) {

        // curPosition is written here and read by initHolder, which has no position argument, to
        // learn which body layout the new holder needs.
        Baby56FeedCellData feedCellData = getItem(position);
        curPosition = position;
        // The type's value is the view type id; Android requires it to lie between 0 and
        // getViewTypeCount() - 1, so every Baby56FeedItemType value must stay below 6.
        return feedCellData.getItemType().getValue();
    }

    @Override
    public int getViewTypeCount() {
        // Six types match the six body layouts inflated in initHolder: weight, height, birth, one
        // media, two media and multi media.
        return 6;
    }

    @Override
    public Baby56ViewHolder initHolder(View convertView) {
        // The timeline text, content container and comment list exist in every row; only the views
        // inside the container differ by type.
        Baby56FeedItemViewHolder holder = new Baby56FeedItemViewHolder();
        holder.timelineText = (TextView) convertView.findViewById(R.id.timeline_text);
        holder.feedContentContainer = (RelativeLayout) convertView.findViewById(R.id.feed_content_container);
        //评论和赞列表统一添加
        holder.commentView.commentListView = (FeedPraiseAndCommentLayout) convertView.findViewById(R.id.comment_list_view);
        // The cell at curPosition decides which body is inflated. A null cell leaves only the
        // shared frame, and its type-specific sub-holders are never filled.
        Baby56FeedCellData feedCellData = getItem(curPosition);
        if (feedCellData != null) {
            Baby56FeedItemType currentViewItemType_ = feedCellData.getItemType();
            if (currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_Weight) {
                // With attachToRoot true, inflate adds the body to feedContentContainer and
                // returns that container itself, which is why the result can be cast to
                // RelativeLayout and searched for the body's views.
                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_feed_item_weight, holder.feedContentContainer, true);
                holder.weightView.currentWeightText = (TextView) layout.findViewById(R.id.baby_current_weight);
                holder.weightView.weightInfoText = (TextView) layout.findViewById(R.id.baby_weight_info);
                holder.weightView.weightEditButton = (RelativeLayout) layout.findViewById(R.id.feed_button_container);
            } else if (currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_Height) {
                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_feed_item_height, holder.feedContentContainer, true);
                holder.heightView.currentHeightText = (TextView) layout.findViewById(R.id.baby_current_height);
                holder.heightView.heightInfoText = (TextView) layout.findViewById(R.id.baby_height_info);
                holder.heightView.heightEditButton = (RelativeLayout) layout.findViewById(R.id.feed_button_container);
            } else if (currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_Birth) {
                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_feed_item_birth, holder.feedContentContainer, true);
                holder.birthView.babyBirthText = (TextView) layout.findViewById(R.id.baby_birth_text);
                holder.birthView.babyNameText = (TextView) layout.findViewById(R.id.baby_name_text);
            } else if (currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_OneMedia) {
                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_feed_item_one_image, holder.feedContentContainer, true);
                holder.oneMediaView.feedTitle = (TextView) layout.findViewById(R.id.feed_title);
                holder.oneMediaView.feedTitleTips = (LinearLayout) layout.findViewById(R.id.feed_title_tips);
                holder.oneMediaView.feedTitleContainer = (RelativeLayout) layout.findViewById(R.id.feed_title_container);
                holder.oneMediaView.imgLocation = (ImageView) layout.findViewById(R.id.location_icon);
                holder.oneMediaView.feedLocation = (TextView)layout.findViewById(R.id.feed_location);
                holder.oneMediaView.photoCount = (TextView) layout.findViewById(R.id.feed_photo_num);
                holder.oneMediaView.imgPhotoCount = (ImageView) layout.findViewById(R.id.feed_photo_num_icon);
                holder.oneMediaView.videoCount = (TextView) layout.findViewById(R.id.feed_video_num);
                holder.oneMediaView.imgVideoCount = (ImageView) layout.findViewById(R.id.feed_video_num_icon);
                holder.oneMediaView.feedButton = (RelativeLayout) layout.findViewById(R.id.feed_button_container);
                holder.oneMediaView.mediaView = (Baby56FeedImageView) layout.findViewById(R.id.feed_media_view);
                // Animation is switched on for each thumbnail view of the media layouts right
                // after it is found.
                holder.oneMediaView.mediaView.setUserAnimation(true);
            } else if (currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_TwoMedia) {
                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_feed_item_two_image, holder.feedContentContainer, true);
                holder.twoMediaView.imgLocation = (ImageView) layout.findViewById(R.id.location_icon);
                holder.twoMediaView.feedTitle = (TextView) layout.findViewById(R.id.feed_title);
                holder.twoMediaView.feedTitleTips = (LinearLayout) layout.findViewById(R.id.feed_title_tips);
                holder.twoMediaView.feedTitleContainer = (RelativeLayout) layout.findViewById(R.id.feed_title_container);
                holder.twoMediaView.feedLocation = (TextView)layout.findViewById(R.id.feed_location);
                holder.twoMediaView.photoCount = (TextView) layout.findViewById(R.id.feed_photo_num);
                holder.twoMediaView.imgPhotoCount = (ImageView) layout.findViewById(R.id.feed_photo_num_icon);
                holder.twoMediaView.videoCount = (TextView) layout.findViewById(R.id.feed_video_num);
                holder.twoMediaView.imgVideoCount = (ImageView) layout.findViewById(R.id.feed_video_num_icon);
                holder.twoMediaView.feedButton = (RelativeLayout) layout.findViewById(R.id.feed_button_container);
                holder.twoMediaView.oneMediaView = (Baby56FeedImageView) layout.findViewById(R.id.feed_media_view_one);
                holder.twoMediaView.twoMediaView = (Baby56FeedImageView) layout.findViewById(R.id.feed_media_view_two);
                holder.twoMediaView.oneMediaView.setUserAnimation(true);
                holder.twoMediaView.twoMediaView.setUserAnimation(true);
            }

            else if (currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_MultiMedia) {
                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_feed_item_multi_image, holder.feedContentContainer, true);
                holder.multiMediaView.feedTitle = (TextView) layout.findViewById(R.id.feed_title);
                holder.multiMediaView.feedTitleTips = (LinearLayout) layout.findViewById(R.id.feed_title_tips);
                holder.multiMediaView.feedTitleContainer = (RelativeLayout) layout.findViewById(R.id.feed_title_container);
                holder.multiMediaView.imgLocation = (ImageView) layout.findViewById(R.id.location_icon);
                holder.multiMediaView.feedLocation = (TextView)layout.findViewById(R.id.feed_location);
                holder.multiMediaView.photoCount = (TextView) layout.findViewById(R.id.feed_photo_num);
                holder.multiMediaView.videoCount = (TextView) layout.findViewById(R.id.feed_video_num);
                holder.multiMediaView.imgPhotoCount = (ImageView) layout.findViewById(R.id.feed_photo_num_icon);
                holder.multiMediaView.feedButton = (RelativeLayout) layout.findViewById(R.id.feed_button_container);
                holder.multiMediaView.imgVideoCount = (ImageView) layout.findViewById(R.id.feed_video_num_icon);
                // Thumbnail slots are collected from the children of this LinearLayout instead of
                // being looked up one by one by id.
                LinearLayout mediaListView = (LinearLayout) layout.findViewById(R.id.feed_media_list_view);
                // The last child is left out, so only the first childCount - 1 children become
                // thumbnail slots, and each of them must be a Baby56FeedImageView or the cast
                // fails. With 9 children, 8 slots are added.
                int count = mediaListView.getChildCount() - 1;
                for (int i = 0; i < count; i++) {
                    Baby56FeedImageView mediaListChildView = (Baby56FeedImageView) mediaListView.getChildAt(i);
                    mediaListChildView.setUserAnimation(true);
                    holder.multiMediaView.mediaListView.add(mediaListChildView);
                }
                // The "more" view is looked up by its own id and is kept apart from the thumbnail
                // slots.
                holder.multiMediaView.moreMediaView = (ImageView) layout.findViewById(R.id.feed_media_more);
            }
        }

        return holder;
    }

    @Override
    public void initItem(View parentView, Baby56ViewHolder convertView, int position) {
        // Cells whose feed list is empty are skipped completely, so no date, body or comment list
        // is bound for them.
        Baby56FeedCellData feedCellData = getItem(position);
        if (feedCellData != null) {
            Baby56FeedItemType currentViewItemType_ = feedCellData.getItemType();
            List<Baby56FeedStream.Baby56FeedInfo> feedList = feedCellData.getFeedList();
            if (feedList.size() > 0) {
                // The date line always shows the time of the first feed in the cell.
                initTimeLine(feedList.get(0).getFeedTime(), (Baby56FeedItemViewHolder) convertView);
                if (feedList != null && feedList.size() > 0) {
                    // Height and weight rows show only their first feed, birth rows use albumInfo
                    // rather than the feed data, and every other type goes through initMediaView
                    // with the whole cell.
                    if (currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_Height) {
                        initHeightView(feedList.get(0), (Baby56FeedItemViewHolder) convertView);
                    } else if (currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_Weight) {
                        initWeightView(feedList.get(0), (Baby56FeedItemViewHolder) convertView);
                    } else if (currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_Birth) {
                        initBirthdayView(feedList.get(0), (Baby56FeedItemViewHolder) convertView);
                    } else {
                        initMediaView(feedCellData, (Baby56FeedItemViewHolder) convertView);
                    }
                }
                // The comment list is bound for every type, including birth, which initCommentList
                // hides.
                initCommentList(position, feedList, (Baby56FeedItemViewHolder) convertView);
            }
        }
    }

    /**
     * Reports click type 3 and opens the share dialog anchored on the given view, built from the
     * description text, feed time, cover image, baby name and album id, with 0 used as the id when
     * albumInfo is null.
     */
    private void Share(String userid,String babyid,String feedTime,String imageUrl,String feedText,View view){
        Baby56StatisticUtil.getInstance().reportFeedItemClickType(3);
        String babyname = albumInfo.getBabyName();

        String  desc = feedText;
        Baby56GetEncodeTask encodeTask = new Baby56GetEncodeTask(context, desc, "", "3",albumInfo!=null?albumInfo.getAlbumId():0,feedTime,imageUrl,babyname);
        encodeTask.ShowShareDialog(view);
    }
    /**
     * Tapping the row opens the height/weight editor in EDIT_BABY_HEIGHT mode with the feed id and
     * album, unless the viewer is a stranger. The value is formatted with heightFormat, and the
     * feed stream supplies a tip that is shown only when non-empty.
     */
    private void initHeightView(final Baby56FeedStream.Baby56FeedInfo feedInfo, final Baby56FeedItemViewHolder holder) {
        holder.feedContentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isStranger) {
                    Baby56StatisticUtil.getInstance().reportFeedItemClickType(1);
                    Intent intent = new Intent(context, Baby56WHActivity.class);
                    intent.putExtra("CONTENT_ID", feedInfo.getFeedId());
                    intent.putExtra("EDIT_ALBUM_INFO", albumInfo);
                    intent.putExtra("EDIT_ALBUM_TYPE", "EDIT_BABY_HEIGHT");
                    context.startActivity(intent);
                }
            }
        });
        if (holder.heightView != null && feedInfo != null) {
            holder.heightView.currentHeightText.setText(String.format(heightFormat, feedInfo.getHeight()));
            String tip = Baby56FeedStream.getInstance().getHeightTip(feedInfo.getAlbumId(),feedInfo.getFeedTime(), feedInfo.getHeight());
            // TextUtils.isEmpty is true for both null and an empty string, so a missing tip hides
            // the info line.
            if (!TextUtils.isEmpty(tip)) {
                holder.heightView.heightInfoText.setVisibility(View.VISIBLE);
                holder.heightView.heightInfoText.setText(tip);
            } else {
                holder.heightView.heightInfoText.setVisibility(View.GONE);
            }
            // The edit button gets the single-feed dialog, which offers praise, comment, edit and
            // a share tip for this height feed.
            initEditButton(holder, holder.heightView.heightEditButton, feedInfo);
        }
    }

    /**
     * Same flow as the height row, but the editor opens in EDIT_BABY_WEIGHT mode and the tip comes
     * from getWeightTip.
     */
    private void initWeightView(final Baby56FeedStream.Baby56FeedInfo feedInfo, final Baby56FeedItemViewHolder holder) {
        holder.feedContentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isStranger) {
                    Baby56StatisticUtil.getInstance().reportFeedItemClickType(1);
                    Intent intent = new Intent(context, Baby56WHActivity.class);
                    intent.putExtra("CONTENT_ID", feedInfo.getFeedId());
                    intent.putExtra("EDIT_ALBUM_INFO", albumInfo);
                    intent.putExtra("EDIT_ALBUM_TYPE", "EDIT_BABY_WEIGHT");
                    context.startActivity(intent);
                }
            }
        });
        if (holder.weightView != null && feedInfo != null) {
            holder.weightView.currentWeightText.setText(String.format(weightFormat, feedInfo.getWeight()));
            // The info line is hidden first and shown again only when a non-empty tip comes back.
            holder.weightView.weightInfoText.setVisibility(View.GONE);
            String tip = Baby56FeedStream.getInstance().getWeightTip(feedInfo.getAlbumId(), feedInfo.getFeedTime(), feedInfo.getWeight());
            if (!TextUtils.isEmpty(tip)) {
                holder.weightView.weightInfoText.setVisibility(View.VISIBLE);
                holder.weightView.weightInfoText.setText(tip);
            } else {
                holder.weightView.weightInfoText.setVisibility(View.GONE);
            }
            initEditButton(holder, holder.weightView.weightEditButton, feedInfo);
        }
    }

    /**
     * Fills the row from albumInfo, the birthday text and the baby name formatted with
     * birthFormat, and does nothing when albumInfo is null. The feed argument is not read.
     */
    private void initBirthdayView(Baby56FeedStream.Baby56FeedInfo feedInfo, Baby56FeedItemViewHolder holder) {
        if (holder.birthView != null && albumInfo != null) {
            holder.birthView.babyBirthText.setText(albumInfo.getBirthday());
            holder.birthView.babyNameText.setText(String.format(birthFormat, albumInfo.getBabyName()));
            holder.feedContentContainer.setBackgroundResource(R.color.color_background);
        }
    }

    /**
     * Converts the feed time to a year-month-day string and swaps each '-' for '.', so the
     * YYYY-MM-DD form shows as YYYY.MM.DD. If parsing throws, the stack trace is printed and the
     * text view keeps whatever it showed before.
     */
    private void initTimeLine(String time, Baby56FeedItemViewHolder holder) {
        try {
            String modifyTime = Baby56TimeUtil.parseTimeYYYYMMDD(time).replace('-', '.');
            holder.timelineText.setText(modifyTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 打开一天的feed详情页
     *
     * @param feedCellData 当前条目数据
     * @param clickType    统计上报的点击类型
     */
    private void openOneDayFeed(Baby56FeedCellData feedCellData, int clickType) {
        // An absent description becomes an empty string. The raw ArrayList cast only works if the
        // cell's feed list is an ArrayList at runtime.
        Baby56FeedStream.Baby56FeedInfo describeInfo = feedCellData.getFeedText();
        String feedText = describeInfo != null ? describeInfo.getFeedText() : "";
        // The click type is reported before the one-day feed screen opens; rows pass 6 and the
        // multi-media "more" view passes 7.
        Baby56StatisticUtil.getInstance().reportFeedItemClickType(clickType);
        Baby56IntentUtil.goToOneDayFeedActivity(context, albumInfo, (ArrayList) feedCellData.getFeedList(), feedCellData.getFeedTime(), feedText);
    }

    /**
     * 照片和视频条目的初始化
     *
     * @param feedCellData 当前条目数据
     * @param holder       ViewHolder
     */
    private void initMediaView(final Baby56FeedCellData feedCellData, Baby56FeedItemViewHolder holder) {
        if (feedCellData != null) {
            // The three media branches share one pattern: title or tips, title click to edit,
            // location icon, photo and video counts, thumbnails, then the list edit button. They
            // differ in how many thumbnails are filled and at what size.
            Baby56FeedItemType currentViewItemType_ = feedCellData.getItemType();
            final Baby56FeedStream.Baby56FeedInfo describeInfo = feedCellData.getFeedText();
            String title;
            // A cell without description info is handled as an empty title.
            if (describeInfo == null) {
                title = "";
            } else {
                title = describeInfo.getFeedText();
            }
            int photoCount = feedCellData.getPhotoCount();
            int videoCount = feedCellData.getVideoCount();
            final List<Baby56FeedStream.Baby56FeedInfo> feedList = feedCellData.getFeedList();
            if (currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_OneMedia) {
                // With no title, the tips view appears only for users with edit permission,
                // inviting them to add one; with a title, the tips view is always hidden.
                if (title.equals("")) {
                    holder.oneMediaView.feedTitle.setVisibility(View.GONE);
                    if (isHasPermission()) {
                        holder.oneMediaView.feedTitleTips.setVisibility(View.VISIBLE);
                    } else {
                        holder.oneMediaView.feedTitleTips.setVisibility(View.GONE);
                    }
                } else {
                    holder.oneMediaView.feedTitle.setText(title);
                    holder.oneMediaView.feedTitle.setVisibility(View.VISIBLE);
                    holder.oneMediaView.feedTitleTips.setVisibility(View.GONE);
                }
                // Tapping the title area goes through editMedia, which checks edit permission
                // before opening the image editor.
                holder.oneMediaView.feedTitleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Baby56FeedImageListInfo imageListInfo = new Baby56FeedImageListInfo(feedList, describeInfo);
                        editMedia(imageListInfo);
                    }
                });
                String location = feedCellData.getLocation();
                // The location text is set even when empty; only the pin icon depends on whether a
                // location is present.
                holder.oneMediaView.feedLocation.setText(feedCellData.getLocation());
                if (!TextUtils.isEmpty(location)) {
                    holder.oneMediaView.imgLocation.setVisibility(View.VISIBLE);
                } else {
                    holder.oneMediaView.imgLocation.setVisibility(View.GONE);
                }
                // Tapping the body opens the one-day feed screen with click type 6.
                holder.feedContentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openOneDayFeed(feedCellData, 6);
                    }
                });
                holder.oneMediaView.photoCount.setText(String.format(photoCountFormat, photoCount));
                holder.oneMediaView.videoCount.setText(String.format(videoCountFormat, videoCount));
                // A zero count hides both the number and its icon, so a cell with photos only
                // shows no video label.
                holder.oneMediaView.photoCount.setVisibility(photoCount == 0 ? View.GONE : View.VISIBLE);
                holder.oneMediaView.imgPhotoCount.setVisibility(photoCount == 0 ? View.GONE : View.VISIBLE);
                holder.oneMediaView.videoCount.setVisibility(videoCount == 0 ? View.GONE : View.VISIBLE);
                holder.oneMediaView.imgVideoCount.setVisibility(videoCount == 0 ? View.GONE : View.VISIBLE);
                // The total of photos and videos is passed to the cover URL builder together with
                // the width from getProperImgWidth for a single image.
                int mediaCount = feedCellData.getPhotoCount() + feedCellData.getVideoCount();
                // The first feed always exists here because initItem binds only cells with a
                // non-empty feed list.
                Baby56FeedStream.Baby56FeedInfo feedInfo = feedList.get(0);
                // A feed with a video preview URL is treated as video and shows that preview; any
                // other feed shows its image URL.
                boolean isVideo = !TextUtils.isEmpty(feedInfo.getVideoImageUrl());
                String imageUrl = isVideo ? feedInfo.getVideoImageUrl() : feedInfo.getImgUrl();
                String picUrl = Baby56App.getInstance().getFeedCoverImageUrl(imageUrl, getProperImgWidth(feedInfo, 1), mediaCount);
                holder.oneMediaView.mediaView.initFeedImageView(feedList, 0, Baby56FeedImageView.Baby56FeedImageSize.Baby56FeedImageSize_Huge, anim);
                // The single image is decoded to a square bitmap whose side is the one-image
                // height dimension.
                int bmpTargetSize = inflater.getContext().getResources().getDimensionPixelSize(R.dimen.feed_item_one_image_height);
                holder.oneMediaView.mediaView.setMediaImage(picUrl, isVideo, bmpTargetSize, bmpTargetSize);
                // Every media row uses the list variant of the edit button, which works on the
                // whole feed list and its description.
                initEditButton(holder, holder.oneMediaView.feedButton, feedList, describeInfo);
            } else if (currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_TwoMedia) {
                if (title.equals("")) {
                    holder.twoMediaView.feedTitle.setVisibility(View.GONE);
                    if (isHasPermission()) {
                        holder.twoMediaView.feedTitleTips.setVisibility(View.VISIBLE);
                    } else {
                        holder.twoMediaView.feedTitleTips.setVisibility(View.GONE);
                    }
                } else {
                    holder.twoMediaView.feedTitle.setText(title);
                    holder.twoMediaView.feedTitle.setVisibility(View.VISIBLE);
                    holder.twoMediaView.feedTitleTips.setVisibility(View.GONE);
                }
                holder.twoMediaView.feedTitleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Baby56FeedImageListInfo imageListInfo = new Baby56FeedImageListInfo(feedList, describeInfo);
                        editMedia(imageListInfo);
                    }
                });
                String location = feedCellData.getLocation();
                holder.twoMediaView.feedLocation.setText(feedCellData.getLocation());
                if (!TextUtils.isEmpty(location)) {
                    holder.twoMediaView.imgLocation.setVisibility(View.VISIBLE);
                } else {
                    holder.twoMediaView.imgLocation.setVisibility(View.GONE);
                }
                holder.feedContentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openOneDayFeed(feedCellData, 6);
                    }
                });
                holder.twoMediaView.photoCount.setText(String.format(photoCountFormat, photoCount));
                holder.twoMediaView.videoCount.setText(String.format(videoCountFormat, videoCount));
                holder.twoMediaView.photoCount.setVisibility(photoCount == 0 ? View.GONE : View.VISIBLE);
                holder.twoMediaView.imgPhotoCount.setVisibility(photoCount == 0 ? View.GONE : View.VISIBLE);
                holder.twoMediaView.videoCount.setVisibility(videoCount == 0 ? View.GONE : View.VISIBLE);
                holder.twoMediaView.imgVideoCount.setVisibility(videoCount == 0 ? View.GONE : View.VISIBLE);
                // Thumbnails are bound only when there are at least two feeds; with fewer, the two
                // image views are not updated in this pass.
                if (feedList.size() > 1) {
                    Baby56FeedStream.Baby56FeedInfo leftInfo = feedList.get(0);
                    Baby56FeedStream.Baby56FeedInfo rightInfo = feedList.get(1);
                    boolean isLeftVideo = !TextUtils.isEmpty(leftInfo.getVideoImageUrl());
                    boolean isRightVideo = !TextUtils.isEmpty(rightInfo.getVideoImageUrl());
                    String leftImageUrl = isLeftVideo ? leftInfo.getVideoImageUrl() : leftInfo.getImgUrl();
                    // Each side's URL is built for a row of two images, and a video feed uses its
                    // video preview as the source.
                    String leftPicUrl = Baby56App.getInstance().getFeedCoverImageUrl(leftImageUrl, getProperImgWidth(leftInfo, 2), 2);
                    String rightImageUrl = isRightVideo ? rightInfo.getVideoImageUrl() : rightInfo.getImgUrl();
                    String rightPicUrl = Baby56App.getInstance().getFeedCoverImageUrl(rightImageUrl, getProperImgWidth(rightInfo, 2), 2);
                    holder.twoMediaView.oneMediaView.initFeedImageView(feedList, 0, Baby56FeedImageView.Baby56FeedImageSize.Baby56FeedImageSize_Middle, anim);
                    holder.twoMediaView.twoMediaView.initFeedImageView(feedList, 1, Baby56FeedImageView.Baby56FeedImageSize.Baby56FeedImageSize_Middle, anim);
                    int bmpTargetWidth = inflater.getContext().getResources().getDimensionPixelSize(R.dimen.feed_item_two_image_width);
                    int bmpTargetHeight = inflater.getContext().getResources().getDimensionPixelSize(R.dimen.feed_item_two_image_height);
                    holder.twoMediaView.oneMediaView.setMediaImage(leftPicUrl, isLeftVideo, bmpTargetWidth, bmpTargetHeight);
                    holder.twoMediaView.twoMediaView.setMediaImage(rightPicUrl, isRightVideo, bmpTargetWidth, bmpTargetHeight);
                    //两个缩略图按标准宽度显示为正方形
                    ViewGroup.LayoutParams leftParams = holder.twoMediaView.oneMediaView.getLayoutParams();
                    // Both thumbnails are given the same width and height, twoMediaImgSize from
                    // the constructor, so they show as equal squares whatever size the layout file
                    // declares.
                    leftParams.width = twoMediaImgSize;
                    leftParams.height = twoMediaImgSize;
                    holder.twoMediaView.oneMediaView.setLayoutParams(leftParams);
                    ViewGroup.LayoutParams rightParams = holder.twoMediaView.twoMediaView.getLayoutParams();
                    rightParams.width = twoMediaImgSize;
                    rightParams.height = twoMediaImgSize;
                    holder.twoMediaView.twoMediaView.setLayoutParams(rightParams);
                }
                initEditButton(holder, holder.twoMediaView.feedButton, feedList, describeInfo);
            } else if (currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_MultiMedia) {
                if (title.equals("")) {
                    holder.multiMediaView.feedTitle.setVisibility(View.GONE);
                    if (isHasPermission()) {
                        holder.multiMediaView.feedTitleTips.setVisibility(View.VISIBLE);
                    } else {
                        holder.multiMediaView.feedTitleTips.setVisibility(View.GONE);
                    }
                } else {
                    holder.multiMediaView.feedTitle.setText(title);
                    holder.multiMediaView.feedTitle.setVisibility(View.VISIBLE);
                    holder.multiMediaView.feedTitleTips.setVisibility(View.GONE);
                }
                holder.multiMediaView.feedTitleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Baby56FeedImageListInfo imageListInfo = new Baby56FeedImageListInfo(feedList, describeInfo);
                        editMedia(imageListInfo);
                    }
                });
                String location = feedCellData.getLocation();
                holder.multiMediaView.feedLocation.setText(feedCellData.getLocation());
                if (!TextUtils.isEmpty(location)) {
                    holder.multiMediaView.imgLocation.setVisibility(View.VISIBLE);
                } else {
                    holder.multiMediaView.imgLocation.setVisibility(View.GONE);
                }
                holder.multiMediaView.photoCount.setText(String.format(photoCountFormat, photoCount));
                holder.multiMediaView.videoCount.setText(String.format(videoCountFormat, videoCount));
                holder.multiMediaView.photoCount.setVisibility(photoCount == 0 ? View.GONE : View.VISIBLE);
                holder.multiMediaView.imgPhotoCount.setVisibility(photoCount == 0 ? View.GONE : View.VISIBLE);
                holder.multiMediaView.videoCount.setVisibility(videoCount == 0 ? View.GONE : View.VISIBLE);
                holder.multiMediaView.imgVideoCount.setVisibility(videoCount == 0 ? View.GONE : View.VISIBLE);
                // Thumbnails, the "more" view and the body click listener are all set only when
                // the cell holds at least two feeds.
                if (feedList.size() > 1) {
                    // Each slot is filled from the feed at the same index, and slots past the end
                    // of the list are hidden. If the layout gives 8 slots and the cell has 5
                    // feeds, slots 0 to 4 show and slots 5 to 7 are GONE.
                    for (int i = 0; i < holder.multiMediaView.mediaListView.size(); i++) {
                        Baby56FeedImageView mediaView = holder.multiMediaView.mediaListView.get(i);
                        if (i < feedList.size()) {
                            Baby56FeedStream.Baby56FeedInfo feedInfo = feedList.get(i);
                            boolean isVideo = !TextUtils.isEmpty(feedInfo.getVideoImageUrl());
                            // The multi row asks for small image URLs sized as if four images
                            // shared the width.
                            String picUrl = Baby56App.getInstance().getSmallImageUrl(isVideo ? feedInfo.getVideoImageUrl() : feedInfo.getImgUrl(), getProperImgWidth(feedInfo, 4));
                            mediaView.initFeedImageView(feedList, i, Baby56FeedImageView.Baby56FeedImageSize.Baby56FeedImageSize_Small, anim);
                            int bmpTargetWidth = inflater.getContext().getResources().getDimensionPixelSize(R.dimen.feed_item_multi_image_width);
                            int bmpTargetHeight = inflater.getContext().getResources().getDimensionPixelSize(R.dimen.feed_item_multi_image_height);
                            mediaView.setMediaImage(picUrl, isVideo, bmpTargetWidth, bmpTargetHeight);
                            mediaView.setVisibility(View.VISIBLE);
                            //缩略图和“更多”按钮使用相同的尺寸
                            ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
                            // Thumbnails become multiMediaImgSize squares, and the "more" view
                            // receives the same LayoutParams object, so it ends up the same size
                            // as the thumbnails.
                            layoutParams.width = multiMediaImgSize;
                            layoutParams.height = multiMediaImgSize;
                            holder.multiMediaView.moreMediaView.setLayoutParams(layoutParams);
                            mediaView.setLayoutParams(layoutParams);
                        } else {
                            mediaView.setVisibility(View.GONE);
                        }
                    }
                    // The "more" view appears only when the cell holds at least
                    // SHOW_MORE_MEDIA_SIZE (9) feeds: 8 feeds hide it, 9 or more show it, and
                    // tapping it opens the day view with click type 7.
                    if (feedList.size() < SHOW_MORE_MEDIA_SIZE) {
                        holder.multiMediaView.moreMediaView.setVisibility(View.GONE);
                    } else {
                        holder.multiMediaView.moreMediaView.setVisibility(View.VISIBLE);
                        holder.multiMediaView.moreMediaView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openOneDayFeed(feedCellData, 7);
                            }
                        });
                    }
                    // Tapping elsewhere in the body opens the same day view with click type 6.
                    holder.feedContentContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openOneDayFeed(feedCellData, 6);
                        }
                    });
                }
                // The edit button receives the full feed list, not only the feeds that got a
                // thumbnail slot.
                initEditButton(holder, holder.multiMediaView.feedButton, feedList, describeInfo);
            }
        }
    }

    /**
     * 评论和赞的初始化，优先使用缓存数据
     */
    private void initCommentList(int position, List<Baby56FeedStream.Baby56FeedInfo> feedList, final Baby56FeedItemViewHolder holder) {
        // Fills the praise and comment list in three stages: a cached entry for the first feed's
        // id wins and returns at once. Otherwise media cells use their own comment and praise
        // lists and store them in the cache, and a request is then sent whose callback refreshes
        // the cache and the view. baseInitCommentListData records whether local data was shown.
        boolean baseInitCommentListData = false;
        final Baby56FeedCellData feedCellData = getItem(position);
        if (feedCellData != null) {
            // The list is hidden for a birth row. Later steps do not show it unless the cache
            // holds an entry for its feed id, and no request is sent for the birth type.
            if (feedCellData.getItemType() == Baby56FeedItemType.Baby56FeedItemType_Birth) {//出生没有评论和赞
                if (holder.commentView.commentListView != null) {
                    holder.commentView.commentListView.setVisibility(View.GONE);
                }
            }
            if (holder.commentView.commentListView != null && feedList.size() > 0) {
                // The row is identified by the id of its first feed, which is both the cache key
                // and the value recorded for this view.
                final int feedId = feedList.get(0).getFeedId();
                // Recycled rows reuse the same comment view, so recording the feed id it now shows
                // lets late callbacks for an older feed see the mismatch and leave the view alone.
                // WeakHashMap keys are held weakly, so discarded views do not stay in the map.
                boundCommentFeedIds.put(holder.commentView.commentListView, feedId);
                //评论和赞变化后清除缓存
                holder.commentView.commentListView.setOnPraiseCommentChangedListener(new PraiseAndCommentLayout.PraiseCommentChangedListener() {
                    @Override
                    public void onPraiseCommentChanged(List<Baby56FeedStream.Baby56CommentInfo> commentList, List<Baby56FeedStream.Baby56PraiseInfo> favorList) {
                        cachedCommentData.removePraiseCommentList(feedId);
                    }
                });
                //评论和赞操作结果提示
                holder.commentView.commentListView.setPraiseCommentOperationListener(new PraiseAndCommentLayout.PraiseCommentOperationListener() {
                    @Override
                    public void onAddComment(Baby56Result result) {

                    }

                    @Override
                    public void onRemoveComment(Baby56Result result) {

                    }

                    @Override
                    public void onSetPraise(Baby56Result result) {
                        if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                            Baby56ToastUtils.showShortToast(context, R.string.set_praise_success);
                        }
                    }

                    @Override
                    public void onRemovePraise(Baby56Result result) {
                        if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                            Baby56ToastUtils.showShortToast(context, R.string.remove_praise_success);
                        }
                    }
                });
                // A non-null cached entry is used even if it is empty, in which case the list is
                // hidden. The early return also means no request is sent for that row.
                if (cachedCommentData != null) {
                    Baby56PraiseCommentListData praiseCommentListData = cachedCommentData.getPraiseCommentList(feedId);
                    boolean isEmpty = praiseCommentListData == null || praiseCommentListData.isEmpty();
                    if (praiseCommentListData != null) {
                        holder.commentView.commentListView.initData(praiseCommentListData.getCommentList(), praiseCommentListData.getFavorList());
                        holder.commentView.commentListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                        return;
                    }
                }

                // Local lists are taken only for the three media types; height and weight rows
                // depend on the request below.
                Baby56FeedCellData curFeedCellData = getItem(position);

                if ((curFeedCellData != null) && ((curFeedCellData.getItemType() == Baby56FeedItemType.Baby56FeedItemType_OneMedia) || (curFeedCellData.getItemType() == Baby56FeedItemType.Baby56FeedItemType_TwoMedia) || (curFeedCellData.getItemType() == Baby56FeedItemType.Baby56FeedItemType_MultiMedia))) {
                    List<Baby56FeedStream.Baby56CommentInfo> commentList = curFeedCellData.getCommentList();        // 本地评论数据
                    List<Baby56FeedStream.Baby56PraiseInfo> praiseList = curFeedCellData.getPraiseList();           // 本地赞数据
                    // 如果存在任一不空的本地评论数据或者赞数据，应该显示评论或者赞列表，否则不显示。
                    if (((commentList != null) && (commentList.size() > 0)) ||
                            ((praiseList != null) && (praiseList.size() > 0))) {
                        // The local lists are cached under the feed id, so the next bind of this
                        // row finds them in the cache and sends no request.
                        Baby56PraiseCommentListData praiseCommentListData = new Baby56PraiseCommentListData(commentList, praiseList);
                        cachedCommentData.setPraiseCommentList(feedId, praiseCommentListData);
                        holder.commentView.commentListView.initData(praiseCommentListData.getCommentList(), praiseCommentListData.getFavorList());
                        holder.commentView.commentListView.setVisibility(praiseCommentListData.isEmpty() ? View.GONE : View.VISIBLE);

                        baseInitCommentListData = true;
                    }
                }

                // Without cached or local data the list stays hidden until the request answers.
                if (!baseInitCommentListData) {
                    holder.commentView.commentListView.setVisibility(View.GONE);
                }
                //评论和赞的回调
                com.meldedor.sdk.Baby56FeedStream.Baby56FeedStreamListener listener = new com.meldedor.sdk.Baby56FeedStream.Baby56FeedStreamListener() {
                    @Override
                    public void onGetFeedCommentAndPraiseList(List<com.meldedor.sdk.Baby56FeedStream.Baby56CommentInfo> commentList, List<com.meldedor.sdk.Baby56FeedStream.Baby56PraiseInfo> favorList, Baby56Result result) {
                        super.onGetFeedCommentAndPraiseList(commentList, favorList, result);
                        if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                            Baby56PraiseCommentListData praiseCommentListData = new Baby56PraiseCommentListData(commentList, favorList);
                            cachedCommentData.setPraiseCommentList(feedId, praiseCommentListData);
                            // If the row was recycled for another feed in the meantime, only the
                            // cache is updated and the view is left alone.
                            if (isCommentViewBoundTo(holder, feedId)) {
                                holder.commentView.commentListView.initData(praiseCommentListData.getCommentList(), praiseCommentListData.getFavorList());
                                holder.commentView.commentListView.setVisibility(praiseCommentListData.isEmpty() ? View.GONE : View.VISIBLE);
                            }
                        } else {
                            // Failures are logged at level 2 together with the result's
                            // description.
                            Baby56Trace.log(2, TAG, "\u83b7\u53d6\u8bc4\u8bba\u548c\u8d5e\u5931\u8d25\uff1a" + result.getDesc());
                        }
                    }

                    @Override
                    public void onGetCommentAndPraiseList(List<com.meldedor.sdk.Baby56FeedStream.Baby56CommentInfo> commentList, List<com.meldedor.sdk.Baby56FeedStream.Baby56PraiseInfo> favorList, Baby56Result result) {
                        super.onGetCommentAndPraiseList(commentList, favorList, result);
                        if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                            Baby56PraiseCommentListData praiseCommentListData = new Baby56PraiseCommentListData(commentList, favorList);
                            cachedCommentData.setPraiseCommentList(feedId, praiseCommentListData);
                            if (isCommentViewBoundTo(holder, feedId)) {
                                holder.commentView.commentListView.initData(praiseCommentListData.getCommentList(), praiseCommentListData.getFavorList());
                                holder.commentView.commentListView.setVisibility(praiseCommentListData.isEmpty() ? View.GONE : View.VISIBLE);
                            }
                        } else {
                            Baby56Trace.log(2, TAG, "\u83b7\u53d6\u8bc4\u8bba\u548c\u8d5e\u5931\u8d25\uff1a" + result.getDesc());
                        }
                    }
                };

                // Height and weight rows ask by feed id, while media rows ask by the feed's time,
                // since a media cell groups several feeds of one day.
                Baby56FeedItemType currentViewItemType_ = feedCellData.getItemType();
                if ((currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_Height) ||
                        (currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_Weight)) {

                    if (feedList.size() > 0) {
                        Baby56FeedStream.Baby56FeedInfo feedInfo = feedList.get(0);
                        Baby56FeedStream.getInstance().getCommentAndPraiseList(feedInfo.getAlbumId(), feedInfo.getFeedId(), listener);
                    }

                } else if ((currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_OneMedia) ||
                        (currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_TwoMedia) ||
                        (currentViewItemType_ == Baby56FeedItemType.Baby56FeedItemType_MultiMedia)) {

                    if (feedList.size() > 0) {
                        Baby56FeedStream.Baby56FeedInfo feedInfo = feedList.get(0);
                        Baby56FeedStream.getInstance().getFeedCommentAndPraiseList(feedInfo.getAlbumId(), feedInfo.getFeedTime(), true, listener);
                    }

                }

            }

        }
    }

    /**
     * 编辑按钮初始化
     *
     * @param holder   ViewHolder
     * @param button   编辑按钮
     * @param feedInfo 用户编辑的内容
     */
    private void initEditButton(Baby56FeedItemViewHolder holder, final View button, final Baby56FeedStream.Baby56FeedInfo feedInfo) {
        // Builds the edit button for a single feed, height or weight. The feed is stored in the
        // button's tag, and each dialog action reads it back from the clicked view.
        final Baby56FeedItemViewHolder currentHolder = holder;
        button.setTag(feedInfo);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each tap creates a new dialog from the current canEdit and whether the comment
                // view already holds a praise; the comment list view must not be null here because
                // hasPraise is called on it.
                final Baby56FeedEditFloatDialog dialog = new Baby56FeedEditFloatDialog(context, canEdit, currentHolder.commentView.commentListView.hasPraise());
                dialog.showPopupWindow(v, new Baby56FeedEditFloatDialog.Baby56FeedFloatDialogClickListener() {
                    @Override
                    public void onShareClick(View view) {
                        // Sharing is not offered for these rows; the action only shows a tip.
                        Baby56ToastUtils.showShortToast(context, R.string.share_wh_tips);//提示分享
                    }

                    @Override
                    public void onPraiseClick(View view) {
                        Baby56FeedStream.Baby56FeedInfo feedInfo = (Baby56FeedStream.Baby56FeedInfo) v.getTag();
                        FeedPraiseAndCommentLayout commentListView = currentHolder.commentView.commentListView;
                        if (commentListView != null && feedInfo != null) {
                            // The dialog's praise state decides the toggle: an existing praise is
                            // removed, otherwise one is added, both by feed id and album id.
                            if (dialog.isHasPraise()) {
                                commentListView.removePraise(feedInfo.getFeedId(), feedInfo.getAlbumId());
                            } else {
                                commentListView.setPraise(feedInfo.getFeedId(), feedInfo.getAlbumId());
                            }
                        }
                    }

                    @Override
                    public void onEditClick(View view) {
                        // Edit permission is looked up again on each tap. A success stores
                        // EditFeed in canEdit and, if allowed, opens the editor; a failure sets
                        // canEdit to false and shows the result description.
                        Baby56Family.getInstance().getUserPermission(albumInfo.getFamilyId(), albumInfo.getAlbumId(), new Baby56Family.Baby56FamilyListener() {
                            @Override
                            public void onGetUserPermission(boolean EditBaby, boolean EditFeed, Baby56Result result) {
                                super.onGetUserPermission(EditBaby, EditFeed, result);
                                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                                    setCanEdit(EditFeed);
                                    if (EditFeed) {
                                        Baby56FeedStream.Baby56FeedInfo feedInfo = (Baby56FeedStream.Baby56FeedInfo) v.getTag();
                                        Baby56StatisticUtil.getInstance().reportFeedItemClickType(2);
                                        Intent intent = new Intent(context, Baby56WHActivity.class);
                                        intent.putExtra("CONTENT_ID", feedInfo.getFeedId());
                                        intent.putExtra("EDIT_ALBUM_INFO", albumInfo);
                                        // The editor mode follows the feed type: Height opens in
                                        // height mode, and every other type opens in weight mode.
                                        if (feedInfo.getFeedType() == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Height) {
                                            intent.putExtra("EDIT_ALBUM_TYPE", "EDIT_BABY_HEIGHT");
                                        } else {
                                            intent.putExtra("EDIT_ALBUM_TYPE", "EDIT_BABY_WEIGHT");
                                        }
                                        context.startActivity(intent);
                                    } else {
                                        Baby56ToastUtils.showShortToast(context, R.string.baby_wh_no_edit_permission);
                                    }
                                } else {
                                    setCanEdit(false);
                                    Baby56ToastUtils.showShortToast(context, result.getDesc());
                                }
                            }
                        });

                    }

                    @Override
                    public void onCommentClick(View view) {
                        Baby56FeedStream.Baby56FeedInfo feedInfo = (Baby56FeedStream.Baby56FeedInfo) v.getTag();
                        FeedPraiseAndCommentLayout commentListView = currentHolder.commentView.commentListView;
                        if (commentListView != null && feedInfo != null) {
                            // After adding the comment, the bottom edge of the list on screen is
                            // stored for getCommentBottom. A list whose top sits at y = 600 with a
                            // measured height of 240 records 840.
                            commentListView.addComment(feedInfo.getFeedId(), feedInfo.getAlbumId());
                            int[] location = new int[2];
                            commentListView.getLocationOnScreen(location);
                            currentCommonBottom = location[1]+commentListView.getMeasuredHeight();
                        }
                    }
                });
            }
        });
    }

    /**
     * 编辑按钮初始化
     *
     * @param holder       ViewHolder
     * @param button       编辑按钮
     * @param imageFlows   用户的多媒体ArrayList信息
     * @param describeInfo 用户的描述信息
     */
    private void initEditButton(Baby56FeedItemViewHolder holder, final View button, final List<Baby56FeedStream.Baby56FeedInfo> imageFlows, final Baby56FeedStream.Baby56FeedInfo describeInfo) {
        // List variant for media rows; the tag holds a Baby56FeedImageListInfo with the feeds and
        // their description, read back by each dialog action.
        final Baby56FeedItemViewHolder currentHolder = holder;
        final Baby56FeedImageListInfo imageListInfo = new Baby56FeedImageListInfo(imageFlows, describeInfo);
        button.setTag(imageListInfo);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Praise state for media rows is read with hasFeedPraise, which works on the whole
                // day feed rather than one feed id.
                final Baby56FeedEditFloatDialog dialog = new Baby56FeedEditFloatDialog(context, canEdit, currentHolder.commentView.commentListView.hasFeedPraise());
                dialog.showPopupWindow(v, new Baby56FeedEditFloatDialog.Baby56FeedFloatDialogClickListener() {
                    @Override
                    public void onShareClick(View view) {
                        // Share needs a non-null first feed. Its photo URL is used for a photo,
                        // its video preview for a video, and an empty string for any other type,
                        // and the dialog is anchored on the button.
                        if (!isStranger) {
                            Baby56FeedImageListInfo imageListInfo = (Baby56FeedImageListInfo) v.getTag();
                            List<Baby56FeedStream.Baby56FeedInfo> imageList = imageListInfo.getMediaList();
                            if (imageList == null || imageList.size() == 0 )  {
                                return;
                            }
                            if (imageList.get(0) == null){
                                return;
                            }
                            Baby56FeedStream.Baby56FeedInfo firstInfo = imageList.get(0);
                            String image = "";
                            if(firstInfo.getFeedType() == Baby56FeedType.Baby56FeedType_Photo){
                                image = firstInfo.getImgUrl();
                            }else if(firstInfo.getFeedType() == Baby56FeedType.Baby56FeedType_Video){
                                image = firstInfo.getVideoImageUrl();
                            }

                            String userid = ""+Baby56User.getInstance().getUserId();
                            String babyid = ""+albumInfo.getBabyId();
                            // The share description stays null when the cell has no description
                            // info.
                            String feedtext = null;
                            if(describeInfo != null){
                                feedtext = describeInfo.getFeedText();
                            }
                            Share(userid,babyid,imageList.get(0).getFeedTime(),image,feedtext,button);
                        }
                    }

                    @Override
                    public void onPraiseClick(View view) {
                        // Praise is reported as click type 4 and toggled for the whole day, keyed
                        // by the first feed's time and album id.
                        Baby56FeedImageListInfo imageListInfo = (Baby56FeedImageListInfo) v.getTag();
                        FeedPraiseAndCommentLayout commentListView = currentHolder.commentView.commentListView;
                        if (commentListView != null && imageListInfo != null) {
                            Baby56StatisticUtil.getInstance().reportFeedItemClickType(4);
                            List<Baby56FeedStream.Baby56FeedInfo> feedList = imageListInfo.getMediaList();
                            if (feedList != null && feedList.size() > 0) {
                                if (dialog.isHasPraise()) {
                                    commentListView.removeFeedPraise(feedList.get(0).getFeedTime(), feedList.get(0).getAlbumId());
                                } else {
                                    commentListView.setFeedPraise(feedList.get(0).getFeedTime(), feedList.get(0).getAlbumId());
                                }
                            }
                        }
                    }

                    @Override
                    public void onEditClick(View view) {
                        // Strangers cannot edit; others go through editMedia's permission check.
                        if (!isStranger) {
                            Baby56FeedImageListInfo imageListInfo = (Baby56FeedImageListInfo) v.getTag();
                            editMedia(imageListInfo);
                        }
                    }

                    @Override
                    public void onCommentClick(View view) {
                        // Adding a comment is reported as click type 5, keyed by the first feed's
                        // time, and the list's bottom edge is recorded as in the single-feed
                        // variant.
                        Baby56FeedImageListInfo imageListInfo = (Baby56FeedImageListInfo) v.getTag();
                        FeedPraiseAndCommentLayout commentListView = currentHolder.commentView.commentListView;
                        if (commentListView != null && imageListInfo != null) {
                            List<Baby56FeedStream.Baby56FeedInfo> feedList = imageListInfo.getMediaList();
                            Baby56StatisticUtil.getInstance().reportFeedItemClickType(5);
                            if (feedList != null && feedList.size() > 0) {
                                commentListView.addFeedComment(feedList.get(0).getFeedTime(), feedList.get(0).getAlbumId());
                                int[] location = new int[2];
                                commentListView.getLocationOnScreen(location);
                                currentCommonBottom = location[1]+commentListView.getMeasuredHeight();
                            }
                        }
                    }
                });
            }
        });
    }

    private void setCanEdit(boolean CanEdit) {
        // Only stores the flag; dialogs read it when they are created, so a dialog already on
        // screen keeps the value it was built with.
        canEdit = CanEdit;
    }

    private boolean isCommentViewBoundTo(Baby56FeedItemViewHolder holder, int feedId) {
        // The stored Integer is unboxed because feedId is an int, so the check compares values; a
        // view with no entry counts as unbound.
        Integer boundFeedId = boundCommentFeedIds.get(holder.commentView.commentListView);
        return boundFeedId != null && boundFeedId == feedId;
    }

    /**
     * 编辑带标题照片
     *
     * @param imageListInfo 要编辑的多媒体和描述信息
     */
    private void editMedia(final Baby56FeedImageListInfo imageListInfo) {
        //添加编辑权限检查
        Baby56Family.getInstance().getUserPermission(albumInfo.getFamilyId(), albumInfo.getAlbumId(), new Baby56Family.Baby56FamilyListener() {
            // editMedia's permission callback stores EditFeed in canEdit. If allowed, it reports
            // click type 2 and fetches fresh info for every feed id in the list before opening the
            // image editor; otherwise it shows a no-permission toast.
            @Override
            public void onGetUserPermission(boolean EditBaby, boolean EditFeed, Baby56Result result) {
                super.onGetUserPermission(EditBaby, EditFeed, result);
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {

                    setCanEdit(EditFeed);
                    if (EditFeed) {
                        Baby56StatisticUtil.getInstance().reportFeedItemClickType(2);
                        // Ids are collected in list order, so the fetch covers every feed in the
                        // cell.
                        ArrayList<Integer> feedIdList = new ArrayList<Integer>();
                        for (Baby56FeedStream.Baby56FeedInfo info : imageListInfo.getMediaList()) {
                            feedIdList.add(info.getFeedId());
                        }

                        // The fetch uses the album id held by the current user object, not
                        // albumInfo's album id.
                        int currentuserId = Baby56User.getInstance().getAlbumId();
                        Baby56FeedStream.getInstance().getFeedInfoList(currentuserId, feedIdList, new Baby56FeedStream.Baby56FeedStreamListener() {
                            @Override
                            public void onGetFeedInfoList(List<Baby56FeedStream.Baby56FeedInfo> feedInfoList, Baby56Result result) {
                                super.onGetFeedInfoList(feedInfoList, result);
                                List<Baby56FeedStream.Baby56FeedInfo> returnList = new ArrayList<Baby56FeedStream.Baby56FeedInfo>();
                                // A failed fetch on a good network shows the deletion toast and
                                // stops. On a poor network the passed-in list is used instead, so
                                // editing still works offline.
                                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Failed) {
                                    if (Baby56NetWorkUtils.isGoodNet(context)) {
                                        Baby56ToastUtils.showShortToast(context, R.string.feed_media_delete_tips);
                                        return;
                                    } else {
                                        //断网情况下使用传过来的list
                                        feedInfoList = imageListInfo.getMediaList();
                                    }
                                }
                                //过滤已经删除的照片
                                for (Baby56FeedStream.Baby56FeedInfo info : feedInfoList) {
                                    // Feeds marked deleted are dropped, so the editor only gets
                                    // feeds that still exist.
                                    if (info.getStatus() != Baby56FeedStream.Baby56FeedStatus.Baby56FeedStatus_Delete) {
                                        returnList.add(info);
                                    }
                                }
                                Intent intent = new Intent(context, Baby56FeedImgEditActivity.class);
                                // The editor gets the remaining feeds, the album and the
                                // description text, which is empty when there is no description
                                // info.
                                intent.putParcelableArrayListExtra("EDIT_FEED_IMAGE_LIST", (ArrayList) returnList);
                                intent.putExtra("EDIT_ALBUM_INFO", albumInfo);
                                Baby56FeedStream.Baby56FeedInfo info = imageListInfo.getFeedText();
                                String feedText = info != null ?  info.getFeedText() : "";
                                intent.putExtra("EDIT_FEED_DESCRIBE",feedText);
                                context.startActivity(intent);
                            }
                        });

                    } else {
                        Baby56ToastUtils.showShortToast(context, R.string.baby_media_no_edit_permission);
                    }
                } else {
                    // A failed permission lookup also turns canEdit off, so the next dialog opens
                    // in its no-edit state.
                    setCanEdit(false);
                    Baby56ToastUtils.showShortToast(context, result.getDesc());
                }
            }
        });
    }

    public boolean isHasPermission() {
        // Read while binding media rows to decide whether the title tips show for an empty title.
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        // Only affects rows bound afterwards; rows already shown keep their tips state until they
        // are bound again.
        this.hasPermission = hasPermission;
    }



    /**
     * 根据要显示的图片的数量获取合适的图片宽度。
     * 超过4096的图片按屏幕宽度重新计算。
     *
     * @param displayModelArray  图片的feed信息
     * @param maxImageCount     要显示的图片数量
     */
    private int getProperImgWidth(Baby56FeedStream.Baby56FeedInfo displayModelArray,
                                  int maxImageCount) {
        // Returns 0 for a null feed. Images no larger than 4096 on either side keep their own
        // width, while larger ones are rescaled against the screen width.
        if (displayModelArray == null) {
            return 0;
        }
        int imgWidth = 0;
        int imgHeight = 0;

        imgWidth = displayModelArray.getImgWidth();
        imgHeight = displayModelArray.getImgHeight();



        if (imgWidth > 4096 || imgHeight > 4096) {
            // Float division gives ratio = longest side / 4096 / image count. An 8192 by 6000
            // image on a 1080 pixel screen gives 1080 when two images share the row (ratio 1.0)
            // and 2160 when shown alone (ratio 2.0).
            float ratio = Math.max(imgHeight, imgWidth) / 4096f / maxImageCount;
            imgWidth = (int) (mScreenSize.widthPixels * ratio);
        }
        return imgWidth;
    }
}
