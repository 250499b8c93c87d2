package com.meldedor.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge (red point or count) drawn over the top-right corner of a target view. The target
 * is moved into a FrameLayout that takes its place in the parent, and the badge is added on top of
 * it. The badge starts hidden.
 */
public class Baby56BadgeView extends TextView {

	private boolean isShown;

	public Baby56BadgeView(Context context, View target) {
		super(context);
		setVisibility(View.GONE);
		applyTo(target);
	}

	/**
	 * Does nothing for a target without a parent; the badge then never appears.
	 */
	private void applyTo(View target) {
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();

		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		// The container takes over the target's place and layout params.
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		parent.invalidate();
	}

	/**
	 * Offsets from the target's right and top edges, in pixels.
	 */
	public void setBadgeMargin(int horizontal, int vertical) {
		FrameLayout.LayoutParams lp = getBadgeLayoutParams();
		lp.rightMargin = horizontal;
		lp.topMargin = vertical;
		setLayoutParams(lp);
	}

	/**
	 * Fixed badge size in pixels, e.g. for a point without text.
	 */
	public void SetSize(int width, int height) {
		FrameLayout.LayoutParams lp = getBadgeLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	private FrameLayout.LayoutParams getBadgeLayoutParams() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp instanceof FrameLayout.LayoutParams) {
			return (FrameLayout.LayoutParams) lp;
		}
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		isShown = true;
	}

	public void hide() {
		setVisibility(View.GONE);
		isShown = false;
	}

	/**
	 * Whether show() was called last, regardless of whether the target itself is on screen.
	 */
	@Override
	public boolean isShown() {
		return isShown;
	}
}
