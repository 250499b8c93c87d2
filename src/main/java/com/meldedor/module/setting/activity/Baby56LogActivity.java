/*
 * Shows the app log on screen and lets the user copy it. On creation it asks Baby56Logger to save
 * its log, then reads the file at the logger's path fully into memory and shows it as UTF-8 text.
 * The title bar's right button copies whatever the view holds to the clipboard.
 */
package com.meldedor.module.setting.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.module.setting.widget.Baby56CopyTextView;
import com.meldedor.sdk.Baby56Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Baby56LogActivity extends Baby56BaseActivity {
	private Baby56CopyTextView logView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log);
		initTitleBar(R.string.log_title);
		titleBar.setLeftText(R.string.common_back);
		titleBar.setRightText(R.string.common_copy);
		logView = (Baby56CopyTextView) findViewById(R.id.tv_log);

		// saveLog runs before the path is opened, so whatever it writes is part of what is read
		// below.
		Baby56Logger.getInstance().saveLog();
		File logFile = new File(Baby56Logger.getInstance().getLogPath());
		if (logFile.exists()) {
			FileInputStream inputStream;
			try {
				inputStream = new FileInputStream(logFile);
				// Reads in 4096-byte chunks into an in-memory buffer until read returns -1. The
				// file's size is not capped.
				byte[] bytes = new byte[4096];
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				int readCount;
				while ((readCount = inputStream.read(bytes, 0, 4096)) != -1) {
					outputStream.write(bytes, 0, readCount);
				}
				inputStream.close();
				outputStream.close();
				// Decoding happens once, after all bytes are collected, so a multi-byte character
				// that falls across a chunk boundary is not split.
				String contentString = new String(outputStream.toByteArray(), "UTF-8");
				logView.setText(contentString);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onTitleBarRightClick() {
		super.onTitleBarRightClick();
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// Copies the view's current text, so if the file was missing or failed to read, only the
		// layout text is copied.
		clipboardManager.setPrimaryClip(ClipData.newPlainText(null, logView.getText()));
		Baby56ToastUtils.showShortToast(this, "复制成功");
	}

}
