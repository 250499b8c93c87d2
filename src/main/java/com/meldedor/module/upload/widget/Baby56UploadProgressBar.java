/*
 * Draws an upload progress bar whose filled part shows a bitmap strip sliding left to right.
 * startAnim clears the stopped flag and starts a worker thread that, every 10 ms, shifts the
 * bitmap's destination rectangle and posts a message to a main-looper handler, which invalidates
 * the filled region so onDraw clips the bitmap to it. onLayout must run before the strip moves,
 * since it sizes the step and positions the rectangle; the worker, onLayout and onDraw share that
 * rectangle under the view's monitor.
 */
package com.meldedor.module.upload.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.meldedor.R;

public class Baby56UploadProgressBar extends ProgressBar
{
    /** 进度条背景图传递 **/
    private Bitmap progressBitmap;

    /**
     * Cleared when the bitmap cannot be decoded or has a non-positive size; once false, no
     * animation runs.
     */
    private boolean bkImageValid = true;

    /**
     * Starts true, so the strip stays still until startAnim is called.
     */
    private boolean animStoped = true;

    private int width;
    private int height;

    private Rect srcRect;
    private Rect destRect;

    private int bitmapWidth;
    private int bitmapHeight;
    private int progress = 0;
    /**
     * Pixels the strip moves per tick; replaced by width / 100 at layout, so a 300 px wide bar
     * moves 3 px every 10 ms.
     */
    private int progressStep = 35;

    private Baby56ProgressBarAnimHandler progressHandler;

    private Baby56ProgressBarAnimThread progressThread;
    
    private Paint paint;

    public Baby56UploadProgressBar(Context context)
    {
        this(context, null);
    }

    public Baby56UploadProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public Baby56UploadProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Starts the worker only if the bitmap is usable; calling it while a worker runs does not
     * start a second one.
     */
    public void startAnim()
    {
        animStoped = false;
        if (isAnimEnabled())
        {
            initAnimThread();
        }
    }

    /**
     * Only sets the flag; the worker sees it on its next loop and exits, clearing its own
     * reference.
     */
    public void stopAnim()
    {
        animStoped = true;
    }

    /**
     * Loads the bitmap once, guarded by the null check, and builds the rectangles and main-looper
     * handler alongside it; on an out-of-memory error the sizes stay 0 and the animation is
     * disabled.
     */
    protected void init()
    {
    	if(paint == null)
    	{
    		paint = new Paint();
    		paint.setAntiAlias(true);
    	}
        if (progressBitmap == null)
        {
            try
            {
                progressBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.upload_green_move);
                bitmapHeight = progressBitmap.getHeight();
                bitmapWidth = progressBitmap.getWidth();
                if (bitmapHeight <= 0 || bitmapWidth <= 0)
                {
                    bkImageValid = false;
                    if (progressBitmap != null)
                    {
                        progressBitmap.recycle();
                    }
                }
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                bkImageValid = false;
            }
            srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            destRect = new Rect();
            progressHandler = new Baby56ProgressBarAnimHandler(Looper.getMainLooper());
        }
        if (isAnimEnabled())
        {
            initAnimThread();
        }
    }

    private boolean isAnimEnabled()
    {
        return animStoped ? false : bkImageValid;
    }

    /**
     * Stores the value used for clipping and revives the worker if it has exited, for example
     * after a detach cancelled it.
     */
    @Override
    public synchronized void setProgress(int progress)
    {
        super.setProgress(progress);
        this.progress = progress;
        // Only startAnim and stopAnim change the stopped flag.
        if (isAnimEnabled())
        {
            initAnimThread();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // 绘制百分比进度
        drawProgress(canvas);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        destroyAnimThread();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        if (changed)
        {
            width = right - left;
            height = bottom - top;
            
            // Example: width 300 gives a step of 3; height 40 with a 20 px bitmap gives topPadding
            // 10, centring the strip vertically.
            progressStep = width / 100;
            int topPadding = (height - bitmapHeight) / 2;
            synchronized (this)
            {
                destRect.setEmpty();
                // Parks the strip just off the left edge, so it slides in from the start of the
                // bar.
                Rect tempDestRect = new Rect(-bitmapWidth, topPadding, 0, bitmapHeight + topPadding);
                destRect.set(tempDestRect);
            }
        }
    }

    /**
     * The null check keeps a single worker; the field is cleared by the worker itself when it
     * exits.
     */
    protected void initAnimThread()
    {
        if (progressThread == null)
        {
            progressThread = new Baby56ProgressBarAnimThread();
            progressThread.start();
        }
    }

    /**
     * Only requests the stop; the worker may still finish one more tick before it leaves its loop.
     */
    protected void destroyAnimThread()
    {
        if (progressThread != null)
        {
            progressThread.cancel();
        }
    }

    private void drawProgress(Canvas canvas)
    {
        if (isAnimEnabled())
        {
            canvas.save();
            
            // Filled width in pixels: width 300, progress 50, max 100 gives 150, so the strip is
            // visible only over the first half.
            int right = width * progress / getMax();
            
            Rect clipRect = new Rect(0, 0, right, height);
            
            //进行裁剪
            canvas.clipRect(clipRect);
            
            //注意裁剪后绘图
            Rect drawRect = destRect;
            canvas.drawBitmap(progressBitmap, srcRect, drawRect, paint);

            canvas.restore();
        }
    }

    /**
     * Shifts a copy of the rectangle by one step and writes it back; once its left edge reaches
     * the view width it jumps back to just off the left edge. Does nothing before layout, while
     * the rectangle is still empty.
     */
    private synchronized void caulateProgress(int limit)
    {
        if (destRect != null && !destRect.isEmpty())
        {
            Rect rect = new Rect(destRect);
            rect.left += progressStep;
            rect.right += progressStep;
            if (rect.left >= width)
            {
                rect.left = -bitmapWidth;
                rect.right = 0;
            }
            destRect.set(rect);
        }
    }

    protected class Baby56ProgressBarAnimThread extends Thread
    {
        private boolean isCancel = false;

        @Override
        public void run()
        {
            super.run();
            // Exits on cancel, when the animation is disabled, or when another worker has replaced
            // this one, and then clears the shared reference so initAnimThread can start a new
            // worker.
            while (!isCancel)
            {
                if (!isAnimEnabled())
                {
                    break;
                }
                try
                {
                    Thread.sleep(10);

                    if (progressThread == this)
                    {
                    	
                    	 int right = width * progress / getMax();
                    	 
                         caulateProgress(right);
                        
                        // Drawing must happen on the UI thread, so the worker only signals the
                        // main-looper handler.
                        progressHandler.sendEmptyMessage(0);
                    }
                    else
                    {
                        break;
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            progressThread = null;
        }

        public void cancel()
        {
            isCancel = true;
        }
    }

    protected class Baby56ProgressBarAnimHandler extends Handler
    {
        public Baby56ProgressBarAnimHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    if (isAnimEnabled())
                    {
                    	 // Only the filled region is redrawn, since the strip is clipped to it
                    	 // anyway.
                    	 int right = width * progress / getMax();
                    	 Rect clipRect = new Rect(0, 0, right, height);
                        //进行局部刷新 
                        invalidate(clipRect);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
