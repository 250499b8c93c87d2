/*
 * Bottom-anchored dialog with year, month and day wheels that reports the chosen date as strings
 * through TimePickerListener. generateContentView inflates the wheels and builds two change
 * listeners. They resize the day wheel to 31, 30, 29 or 28 entries from the month and a leap-year
 * test. showTime stores a date, initTimePicker fills and positions the wheels and attaches those
 * listeners, and the dialog is then shown. Confirm turns wheel indices back into a year and a
 * two-digit month and day.
 */
package com.meldedor.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.meldedor.R;
import com.meldedor.common.base.Baby56CustomDialog;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.widget.wheel.Baby56NumericWheelAdapter;
import com.meldedor.common.widget.wheel.Baby56OnWheelChangedListener;
import com.meldedor.common.widget.wheel.Baby56WheelView;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 
 * @ClassName: Baby56TimePickerDialog
 * @Description: 弹出时间选择控件
 * 
 */
public class Baby56TimePickerDialog extends Baby56CustomDialog {

	/**
	 * Year wheel index i means year START_YEAR + i, so index 124 is 2024.
	 */
	private static int START_YEAR = 1900, END_YEAR = 2100;

	private int year;
	private int month;
	private int day;
	private int textSize;
	private List<String> listBig;
	private List<String> listLittle;
	private Baby56OnWheelChangedListener wheelListenerYear = null;
	private Baby56OnWheelChangedListener wheelListenerMonth = null;
	private String m;
	private String d;
	private TimePickerListener timePickerListener = null;

	private View container;
	private Button btnCancel;
	private Button btnConfirm;
	private Baby56WheelView wvYear;
	private Baby56WheelView wvMonth;
	private Baby56WheelView wvDay;
	private DecimalFormat format;

	public interface TimePickerListener {
		void dataChange(String year, String month, String day);
	}

	public Baby56TimePickerDialog(Context context) {
		super(context);
		// Uses the dialog from the base class and makes its window full width, as tall as its
		// content, pinned to the bottom and animated with AnimShare.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setWindowAnimations(R.style.AnimShare);
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM; // 设置重力
		dialog.onWindowAttributesChanged(wl);
		// Pads to two digits on confirm, so month 3 becomes "03".
		format = new DecimalFormat("00");
	}

	@Override
	protected View generateContentView(Context context) {
		container = LayoutInflater.from(context).inflate(R.layout.layout_dialog_timepicker, null);
		btnCancel = (Button) container.findViewById(R.id.btn_cancel);
		btnConfirm = (Button) container.findViewById(R.id.btn_confirm);
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);

		wvYear = (Baby56WheelView) container.findViewById(R.id.wv_year);
		wvMonth = (Baby56WheelView) container.findViewById(R.id.wv_month);
		wvDay = (Baby56WheelView) container.findViewById(R.id.wv_day);

		// 月份
		String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
		// Months are compared as one-based strings, so wheel indices get +1 before the lookup.
		// February is in neither list and goes to the leap-year test.
		String months_little[] = { "4", "6", "9", "11" };
		listBig = Arrays.asList(months_big);
		listLittle = Arrays.asList(months_little);

