/*
 * Lets the user add a friend or family member in several ways: typing a numeric user ID, showing
 * their own QR code, scanning a code, or sending an invite through WeChat, QQ or SMS. The roleType
 * and familyId read from the launching intent are passed on to the search result screen, the
 * scanner and every invite task. A typed ID is checked through Baby56Family.getFriendPageInfo
 * before the result screen opens. For SMS, the encode task first returns a short link through a
 * callback, which stores it in inviteLink and only then opens the contact picker. onActivityResult
 * reads the picked contact's number and builds the message with that link.
 */
package com.meldedor.module.mine.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.utils.Baby56Utils;
import com.meldedor.module.login.share.Baby56GetEncodeTask;
import com.meldedor.module.login.utils.Baby56ShareUtils;
import com.meldedor.module.qrcode.activity.Baby56CaptureActivity;
import com.meldedor.module.qrcode.widget.Baby56MyQRCodeDialog;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友和家人
 *
 */

public class Baby56AddFriendsActivity extends Baby56BaseActivity implements View.OnClickListener
{
	private static final String TAG = "AddFriendsActivity";
	private Context mContext;
	private ImageView mSearchIcon;
	private EditText mSearchUIDText;
	private TextView my_qr;
	private ImageView img_qr;
	Baby56MyQRCodeDialog dialog = null;

	private static final String DEFAULT_BABY_NAME = "宝宝";
	/**
	 * 8 selects friend mode and the add_friends title, and any other value selects the family
	 * title; it is also the default when the launching intent has no roleType extra.
	 */
	private int roleType = 8;

	/**
	 * Set only by the SMS callback in GetTodayFeed and read when the SMS text is built in
	 * onActivityResult, so it stays empty for the WeChat and QQ paths.
	 */
	private String inviteLink = "";
	private String inviteBabyName = "";
	private String inviteRoleName = "";
	private String inviteBabyPic = "";
	/**
	 * Holds exactly three strings in this order: the current user's ID, nickname and header
	 * picture, handed to the QR dialog.
	 */
	private List<String> content;

	private int familyId = 0;

	private RelativeLayout rl_search_contants;
	private RelativeLayout rl_search_qq;
	private RelativeLayout rl_search_wechat;
	private RelativeLayout rl_scan_qrcode;

