// Stand-in for the native library libBaby56Sdk.so, part Baby56FeedStream: a baby album's feed of
// days and the upload tasks that fill it, on the store's feed items. Written from the app's
// callers (module/feedflow, module/upload, module/media).
package com.meldedor.shadows;

import android.os.Handler;
import android.os.Looper;

import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56FeedStream.Baby56AddFeedInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56CommentInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedStatus;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedStreamListener;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedType;
import com.meldedor.sdk.Baby56FeedStream.Baby56OneDayFeedInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56PraiseInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56WHInfo;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Implements(value = Baby56FeedStream.class, isInAndroidSdk = false)
public class ShadowBaby56FeedStream {

	// The feed of days.

	/**
	 * Days per page. Two days of cells reach below a phone screen under the album header, so the
	 * list's end, where it asks for the next page, is only reached by scrolling.
	 */
	static final int PAGE_DAYS = 2;

	/** Per album, the oldest day (yyyyMMdd) of the pages handed out since the last first page. */
	private static final Map<Integer, String> pageEnds = new HashMap<Integer, String>();
	/** Per album, the album's feed items as getFeedStreamUpdateFlag last saw them. */
	private static final Map<Integer, String> seenStates = new HashMap<Integer, String>();
	/** The store the two maps above belong to: another one (a new run) starts them afresh. */
	private static Baby56Store statesStore;

	/** The store, with the page states of this run of it. */
	private static Baby56Store feedStore() {
		Baby56Store s = ShadowBaby56App.store();
		if (s != statesStore) {
			statesStore = s;
			pageEnds.clear();
			seenStates.clear();
		}
		return s;
	}

	@Implementation
	protected ArrayList<Baby56OneDayFeedInfo> getFirstPageFeedEx(int albumId) {
		return firstPage(albumId, null);
	}

	/** The first page, reaching down to the day of leaveFeedTime when that is older. */
	@Implementation
	protected ArrayList<Baby56OneDayFeedInfo> getFirstPageFeedWithTime(int albumId, String leaveFeedTime) {
		return firstPage(albumId, leaveFeedTime);
	}

	@Implementation
	protected ArrayList<Baby56OneDayFeedInfo> getNextPageFeedex(int albumId) {
		return nextPage(albumId, null);
	}

	/**
	 * The next page, reaching down to the day of feedTime when that is older; empty when that day
	 * was handed out already.
	 */
	@Implementation
	protected ArrayList<Baby56OneDayFeedInfo> getNextPageFeedWithTime(int albumId, String feedTime) {
		return nextPage(albumId, feedTime);
	}

