// Stand-in for the native library libBaby56Sdk.so, part Baby56FeedStream: a baby album's feed of
// days and the upload tasks that fill it, on the store's feed items. Written from the app's
// callers (module/feedflow, module/upload, module/media).
package com.meldedor.shadows;

import android.os.Handler;
import android.os.Looper;

import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56FeedStream.Baby56AddFeedInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedStreamListener;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedType;
import com.meldedor.sdk.common.Baby56Result;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(value = Baby56FeedStream.class, isInAndroidSdk = false)
public class ShadowBaby56FeedStream {

	// The feed of days.



	// Upload tasks.

	/** Time between two progress reports of an upload (main looper time). */
	public static final long UPLOAD_STEP_MS = 300;
	/** Progress gained per step: 0, 25, 50, 75, 100 for each item. */
	public static final int UPLOAD_STEP = 25;

	private static final Map<Long, UploadTask> uploadTasks = new HashMap<Long, UploadTask>();
	private static long lastUploadHandle;

	/**
	 * A list of media uploaded one after the other: each goes 0..100 in steps over time, then its
	 * file is stored and it becomes a feed item; onAddFeed(handle, progress, taskId, total, result)
	 * reports every step on the main looper, taskId being the item's place in the list.
	 */
	private static class UploadTask implements Runnable {
		final long handle;
		final Baby56FeedStreamListener listener;
		final List<Baby56AddFeedInfo> items = new ArrayList<Baby56AddFeedInfo>();
		int current;
		/** Progress of the current item; -1 before its first report. */
		int progress = -1;
		boolean paused;
		boolean failed;
		final Handler clock = new Handler(Looper.getMainLooper());

		UploadTask(long handle, Baby56FeedStreamListener listener) {
			this.handle = handle;
			this.listener = listener;
		}

		void schedule() {
			clock.removeCallbacks(this);
			if (!paused && !failed && current < items.size()) {
				clock.postDelayed(this, UPLOAD_STEP_MS);
			}
		}

