package com.meldedor.module.createbaby;

import android.os.Bundle;

import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.module.feedflow.Baby56CreateBabyFriendView;

/**
 * Shown after login when the user has no album yet: create a baby, or add a friend.
 */
public class Baby56CreatBabyFriendActivity extends Baby56BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Baby56CreateBabyFriendView(this));
	}
}
