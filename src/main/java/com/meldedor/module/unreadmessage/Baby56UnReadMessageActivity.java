package com.meldedor.module.unreadmessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.module.detail.Baby56DetailActivity;
import com.meldedor.sdk.Baby56DynamicMessage;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56NewMessageInfo;
import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;

/**
 * 未读消息: the unread praises and comments on the user's feeds and moments. Once loaded they are
 * marked as read. Tapping one opens its detail page.
 * <p>
 * Started from the feed's new-message tip, or by MainActivity for push type 3003 with the extras
 * start_from and push_type, which Baby56BaseActivity reads for the startup statistics.
 */
public class Baby56UnReadMessageActivity extends Baby56BaseActivity {

	private ListView mListView;
	private Baby56UnReadMessageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unread_message);
		initUI();
		initData();
	}

	private void initUI() {
		initTitleBar(R.string.new_msg_activity_title);
		mListView = (ListView) findViewById(R.id.message_list_view);
		mAdapter = new Baby56UnReadMessageAdapter(this, new ArrayList<Baby56NewMessageInfo>());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof Baby56NewMessageInfo) {
					goToDetail((Baby56NewMessageInfo) item);
				}
			}
		});
	}

	private void initData() {
		Baby56DynamicMessage.getInstance().getNewMessageInfo(new Baby56DynamicMessage.Baby56DynamicMessageListener() {
			@Override
			public void onGetNewMessageInfo(ArrayList<Baby56NewMessageInfo> messageInfo, Baby56Result result) {
				if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
					mAdapter.refreshData(messageInfo);
					// Shown once, so the messages now count as read.
					Baby56DynamicMessage.getInstance().setMessageReaded(new Baby56DynamicMessage.Baby56DynamicMessageListener());
				} else {
					Baby56ToastUtils.showShortToast(Baby56UnReadMessageActivity.this, result.getDesc());
				}
			}
		});
	}

	/**
	 * Opens the detail page in the mode of the message's origin: one day (album and feed time),
	 * one feed or one moment (content id). A message of unknown origin opens nothing.
	 */
	private void goToDetail(Baby56NewMessageInfo messageInfo) {
		Baby56DynamicMessage.InteractvieFromType from = messageInfo.getFrom();
		if (from == null) {
			return;
		}
		Intent intent = new Intent(this, Baby56DetailActivity.class);
		intent.putExtra(Baby56DetailActivity.DETAIL_ACTIVITY_TYPE_KEY, from.getValue());
		switch (from) {
			case InteractiveFrom_OneDay:
				intent.putExtra(Baby56DetailActivity.DETAIL_ACTIVITY_DAY_TIME_KEY, messageInfo.getFeedTime());
				intent.putExtra(Baby56DetailActivity.DETAIL_ACTIVITY_ALBUMN_ID_KEY, messageInfo.getAlbumId());
				break;
			case InteractiveFrom_OneFeed:
				intent.putExtra(Baby56DetailActivity.DETAIL_ACTIVITY_CONTENT_ID_KEY, messageInfo.getContentId());
				intent.putExtra(Baby56DetailActivity.DETAIL_ACTIVITY_ALBUMN_ID_KEY, messageInfo.getAlbumId());
				break;
			case InteractiveFrom_Dynamic:
				intent.putExtra(Baby56DetailActivity.DETAIL_ACTIVITY_CONTENT_ID_KEY, messageInfo.getContentId());
				break;
			default:
				break;
		}
		startActivity(intent);
	}
}
