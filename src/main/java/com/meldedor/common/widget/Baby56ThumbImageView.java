/*
 * Thumbnail image view for a media picker that draws overlays on the loaded image and turns taps
 * into check-box or whole-view clicks. init decodes three icon bitmaps into static fields shared
 * by every instance. onLayout places the check icon top-right, the video icon bottom-left and a
 * larger tap area around the check icon. onDraw paints either the current check icon or an
 * uploaded cover, plus the video icon and duration for videos. onTouchEvent records the down point
 * and marks the gesture as a move once it passes the touch slop or the velocity cap. On release
 * without a move, it calls OnThumbClick depending on whether the down point lies in the tap area.
 */
package com.meldedor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56DipPixUtil;
import com.meldedor.common.widget.bitmap.Baby56LocalImageView;

public class Baby56ThumbImageView extends Baby56LocalImageView {

	private static final String TAG = "ThumbImageView";

	/**
	 * Always points at one of the two shared static check bitmaps; setCheck and setIsUpload switch
	 * it.
	 */
	private Bitmap ivBtCurCheck;

	private Rect cIconSrcRect;
	private Rect vIcSrcRect;

	private Rect cIconDstRect;
	private Rect vIcDstRect;
	private Rect cIconClickRect;

	private int width;
	private int height;

	private Paint paint;
	private Paint txtPaint;
	private Paint centerPaint;

	/**
	 * In dp; init converts it to pixels once and uses it for all four padding sides.
	 */
	private int defPadding = 5;// 内边距
	private int pl, pr, pt, pb;
	private boolean mIsVideo = false;
	private String mDuration;
	private boolean isUpload = false;

	private Context mContext;

	public Baby56ThumbImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public Baby56ThumbImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Baby56ThumbImageView(Context context) {
		this(context, null);
	}

	private void init() {
		// Only the first instance decodes the icons; later instances reuse the static bitmaps, and
		// the source rects below take their sizes from them.
		if (Baby56ThumbImageView.ivBtCheckN == null) {
			Baby56ThumbImageView.ivBtCheckN = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_uploag_check_n);
		}

