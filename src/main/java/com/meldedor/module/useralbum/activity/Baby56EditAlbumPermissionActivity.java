/*
 * Screen for creating a user album or editing an existing one. It collects a name of at most 10
 * characters, a read group, a write group, and per-person read and write flags for family and
 * friends, then submits them through Baby56UserAlbum. The EDITPERMISSIONFROM extra picks the mode;
 * in edit mode the saved album detail is fetched and its privileges preselect both radio groups.
 * Picking a read option shows or hides write options through checkAndEditPermission, and the
 * partial options open Baby56ChooseFriendsPermissionActivity, whose result replaces the member
 * lists. Write candidates are derived from readers, and repeated submits are held back by
 * hasCreatedAlbum and a 3-second timer.
 */
package com.meldedor.module.useralbum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56CenterDialogBuilder;
import com.meldedor.common.utils.Baby56CenterDialogBuilder.Baby56DialogRightClick;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56StringUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.widget.Baby56CommonTitleBar;
import com.meldedor.common.widget.Baby56CommonTitleBar.IBarLeftClick;
import com.meldedor.common.widget.Baby56CommonTitleBar.IBarRightClick;
import com.meldedor.common.widget.CharacterWithEmojiFilter;
import com.meldedor.module.useralbum.event.Baby56UpdateUserAlbumEvent;
import com.meldedor.module.useralbum.event.Baby56UpdateUserAlbumListEvent;
import com.meldedor.sdk.Baby56Family.Baby56AlbumInfo;
import com.meldedor.sdk.Baby56Family.Baby56FriendInfo;
import com.meldedor.sdk.Baby56UserAlbum;
import com.meldedor.sdk.Baby56UserAlbum.Baby56AddAlbumInfo;
import com.meldedor.sdk.Baby56UserAlbum.Baby56AlbumDetail;
import com.meldedor.sdk.Baby56UserAlbum.Baby56UserAlbumListener;
import com.meldedor.sdk.common.Baby56Result;
import com.meldedor.sdk.common.Baby56Result.Baby56ResultState;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Baby56EditAlbumPermissionActivity extends Baby56BaseActivity implements OnCheckedChangeListener,
		OnClickListener {

	/**
	 * Intent extra key for the mode; when the extra is absent, initUI falls back to NEWUSERALBUM.
	 */
	public static final String EDITPERMISSIONFROM = "EditPermissionFrom";

	public static final int NEWUSERALBUM = 1;
	public static final int UPLOADORDETAIL =2;
	
	/**
	 * Request codes for the chooser screen, also sent as the CHOOSEFROM extra value;
	 * onActivityResult uses them to tell whether the read lists or the write lists came back.
	 */
	public static final int CHECKREQUESTCODE = 1;
	public static final int EDITREQUESTCODE = 2;

	/**
	 * Result code the chooser must return for onActivityResult to take its lists; any other code
	 * leaves every list unchanged.
	 */
	public static final int FROMCHOOSERESPCODE = 3;
	
	/**
	 * Extra keys used in both directions: the lists go out to the chooser and are read back under
	 * the same keys.
	 */
	public static final String CHOOSEFROM = "ChooseFrom";
	public static final String FRIENDLIST = "friendList";
	public static final String FAMILYLIST = "familyList";

	private Baby56CommonTitleBar titleBar;
	
	private Button btn_delete;
	
	private LinearLayout ll_delete;
	
	private EditText et_name;

	private RadioGroup check_album;
	private RadioGroup edit_album;

	private RadioButton check_family;
	private RadioButton check_family_friends;
	private RadioButton check_only_myself;

	private RadioButton edit_family;
	private RadioButton edit_family_friends;
	private RadioButton edit_only_myself;

	private RadioButton check_part_family_friends;
	private RadioButton edit_part_family_friends;

	private FrameLayout line_check_family_friends;
	private FrameLayout line_check_family;
	private FrameLayout line_check_only_myself;

	private FrameLayout line_edit_family_friends;
	private FrameLayout line_edit_family;
	private FrameLayout line_edit_only_myself;

	private FrameLayout line_check_part_family_friends;
	private FrameLayout line_edit_part_family_friends;
	
	private Context mContext;

	// 标记是用户“新建相册”还是“编辑相册”
	private int from = NEWUSERALBUM;
	private String userAlbumName ="";
	private int userAlbumId=0;
	private int userId = 0;
	private String fromActivity = "";
	/**
	 * Set true once a submit callback returns, whether it succeeded or failed, and reset by the
	 * timer 3000 ms after the latest click; while it is true, title-bar submits do nothing. It is
	 * written from the Timer thread as well as from callbacks.
	 */
	private boolean hasCreatedAlbum = false;
	
	/**
	 * Set just before saved privileges are selected in code; onCheckedChanged tests it before
	 * overwriting per-person read flags with select-all defaults, and clears it at the end of
	 * every call.
	 */
	private boolean fromEditFirstTime = false;

	private Timer timer;

	/**
	 * The read lists hold who may see the album. The edit lists hold the write candidates: either
	 * the very same list objects (new album) or new lists of the readable entries built by
	 * filterCannotRead, so a flag set on an entry is visible through both.
	 */
	private List<Baby56FriendInfo> useralbumFamilyList;
	private List<Baby56FriendInfo> useralbumFriendList;
	private List<Baby56FriendInfo> editUseralbumFamilyList;
	private List<Baby56FriendInfo> editUseralbumFriendList;

	/**
	 * Rows are indexed by GroupValue.value(), but permissionLink only reads rows 0-3, one per read
	 * option. Each column says whether a write option stays shown and enabled, in the order
	 * family-and-friends, family, only myself, part. For example, CHECKONLY is row 2, {0,0,1,0},
	 * which leaves only the only-myself write option.
	 */
	private int[][] checkAndEditPermission = { 
			{ 1, 1, 1, 1 }, 
			{ 0, 1, 1, 1 },
			{ 0, 0, 1, 0 }, 
			{ 0, 0, 1, 1 }, 
			{ 1, 1, 1, 1 }, 
			{ 0, 1, 1, 1 }, 
			{ 0, 0, 1, 0 }, 
			{ 1, 1, 1, 1 } 
	};

	/**
	 * Index of each radio option into checkAndEditPermission: 0-3 for the read group and 4-7 for
	 * the write group; permissionLink ignores values of 4 and above.
	 */
	private enum GroupValue {
		CHECKALL(0), CHECKFAMILY(1), CHECKONLY(2), CHECKPART(3), EDITALL(4), EDITFAMILY(
				5), EDITONLY(6), EDITPART(7);

		private int _value;

		private GroupValue(int value) {
			this._value = value;
		}

		public int value() {
			return _value;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_album_permission_layout);
		mContext=this;
		// initUI must run first because it reads the mode and ids from the intent, and initDate
		// and initListener branch on them.
		initUI();
		initDate();
		initListener();
	}

	/**
	 * 初始化界面控件
	 */
	private void initUI() {
		titleBar = (Baby56CommonTitleBar) findViewById(R.id.titlebar_edit_album);
		btn_delete = (Button) findViewById(R.id.btn_edit_album_delete_album);
		ll_delete = (LinearLayout) findViewById(R.id.ll_edit_album_delete_album);
		
		et_name = (EditText) findViewById(R.id.et_edit_album_name);

		check_album = (RadioGroup) findViewById(R.id.rg_check_album_title);
		check_family_friends = (RadioButton) findViewById(R.id.rb_check_album_family_friends);
		check_family = (RadioButton) findViewById(R.id.rb_check_album_family);
		check_only_myself = (RadioButton) findViewById(R.id.rb_check_album_only_myself);
		check_part_family_friends = (RadioButton) findViewById(R.id.rb_check_album_part_family_friends);

		edit_album = (RadioGroup) findViewById(R.id.rg_edit_album_title);
		edit_family_friends = (RadioButton) findViewById(R.id.rb_edit_album_family_friends);
		edit_family = (RadioButton) findViewById(R.id.rb_edit_album_family);
		edit_only_myself = (RadioButton) findViewById(R.id.rb_edit_album_only_myself);
		edit_part_family_friends = (RadioButton) findViewById(R.id.rb_edit_album_part_family_friends);

		line_check_family_friends = (FrameLayout) findViewById(R.id.line_check_family_friends);
		line_check_family = (FrameLayout) findViewById(R.id.line_check_family);
		line_check_only_myself = (FrameLayout) findViewById(R.id.line_check_only_myself);

		line_edit_family_friends = (FrameLayout) findViewById(R.id.line_edit_family_friends);
		line_edit_family = (FrameLayout) findViewById(R.id.line_edit_family);
		line_edit_only_myself = (FrameLayout) findViewById(R.id.line_edit_only_myself);
		
		Intent intent = getIntent();
		// USER_ID and ALBUM_ID default to 0 when absent; in new-album mode the album id stays 0,
		// and that value goes to both getFamilyFriendList and the add request.
		from = intent.getIntExtra(EDITPERMISSIONFROM, NEWUSERALBUM);
		userId = intent.getIntExtra("USER_ID", 0);
		if (from == NEWUSERALBUM) {
			titleBar.setChildTitle(R.string.new_user_album);
			titleBar.setRightText(R.string.user_album_new);
			ll_delete.setVisibility(View.GONE);
		} else {
			titleBar.setChildTitle(R.string.edit_user_album);
			titleBar.setRightText(R.string.user_album_save);
			ll_delete.setVisibility(View.VISIBLE);
			
			userAlbumId = intent.getIntExtra("ALBUM_ID", 0);
			
			fromActivity = intent.getStringExtra("user_album_edit_from");
			
			// Edit mode fetches the saved name and privileges; the callback fills the form and
			// hides the loading indicator on both success and failure.
			showLoading();
			getUseralbumDetail();
		}
	}

	@Override
	protected void onTitleBarRightClick() {
		// The network check comes before startTimeTask, so an offline click starts no timer.
		if(!Baby56NetWorkUtils.isGoodNet(this)){
			Baby56ToastUtils.showLongToast(this,R.string.global_connection_error);
			return;
		}
		
		// The 3-second window restarts on every click that passes the network check, even one that
		// then fails checkData; hasCreatedAlbum itself is only set once a callback returns.
		startTimeTask();
		
		if(!hasCreatedAlbum){
			if (from == NEWUSERALBUM) {
				if (checkData()) {
					
					showLoading();
					
					// Album id 0 marks a new album, while the edit branch passes userAlbumId. The
					// group ids come from getSelectedGroupId (1-4), and the id strings come from
					// the read and write lists.
					Baby56AddAlbumInfo addAblumInfo = new Baby56AddAlbumInfo(userId, 0, 
							2,
							getSelectedGroupId(check_album), 
							getSelectedGroupId(edit_album), 
							et_name.getText().toString(),
							"",
							getReadFriendIds(), 
							getWriteFriendIds());

					Baby56UserAlbum.getInstance().AddEditAlbum(addAblumInfo, new Baby56UserAlbumListener() {
						
						@Override
						public void onAddEditAlbum(Baby56AlbumInfo albumInfo,
								Baby56Result result) {
							
							// On success, the returned album info opens the detail screen, the
							// list event tells other screens to refresh, and this screen closes.
							if(result.getState()==Baby56ResultState.Baby56ResultState_Success){
								Intent toAlbumDetail = new Intent(Baby56EditAlbumPermissionActivity.this,Baby56UserAlbumDetailActivity.class);
								toAlbumDetail.putExtra("ALBUM_INFO", albumInfo);
								toAlbumDetail.putExtra("user_album_edit_from", "useralbum");
								startActivity(toAlbumDetail);
								EventBus.getDefault().post(new Baby56UpdateUserAlbumListEvent());
								
								finishWidthAnim();
							}else{
								Baby56ToastUtils.showLongToast(Baby56EditAlbumPermissionActivity.this,R.string.useralbum_create_failed);
							}
							// This is set on failure too, so a retry within 3 seconds of the
							// latest click is ignored.
							hasCreatedAlbum = true;
							hideLoading();
						}
					});
				}
			} else {
				if (checkData()) {
					showLoading();
					Baby56AddAlbumInfo addAblumInfo = new Baby56AddAlbumInfo(userId, userAlbumId, 2,
							getSelectedGroupId(check_album), 
							getSelectedGroupId(edit_album),
							et_name.getText().toString(), 
							"", 
							getReadFriendIds(),
							getWriteFriendIds());
					Baby56UserAlbum.getInstance().AddEditAlbum(addAblumInfo, new Baby56UserAlbumListener() {
						
						@Override
						public void onAddEditAlbum(Baby56AlbumInfo albumInfo,Baby56Result result) {
							
							if(result.getState()==Baby56ResultState.Baby56ResultState_Success){
								Baby56ToastUtils.showLongToast(Baby56EditAlbumPermissionActivity.this,R.string.useralbum_edit_success);
								
								// The update event carries the saved album name taken from the
								// server's reply rather than from the edit field.
								EventBus.getDefault().post(new Baby56UpdateUserAlbumListEvent(albumInfo.getAlbumName()));
								finishWidthAnim();
							}else{
								Baby56ToastUtils.showLongToast(mContext,R.string.useralbum_edit_failed);
							}
							hasCreatedAlbum = true;
							hideLoading();
							
						}
					});
				}
			}
		}
	}
	
	/**
	 * 开始计时，为了防止短时间内多次创建相同相册的情况
	 */
	private void startTimeTask(){
		// Cancelling the old Timer drops its pending reset, so the flag clears 3000 ms after the
		// most recent click rather than the first.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				hasCreatedAlbum = false;
			}
		}, 3000);
	}

	/**
	 * Joins the user ids of every readable family member and friend with commas, e.g. ids 12 and
	 * 34 give "12,34". Returns "" when none are readable. A list not yet set by the
	 * getFamilyFriendList callback is skipped.
	 */
	private String getReadFriendIds() {

		StringBuffer sbFriendId = new StringBuffer();

		if (useralbumFamilyList != null) {
			for (Baby56FriendInfo friend : useralbumFamilyList) {
				if(friend.isCanRead()){
					sbFriendId.append("," + friend.getUserId());
				}
			}
		}
		if (useralbumFriendList != null) {
			for (Baby56FriendInfo friendInfo : useralbumFriendList) {
				if(friendInfo.isCanRead()){
					sbFriendId.append("," + friendInfo.getUserId());
				}
			}
		}
		return sbFriendId.length() > 0 ? sbFriendId.substring(1) : sbFriendId.toString();
	}

	/**
	 * Joins ids the same way as getReadFriendIds, but over the write-candidate lists using
	 * isCanWrite; for example, if only 34 is writable the result is "34". Returns "" when nobody
	 * can write or both lists are still null.
	 */
	private String getWriteFriendIds() {

		StringBuffer sbFriendId = new StringBuffer();

		if (editUseralbumFamilyList != null) {
			for (Baby56FriendInfo friend : editUseralbumFamilyList) {
				if(friend.isCanWrite()){
					sbFriendId.append("," + friend.getUserId());
				}
			}
		}
		if (editUseralbumFriendList != null) {
			for (Baby56FriendInfo friend : editUseralbumFriendList) {
				if(friend.isCanWrite()){
					sbFriendId.append("," + friend.getUserId());
				}
			}
		}

		return sbFriendId.length() > 0 ? sbFriendId.substring(1) : sbFriendId.toString();
	}

	/**
	 * Checks run in order and only the first failure is toasted: empty name, no read group, no
	 * write group, then a partial group (id 4) with nobody selected for reading or writing.
	 * Returns true only when every check passes.
	 */
	private boolean checkData() {
		boolean check = false;
		if (et_name.getText().toString().equals("")) {
			Baby56ToastUtils.showLongToast(this,R.string.useralbum_check_name);
		} else if (getSelectedGroupId(check_album) == 0) {
			Baby56ToastUtils.showLongToast(this,R.string.useralbum_check_selected);
		} else if (getSelectedGroupId(edit_album) == 0) {
			Baby56ToastUtils.showLongToast(this,R.string.useralbum_edit_selected);
		}else if (getSelectedGroupId(check_album) == 4 && Baby56StringUtils.isEmpty(getReadFriendIds())) {
			Baby56ToastUtils.showLongToast(this, R.string.useralbum_selece_family_or_friend);
		}else if (getSelectedGroupId(edit_album)==4 && Baby56StringUtils.isEmpty(getWriteFriendIds())) {
			Baby56ToastUtils.showLongToast(this, R.string.useralbum_selece_family_or_friend);
		} else {
			check = true;
		}
		return check;
	}

	/**
	 * 初始化界面数据
	 */
	private void initDate() {
		
		// Loads the members for userAlbumId. Edit mode keeps the server's read flags and offers
		// only readers as writers; new-album mode marks everyone readable and uses the same lists
		// for writing.
		Baby56UserAlbum.getInstance().getFamilyFriendList(userAlbumId, new Baby56UserAlbumListener() {
			
			@Override
			public void onGetFamilyFriendList(List<Baby56FriendInfo> familyList,
					List<Baby56FriendInfo> friendList, Baby56Result result) {
				useralbumFamilyList = familyList;
				useralbumFriendList = friendList;
				if(from == UPLOADORDETAIL){
					editUseralbumFamilyList = filterCannotRead(useralbumFamilyList);
					editUseralbumFriendList = filterCannotRead(useralbumFriendList);
				}else{
					// The default read selection made in initListener calls selectAllFamily and
					// selectAllFriend, but they mark nobody while the lists are null, so the
					// new-album defaults are applied again here once the lists exist.
					selectAllFamily();
					selectAllFriend();
					
					editUseralbumFamilyList = useralbumFamilyList;
					editUseralbumFriendList = useralbumFriendList;
				}
			}
		});

	}

	/**
	 * 初始化View各监听器
	 */
	private void initListener() {
		check_album.setOnCheckedChangeListener(this);
		edit_album.setOnCheckedChangeListener(this);

		// The listeners are attached just above, so these calls run onCheckedChanged and
		// permissionLink. Indices 0 and 2 follow the (privilege-1)*2 mapping in
		// getUseralbumDetail, matching privileges 1 and 2.
		if (from == NEWUSERALBUM) {
			setSelectedGroup(0, check_album);
			setSelectedGroup(2, edit_album);
		}
		
		check_part_family_friends.setOnClickListener(this);
		edit_part_family_friends.setOnClickListener(this);
		// Caps the album name at 10, as counted by CharacterWithEmojiFilter.
		et_name.addTextChangedListener(new TextFilter(et_name,
				10));
		btn_delete.setOnClickListener(this);
		
		titleBar.setiBarLeftClick(new IBarLeftClick() {
			
			@Override
			public void onLeftBtn(View btn) {
				onTitleBarLeftClick();
			}
		});
		titleBar.setiBarRightClick(new IBarRightClick() {
			
			@Override
			public void onRightBtn(View btn) {
				onTitleBarRightClick();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each read option runs permissionLink to narrow the write group. The first two options
		// also reset per-person read flags unless fromEditFirstTime is set. Write options also
		// reach permissionLink, which does nothing for values 4-7.
		switch (checkedId) {
		case R.id.rb_check_album_family_friends:
			permissionLink(GroupValue.CHECKALL);
			
			if(!fromEditFirstTime){
				selectAllFamily();
				selectAllFriend();
			}
			
			break;
		case R.id.rb_check_album_family:
			permissionLink(GroupValue.CHECKFAMILY);
			
			if(!fromEditFirstTime){
				selectAllFamily();//家人默认全部选中
				disSelectAllFriend();//选中仅家人 好友不选中
			}
			
			break;
		case R.id.rb_check_album_only_myself:
			permissionLink(GroupValue.CHECKONLY);
			break;
		case R.id.rb_check_album_part_family_friends:
			permissionLink(GroupValue.CHECKPART);
			break;
		case R.id.rb_edit_album_family_friends:
			permissionLink(GroupValue.EDITALL);
			break;
		case R.id.rb_edit_album_family:
			permissionLink(GroupValue.EDITFAMILY);
			break;
		case R.id.rb_edit_album_only_myself:
			permissionLink(GroupValue.EDITONLY);
			break;
		case R.id.rb_edit_album_part_family_friends:
			permissionLink(GroupValue.EDITPART);
			break;
		}
		
		fromEditFirstTime = false;
	}

	/**
	 * 选择好友联动
	 * 
	 * @param groupValue
	 */
	private void permissionLink(GroupValue groupValue) {
		// For example, CHECKFAMILY reads row 1, {0,1,1,1}: the family-and-friends write option is
		// hidden and disabled, and family, only myself and part stay available.
		int[] editPermission = checkAndEditPermission[groupValue.value()];
		if (groupValue.value() < 4) {
			// The write choice is cleared before options are hidden, so the user must pick a write
			// option again after every read change.
			edit_album.clearCheck();

			edit_family_friends.setEnabled(editPermission[0] > 0 ? true : false);
			edit_family_friends.setVisibility(editPermission[0] > 0 ? View.VISIBLE : View.GONE);
			line_edit_family_friends.setVisibility(editPermission[0] > 0 ? View.VISIBLE : View.GONE);

			edit_family.setEnabled(editPermission[1] > 0 ? true : false);
			edit_family.setVisibility(editPermission[1] > 0 ? View.VISIBLE : View.GONE);
			line_edit_family.setVisibility(editPermission[1] > 0 ? View.VISIBLE : View.GONE);

			edit_only_myself.setEnabled(editPermission[2] > 0 ? true : false);
			edit_only_myself.setVisibility(editPermission[2] > 0 ? View.VISIBLE : View.GONE);
			line_edit_only_myself.setVisibility(editPermission[3] > 0 ? View.VISIBLE : View.GONE);

			edit_part_family_friends.setEnabled(editPermission[3] > 0 ? true : false);
			edit_part_family_friends.setVisibility(editPermission[3] > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Marks every family member readable and rebuilds the family write candidates from them. A
	 * null or empty list is left alone, and the write list then keeps its previous value.
	 */
	private void selectAllFamily() {
		if(useralbumFamilyList != null && useralbumFamilyList.size() > 0){
			for (Baby56FriendInfo friend : useralbumFamilyList) {
				friend.setCanRead(true);
			}
			editUseralbumFamilyList = filterCannotRead(useralbumFamilyList);
		}
	}

	/**
	 * Same as selectAllFamily, but for friends.
	 */
	private void selectAllFriend() {
		if(useralbumFriendList != null && useralbumFriendList.size() > 0){
			for (Baby56FriendInfo friend : useralbumFriendList) {
				friend.setCanRead(true);
			}
			editUseralbumFriendList = filterCannotRead(useralbumFriendList);
		}
	}
	
	/**
	 * Clears every friend's read flag, so the friend write candidates become an empty list.
	 */
	private void disSelectAllFriend() {
		if(useralbumFriendList != null && useralbumFriendList.size() > 0){
			for (Baby56FriendInfo friend : useralbumFriendList) {
				friend.setCanRead(false);
			}
			editUseralbumFriendList = filterCannotRead(useralbumFriendList);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rb_check_album_part_family_friends:

			intent = new Intent(Baby56EditAlbumPermissionActivity.this,Baby56ChooseFriendsPermissionActivity.class);
			intent.putExtra(CHOOSEFROM, CHECKREQUESTCODE);
			// putParcelableArrayListExtra needs an ArrayList, hence the casts; the read chooser
			// gets the full read lists.
			intent.putParcelableArrayListExtra(FRIENDLIST, (ArrayList<? extends Parcelable>) useralbumFriendList);
			intent.putParcelableArrayListExtra(FAMILYLIST, (ArrayList<? extends Parcelable>) useralbumFamilyList);

			startActivityForResult(intent, CHECKREQUESTCODE);

			break;
		case R.id.rb_edit_album_part_family_friends:

			intent = new Intent(Baby56EditAlbumPermissionActivity.this,Baby56ChooseFriendsPermissionActivity.class);
			intent.putExtra(CHOOSEFROM, EDITREQUESTCODE);
			// The write chooser gets only the write candidates, so people without read access
			// cannot be given write access from there.
			intent.putParcelableArrayListExtra(FRIENDLIST, (ArrayList<? extends Parcelable>) editUseralbumFriendList);
			intent.putParcelableArrayListExtra(FAMILYLIST, (ArrayList<? extends Parcelable>) editUseralbumFamilyList);

			startActivityForResult(intent, EDITREQUESTCODE);

			break;
			
		case R.id.btn_edit_album_delete_album:
			
			Baby56DialogRightClick rightBtnClick = new Baby56DialogRightClick() {
				
				@Override
				public void onClick(View v) {
					// Runs after the user confirms the dialog; with no network, nothing is deleted
					// and the dialog's action ends here.
					if(!Baby56NetWorkUtils.isGoodNet(Baby56EditAlbumPermissionActivity.this)){
						Baby56ToastUtils.showLongToast(Baby56EditAlbumPermissionActivity.this,R.string.global_connection_error);
						return;
					}
					Baby56UserAlbum.getInstance().deleteAlbum(userAlbumId, new Baby56UserAlbumListener() {
						
						@Override
						public void onDeleteAlbum(Baby56Result result) {
							if(result.getState()==Baby56ResultState.Baby56ResultState_Success){
								Baby56ToastUtils.showLongToast(Baby56EditAlbumPermissionActivity.this,R.string.useralbum_delete_success);
								// "direct" is compared with the user_album_edit_from extra saved
								// in initUI; any other value posts the list event instead.
								if(fromActivity.equals("direct")){
									EventBus.getDefault().post(new Baby56UpdateUserAlbumEvent(1));
								}else{
									EventBus.getDefault().post(new Baby56UpdateUserAlbumListEvent());
								}
								getActivityManager().popBeforeActivity(Baby56UserAlbumDetailActivity.class);
							}else{
								Baby56ToastUtils.showLongToast(Baby56EditAlbumPermissionActivity.this,R.string.useralbum_delete_failed);
							}
						}
					});
				}
			};
			
			Baby56CenterDialogBuilder.createDeleteDialog(this,R.string.delete_useralbum_confim,rightBtnClick).show();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds a new list of entries whose read flag is set, keeping their order and sharing the
	 * entry objects; for example, [A readable, B not, C readable] gives [A, C].
	 */
	private List<Baby56FriendInfo> filterCannotRead(List<Baby56FriendInfo> list){
		List<Baby56FriendInfo> resultList = new ArrayList<Baby56FriendInfo>();
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).isCanRead()){
				resultList.add(list.get(i));
			}
		}
		return resultList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHECKREQUESTCODE && resultCode == FROMCHOOSERESPCODE) {

			// Returned read lists replace the old ones, and the write candidates are rebuilt from
			// them, keeping the write flags exactly as the chooser returned them.
			useralbumFamilyList = data.getParcelableArrayListExtra(FAMILYLIST);
			useralbumFriendList = data.getParcelableArrayListExtra(FRIENDLIST);
			
			editUseralbumFamilyList = filterCannotRead(useralbumFamilyList);
			editUseralbumFriendList = filterCannotRead(useralbumFriendList);

			// When nobody is readable, this selects read-group child 4, the index
			// getUseralbumDetail uses for privilege 3.
			if (getAvalibleCount(useralbumFamilyList, useralbumFriendList,CHECKREQUESTCODE) == 0) {
				setSelectedGroup(4, check_album);
			}
		} else if (requestCode == EDITREQUESTCODE && resultCode == FROMCHOOSERESPCODE) {
			// Write results replace only the candidate lists; the read lists are untouched.
			editUseralbumFamilyList = data.getParcelableArrayListExtra(FAMILYLIST);
			editUseralbumFriendList = data.getParcelableArrayListExtra(FRIENDLIST);
			
			// When nobody is writable, this selects write-group child 4, the same index as
			// privilege 3.
			if (getAvalibleCount(editUseralbumFamilyList,editUseralbumFriendList, EDITREQUESTCODE) == 0) {
				setSelectedGroup(4, edit_album);
			}
		}
	}

	/**
	 * The index counts every child view of the RadioGroup, and the cast throws if the child at
	 * that index is not a RadioButton.
	 */
	private void setSelectedGroup(int selected, RadioGroup group) {
		RadioButton radioButton = (RadioButton) group.getChildAt(selected);
		radioButton.setChecked(true);
	}

	/**
	 * Counts entries across both lists whose read flag is set for CHECKREQUESTCODE, or whose write
	 * flag is set for EDITREQUESTCODE; any other code gives 0.
	 */
	private int getAvalibleCount(List<Baby56FriendInfo> results, List<Baby56FriendInfo> result2,int requestCode) {
		int count = 0;
		if (requestCode == CHECKREQUESTCODE) {
			for (Baby56FriendInfo friend : results) {
				if (friend.isCanRead()) {
					count++;
				}
			}
			for (Baby56FriendInfo friend : result2) {
				if (friend.isCanRead()) {
					count++;
				}
			}
		} else if (requestCode == EDITREQUESTCODE) {
			for (Baby56FriendInfo friend : results) {
				if (friend.isCanWrite()) {
					count++;
				}
			}
			for (Baby56FriendInfo friend : result2) {
				if (friend.isCanWrite()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Maps the checked option of either group to 1 family-and-friends, 2 family, 3 only myself or
	 * 4 part, and to 0 when nothing is checked, which checkData rejects. The same numbers go out
	 * as privileges and are read back in getUseralbumDetail.
	 */
	private int getSelectedGroupId(RadioGroup group) {
		int groupId = 0;
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rb_check_album_family_friends:
		case R.id.rb_edit_album_family_friends:
			groupId = 1;
			break;

		case R.id.rb_check_album_family:
		case R.id.rb_edit_album_family:
			groupId = 2;
			break;

		case R.id.rb_check_album_only_myself:
		case R.id.rb_edit_album_only_myself:
			groupId = 3;
			break;

		case R.id.rb_check_album_part_family_friends:
		case R.id.rb_edit_album_part_family_friends:
			groupId = 4;
			break;

		default:
			break;
		}
		return groupId;
	}

	/**
	 * Whenever an edit pushes the text past maxlen, it is cut back with CharacterWithEmojiFilter
	 * and the cursor moves to the end; a maxlen of -1 turns the check off. The setText call
	 * re-enters onTextChanged, which then finds the text within the limit. Exceptions from the
	 * filter are printed and the text is left as typed.
	 */
	private class TextFilter implements TextWatcher {
		private EditText editText;
		int maxlen = -1;
		private String rt;

		public TextFilter(EditText et, int maxlen) {
			editText = et;
			this.maxlen = maxlen;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			if (maxlen != -1) {
				try {
					if (CharacterWithEmojiFilter.isOverLimit(s, maxlen)) {
						// 如果超过限制
						rt = CharacterWithEmojiFilter.limitString(s, maxlen);
						editText.setText(rt);
						Selection.setSelection(editText.getText(), editText.getText().length());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int nStart, int nCount,int nAfter) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	private void getUseralbumDetail(){
		Baby56UserAlbum.getInstance().getAlbumDetail(userId, userAlbumId, new Baby56UserAlbumListener() {
			
			@Override
			public void onGetAlbumDetail(Baby56AlbumDetail albumDetail,
					Baby56Result result) {
				if(result.getState()==Baby56ResultState.Baby56ResultState_Success){
					Baby56AlbumInfo userAlbum = albumDetail.getAblumInfo();
					
					userAlbumName = userAlbum.getAlbumName();
					
					int readPrivilege = userAlbum.getReadPrivilege().getValue();
					int writePrivilege = userAlbum.getWritePrivilege().getValue();
					
					et_name.setText(userAlbumName);
					
					fromEditFirstTime = true;
					
					// Privileges 1-4 map to children 0, 2, 4 and 6; for example, privilege 3
					// selects child 4. fromEditFirstTime is set before these calls so that the
					// onCheckedChanged they trigger can see it.
					setSelectedGroup((readPrivilege-1)*2, check_album);
					setSelectedGroup((writePrivilege-1)*2, edit_album);
					hideLoading();
				}else{
					// On failure the server's description is shown, and the form keeps whatever
					// selections it already had.
					Baby56ToastUtils.showShortToast(mContext,result.getDesc());
					hideLoading();
				}
				
				
			}
		});
        
	}
}
