/*
 * Shows one page per family tree in a ViewPager and keeps track of which tree is selected. For
 * each page, instantiateItem inflates a tree layout, fills the six relative slots, adds a
 * scrolling row of babies, and sizes and colours the connector lines. The line widths and colours
 * depend on how many babies there are and which relatives are filled in. The adapter also listens
 * to page changes: it updates the indicator images and mCurrentTreeInfo, then forwards each event
 * to an optional outer listener. Taps go through RoleListener. A filled slot opens the relative's
 * info page. An empty slot opens a bottom dialog whose choice is posted to the Handler, which
 * starts the invite or friend-list flow using clickRole and the selected tree's info.
 */
package com.meldedor.module.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.activity.Baby56WebViewActivity;
import com.meldedor.application.Baby56Application;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.common.widget.Baby56LoadingDialog;
import com.meldedor.module.media.widget.BottomDialogBuilder;
import com.meldedor.module.media.widget.BottomDlg;
import com.meldedor.module.mine.activity.Baby56MyDirectRelativeInfoActivity;
import com.meldedor.module.mine.activity.Baby56MyFriendsListActivity;
import com.meldedor.module.mine.widget.MyHorizontalScrollView;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter registers itself as the pager's page-change listener in the constructor, so other
 * code gets page events through this class rather than directly from the pager.
 */
