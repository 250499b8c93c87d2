// Stand-in for the app's customised fork of MaterialShowcaseView (uk.co.deanwild.materialshowcaseview.MaterialShowcaseView), written from the app's callers.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A full-screen guide overlay added to the activity's decor view. It dims the screen with the mask
 * colour except for a circle around the target, shows the given layout, and below (or above) the
 * circle the content image with the cancel and ok images. Ok and cancel call the action listener
 * and dismiss the overlay; with dismissOnTouch a tap anywhere else dismisses it too.
 */
public class MaterialShowcaseView extends FrameLayout {

	private static final int DEFAULT_MASK_COLOUR = Color.parseColor("#b3000000");

	private View mTarget;
	private int mLayoutRes;
	private int mRadius;
	private boolean mUseAutoRadius = true;
	private int mXOffset;
	private int mYOffset;
	private int mContentRes;
	private int mOkRes;
	private int mCancelRes;
	private int mMaskColour = DEFAULT_MASK_COLOUR;
	private long mDelay;
	private boolean mDismissOnTouch;
	private PrefsManager mPrefsManager;
	private IActionListener mActionListener;

	private LinearLayout mContentBox;
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mMaskPath = new Path();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int[] mTargetLocation = new int[2];
	private final int[] mSelfLocation = new int[2];

	public interface IActionListener {
		void okAction();

		void cancelAction();
	}

	public MaterialShowcaseView(Context context) {
		super(context);
		setWillNotDraw(false);
		setClickable(true);
		mMaskPath.setFillType(Path.FillType.EVEN_ODD);
	}

