/*
 * Lets the user record a baby's height and weight, or edit one stored height or weight entry, and
 * sends the values to the feed stream. The intent supplies the album and, when editing, the
 * previous entry. Without that entry both inputs are shown; with it only the input matching the
 * entry's type is shown. Text watchers on the two inputs keep publishHeightEnable and
 * publishWeightEnable current, and those flags decide both whether publishing goes ahead and
 * whether leaving asks for confirmation. Publishing runs from the title-bar right button or the
 * Enter key, and a successful result posts an update event and closes the screen.
 */
package com.meldedor.module.feedflow.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56CenterDialogBuilder;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56TimeUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Utils;
import com.meldedor.common.widget.Baby56TimePickerDialog;
import com.meldedor.module.feedflow.event.Baby56UpdateFeedEvent;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Baby56EditWHActivity extends Baby56BaseActivity implements
		View.OnClickListener {
	/**
	 * Entry being edited, or null for a new record; this decides the layout, the title, where the
	 * date comes from and which time is sent on publish.
	 */
	private Baby56FeedStream.Baby56FeedInfo feedInfo;
	private Baby56Family.Baby56AlbumInfo albumInfo;
	private Baby56WHEditViewHolder heightViewHolder, weightViewHolder;
	private TextView date;
	private Baby56TimePickerDialog timePicker;
	/**
	 * Selected day as a "yyyy-MM-dd" string; it is compared with picker results and sent as the
	 * date of a new record.
	 */
	private String currentDate;
	/**
	 * Time value for the selected day, built through the time utilities; the date label is
	 * formatted from it.
	 */
	private Long serverTime;
	/**
	 * True only while the height input holds text that parses, is below 500 and, when editing,
	 * differs from the stored height; it also makes leaving ask for confirmation.
	 */
	private boolean publishHeightEnable = false;
	private boolean publishWeightEnable = false;
	/**
	 * Set by the picker listener: true after an accepted pick of a different day, false after a
	 * same-day or rejected pick.
	 */
	private boolean dateChanged = false;
	/**
	 * Becomes true after the first successful result, so later result callbacks show no toast.
	 */
	private boolean toastHasShown = false;
	private Dialog cancelDialog;

	/**
	 * Views of one input row; the height and weight rows use the same child ids and differ only in
	 * their container.
	 */
	public class Baby56WHEditViewHolder {
		RelativeLayout container;
		TextView tag;
		EditText input;
		TextView unit;
		TextView suggestContent;
	}

	@Override
	protected void onCreate(Bundle savedBundleInstance) {
		super.onCreate(savedBundleInstance);

		setContentView(R.layout.activity_baby_wh_edit);

		// 获取待修改的身高体重记录
		feedInfo = getIntent().getParcelableExtra(
				"EDIT_ALBUM_PREVIOUS_WH");

		albumInfo = getIntent()
				.getParcelableExtra("EDIT_ALBUM_INFO");

		// 当前时间戳
		this.serverTime = Long.parseLong(Baby56TimeUtil
				.parseCurrentTimeMillis(Baby56TimeUtil
						.parseDateToTime(new Date())));
		// serverTime holds today's value at this point; initDate replaces it with the entry's day
		// when editing.
		initUI();
	}

	private void initUI() {

		initContent();

	}

	private void initDate() {
		LinearLayout containerDate = (LinearLayout) findViewById(R.id.container_date);
		containerDate.setOnClickListener(this);
		date = (TextView) containerDate.findViewById(R.id.tv_date);

		// When editing, the day comes from the entry's feed time, and serverTime is rebuilt from
		// that day parsed with "yyyy-MM-dd", so the label shows the entry's day rather than today.
		if (feedInfo != null) {
			this.currentDate = Baby56TimeUtil.parseDateToDate(Baby56TimeUtil
					.parseFeedTime(feedInfo.getFeedTime()));
			this.serverTime = Long.parseLong(Baby56TimeUtil
					.parseCurrentTimeMillis(Baby56TimeUtil
							.parseDateToTime(Baby56TimeUtil.strToDateByFormat(
									currentDate, new SimpleDateFormat("yyyy-MM-dd")))));
		} else {
			this.currentDate = Baby56TimeUtil.parseDateToDate(new Date());
		}
	}

	private void initTitle() {
		if (titleBar == null)
			return;

		titleBar.setRightBackground(R.color.transparent);
		titleBar.setLeftText(R.string.common_back);
		titleBar.setRightText(R.string.publish);

	}

	private void initContent() {

		initDate();

		// Both holders are built even when editing, because dispatchTouchEvent and publish read
		// both of them; only the one matching the feed type stays visible.
		if (feedInfo != null) {
			initHeightViewHolder(feedInfo.getHeight());
			initWeightViewHolder(feedInfo.getWeight());

			if (feedInfo.getFeedType() == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Height) {
				heightViewHolder.container.setVisibility(View.VISIBLE);
				weightViewHolder.container.setVisibility(View.GONE);

				initTitleBar(R.string.publish_edit_baby_height);
			} else {
				heightViewHolder.container.setVisibility(View.GONE);
				weightViewHolder.container.setVisibility(View.VISIBLE);

				initTitleBar(R.string.publish_edit_baby_weight);
			}

		} else {
			// Zero fails the positive check in the init methods, so a new record starts with empty
			// inputs that show their hints.
			initHeightViewHolder(0.0f);
			initWeightViewHolder(0.0f);
			initTitleBar(R.string.publish_baby_weight_height);
		}

		// initTitleBar has already run in both branches above; initTitle only restyles the left
		// and right buttons and returns if there is no title bar.
		initTitle();
		initSuggestion(serverTime);

	}

	private void initWeightViewHolder(float weight) {
		this.weightViewHolder = initViewHolder(R.id.container_weight);
		// A stored value is written as float text, e.g. 3.5f becomes "3.5"; zero or a negative
		// value leaves the field empty.
		if (weight > 0) {
			this.weightViewHolder.input.setText(weight + "");
		}
		this.weightViewHolder.tag.setText(R.string.tag_weight);
		this.weightViewHolder.input.setHint(R.string.please_input_weight);
		this.weightViewHolder.unit.setText("kg");
		this.weightViewHolder.suggestContent.setText(getResources().getString(
				R.string.refer_suggest, "", getResources().getString(
						R.string.baby_weight)));
		this.weightViewHolder.input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that does not parse, or a value of 500 or more, loses its last character:
				// typing "5001" stops at "500", which shows a toast and is cut to "50". Deleting
				// from the Editable runs this watcher again on the shorter text before the rest of
				// this call continues.
				String content = s.toString();
				if (TextUtils.isEmpty(content)) {
					publishWeightEnable = false;
				} else {
					// 检测输入的身高体重，如果不合法删除最后一个字符
					if (!checkWHInputInvalid(content)) {
						s.delete(s.length() - 1, s.length());
					}

					//与之前相同，或者没有输入，按钮不可用
					if(feedInfo!=null&&sameValue(s.toString(), feedInfo.getWeight())||s.length()<=0){
						publishWeightEnable = false;
					}else{
						publishWeightEnable = true;
					}

				}
			}
		});

		// Replaces the listener that initViewHolder set to the activity, so a tap makes the field
		// focusable, focuses it and opens the keyboard.
		this.weightViewHolder.input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				weightViewHolder.input.setFocusable(true);
				weightViewHolder.input.setFocusableInTouchMode(true);
				weightViewHolder.input.requestFocus();
				Baby56Utils.showKeyBoardInput(Baby56EditWHActivity.this,
						weightViewHolder.input);
			}
		});

	}

	private void initHeightViewHolder(float height) {

		this.heightViewHolder = initViewHolder(R.id.container_height);
		if (height > 0) {
			this.heightViewHolder.input.setText(height + "");
		}
		this.heightViewHolder.tag.setText(R.string.tag_height);
		this.heightViewHolder.input.setHint(R.string.please_input_height);
		this.heightViewHolder.unit.setText("cm");
		this.heightViewHolder.suggestContent.setText(getResources().getString(
				R.string.refer_suggest, "", getResources().getString(
						R.string.baby_height)));
		this.heightViewHolder.input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				if (TextUtils.isEmpty(content)) {
					publishHeightEnable = false;
				} else {
					// 检测输入的身高体重，如果不合法删除最后一个字符
					if (!checkWHInputInvalid(content)) {
						s.delete(s.length() - 1, s.length());
					}

					//与之前相同，或者没有输入，按钮不可用
					if(feedInfo!=null&&sameValue(s.toString(), feedInfo.getHeight())||s.length()<=0){
						publishHeightEnable = false;
					}else{
						publishHeightEnable = true;
					}

				}
			}
		});
		this.heightViewHolder.input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				heightViewHolder.input.setFocusable(true);
				heightViewHolder.input.setFocusableInTouchMode(true);
				heightViewHolder.input.requestFocus();
				Baby56Utils.showKeyBoardInput(Baby56EditWHActivity.this,
						heightViewHolder.input);

			}
		});

	}

	/**
	 * The label is built from the serverTime field, not from the argument, and formatted as
	 * "yyyy.MM.dd", the format the picker later parses back.
	 */
	private void initSuggestion(Long time) {

		if (date != null) {

			date.setText(Baby56TimeUtil.parseDateToDateByFormat(
					Baby56TimeUtil.parseTimeToDate(serverTime),
					new SimpleDateFormat("yyyy.MM.dd")));
		}

	}

	/**
	 * Looks up the children inside the given container, so the shared ids resolve to that row's
	 * own views.
	 */
	private Baby56WHEditViewHolder initViewHolder(int containerId) {
		Baby56WHEditViewHolder viewHolder = new Baby56WHEditViewHolder();
		viewHolder.container = (RelativeLayout) findViewById(containerId);
		viewHolder.tag = (TextView) viewHolder.container
				.findViewById(R.id.tv_tag);
		viewHolder.input = (EditText) viewHolder.container
				.findViewById(R.id.et_input);
		viewHolder.input.setOnClickListener(this);
		viewHolder.unit = (TextView) viewHolder.container
				.findViewById(R.id.tv_unit);

		viewHolder.suggestContent = (TextView) viewHolder.container
				.findViewById(R.id.tv_suggest);
		return viewHolder;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.container_resize:
				Baby56Utils.hideKeyBoard(Baby56EditWHActivity.this);
				break;

			case R.id.container_date:
				// The picker and its listener are created once and reused; every pick closes the
				// picker at the end of the callback.
				if (timePicker == null) {
					timePicker = new Baby56TimePickerDialog(Baby56EditWHActivity.this);
					timePicker
							.setTimePickerListener(new Baby56TimePickerDialog.TimePickerListener() {

								@Override
								public void dataChange(String year,
													   String month, String day) {

									String tempDate = Baby56TimeUtil
											.parseDateToDate(year, month, day);

									// Picking the day that is already selected changes nothing
									// except clearing dateChanged.
									if (currentDate.equals(tempDate)) {

										dateChanged = false;
									} else {
										try {
											String today = Baby56TimeUtil
													.parseDateToDate(new Date());
											int result = Baby56TimeUtil
													.compareTimeByFormat(
															today,
															tempDate,
															new SimpleDateFormat(
																	"yyyy-MM-dd"));

											// When comparing today with the picked day gives a
											// positive result, the pick is rejected with a toast
											// and the old date is kept.
											if (result > 0) {
												dateChanged = false;
												Baby56ToastUtils
														.showShortToast(
																Baby56EditWHActivity.this,
																R.string.error_furture_time);

											} else {
												dateChanged = true;
												//点击更新，修改日期
												currentDate = tempDate;
												// 更新显示的日期
												date.setText(Baby56TimeUtil
														.convertDateToDisplay(currentDate));
												// serverTime is rebuilt from the new day, so
												// initSuggestion below rewrites the label in
												// "yyyy.MM.dd" form over the display text set just
												// above.
												Date dates = Baby56TimeUtil
														.strToDateByFormat(
																currentDate,
																new SimpleDateFormat(
																		"yyyy-MM-dd"));
												serverTime = Long
														.parseLong(Baby56TimeUtil
																.parseCurrentTimeMillis(Baby56TimeUtil
																		.parseDateToTime(dates)));

												initSuggestion(serverTime);
											}

										} catch (ParseException e) {
											e.printStackTrace();
										}
									}

									if (timePicker != null) {
										timePicker.close();
									}
								}
							});
				}

				// Opens on the day shown in the label, parsed with the same "yyyy.MM.dd" format
				// that initSuggestion writes.
				timePicker.showTime(Baby56TimeUtil.strToDateByFormat((String)(date.getText() + ""), new SimpleDateFormat("yyyy.MM.dd")));

				break;

			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishWidthAnim();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// With pending edits, cancel() shows the dialog and returns false, so the
				// superclass never receives the Back key and the screen stays open.
				if (cancel()) {
					result = super.onKeyDown(keyCode, event);
				}
				break;

			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 隐藏键盘
		Baby56Utils.hideKeyBoard(Baby56EditWHActivity.this);
	}

	// 当点击键盘确定或者enter时，进行发布
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The key goes to the focused view first; a released Enter then hides the keyboard,
		// publishes and marks the event handled, whatever the view returned.
		boolean result = super.dispatchKeyEvent(event);
		// Only the up event of a press reaches publish.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			Baby56Utils.hideKeyBoard(Baby56EditWHActivity.this);
			publish();

			result = true;
		}
		return result;
	}

	// 当点击其他地方，键盘消失
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// On a press, the touch y is compared with the window positions of both inputs, and the
		// keyboard stays open only when y lies within the vertical span of one of them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int y = (int) ev.getY();

			int[] hpos = new int[2];
			// Before the holders exist, the touch is not dispatched at all.
			if (heightViewHolder == null) {
				return false;
			}

			heightViewHolder.input.getLocationInWindow(hpos);

			int[] wpos = new int[2];
			weightViewHolder.input.getLocationInWindow(wpos);

			// Example: height input at 200–260 and weight input at 300–360; a y of 150, 280 or 400
			// hides the keyboard, while 230 or 330 keeps it.
			if ((hpos[1] > y || (hpos[1] + heightViewHolder.input.getHeight() < y && wpos[1] > y))//高度输入框不在范围内，并且体重输入框也不在范围内
				|| (wpos[1] + weightViewHolder.input.getHeight() < y)) {//或者点击在体重输入框下方
				Baby56Utils.hideKeyBoard(Baby56EditWHActivity.this);
			}

		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onTitleBarLeftClick() {
		if (cancel()) {
			finishWidthAnim();

		}
	}

	@Override
	protected void onTitleBarRightClick() {
		super.onTitleBarRightClick();
		publish();
	}

	/**
	 * Returns true when the content parses as a float below 500; at 500 or above it also shows a
	 * toast, and unparsable text just returns false.
	 */
	private boolean checkWHInputInvalid(String content) {
		boolean result = true;
		try {
			float heightOrWeight = Float.parseFloat(content);
			if (heightOrWeight >= 500) {
				Baby56ToastUtils.showShortToast(this, "您的宝宝没这么高/重吧");
				result = false;

			}
		} catch (NumberFormatException e) {
			result = false;
		}

		return result;

	}

	/**
	 * Exact float comparison after parsing; unparsable text counts as different.
	 */
	private boolean sameValue(String text, float value) {
		try {
			return Float.parseFloat(text) == value;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// 点击导航条上左侧按钮，检测是否进行编辑，提示
	private boolean cancel() {
		// Returns true when neither value is enabled, so callers may finish. Otherwise it shows
		// the confirm dialog, built once and then reused, whose right button finishes the screen,
		// and returns false.
		boolean result = false;
		if (this.publishHeightEnable || this.publishWeightEnable) {
			if (cancelDialog == null) {
				cancelDialog = Baby56CenterDialogBuilder.createCancelAndExitDialog(this,
						new Baby56CenterDialogBuilder.Baby56DialogRightClick() {

							@Override
							public void onClick(View view) {
								finishWidthAnim();
							}
						});
			}

			cancelDialog.show();
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * 发布
	 */
	private void publish() {
		// The checks run in order: network first, then at least one enabled value, then both
		// holders present.
		if (!Baby56NetWorkUtils.isGoodNet(getApplicationContext())) {
			Baby56ToastUtils.showShortToast(this, "网络连接失败，请检查网络");
			return;
		}

		// A date change alone does not pass this check.
		if (!(this.publishHeightEnable || this.publishWeightEnable)) {
			Baby56ToastUtils.showShortToast(this, "请编辑后再发布");
			return;
		}

		if (this.weightViewHolder == null || this.heightViewHolder == null) {
			return;
		}


		// 保存高度体重以及日期
		Baby56FeedStream.Baby56FeedStreamListener publishFeedListener = new Baby56FeedStream.Baby56FeedStreamListener() {
			// On failure only a toast appears and the screen stays open so the user can retry; on
			// success it shows a toast once, notifies subscribers and closes.
			@Override
			public void onAddHealth(List<Integer> array, Baby56Result result) {
				super.onAddHealth(array, result);

				if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Failed) {
					if(!toastHasShown) {
						Baby56ToastUtils.showShortToast(Baby56EditWHActivity.this, R.string.publish_wh_failed);
					}

				} else {
					if(!toastHasShown) {
						Baby56ToastUtils.showShortToast(Baby56EditWHActivity.this, R.string.publish_wh_success);
					}

					onFeedUpdatedSuccess();
					toastHasShown = true;
				}

			}

			private void onFeedUpdatedSuccess() {
				notifyFeedUpdate();
				// finishActivity(1) finishes any activity this screen started with request code 1;
				// finish then closes this screen.
				finishActivity(1);
				finish();
			};
		};if (publishHeightEnable || publishWeightEnable) {

			// A value that is not enabled is sent as 0; for example, if only height "72.5" is
			// enabled, the call sends height 72.5 and weight 0.
			float height = 0;
			float weight = 0;
			if(publishHeightEnable){
				height = Float.parseFloat(heightViewHolder.input
						.getText().toString());
			}
			if(publishWeightEnable) {

				weight = Float.parseFloat(weightViewHolder.input
						.getText().toString());

			}
			// A new record is stored under the chosen day; an edit reuses the entry's own feed
			// time, so a date pick does not change the time sent for an edit.
			if(feedInfo == null) {

                Baby56FeedStream.getInstance().addHealth(albumInfo.getAlbumId(), currentDate, weight, height, publishFeedListener);
            } else {

                Baby56FeedStream.getInstance().addHealth(albumInfo.getAlbumId(), feedInfo.getFeedTime(), weight, height, publishFeedListener);

            }

        }

    }

    /**
     * Posts an update event carrying 0 on the default EventBus for any subscribers.
     */
    protected void notifyFeedUpdate() {
        EventBus.getDefault().post(new Baby56UpdateFeedEvent(0));
    }
}