public class TreeAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private static final String TAG = "TreeAdapter";
	/**
	 * Request code used when starting the score web page with startActivityForResult; the hosting
	 * activity receives it in onActivityResult.
	 */
	public final static int REFRESH_SCORE = 100;

	private Context context;
	private Activity activity;
	private List<Baby56Family.FamilyTree> mFamilyTreeList;
	private ViewPager viewPager;
	/**
	 * Page indicator images. onPageSelected walks all of them and gives the pressed background
	 * only to the one whose index equals the selected position.
	 */
	private ImageView[] imageViews;
	private LayoutInflater layoutInflater;

	private ViewPager.OnPageChangeListener mListener;
	private Baby56LoadingDialog mLoadingDialog;
	/**
	 * Role code of the empty slot tapped last. RoleListener sets it before showing the invite
	 * dialog, and the Handler reads it later when the dialog's message arrives; it is shared by
	 * all pages.
	 */
	private int clickRole = -1;
	private final int visiable = 0;
	/**
	 * Pixels the baby row scrolls per arrow tap, set in initHolderList to the portrait width plus
	 * the gap between baby nodes.
	 */
	private int distance = 0;

	private BottomDlg dialog;
	private String familyScoreUrl;
	private String familyContributeUrl;

	/**
	 * Role codes passed to showRoleText by fillRoleInformation. In that switch they address the
	 * maternal grandpa, maternal grandma, grandpa, grandma, father and mother slots, in this
	 * order.
	 */
	private int typeList[] = new int[] { 5, 6, 3, 4, 1, 2 };

	/**
	 * Created in HandleEvent with the no-argument Handler constructor, which binds to the
	 * constructing thread's Looper; messages posted from dialog clicks are therefore handled on
	 * that thread.
	 */
	private Handler handler;
	/**
	 * One holder per tree index, created once in initHolderList; instantiateItem reuses the holder
	 * at the same position and replaces its view each time.
	 */
	private ArrayList<TreeViewHolder> mTreeHolderList = new ArrayList<TreeViewHolder>();

	/**
	 * Set false by obtainURL when the HTML5 config hides signing; fillScoreInfo then hides the
	 * whole score and contribution layout instead of filling it.
	 */
	private Boolean showScoreAndContributeBtn = true;

	/**
	 * 当前显示的家谱树的信息
	 */
	private CurrentTreeInfo mCurrentTreeInfo = new CurrentTreeInfo();

	/**
	 * 家谱树的左右树支类型
	 */
	private enum BranchType {
		/**
		 * 爷爷奶奶的树支
		 */
		LEFT_TREE,
		/**
		 * 外公外婆的树支
		 */
		RIGHT_TREE,
		/**
		 * 宝宝的树支
		 */
		BABY_TREE
	}

	/**
	 * Snapshot of the selected page. It is written by the constructor for page 0 and by
	 * onPageSelected afterwards, and read by the public getters and by the Handler when starting
	 * the invite flows.
	 */
	private class CurrentTreeInfo {
		/**
		 * 当前宝宝树的家谱Id
		 */
		int mFamilyId;
		/**
		 * 当前用户在当前宝宝树上的角色(爷爷，奶奶，妈妈，爸爸，外公，外婆)
		 */
		int mCurrentUserRoleOnTree;
		/**
		 * Stays null when the selected tree has no babies; onPageSelected clears it explicitly in
		 * that case.
		 */
		String firstBabyName;
		String firstBabyPic; // 总是取当前家谱树的第一个宝宝的头像
	}

	/**
	 * <p>
	 * 适配器构造函数
	 * </p>
	 */
	public TreeAdapter(Context context, List<Baby56Family.FamilyTree> data, ViewPager viewPager, ImageView[] imageViews) {
		this.context = context;
		// The context must be an Activity or this cast throws ClassCastException; the Activity is
		// used for startActivity and startActivityForResult.
		activity = (Activity) context;
		this.mFamilyTreeList = data;
		this.viewPager = viewPager;
		this.imageViews = imageViews;
		// Needs mFamilyTreeList and context assigned first, because it reads the list size and
		// dimension resources; data therefore must not be null at this point.
		initHolderList();

		layoutInflater = LayoutInflater.from(context);
		// Installs this adapter as the pager's single listener; an outer listener registered
		// through setOnPageChangeListener still receives every event.
		viewPager.setOnPageChangeListener(this);
		HandleEvent();

		// Seeds the current-tree info from the first tree, so the getters and the invite flows
		// have values before any page change happens.
		if (mFamilyTreeList != null && mFamilyTreeList.size() > 0) {
			Baby56Family.FamilyTree firstTree = mFamilyTreeList.get(0);
			mCurrentTreeInfo.mFamilyId = firstTree.getFamilyId();
			mCurrentTreeInfo.mCurrentUserRoleOnTree = firstTree.getCurrentUserRole();

			List<Baby56Family.Baby56BabyInfo> babyList = firstTree.getBabies();
			// Assumes getBabies() returns a non-null list; with an empty list the first-baby
			// fields keep their default null.
			if (babyList.size() > 0) {
				mCurrentTreeInfo.firstBabyName = babyList.get(0).getBabyName();
				mCurrentTreeInfo.firstBabyPic = babyList.get(0).getPic();
			}
		}
		// Runs only once per adapter, so URLs missing from the config at this moment stay null for
		// the adapter's lifetime.
		obtainURL();
	}

	/**
	 * Reads the application's HTML5 config. If signing is hidden, the score buttons are disabled;
	 * otherwise the base score and contribution URLs are stored. With no config yet, it requests
	 * an update when the network is good, or shows a no-network toast; in both cases the flag
	 * stays true and the URLs stay null.
	 */
	private void obtainURL() {
		// 获取积分和贡献的url
		Baby56Application mApplication = Baby56Application.getInstance();
		if (mApplication != null) {
			Baby56App.Baby56Html5Config config = mApplication.getHtml5Config();
			if (config != null) {
				if (config.getSignState() == Baby56App.Baby56SignState.Baby56SignState_Hiden) {
					// 家谱树页面隐藏积分贡献
					showScoreAndContributeBtn = false;
				} else {
					showScoreAndContributeBtn = true;
					familyScoreUrl = config.getScoreUrl();
					familyContributeUrl = config.getContributeUrl();
				}
			} else {
				// 网络可用时重新获取配置，否则显示网络无可用提示
				if (Baby56NetWorkUtils.isGoodNet(context)) {
					mApplication.updateHtml5Config();
				} else {
					Baby56ToastUtils.showShortToast(context, R.string.no_network);
				}
			}
		}
	}

	/**
	 * The outer listener is called after the adapter has updated its own state, so inside
	 * onPageSelected it can already read the new family id and role from the getters.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * <p>
	 * 在<code>ViewPager</code>的内部添加项
	 * <p>
	 * 
	 * @param container
	 *            父布局
	 * @param position
	 *            当前的位置
	 * @return 当前的布局
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Baby count of this tree, which decides the connector layout, the arrow visibility and
		// how far the row can scroll.
		int size = mFamilyTreeList.get(position).getBabies().size();
		TreeViewHolder holder = mTreeHolderList.get(position);

		// Inflated without a parent; the layout params are supplied by container.addView below.
		holder.view = layoutInflater.inflate(R.layout.whole_tree_view_three, null);

		// The order matters. Views must be bound before anything else. initTreeUser must run
		// before fillScoreInfo (familyId), showGreenUser (user ids, role, creator) and
		// resetLineStyle (baby list). dealBottomCanVisable inflates the baby connector lines that
		// resetLineStyle later colours.
		initTreeHolderView(holder);
		initTreeUser(holder, position);
		setBabyRoleListener(holder, size);
		fillScoreInfo(position, holder);

		dealBottomCanVisable(size, holder);

		drawBabyView(size, holder, position);
		fillRoleInformation(position, holder);
		showGreenUser(holder);
		resetLineStyle(position, holder);

		container.addView(holder.view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		return holder.view;
	}

	/**
	 * Builds the per-family final URLs from the stored base URLs and holder.familyId. For example,
	 * a family score of 120 shows the text 家庭积分（120）.
	 */
	private void fillScoreInfo(int position, TreeViewHolder holder) {
		if (showScoreAndContributeBtn) {
			TextView mScore = (TextView) holder.familyScoreLayout.findViewById(R.id.ji_fen_text_view);
			mScore.setText("家庭积分（" + mFamilyTreeList.get(position).getFamilyScore() + "）");
			holder.familyScoreFinalUrl = Baby56App.getInstance().getScoreUrl(familyScoreUrl, holder.familyId);
			holder.familyContributeFinalUrl = Baby56App.getInstance().getContributionUrl(familyContributeUrl, holder.familyId);
		} else {
			holder.scoreAndContributeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public int getCount() {
		return mFamilyTreeList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == obj;
	}

	/**
	 * <p>
	 * 销毁<code>ViewPager</code>中的项
	 * <p>
	 * 
	 * @param container
	 *            父布局
	 * @param position
	 *            位置标识
	 * @param object
	 *            删除的内容
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the page view returned by instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	/**
	 * 初始化适配器的数据
	 */
	private void initHolderList() {
		// For example, a 60 px portrait and a 20 px gap give 80 px per arrow tap.
		distance = context.getResources().getDimensionPixelSize(R.dimen.mine_family_node_portrait_width) + context.getResources().getDimensionPixelSize(R.dimen.mine_family_baby_node_between_grap);
		// Holders are created only here, so a tree list that grows after construction has no
		// holder for the new positions.
		for (int i = 0; i < mFamilyTreeList.size(); i++) {
			TreeViewHolder holder = new TreeViewHolder();

			mTreeHolderList.add(holder);
		}
	}

	private void initTreeHolderView(TreeViewHolder holder) {
		holder.mHorizontalScrollView = (MyHorizontalScrollView) holder.view.findViewById(R.id.hr_show_baby);
		holder.ll_showbaby_area = (LinearLayout) holder.view.findViewById(R.id.ll_showbaby_area);

		holder.iv_last = (ImageView) holder.view.findViewById(R.id.iv_last);
		holder.iv_next = (ImageView) holder.view.findViewById(R.id.iv_next);
		holder.grandpa = (RelativeLayout) holder.view.findViewById(R.id.icon_grandpa);
		holder.grandma = (RelativeLayout) holder.view.findViewById(R.id.icon_grandma);
		holder.grandfather = (RelativeLayout) holder.view.findViewById(R.id.icon_grandfather);
		holder.grandmother = (RelativeLayout) holder.view.findViewById(R.id.icon_grandmother);
		holder.father = (RelativeLayout) holder.view.findViewById(R.id.icon_father);
		holder.mother = (RelativeLayout) holder.view.findViewById(R.id.icon_mother);
		holder.grandpa_name = (TextView) holder.view.findViewById(R.id.tv_add_grandpa);
		holder.grandma_name = (TextView) holder.view.findViewById(R.id.tv_add_grandma);
		holder.grandfather_name = (TextView) holder.view.findViewById(R.id.tv_add_grandfather);
		holder.grandmother_name = (TextView) holder.view.findViewById(R.id.tv_add_grandmother);
		holder.father_name = (TextView) holder.view.findViewById(R.id.tv_add_father);
		holder.mother_name = (TextView) holder.view.findViewById(R.id.tv_add_mother);

		holder.iv_grandpa_current = (ImageView) holder.view.findViewById(R.id.iv_grandpa_current);
		holder.iv_grandma_current = (ImageView) holder.view.findViewById(R.id.iv_grandma_current);
		holder.iv_grandfather_current = (ImageView) holder.view.findViewById(R.id.iv_grandfather_current);
		holder.iv_grandmother_current = (ImageView) holder.view.findViewById(R.id.iv_grandmother_current);
		holder.iv_mother_current = (ImageView) holder.view.findViewById(R.id.iv_mother_current);
		holder.iv_father_current = (ImageView) holder.view.findViewById(R.id.iv_father_current);

		holder.grandpa_icon = (Baby56CircleDraweeView) holder.view.findViewById(R.id.iv_image_grandpa);
		holder.grandma_icon = (Baby56CircleDraweeView) holder.view.findViewById(R.id.iv_image_grandma);
		holder.grandfather_icon = (Baby56CircleDraweeView) holder.view.findViewById(R.id.iv_image_grandfather);
		holder.grandmother_icon = (Baby56CircleDraweeView) holder.view.findViewById(R.id.iv_image_grandmother);
		holder.father_icon = (Baby56CircleDraweeView) holder.view.findViewById(R.id.iv_image_father);
		holder.mother_icon = (Baby56CircleDraweeView) holder.view.findViewById(R.id.iv_image_mother);

		holder.leftTreeDivideLineLayout = (ViewGroup) holder.view.findViewById(R.id.left_tree_divide_line_layout);
		holder.rightTreeDivideLineLayout = (ViewGroup) holder.view.findViewById(R.id.right_tree_divide_line_layout);
		holder.babyDivideLineLayout = (LinearLayout) holder.view.findViewById(R.id.bottom_line);

		holder.scoreAndContributeLayout = (ViewGroup) holder.view.findViewById(R.id.score_and_contribute_layout);
		holder.familyScoreLayout = (ViewGroup) holder.view.findViewById(R.id.ji_fen_layout);
		holder.familyContributeLayout = (ViewGroup) holder.view.findViewById(R.id.gong_xian_layout);
	}

	/**
	 * Copies the slot user ids, baby list, family id, current role and creator id into the holder.
	 * RoleListener treats a user id of 0 as an empty slot. Every relative getter must return
	 * non-null here.
	 */
	private void initTreeUser(TreeViewHolder holder, int position) {
		holder.grandpaUserid = mFamilyTreeList.get(position).getGrandpa().getUserId();
		holder.grandmaUserid = mFamilyTreeList.get(position).getGrandma().getUserId();
		holder.grandfatherUserid = mFamilyTreeList.get(position).getGrandpaw().getUserId();
		holder.grandmotherUserid = mFamilyTreeList.get(position).getGrandmaw().getUserId();
		holder.motherUserid = mFamilyTreeList.get(position).getMother().getUserId();
		holder.fatherUserid = mFamilyTreeList.get(position).getFather().getUserId();
		holder.currentBabyList = mFamilyTreeList.get(position).getBabies();

		holder.familyId = mFamilyTreeList.get(position).getFamilyId();
		holder.currentUserRole = mFamilyTreeList.get(position).getCurrentUserRole();
		holder.createId = mFamilyTreeList.get(position).getCreateId();
	}

	/**
	 * Each call fills one slot, chosen by the role code from typeList in that position.
	 */
	private void fillRoleInformation(int position, TreeViewHolder holder) {
		showRoleText(holder, mFamilyTreeList.get(position).getGrandpaw(), typeList[0]);
		showRoleText(holder, mFamilyTreeList.get(position).getGrandmaw(), typeList[1]);
		showRoleText(holder, mFamilyTreeList.get(position).getGrandpa(), typeList[2]);
		showRoleText(holder, mFamilyTreeList.get(position).getGrandma(), typeList[3]);
		showRoleText(holder, mFamilyTreeList.get(position).getFather(), typeList[4]);
		showRoleText(holder, mFamilyTreeList.get(position).getMother(), typeList[5]);
	}

	private void setBabyRoleListener(TreeViewHolder holder, int size) {
		// Each newly built page starts scrolled to the left, so the stored offset is reset and the
		// previous-arrow is disabled with its greyed drawable.
		holder.offset = 0;
		holder.iv_last.setEnabled(false);
		holder.iv_last.setBackgroundResource(R.drawable.mine_family_up_theash);
		// One listener instance serves every clickable view of the page; its slideCount starts at
		// 0, matching the reset offset above.
		RoleListener mListener = new RoleListener(holder, size);
		holder.iv_last.setOnClickListener(mListener);
		holder.iv_next.setOnClickListener(mListener);
		holder.grandmother.setOnClickListener(mListener);
		holder.grandfather.setOnClickListener(mListener);
		holder.grandma.setOnClickListener(mListener);
		holder.grandpa.setOnClickListener(mListener);
		holder.father.setOnClickListener(mListener);
		holder.mother.setOnClickListener(mListener);
		holder.familyScoreLayout.setOnClickListener(mListener);
		holder.familyContributeLayout.setOnClickListener(mListener);
	}

	private void dealBottomCanVisable(int size, TreeViewHolder holder) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		int screenWidth = Baby56ClientInfoUtil.getPotraitWidth(context);
		int availableWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.mine_layout_margin_left) * 2 - context.getResources().getDimensionPixelSize(R.dimen.mine_family_node_portrait_width) * 2
				- context.getResources().getDimensionPixelSize(R.dimen.mine_family_node_between_grap);

		// Integer division, so an odd availableWidth loses one pixel here.
		int width1 = (int) (availableWidth / 2);
		int width2;

		if (size == 1) {
			mInflater.inflate(R.layout.layout_tree_divide_line, holder.babyDivideLineLayout);
			setDivideLineLayoutWidth(BranchType.BABY_TREE, holder, R.id.relation_divide_line_2, width1);
			setDivideLineLayoutWidth(BranchType.BABY_TREE, holder, R.id.relation_divide_line_3, width1);

			setLeftRightImageInVisable(holder.iv_last, holder.iv_next);
		} else if (size == 2) {
			mInflater.inflate(R.layout.layout_two_baby_divide_line, holder.babyDivideLineLayout);
			width1 = (int) (availableWidth - context.getResources().getDimensionPixelSize(R.dimen.mine_family_two_baby_line_between_grap)) / 2;
			width2 = context.getResources().getDimensionPixelSize(R.dimen.mine_family_two_baby_line_between_grap);
			setDivideLineLayoutWidth(BranchType.BABY_TREE, holder, R.id.relation_divide_line_2, width1);
			setDivideLineLayoutWidth(BranchType.BABY_TREE, holder, R.id.relation_divide_line_3, width2);
			setDivideLineLayoutWidth(BranchType.BABY_TREE, holder, R.id.relation_divide_line_4, width1);

			setLeftRightImageInVisable(holder.iv_last, holder.iv_next);
		} else if (size == 3) {
			mInflater.inflate(R.layout.layout_three_baby_divide_line, holder.babyDivideLineLayout);
			width1 = (int) (availableWidth - context.getResources().getDimensionPixelSize(R.dimen.mine_family_two_baby_line_between_grap) * 2) / 2;
			width2 = context.getResources().getDimensionPixelSize(R.dimen.mine_family_two_baby_line_between_grap);
			setDivideLineLayoutWidth(BranchType.BABY_TREE, holder, R.id.relation_divide_line_2, width1);
			setDivideLineLayoutWidth(BranchType.BABY_TREE, holder, R.id.relation_divide_line_3, width2);
			setDivideLineLayoutWidth(BranchType.BABY_TREE, holder, R.id.relation_divide_line_4, width2);
			setDivideLineLayoutWidth(BranchType.BABY_TREE, holder, R.id.relation_divide_line_5, width1);

			setLeftRightImageInVisable(holder.iv_last, holder.iv_next);
		} else if (size > 3) {
			mInflater.inflate(R.layout.layout_three_baby_divide_line, holder.babyDivideLineLayout);
			width1 = (int) (availableWidth - context.getResources().getDimensionPixelSize(R.dimen.mine_family_two_baby_line_between_grap) * 2) / 2;
			width2 = context.getResources().getDimensionPixelSize(R.dimen.mine_family_two_baby_line_between_grap);
			setDivideLineLayoutWidth(BranchType.BABY_TREE, holder, R.id.relation_divide_line_2, width1);
			setDivideLineLayoutWidth(BranchType.BABY_TREE, holder, R.id.relation_divide_line_3, width2);
			setDivideLineLayoutWidth(BranchType.BABY_TREE, holder, R.id.relation_divide_line_4, width2);
			setDivideLineLayoutWidth(BranchType.BABY_TREE, holder, R.id.relation_divide_line_5, width1);

			setLeftRightImageVisable(holder.iv_last, holder.iv_next);
		} else {
			setLeftRightImageInVisable(holder.iv_last, holder.iv_next);
		}
	}

	/**
	 * Adds one view per baby to the scrolling row; a tap on a baby's picture opens the edit-baby
	 * flow for that index. The margins depend on the count. A single baby gets the one-baby left
	 * margin. With two, the first gets the two-baby margin and the second the node gap. With three
	 * or more, the first gets the three-baby margin, the rest the node gap, and the last also gets
	 * the same margin on its right.
	 */
	private void drawBabyView(int size, final TreeViewHolder holder, int position) {
		List<Baby56Family.Baby56BabyInfo> currentBabyList = mFamilyTreeList.get(position).getBabies();
		for (int i = 0; i < size; i++) {
			String url = currentBabyList.get(i).getPic();
			String babyname = currentBabyList.get(i).getBabyName();

			View babyview = LinearLayout.inflate(context, R.layout.layout_babyview, null);
			TextView babyName = (TextView) babyview.findViewById(R.id.tv_babyname);
			Baby56CircleDraweeView babyImage = (Baby56CircleDraweeView) babyview.findViewById(R.id.baby_icon);
			babyImage.setImageUrl(url);

			babyName.setText(babyname);
			// Final copy of the loop index so the anonymous click listener can capture it.
			final int mCurrentBabyPos = i;
			babyImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setIntentEditBaby(mCurrentBabyPos, holder);
				}
			});

			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (size == 1) {
				ll.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.mine_one_baby_margin_left);
			} else if (size == 2) {
				if (i == 0) {
					ll.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.mine_two_baby_margin_left);
				} else {
					ll.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.mine_family_baby_node_between_grap);
				}
			} else {
				if (i == 0) {
					ll.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.mine_three_baby_margin_left);
				} else if (i == (size - 1)) {
					ll.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.mine_family_baby_node_between_grap);
					ll.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.mine_three_baby_margin_left);
				} else {
					ll.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.mine_family_baby_node_between_grap);
				}
			}
			holder.ll_showbaby_area.addView(babyview, ll);

		}
	}

	/**
	 * Shows the current-user marker on the slot matching the role code, using the same
	 * code-to-slot mapping as showRoleText. Then it shows the creator badge on the first slot
	 * whose user id equals createId, checked in the order below. Unknown role codes mark nothing.
	 */
	private void showGreenUser(TreeViewHolder holder) {
		switch (holder.currentUserRole) {
		case 1:
			holder.iv_father_current.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.iv_mother_current.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.iv_grandpa_current.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.iv_grandma_current.setVisibility(View.VISIBLE);
			break;
		case 5:
			holder.iv_grandfather_current.setVisibility(View.VISIBLE);
			break;
		case 6:
			holder.iv_grandmother_current.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		if (holder.createId == holder.grandpaUserid) {
			holder.grandpa.findViewById(R.id.creater_image_view).setVisibility(View.VISIBLE);
		} else if (holder.createId == holder.grandmaUserid) {
			holder.grandma.findViewById(R.id.creater_image_view).setVisibility(View.VISIBLE);
		} else if (holder.createId == holder.motherUserid) {
			holder.mother.findViewById(R.id.creater_image_view).setVisibility(View.VISIBLE);
		} else if (holder.createId == holder.fatherUserid) {
			holder.father.findViewById(R.id.creater_image_view).setVisibility(View.VISIBLE);
		} else if (holder.createId == holder.grandfatherUserid) {
			holder.grandfather.findViewById(R.id.creater_image_view).setVisibility(View.VISIBLE);
		} else if (holder.createId == holder.grandmotherUserid) {
			holder.grandmother.findViewById(R.id.creater_image_view).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * <p>
	 * 获取当前的家谱树
	 * <p>
	 * 
	 * @return 当前家谱树的id
	 */
	public int getCurrentFamilyId() {
		return mCurrentTreeInfo.mFamilyId;
	}

	/**
	 * <p>
	 * 获取当前用户的角色
	 * <p>
	 * 
	 * @return 当前用户的角色
	 */
	public int getCurrentUserRoleOnFamilyTree() {
		return mCurrentTreeInfo.mCurrentUserRoleOnTree;
	}

	@Override
	public void onPageSelected(int position) {

		// Assumes imageViews has an entry for each page; only the entry at the selected index gets
		// the pressed background.
		for (int i = 0; i < imageViews.length; i++) {
			if (position != i) {
				imageViews[i].setBackgroundResource(R.drawable.mine_family_pageturn_normal);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.mine_family_pageturn_press);
			}
		}
		// The current-tree info is updated before the outer listener is called.
		Baby56Family.FamilyTree curFamilyTree = mFamilyTreeList.get(position);
		mCurrentTreeInfo.mFamilyId = curFamilyTree.getFamilyId();
		mCurrentTreeInfo.mCurrentUserRoleOnTree = curFamilyTree.getCurrentUserRole();

		List<Baby56Family.Baby56BabyInfo> babyList = curFamilyTree.getBabies();
		// A tree with no babies clears the first-baby name and picture.
		if (babyList.size() > 0) {
			mCurrentTreeInfo.firstBabyName = babyList.get(0).getBabyName();
			mCurrentTreeInfo.firstBabyPic = babyList.get(0).getPic();
		} else {
			mCurrentTreeInfo.firstBabyName = null;
			mCurrentTreeInfo.firstBabyPic = null;
		}

		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	private void HandleEvent() {
		// Message what 1 starts the add-friend flow and what 2 opens the friend list in family
		// mode. Both read clickRole and the selected tree's info, not the page whose slot was
		// tapped. Other codes are ignored.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Baby56IntentUtil.goToAddFriend(context, clickRole, mCurrentTreeInfo.firstBabyName, mCurrentTreeInfo.firstBabyPic, mCurrentTreeInfo.mFamilyId);
					break;

				case 2:
					Intent friendListIntent = new Intent(context, Baby56MyFriendsListActivity.class);
					friendListIntent.putExtra("action_type", "friend_to_family");
					Bundle bundle = new Bundle();
					bundle.putInt("clickRole", clickRole);
					bundle.putInt("familyId", mCurrentTreeInfo.mFamilyId);
					friendListIntent.putExtra("family_tree_info", bundle);
					context.startActivity(friendListIntent);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	private void setLeftRightImageInVisable(ImageView leftImage, ImageView rightImage) {
		// GONE rather than INVISIBLE, so the hidden arrows take no space in the layout.
		leftImage.setVisibility(View.GONE);
		rightImage.setVisibility(View.GONE);
	}

	private void setLeftRightImageVisable(ImageView leftImage, ImageView rightImage) {
		leftImage.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows a loading dialog and asynchronously fetches the album list. It opens the edit page for
	 * the album whose baby id matches the tapped baby. If no album matches, the dialog is
	 * dismissed and nothing opens.
	 */
	private void setIntentEditBaby(int babyPosition, final TreeViewHolder holder) {
		if (holder.currentBabyList == null || babyPosition == holder.currentBabyList.size()) {
			return;
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new Baby56LoadingDialog(context);
		}
		mLoadingDialog.show();
		// Captured as final so the asynchronous callback can compare album baby ids against it.
		final int id = holder.currentBabyList.get(babyPosition).getBabyId();
		Baby56Family.getInstance().getAlbumList(new Baby56Family.Baby56FamilyListener() {
			@Override
			public void onGetAlbumList(List<Baby56Family.Baby56AlbumInfo> albumList, Baby56Result result) {
				super.onGetAlbumList(albumList, result);
				// The loading dialog is dismissed as soon as the request returns, whatever the
				// result.
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				if (albumList == null) {
					return;
				}
				for (Baby56Family.Baby56AlbumInfo albumInfo : albumList) {
					if (albumInfo.getBabyId() == id) {
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
						// 跳转到编辑宝宝页面
						Baby56IntentUtil.goToEditBaby(context, albumInfo);
						break;
					}
				}
			}
		});
	}

	/**
	 * Builds a two-button bottom dialog; the button ids match the item names by position. Either
	 * choice closes the dialog and posts a message to the Handler. The dialog is kept in a field
	 * so the click listener can close it.
	 */
	private void invitePopWindows(final TreeViewHolder holder) {
		BottomDlg.Item[] btnNames = new BottomDlg.Item[] { new BottomDlg.Item("去邀请", R.color.black), new BottomDlg.Item("从亲友中选择", R.color.black) };
		int[] btnButton = new int[] { R.id.dlg_btn1, R.id.dlg_btn2 };
		dialog = BottomDialogBuilder.changeRelatvieBottomDlg(context, new BottomDlg.ClickItemListener() {
			@Override
			public void itemClickListener(View v) {
				switch (v.getId()) {
				case R.id.dlg_btn1:
					dialog.close();
					Message msg = new Message();
					msg.arg1 = holder.currentUserRole;
					msg.what = 1;
					handler.sendMessage(msg);
					break;

				case R.id.dlg_btn2:
					dialog.close();
					msg = new Message();
					msg.arg1 = holder.currentUserRole;
					msg.what = 2;
					handler.sendMessage(msg);
					break;

				default:
					break;
				}
			}
		}, btnNames, btnButton, null);
		dialog.show();
	}

	/**
	 * Joins the baby ids with commas; for ids 11, 12 and 13 the extra is "11,12,13", and an empty
	 * list gives "". It then opens the relative info screen with the tapped role, the viewer's
	 * role, the slot's user id and the family id.
	 */
	private void setRoleIntent(int clickRole, int currentUserRole, int userid, int familyId, List<Baby56Family.Baby56BabyInfo> currentBabyList) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < currentBabyList.size(); i++) {
			sb.append("" + currentBabyList.get(i).getBabyId());
			if (i != (currentBabyList.size() - 1)) {
				sb.append(",");
			}
		}
		String babyids = sb.toString();
		Intent intent = new Intent(context, Baby56MyDirectRelativeInfoActivity.class);
		intent.putExtra("click_role", clickRole);
		intent.putExtra("tree_currentuser_role", currentUserRole);
		intent.putExtra("Tree_USer_ID", userid);
		intent.putExtra("babyids", babyids);
		intent.putExtra("family_id", familyId);
		activity.startActivity(intent);
	}

	/**
	 * Fills a slot only when the user name is non-empty. A null entry or null name leaves the slot
	 * with its layout defaults. The picture URL is taken only when the name is non-null.
	 */
	private void showRoleText(TreeViewHolder holder, Baby56Family.Baby56FriendInfo rolebean, int role) {

		String nickname = "";
		String picUrl = "";

		if (rolebean != null) {
			if (rolebean.getUserName() != null) {
				nickname = rolebean.getUserName();
				picUrl = rolebean.getUserPic();
			}
		}

		switch (role) {
		case 1:
			if (!nickname.equals("")) {
				holder.father_name.setText(R.string.father);
				holder.father_icon.setImageUrl(picUrl);
			}
			break;
		case 2:
			if (!nickname.equals("")) {
				holder.mother_name.setText(R.string.mother);
				holder.mother_icon.setImageUrl(picUrl);
			}
			break;
		case 3:
			if (!nickname.equals("")) {
				holder.grandpa_name.setText(R.string.grandpa);
				holder.grandpa_icon.setImageUrl(picUrl);
			}
			break;
		case 4:
			if (!nickname.equals("")) {
				holder.grandma_name.setText(R.string.grandma);
				holder.grandma_icon.setImageUrl(picUrl);
			}
			break;
		case 5:
			if (!nickname.equals("")) {
				holder.grandfather_name.setText(R.string.maternal_grandpa);
				holder.grandfather_icon.setImageUrl(picUrl);
			}
			break;
		case 6:
			if (!nickname.equals("")) {
				holder.grandmother_name.setText(R.string.maternal_grandma);
				holder.grandmother_icon.setImageUrl(picUrl);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 重置树上的样式
	 */
	private void resetLineStyle(int position, TreeViewHolder holder) {
		Baby56Family.FamilyTree familyTree = mFamilyTreeList.get(position);
		Baby56Family.Baby56FriendInfo father = familyTree.getFather();
		Baby56Family.Baby56FriendInfo grandpa = familyTree.getGrandpa();
		Baby56Family.Baby56FriendInfo grandma = familyTree.getGrandma();
		Baby56Family.Baby56FriendInfo mother = familyTree.getMother();
		Baby56Family.Baby56FriendInfo grandpaw = familyTree.getGrandpaw();
		Baby56Family.Baby56FriendInfo grandmaw = familyTree.getGrandmaw();

		// 1.设置父亲以下的线的颜色
		if (!TextUtils.isEmpty(father.getUserName())) {
			// With zero babies, no baby branch below is taken, matching dealBottomCanVisable
			// inflating no baby lines.
			int size = holder.currentBabyList.size();
			// 1.1 设置宝宝线的颜色
			if (size == 1) {
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_1);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_2);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_5);
			} else if (size == 2) {
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_1);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_2);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_3);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_6);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_7);
			} else if (size == 3 || size > 3) {
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_1);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_2);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_3);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_4);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_7);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_8);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_9);
			}

			// 1.2 设置爷爷竖直线的颜色
			if (!TextUtils.isEmpty(grandpa.getUserName()) && !TextUtils.isEmpty(grandma.getUserName())) {
				setDivideLineLayoutColor(BranchType.LEFT_TREE, holder, R.id.relation_divide_line_1);
				setDivideLineLayoutColor(BranchType.LEFT_TREE, holder, R.id.relation_divide_line_2);
				setDivideLineLayoutColor(BranchType.LEFT_TREE, holder, R.id.relation_divide_line_3);
				setDivideLineLayoutColor(BranchType.LEFT_TREE, holder, R.id.relation_divide_line_4);
				setDivideLineLayoutColor(BranchType.LEFT_TREE, holder, R.id.relation_divide_line_5);
			} else if (!TextUtils.isEmpty(grandpa.getUserName()) && TextUtils.isEmpty(grandma.getUserName())) {
				setDivideLineLayoutColor(BranchType.LEFT_TREE, holder, R.id.relation_divide_line_1);
				setDivideLineLayoutColor(BranchType.LEFT_TREE, holder, R.id.relation_divide_line_2);
				setDivideLineLayoutColor(BranchType.LEFT_TREE, holder, R.id.relation_divide_line_5);
			} else if (TextUtils.isEmpty(grandpa.getUserName()) && !TextUtils.isEmpty(grandma.getUserName())) {
				setDivideLineLayoutColor(BranchType.LEFT_TREE, holder, R.id.relation_divide_line_3);
				setDivideLineLayoutColor(BranchType.LEFT_TREE, holder, R.id.relation_divide_line_4);
				setDivideLineLayoutColor(BranchType.LEFT_TREE, holder, R.id.relation_divide_line_5);
			}

		} else {
			if (!TextUtils.isEmpty(grandpa.getUserName()) && !TextUtils.isEmpty(grandma.getUserName())) {
				setDivideLineLayoutColor(BranchType.LEFT_TREE, holder, R.id.relation_divide_line_1);
				setDivideLineLayoutColor(BranchType.LEFT_TREE, holder, R.id.relation_divide_line_2);
				setDivideLineLayoutColor(BranchType.LEFT_TREE, holder, R.id.relation_divide_line_3);
				setDivideLineLayoutColor(BranchType.LEFT_TREE, holder, R.id.relation_divide_line_4);
			}
		}

		// 2.设置母亲以下的线的颜色
		if (!TextUtils.isEmpty(mother.getUserName())) {
			int size = holder.currentBabyList.size();
			// 2.1 设置宝宝线的颜色
			if (size == 1) {
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_4);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_3);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_5);
			} else if (size == 2) {
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_5);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_4);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_3);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_6);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_7);
			} else if (size == 3 || size > 3) {
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_6);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_5);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_3);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_4);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_7);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_8);
				setDivideLineLayoutColor(BranchType.BABY_TREE, holder, R.id.relation_divide_line_9);
			}

			// 2.2 设置外公竖直线的颜色
			if (!TextUtils.isEmpty(grandpaw.getUserName()) && !TextUtils.isEmpty(grandmaw.getUserName())) {
				setDivideLineLayoutColor(BranchType.RIGHT_TREE, holder, R.id.relation_divide_line_1);
				setDivideLineLayoutColor(BranchType.RIGHT_TREE, holder, R.id.relation_divide_line_2);
				setDivideLineLayoutColor(BranchType.RIGHT_TREE, holder, R.id.relation_divide_line_3);
				setDivideLineLayoutColor(BranchType.RIGHT_TREE, holder, R.id.relation_divide_line_4);
				setDivideLineLayoutColor(BranchType.RIGHT_TREE, holder, R.id.relation_divide_line_5);
			} else if (!TextUtils.isEmpty(grandpaw.getUserName()) && TextUtils.isEmpty(grandmaw.getUserName())) {
				setDivideLineLayoutColor(BranchType.RIGHT_TREE, holder, R.id.relation_divide_line_1);
				setDivideLineLayoutColor(BranchType.RIGHT_TREE, holder, R.id.relation_divide_line_2);
				setDivideLineLayoutColor(BranchType.RIGHT_TREE, holder, R.id.relation_divide_line_5);
			} else if (TextUtils.isEmpty(grandpaw.getUserName()) && !TextUtils.isEmpty(grandmaw.getUserName())) {
				setDivideLineLayoutColor(BranchType.RIGHT_TREE, holder, R.id.relation_divide_line_3);
				setDivideLineLayoutColor(BranchType.RIGHT_TREE, holder, R.id.relation_divide_line_4);
				setDivideLineLayoutColor(BranchType.RIGHT_TREE, holder, R.id.relation_divide_line_5);
			}

		} else {
			if (!TextUtils.isEmpty(grandpaw.getUserName()) && !TextUtils.isEmpty(grandmaw.getUserName())) {
				setDivideLineLayoutColor(BranchType.RIGHT_TREE, holder, R.id.relation_divide_line_1);
				setDivideLineLayoutColor(BranchType.RIGHT_TREE, holder, R.id.relation_divide_line_2);
				setDivideLineLayoutColor(BranchType.RIGHT_TREE, holder, R.id.relation_divide_line_3);
				setDivideLineLayoutColor(BranchType.RIGHT_TREE, holder, R.id.relation_divide_line_4);
			}
		}
	}

	/**
	 * 设置家谱树分支线的颜色
	 * 
	 * @param type
	 *            指定的树的类型
	 * @param holder
	 *            当前宝贝树布局
	 * @param id
	 *            指定线条View的id
	 */
	private void setDivideLineLayoutColor(BranchType type, TreeViewHolder holder, int id) {
		ViewGroup container = null;
		switch (type) {
		case LEFT_TREE:
			container = holder.leftTreeDivideLineLayout;
			break;
		case RIGHT_TREE:
			container = holder.rightTreeDivideLineLayout;
			break;
		case BABY_TREE:
			container = holder.babyDivideLineLayout;
			break;
		default:
			break;
		}
		container.findViewById(id).setBackgroundResource(R.color.family_divide_line_other_color);
	}

	/**
	 * 设置分割线的长度
	 * 
	 * @param type
	 *            指定的树的类型
	 * @param holder
	 *            当前宝贝树布局
	 * @param id
	 *            指定线条View的id
	 * @param value
	 *            宽度 （单位PX）
	 */
	private void setDivideLineLayoutWidth(BranchType type, TreeViewHolder holder, int id, int value) {
		ViewGroup container = null;
		switch (type) {
		case LEFT_TREE:
			container = holder.leftTreeDivideLineLayout;
			break;
		case RIGHT_TREE:
			container = holder.rightTreeDivideLineLayout;
			break;
		case BABY_TREE:
			container = holder.babyDivideLineLayout;
			break;
		default:
			break;
		}
		View divideLine = container.findViewById(id);
		ViewGroup.LayoutParams layoutParams = divideLine.getLayoutParams();
		layoutParams.width = value;
		divideLine.setLayoutParams(layoutParams);
	}

	/**
	 * <p>
	 * 设置爷爷，奶奶，外公，外婆，爸爸，妈妈，的点击事件监听
	 * <p>
	 */
	class RoleListener implements View.OnClickListener {
		private int slideCount = 0;
		private TreeViewHolder holder;
		private int size;

		public RoleListener(TreeViewHolder holder, int size) {
			this.holder = holder;
			this.size = size;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 宝宝列表翻页
			case R.id.iv_next:

				// The row can scroll at most size minus 3 steps. For example, five babies allow
				// two taps; after the second tap the offset is 2 × distance and next is disabled.
				// With three or fewer babies the condition is never true.
				if (slideCount < (size - 3)) {
					slideCount++;
					// The offset is updated in the holder and used as the new scroll target;
					// setBabyRoleListener resets it when the page is rebuilt.
					holder.mHorizontalScrollView.smoothScrollTo(holder.offset += distance, 0);
					holder.iv_last.setEnabled(true);
					holder.iv_last.setBackgroundResource(R.drawable.btn_last_baby);
					if (slideCount == (size - 3)) {
						holder.iv_next.setEnabled(false);
						holder.iv_next.setBackgroundResource(R.drawable.mine_family_next_theash);
					}
				}
				break;

			case R.id.iv_last:
				// This mirrors next: stepping back re-enables next, and reaching step 0 disables
				// previous again.
				if (slideCount > 0) {
					slideCount--;
					holder.mHorizontalScrollView.smoothScrollTo(holder.offset -= distance, 0);

					holder.iv_next.setEnabled(true);
					holder.iv_next.setBackgroundResource(R.drawable.btn_next_baby);
					if (slideCount == 0) {
						holder.iv_last.setEnabled(false);
						holder.iv_last.setBackgroundResource(R.drawable.mine_family_up_theash);
					}
				}

				break;

			// User id 0 means the slot is empty: the role is stored for the Handler and the invite
			// dialog opens. Otherwise the relative's info screen opens with role code 3, the
			// grandpa slot.
			case R.id.icon_grandpa:
				if (holder.grandpaUserid == 0) { // 爷爷
					clickRole = 3;
					invitePopWindows(holder);
				} else {
					setRoleIntent(3, holder.currentUserRole, holder.grandpaUserid, holder.familyId, holder.currentBabyList);
				}
				break;
			case R.id.icon_grandma:
				if (holder.grandmaUserid == 0) { // 奶奶
					clickRole = 4;
					invitePopWindows(holder);
				} else {
					setRoleIntent(4, holder.currentUserRole, holder.grandmaUserid, holder.familyId, holder.currentBabyList);
				}

				break;
			case R.id.icon_father:
				if (holder.fatherUserid == 0) { // 父亲

					clickRole = 1;
					invitePopWindows(holder);
				} else {
					setRoleIntent(1, holder.currentUserRole, holder.fatherUserid, holder.familyId, holder.currentBabyList);
				}
				break;

			// Role code 5 is the same code showRoleText uses for the maternal grandpa slot.
			case R.id.icon_grandfather:
				if (holder.grandfatherUserid == 0) { // 外公

					clickRole = 5;
					invitePopWindows(holder);
				} else {
					setRoleIntent(5, holder.currentUserRole, holder.grandfatherUserid, holder.familyId, holder.currentBabyList);
				}
				break;

			case R.id.icon_grandmother:
				if (holder.grandmotherUserid == 0) { // 姥姥

					clickRole = 6;
					invitePopWindows(holder);
				} else {
					setRoleIntent(6, holder.currentUserRole, holder.grandmotherUserid, holder.familyId, holder.currentBabyList);
				}
				break;

			case R.id.icon_mother:
				if (holder.motherUserid == 0) { // 妈妈

					clickRole = 2;
					invitePopWindows(holder);
				} else {
					setRoleIntent(2, holder.currentUserRole, holder.motherUserid, holder.familyId, holder.currentBabyList);
				}
				break;
			// 积分计分规则
			case R.id.ji_fen_layout:
				// 点击统计
				Baby56StatisticUtil.getInstance().reportMineAddType(3);
				Intent scoreIntent = new Intent(context, Baby56WebViewActivity.class);
				Bundle bundle = new Bundle();
				// The URL is null when the HTML5 config was missing at construction time.
				bundle.putString("web_url", holder.familyScoreFinalUrl);
				bundle.putString("title", context.getResources().getString(R.string.score_web_title));
				bundle.putInt("refresh", 1);
				scoreIntent.putExtras(bundle);
				// Started for a result with REFRESH_SCORE and the refresh flag. The contribution
				// page below uses plain startActivity, so it returns no result.
				activity.startActivityForResult(scoreIntent, REFRESH_SCORE);
				break;
			// 家庭贡献表
			case R.id.gong_xian_layout:
				// 点击统计
				Baby56StatisticUtil.getInstance().reportMineAddType(4);
				Intent contributeIntent = new Intent(context, Baby56WebViewActivity.class);
				Bundle contributeBundle = new Bundle();
				contributeBundle.putString("web_url", holder.familyContributeFinalUrl);
				// Uses a literal title, unlike the score page, which reads its title from
				// resources.
				contributeBundle.putString("title", "家庭贡献");
				contributeIntent.putExtras(contributeBundle);
				context.startActivity(contributeIntent);
				break;
			default:
				break;
			}
		}
	}
}