		if (Baby56ThumbImageView.ivBtCheckP == null) {
			Baby56ThumbImageView.ivBtCheckP = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_uploag_check_p);
		}

		if (Baby56ThumbImageView.ivBtVideo == null) {
			Baby56ThumbImageView.ivBtVideo = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_uploag_camera);
		}

		ivBtCurCheck = Baby56ThumbImageView.ivBtCheckN;

		cIconSrcRect = new Rect(0, 0, Baby56ThumbImageView.ivBtCheckN.getWidth(),
				Baby56ThumbImageView.ivBtCheckN.getHeight());
		vIcSrcRect = new Rect(0, 0, Baby56ThumbImageView.ivBtVideo.getWidth(),
				Baby56ThumbImageView.ivBtVideo.getHeight());

		cIconDstRect = new Rect();
		vIcDstRect = new Rect();
		cIconClickRect = new Rect();

		paint = new Paint();
		paint.setAntiAlias(true);

		txtPaint = new Paint();
		txtPaint.setColor(getResources().getColor(R.color.white));
		txtPaint.setAntiAlias(true);
		txtPaint.setTextAlign(Paint.Align.LEFT);
		txtPaint.setTextSize(Baby56DipPixUtil.dip2px(mContext, 12));

		centerPaint = new Paint();
		centerPaint.setAntiAlias(true);
		centerPaint.setTextAlign(Paint.Align.LEFT);
		centerPaint.setTextSize(Baby56DipPixUtil.dip2px(mContext, 14));
		centerPaint.setColor(getResources().getColor(R.color.white));

		pr = pl = pb = pt = Baby56DipPixUtil.dip2px(mContext, defPadding);

		// Runs after the field initialisers, so these device-scaled values always replace the
		// defaults given at the field declarations.
		MINI_SLOP = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		MINI_VELOCITY = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
		MAX_VELOCITY = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The rects depend only on width and height, so they are recomputed only when the size
		// changes.
		if (width != right - left || height != bottom - top) {
			width = right - left;
			height = bottom - top;

			// Example: width 300 px, right padding 15 px and an icon 40 px wide put the icon's
			// left edge at 245 and its right edge at 285.
			int cl = width - pr - cIconSrcRect.width();
			int ct = pt;
			cIconDstRect.set(cl, ct, cl + cIconSrcRect.width(), ct + cIconSrcRect.height());

			int vl = pl;
			int vb = height - pb - vIcSrcRect.height();
			vIcDstRect.set(vl, vb, vl + vIcSrcRect.width(), vb + vIcSrcRect.height());

			// The tap area reaches 20 dp left of and below the check icon and extends to the top
			// and right edges, so a touch near the icon still counts as a check-box click.
			int extPad = Baby56DipPixUtil.dip2px(mContext, 20);
			cIconClickRect.set(cIconDstRect.left - extPad, 0,
					width, cIconDstRect.bottom
							+ extPad);
		}
	}

	public boolean isVideo() {
		return mIsVideo;
	}

	public void setDuration(String duration) {
		mDuration = duration;
	}

	public void setVideo(boolean isVideo) {
		// The same value returns early. Switching to video re-decodes the shared video icon if it
		// has been recycled, because drawBottom draws it.
		if (mIsVideo == isVideo)
			return;

		mIsVideo = isVideo;
		if (mIsVideo) {
			if (Baby56ThumbImageView.ivBtVideo.isRecycled()) {
				Baby56ThumbImageView.ivBtVideo = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_uploag_camera);
			}
		}
	}

	public void setCheck(boolean check) {
		if (check) {
			ivBtCurCheck = Baby56ThumbImageView.ivBtCheckP;
		} else {
			ivBtCurCheck = Baby56ThumbImageView.ivBtCheckN;
		}
		invalidate();
	}

	/**
	 * Also resets the check icon to unchecked, but does not invalidate, so the change appears on
	 * the next redraw.
	 */
	public void setIsUpload(boolean isUpload) {
		this.isUpload = isUpload;
		ivBtCurCheck = Baby56ThumbImageView.ivBtCheckN;
	}

	public void setOnThumbClick(OnThumbClick onThumbClick) {
		this.onThumbClick = onThumbClick;
	}

	/**
	 * Recycles the static video bitmap, which every instance shares; setVideo re-decodes it when a
	 * view becomes a video.
	 */
	private void release() {
		if (Baby56ThumbImageView.ivBtVideo != null)
			Baby56ThumbImageView.ivBtVideo.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Uploaded views draw the cover in place of the check icon, so they never show a checked
		// state.
		if (!isUpload) {
			drawCheck(canvas);
		} else {
			drawCover(canvas);
		}

		if (mIsVideo) {
			drawBottom(canvas);
		}
	}

	private void drawCover(Canvas canvas) {
		canvas.drawColor(getResources().getColor(R.color.upload_cover));
		// Centres the label horizontally and puts its baseline half the text height below the
		// view's vertical middle.
		float w = centerPaint.measureText("已上传");
		canvas.drawText("已上传", (width - w) / 2, height / 2 + Math.abs(
				centerPaint.getFontMetrics().descent -
						centerPaint.getFontMetrics().ascent)
				/ 2, centerPaint);
	}

	private void drawCheck(Canvas canvas) {
		canvas.drawBitmap(ivBtCurCheck, cIconSrcRect, cIconDstRect, paint);
	}

	private void drawBottom(Canvas canvas) {

		canvas.drawBitmap(Baby56ThumbImageView.ivBtVideo, vIcSrcRect, vIcDstRect, paint);

		if (!TextUtils.isEmpty(mDuration)) {
			// Right-aligns the duration at the right padding, with its baseline on the bottom edge
			// of the video icon.
			int tw = (int) txtPaint.measureText(mDuration);
			canvas.drawText(mDuration, width - pr - tw, vIcDstRect.bottom, txtPaint);
		}
	}

	private static Bitmap ivBtCheckN;
	private static Bitmap ivBtCheckP;
	private static Bitmap ivBtVideo;

	private OnThumbClick onThumbClick;

	private int lastMotionX, lastMotionY;
	private VelocityTracker tracker;
	private int MINI_SLOP = 20;
	private int MINI_VELOCITY = 1000;
	private int MAX_VELOCITY = 1000;
	private boolean isMove = false;
	private boolean inValid = false;

	public interface OnThumbClick {
		public void onCheckViewClick(View v);

		public void onCheckBoxClick(View v);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		boolean isRes = false;
		// Every event, including DOWN, goes to the tracker so that MOVE can compute a velocity.
		acquireVelocityTracker(e);
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = (int) e.getX();
			lastMotionY = (int) e.getY();
			// Returning true on DOWN is what makes the view receive the following MOVE and UP
			// events.
			isRes = true;
			break;
		case MotionEvent.ACTION_UP:
			if (!isMove) {
				// A move sets isMove, so when this test runs the point is still the DOWN position.
				// Taps in the check area do nothing while the view is marked uploaded.
				if (cIconClickRect.contains(lastMotionX, lastMotionY)) {
					if (null != onThumbClick && !isUpload) {
						onThumbClick.onCheckBoxClick(this);
					}
				} else {
					if (null != onThumbClick) {
						onThumbClick.onCheckViewClick(this);
					}
				}
			}
		// UP has no break and falls into this branch, so both UP and CANCEL clear the gesture
		// state and free the tracker.
		case MotionEvent.ACTION_CANCEL: // 中断
			isRes = false;
			isMove = false;
			inValid = false;
			lastMotionX = 0;
			lastMotionY = 0;
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_MOVE:
			// Velocity is in pixels per second and capped at MAX_VELOCITY, so the velocity test
			// passes only when the velocity reaches the cap. Example: with a 24 px slop, a finger
			// that drifts 30 px sideways marks a move, and the later UP fires no click.
			tracker.computeCurrentVelocity(1000, MAX_VELOCITY);
			if (Math.abs(tracker.getYVelocity()) >= MAX_VELOCITY
					|| Math.abs(e.getX() - lastMotionX) >= MINI_SLOP
					|| Math.abs(e.getY() - lastMotionY) >= MINI_SLOP) {// 滑动事件

				isRes = true;
				isMove = true;
				lastMotionX = (int) e.getX();
				lastMotionY = (int) e.getY();
			}
		}
		return isRes;
	}

	private void acquireVelocityTracker(MotionEvent event) {
		if (null == tracker) {
			tracker = VelocityTracker.obtain();
		}

		tracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		if (null != tracker) {
			tracker.clear();
			tracker.recycle();
			tracker = null;
		}
	}
}