	/**
	 * Type codes compared only in GetTodayFeed to pick an invite channel.
	 */
	private final int Wechat = 1;
	private final int QQ = 2;
	private final int Message = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friends);
		mContext = this;

		// parseIntent runs before initViews and also fills content, so the QR dialog has data
		// before any click listener is attached.
		parseIntent();
		initViews();

	}

	private void parseIntent()
	{
		Intent intent = getIntent();

		roleType = intent.getIntExtra("roleType",8);
		familyId = intent.getIntExtra("family_id", 0);
		inviteBabyName = intent.getStringExtra("INVIATE_BABY_NAME");

		if (TextUtils.isEmpty(inviteBabyName))
		{
			inviteBabyName = DEFAULT_BABY_NAME;
		}

		if (roleType == 8) {
			initTitleBar(R.string.add_friends);
		}else {
			initTitleBar(R.string.add_family);
		}

		inviteBabyPic = intent.getStringExtra("invite_baby_pic");

		// The user info is read once here, so a nickname or picture change made while this screen
		// is open is not reflected in the dialog.
		fillInfomationToDiaog();
	}

	private void initViews()
	{
		mSearchUIDText = (EditText) findViewById(R.id.search_userid_text);
		mSearchIcon = (ImageView) findViewById(R.id.search_userid_icon);
		my_qr = (TextView) findViewById(R.id.tv_add_friends_my_qr);
		img_qr =  (ImageView) findViewById(R.id.img_add_friend_my_qr);
		rl_search_contants = (RelativeLayout) findViewById(R.id.rl_search_contacts);
		rl_search_qq = (RelativeLayout) findViewById(R.id.rl_search_by_qq);
		rl_search_wechat = (RelativeLayout) findViewById(R.id.rl_search_by_wechat);
		rl_scan_qrcode = (RelativeLayout) findViewById(R.id.rl_scan_qrcode);

		// The number keyboard and the 7-character length filter limit what is typed into the ID
		// field.
		mSearchUIDText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mSearchUIDText.setFilters(new InputFilter[] {
			new InputFilter.LengthFilter(7) });
		mSearchUIDText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
				// Only the keyboard's search action starts a lookup and consumes the event; any
				// other action returns false and is left to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					goToSearchUserIdActivity(roleType, familyId, mSearchUIDText.getText().toString());
					handled = true;
				}
				return handled;
			}
		});
		mSearchUIDText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The search icon hides as soon as any text is present, for example after typing
				// "1", and reappears when the field is cleared.
				if (mSearchUIDText.getText().toString().length() != 0)
				{
					mSearchIcon.setVisibility(View.GONE);
				}
				else
				{
					mSearchIcon.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		my_qr.setOnClickListener(this);
		img_qr.setOnClickListener(this);
		rl_search_contants.setOnClickListener(this);
		rl_search_qq.setOnClickListener(this);
		rl_search_wechat.setOnClickListener(this);
		rl_scan_qrcode.setOnClickListener(this);
	}

	/**
	 * Checks run in order: network quality, non-empty input, then not the user's own ID, and only
	 * then the asynchronous lookup. The own-ID test compares strings, so for user 12345 the input
	 * "12345" is rejected but "012345" is not.
	 */
	private void goToSearchUserIdActivity(int roleType, int familyId ,String input_userid)
	{
		if (Baby56NetWorkUtils.isGoodNet(this))
		{
			if (input_userid != null && input_userid.length() != 0)
			{
				String myUserId = Baby56User.getInstance().getUserId() + "";
				if (input_userid.equals(myUserId))
				{
					Baby56ToastUtils.showShortToast(mContext,R.string.family_this_id_is_yourself);
				}
				else
				{
					Baby56Utils.hideKeyBoard(this);

					// The matching hideLoading is at the end of the callback and runs on both the
					// success and failure branches.
					showLoading();

					Baby56Family.getInstance().getFriendPageInfo(familyId, Integer.valueOf(input_userid), new Baby56Family.Baby56FamilyListener()
					{
						@Override
						public void onGetFriendPageInfo(Baby56Family.Baby56FriendPageInfo friendPageInfo, Baby56Result result)
						{
							if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success)
							{
								String facePic = friendPageInfo.getUserInfo().getUserPic();
								String markName = friendPageInfo.getUserInfo().getUserName();
								int userId = friendPageInfo.getUserInfo().getUserId();
								String remark = friendPageInfo.getUserInfo().getRemark();
								
								// Only a positive returned ID opens the result screen; 0 or a
								// negative ID shows the "user not found" toast.
								if(userId >= 0 && userId != 0)
								{
									Intent intent = new Intent(mContext, Baby56SearchFriendUIDResultActivity.class);
									// The extra carries the typed ID, not the userId returned by
									// the lookup.
									intent.putExtra("friend_id", Integer.valueOf(input_userid).intValue());
									intent.putExtra("roleType", roleType);
									intent.putExtra("family_id", familyId);
									// Passes on the source this activity was launched with,
									// falling back to MY_FRIEND_ACTIVITY_PAGE when none was given.
									intent.putExtra("add_friend_from_source",getIntent().getIntExtra("add_friend_from_source", Baby56AddFriendCheckActivity.AddFriendFromSource.MY_FRIEND_ACTIVITY_PAGE.getValue()));
									
									startActivity(intent);	
								}
								else
								{
									Baby56ToastUtils.showLongToast(mContext,"您查找的用户不存在");
								}				
							}
							else
							{
								Baby56ToastUtils.showLongToast(mContext,result.getDesc());
							}

							hideLoading();
						}
					});
				}
			}
			else
			{
				Baby56ToastUtils.showShortToast(mContext,R.string.family_input_friend_ID);
			}
		}
		else
		{
			Baby56ToastUtils.showShortToast(this, getResources().getString(R.string.no_network));
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tv_add_friends_my_qr:
				// Both QR entry points open the same dialog with content; the field keeps the
				// latest dialog so onDestroy can dismiss it.
				dialog = new Baby56MyQRCodeDialog(mContext,content);
				dialog.show();
				break;
			case R.id.img_add_friend_my_qr:
				dialog = new Baby56MyQRCodeDialog(mContext,content);
				dialog.show();
				break;
			case R.id.rl_search_by_wechat:
				// Each share row shows loading, reports a statistic code (3 WeChat, 4 QQ, 2
				// contacts) and calls GetTodayFeed; nothing in this class hides that loading
				// indicator for these paths.
				showLoading();
				Baby56StatisticUtil.getInstance().reportAddFriendType(3);
				GetTodayFeed(Wechat);
				break;
			case R.id.rl_search_by_qq:
				showLoading();
				Baby56StatisticUtil.getInstance().reportAddFriendType(4);
				GetTodayFeed(QQ);
				break;
			case R.id.rl_search_contacts:
				showLoading();
				Baby56StatisticUtil.getInstance().reportAddFriendType(2);
				GetTodayFeed(Message);
				break;
			case R.id.rl_scan_qrcode:
				Intent toQRCodeIntent=new Intent(this, Baby56CaptureActivity.class);
				toQRCodeIntent.putExtra("roleType", roleType);
				toQRCodeIntent.putExtra("family_id", familyId);
				toQRCodeIntent.putExtra("add_friend_from_source",getIntent().getIntExtra("add_friend_from_source",Baby56AddFriendCheckActivity.AddFriendFromSource.MY_FRIEND_ACTIVITY_PAGE.getValue()));
				startActivity(toQRCodeIntent);
				break;
		}
	}

	/***
	 * 数据填充
	 */
	private void fillInfomationToDiaog(){
		// Fills content for the QR dialog.
		Baby56User.Baby56UserInfo info = Baby56User.getInstance().getUserInfo();
		content = new ArrayList<String>();

		content.add(info.getUserId() + "");
		content.add(info.getNickName());
		content.add(info.getHeaderPic());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		Baby56Trace.d(TAG, "回调====requestCode==" + requestCode);
		Uri uri;
		ContentResolver cr;
		switch (requestCode)
		{
			// Request code 0 is the contact pick started from the SMS callback in GetTodayFeed.
			case 0:
				if (data != null)
				{
					uri = data.getData();
					cr = this.getContentResolver();
					Cursor cursor = cr.query(uri, null, null, null, null);
					// An empty result is treated as the contacts permission being blocked: a toast
					// is shown and no SMS is composed.
					if(cursor.getCount() == 0){
						Baby56ToastUtils.showLongToast(Baby56AddFriendsActivity.this,"您的手机可能禁止了读取联系人权限，请您检查设置");
						cursor.close();
						return;
					}
					cursor.moveToFirst();
					String number = "";
					Baby56Trace.d(TAG, "onActivityResult model = "+Build.MODEL+" Build.VERSION.SDK_INT = "+Build.VERSION.SDK_INT);
					// getContactPhone looks up the contact's phone rows; if that throws, the
					// number is read straight from the picked row's NUMBER column when that column
					// exists, otherwise it stays empty.
					try{
						number = getContactPhone(cursor);
					}catch(Exception e){
						e.printStackTrace();
						int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						if (numberIndex >= 0) {
							number = cursor.getString(numberIndex);
						}
					}finally{
						// The finally block closes the cursor and opens the SMS composer whether
						// or not a number was found, so an empty number still opens it with no
						// recipient.
						cursor.close();
						Baby56User.Baby56UserInfo userInfo = Baby56User.getInstance().getUserInfo();
						sendSms(number, userInfo.getNickName()+ "邀请你来56宝宝一起见证"+ inviteBabyName+ "成长"+ inviteLink);
					}
				}
				break;

			default:
				break;
		}
	}

	private void sendSms(String number, String sms)
	{
		// The smsto: URI with ACTION_VIEW opens a messaging app with the recipient and the
		// sms_body text filled in; the user still sends it.
		Uri uri = Uri.parse("smsto:" + number);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		sendIntent.putExtra("sms_body", sms);
		startActivity(sendIntent);
	}

	private void GetTodayFeed( int type)
	{
		switch (type)
		{
		case Wechat:
			// The WeChat and QQ tasks get no callback, so this activity receives nothing back from
			// them.
			Baby56GetEncodeTask getEncodeTask = new Baby56GetEncodeTask(mContext);
			getEncodeTask.fromWeChat(familyId, roleType, inviteBabyName, inviteBabyPic);
			break;
			
		case QQ:
			Baby56GetEncodeTask getEncodeTask_qq = new Baby56GetEncodeTask(mContext);
			getEncodeTask_qq.fromQQ( familyId, roleType, inviteBabyName, inviteBabyPic);
			break;
			
		case Message:
			// Only this branch passes a callback; getShortUrl stores the link and role name, then
			// opens the contact picker with request code 0, which onActivityResult handles.
			Baby56GetEncodeTask getEncodeTask_message = new Baby56GetEncodeTask(mContext, new Baby56ShareUtils.TaskCallback()
			{
				@Override
				public void getShortUrl(String url)
				{
					inviteLink = url;
					inviteRoleName = Baby56Utils.getRoleName(roleType);

					Intent i = new Intent(Intent.ACTION_PICK);
					i.setData(ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(i, 0);
				}
			});
			getEncodeTask_message.fromMessage( familyId, roleType, inviteBabyName, inviteBabyPic);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Reads HAS_PHONE_NUMBER from the picked contact row and, if it is above 0, queries the phone
	 * table by that contact's _ID. Each phone row overwrites strPhoneNum, so for numbers A then B
	 * the result is B. Returns an empty string when the contact has no number.
	 */
	private String getContactPhone(Cursor cursor) {   

		// 取得电话号码(可能存在多个号码)   
		int phoneNum = cursor.getInt(cursor   
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));   
		String strPhoneNum = "";   
		if (phoneNum > 0) {   
			// 获得联系人的ID号   
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);   
			String contactId = cursor.getString(idColumn);   
			// 获得联系人电话的cursor   
			Cursor phone = getContentResolver().query(   
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,   
					null,   
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,   
					null, null);   
			if (phone.moveToFirst()) {   
				for (; !phone.isAfterLast(); phone.moveToNext()) {   
					int index = phone   
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);   
					int typeindex = phone   
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);   
					int phone_type = phone.getInt(typeindex);   
					String phoneNumber = phone.getString(index);   
					strPhoneNum = phoneNumber;   
				}   
			}   
			if (!phone.isClosed()) {   
				phone.close();   
			}   
		}   
		return strPhoneNum;   
	} 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a still-showing dialog keeps its window from outliving the activity.
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
}
