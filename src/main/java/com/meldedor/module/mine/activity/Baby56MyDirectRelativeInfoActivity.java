/*
 * Shows one family member's profile page, read-only. onCreate takes the viewer's role, the tapped
 * member's role and id, and the family id from the launching intent. It then builds the title and
 * bottom button from those roles. Loading is chained: the album switch status is fetched first,
 * and only its callback requests the member's page info, which fills the header and, when albums
 * are enabled, a list of personal albums. The bottom button opens a confirmation dialog that
 * either deletes the member or leaves the family; both results return through the shared
 * mFamilyListener, which posts an EventBus event and closes the page. Album-related events rerun
 * the same load chain.
 */
package com.meldedor.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Utils;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.common.widget.Baby56CommonTitleBar;
import com.meldedor.common.widget.Baby56DraweeView;
import com.meldedor.module.media.widget.BottomDialogBuilder;
import com.meldedor.module.media.widget.BottomDlg;
import com.meldedor.module.media.widget.CustomDlg;
import com.meldedor.module.mine.event.ChangeAlbumCoverEvent;
import com.meldedor.module.mine.event.DeleteFamilyMember;
import com.meldedor.module.mine.event.ExitFamily;
import com.meldedor.module.mine.widget.Baby56ShowFacePopupWindow;
import com.meldedor.module.useralbum.activity.Baby56UserAlbumDetailActivity;
import com.meldedor.module.useralbum.event.Baby56UpdateUserAlbumEvent;
import com.meldedor.module.useralbum.event.Baby56UserAlbumUploadMediaEvent;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.util.List;

public class Baby56MyDirectRelativeInfoActivity extends Baby56BaseActivity {

	private static final String TAG = "MyLinearRelativeInfoActivity";
	private Context mContext;
	private TextView idtext, friendname, relative, tvTaUseralbumTitle;
	private RelativeLayout layoutprivilege;
	private ImageView logintype, editrelative, iv_item_enter;
	private ViewGroup mContentLayout; // 显示所有内容
	/**
	 * True means the bottom button deletes the tapped member, false means the viewer leaves the
	 * family; initBottomView sets it once from the two roles.
	 */
	boolean isdelete = true;
	private Button deletebtn;
	/**
	 * Both roles come from intent extras defaulting to 0, a value that matches none of the role
	 * cases 1 to 6.
	 */
	private int mCurrentUserRole = 0;
	private int mClickUserRole = 0;
	/**
	 * One dialog field serves both button modes. It is built lazily and reused, and cancelling
	 * nulls it so the next tap builds it again.
	 */
	private BottomDlg dialogDelete;
	private BottomDlg dialogEditRelative;
	private int mClickUserId;
	private String mBabyIds = "";
	private LinearLayout llTaUseralbum; // 他的相册
	private View mDivisionLine; // 分割线

	/**
	 * onCreate overwrites this with the extra's default of 0 when no family id is passed, so the
	 * -1 check in sendRequest_ExitFamily only sees -1 if the caller passes it explicitly.
	 */
	private int mSavedFamilyId = -1;
	private Baby56CircleDraweeView face;
	private String picUrl = "";
	/**
	 * Stays -1 until page info loads; the header and avatar clicks compare it with the signed-in
	 * user's id.
	 */
	private int userId = -1;

	/**
	 * Written by the switch-status callback before the page-info request is sent, so
	 * onGetFriendPageInfo always reads the fresh value.
	 */
	private boolean userAlbumOpen;

