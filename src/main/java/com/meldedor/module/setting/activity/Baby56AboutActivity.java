/*
 * Shows the about screen, with a title bar, a version line built from the app's display version
 * name, and a fixed description paragraph.
 */
package com.meldedor.module.setting.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56ClientInfoUtil;

public class Baby56AboutActivity extends Baby56BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTitleBar(R.string.setting_about);
		init();
	}

	private void init() {
		TextView tvAboutVersion = (TextView) findViewById(R.id.tv_about_version);
		String version = Baby56ClientInfoUtil.getAppVersionDisplayName(this);
		// The version name fills the placeholder in setting_about_version, so that resource must
		// keep one format argument that accepts a string.
		tvAboutVersion.setText(getResources().getString(R.string.setting_about_version, version));

		TextView tvAboutContent = (TextView) findViewById(R.id.tv_about_content);
		tvAboutContent.setText("\t\t56宝宝是一款记录孩子点滴成长故事，永久保存孩子精彩瞬间的应用；专为一家人量身订制。\n\t\t56宝宝支持视频、照片、身高等多种形式轻松记录宝宝生活点滴，自动归集整理成时间轴，方便您随时查看精彩瞬间！只有通过您允许的用户才能访问宝宝的个人成长记录，保护宝宝的信息安全私密！所有内容不限量上传，为您提供永久免费的家庭云存储空间！");
	}

}
