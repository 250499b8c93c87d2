/*
 * Decodes bitmaps off the main thread and hands them back on it, checking a shared cache first, so
 * setCache must be called before execute. A cache hit is delivered at once on the caller's thread.
 * A miss queues a Work that parses, caches any non-null result and posts it to the main looper,
 * where PostRunnable delivers it unless the task was cancelled.
 */
package com.meldedor.common.widget.bitmap;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Baby56BitmapExecutor {
	private ThreadPoolExecutor executor;
	private BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
	private Baby56LocalImageView.Cache cache;
	private Handler handler = new Handler(Looper.getMainLooper());
	
	public Baby56BitmapExecutor() {
		// With an unbounded queue the pool keeps to its one core thread, so decodes run one at a
		// time.
		executor = new ThreadPoolExecutor(1, 3, 30, TimeUnit.SECONDS, workQueue);
	}
	
	public void setCache(Baby56LocalImageView.Cache cache) {
		this.cache = cache;
	}
	
	public void execute(Baby56BitmapTask task) {
		if(task != null) {
			Bitmap bitmap = cache.getBitmap(task.getKey());
			if(bitmap == null) {
				executor.execute(new Work(task));
			} else {
				task.postBitmap(bitmap);
			}
		}
	}
	
	public void shutdown() {
		if(executor != null) {
			executor.shutdown();
		}
	}
	
	class Work implements Runnable {

		private Baby56BitmapTask task;
		
		public Work(Baby56BitmapTask task) {
			this.task = task;
		}
		
		@Override
		public void run() {
			if(!task.isCancel()) {
				Bitmap bitmap = task.parseBitmap();
				if(bitmap != null) {
					cache.putBitmap(task.getKey(), bitmap);
				}
				handler.post(new PostRunnable(task, bitmap));
			}
		}
	}
	
	class PostRunnable implements Runnable {
		
		private Bitmap bitmap;
		private Baby56BitmapTask task;
		
		public PostRunnable(Baby56BitmapTask task, Bitmap bitmap) {
			this.bitmap = bitmap;
			this.task = task;
		}

		@Override
		public void run() {
			if(!task.isCancel()) {
				task.postBitmap(bitmap);
			}
		}
	}
}