		@Override
		public void run() {
			final int taskId;
			final int reported;
			final int total;
			Baby56Result result;
			synchronized (ShadowBaby56App.LOCK) {
				if (paused || failed || current >= items.size() || uploadTasks.get(handle) != this) {
					return;
				}
				taskId = current;
				total = items.size();
				progress = Math.min(100, progress + (progress < 0 ? 1 : UPLOAD_STEP));
				result = ShadowBaby56App.ok();
				if (progress == 100) {
					String error = storeUpload(items.get(current));
					if (error != null) {
						failed = true;
						progress = -1;
						result = ShadowBaby56App.fail(error);
					} else {
						current++;
						progress = -1;
					}
				}
				reported = failed ? 0 : (progress < 0 ? 100 : progress);
				schedule();
			}
			final Baby56Result r = result;
			ShadowBaby56App.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onAddFeed(handle, reported, taskId, total, r);
					}
				}
			});
		}
	}

	@Implementation
	protected long createMediaTask(ArrayList<Baby56AddFeedInfo> feedList, Baby56FeedStreamListener listener) {
		synchronized (ShadowBaby56App.LOCK) {
			UploadTask task = new UploadTask(++lastUploadHandle, listener);
			if (feedList != null) {
				task.items.addAll(feedList);
			}
			uploadTasks.put(task.handle, task);
			task.schedule();
			return task.handle;
		}
	}

	/** Adds an item at the end; a paused task goes on. */
	@Implementation
	protected void addMediaFeed(long taskListHandle, Baby56AddFeedInfo addFeedInfo) {
		synchronized (ShadowBaby56App.LOCK) {
			UploadTask task = uploadTasks.get(taskListHandle);
			if (task != null && addFeedInfo != null) {
				task.items.add(addFeedInfo);
				task.paused = false;
				task.schedule();
			}
		}
	}

	/** Progress stops until resumeTask; a forced pause (no network) drops the current item's progress. */
	@Implementation
	protected void pauseTask(long taskListHandle, boolean force) {
		synchronized (ShadowBaby56App.LOCK) {
			UploadTask task = uploadTasks.get(taskListHandle);
			if (task != null) {
				task.paused = true;
				if (force) {
					task.progress = -1;
				}
				task.clock.removeCallbacks(task);
			}
		}
	}

	/** Goes on from where it stopped; after a failure the failed item is tried again. */
	@Implementation
	protected void resumeTask(long taskListHandle) {
		synchronized (ShadowBaby56App.LOCK) {
			UploadTask task = uploadTasks.get(taskListHandle);
			if (task != null) {
				task.paused = false;
				task.failed = false;
				task.schedule();
			}
		}
	}

	/** Ends the task: the items not uploaded yet are dropped. */
	@Implementation
	protected void stopTask(long taskListHandle) {
		synchronized (ShadowBaby56App.LOCK) {
			UploadTask task = uploadTasks.remove(taskListHandle);
			if (task != null) {
				task.clock.removeCallbacks(task);
			}
		}
	}

	/** The key of a file's content (MD5 of its bytes), or null when it can't be read. */
	@Implementation
	protected String getContentKey(int albumId, String path) {
		return contentKey(path);
	}

	/** Whether the album holds a (not deleted) photo or video of that file's content. */
	@Implementation
	protected boolean isContentUploaded(int albumId, String path) {
		String key = contentKey(path);
		synchronized (ShadowBaby56App.LOCK) {
			for (Baby56Store.Feed feed : ShadowBaby56App.store().feeds) {
				if (feed.albumId == albumId && feed.status != 1 && key != null && key.equals(feed.contentKey)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The device file a feed item was uploaded from, or null. */
	@Implementation
	protected String getMediaPath(int feedId) {
		synchronized (ShadowBaby56App.LOCK) {
			for (Baby56Store.Feed feed : ShadowBaby56App.store().feeds) {
				if (feed.id == feedId) {
					return feed.localPath;
				}
			}
		}
		return null;
	}

	/** Stores one uploaded item as a feed of its album; returns an error text, or null. */
	private static String storeUpload(Baby56AddFeedInfo info) {
		Baby56Store s = ShadowBaby56App.store();
		Baby56Store.User user = ShadowBaby56App.currentUser();
		if (user == null) {
			return "请先登录";
		}
		if (s.findBaby(info.getAlbumId()) == null) {
			return "相册不存在";
		}
		boolean video = info.getFeedType() == Baby56FeedType.Baby56FeedType_Video;
		String localPath = video ? info.getVideoPath() : info.getImgPath();
		String url = ShadowBaby56App.storeMediaFile(localPath);
		if (url == null) {
			return "文件不存在";
		}
		Baby56Store.Feed feed = new Baby56Store.Feed();
		feed.id = s.nextId("feed");
		feed.albumId = info.getAlbumId();
		feed.userId = user.id;
		feed.type = video ? 2 : 1;
		feed.feedTime = info.getFeedTime();
		if (video) {
			feed.videoUrl = url;
			feed.imgUrl = ShadowBaby56App.storeMediaFile(info.getVideoCoverPath());
		} else {
			feed.imgUrl = url;
		}
		feed.localPath = localPath;
		feed.contentKey = info.getContentKey() != null ? info.getContentKey() : contentKey(localPath);
		feed.imgWidth = info.getImgWidth();
		feed.imgHeight = info.getImgHeight();
		feed.createTime = feed.updateTime = System.currentTimeMillis();
		s.feeds.add(feed);
		ShadowBaby56App.save();
		return null;
	}

	private static String contentKey(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					md5.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md5.digest()) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Resetter
	public static void resetUploadTasks() {
		synchronized (ShadowBaby56App.LOCK) {
			uploadTasks.clear();
		}
	}

}
