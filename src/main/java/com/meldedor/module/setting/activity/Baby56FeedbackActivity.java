/*
 * Collects user feedback. The user picks one of four categories, enters a description and an
 * optional contact, and submits them through Baby56App. The four category rows keep their
 * selection index in curSelect, which both the highlight logic and the submitted feedback type
 * read. Submitting checks the description length for some categories and then checks the network.
 * It sends the request, shows a toast and closes the screen without waiting for the server's
 * reply.
 */
package com.meldedor.module.setting.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.common.Baby56Result;

public class Baby56FeedbackActivity extends Baby56BaseActivity implements View.OnClickListener {

	private static final String TAG = "Baby56FeedbackActivity";
	/**
	 * The three arrays run in parallel by index, so entry i of each belongs to the same row. The
	 * arrays must keep the same length and order, because the loop sizes everything from
	 * mDescriptionTags.
	 */
	private String[] mDescriptionTags = { "我有建议", "操作体验不好", "程序闪退", "视频无法播放" };
	private int[] mDescriptionIds = { R.id.layout_feedback_suggestion, R.id.layout_feedback_suggest_bad_experience,
			R.id.layout_feedback_suggest_crash, R.id.layout_feedback_suggest_no_play };
	private int[] mDescriptionImageIds = { R.id.iv_feedback_suggestion, R.id.iv_feedback_suggest_bad_experience,
			R.id.iv_feedback_suggest_crash, R.id.iv_feedback_suggest_no_play };
	private ImageView[] ivSuggests;
	private LinearLayout[] layoutSuggests;
	private EditText etContact;
	private EditText etDescription;
	private TextView tvDescriptionNum;

	private Button btnSubmit;

	/**
	 * Index of the highlighted category. It starts at 0 to match the highlight set in initUI.
	 */
	private int curSelect = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initUI();
	}

	private void initUI() {
		initTitleBar(R.string.title_setting_feedback);
		ivSuggests = new ImageView[mDescriptionTags.length];
		layoutSuggests = new LinearLayout[mDescriptionTags.length];
		btnSubmit = (Button) findViewById(R.id.btn_feedback_submit);

		for (int i = 0; i < mDescriptionTags.length; ++i) {
			ivSuggests[i] = (ImageView) findViewById(mDescriptionImageIds[i]);
			layoutSuggests[i] = (LinearLayout) findViewById(mDescriptionIds[i]);
			// The row's array index is stored as its tag, so onClick can recover it without a
			// lookup by id.
			layoutSuggests[i].setTag(Integer.valueOf(i));
			layoutSuggests[i].setOnClickListener(this);
		}

		// Highlights row 0 by hand, because selectSuggest only repaints when the index changes and
		// so never draws the first state.
		ivSuggests[0].setBackgroundResource(R.drawable.choose_friend_press);
		etContact = (EditText) findViewById(R.id.et_feedback_contact_edit_desc);
		etDescription = (EditText) findViewById(R.id.et_feedback_edit_desc);
		tvDescriptionNum = (TextView) findViewById(R.id.tv_feedback_edit_desc_num);

		tvDescriptionNum.setText(getResources().getString(R.string.setting_feedback_number_limit, 0));
		btnSubmit.setVisibility(View.VISIBLE);
		btnSubmit.setOnClickListener(this);

		etDescription.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the length from the EditText itself rather than from s. The counter shows
				// the full text length, and the limit that canSubmit enforces is 150.
				int length = etDescription.getText().length();
				tvDescriptionNum.setText(getResources().getString(R.string.setting_feedback_number_limit, length));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_feedback_suggestion:
		case R.id.layout_feedback_suggest_bad_experience:
		case R.id.layout_feedback_suggest_crash:
		case R.id.layout_feedback_suggest_no_play:
			// The tag set in initUI is an Integer, and this unboxes it back into the row index.
			int select = (Integer) v.getTag();
			selectSuggest(select);
			break;
		case R.id.btn_feedback_submit:
			sendFeedBack();
			break;
		default:
			break;
		}
	}

	private void selectSuggest(int select) {
		// A repeat tap on the selected row does nothing. Otherwise the old icon is cleared before
		// the new one is set, and only then is curSelect moved.
		if (curSelect != select) {
			ivSuggests[curSelect].setBackgroundResource(R.drawable.choose_friend_normal);
			ivSuggests[select].setBackgroundResource(R.drawable.choose_friend_press);
			curSelect = select;
		}
	}

	private void sendFeedBack() {
		if (canSubmit()) {
			// No request is built when there is no network. The toast is shown and the screen
			// stays open with its input intact.
			if (Baby56NetWorkUtils.getNetType(this) == Baby56NetWorkUtils.NetWorkType.NONE) {
				Baby56ToastUtils.showShortToast(this, getResources().getString(R.string.no_network));
			} else {
				Baby56App.Baby56FeedbackInfo feedbackInfo = new Baby56App.Baby56FeedbackInfo(getFeedBackType(curSelect).getValue(),
						etDescription.getText().toString(), etContact.getText().toString());
				// The listener only forwards to its superclass, so the reply does not change
				// anything on this screen.
				Baby56App.getInstance().feedback(feedbackInfo, new Baby56App.Baby56AppListener() {
					@Override
					public void onFeedBack(Baby56Result result) {
						super.onFeedBack(result);
					}
				});
				// The toast and finish run right after the request is started, so the screen
				// closes even if the request later fails.
				Baby56ToastUtils.showShortToast(this, R.string.feedback_submmit_after);
				finish();
			}

		}

	}

	private Baby56App.Baby56FeedbackType getFeedBackType(int curSelect) {
		// Feedback types are numbered from 1 and rows from 0. Row 2, for example, asks getInstance
		// for type 3.
		Baby56App.Baby56FeedbackType feedbackType = Baby56App.Baby56FeedbackType.getInstance(curSelect + 1);
		return feedbackType;
	}

	private boolean canSubmit() {
		boolean flag = true;
		// Only the experience and suggestion types require a description. The other two types pass
		// with any text, including empty text.
		if ((getFeedBackType(curSelect) == Baby56App.Baby56FeedbackType.Baby56FeedbackType_Expierence)
				|| getFeedBackType(curSelect) == Baby56App.Baby56FeedbackType.Baby56FeedbackType_Suggest) {
			String content = etDescription.getText().toString();
			// Blank or whitespace-only text is rejected, and so is text longer than 150
			// characters. A 151-character entry, for example, shows the hint toast and returns
			// false.
			if ((content.trim().equals("")) || (content.length() <= 0) || (content.length() > 150)) {
				Baby56ToastUtils.showShortToast(this,
						getResources().getString(R.string.setting_feedback_enter_suggesst));
				flag = false;
			}
		}
		return flag;
	}
}