		// 年
		wheelListenerYear = new Baby56OnWheelChangedListener() {
			public void onChanged(Baby56WheelView wheel, int oldValue, int newValue) {
				// Leap-year rule: 2000 is divisible by 400 and gets 29 days; 1900 is divisible by
				// 100 but not by 400 and gets 28.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (listBig.contains(String.valueOf(wvMonth.getCurrentItem() + 1))) {
					wvDay.setAdapter(new Baby56NumericWheelAdapter(1, 31));
				} else if (listLittle.contains(String.valueOf(wvMonth.getCurrentItem() + 1))) {
					wvDay.setAdapter(new Baby56NumericWheelAdapter(1, 30));
				} else {
					// 闰年
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						wvDay.setAdapter(new Baby56NumericWheelAdapter(1, 29));
					else
						wvDay.setAdapter(new Baby56NumericWheelAdapter(1, 28));
				}
			}
		};

		wheelListenerMonth = new Baby56OnWheelChangedListener() {
			public void onChanged(Baby56WheelView wheel, int oldValue, int newValue) {
				// Month index 0 is January. Index 1 gives 2, which is in neither list, so the year
				// wheel decides between 29 and 28 days.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (listBig.contains(String.valueOf(month_num))) {
					wvDay.setAdapter(new Baby56NumericWheelAdapter(1, 31));// 31天的
				} else if (listLittle.contains(String.valueOf(month_num))) {
					wvDay.setAdapter(new Baby56NumericWheelAdapter(1, 30));// 30天的
				} else {
					if (((wvYear.getCurrentItem() + START_YEAR) % 4 == 0 && (wvYear.getCurrentItem()
							+ START_YEAR)
							% 100 != 0)
							|| (wvYear.getCurrentItem() + START_YEAR) % 400 == 0)
						wvDay.setAdapter(new Baby56NumericWheelAdapter(1, 29));
					else
						wvDay.setAdapter(new Baby56NumericWheelAdapter(1, 28));
				}
			}
		};
		return container;
	}

	/**
	 * month is zero-based, as from Calendar.MONTH, and day is one-based. The wheels are set up
	 * again on each call before the dialog is shown.
	 */
	public void showTime(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		initTimePicker();
		show();
	}

	/**
	 * 显示时间
	 */
	public void showTime(Date dateObject) {
		// A null date leaves the dialog unshown.
		Calendar calendar = Calendar.getInstance();
		if (dateObject != null) {
			calendar.setTime(dateObject);
			showTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
					.get(Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * 初始化时间选择控件
	 * */
	private void initTimePicker() {
		// 年
		wvYear.setAdapter(new Baby56NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wvYear.setCyclic(true);// 可循环滚动
		wvYear.setLabel("年");// 添加文字
		wvYear.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 月
		wvMonth.setAdapter(new Baby56NumericWheelAdapter(1, 12));
		wvMonth.setCyclic(true);
		wvMonth.setLabel("月");
		// month is already zero-based and serves directly as the index, while day below is shifted
		// down by one.
		wvMonth.setCurrentItem(month);

		// 日
		if (listBig.contains(String.valueOf(month + 1))) {
			wvDay.setAdapter(new Baby56NumericWheelAdapter(1, 31));
		} else if (listLittle.contains(String.valueOf(month + 1))) {
			wvDay.setAdapter(new Baby56NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wvDay.setAdapter(new Baby56NumericWheelAdapter(1, 29));
			else
				wvDay.setAdapter(new Baby56NumericWheelAdapter(1, 28));
		}
		wvDay.setCyclic(true);
		wvDay.setLabel("日");
		wvDay.setCurrentItem(day - 1);

		wvYear.addChangingListener(wheelListenerYear);
		wvMonth.addChangingListener(wheelListenerMonth);

		// Integer division comes first: a 1920 px portrait height gives 19 * 4 = 76 px text.
		textSize = Baby56ClientInfoUtil.getPortraitHeight(context) / 100 * 4;
		wvDay.TEXT_SIZE = textSize;
		wvMonth.TEXT_SIZE = textSize;
		wvYear.TEXT_SIZE = textSize;
	}

	public void setTimePickerListener(TimePickerListener timePickerListener) {
		this.timePickerListener = timePickerListener;
	}

	@Override
	public void onClick(View v) {
		// Cancel closes the dialog. Confirm reports the date but leaves the dialog open, and does
		// nothing if no listener is set.
		switch (v.getId()) {
		case R.id.btn_cancel:
			close();
			break;
		case R.id.btn_confirm:
			if (timePickerListener != null) {
				m = format.format(wvMonth.getCurrentItem() + 1).toString();
				d = format.format(wvDay.getCurrentItem() + 1).toString();
				// Example: year index 124, month index 2 and day index 8 give "2024", "03" and
				// "09".
				timePickerListener.dataChange(wvYear.getCurrentItem() + START_YEAR + "", m, d);
			}
			break;
		default:
			break;
		}
	}

}