	/**
	 * Adds the overlay to the activity's decor view after the delay. A single-use showcase that
	 * has fired before is not shown, and one that is shown is marked as fired.
	 * 
	 * @return false when it is not shown
	 */
	public boolean show(final Activity activity) {
		if (mPrefsManager != null) {
			if (mPrefsManager.hasFired()) {
				return false;
			}
			mPrefsManager.setFired();
		}
		buildContent();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing() || getParent() != null) {
					return;
				}
				ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
				decorView.addView(MaterialShowcaseView.this, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}, mDelay);
		return true;
	}

	/**
	 * Removes the overlay.
	 */
	public void hide() {
		mHandler.removeCallbacksAndMessages(null);
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	private void buildContent() {
		removeAllViews();
		if (mLayoutRes != 0) {
			LayoutInflater.from(getContext()).inflate(mLayoutRes, this, true);
		}
		mContentBox = new LinearLayout(getContext());
		mContentBox.setOrientation(LinearLayout.VERTICAL);
		mContentBox.setGravity(Gravity.CENTER_HORIZONTAL);
		if (mContentRes != 0) {
			ImageView content = new ImageView(getContext());
			content.setImageResource(mContentRes);
			mContentBox.addView(content, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}
		LinearLayout buttons = new LinearLayout(getContext());
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		if (mCancelRes != 0) {
			ImageView cancel = new ImageView(getContext());
			cancel.setImageResource(mCancelRes);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mActionListener != null) {
						mActionListener.cancelAction();
					}
					hide();
				}
			});
			buttons.addView(cancel, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}
		if (mOkRes != 0) {
			ImageView ok = new ImageView(getContext());
			ok.setImageResource(mOkRes);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mActionListener != null) {
						mActionListener.okAction();
					}
					hide();
				}
			});
			buttons.addView(ok, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}
		mContentBox.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		addView(mContentBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private float getTargetCenterX() {
		if (mTarget == null) {
			return getWidth() / 2f;
		}
		mTarget.getLocationInWindow(mTargetLocation);
		getLocationInWindow(mSelfLocation);
		return mTargetLocation[0] - mSelfLocation[0] + mTarget.getWidth() / 2f + mXOffset;
	}

	private float getTargetCenterY() {
		if (mTarget == null) {
			return getHeight() / 2f;
		}
		mTarget.getLocationInWindow(mTargetLocation);
		getLocationInWindow(mSelfLocation);
		return mTargetLocation[1] - mSelfLocation[1] + mTarget.getHeight() / 2f + mYOffset;
	}

	private float getCircleRadius() {
		if (mTarget == null) {
			return 0;
		}
		if (mUseAutoRadius) {
			return Math.max(mTarget.getWidth(), mTarget.getHeight()) / 2f;
		}
		return mRadius;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mContentBox == null) {
			return;
		}
		// The content goes below a circle in the upper half, above one in the lower half.
		float cy = getTargetCenterY();
		float radius = getCircleRadius();
		int boxWidth = mContentBox.getMeasuredWidth();
		int boxHeight = mContentBox.getMeasuredHeight();
		int boxLeft = (getWidth() - boxWidth) / 2;
		int boxTop = cy < getHeight() / 2f ? (int) (cy + radius) : (int) (cy - radius) - boxHeight;
		boxTop = Math.max(0, Math.min(boxTop, getHeight() - boxHeight));
		mContentBox.layout(boxLeft, boxTop, boxLeft + boxWidth, boxTop + boxHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mMaskPath.reset();
		mMaskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		float radius = getCircleRadius();
		if (radius > 0) {
			mMaskPath.addCircle(getTargetCenterX(), getTargetCenterY(), radius, Path.Direction.CW);
		}
		mMaskPaint.setColor(mMaskColour);
		canvas.drawPath(mMaskPath, mMaskPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
			hide();
		}
		// The overlay takes every touch, so nothing underneath reacts while it shows.
		return true;
	}

	public static class Builder {
		private final Activity activity;
		private final MaterialShowcaseView showcaseView;

		public Builder(Activity activity) {
			this.activity = activity;
			this.showcaseView = new MaterialShowcaseView(activity);
		}

		/**
		 * A layout inflated over the mask.
		 */
		public Builder setLayout(int layoutRes) {
			showcaseView.mLayoutRes = layoutRes;
			return this;
		}

		/**
		 * The circle's radius in pixels, used when auto radius is off.
		 */
		public Builder setRadius(int radius) {
			showcaseView.mRadius = radius;
			return this;
		}

		/**
		 * Moves the circle's centre from the target's centre, in pixels.
		 */
		public Builder setXYOffset(int xOffset, int yOffset) {
			showcaseView.mXOffset = xOffset;
			showcaseView.mYOffset = yOffset;
			return this;
		}

		/**
		 * On (the default): the circle fits the target.
		 */
		public Builder setUseAutoRadius(boolean useAutoRadius) {
			showcaseView.mUseAutoRadius = useAutoRadius;
			return this;
		}

		public Builder setTarget(View target) {
			showcaseView.mTarget = target;
			return this;
		}

		/**
		 * The drawable shown as the guide text.
		 */
		public Builder setContentView(int drawableRes) {
			showcaseView.mContentRes = drawableRes;
			return this;
		}

		/**
		 * The drawable of the ok button.
		 */
		public Builder setOkView(int drawableRes) {
			showcaseView.mOkRes = drawableRes;
			return this;
		}

		/**
		 * The drawable of the cancel button.
		 */
		public Builder setCancelView(int drawableRes) {
			showcaseView.mCancelRes = drawableRes;
			return this;
		}

		public Builder setMaskColour(int maskColour) {
			showcaseView.mMaskColour = maskColour;
			return this;
		}

		/**
		 * In milliseconds.
		 */
		public Builder setDelay(int delay) {
			showcaseView.mDelay = delay;
			return this;
		}

		/**
		 * Shows the showcase only once for this id (see PrefsManager).
		 */
		public Builder singleUse(String showcaseID) {
			showcaseView.mPrefsManager = new PrefsManager(activity, showcaseID);
			return this;
		}

		public Builder setDismissOnTouch(boolean dismissOnTouch) {
			showcaseView.mDismissOnTouch = dismissOnTouch;
			return this;
		}

		public Builder setActionListener(IActionListener actionListener) {
			showcaseView.mActionListener = actionListener;
			return this;
		}

		public MaterialShowcaseView show() {
			showcaseView.show(activity);
			return showcaseView;
		}
	}
}