	private View.OnClickListener deleteListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (isdelete) {
				BottomDlg.Item[] btnNames = {
						new BottomDlg.Item(
								"删除",
								com.meldedor.R.color.red),

				};
				int[] btnButton = { R.id.dlg_btn1 };
				// The prompt text is read from deletebtn only when the dialog is built, so it
				// reflects the label set by initBottomView.
				if (dialogDelete == null) {
					dialogDelete = BottomDialogBuilder
							.changeRelatvieBottomDlg(mContext,
									new BottomDlg.ClickItemListener() {
										@Override
										public void itemClickListener(View v) {
											switch (v.getId()) {
											case R.id.dlg_btn1:
												sendRequest_deleteFamilyMember();
												// Closing here does not wait for the server; the
												// outcome arrives later in
												// mFamilyListener.onDeleteFamilyMember.
												dialogDelete.close();
												break;
											default:
												break;
											}
										}
									}, btnNames, btnButton, "确定要"
											+ deletebtn.getText() + "？");
				}
				dialogDelete.show();

				// The cancel listener is reattached on every tap because a cancelled dialog is
				// discarded and rebuilt.
				dialogDelete
						.setCustomCancelListener(new CustomDlg.CustomCancelListener() {
							@Override
							public void onCancelListener(View v) {
								dialogDelete.close();
								dialogDelete = null;
							}
						});
			} else {
				// 退出家庭
				BottomDlg.Item[] btnNames = {
						new BottomDlg.Item(
								"退出",
								com.meldedor.R.color.red),

				};
				int[] btnButton = { R.id.dlg_btn1 };
				if (dialogDelete == null) {
					dialogDelete = BottomDialogBuilder
							.changeRelatvieBottomDlg(Baby56MyDirectRelativeInfoActivity.this,
									new BottomDlg.ClickItemListener() {
										@Override
										public void itemClickListener(View v) {
											switch (v.getId()) {
											case R.id.dlg_btn1:
												sendRequest_ExitFamily();
												// Exit is sent by family id only; the tapped
												// member's id plays no part in this request.
												dialogDelete.close();
												break;
											default:
												break;
											}
										}
									}, btnNames, btnButton, "确定退出家庭？");
				}
				dialogDelete.show();

				dialogDelete
						.setCustomCancelListener(new CustomDlg.CustomCancelListener() {
							@Override
							public void onCancelListener(View v) {
								dialogDelete.close();
								dialogDelete = null;
							}
						});

			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the layout must be set before initView looks up views, and initView must
		// run before initBottomView because it assigns deletebtn.
		setContentView(R.layout.activity_my_direct_relative_info);
		mContext = this;
		// Paired with hideLoading at the end of onGetFriendPageInfo.
		showLoading();
		Intent intent = getIntent();
		mCurrentUserRole = intent.getIntExtra("tree_currentuser_role",0);
		mClickUserRole = intent.getIntExtra("click_role",0);
		mClickUserId = intent.getIntExtra("Tree_USer_ID",0);
		mBabyIds = intent.getStringExtra("babyids");
		mSavedFamilyId = intent.getIntExtra("family_id",0);
		initTitleView();
		initView();
		initBottomView();
		initData();
	}

	private void initTitleView() {
		String title = "宝宝";
		// Roles 1 to 6 each append a relation word to the base title. Any other value, including
		// the default 0, leaves the base title unchanged; for example, click_role 3 appends the
		// third suffix.
		switch (mClickUserRole) {
		case 1:
			title+="爸爸";
			break;
		case 2:
			title+="妈妈";
			break;
		case 3:
			title+="爷爷";
			break;
		case 4:
			title+="奶奶";
			break;
		case 5:
			title+="外公";
			break;
		case 6:
			title+="外婆";
			break;
		}
		initTitleBar(title, -1, -1);
		this.titleBar
				.setiBarLeftClick(new Baby56CommonTitleBar.IBarLeftClick() {
					@Override
					public void onLeftBtn(View leftView) {
						finishWidthAnim();
					}
				});
	}

