/*
 * Binds each Baby56DynamicInfoEx entry to a feed row showing the poster's avatar and name (both
 * open that user's profile), a relative time, a generated sentence about the post, and up to nine
 * media thumbnails sized so five fit across the screen. The constructor starts an asynchronous
 * request for the viewer's album list right away. buildContent turns the baby's name in the
 * sentence into a clickable span. That span's handler checks the cached list through compareAlbum
 * before opening the album feed. A static click timestamp, shared by every instance, debounces
 * those span clicks.
 */
package com.meldedor.module.dynamicmsg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.application.Baby56Application;
import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.common.utils.Baby56DipPixUtil;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.common.widget.Baby56DraweeView;
import com.meldedor.module.dynamicmsg.activity.Baby56OneDynamicActivity;
import com.meldedor.module.media.Baby56MediaDetailActivity;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56DynamicInfo;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56DynamicInfoEx;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56Family.Baby56AlbumInfo;
import com.meldedor.sdk.Baby56Family.Baby56FamilyListener;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.common.Baby56Result;
import com.meldedor.sdk.common.Baby56Result.Baby56ResultState;

import java.text.DecimalFormat;
import java.util.List;

public class Baby56DynamicAdapter extends Baby56BaseCommonAdapter<Baby56DynamicInfoEx> {

    private int                        currentCommonBottom;
    private static final String        TAG  = "BABY56DynamicAdapter";

    /**
     * Number of thumbnails that must fit across one row; initItem divides the usable screen width
     * by it.
     */
    public static final int            itemCount = 5;

    private Context                    context;
    /**
     * Time in milliseconds of the last accepted span click. It is static, so an accepted click in
     * any adapter instance blocks the others for 500 ms. It starts at 0, so the first click is
     * always accepted.
     */
    private static long                latestClickTime;
    /**
     * Albums the viewer may open, set only by a successful getAlbumList callback. It stays null
     * until then, and compareAlbum treats null as having no access.
     */
    private List<Baby56AlbumInfo> albumList;
    private LayoutInflater             mInflater;

    public Baby56DynamicAdapter(Context context, List<Baby56DynamicInfoEx> datas) {
        super(context, datas, R.layout.dynamic_list_item);
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        // Starts the album request at construction so the list can be ready before a name span is
        // tapped. Without a good network it only shows a toast, and albumList stays null.
        getAlbumList();
    }

    public int getCommonBottom() {
        return currentCommonBottom;
    }

    @Override
    public com.meldedor.common.base.Baby56BaseCommonAdapter.Baby56ViewHolder initHolder(View convertView) {
        // Looks up the row's child views once, so initItem can rebind them without repeated
        // findViewById calls.
        Baby56DynamicListItemHolder listItemView = new Baby56DynamicListItemHolder();
        listItemView.userFace = (Baby56CircleDraweeView) convertView.findViewById(R.id.dynamic_list_item_userface);
        listItemView.userName = (TextView) convertView.findViewById(R.id.dynamic_list_item_username);
        listItemView.time = (TextView) convertView.findViewById(R.id.dynamic_list_item_time);
        listItemView.img_more = (ImageButton) convertView.findViewById(R.id.imgBtn_dynamic_list_item_more);
        listItemView.layout_more = (LinearLayout) convertView.findViewById(R.id.linear_dynamic_list_item_more);
        listItemView.content = (TextView) convertView.findViewById(R.id.dynamic_list_item_content);
        listItemView.imagesShow = (GridLayout) convertView.findViewById(R.id.gl_dynamic_list_show);
        listItemView.line =  convertView.findViewById(R.id.dynamic_line);
        return listItemView;
    }

