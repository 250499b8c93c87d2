/*
 * Adapts the media URLs of one Baby56DynamicInfo to a grid of at most nine thumbnail cells. The
 * constructor passes getUrls() to the base adapter as its data list. It also keeps the whole
 * entry, so initItem can read the content type at the same index and show the play badge on video
 * cells.
 */
package com.meldedor.module.dynamicmsg.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.common.utils.Baby56MediaUtil;
import com.meldedor.sdk.Baby56DynamicMessage;
import com.meldedor.sdk.Baby56FeedStream;

public class Baby56DynamicGridViewAdapter extends Baby56BaseCommonAdapter<String> {

    private static final String           TAG                 = "Baby56DynamicGridViewAdapter";

    private static final int              MAX_GRID_ITEM_COUNT = 9;

    private ImageLoader                   mImageLoader;
    private Baby56DynamicMessage.Baby56DynamicInfo dynamicInfoData;

    /**
     * dynamicInfo must be non-null, because getUrls() is called on it before anything else.
     */
    public Baby56DynamicGridViewAdapter(Context context,Baby56DynamicMessage.Baby56DynamicInfo dynamicInfo, int layoutId, ImageLoader imageLoader) {
        super(context, dynamicInfo.getUrls(), layoutId);
        this.dynamicInfoData = dynamicInfo;
        this.mImageLoader = imageLoader;
    }
    
    @Override
    public int getCount() {
        // Caps the count at nine: twelve URLs give 9 cells, and a null data list gives 0.
        int count = 0;
        if (dataList != null) {
            count = dataList.size();
        }
        if (count > MAX_GRID_ITEM_COUNT) {
            count = MAX_GRID_ITEM_COUNT;
        }
        return count;
    }

    @Override
    public com.meldedor.common.base.Baby56BaseCommonAdapter.Baby56ViewHolder initHolder(View convertView) {
        Baby56DynamicGridItemHolder dynamicGridItemHolder = new Baby56DynamicGridItemHolder();
        dynamicGridItemHolder.dynamicImage = (NetworkImageView) convertView.findViewById(R.id.dynamic_image);
        // A placeholder is shown while loading and a fallback image on failure; both are set once
        // per holder.
        dynamicGridItemHolder.dynamicImage.setDefaultImageResId(R.drawable.picture_notload);
        dynamicGridItemHolder.dynamicImage.setErrorImageResId(R.drawable.img_load_fail);
        dynamicGridItemHolder.playImage = (ImageView) convertView.findViewById(R.id.play_image);

        return dynamicGridItemHolder;
    }

    @Override
    public void initItem(View convertView, Baby56ViewHolder holder, int position) {
        Baby56DynamicGridItemHolder gridViewHolder = (Baby56DynamicGridItemHolder) holder;
        // Loads the mobile thumbnail variant of the URL through the shared Volley ImageLoader. The
        // content types need an entry for every position shown.
        gridViewHolder.dynamicImage.setImageUrl(Baby56MediaUtil.getThumbNailMobile(dataList.get(position)), mImageLoader);
        gridViewHolder.playImage.setVisibility(dynamicInfoData.getContentTypes().get(position)!=Baby56FeedStream.Baby56FeedType.Baby56FeedType_Video.getValue() ? View.GONE : View.VISIBLE);
        gridViewHolder.dynamicImage.setTag(position);
        gridViewHolder.dynamicImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
            }
        });

    }

    static class Baby56DynamicGridItemHolder extends Baby56ViewHolder {

        public NetworkImageView dynamicImage;
        public ImageView playImage;
    }

}
