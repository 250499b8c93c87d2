package com.meldedor.module.createbaby;

import android.content.Intent;
import android.os.Bundle;

import com.meldedor.activity.Baby56MainActivity;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.module.feedflow.Baby56CreateBabyFriendView;
import com.meldedor.module.mine.event.AddBabyEvent;

/**
 * Shown after login when the user has no album yet: create a baby, or add a friend. Once a baby
 * is created (AddBabyEvent) the main screen opens in its place.
 */
public class Baby56CreatBabyFriendActivity extends Baby56BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Baby56CreateBabyFriendView(this));
	}

	@Override
	protected boolean isEventBusAvailable() {
		return true;
	}

	public void onEventMainThread(AddBabyEvent event) {
		startActivity(new Intent(this, Baby56MainActivity.class));
		finish();
	}
}