    @Override
    public void initItem(View convertView, Baby56ViewHolder holder, int position) {
        final Baby56DynamicInfoEx currentDynamicInfo = getItem(position);
        final Baby56DynamicListItemHolder viewHolder = (Baby56DynamicListItemHolder) holder;
        // The divider is hidden above the first row only.
        if(position == 0){
            viewHolder.line.setVisibility(View.GONE);
        }else{
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        // Both "more" controls are hidden for every row in this list.
        viewHolder.img_more.setVisibility(View.GONE);
        viewHolder.layout_more.setVisibility(View.GONE);

        if (currentDynamicInfo != null) {
            // Resets the avatar to a placeholder drawable before the entry's URL is applied.
            viewHolder.userFace.setImageResource(R.drawable.mine_family_add_normal);
            viewHolder.userFace.setImageUrl(currentDynamicInfo.getUserPicUrl());
            viewHolder.userFace.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Baby56IntentUtil.goToCommonUserInfoActivity(v.getContext(), currentDynamicInfo.getUserId());
                }
            });
            viewHolder.userName.setText(currentDynamicInfo.getUserName());
            viewHolder.userName.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Baby56IntentUtil.goToCommonUserInfoActivity(v.getContext(), currentDynamicInfo.getUserId());
                }
            });

            viewHolder.time.setText(currentDynamicInfo.getPastTime());
            viewHolder.content.setText(buildContent(currentDynamicInfo));
            viewHolder.content.setTag(currentDynamicInfo);
            // The ClickableSpan built by buildContent only receives taps when the TextView uses
            // LinkMovementMethod.
            viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
            if (currentDynamicInfo.getUrls().size() > 0) {
                // Cleared before refilling because a recycled row still holds the previous entry's
                // thumbnails.
                viewHolder.imagesShow.removeAllViews();
                int leftMargin = Baby56Application.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.dynamic_text_left_margin);
                int rightMargin = Baby56Application.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.dynamic_face_paddingleft);
                int itemMargin = Baby56Application.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.dynamic_item_margin);
                // Splits the screen width, minus both side margins and the four gaps between five
                // tiles, evenly. For example, a 1080 px screen with margins 100 and 20 and a gap
                // of 10 gives (1080 - 100 - 20 - 40) / 5 = 184 px squares.
                int itemWidth = (Baby56DipPixUtil.getWindowDiaplay(context).getWidth() - leftMargin - rightMargin - itemMargin * (itemCount - 1)) / itemCount;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
                // The right and bottom margins create the gaps between tiles and between rows.
                params.setMargins(0, 0, itemMargin, itemMargin);
                // Same square size but with no margins; used for the image inside each tile and
                // for the overflow tile.
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);

                // At most nine thumbnails are bound. With 12 URLs, indexes 0 to 8 get tiles and
                // the overflow tile is added after the loop.
                for (int i = 0; i < (currentDynamicInfo.getUrls().size() > 9 ? 9 : currentDynamicInfo.getUrls().size()); i++) {
                    View view = mInflater.inflate(R.layout.dynamic_image_margin, null);

                    final Baby56DraweeView image = (Baby56DraweeView) view.findViewById(R.id.dynamic_image);
                    ImageView image_play = (ImageView) view.findViewById(R.id.play_image);
                    RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_dynamic_image);
                    rl.setLayoutParams(params);
                    ViewGroup.LayoutParams layoutParams = image_play.getLayoutParams();
                    layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.feed_item_multi_image_play);
                    layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.feed_item_multi_image_play);
                    image_play.setLayoutParams(layoutParams);
                    image.setLayoutParams(imageParams);
                    
                    image.setImageUrl(Baby56App.getInstance().getSmallImageUrl(currentDynamicInfo.getUrls().get(i), 0));
                    // getContentTypes is read at the same index as getUrls, so it needs at least
                    // as many entries as the tiles shown. The play badge appears only where the
                    // type equals the video feed type.
                    image_play.setVisibility(currentDynamicInfo.getContentTypes().get(i)
                            != Baby56FeedStream.Baby56FeedType.Baby56FeedType_Video.getValue() ? View.GONE
                            : View.VISIBLE);
                    // The tile's index is stored on its tag, so the listener reads the starting
                    // position from the clicked view.
                    view.setTag(i);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = (Integer) v.getTag();
                            // Opens the media detail screen with all of the post's content ids,
                            // its album id and the tapped index as the start position. The cast
                            // below requires the adapter's context to be an Activity.
                            Intent intent = new Intent(context, Baby56MediaDetailActivity.class);
                            intent.putIntegerArrayListExtra("content_ids", currentDynamicInfo.getContentIds());
                            intent.putExtra("album_id",currentDynamicInfo.getAlbumId());
                            intent.putExtra("detail_current_feedflow_index", pos);
                            intent.putExtra("is_from_feed", false);
                            intent.putExtra("enter_from_type", "from_dynamic");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.feed_zoom_in, 0);
                        }
                    });
                    viewHolder.imagesShow.addView(view);
                }
                // A post with more than nine items gets an extra tile that opens
                // Baby56OneDynamicActivity with the whole entry, so the rest of the media is still
                // reachable.
                if (currentDynamicInfo.getUrls().size() > 9) {
                    ImageView more = new ImageView(context);
                    more.setBackgroundResource(R.drawable.dynamic_more);
                    more.setLayoutParams(imageParams);
                    more.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent toOneDynamicIntent = new Intent(context, Baby56OneDynamicActivity.class);
                            toOneDynamicIntent.putExtra("ONEDAY_MEDIA_LIST", currentDynamicInfo);
                            context.startActivity(toOneDynamicIntent);

                        }
                    });

                    viewHolder.imagesShow.addView(more);
                }

                viewHolder.imagesShow.setVisibility(View.VISIBLE);
            } else {
                // With no URLs the grid is only hidden. Its old children stay until a later bind
                // with media clears them.
                viewHolder.imagesShow.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Builds the sentence under the header and marks the range from spanStart to spanEnd, which is
     * the baby's name, as a link. Both bounds stay 0 when no name is appended: no content types, a
     * single photo or video entry with a zero count, or an unmatched type. That gives an empty
     * span. A null entry yields empty text with no span.
     */
    private SpannableString buildContent(Baby56DynamicInfo dynamicInfo) {
        SpannableString showcontent = null;
        if (dynamicInfo != null) {
            // The album is looked up once, when the text is built, and captured by the span. A
            // null result is reported only when the name is tapped.
            final Baby56AlbumInfo albumInfo =  Baby56Family.getInstance().getAlbumInfo(dynamicInfo.getAlbumId());
            String feedTime = dynamicInfo.getFeedTime();
            int spanStart = 0;
            int spanEnd = 0;
            StringBuilder result = new StringBuilder();
            int size = dynamicInfo.getContentTypes().size();
            if (size > 0) {
                if (size == 1) {
                    // A single content type selects one phrasing: 1 for photos, 2 for videos, 4
                    // for a height record, 5 for a weight record. Any other value leaves the text
                    // empty.
                    int contenttype = Integer.valueOf(dynamicInfo.getContentTypes().get(0));
                    if (contenttype == 1) {
                        result.append("上传了");
                        if (dynamicInfo.getImgNum() > 0) {
                            result.append(dynamicInfo.getImgNum()).append("张照片");
                            result.append("到");
                            spanStart = result.length();
                            result.append(dynamicInfo.getBabyName());
                            spanEnd = result.length();
                            result.append("的成长日记");
                        }
                    } else if (contenttype == 2) {
                        result.append("上传了");
                        if (dynamicInfo.getVideoNum() > 0) {
                            result.append(dynamicInfo.getVideoNum()).append("个视频");
                            result.append("到");
                            spanStart = result.length();
                            result.append(dynamicInfo.getBabyName());
                            spanEnd = result.length();
                            result.append("的成长日记");
                        }
                    } else if (contenttype == 4) {
                        result.append("发表了");
                        spanStart = result.length();
                        result.append(dynamicInfo.getBabyName());
                        spanEnd = result.length();
                        result.append(feedTime).append("的身高记录");
                        // The pattern "##0.0" keeps one decimal and at least one integer digit, so
                        // 172.46 becomes 172.5 and 0.04 becomes 0.0.
                        DecimalFormat fnum = new DecimalFormat("##0.0");
                        String height = fnum.format(dynamicInfo.getHeight());
                        result.append("\n身高:").append(height).append("cm");
                    } else if (contenttype == 5) {
                        result.append("发表了");
                        spanStart = result.length();
                        result.append(dynamicInfo.getBabyName());
                        spanEnd = result.length();
                        result.append(feedTime).append("的体重记录");
                        DecimalFormat fnum = new DecimalFormat("##0.0");
                        String weight = fnum.format(dynamicInfo.getWeight());
                        result.append("\n体重:").append(weight).append("kg");
                    }
                } else {
                    boolean isWH = false;
                    // Two entries whose first type is weight or height are shown as one combined
                    // height-and-weight record. The second type is not checked.
                    if (size == 2) {
                        int contenttype = Integer.valueOf(dynamicInfo.getContentTypes().get(0));
                        if (contenttype == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Weight.getValue()
                                || contenttype == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Height.getValue()) {
                            result.append("发表了");
                            spanStart = result.length();
                            result.append(dynamicInfo.getBabyName());
                            spanEnd = result.length();
                            result.append(feedTime).append("的身高体重记录");
                            DecimalFormat fnum = new DecimalFormat("##0.0");
                            String height = fnum.format(dynamicInfo.getHeight());
                            result.append("\n身高:").append(height).append("cm");
                            String weight = fnum.format(dynamicInfo.getWeight());
                            result.append("  体重:").append(weight).append("kg");
                            isWH = true;
                        }
                    }
                    // Every other multi-item post reads as an upload count. With 3 photos and 2
                    // videos the text is 上传了3张照片和2个视频到<name>的成长日记. The joiner 和 appears only when
                    // both counts are positive.
                    if (!isWH) {
                        result.append("上传了");
                        if (dynamicInfo.getImgNum() > 0) {
                            result.append(dynamicInfo.getImgNum()).append("张照片");
                        }
                        if (dynamicInfo.getVideoNum() > 0) {
                            if (dynamicInfo.getImgNum() > 0) {
                                result.append("和");
                            }
                            result.append(dynamicInfo.getVideoNum()).append("个视频");
                        }
                        result.append("到");
                        spanStart = result.length();
                        result.append(dynamicInfo.getBabyName());
                        spanEnd = result.length();
                        result.append("的成长日记");
                    }
                }

            }
            showcontent = new SpannableString(result);
            showcontent.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The name link is drawn in dynamic_praise_comment_color and without an
                    // underline.
                    ds.setColor(Baby56Application.getInstance().getResources().getColor(R.color.dynamic_praise_comment_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Taps within 500 ms of the last accepted one are ignored. Otherwise the tap
                    // needs a good network, a non-null album and that album's id in albumList
                    // before the friend feed opens. Each failed check shows its own toast.
                    if (!Baby56DynamicAdapter.isDoubleClick()) {
                        if(!Baby56NetWorkUtils.isGoodNet(context)){
                            Baby56ToastUtils.showShortToast(context, R.string.family_no_network);
                            return;
                        }
                        if(albumInfo == null){
                            Baby56ToastUtils.showShortToast(context, "数据获取缓慢，请稍后再试~");
                            return ;
                        }
                        if(compareAlbum(albumInfo.getAlbumId())){
                            Baby56IntentUtil.goToFriendFeed(context, albumInfo);
                        }else{
                            Baby56ToastUtils.showLongToast(context, "没有权限");
                        }
                    }
                }
            }, spanStart, spanEnd, 33);

        } else {
            showcontent = new SpannableString("");
        }
        return showcontent;
    }

    /**
     * Public, so callers can refresh albumList. Each successful response replaces the whole list,
     * and a failed one leaves the previous list in place.
     */
    public void getAlbumList() {
        if(!Baby56NetWorkUtils.isGoodNet(context)){
            Baby56ToastUtils.showShortToast(context, R.string.family_no_network);
            return ;
        }
        Baby56Family.getInstance().getAlbumList(new Baby56FamilyListener() {
            @Override
            public void onGetAlbumList(final List<Baby56AlbumInfo> albumInfoList, Baby56Result result) {
                if (Baby56ResultState.Baby56ResultState_Success == result.getState()) {
                    albumList = albumInfoList;
                }
            }
        });
    }
    
    /**
     * Linear scan of albumList for the given id. Returns false when the list is null or empty, or
     * when the id is missing.
     */
    private boolean compareAlbum(int currentAlbumId){
        boolean needAlbumId = false;
        //判断给定的albumList是否为空,若不为空且大于0再遍历
        if(albumList!=null&&albumList.size()>0){
        	for (Baby56AlbumInfo albumInfo : albumList) {
                int albumId = albumInfo.getAlbumId();
                if (currentAlbumId == albumId) {
                    needAlbumId = true;
                    break;
                }
            }
        }
        
        return needAlbumId;
    }

    /**
     * Synchronized because the timestamp is static. A rejected click does not move the timestamp:
     * with clicks at 1000, 1300 and 1600 ms, the first is accepted, the second rejected (300 ms
     * later), and the third accepted (600 ms after 1000).
     */
    private static synchronized boolean isDoubleClick() {
        long current = System.currentTimeMillis();
        if ((current - latestClickTime) < 500) {
            return true;
        } else {
            latestClickTime = current;
            return false;
        }
    }

    private class Baby56DynamicListItemHolder extends Baby56ViewHolder {

        public Baby56CircleDraweeView     userFace;
        public TextView             userName;
        public TextView             time;
        public ImageButton          img_more;
        public LinearLayout         layout_more;
        public TextView             content;
        public GridLayout           imagesShow;
        public View                 line;
    }

}