	/** Whether the album's feed items changed since the last call for it. */
	@Implementation
	protected void getFeedStreamUpdateFlag(final int albumId, final Baby56FeedStreamListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				boolean update;
				synchronized (ShadowBaby56App.LOCK) {
					StringBuilder state = new StringBuilder();
					for (Baby56Store.Feed f : feedStore().feeds) {
						if (f.albumId == albumId) {
							state.append(f.id).append(':').append(f.updateTime).append(':').append(f.status)
									.append(',');
						}
					}
					update = !state.toString().equals(seenStates.put(albumId, state.toString()));
				}
				if (listener != null) {
					listener.onGetFeedStreamUpdateFlag(update, ShadowBaby56App.ok());
				}
			}
		});
	}

	/** The latest height and weight recorded for the album (0 when none). */
	@Implementation
	protected Baby56WHInfo getLatestHealth(int albumId) {
		synchronized (ShadowBaby56App.LOCK) {
			Baby56Store.Feed height = null;
			Baby56Store.Feed weight = null;
			for (Baby56Store.Feed f : ShadowBaby56App.store().feeds) {
				if (f.albumId != albumId || deleted(f)) {
					continue;
				}
				if (is(f, Baby56FeedType.Baby56FeedType_Height)
						&& (height == null || NEWEST_FIRST.compare(f, height) < 0)) {
					height = f;
				} else if (is(f, Baby56FeedType.Baby56FeedType_Weight)
						&& (weight == null || NEWEST_FIRST.compare(f, weight) < 0)) {
					weight = f;
				}
			}
			Baby56Store.Feed latest = height == null ? weight
					: weight == null || NEWEST_FIRST.compare(height, weight) < 0 ? height : weight;
			return new Baby56WHInfo(height == null ? 0 : height.height, weight == null ? 0 : weight.weight,
					latest == null ? null : feedInfo(latest));
		}
	}

	/**
	 * The baby's age at a time, as the header and the day cells show it: "1岁2个月3天", "3个月",
	 * "5天", "出生当天", "出生前". Both texts may be a feed time (yyyyMMdd...) or a date
	 * (yyyy-MM-dd...); empty when either cannot be read.
	 */
	@Implementation
	protected String getBabyDateDesc(String birthday, String time) {
		Calendar birth = calendar(birthday);
		Calendar at = calendar(time);
		if (birth == null || at == null) {
			return "";
		}
		if (at.before(birth)) {
			return "出生前";
		}
		int months = (at.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
				+ at.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		Calendar from = (Calendar) birth.clone();
		from.add(Calendar.MONTH, months);
		if (from.after(at)) {
			months--;
			from = (Calendar) birth.clone();
			from.add(Calendar.MONTH, months);
		}
		int days = 0;
		while (from.before(at)) {
			from.add(Calendar.DAY_OF_MONTH, 1);
			days++;
		}
		StringBuilder sb = new StringBuilder();
		if (months >= 12) {
			sb.append(months / 12).append("岁");
		}
		if (months % 12 > 0) {
			sb.append(months % 12).append("个月");
		}
		if (days > 0) {
			sb.append(days).append("天");
		}
		return sb.length() == 0 ? "出生当天" : sb.toString();
	}

	static boolean is(Baby56Store.Feed f, Baby56FeedType type) {
		return f.type == type.getValue();
	}

	static boolean deleted(Baby56Store.Feed f) {
		return f.status == Baby56FeedStatus.Baby56FeedStatus_Delete.getValue();
	}

	/** Newer feed time first, then the later id. */
	static final Comparator<Baby56Store.Feed> NEWEST_FIRST = new Comparator<Baby56Store.Feed>() {
		@Override
		public int compare(Baby56Store.Feed a, Baby56Store.Feed b) {
			int c = String.valueOf(b.feedTime).compareTo(String.valueOf(a.feedTime));
			return c != 0 ? c : b.id - a.id;
		}
	};

	private static ArrayList<Baby56OneDayFeedInfo> firstPage(int albumId, String downTo) {
		synchronized (ShadowBaby56App.LOCK) {
			feedStore();
			pageEnds.remove(albumId);
			return page(albumId, downTo);
		}
	}

	private static ArrayList<Baby56OneDayFeedInfo> nextPage(int albumId, String downTo) {
		synchronized (ShadowBaby56App.LOCK) {
			feedStore();
			String end = pageEnds.get(albumId);
			if (end != null && downTo != null && day(downTo) != null && day(downTo).compareTo(end) >= 0) {
				return new ArrayList<Baby56OneDayFeedInfo>();
			}
			return page(albumId, downTo);
		}
	}

	/**
	 * The days older than the album's page end (all days after a first page call): PAGE_DAYS of
	 * them, or down to the day of downTo when that reaches further. Moves the page end.
	 */
	private static ArrayList<Baby56OneDayFeedInfo> page(int albumId, String downTo) {
		Baby56Store s = ShadowBaby56App.store();
		String end = pageEnds.get(albumId);
		String last = day(downTo);
		ArrayList<Baby56OneDayFeedInfo> out = new ArrayList<Baby56OneDayFeedInfo>();
		for (Map.Entry<String, List<Baby56Store.Feed>> e : days(s, albumId).entrySet()) {
			if (end != null && e.getKey().compareTo(end) >= 0) {
				continue;
			}
			if (out.size() >= PAGE_DAYS && (last == null || e.getKey().compareTo(last) < 0)) {
				break;
			}
			out.add(oneDay(e.getValue()));
			pageEnds.put(albumId, e.getKey());
		}
		return out;
	}

	/**
	 * The album's feed items by day (yyyyMMdd), newest day first, newest item first; deleted ones
	 * left out.
	 */
	private static TreeMap<String, List<Baby56Store.Feed>> days(Baby56Store s, int albumId) {
		TreeMap<String, List<Baby56Store.Feed>> days = new TreeMap<String, List<Baby56Store.Feed>>(
				Collections.<String>reverseOrder());
		boolean hasBirth = false;
		for (Baby56Store.Feed f : s.feeds) {
			String day = day(f.feedTime);
			if (f.albumId != albumId || deleted(f) || day == null) {
				continue;
			}
			hasBirth |= is(f, Baby56FeedType.Baby56FeedType_Birthday);
			List<Baby56Store.Feed> list = days.get(day);
			if (list == null) {
				list = new ArrayList<Baby56Store.Feed>();
				days.put(day, list);
			}
			list.add(f);
		}
		// The baby's birthday is a day of its album, whether or not anything was uploaded for it.
		Baby56Store.Baby baby = s.findBaby(albumId);
		String birthDay = baby == null ? null : day(baby.birthday);
		if (!hasBirth && birthDay != null) {
			Baby56Store.Family family = s.findFamily(baby.familyId);
			Baby56Store.Feed birth = new Baby56Store.Feed();
			birth.albumId = albumId;
			birth.userId = family == null ? 0 : family.creatorId;
			birth.type = Baby56FeedType.Baby56FeedType_Birthday.getValue();
			birth.feedTime = birthDay + "000000";
			List<Baby56Store.Feed> list = days.get(birthDay);
			if (list == null) {
				list = new ArrayList<Baby56Store.Feed>();
				days.put(birthDay, list);
			}
			list.add(birth);
		}
		for (List<Baby56Store.Feed> list : days.values()) {
			Collections.sort(list, NEWEST_FIRST);
		}
		return days;
	}

	/** One day's items as the app groups them; its feed time is that of the day's newest item. */
	private static Baby56OneDayFeedInfo oneDay(List<Baby56Store.Feed> items) {
		Baby56FeedInfo birth = null;
		Baby56FeedInfo text = null;
		Baby56WHInfo height = null;
		Baby56WHInfo weight = null;
		List<Baby56FeedInfo> media = new ArrayList<Baby56FeedInfo>();
		int photos = 0;
		int videos = 0;
		for (Baby56Store.Feed f : items) {
			if (is(f, Baby56FeedType.Baby56FeedType_Photo) || is(f, Baby56FeedType.Baby56FeedType_Video)) {
				media.add(feedInfo(f));
				if (is(f, Baby56FeedType.Baby56FeedType_Photo)) {
					photos++;
				} else {
					videos++;
				}
			} else if (is(f, Baby56FeedType.Baby56FeedType_Text) && text == null) {
				text = feedInfo(f);
			} else if (is(f, Baby56FeedType.Baby56FeedType_Height) && height == null) {
				height = new Baby56WHInfo(f.height, f.weight, feedInfo(f));
			} else if (is(f, Baby56FeedType.Baby56FeedType_Weight) && weight == null) {
				weight = new Baby56WHInfo(f.height, f.weight, feedInfo(f));
			} else if (is(f, Baby56FeedType.Baby56FeedType_Birthday) && birth == null) {
				birth = feedInfo(f);
			}
		}
		String feedTime = media.isEmpty() ? items.get(0).feedTime : media.get(0).getFeedTime();
		return new Baby56OneDayFeedInfo(feedTime, "", photos, videos, birth, height, weight, text, media,
				new ArrayList<Baby56CommentInfo>(), new ArrayList<Baby56PraiseInfo>());
	}

	/** A stored item as the app sees it; a video shows its cover and is played by its id. */
	static Baby56FeedInfo feedInfo(Baby56Store.Feed f) {
		boolean video = is(f, Baby56FeedType.Baby56FeedType_Video);
		String imgUrl = f.imgUrl == null ? "" : f.imgUrl;
		return new Baby56FeedInfo(f.id, f.userId, f.albumId, video ? f.id : 0, f.imgWidth, f.imgHeight, f.type,
				f.status, f.height, f.weight, f.createTime, f.updateTime, f.feedTime,
				f.feedText == null ? "" : f.feedText, imgUrl, video ? imgUrl : "", "", "", "", "", "", "");
	}

	/** The day (yyyyMMdd) of a feed time (yyyyMMdd...) or a date (yyyy-MM-dd...), or null. */
	static String day(String time) {
		Calendar c = calendar(time);
		return c == null ? null
				: String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
						c.get(Calendar.DAY_OF_MONTH));
	}

	private static Calendar calendar(String time) {
		if (time == null) {
			return null;
		}
		String digits = time.trim();
		if (digits.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
			String[] p = digits.split("[^0-9]+");
			digits = p[0] + (p[1].length() == 1 ? "0" : "") + p[1] + (p[2].length() == 1 ? "0" : "") + p[2];
		}
		if (!digits.matches("\\d{8}.*")) {
			return null;
		}
		int month = Integer.parseInt(digits.substring(4, 6));
		int dayOfMonth = Integer.parseInt(digits.substring(6, 8));
		if (month < 1 || month > 12 || dayOfMonth < 1 || dayOfMonth > 31) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(digits.substring(0, 4)), month - 1, dayOfMonth);
		return c;
	}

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
		if (s.findBaby(info.getAlbumId()) == null && !ShadowBaby56UserAlbum.mayWrite(s, info.getAlbumId(), user.id)) {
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

	// One day, editing, height and weight.

	/** The photos and videos of the day of feedTime, newest first. */
	@Implementation
	protected void getOneDayFeedInfo(final int albumId, final String feedTime, final Baby56FeedStreamListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<Baby56FeedInfo> out = new ArrayList<Baby56FeedInfo>();
				synchronized (ShadowBaby56App.LOCK) {
					List<Baby56Store.Feed> day = days(ShadowBaby56App.store(), albumId).get(day(feedTime));
					for (Baby56Store.Feed f : day == null ? new ArrayList<Baby56Store.Feed>() : day) {
						if (is(f, Baby56FeedType.Baby56FeedType_Photo) || is(f, Baby56FeedType.Baby56FeedType_Video)) {
							out.add(feedInfo(f));
						}
					}
				}
				if (listener != null) {
					listener.onGetOneDayFeedInfo(out, ShadowBaby56App.ok());
				}
			}
		});
	}

	/** The album's items of these ids, in their order; a deleted one has the deleted status. */
	@Implementation
	protected void getFeedInfoList(final int albumId, final ArrayList<Integer> contentIds,
			final Baby56FeedStreamListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<Baby56FeedInfo> out = new ArrayList<Baby56FeedInfo>();
				synchronized (ShadowBaby56App.LOCK) {
					for (Integer id : contentIds) {
						Baby56Store.Feed f = find(albumId, id);
						if (f != null) {
							out.add(feedInfo(f));
						}
					}
				}
				if (listener != null) {
					listener.onGetFeedInfoList(out, ShadowBaby56App.ok());
				}
			}
		});
	}

	@Implementation
	protected void getAsynchFeedInfo(final int albumId, final int contentId, final Baby56FeedStreamListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56FeedInfo info;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store.Feed f = find(albumId, contentId);
					info = f == null ? null : feedInfo(f);
				}
				if (listener != null) {
					listener.onGetAsynchFeedInfo(info, info == null ? ShadowBaby56App.fail("内容不存在") : ShadowBaby56App.ok());
				}
			}
		});
	}

	/** Sets the text of the day of feedTime (an empty text removes it); answers the text item's id. */
	@Implementation
	protected void updateFeedText(final int albumId, final String feedTime, final String feedText,
			final Baby56FeedStreamListener listener) {
		edit(albumId, listener, new Edit() {
			@Override
			public void run(Baby56Store s, long now) {
				Baby56Store.Feed text = null;
				for (Baby56Store.Feed f : s.feeds) {
					if (f.albumId == albumId && !deleted(f) && is(f, Baby56FeedType.Baby56FeedType_Text)
							&& day(f.feedTime).equals(day(feedTime))) {
						text = f;
					}
				}
				if (text == null) {
					text = newFeed(s, albumId, Baby56FeedType.Baby56FeedType_Text, day(feedTime) + "000000", now);
				}
				text.feedText = feedText;
				text.status = feedText == null || feedText.length() == 0 ? Baby56FeedStatus.Baby56FeedStatus_Delete.getValue() : 0;
				text.updateTime = now;
				id = text.id;
			}

			@Override
			public void answer(Baby56Result result) {
				listener.onUpdateFeedText(id, result);
			}
		});
	}

	@Implementation
	protected void deleteMediaFeeds(final int albumId, final ArrayList<Integer> feedIds,
			final Baby56FeedStreamListener listener) {
		edit(albumId, listener, new Edit() {
			@Override
			public void run(Baby56Store s, long now) {
				for (Integer id : feedIds) {
					delete(find(albumId, id), now);
				}
			}

			@Override
			public void answer(Baby56Result result) {
				listener.onDeleteMediaFeeds(result);
			}
		});
	}

	@Implementation
	protected void deleteFeed(final int albumId, final int contentId, final Baby56FeedStreamListener listener) {
		edit(albumId, listener, new Edit() {
			@Override
			public void run(Baby56Store s, long now) {
				delete(find(albumId, contentId), now);
			}

			@Override
			public void answer(Baby56Result result) {
				listener.onDeleteFeed(result);
			}
		});
	}

	/** Moves the items to the day of feedTime (yyyy-MM-dd), each keeping its time of day. */
	@Implementation
	protected void updatePhotoTimes(final int albumId, final ArrayList<Integer> feedIds, final String feedTime,
			final Baby56FeedStreamListener listener) {
		edit(albumId, listener, new Edit() {
			@Override
			public void run(Baby56Store s, long now) {
				for (Integer id : feedIds) {
					Baby56Store.Feed f = find(albumId, id);
					if (f != null && day(feedTime) != null) {
						f.feedTime = day(feedTime) + f.feedTime.substring(8);
						f.updateTime = now;
					}
				}
			}

			@Override
			public void answer(Baby56Result result) {
				listener.onUpdatePhotoTimes(feedIds, result);
			}
		});
	}

	/**
	 * Records a height and/or a weight (a value of 0 is not recorded) on the day of feedTime, at
	 * the time of day it is now; answers the new items' ids.
	 */
	@Implementation
	protected void addHealth(final int albumId, final String feedTime, final float weight, final float height,
			final Baby56FeedStreamListener listener) {
		final ArrayList<Integer> ids = new ArrayList<Integer>();
		edit(albumId, listener, new Edit() {
			@Override
			public void run(Baby56Store s, long now) {
				String time = day(feedTime) + new SimpleDateFormat("HHmmss").format(new Date(now));
				if (height > 0) {
					Baby56Store.Feed f = newFeed(s, albumId, Baby56FeedType.Baby56FeedType_Height, time, now);
					f.height = height;
					ids.add(f.id);
				}
				if (weight > 0) {
					Baby56Store.Feed f = newFeed(s, albumId, Baby56FeedType.Baby56FeedType_Weight, time, now);
					f.weight = weight;
					ids.add(f.id);
				}
			}

			@Override
			public void answer(Baby56Result result) {
				listener.onAddHealth(ids, result);
			}
		});
	}

	@Implementation
	protected String getHeightTip(int albumId, String feedTime, float height) {
		return tip(albumId, feedTime, height, HEIGHTS, "厘米", "比同龄宝宝高", "比同龄宝宝矮");
	}

	@Implementation
	protected String getWeightTip(int albumId, String feedTime, float weight) {
		return tip(albumId, feedTime, weight, WEIGHTS, "公斤", "比同龄宝宝重", "比同龄宝宝轻");
	}

	/** Age in months, then the usual range (3rd to 97th percentile, rounded) for boys, for girls. */
	private static final float[][] HEIGHTS = { { 0, 46.3f, 53.4f, 45.6f, 52.7f }, { 3, 57.6f, 64.5f, 56.2f, 62.8f },
			{ 6, 63.6f, 70.6f, 61.5f, 68.8f }, { 12, 71.3f, 80.2f, 69.2f, 78.9f }, { 24, 82.1f, 93.6f, 80.3f, 92.2f },
			{ 36, 89.1f, 102.0f, 88.0f, 101.0f }, { 48, 95.4f, 109.7f, 94.6f, 109.3f },
			{ 60, 101.2f, 117.0f, 100.5f, 116.7f } };
	private static final float[][] WEIGHTS = { { 0, 2.5f, 4.3f, 2.4f, 4.2f }, { 3, 5.1f, 7.9f, 4.6f, 7.4f },
			{ 6, 6.4f, 9.7f, 5.8f, 9.2f }, { 12, 7.8f, 11.8f, 7.1f, 11.3f }, { 24, 9.8f, 15.1f, 9.2f, 14.6f },
			{ 36, 11.4f, 18.3f, 10.8f, 18.1f }, { 48, 12.9f, 21.2f, 12.3f, 21.5f },
			{ 60, 14.3f, 24.2f, 13.7f, 24.9f } };

	/**
	 * Where a value stands among babies of the same age and sex (the baby's age on the day of
	 * feedTime): above or below the usual range, or the range; empty before birth and after five.
	 */
	private static String tip(int albumId, String feedTime, float value, float[][] table, String unit, String high,
			String low) {
		Baby56Store.Baby baby;
		synchronized (ShadowBaby56App.LOCK) {
			baby = ShadowBaby56App.store().findBaby(albumId);
		}
		Calendar birth = baby == null ? null : calendar(baby.birthday);
		Calendar at = calendar(feedTime);
		if (birth == null || at == null || at.before(birth)) {
			return "";
		}
		float months = (at.getTimeInMillis() - birth.getTimeInMillis()) / (86400000f * 30.4375f);
		int col = baby.sex == 2 ? 3 : 1;
		for (int i = 1; i < table.length; i++) {
			if (months <= table[i][0]) {
				float k = (months - table[i - 1][0]) / (table[i][0] - table[i - 1][0]);
				float min = table[i - 1][col] + k * (table[i][col] - table[i - 1][col]);
				float max = table[i - 1][col + 1] + k * (table[i][col + 1] - table[i - 1][col + 1]);
				return value > max ? high : value < min ? low
						: String.format("同龄宝宝一般在%.1f-%.1f%s之间", min, max, unit);
			}
		}
		return "";
	}

	/** A change to an album's items, made by a relative of its baby (or the write group of a personal album). */
	private abstract static class Edit {
		int id;

		abstract void run(Baby56Store s, long now);

		abstract void answer(Baby56Result result);
	}

	private static void edit(final int albumId, final Baby56FeedStreamListener listener, final Edit edit) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56Result result;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User user = ShadowBaby56App.currentUser();
					Baby56Store.Baby baby = s.findBaby(albumId);
					Baby56Store.Member m = user == null || baby == null ? null : s.findMember(baby.familyId, user.id);
					if ((m == null || !ShadowBaby56Family.isRelative(m.role))
							&& (user == null || !ShadowBaby56UserAlbum.mayWrite(s, albumId, user.id))) {
						result = ShadowBaby56App.fail("没有编辑权限");
					} else {
						edit.run(s, System.currentTimeMillis());
						ShadowBaby56App.save();
						result = ShadowBaby56App.ok();
					}
				}
				if (listener != null) {
					edit.answer(result);
				}
			}
		});
	}

	private static Baby56Store.Feed find(int albumId, int id) {
		for (Baby56Store.Feed f : ShadowBaby56App.store().feeds) {
			if (f.albumId == albumId && f.id == id) {
				return f;
			}
		}
		return null;
	}

	private static void delete(Baby56Store.Feed f, long now) {
		if (f != null) {
			f.status = Baby56FeedStatus.Baby56FeedStatus_Delete.getValue();
			f.updateTime = now;
		}
	}

	private static Baby56Store.Feed newFeed(Baby56Store s, int albumId, Baby56FeedType type, String time, long now) {
		Baby56Store.Feed f = new Baby56Store.Feed();
		f.id = s.nextId("feed");
		f.albumId = albumId;
		f.userId = ShadowBaby56App.currentUser().id;
		f.type = type.getValue();
		f.feedTime = time;
		f.createTime = f.updateTime = now;
		s.feeds.add(f);
		return f;
	}

	// Share keys.

	/** The key of a share link to an album's day (that of feedTime), kept in the store. */
	@Implementation
	protected void getShareContentKey(final int albumId, final String feedTime, final Baby56FeedStreamListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String key = null;
				String error;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					String day = day(feedTime);
					error = mayShare(s, albumId);
					if (error == null && (day == null || !days(s, albumId).containsKey(day))) {
						error = "这一天没有内容";
					}
					if (error == null) {
						key = shareKey(s, albumId, day, 0);
					}
				}
				if (listener != null) {
					listener.onGetShareContentKey(key, error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error));
				}
			}
		});
	}

	/** The key of a share link to one photo (isPhoto) or video of an album, kept in the store. */
	@Implementation
	protected void getMediaShareContentKey(final int albumId, final int contentId, final boolean isPhoto,
			final Baby56FeedStreamListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String key = null;
				String error;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					error = mayShare(s, albumId);
					Baby56Store.Feed media = null;
					for (Baby56Store.Feed f : s.feeds) {
						if (f.id == contentId && f.albumId == albumId && !deleted(f)
								&& is(f, isPhoto ? Baby56FeedType.Baby56FeedType_Photo : Baby56FeedType.Baby56FeedType_Video)) {
							media = f;
						}
					}
					if (error == null && media == null) {
						error = "内容不存在";
					}
					if (error == null) {
						key = shareKey(s, albumId, null, contentId);
					}
				}
				if (listener != null) {
					listener.onGetShareContentKey(key, error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error));
				}
			}
		});
	}

	/** null when the signed-in user is in the family of the album's baby, else why he may not share it. */
	private static String mayShare(Baby56Store s, int albumId) {
		Baby56Store.User me = ShadowBaby56App.currentUser();
		Baby56Store.Baby baby = s.findBaby(albumId);
		if (me == null) {
			return "请先登录";
		}
		if (baby == null) {
			return "宝宝不存在";
		}
		return s.findMember(baby.familyId, me.id) != null ? null : "没有权限";
	}

	private static String shareKey(Baby56Store s, int albumId, String day, int contentId) {
		Baby56Store.ShareKey k = new Baby56Store.ShareKey();
		boolean taken;
		do {
			k.key = ShadowBaby56App.randomKey(10);
			taken = false;
			for (Baby56Store.ShareKey other : s.shareKeys) {
				taken |= other.key.equals(k.key);
			}
		} while (taken);
		k.albumId = albumId;
		k.day = day;
		k.contentId = contentId;
		k.userId = s.currentUserId;
		k.time = System.currentTimeMillis();
		s.shareKeys.add(k);
		ShadowBaby56App.save();
		return k.key;
	}

	// Comments, praises and the viewer.

	/** The comments and praises of one feed item, oldest first. */
	@Implementation
	protected void getCommentAndPraiseList(final int albumId, final int contentId,
			final Baby56FeedStreamListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				List<Baby56CommentInfo> comments = new ArrayList<Baby56CommentInfo>();
				List<Baby56PraiseInfo> praises = new ArrayList<Baby56PraiseInfo>();
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					for (Baby56Store.Comment c : s.comments) {
						if (c.albumId == albumId && c.feedId == contentId) {
							comments.add(commentInfo(s, c));
						}
					}
					for (Baby56Store.Praise p : s.praises) {
						if (p.albumId == albumId && p.feedId == contentId) {
							praises.add(praiseInfo(s, p));
						}
					}
				}
				if (listener != null) {
					listener.onGetCommentAndPraiseList(comments, praises, ShadowBaby56App.ok());
				}
			}
		});
	}

	/**
	 * The comments and praises of the day of feedTime, with (withItems) those of the day's items,
	 * oldest first.
	 */
	@Implementation
	protected void getFeedCommentAndPraiseList(final int albumId, final String feedTime, final boolean withItems,
			final Baby56FeedStreamListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				List<Baby56CommentInfo> comments = new ArrayList<Baby56CommentInfo>();
				List<Baby56PraiseInfo> praises = new ArrayList<Baby56PraiseInfo>();
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					for (Baby56Store.Comment c : s.comments) {
						if (c.albumId == albumId && ofDay(s, c.feedId, c.feedTime, day(feedTime), withItems)) {
							comments.add(commentInfo(s, c));
						}
					}
					for (Baby56Store.Praise p : s.praises) {
						if (p.albumId == albumId && ofDay(s, p.feedId, p.feedTime, day(feedTime), withItems)) {
							praises.add(praiseInfo(s, p));
						}
					}
				}
				if (listener != null) {
					listener.onGetFeedCommentAndPraiseList(comments, praises, ShadowBaby56App.ok());
				}
			}
		});
	}

	/** Whether a record on feedId (0: on the day of feedTime) belongs to the day. */
	static boolean ofDay(Baby56Store s, int feedId, String feedTime, String day, boolean withItems) {
		if (feedId == 0) {
			return day != null && day.equals(day(feedTime));
		}
		Baby56Store.Feed f = null;
		for (Baby56Store.Feed each : s.feeds) {
			if (each.id == feedId) {
				f = each;
			}
		}
		return withItems && f != null && !deleted(f) && day != null && day.equals(day(f.feedTime));
	}

	static Baby56CommentInfo commentInfo(Baby56Store s, Baby56Store.Comment c) {
		int from = c.dynamicId != 0 ? 3 : c.feedId != 0 ? 1 : 2;
		String feedTime = c.feedTime;
		for (Baby56Store.Feed f : s.feeds) {
			if (c.feedId != 0 && f.id == c.feedId) {
				feedTime = f.feedTime;
			}
		}
		return new Baby56CommentInfo(from, c.albumId, c.id, c.dynamicId != 0 ? c.dynamicId : c.feedId, c.userId,
				c.replyToUserId, c.replyToUserId != 0 ? 1 : 0, c.time, 0, feedTime, name(s, c.userId),
				c.replyToUserId != 0 ? name(s, c.replyToUserId) : "", c.text);
	}

	static Baby56PraiseInfo praiseInfo(Baby56Store s, Baby56Store.Praise p) {
		int from = p.dynamicId != 0 ? 3 : p.feedId != 0 ? 1 : 2;
		return new Baby56PraiseInfo(from, p.albumId, p.id, p.dynamicId != 0 ? p.dynamicId : p.feedId, p.userId,
				p.time, 0, p.feedTime, name(s, p.userId));
	}

	private static String name(Baby56Store s, int userId) {
		Baby56Store.User u = s.findUser(userId);
		return u == null || u.nickName == null ? "" : u.nickName;
	}

	/** Moves one item to the day of feedTime (yyyyMMdd), keeping its time of day. */
	@Implementation
	protected void updatePhotoTime(final int albumId, final int contentId, final String feedTime,
			final Baby56FeedStreamListener listener) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(contentId);
		updatePhotoTimes(albumId, ids, feedTime, new Baby56FeedStreamListener() {
			@Override
			public void onUpdatePhotoTimes(ArrayList<Integer> feedIds, Baby56Result result) {
				if (listener != null) {
					listener.onUpdatePhotoTime(contentId, result);
				}
			}
		});
	}

	/** The photos and videos of the nearest newer day that has any, newest first. */
	@Implementation
	protected ArrayList<Baby56FeedInfo> getNextDayFeedInfo(int albumId, String feedTime) {
		return mediaOfDayBeside(albumId, feedTime, true);
	}

	/** The photos and videos of the nearest older day that has any, newest first. */
	@Implementation
	protected ArrayList<Baby56FeedInfo> getPreviousDayFeedInfo(int albumId, String feedTime) {
		return mediaOfDayBeside(albumId, feedTime, false);
	}

	private static ArrayList<Baby56FeedInfo> mediaOfDayBeside(int albumId, String feedTime, boolean newer) {
		ArrayList<Baby56FeedInfo> out = new ArrayList<Baby56FeedInfo>();
		String from = day(feedTime);
		synchronized (ShadowBaby56App.LOCK) {
			TreeMap<String, List<Baby56Store.Feed>> days = days(ShadowBaby56App.store(), albumId);
			// Newest day first: newer days come before this one.
			List<String> keys = new ArrayList<String>(days.keySet());
			if (newer) {
				Collections.reverse(keys);
			}
			for (String d : keys) {
				if (from == null || (newer ? d.compareTo(from) <= 0 : d.compareTo(from) >= 0)) {
					continue;
				}
				for (Baby56Store.Feed f : days.get(d)) {
					if (is(f, Baby56FeedType.Baby56FeedType_Photo) || is(f, Baby56FeedType.Baby56FeedType_Video)) {
						out.add(feedInfo(f));
					}
				}
				if (!out.isEmpty()) {
					break;
				}
			}
		}
		return out;
	}

	/** The http url of a stored video on the media server (its id is the video's feed id). */
	@Implementation
	protected void getVideoPlayUrl(final int videoId, final Baby56FeedStreamListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String url = null;
				synchronized (ShadowBaby56App.LOCK) {
					for (Baby56Store.Feed f : ShadowBaby56App.store().feeds) {
						if (f.id == videoId && is(f, Baby56FeedType.Baby56FeedType_Video) && !deleted(f)) {
							url = f.videoUrl;
						}
					}
				}
				if (listener != null) {
					listener.onGetVideoPlayUrl(videoId, url, url == null ? ShadowBaby56App.fail("视频不存在")
							: ShadowBaby56App.ok());
				}
			}
		});
	}
}
