/*
 * Holds cached view references for one feed list row whose kind is stored in itemType. Each row
 * kind has its own inner group of public fields: weight, height, one, two or many media items,
 * birth, and the praise and comment block. The holder creates every group when it is built.
 * Nothing here assigns the view fields, so they stay null, and the multi-media list stays empty,
 * until other code fills them.
 */
package com.meldedor.module.feedflow.widget;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.module.media.widget.FeedPraiseAndCommentLayout;

import java.util.ArrayList;
import java.util.List;

public class Baby56FeedItemViewHolder extends Baby56BaseCommonAdapter.Baby56ViewHolder {

    /**
     * Row kinds with their integer values; Unknown is -1 and the rest run from 0 to 5.
     */
    public enum Baby56FeedItemType {
        Baby56FeedItemType_Unknown(-1),
        Baby56FeedItemType_Weight(0),
        Baby56FeedItemType_Height(1),
        Baby56FeedItemType_OneMedia(2),
        Baby56FeedItemType_TwoMedia(3),
        Baby56FeedItemType_MultiMedia(4),
        Baby56FeedItemType_Birth(5);
        private int value = -1;
        private Baby56FeedItemType(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }

    /**
     * The groups are non-static inner classes, so each instance belongs to its holder and is
     * created by the field initializers below.
     */
    public class Baby56FeedWeightView{
        public TextView     weightInfoText;
        public TextView     currentWeightText;
        public RelativeLayout weightEditButton;
    }

    public class Baby56FeedHeightView{
        public TextView     heightInfoText;
        public TextView     currentHeightText;
        public RelativeLayout heightEditButton;
    }

    public class Baby56FeedOneMediaView{
        public Baby56FeedImageView mediaView;
        public RelativeLayout feedTitleContainer;
        public TextView feedTitle;
        public TextView feedLocation;
        public ImageView imgLocation;
        public LinearLayout feedTitleTips;
        public ImageView imgPhotoCount;
        public TextView  photoCount;
        public ImageView imgVideoCount;
        public TextView  videoCount;
        public RelativeLayout feedButton;
    }

    public class Baby56FeedTwoMediaView{
        /**
         * Two thumbnails shown side by side, each a Baby56FeedImageView bound to its own index.
         */
        public Baby56FeedImageView oneMediaView;
        public Baby56FeedImageView twoMediaView;
        public RelativeLayout feedTitleContainer;
        public TextView feedTitle;
        public TextView feedLocation;
        public ImageView imgLocation;
        public LinearLayout feedTitleTips;
        public ImageView imgPhotoCount;
        public TextView  photoCount;
        public ImageView imgVideoCount;
        public TextView  videoCount;
        public RelativeLayout feedButton;
    }


    public class Baby56FeedMultiMediaView{
        /**
         * Keeps a list of image views instead of fixed slots, and adds moreMediaView for media
         * beyond what is shown.
         */
        public List<Baby56FeedImageView> mediaListView = new ArrayList<Baby56FeedImageView>();
        public RelativeLayout feedTitleContainer;
        public TextView feedTitle;
        public TextView feedLocation;
        public ImageView imgLocation;
        public LinearLayout feedTitleTips;
        public ImageView imgPhotoCount;
        public TextView  photoCount;
        public ImageView imgVideoCount;
        public TextView  videoCount;
        public RelativeLayout feedButton;
        public ImageView moreMediaView;
    }

    public class Baby56FeedBirthView{
        public TextView babyNameText;
        public TextView babyBirthText;
    }

    public class Baby56FeedCommentView{
        public FeedPraiseAndCommentLayout commentListView;
    }

    /**
     * Equals the number of kinds with values 0 to 5; Unknown is not counted.
     */
    public static final int Baby56FeedItemTypeCount = 6;

    /**
     * Stays Unknown (-1) until a row kind is set.
     */
    public Baby56FeedItemType itemType = Baby56FeedItemType.Baby56FeedItemType_Unknown;

    public TextView timelineText;
    public Baby56FeedWeightView weightView = new Baby56FeedWeightView();
    public Baby56FeedHeightView heightView = new Baby56FeedHeightView();
    public Baby56FeedOneMediaView oneMediaView = new Baby56FeedOneMediaView();
    public Baby56FeedTwoMediaView twoMediaView = new Baby56FeedTwoMediaView();
    public Baby56FeedMultiMediaView multiMediaView = new Baby56FeedMultiMediaView();

    public Baby56FeedBirthView birthView = new Baby56FeedBirthView();
    public Baby56FeedCommentView commentView = new Baby56FeedCommentView();

    public RelativeLayout feedContentContainer;
}
