/*
 * Builds the settings screen from included rows. Each row is filled by its own init method, and
 * clicks are routed to an action: clearing the cache after a confirmation dialog, toggling push or
 * the Wi-Fi option in Baby56UserSetting, opening the feedback, about and disclaimer screens,
 * checking for updates, or logging out. A local task computes the cache size and stores it in
 * cacheStr, which both the clear dialog and the reset after clearing use. Five quick touches on
 * the title's center button open the log screen.
 */
package com.meldedor.module.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56CenterDialogBuilder;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.utils.Baby56LocalTaskUtil;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56StatisticUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.utils.Baby56Utils;
import com.meldedor.module.login.utils.Baby56LogoutUtil;
import com.meldedor.module.mine.widget.SwitchButton;
import com.meldedor.module.setting.Baby56CheckUpdateHelper;
import com.meldedor.module.setting.Baby56UserSetting;

public class Baby56SettingActivity extends Baby56BaseActivity implements View.OnClickListener {

	private static final String TAG = "Baby56SettingActivity";
	private RelativeLayout[] layoutItem;
	private Baby56CheckUpdateHelper checkVersionHelp;
	private ImageView ivNewVersion;
	private ImageView ivWifi;
	private ImageView ivMsg;
	private TextView tvCacheUsered;
	private Button btnLoginOut;
	private SwitchButton togbutton;

	private String cacheStr = "";
	/**
	 * Static, so the tap count is shared by every instance of this activity and survives it being
	 * recreated.
	 */
	static int clickCount = 0;
	private long pressTime;
	/**
	 * Longest gap, in milliseconds, allowed between touches before the count restarts.
	 */
	private final long TAPTIME = 2 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		checkVersionHelp = new Baby56CheckUpdateHelper(this);
		init();

