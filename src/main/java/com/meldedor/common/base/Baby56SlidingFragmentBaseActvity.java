/*
 * Base activity that adds a sliding side menu through a SlidingActivityHelper created in onCreate.
 * Lifecycle callbacks (post-create, state saving) reach the helper after the superclass has run.
 * Every content view set here is also registered as the layer above the menu, while behind views
 * go only to the helper. The show, hide, toggle and getSlidingMenu methods just delegate, so they
 * need onCreate to have run first, since slidingHelper is null until then.
 */
package com.meldedor.common.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper;

public class Baby56SlidingFragmentBaseActvity extends Baby56BaseActivity  {
	
	private SlidingActivityHelper slidingHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		slidingHelper = new SlidingActivityHelper(this);
		slidingHelper.onCreate(savedInstanceState);
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		slidingHelper.onPostCreate(savedInstanceState);
	}
	
	/**
	 * 找到指定的view。
	 */
	@Override
	public View findViewById(int id) {
		// Searches the activity's own content first and asks the helper only when that gives null,
		// so views inside the behind layout can be found too.
		View v = super.findViewById(id);
		return v!=null? v: slidingHelper.findViewById(id);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	
		slidingHelper.onSaveInstanceState(outState);
	}
	
	@Override
	public void setContentView(int id) {
		// Inflates with no parent, so the root's XML layout params are dropped and the
		// MATCH_PARENT params of the one-view overload are used instead.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);

		// Registers the same view with the helper after the framework has installed it, making it
		// the sliding layer above the menu.
		slidingHelper.registerAboveContentView(v, params);
	}

	public void setBehindContentView2(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public void setBehindContentView(View v) {
		addBehindView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void addBehindView(View v, ViewGroup.LayoutParams layoutParams) {
		slidingHelper.setBehindContentView(v, layoutParams);
	}

	/**
	 * 获取SlidingMenu对象。
	 */
	public SlidingMenu getSlidingMenu() {
		return slidingHelper.getSlidingMenu();
	}

	/**
	 * 显示主显示view。
	 */
	public void showContent() {
			slidingHelper.showContent();
	}

	/**
	 * 显示左侧栏menu。
	 */
	public void showMenu() {
			slidingHelper.showMenu();
	}

	/**
	 * 显示右侧栏menu。
	 */
	public void showSecondaryMenu() {
			slidingHelper.showSecondaryMenu();
	}

	/**
	 * 切换显示状态。
	 */
	public void toggle() {
			slidingHelper.toggle();
	}

	/**
	 * 设置ActionBar是否随菜单一起滑动。
	 * @param b true为允许。
	 */
	public void setSlidingEnabled(boolean b) {
			slidingHelper.setSlidingActionBarEnabled(b);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The helper sees the key first; if it consumed it, true is returned and the superclass
		// never gets the event.
		boolean b = slidingHelper.onKeyUp(keyCode, event);

		return b? b: super.onKeyUp(keyCode, event);
	}
}