	private void initBottomView() {
		// Equal roles are treated as the viewer looking at their own entry. For example, roles 1
		// and 1 give the exit label with isdelete false, while roles 1 and 4 give the delete label
		// with the role-4 suffix.
		if (mCurrentUserRole == mClickUserRole) {
			deletebtn.setText("退出家庭");
			isdelete = false;
		} else {
			isdelete = true;
			String buttontitle ="";
			switch (mClickUserRole) {
			case 1:
				buttontitle += "爸爸";
				break;
			case 2:
				buttontitle += "妈妈";
				break;
			case 3:
				buttontitle += "爷爷";
				break;
			case 4:
				buttontitle += "奶奶";
				break;
			case 5:
				buttontitle += "外公";
				break;
			case 6:
				buttontitle += "外婆";
				break;
			}
			deletebtn.setText("删除宝宝" + buttontitle);
		}

	}

	/**
	 * Removes the entry arrow, divider, permission row and relation-edit arrow, leaving the page
	 * without editing controls.
	 */
	private void commonHide() {
		iv_item_enter.setVisibility(View.GONE);
		mDivisionLine.setVisibility(View.GONE);
		layoutprivilege.setVisibility(View.GONE);
		editrelative.setVisibility(View.GONE);
	}

	private void initView() {
		mContentLayout = (ViewGroup) findViewById(R.id.content_scroll_view);
		// Kept hidden until a successful page-info response makes it visible.
		mContentLayout.setVisibility(View.GONE);
		ViewGroup userInfoLayout = (ViewGroup) findViewById(R.id.rl_user_item);
		userInfoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 当前用户，跳转到编辑用户信息页面
				if (userId == Baby56User.getInstance().getUserId()) {
					Intent intent = new Intent(mContext,
							Baby56MyInfoActivity.class);
					mContext.startActivity(intent);
				}

			}
		});
		face = (Baby56CircleDraweeView) findViewById(R.id.mine_top_user_icon);
		face.setOnClickListener(showFaceListener);
		idtext = (TextView) findViewById(R.id.tv_userId);
		friendname = (TextView) findViewById(R.id.tv_userName);
		logintype = (ImageView) findViewById(R.id.iv_logintype);
		iv_item_enter = (ImageView) findViewById(R.id.iv_item_enter);
		relative = (TextView) findViewById(R.id.relative_content_text_view);
		editrelative = (ImageView) findViewById(R.id.relative_arrow_view);
		TextView relativeTitle = (TextView) findViewById(R.id.relative_title_text_view);
		relativeTitle.setText(R.string.family_relative_baby);
		mDivisionLine = (View) findViewById(R.id.line);

		layoutprivilege = (RelativeLayout) findViewById(R.id.permissionlayout);
		deletebtn = (Button) findViewById(R.id.delete);
		deletebtn.setOnClickListener(deleteListener);

		tvTaUseralbumTitle = (TextView) findViewById(R.id.tv_direct_ta_useralbum_title);
		llTaUseralbum = (LinearLayout) findViewById(R.id.ll_direct_ta_useralbum);

		commonHide();
	}

	private void initData() {
		updateUserAlbumSwitchStatus();
	}

	//查询用户相册开关，再加载ta的信息
	private void updateUserAlbumSwitchStatus() {
		// The page-info request is started inside this callback so that the album list is never
		// processed before userAlbumOpen is known.
		Baby56App.getInstance().getPrintSwitchStatus(
				new Baby56App.Baby56AppListener() {
					@Override
					public void onGetPrintSwitchStatus(boolean isUserAlbumOpen
							, boolean isOpen, Baby56Result result) {
						super.onGetPrintSwitchStatus(isUserAlbumOpen,isOpen,result);
						userAlbumOpen = isUserAlbumOpen;
						// The title may still be hidden later if the loaded album list turns out
						// to be empty.
						tvTaUseralbumTitle.setVisibility(isUserAlbumOpen?View.VISIBLE:View.GONE);
						sendRequest_getuserinfo();
					}
				}
		);
	}

	private void sendRequest_ExitFamily() {
		if (mSavedFamilyId != -1)
			Baby56Family.getInstance().exitFamily(mSavedFamilyId,
					mFamilyListener);
	}

	private void sendRequest_getuserinfo() {
		Baby56Family.getInstance().getFriendPageInfo(mSavedFamilyId,
				mClickUserId, mFamilyListener);
	}

	private void sendRequest_deleteFamilyMember() {
		Baby56Family.getInstance().deleteFamilyMember(mSavedFamilyId,
				mClickUserId, mFamilyListener);
	}

	/**
	 * One listener instance handles the page-info, permission, delete and exit responses for every
	 * request this screen sends.
	 */
	private Baby56Family.Baby56FamilyListener mFamilyListener = new Baby56Family.Baby56FamilyListener() {
		@Override
		public void onGetFriendPageInfo(Baby56Family.Baby56FriendPageInfo friendPageInfo,
				Baby56Result result) {
			if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
				// A member who is no longer a relative closes the page with a toast; this path
				// returns before hideLoading.
				if (!friendPageInfo.isIsfriend()) {
					Baby56ToastUtils.showShortToast(mContext,
							R.string.family_not_relative);
					finishWidthAnim();
					return;
				}
				picUrl = friendPageInfo.getUserInfo().getUserPic();
				face.setImageUrl(picUrl);
				userId = friendPageInfo.getUserInfo().getUserId();
				idtext.setText("ID:"+friendPageInfo.getUserInfo().getUserId());
				friendname.setText(friendPageInfo.getUserInfo().getUserName());
				relative.setText(friendPageInfo.getUserInfo().getRemark());
				// Login types other than these four leave the icon background untouched.
				switch (friendPageInfo.getUserInfo().getLoginType()) {
				case Baby56LoginType_Weixin:
					logintype.setBackgroundResource(R.drawable.mine_login_wechat);
					break;
				case Baby56LoginType_QQ:
					logintype.setBackgroundResource(R.drawable.mine_login_qq);
					break;
				case Baby56LoginType_Weibo:
					logintype.setBackgroundResource(R.drawable.mine_login_sina);
					break;
				case Baby56LoginType_Telphone:
					logintype.setBackgroundResource(R.drawable.mine_login_phone);
					break;
				default:
					break;
				}

				if (userAlbumOpen) {
					List<Baby56Family.Baby56AlbumInfo> personalAlbumList = friendPageInfo.getPersonalAlbumList();
					// An empty list hides the section title, and the loop below adds no rows.
					if (personalAlbumList.size() == 0) {
						tvTaUseralbumTitle.setVisibility(View.GONE);
					}
					if (llTaUseralbum != null) {
						// Clearing first keeps reloads triggered by events from appending
						// duplicate rows.
						llTaUseralbum.removeAllViews();
					}
					for (int i = 0; i < personalAlbumList.size(); i++) {
						Baby56Family.Baby56AlbumInfo personalAlbumInfo
								= personalAlbumList.get(i);

						// Inflated without attaching so the parent's layout params apply; the row
						// is added explicitly at the end of the loop.
						View containerView = getLayoutInflater().inflate(
								R.layout.item_friend_useralbum,
								llTaUseralbum,
								false);
						Baby56DraweeView cover = (Baby56DraweeView)
								containerView.findViewById(R.id.dv_useralbum_cover);

						cover.setImageUrl(""+personalAlbumInfo.getPicUrl());

						TextView useralbum_name = (TextView)
								containerView.findViewById(R.id.tv_friend_useralbum_name);
						useralbum_name.setText(""+personalAlbumInfo.getAlbumName());

						TextView photo_count = (TextView)
								containerView.findViewById(R.id.tv_friend_useralbum_photo_count);
						photo_count.setText(parsePhotoAndVideoCount(personalAlbumInfo));

						RelativeLayout rl_item = (RelativeLayout)
								containerView.findViewById(R.id.rl_friend_useralbum);
						// The album travels on the view's tag, and the click handler reads it back
						// from the clicked view.
						rl_item.setTag(personalAlbumInfo);
						rl_item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// With no usable network only a toast is shown and the detail page
								// is not opened.
								if (!Baby56NetWorkUtils
										.isGoodNet(mContext)) {
									Baby56ToastUtils.showShortToast(mContext,
											R.string.family_no_network);
								}else {
									Baby56Family.Baby56AlbumInfo albumInfo
											= (Baby56Family.Baby56AlbumInfo) v.getTag();
									Intent intent = new Intent(Baby56MyDirectRelativeInfoActivity.this
											,Baby56UserAlbumDetailActivity.class);
									intent.putExtra("ALBUM_INFO",albumInfo);
									intent.putExtra("user_album_edit_from","direct");
									startActivity(intent);
								}
							}
						});

						View view_item_line = containerView.findViewById(R.id.view_item_line);
						// Only the last row hides its divider line.
						if (i == personalAlbumList.size() - 1) {
							view_item_line.setVisibility(View.GONE);
						}
						llTaUseralbum.addView(containerView);
					}
				}

				mContentLayout.setVisibility(View.VISIBLE);
			} else {
				Baby56ToastUtils.showShortToast(mContext, result.getDesc());
			}

			hideLoading();
		}

		// Joins the two counts with no separator; for example, 3 photos and 2 videos give
		// "3张照片2个视频".
		private String parsePhotoAndVideoCount(Baby56Family.Baby56AlbumInfo albumInfo) {
			StringBuffer result = new StringBuffer("");
			int photoCount = albumInfo.getPhotoCount();
			int videoCount = albumInfo.getVideoCount();
			result.append(photoCount + "张照片");
			result.append(videoCount + "个视频");
			return result.toString();
		}

		@Override
		public void onSetFriendPermission(Baby56Result result) {
			// Only success is reported; a failed permission change shows nothing.
			if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
				Baby56ToastUtils.showShortToast(mContext,
						R.string.family_change_permission);
			}
		}

		@Override
		public void onDeleteFamilyMember(Baby56Result result) {
			if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
				Baby56ToastUtils.showShortToast(mContext,
						R.string.family_delete_friend);
				// The event is posted on the default bus before the page closes.
				EventBus.getDefault().post(new DeleteFamilyMember());
				finishWidthAnim();
			} else {
				Baby56ToastUtils.showShortToast(mContext, result.getDesc());
			}
		}

		@Override
		public void onExitFamily(Baby56Result result) {
			if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
				Baby56ToastUtils.showShortToast(mContext,
						R.string.family_exit);
				EventBus.getDefault().post(new ExitFamily());
				finishWidthAnim();
			} else {
				Baby56ToastUtils.showShortToast(mContext, result.getDesc());
			}
		}
	};

	/**
	 * Shows the signed-in user's own avatar as a link to their profile editor. For anyone else, it
	 * shows picUrl in a popup, which holds the last loaded picture or the empty initial value.
	 */
	private View.OnClickListener showFaceListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (userId == Baby56User.getInstance().getUserId()) {
				Intent intent = new Intent(mContext,
						Baby56MyInfoActivity.class);
				mContext.startActivity(intent);
			} else {
				Baby56ShowFacePopupWindow pop = new Baby56ShowFacePopupWindow(
						mContext, picUrl);
				pop.showPopupWindow(view);
			}
		}
	};

	@Override
	public void onBackPressed() {
		// 隐藏软键盘
		Baby56Utils.hideKeyBoard(this);
		super.onBackPressed();
	}


	@Override
	protected boolean isEventBusAvailable() {
		return true;
	}

	public void onEventMainThread(Baby56UpdateUserAlbumEvent event) {
		// Only update events of type 1 trigger a reload; other types are ignored.
		if (event.getType() == 1 ) {
			initData();
		}
	}

	public void onEventMainThread(ChangeAlbumCoverEvent event) {
		// Reruns the full chain, so the switch status is fetched again and the album list is
		// rebuilt.
		initData();
	}

	public void onEventMainThread(Baby56UserAlbumUploadMediaEvent event) {
		initData();
	}

}