		if (titleBar.getCenterBtn() != null) {
			titleBar.getCenterBtn().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A gap of TAPTIME or more since the last touch resets the count before this
					// touch is added. With touches at 0, 1.5, 3, 4 and 5.5 seconds, the count
					// reaches 5 and opens the log. A touch at 6 seconds after one at 3.5 seconds
					// would restart the count at 1. The first touch is never reset, because
					// pressTime is still 0.
					if (pressTime != 0 && (TAPTIME <= (System.currentTimeMillis() - pressTime))) {
						clickCount = 0;
					}
					pressTime = System.currentTimeMillis();
					++clickCount;
					if (clickCount == 5) {
						Intent intent = new Intent(Baby56SettingActivity.this, Baby56LogActivity.class);
						startActivity(intent);
						clickCount = 0;
					}
					// Returning false leaves the touch unconsumed, so the button's own handling
					// still runs.
					return false;
				}
			});
		}

	}

	private void init() {
		initTitleBar(R.string.setting);
		layoutItem = new RelativeLayout[8];
		// The slot order here must match the init calls below and the ids handled in onClick.
		layoutItem[0] = (RelativeLayout) findViewById(R.id.include_setting_accept_msg);
		layoutItem[1] = (RelativeLayout) findViewById(R.id.include_setting_clear_cache);
		layoutItem[2] = (RelativeLayout) findViewById(R.id.include_setting_feedback);
		layoutItem[3] = (RelativeLayout) findViewById(R.id.include_setting_wifi);
		layoutItem[4] = (RelativeLayout) findViewById(R.id.include_setting_check_update);
		layoutItem[5] = (RelativeLayout) findViewById(R.id.include_setting_about);
		layoutItem[6] = (RelativeLayout) findViewById(R.id.include_setting_disclaimer);
		btnLoginOut = (Button) findViewById(R.id.setting_login_in_out);
		// Slot 0 gets no click listener here. Its switch's change listener in initAccepteMsg
		// updates the push setting instead.
		layoutItem[1].setOnClickListener(this);
		layoutItem[2].setOnClickListener(this);
		layoutItem[3].setOnClickListener(this);
		layoutItem[4].setOnClickListener(this);
		layoutItem[5].setOnClickListener(this);
		layoutItem[6].setOnClickListener(this);
		btnLoginOut.setOnClickListener(this);

		initAccepteMsg(layoutItem[0]);
		initClearCacheItem(layoutItem[1]);
		initFeedbackItem(layoutItem[2]);
		initWifiItem(layoutItem[3]);
		initCheckUpdateItem(layoutItem[4]);
		initAboutItem(layoutItem[5]);
		initDisclaimerItem(layoutItem[6]);
		initLogStatus(btnLoginOut);
	}

	private void initAccepteMsg(RelativeLayout container) {
		((TextView) container.findViewById(R.id.tv_setting_title)).setText(R.string.setting_accept_msg);
		ivMsg = (ImageView) container.findViewById(R.id.iv_setting_arrow);
		ivMsg.setVisibility(View.GONE);
		togbutton = (SwitchButton) container.findViewById(R.id.togbutton);
		togbutton.setVisibility(View.VISIBLE);
		togbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Baby56StatisticUtil.getInstance().reportSettingClick(2);
				// Every change of the switch writes straight to Baby56UserSetting and reports
				// statistic code 2.
				Baby56UserSetting.getInstance().setPushEnable(isChecked);
			}
		});
		togbutton.setChecked(Baby56UserSetting.getInstance().isPushEnable());
	}

	private void initClearCacheItem(RelativeLayout container) {
		TextView tvTitle = (TextView) container.findViewById(R.id.tv_setting_title);
		tvCacheUsered = (TextView) container.findViewById(R.id.tv_setting_content);
		container.findViewById(R.id.iv_setting_arrow).setVisibility(View.GONE);
		tvCacheUsered.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.setting_clear_cache);

		Baby56LocalTaskUtil localTask = new Baby56LocalTaskUtil(false);
		localTask.doLocalTask(new Baby56LocalTaskUtil.Baby56LocalTaskCallback() {

			@Override
			public Baby56LocalTaskUtil.Baby56LocalResponse doTask() {
				String cacheSize = Baby56Utils.calcCacheSize();
				Baby56LocalTaskUtil.Baby56LocalResponse response = new Baby56LocalTaskUtil.Baby56LocalResponse(true, cacheSize);
				return response;
			}

			@Override
			public void taskDone(Baby56LocalTaskUtil.Baby56LocalResponse response, String taskId) {
				Baby56Trace.log(1,TAG, "size=" + response.getResult());
				// The computed size is kept so that clearCacheWithConfirm can put it into the
				// dialog text.
				cacheStr = (String) response.getResult();
				tvCacheUsered.setText(cacheStr);
			}
		});
	}

	private void initCheckUpdateItem(RelativeLayout container) {
		((TextView) container.findViewById(R.id.tv_setting_title)).setText(R.string.setting_check_update);
		ivNewVersion = (ImageView) container.findViewById(R.id.iv_setting_arrow);
		// The arrow slot doubles as a badge and shows the new-version icon when a newer version is
		// recorded.
		if (Baby56UserSetting.getInstance().hasNewVersion()) {
			ivNewVersion.setImageResource(R.drawable.set_ic_new);
		} else {
			ivNewVersion.setImageResource(R.drawable.right_arrow_gray_selector);
		}
	}

	private void initWifiItem(RelativeLayout container) {
		((TextView) container.findViewById(R.id.tv_setting_title)).setText(R.string.setting_wifi);
		ivWifi = (ImageView) container.findViewById(R.id.iv_setting_arrow);
		// The arrow slot shows the on or off state of the Wi-Fi option. setWifi repaints this same
		// view.
		if (Baby56UserSetting.getInstance().isNotOnlyInWifi()) {
			ivWifi.setImageResource(R.drawable.btn_setting_state_on);
		} else {
			ivWifi.setImageResource(R.drawable.btn_setting_state_off);
		}
	}

	private void initAboutItem(RelativeLayout container) {
		((TextView) container.findViewById(R.id.tv_setting_title)).setText(R.string.setting_about);
	}

	private void initFeedbackItem(RelativeLayout container) {
		((TextView) container.findViewById(R.id.tv_setting_title)).setText(R.string.setting_feedback);
	}

	private void initDisclaimerItem(RelativeLayout container) {
		((TextView) container.findViewById(R.id.tv_setting_title)).setText(R.string.setting_disclaimer);
	}

	private void initLogStatus(Button btn) {
		btn.setText(getResources().getString(R.string.logout));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_setting_accept_msg:
			setAcceptMsg();
			break;
		case R.id.include_setting_clear_cache:
			clearCacheWithConfirm();
			break;
		case R.id.include_setting_feedback:
			Baby56IntentUtil.goToFeedback(this);
			break;
		case R.id.include_setting_wifi:
			setWifi();
			break;
		case R.id.include_setting_check_update:
			checkForUpdate();
			break;
		case R.id.include_setting_about:
			Baby56IntentUtil.goToAbout(this);
			break;
		case R.id.include_setting_disclaimer:
			Baby56IntentUtil.goToDisclaim(this);
			break;
		case R.id.setting_login_in_out:
			goToLoginOut();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除缓存时提示是否清除缓存，是
	 */
	private void clearCacheWithConfirm() {
		String format = getResources().getString(R.string.setting_clear_cache_dialog);
		// The dialog message shows the last computed size. Before the size task finishes, cacheStr
		// is still the empty string.
		String cacheFormat = String.format(format, cacheStr);
		Baby56StatisticUtil.getInstance().reportSettingClick(3);
		Baby56CenterDialogBuilder.createClearCacheDialog(this, cacheFormat, new Baby56CenterDialogBuilder.Baby56DialogRightClick() {

			@Override
			public void onClick(View view) {
				clearCacheWithoutConfirm();
			}
		}).show();
	}

	/**
	 * 清除缓存并且HUD提示
	 */
	private void clearCacheWithoutConfirm() {
		Baby56LocalTaskUtil localTask = new Baby56LocalTaskUtil(true);
		localTask.doLocalTask(this, new Baby56LocalTaskUtil.Baby56LocalTaskCallback() {

			@Override
			public Baby56LocalTaskUtil.Baby56LocalResponse doTask() {
				doClearCache();
				Baby56LocalTaskUtil.Baby56LocalResponse response = new Baby56LocalTaskUtil.Baby56LocalResponse(true, "");
				return response;
			}

			@Override
			public void taskDone(Baby56LocalTaskUtil.Baby56LocalResponse response, String taskId) {
				if (response.isSuccess()) {
					// The label is reset only when the task reports success. The doTask above
					// always returns true.
					cacheStr = "0.0M"; 
					tvCacheUsered.setText(cacheStr);
				}
			}
		});
	}

	private void doClearCache() {
		Baby56Utils.clearCache();
	}

	private void setWifi() {
		// Reads the current value, shows the icon for the inverted value, then stores that
		// inverse. The icon and the stored value change together.
		boolean isNotOnlyInWifi = Baby56UserSetting.getInstance().isNotOnlyInWifi();
		if (!isNotOnlyInWifi) {
			ivWifi.setImageResource(R.drawable.btn_setting_state_on);
		} else {
			ivWifi.setImageResource(R.drawable.btn_setting_state_off);
		}
		Baby56UserSetting.getInstance().setNotOnlyInWifi(!isNotOnlyInWifi);
	}

	private void setAcceptMsg() {
		// Flips the stored push flag and the icon in one step, following the same pattern as
		// setWifi.
		boolean isOpen = Baby56UserSetting.getInstance().isPushEnable();
		if (!isOpen) {
			ivMsg.setImageResource(R.drawable.mine_switch_on);
			Baby56UserSetting.getInstance().setPushEnable(true);
		} else {
			ivMsg.setImageResource(R.drawable.mine_switch_off);
			Baby56UserSetting.getInstance().setPushEnable(false);
		}
	}

	private void goToLoginOut() {
		Baby56CenterDialogBuilder.createLoginOutDialog(this, new Baby56CenterDialogBuilder.Baby56DialogRightClick() {

			@Override
			public void onClick(View view) {
				// Statistic code 1 is reported only when the user confirms in the dialog, not when
				// the dialog opens.
				Baby56StatisticUtil.getInstance().reportSettingClick(1);
				logout();
			}
		}).show();
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		Baby56Trace.log(1, TAG, "登出=====");
		// Starts clearing the cache before handing off to Baby56LogoutUtil.
		clearCacheWithoutConfirm();
		Baby56LogoutUtil.logout(this);
	}

	/**
	 * 检查新版本
	 */
	private void checkForUpdate()
	{
		// Version checking is skipped with a toast unless Baby56NetWorkUtils reports a good
		// connection.
		if (!Baby56NetWorkUtils.isGoodNet(this)) {
			Baby56ToastUtils.showShortToast(this,R.string.no_network);
		} else {
			checkVersionHelp.checkVersion();
		}
	}
}
