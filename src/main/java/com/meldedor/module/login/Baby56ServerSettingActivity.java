/*
 * Lets the user choose between the current server and a test server and edit the test server's
 * data and push hosts. The checkbox mirrors Baby56App's test-server flag. Checked enables the two
 * fields and fills them with the default test server; unchecked grays them and shows the current
 * server. Confirming writes the flag and, when checked, builds a test-server entry from the field
 * text, stores it and saves the config before closing.
 */
package com.meldedor.module.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.widget.Baby56CommonTitleBar;
import com.meldedor.sdk.Baby56App;

public class Baby56ServerSettingActivity extends Baby56BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout);

		initUI();
	}

	private void initUI() {
		initTitleBar();
		titleBar.setiBarLeftClick(new Baby56CommonTitleBar.IBarLeftClick() {
			
			@Override
			public void onLeftBtn(View leftView) {
				finishWidthAnim();
			}
		});
		titleBar.setChildTitle("服务器设置");
		final EditText text_data_server = (EditText) findViewById(R.id.text_data_server);
		final EditText text_push_server = (EditText) findViewById(R.id.text_push_server);

		final CheckBox cb = (CheckBox) findViewById(R.id.cb);
		// When the flag is off, the fields start disabled and gray. The checkbox listener below
		// switches their enabled state and colour afterwards.
		if (Baby56App.getInstance().getUseTestServer()) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
			text_data_server.setEnabled(false);
			text_push_server.setEnabled(false);

			text_data_server.setBackgroundColor(Color.GRAY);
			text_push_server.setBackgroundColor(Color.GRAY);
		}

		// Whatever the flag's value, the fields show the current server's hosts when one is
		// returned. A null result leaves the text as the layout set it.
		Baby56App.Baby56TestServerInfo mCurrentServerInfo = Baby56App.getInstance().getCurrentServer();
		if (mCurrentServerInfo != null) {
			text_data_server.setText(mCurrentServerInfo.getAppHost());
			text_push_server.setText(mCurrentServerInfo.getPushHost());
		}

		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox b = (CheckBox) v;
				if (b.isChecked()) {
					Baby56App.Baby56TestServerInfo defaultTestServerInfo = Baby56App.getInstance().getTestServer();
					if (defaultTestServerInfo != null) {
						text_data_server.setText(defaultTestServerInfo.getAppHost());
						text_push_server.setText(defaultTestServerInfo.getPushHost());
					}

					text_data_server.setEnabled(true);
					text_push_server.setEnabled(true);

					text_data_server.setBackgroundColor(Color.WHITE);
					text_push_server.setBackgroundColor(Color.WHITE);
				} else {
					// Unchecking clears the flag at once, before OK is pressed, so the
					// getCurrentServer call on the next line runs with the flag already off.
					// Checking does not set the flag until OK.
					Baby56App.getInstance().setUseTestServer(false);
					Baby56App.Baby56TestServerInfo testServerInfo = Baby56App.getInstance().getCurrentServer();
					if (testServerInfo != null) {
						text_data_server.setText(testServerInfo.getAppHost());
						text_push_server.setText(testServerInfo.getPushHost());
					}
					text_data_server.setEnabled(false);
					text_push_server.setEnabled(false);

					text_data_server.setBackgroundColor(Color.GRAY);
					text_push_server.setBackgroundColor(Color.GRAY);
				}
			}
		});

		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is written from the checkbox in both cases, but saveConfig is called
				// only in the checked branch.
				Baby56App.getInstance().setUseTestServer(cb.isChecked());
				if (cb.isChecked()) {
					Baby56App.Baby56TestServerInfo info = new Baby56App.Baby56TestServerInfo(text_data_server.getText().toString(),
							text_push_server.getText().toString());
					Baby56App.getInstance().setTestServer(info);
					Baby56App.getInstance().saveConfig();
				}
				finishWidthAnim();
			}
		});
	}

}
