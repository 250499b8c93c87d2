/*
 * Drives a phone-number login screen: the number field's watcher enables the code button only at
 * 11 characters while no countdown runs, the code button checks the number, requests an auth code
 * and starts a Handler-driven countdown, and the login button sends phone and code to the login
 * manager. The countdown state lives in the time field, which the Handler, showText and the number
 * watcher all share, with 60 meaning idle. A broadcast receiver registered in init and
 * unregistered in onDestroy either finishes the screen or resets the countdown after a successful
 * login.
 */
package com.meldedor.module.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.volleyexecute.Baby56RequestData;
import com.meldedor.module.login.utils.Baby56LoginManager;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机登录/注册页面。
 *		NOTE:完成登陆后，通过BROADCAST将UI置于初始状态。
 */
public class Baby56MobileLoginActivity extends Baby56BaseActivity implements View.OnClickListener{

	private static final String TAG = "MobileLoginActivity";
	private EditText et_input_mobile;
	private EditText et_input_code;
	private Button btn_getcode;
	private Button btn_login;
	private Baby56LoginManager manager;
	private Context mContext;
	private Baby56RequestData requestData;
	/**服务器正常返回标识OK*/
	private String HTTP_OK ="0";
	/**广播接受者，功能：关闭手机注册Activity,登陆/注册（网络通信）请求完成之后更新UI*/
	private CloseReceiver closeReceiver;
	/**广播过滤器*/
	private IntentFilter mFilter;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_login_layout);
        mContext = this;
        init();
        addListener();
    }
	
	/**消息类型 */
	private final int MESSAGE_BEGIN = 1;
	private final int MESSAGE_STOP = 2;

	/**
	 * Created while the activity is being constructed, so it binds to the main thread's Looper and
	 * both messages update the button on the UI thread. BEGIN ticks the countdown and keeps the
	 * button disabled and gray. STOP restores the button and resets time.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_BEGIN:
				showText();
				btn_getcode.setEnabled(false);
				btn_getcode.setTextColor(getResources().getColor(R.color.get_code_text_color));
				btn_getcode.setBackgroundResource(R.drawable.login_gain_button_gray);
				
				break;

			case MESSAGE_STOP:
				// This reset is required: the number watcher only re-enables the button while time
				// == 60, so without it the button would stay disabled after a countdown.
				time = 60;
				btn_getcode.setText("获取验证码");
				btn_getcode.setTextColor(getResources().getColor(R.color.black));
				btn_getcode.setEnabled(true);
				btn_getcode.setBackgroundResource(R.drawable.btn_gain_selector);
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**倒计时标识*/
	private int time = 60;
	
	/**更新获取验证码的Button需要显示的内容*/
	private void showText() {
		// Decrements before display, so the immediate first tick from 60 shows 59. Each later tick
		// arrives a second after the one before. The 59th tick brings time to 0 and posts STOP
		// instead of another BEGIN, ending the countdown about 58 seconds after it began.
		time--;
		Log.d(TAG, "倒计时time="+time);
		btn_getcode.setText("倒计时" + time + "秒");
		if (time == 0) {
			handler.sendEmptyMessage(MESSAGE_STOP);
		} else {
			handler.sendEmptyMessageDelayed(MESSAGE_BEGIN, 1000);
		}
	}
	
	/**
	 * Must run after setContentView, because every findViewById here reads the layout set in
	 * onCreate. It also registers the receiver that onDestroy unregisters.
	 */
	private void init(){
		initTitleBar();
		manager = new Baby56LoginManager(mContext);
		requestData = new Baby56RequestData(this);
		et_input_mobile = (EditText) findViewById(R.id.et_input_mobile);
		et_input_code = (EditText) findViewById(R.id.et_input_code);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_login = (Button) findViewById(R.id.btn_login);
		//初始化发送验证码按钮状态
		btn_getcode.setEnabled(false);
		btn_getcode.setTextColor(getResources().getColor(R.color.get_code_text_color));
		btn_getcode.setBackgroundResource(R.drawable.login_gain_button_gray);
		//初始化登陆按钮状态
		btn_login.setEnabled(false);
		btn_login.setBackgroundResource(R.drawable.login_button_gray);
		btn_login.setTextColor(getResources().getColor(R.color.upload_grogress_gray));
		
		// One receiver listens for both the close action and the login-success action and tells
		// them apart by action string.
		closeReceiver = new CloseReceiver();
		mFilter = new IntentFilter();
		mFilter.addAction("action_type_close_mobile");
		mFilter.addAction("action_login_success");
		registerReceiver(closeReceiver,mFilter);
		
		et_input_mobile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//当输入第11位电话号码时，更改获取验证码按钮的状态
				//如果输入内容长度为11说明用户输入了完整的手机号码
				Baby56Trace.d(TAG,"s="+s+" start="+start+" before="+before+" count="+count);
				// Any edit that leaves 11 characters, whether typed, pasted or corrected, enables
				// the button; any other length disables it. time == 60 means no countdown is running.
				if(s.length()==11&&time==60){
					btn_getcode.setText("获取验证码");
					btn_getcode.setTextColor(getResources().getColor(R.color.black));
					btn_getcode.setEnabled(true);
					btn_getcode.setBackgroundResource(R.drawable.btn_gain_selector);
				}else{
					btn_getcode.setEnabled(false);
					btn_getcode.setTextColor(getResources().getColor(R.color.get_code_text_color));
					btn_getcode.setBackgroundResource(R.drawable.login_gain_button_gray);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		//验证码EditTxt监听
		et_input_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//验证码输入变化时，更改登陆按钮的状态
				if((start-before)>=0){
					btn_login.setBackgroundResource(R.drawable.button_common_green_selector);
					btn_login.setEnabled(true);
					btn_login.setTextColor(getResources().getColor(R.color.white));
				}else{
					btn_login.setBackgroundResource(R.drawable.login_button_gray);
					btn_login.setEnabled(false);
					btn_login.setTextColor(getResources().getColor(R.color.color_gray));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void addListener(){
		btn_getcode.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			// Checks run in order: network, then empty input, then format. The countdown starts as
			// soon as the request is issued and does not depend on the result delivered to
			// onGetAuthCode.
			if (Baby56NetWorkUtils.isGoodNet(Baby56MobileLoginActivity.this)) {
				String phone = et_input_mobile.getText().toString();
				if (phone.equals("")) {
					Baby56ToastUtils.showShortToast(this, "请输入手机号码");
					return;
				}
				boolean isPhone = checkMobileNumber(phone);
				if (isPhone) {
					GetMobileCode(phone);
					handler.sendEmptyMessage(MESSAGE_BEGIN);
				} else {
					Baby56ToastUtils.showShortToast(this, getResources().getString(R.string.wrong_Phone_number));
				}
			} else {
				Baby56ToastUtils.showShortToast(this, getResources().getString(R.string.no_network));
			}
			break;
		case R.id.btn_login:
			if (Baby56NetWorkUtils.isGoodNet(Baby56MobileLoginActivity.this)) {
				LoginMobile();
			}else {
				Baby56ToastUtils.showShortToast(this, "网络未连接，请检查连接");
			}
			break;
		}
	}

	/**
	 * 检查手机号的合法性
	 * 
	 * @param mobileNumber
	 * @return boolean
	 */
	public static boolean checkMobileNumber(String mobileNumber) {
		boolean flag = false;
		// The length-11 test runs before the regex, and matches() requires the whole string to
		// match. The mobile pattern needs a 13x, 15x, 176, 177, 178 or 18x prefix followed by
		// eight digits. So 13812345678 returns true, while 12345678901 fails at the prefix.
		if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() == 11) {

			try {
				Pattern regex = null;
				Matcher matcher = null;
				regex = Pattern.compile("^(((13[0-9])|15[0123456789]|17[678]|(18[0-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
				matcher = regex.matcher(mobileNumber);
				flag = matcher.matches();
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}
	
	/**
	 *手机获取验证码
	 */
	private void GetMobileCode(String phoneNumber){
		// Of the listener's callbacks, only onGetAuthCode does anything, and it only logs the
		// result.
		Baby56User.getInstance().getAuthcode(phoneNumber, new Baby56User.Baby56UserListener() {

			@Override
			public void onUpdateUserNickName(Baby56User.Baby56UserInfo userInfo, Baby56Result result) {
			}
			
			@Override
			public void onUpdateUserHeaderPic(Baby56User.Baby56UserInfo userInfo, Baby56Result result) {
			}
			
			@Override
			public void onSearchUser(Baby56User.Baby56UserInfo userInfo, Baby56Result result) {
			}
			
			@Override
			public void onLogout(Baby56Result result) {
			}
			
			@Override
			public void onLogin(Baby56User.Baby56UserInfo userInfo, Baby56Result result) {
			}
			
			@Override
			public void onGetAuthCode(Baby56Result result) {
				Log.e("chenming",result.toString());
			}
		});
	}
	
	/**
	 *手机登陆|注册
	 */
	private void LoginMobile(){
		// Both fields are trimmed, so a number with surrounding spaces still passes
		// checkMobileNumber's length test of 11.
		String phone = et_input_mobile.getText().toString().trim();
		String code = et_input_code.getText().toString().trim();
		if (phone != null && !phone.equals("")) {
			if (!checkMobileNumber(phone)) {
				Baby56ToastUtils.showShortToast(this, R.string.wrong_Phone_number);
			} else if(code!=null){
				if(!code.equals("")){
					// The phone number is used as both openid and nickname, with type "4" and an
					// empty header picture. Handling of the login result is left to the manager.
					HashMap<String,String> parameter = new HashMap<String,String>();
					parameter.put("openid", phone);
					parameter.put("nickname", phone);
					parameter.put("type", "4");
					parameter.put("authcode", code);
					parameter.put("headerpic", "");
					manager.localLogin(parameter);
				}else {
					Baby56ToastUtils.showShortToast(this,"请输入验证码");
				}
			}
		} else {
			Baby56ToastUtils.showShortToast(this, "请输入手机号码");
		}
	}

		
	/**
	 * 按下时比较触点与手机号输入框的位置，并输出日志
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is examined, and the comparison only writes a log line. Every event is
		// still passed to the superclass, so normal touch handling is unchanged.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int[] location = new int[2];
			et_input_mobile.getLocationInWindow(location);
			int Y = (int) ev.getY();
			if (location[1] > Y || location[1] < Y) {
				Baby56Trace.d("dispatchTouchEvent", "There is a Blank");
			}
		}

		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * An inner, non-static class, so it can call the activity's finish and reach its handler.
	 */
	class CloseReceiver extends BroadcastReceiver{
		/**
		 *1.关闭手机登陆Activity广播处理
		 *2.登录成功后 停止发送验证码倒计时，UI置于初始状态，
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action_type_close_mobile")){
				Baby56Trace.d(TAG, "收到关闭手机注册页面的广播");
				finish();
			}else if(intent.getAction().equals("action_login_success")){
				// STOP is queued and pending BEGIN ticks are removed, so the countdown cannot
				// repost itself after the reset.
				handler.sendEmptyMessage(MESSAGE_STOP);
				handler.removeMessages(MESSAGE_BEGIN);
				Baby56Trace.d(TAG, "停止更新倒计时UI");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that init registered. It then queues STOP and drops pending
		// BEGIN ticks so no delayed tick keeps the countdown going after destruction.
		// removeMessages only removes BEGIN, so the queued STOP still runs.
		unregisterReceiver(closeReceiver);
		handler.sendEmptyMessage(MESSAGE_STOP);
		handler.removeMessages(MESSAGE_BEGIN);
		super.onDestroy();
	}
}
