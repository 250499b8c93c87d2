/*
 * Shows another user's profile for the ID passed in the USER_ID extra. The screen starts with a
 * loading indicator and the common-friend section hidden, then searchUser fills the avatar, name,
 * ID, title and QR content. The section is shown and loading hidden whatever the result. The
 * add-friend button is made visible only when the result says the two are not friends, and it
 * opens the check screen with that user's ID and remark. The avatar and QR rows read userPic and
 * content, which stay empty until the lookup succeeds.
 */
package com.meldedor.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.module.mine.widget.Baby56ShowFacePopupWindow;
import com.meldedor.module.qrcode.widget.Baby56MyQRCodeDialog;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;
import java.util.List;

public class Baby56CommonUserInfoActivity extends Baby56BaseActivity {
	private static final String TAG = "Baby56CommonUserInfoActivity";
	private Context mContext;
	private Baby56CircleDraweeView mFaceView;
	private TextView mNickNameView;
	private Button mAddFriendBtn;
	private TextView useridTextView;
	private LinearLayout ll_common;
	private RelativeLayout info_qrcode;
	private String remark = "";
	private String userPic = "";
	private int userid = 0;
	/**
	 * Filled once on a successful lookup with the ID, name and picture in that order; opening the
	 * QR dialog before then passes an empty list.
	 */
	private List<String> content = new ArrayList<String>();
	private Baby56MyQRCodeDialog qrcodeDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_user_info);
		initTitleBar(R.string.my_title);
		mContext = this;
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing and is replaced by the server's ID when the
		// lookup succeeds.
		userid = intent.getIntExtra("USER_ID", 0);

		showLoading();

		initView();
		initData();
	}

	private void initView() {
		ll_common = (LinearLayout) findViewById(R.id.ll_common_friend);
		// INVISIBLE keeps the section's layout space while it is hidden; it is shown again at the
		// end of the lookup callback.
		ll_common.setVisibility(View.INVISIBLE);

		mFaceView = (Baby56CircleDraweeView) findViewById(R.id.face);
		mFaceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Baby56ShowFacePopupWindow baby56ShowFacePopupWindow = new Baby56ShowFacePopupWindow(
						mContext, userPic);
				baby56ShowFacePopupWindow.showPopupWindow(v);
			}
		});

		mNickNameView = (TextView) findViewById(R.id.backname);
		useridTextView = (TextView) findViewById(R.id.userid);

		mAddFriendBtn = (Button) findViewById(R.id.bt_addfriend);
		mAddFriendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, Baby56AddFriendCheckActivity.class);
				intent.putExtra("friend_id", userid);
				intent.putExtra("remark", remark);
				// Role 8 and family 0 match the friend mode of the add-friends screen.
				intent.putExtra("roleType", 8);
				intent.putExtra("family_id", 0);
				
				mContext.startActivity(intent);
			}
		});
		
		info_qrcode= (RelativeLayout) findViewById(R.id.rl_common_user_info_qrcode);
		info_qrcode.setVisibility(View.VISIBLE);
		info_qrcode.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							qrcodeDialog =new Baby56MyQRCodeDialog(mContext, content);
							qrcodeDialog.show();
							
						}
					});
	}

	private void initData() {

		Baby56Family.getInstance().searchUser(userid, new Baby56Family.Baby56FamilyListener()
		{
			@Override
			public void onSearchUser(Baby56Family.Baby56FriendPageInfo friendPageInfo, Baby56Result result)
			{
				if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success)
				{
					Baby56Family.Baby56FriendInfo userInfo = friendPageInfo.getUserInfo();
					remark = userInfo.getRemark();
					userid = userInfo.getUserId();
					userPic = userInfo.getUserPic();
					mFaceView.setImageUrl(userPic);
					mNickNameView.setText(userInfo.getUserName());
					
					useridTextView.setText(userInfo.getUserId()+"");
					initTitleBar(userInfo.getUserName(), -1, -1);
					
					// The button is only ever set visible here; for an existing friend its
					// visibility is left as the layout defines it.
					if (!friendPageInfo.isIsfriend())
					{
						if (mAddFriendBtn != null) {
							mAddFriendBtn.setVisibility(View.VISIBLE);
						}
					}
					
					// The + "" concatenation turns each value into a string, so a null name or
					// picture becomes the text "null".
					content.add(userInfo.getUserId() + "");
					content.add(userInfo.getUserName() + "");
					content.add(userInfo.getUserPic() + "");
				}else {
					Baby56ToastUtils.showShortToast(mContext, result.getDesc());
				}
				
				// Runs on both success and failure so the section appears and loading ends either
				// way.
				ll_common.setVisibility(View.VISIBLE);
				hideLoading();
			}
		});
	}
}
