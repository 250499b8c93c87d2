/*
 * Shows the user's family trees as pages in a ViewPager with a row of page-indicator dots, or a
 * no-family layout when there are none. onCreate starts a load through a MineDataLoader that this
 * activity observes. When update() receives a Baby56FamilyInfo, setTreeAdapter rebuilds the dots
 * and the adapter and hides the loading indicator. The ID of the tree on the selected page is kept
 * in mCurrentFamilyTreeID, so each reload can return the pager to the same tree. Event bus events
 * about babies, members and friend roles, and results for request code 100, all call refreshData,
 * which re-runs the same loader.
 */
package com.meldedor.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.module.mine.adapter.TreeAdapter;
import com.meldedor.module.mine.event.AddBabyEvent;
import com.meldedor.module.mine.event.DeleteBabyEvent;
import com.meldedor.module.mine.event.DeleteFamilyMember;
import com.meldedor.module.mine.event.EditBabyEvent;
import com.meldedor.module.mine.event.ExitFamily;
import com.meldedor.module.mine.event.ResetFamilyMember;
import com.meldedor.module.mine.event.SetFriendRoleEvent;
import com.meldedor.module.mine.network.MineDataLoader;
import com.meldedor.sdk.Baby56Family;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class Baby56MyFamilyActivity extends Baby56BaseActivity implements Observer, View.OnClickListener{

    private static final String TAG = "Baby56MyFamilyActivity";
    /**
     * Marks that no page has been selected yet; while mCurrentFamilyTreeID holds this value,
     * setTreeAdapter skips the step that restores the previous page.
     */
    private static final int DEFAULT_TREE_ID = -1;


    private ViewPager mFamilytreeViewpager;
    private ViewGroup mFamilytreeContainer;
    private ViewGroup mNoFamilyLayout;
    private List<Baby56Family.FamilyTree> mFamilyTreeList;
    private TreeAdapter mTreeAdapter;
    private Context mContext;
    private ViewGroup mFamilytreeDotsGroup;

    /**
     * Set only from onPageSelected, so it stays at DEFAULT_TREE_ID until the user changes page. It
     * survives reloads because setTreeAdapter never resets it; only an AddBabyEvent of type 0
     * clears it.
     */
    private int mCurrentFamilyTreeID = DEFAULT_TREE_ID;

    /**
     * One indicator dot per tree, indexed like mFamilyTreeList and handed to TreeAdapter; null
     * whenever the list is empty.
     */
    private ImageView[] imageViews;


    private MineDataLoader mMineDataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_my_family_layout);

        // The loading indicator is hidden only at the end of setTreeAdapter, so it stays up until
        // a Baby56FamilyInfo reaches update().
        showLoading();
        initViews();
        initData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 100 reloads the trees, whatever resultCode is; other codes
        // are ignored.
        switch (requestCode) {
            case 100:
                refreshData();
                break;
            default:
                break;
        }
    }

    private void initData() {
        mMineDataLoader = new MineDataLoader();
        // The observer is registered before loadMinaData so the result is delivered to update();
        // refreshData reuses this same loader instance.
        mMineDataLoader.addObserver(this);
        mMineDataLoader.loadMinaData();
    }

    private void initViews() {
        mFamilytreeContainer = (ViewGroup) findViewById(R.id.ll_tree);
        mFamilytreeViewpager = (ViewPager) findViewById(R.id.viewpager_tree);
        // Keeps two pages on each side of the current one alive, so neighbouring trees are not
        // rebuilt while swiping.
        mFamilytreeViewpager.setOffscreenPageLimit(2);
        mFamilytreeDotsGroup = (ViewGroup) findViewById(R.id.viewGroup);
        mNoFamilyLayout = (ViewGroup) findViewById(R.id.ll_no_family);

        ImageView backView = (ImageView) findViewById(R.id.img_user_album_detail_back);
        backView.setOnClickListener(this);

        TextView addBabyView = (TextView) findViewById(R.id.add_baby_view);
        addBabyView.setOnClickListener(this);

    }

    @Override
    public void update(Observable observable, Object data) {
        // Other notification payloads are ignored, leaving the current pages and the loading state
        // as they are.
        if (data instanceof Baby56Family.Baby56FamilyInfo) {
            Baby56Family.Baby56FamilyInfo mFamilyInfo = (Baby56Family.Baby56FamilyInfo) data;
            mFamilyTreeList = mFamilyInfo.getFamilyTrees();
            setTreeAdapter();
        }
    }

    private void setTreeAdapter() {
        // With no trees, the adapter and dots are dropped; onClick then starts the create-baby
        // screen without family extras.
        if (mFamilyTreeList.size() == 0) {
            mFamilytreeContainer.setVisibility(View.GONE);
            mNoFamilyLayout.setVisibility(View.VISIBLE);
            mTreeAdapter = null;
            imageViews = null;
        } else {
            mNoFamilyLayout.setVisibility(View.GONE);
            mFamilytreeContainer.setVisibility(View.VISIBLE);
            imageViews = new ImageView[mFamilyTreeList.size()];
            // Old dots are removed first because this method runs again on every reload. The group
            // is hidden for a single tree, since one dot tells the user nothing.
            mFamilytreeDotsGroup.removeAllViews();
            if (mFamilyTreeList.size() == 1) {
                mFamilytreeDotsGroup.setVisibility(View.GONE);
            } else {
                mFamilytreeDotsGroup.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < mFamilyTreeList.size(); i++) {
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ImageView imageView = new ImageView(Baby56MyFamilyActivity.this);
                imageViews[i] = imageView;
                // The first dot starts highlighted to match page 0. Every later dot gets a
                // 15-pixel left margin, so three trees give one unspaced dot followed by two dots
                // each 15 pixels apart.
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.mine_family_pageturn_press);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.mine_family_pageturn_normal);
                    ll.setMargins(15, 0, 0, 0);
                }
                mFamilytreeDotsGroup.addView(imageViews[i], ll);
            }
            mTreeAdapter = new TreeAdapter(this, mFamilyTreeList, mFamilytreeViewpager, imageViews);
            mTreeAdapter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
                @Override
                public void onPageSelected(int arg0) {
                    // Reads the ID at the selected index of mFamilyTreeList, so the list must be
                    // the same one this adapter was built from.
                    Baby56Trace.d(TAG, "onPageSelected arg0 = " + arg0 +
                            " famliyId = " + mFamilyTreeList.get(arg0).getFamilyId());
                    mCurrentFamilyTreeID = mFamilyTreeList.get(arg0).getFamilyId();
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            mFamilytreeViewpager.setAdapter(mTreeAdapter);

            // Return to the family tree that was shown before the reload
            if (mCurrentFamilyTreeID != DEFAULT_TREE_ID) {
                // Matches by family ID, not by position. If the IDs were [7, 12, 30] with 30
                // selected and the reload returns [7, 30], page 1 is selected; if 30 is gone, the
                // page is left as is.
                for (int i = 0; i < mFamilyTreeList.size(); i++) {
                    if (mFamilyTreeList.get(i).getFamilyId() == mCurrentFamilyTreeID) {
                        mFamilytreeViewpager.setCurrentItem(i);
                        break;
                    }
                }
            }

        }
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_user_album_detail_back:
                finishWidthAnim();
                break;
            case R.id.add_baby_view:
                Baby56StatisticUtil.getInstance().reportMineAddType(1);
                Intent addbabyIntent = new Intent(Baby56MyFamilyActivity.this,Baby56CreateBabyActivity.class);
                // Without an adapter (no trees), the intent carries no family_id or
                // user_role_on_tree extras; otherwise both come from the adapter's current page.
                if(mTreeAdapter != null){
                    addbabyIntent.putExtra("family_id",mTreeAdapter.getCurrentFamilyId());
                    addbabyIntent.putExtra("user_role_on_tree",mTreeAdapter.getCurrentUserRoleOnFamilyTree());
                }
                startActivity(addbabyIntent);
                break;
            default:
                break;
        }
    }

    private void refreshData() {
        // Shows loading again and reuses the observed loader, so the result arrives through
        // update() and setTreeAdapter hides the indicator.
        showLoading();
        mMineDataLoader.loadMinaData();
    }

    @Override
    protected boolean isEventBusAvailable() {
        return true;
    }

    public void onEventMainThread(AddBabyEvent event) {
        // Type 0 clears the remembered tree so the reload does not jump back to it; other types
        // keep the current tree selected.
        if (event.getType() == 0) {
            mCurrentFamilyTreeID = DEFAULT_TREE_ID;
        }
        refreshData();
    }

    public void onEventMainThread(DeleteBabyEvent event) {
        // The reload is only started here, so checkWhetherHasAlbum runs before the new family data
        // arrives.
        refreshData();
        checkWhetherHasAlbum();
    }

    public void onEventMainThread(EditBabyEvent event) {
        refreshData();
    }

    public void onEventMainThread(DeleteFamilyMember event) {
        refreshData();
    }

    public void onEventMainThread(ExitFamily event) {
        refreshData();
    }

    public void onEventMainThread(ResetFamilyMember event) {
        refreshData();
    }

    public void onEventMainThread(SetFriendRoleEvent event){
        refreshData();
    }

}
