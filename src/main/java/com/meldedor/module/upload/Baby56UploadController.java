/*
 * Keeps one process-wide registry of media upload batches, each keyed by a handle returned from
 * Baby56FeedStream, with its photos or videos stored under consecutive integer ids starting at 0.
 * Callers queue files through uploadFile or queueTask, and the stream then reports per-item
 * progress to mListener. mListener updates the current id, progress snapshot and status, fans the
 * events out to registered Baby56UploadingListener objects, and drops a batch's bookkeeping once
 * its last item reaches 100. The status map drives pause, resume and restart, and onCalling,
 * onCallEnd and onNetChanged read it to pause on calls or network loss and to resume passively
 * paused batches. The four per-handle maps and mTaskCount are shared across these methods and must
 * stay keyed by the same handles.
 */
package com.meldedor.module.upload;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meldedor.activity.Baby56ActivityManager;
import com.meldedor.application.Baby56Application;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56NetWorkUtils.NetWorkType;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.utils.Tools;
import com.meldedor.common.widget.Baby56NetTipDialog;
import com.meldedor.common.widget.Baby56NetTipDialog.InterruptCallback;
import com.meldedor.common.widget.bitmap.Baby56LocalBitmapLoader.Baby56ThumbPic;
import com.meldedor.module.upload.activity.Baby56AlbumItem;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56App.Baby56NetType;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56FeedStream.Baby56AddFeedInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedStreamListener;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedType;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;
import com.meldedor.sdk.common.Baby56Result.Baby56ResultState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Baby56UploadController {

	/**
	 * Holder idiom: the JVM initialises SingletonHolder only when getInstance first reads it, so
	 * the controller is built lazily and exactly once, with the application context rather than an
	 * Activity.
	 */
	private static class SingletonHolder {
		private static final Baby56UploadController instance = new Baby56UploadController(
				Baby56Application.getInstance());
	}

	/**
	 * The first call builds the controller, and its constructor creates a Handler bound to the
	 * calling thread's Looper, so that first call must come from a thread that has a Looper.
	 */
	public static final Baby56UploadController getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Application context taken from the holder; it is used by upload to read media details, while
	 * uploadFile uses the context passed to it instead.
	 */
	private Context context;
	private List<Baby56UploadingListener> uploadingListenerList;
	/**
	 * Handle to batch: each inner map goes from item id to media info, and ids are dense from 0 in
	 * the order the items were queued, so an id also counts its position in the batch.
	 */
	private Map<Long, Map<Integer, Baby56UploadMediaInfo>> taskGroups;
	/**
	 * Last known state per handle; a handle with no entry reads as
	 * Baby56UploadControllerStatus_None through getStatus.
	 */
	private Map<Long, Baby56UploadControllerStatus> taskStatusList;
	/**
	 * Id of the item the stream is currently sending for each handle; it is absent until the first
	 * progress callback or delete/complete removes it.
	 */
	private Map<Long, Integer> currentTaskIds;

	/**
	 * Latest progress snapshot per handle, written by mListener and read through getTaskProgress.
	 */
	private Map<Long, Baby56UploadProgress> taskProgress;

	private Baby56UploadControllerHandler handler;
	/**
	 * Total number of items across all batches; queueTask increments it per item added, delete and
	 * completion recompute it with calcTaskNum, and clearTaskList zeroes it.
	 */
	private int mTaskCount = 0;

	/**
	 * Receives batch events. onUploadStart and onUploadPause are sometimes posted through the
	 * handler and sometimes called directly from mListener; onUploadDelete, onUploadFailed,
	 * onUploadFinish, onUploadComplete and onUploadingProgress are called directly on whatever
	 * thread triggers them.
	 */
	public interface Baby56UploadingListener {

		public void onUploadingProgress(long taskListHandle, int progress,
				int taskId, int totalTaskNum, Baby56Result result);

		public void onUploadFailed(long taskListHandle, int taskId);

		public void onUploadPause(long taskListHandle, int taskId);

		public void onUploadStart(long taskListHandle, int taskId);

		public void onUploadFinish(long taskListHandle, int taskId);

		public void onUploadDelete(long taskListHandle);

		public void onUploadComplete(long taskListHandle);
	}

	/**
	 * Told which handle a queued file ended up under: the first argument is the handle passed to
	 * uploadFile, the second is what queueTask returned, which differs when a new stream task was
	 * created and is -1 when the file could not be read.
	 */
	public interface Baby56UploadHandleUpdateListener {

		public void onUploadHandleUpdated(long realyHandle, long newHandle);
	}

	/**
	 * Snapshot of one batch: currentNum is the item id last reported, totalNum the batch size at
	 * that time, and progress the value from the stream callback, where 100 marks the item as
	 * finished.
	 */
	public static class Baby56UploadProgress {

		private int currentNum;
		private int totalNum;
		private int progress;

		public int getCurrentNum() {
			return currentNum;
		}

		public void setCurrentNum(int currentNum) {
			this.currentNum = currentNum;
		}

		public int getTotalNum() {
			return totalNum;
		}

		public void setTotalNum(int totalNum) {
			this.totalNum = totalNum;
		}

		public int getProgress() {
			return progress;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}
	}

	/**
	 * Paused is set by pause and is never resumed automatically; PassivePause is set by
	 * pausePassive and by onNetChanged, and onCallEnd and onNetChanged resume it on a later
	 * network or call change.
	 */
	public enum Baby56UploadControllerStatus {
		Baby56UploadControllerStatus_None, Baby56UploadControllerStatus_Uploading, Baby56UploadControllerStatus_Failed, Baby56UploadControllerStatus_Paused, Baby56UploadControllerStatus_PassivePause, Baby56UploadControllerStatus_Completed
	}

	private Baby56UploadController(Context context) {

		this.context = context;
		if (uploadingListenerList == null) {
			uploadingListenerList = new ArrayList<Baby56UploadController.Baby56UploadingListener>();
		}
		if (taskGroups == null) {
			taskGroups = new HashMap<Long, Map<Integer, Baby56UploadMediaInfo>>();
		}
		if (taskStatusList == null) {
			taskStatusList = new HashMap<Long, Baby56UploadControllerStatus>();
		}
		if (currentTaskIds == null) {
			currentTaskIds = new HashMap<Long, Integer>();
		}
		if (taskProgress == null) {
			taskProgress = new HashMap<Long, Baby56UploadController.Baby56UploadProgress>();
		}

		// The handler has no message handling of its own and is only used to post listener
		// callbacks onto the thread that built the controller.
		handler = new Baby56UploadControllerHandler();

	}

	/**
	 * Returns the greatest feed time in the batch by plain string comparison, or an empty string
	 * for an unknown handle; for times "09:30" and "10:05" it returns "10:05".
	 */
	public String getUploadFeedTime(Long taskListHandle) {
		String feedTime = "";
		if (taskGroups != null) {
			Map<Integer, Baby56UploadMediaInfo> taskGroup = taskGroups
					.get(taskListHandle);
			if (taskGroup != null) {
				Iterator<Entry<Integer, Baby56UploadMediaInfo>> ite = taskGroup
						.entrySet().iterator();
				while (ite.hasNext()) {
					Entry<Integer, Baby56UploadMediaInfo> entry = ite.next();
					// An empty current value is treated as unset, so the first entry always wins,
					// and later entries replace it only when they compare greater.
					if (TextUtils.isEmpty(feedTime)
							|| feedTime.compareTo(entry.getValue()
									.getFeedTime()) < 0) {

						feedTime = entry.getValue().getFeedTime();
					}
				}
			}
		}
		return feedTime;
	}
	
	/**
	 * Returns the album id of the entry reached last when iterating the batch's map, or 0 when the
	 * handle is unknown or the batch is empty.
	 */
	public int getLastUploadAlbumId(Long taskListHandle) {
		int albumId = 0;
		if (taskGroups != null) {
			Map<Integer, Baby56UploadMediaInfo> taskGroup = taskGroups
					.get(taskListHandle);
			if (taskGroup != null) {
				int count = 0;
				Iterator<Entry<Integer, Baby56UploadMediaInfo>> ite = taskGroup
						.entrySet().iterator();
				while (ite.hasNext()) {
					Entry<Integer, Baby56UploadMediaInfo> entry = ite.next();
					// count tracks the position in iteration, so only the entry at index size-1 is
					// kept; with three entries, index 2 is used.
					if(count == taskGroup.entrySet().size() - 1){
						albumId = entry.getValue().getAlbumId();
					}
					count++;
				}
			}
		}
		return albumId;
	}
	
	/*
	 * 恢复
	 */
	public void resume(final long taskListHandle) {
		// Resumes the stream task and marks it Uploading, but only when some item is queued
		// anywhere and the handle is not the -1 placeholder that queueTask treats as "no task
		// yet".
		if (uploadingListenerList == null) {
			return;
		}
		if (getTaskNum() > 0 && taskListHandle != -1) {
			Baby56FeedStream.getInstance().resumeTask(taskListHandle);
			setStatus(taskListHandle,
					Baby56UploadControllerStatus.Baby56UploadControllerStatus_Uploading);

			for (final Baby56UploadingListener listener : uploadingListenerList) {
				if (listener != null) {
					// The posted runnable calls getCurrentTaskId when it runs, not when it is
					// posted, so listeners see the id current at that moment, or -1 if none was
					// recorded.
					handler.post(new Runnable() {

						@Override
						public void run() {
							listener.onUploadStart(taskListHandle,
									getCurrentTaskId(taskListHandle));
						}
					});
				}
			}
		}

	}

	/**
	 * Calls resume for each known handle, regardless of its status, including batches the user
	 * paused.
	 */
	public void resumeAll() {
		Iterator<java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>>> ite = taskGroups
				.entrySet().iterator();
		while (ite.hasNext()) {
			java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>> entry = ite
					.next();
			resume(entry.getKey());
		}
	}

	/**
	 * Pauses the stream task and posts onUploadPause, but leaves the status alone; pause and
	 * pausePassive set the status afterwards so that the two kinds of pause can be told apart.
	 */
	private void innerPause(final long taskListHandle, boolean bForce) {
		if (getTaskNum() > 0 && taskListHandle != -1) {
			Baby56FeedStream.getInstance().pauseTask(taskListHandle, bForce);
			if (uploadingListenerList != null) {
				for (final Baby56UploadingListener listener : uploadingListenerList) {
					if (listener != null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onUploadPause(taskListHandle,
										getCurrentTaskId(taskListHandle));
							}
						});
					}
				}
			}

		}
	}

	/**
	 * Marks every known batch as Paused, the user-initiated kind that network and call handlers
	 * never undo.
	 */
	public void pauseAll(boolean bForce) {
		Iterator<java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>>> ite = taskGroups
				.entrySet().iterator();
		while (ite.hasNext()) {
			java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>> entry = ite
					.next();
			pause(entry.getKey(), bForce);
		}
	}

	/*
	 * 主动暂停
	 */
	public void pause(final long taskListHandle, boolean bForce) {
		// The status is written only while some item is queued, matching the guard in innerPause,
		// so calling this with nothing queued leaves the maps unchanged.
		innerPause(taskListHandle, bForce);
		if (getTaskNum() > 0) {
			setStatus(taskListHandle,
					Baby56UploadControllerStatus.Baby56UploadControllerStatus_Paused);
		}
	}

	/**
	 * Applies pausePassive to each batch so they can later be resumed by onCallEnd or
	 * onNetChanged.
	 */
	public void pauseAllPassive(boolean bForce) {
		Iterator<java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>>> ite = taskGroups
				.entrySet().iterator();
		while (ite.hasNext()) {
			java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>> entry = ite
					.next();
			pausePassive(entry.getKey(), bForce);
		}
	}

	/**
	 * 被动暂停
	 */
	public void pausePassive(long taskListHandle, boolean bForce) {
		// Same as pause except for the recorded status, which is PassivePause so that automatic
		// resumption picks the batch up again.
		innerPause(taskListHandle, bForce);
		if (getTaskNum() > 0) {
			setStatus(
					taskListHandle,
					Baby56UploadControllerStatus.Baby56UploadControllerStatus_PassivePause);
		}
	}

	/**
	 * Restarts each known batch through the stream, whatever its current status.
	 */
	public void restartAll() {
		Iterator<java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>>> ite = taskGroups
				.entrySet().iterator();
		while (ite.hasNext()) {
			java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>> entry = ite
					.next();
			restart(entry.getKey());
		}
	}

	/**
	 * Restarts a batch by pausing and resuming it in the stream, then marks it Uploading; unlike
	 * resume it skips the queued-items check and sends no listener events.
	 */
	public void restart(final long taskHandle) {
		if (taskHandle == -1) {
			return;
		}
		// Passing false as the force flag here matches the soft pause that innerPause uses when
		// callers are not forcing.
		Baby56FeedStream.getInstance().pauseTask(taskHandle, false);
		Baby56FeedStream.getInstance().resumeTask(taskHandle);
		setStatus(taskHandle,
				Baby56UploadControllerStatus.Baby56UploadControllerStatus_Uploading);

	}

	/*
	 * 停止
	 */
	public void deleteTasks(long taskListHandle) {

		// Stops the stream task unless the handle is the -1 placeholder, then drops all four
		// per-handle entries so no map still refers to the handle.
		if (taskListHandle != -1) {
			Baby56FeedStream.getInstance().stopTask(taskListHandle);
		}
		taskGroups.remove(taskListHandle);
		taskStatusList.remove(taskListHandle);
		currentTaskIds.remove(taskListHandle);
		taskProgress.remove(taskListHandle);
		// The total is recounted from the remaining batches instead of subtracting, so it stays
		// right even if the handle was unknown.
		mTaskCount = calcTaskNum();

		// 取消任务的时候
		for (Baby56UploadingListener listener : uploadingListenerList) {
			// Listeners are called synchronously on the caller's thread, after the bookkeeping is
			// gone, so getTaskInfo for this handle already returns null inside onUploadDelete.
			if (listener != null) {
				listener.onUploadDelete(taskListHandle);
			}
		}
	}

	/**
	 * Stops each batch and notifies listeners while the maps are still intact, then clears
	 * everything at once; clearing inside the loop would break the iteration.
	 */
	public void deleteAllTasks() {
		Iterator<java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>>> ite = taskGroups
				.entrySet().iterator();
		while (ite.hasNext()) {
			java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>> entry = ite
					.next();
			Baby56FeedStream.getInstance().stopTask(entry.getKey());

			// 取消任务的时候
			for (Baby56UploadingListener listener : uploadingListenerList) {
				if (listener != null) {
					listener.onUploadDelete(entry.getKey());
				}
			}
		}
		clearTaskList();
	}

	/**
	 * Drops every batch and also forgets all listeners, so callers must register again after a
	 * reset.
	 */
	public void reset() {
		deleteAllTasks();
		uploadingListenerList.clear();
	}

	/**
	 * Never returns null: unknown handles and missing entries give
	 * Baby56UploadControllerStatus_None.
	 */
	public Baby56UploadControllerStatus getStatus(long taskHandle) {
		Baby56UploadControllerStatus status = Baby56UploadControllerStatus.Baby56UploadControllerStatus_None;
		if (taskStatusList != null) {
			Baby56UploadControllerStatus statusTmp = taskStatusList
					.get(taskHandle);
			if (statusTmp != null) {
				status = statusTmp;
			}
		}
		return status;
	}

	/**
	 * Stores the status for any handle, known or not, so it can create an entry for a handle that
	 * has no batch.
	 */
	public void setStatus(long taskHandle, Baby56UploadControllerStatus status) {
		if (taskStatusList != null) {
			taskStatusList.put(taskHandle, status);
		}
	}

	/**
	 * Returns the cached total across all batches rather than counting again.
	 */
	public int getTaskNum() {
		return mTaskCount;
	}

	/**
	 * Returns the live snapshot object, or null before the first progress callback and after the
	 * batch is removed.
	 */
	public Baby56UploadProgress getTaskProgress(long taskHandle) {
		Baby56UploadProgress progress = taskProgress.get(taskHandle);
		return progress;
	}

	/**
	 * Returns the item count of one batch, or 0 when the handle is unknown; mListener uses this to
	 * decide whether an item is the last one.
	 */
	public int getTaskNum(long taskHandle) {
		Iterator<java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>>> ite = taskGroups
				.entrySet().iterator();
		while (ite.hasNext()) {
			java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>> entry = ite
					.next();
			// The Long key is unboxed here, so the handles are compared by value rather than by
			// reference.
			if (entry.getKey() == taskHandle) {
				return entry.getValue().size();
			}
		}
		return 0;
	}

	/**
	 * Sums the sizes of all batches; for batches of 2 and 3 items it returns 5.
	 */
	private int calcTaskNum() {
		int taskNum = 0;
		Iterator<java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>>> ite = taskGroups
				.entrySet().iterator();
		while (ite.hasNext()) {
			java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>> entry = ite
					.next();
			taskNum += entry.getValue().size();
		}
		return taskNum;
	}

	/**
	 * Returns -1 when no item of the batch has reported progress yet.
	 */
	public int getCurrentTaskId(long taskHandle) {
		if (currentTaskIds != null
				&& currentTaskIds.containsKey(taskHandle)) {
			return currentTaskIds.get(taskHandle);
		}
		return -1;
	}

	public int generateTaskId() {
		return 0;
	}

	/**
	 * Returns null when either the handle or the id is unknown.
	 */
	public Baby56UploadMediaInfo getTaskInfo(long taskHandle, int taskId) {
		if (taskGroups != null) {
			Map<Integer, Baby56UploadMediaInfo> taskGroup = taskGroups
					.get(taskHandle);
			if (taskGroup != null) {
				return taskGroup.get(taskId);
			}
		}
		return null;
	}

	/**
	 * Treats an item as already queued when both its image path and video path equal those of a
	 * stored entry; both fields start as empty strings, so a photo matches on its image path
	 * alone.
	 */
	private boolean isInTaskList(long taskHandle,
			Baby56UploadMediaInfo uploadMediaInfo) {
		if (taskGroups != null) {
			Map<Integer, Baby56UploadMediaInfo> taskGroup = taskGroups
					.get(taskHandle);
			if (taskGroup != null) {
				Iterator<java.util.Map.Entry<Integer, Baby56UploadMediaInfo>> iterator = taskGroup
						.entrySet().iterator();
				while (iterator.hasNext()) {
					java.util.Map.Entry<Integer, Baby56UploadMediaInfo> entry = iterator
							.next();
					if (entry.getValue().imgPath
							.equals(uploadMediaInfo.imgPath)
							&& entry.getValue().videoPath
									.equals(uploadMediaInfo.videoPath)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds a one-item list from a file and queues it under taskHandle; it returns -1 without
	 * queuing when the file's media details cannot be read.
	 */
	private long upload(long taskHandle, String filePath, int mediaType,
			int albumId) {
		long result = -1;

		Baby56AlbumItem albumItem;
		// type 1 is an image, anything else a video
		if (mediaType == 1) {
			albumItem = Baby56UploadUtils.getImageMediaInfo(context, filePath);
		} else {
			albumItem = Baby56UploadUtils.getVideoMediaInfo(context, filePath);
		}
		if (albumItem != null) {
			List<Baby56UploadMediaInfo> mediaList = new ArrayList<Baby56UploadController.Baby56UploadMediaInfo>();
			Baby56UploadMediaInfo mediaInfo = Baby56UploadUtils
					.convertToUploadMedia(context, albumItem);
			mediaInfo.setAlbumId(albumId);
			mediaList.add(mediaInfo);
			// The handle returned may differ from taskHandle, because queueTask creates a new
			// stream task when taskHandle is -1 or not yet known.
			result = getInstance().queueTask(albumId, taskHandle, mediaList);
		}
		return result;
	}

	/**
	 * Scans the file into the media store first and decides about uploading only once the scan
	 * completes, so the media lookups in upload can find it.
	 */
	public void uploadFile(final long taskHandle, final Context context,
			final String filePath, final int mediaType, final Baby56UploadHandleUpdateListener uploadHandleUpdateListener) {
		// The album id is read when uploadFile is called, not when the scan finishes, so a later
		// album change does not affect this file.
		final int albumId = Baby56User.getInstance().getAlbumId();
		// The scan callback runs off the main thread, which is why the dialog below is moved onto
		// the UI thread.
		MediaScannerConnection.scanFile(context, new String[] { filePath },
				null, new OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {

						// With no network a toast is shown and the file is not queued, and the
						// handle listener is not called either.
						NetWorkType netType = Baby56NetWorkUtils.getNetType(context);
						if (netType == null || netType == NetWorkType.NONE) {
							Baby56ToastUtils.showShortToast(context, "当前没有网络");
							return;
						}
						// On mobile data the user is asked first; this path casts context to
						// Activity, so callers on mobile must pass an Activity.
						if (netType == NetWorkType.MOBLIE) {
							((Activity) context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Baby56NetTipDialog netTipDialog = new Baby56NetTipDialog(
											context);
									netTipDialog
											.showDialog(new InterruptCallback() {

												@Override
												public void interruptCallback(
														boolean interrupt) {
													// false means the user did not interrupt, so the
													// file is queued and the resulting handle is
													// reported.
													if (interrupt == false) {
														long taskId = -1;
														taskId = upload(taskHandle,
																filePath, mediaType,
																albumId);
														if(uploadHandleUpdateListener != null){
															uploadHandleUpdateListener.onUploadHandleUpdated(taskHandle, taskId);
														}
													}
												}
											});
								}
							});
						} else {
							// Any other network type, such as Wi-Fi, queues at once without
							// asking.
							long taskId = -1;
							taskId = upload(taskHandle, filePath,
									mediaType, albumId);
							if(uploadHandleUpdateListener != null){
								uploadHandleUpdateListener.onUploadHandleUpdated(taskHandle, taskId);
							}
						}
					}
				});
	}

	/*
	 * 新加上传
	 */
	public long queueTask(int albumId,
			List<Baby56UploadMediaInfo> mediaInfoList) {
		// Creates a new stream task for the whole list and records the items under ids from the
		// current batch size, normally 0; three items become ids 0, 1 and 2 and add 3 to
		// mTaskCount.
		ArrayList<Baby56AddFeedInfo> feedList = new ArrayList<Baby56FeedStream.Baby56AddFeedInfo>();
		for (Baby56UploadMediaInfo mediaInfo : mediaInfoList) {
			feedList.add(converToAddFeedInfo(mediaInfo));
		}

		// mListener is registered with the stream here, so every progress callback for this batch
		// goes through it.
		long taskHandle = Baby56FeedStream.getInstance().createMediaTask(
				feedList, mListener);

		for (Baby56UploadMediaInfo mediaInfo : mediaInfoList) {
			if (taskGroups != null) {
				Map<Integer, Baby56UploadMediaInfo> taskGroup = taskGroups
						.get(taskHandle);

				if (taskGroup == null) {
					taskGroups
							.put(taskHandle,
									new HashMap<Integer, Baby56UploadController.Baby56UploadMediaInfo>());
					taskGroup = taskGroups.get(taskHandle);
				}
				// Using the map size as the next id keeps ids dense; if the stream ever returns a
				// handle already present, new items are appended after the existing ones.
				int taskId = taskGroup.size();
				taskGroup.put(taskId, mediaInfo);
				mTaskCount++;
			}
		}

		final long realTaskHandle = taskHandle;
		// The status becomes Uploading before listeners hear of the batch, so a listener calling
		// getStatus inside onUploadStart sees Uploading.
		setStatus(realTaskHandle,
				Baby56UploadControllerStatus.Baby56UploadControllerStatus_Uploading);
		Map<Integer, Baby56UploadMediaInfo> taskGroup = taskGroups
				.get(taskHandle);
		Iterator<java.util.Map.Entry<Integer, Baby56UploadMediaInfo>> iterator = taskGroup
				.entrySet().iterator();
		// One onUploadStart is posted per item per listener; with three items and two listeners,
		// six runnables are posted.
		while (iterator.hasNext()) {
			java.util.Map.Entry<Integer, Baby56UploadMediaInfo> entry = iterator
					.next();
			if (entry != null) {
				final int taskId = entry.getKey();
				for (final Baby56UploadingListener listener : uploadingListenerList) {
					if (listener != null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onUploadStart(realTaskHandle, taskId);
							}
						});
						Baby56Trace.i("upload", "上传开始" + taskId);
						Baby56Trace.log(1, "upload", "上传开始"
								+ taskId);
					}
				}
			}
		}
		return realTaskHandle;
	}

	/*
	 * 新加上传
	 */
	public long queueTask(int albumId, long taskHandle,
			List<Baby56UploadMediaInfo> mediaInfoList) {
		// A -1 handle means no batch yet, so the call falls through to the two-argument queueTask.
		if (taskHandle == -1) {
			taskHandle = queueTask(albumId, mediaInfoList);
		} else {
			ArrayList<Baby56AddFeedInfo> feedList = new ArrayList<Baby56FeedStream.Baby56AddFeedInfo>();
			Map<Integer, Baby56UploadMediaInfo> taskGroup = null;
			List<Baby56UploadMediaInfo> newMediaList = new ArrayList<Baby56UploadMediaInfo>();
			for (Baby56UploadMediaInfo mediaInfo : mediaInfoList) {
				// Items whose paths are already in this batch are skipped, so repeated queuing of
				// the same file does not upload it twice.
				if (!isInTaskList(taskHandle, mediaInfo)) {
					feedList.add(converToAddFeedInfo(mediaInfo));
					newMediaList.add(mediaInfo);
				}
			}
			if (taskGroups != null) {
				taskGroup = taskGroups.get(taskHandle);
				// A handle the controller does not know gets a fresh stream task, and taskHandle
				// is replaced by the new one, which is what the caller receives back.
				if (taskGroup == null) {
					taskHandle = Baby56FeedStream.getInstance()
							.createMediaTask(feedList, mListener);
					taskGroups
							.put(taskHandle,
									new HashMap<Integer, Baby56UploadController.Baby56UploadMediaInfo>());
					taskGroup = taskGroups.get(taskHandle);
				} else {
					// For a known batch the new items are added to the existing stream task one by
					// one.
					for (Baby56AddFeedInfo addFeedInfo : feedList) {
						Baby56FeedStream.getInstance().addMediaFeed(taskHandle,
								addFeedInfo);
					}
				}
				// New ids continue from the batch size: a batch with ids 0 and 1 plus three new
				// items gets ids 2, 3 and 4.
				int taskId = taskGroup.size();
				for (Baby56UploadMediaInfo mediaInfo : newMediaList) {
					taskGroup.put(taskId, mediaInfo);
					taskId++;
					mTaskCount++;
				}
			}
			final long realTaskHandle = taskHandle;
			setStatus(realTaskHandle,
					Baby56UploadControllerStatus.Baby56UploadControllerStatus_Uploading);
			// onUploadStart is posted for every item in the batch, the old ones included, not just
			// the newly added items.
			Iterator<java.util.Map.Entry<Integer, Baby56UploadMediaInfo>> iterator = taskGroup
					.entrySet().iterator();
			while (iterator.hasNext()) {
				java.util.Map.Entry<Integer, Baby56UploadMediaInfo> entry = iterator
						.next();
				if (entry != null) {
					final int taskId = entry.getKey();
					for (final Baby56UploadingListener listener : uploadingListenerList) {
						if (listener != null) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									listener.onUploadStart(realTaskHandle, taskId);
								}
							});
							Baby56Trace.i("upload", "上传开始" + taskId);
							Baby56Trace.log(1, "upload", "上传开始"
									+ taskId);
						}
					}
				}
			}
		}
		// Returns the handle the items now live under, which callers must use from then on.
		return taskHandle;
	}

	/**
	 * Adds a listener only once; indexOf compares with equals, so a listener equal to one already
	 * present is ignored.
	 */
	public void addUploadingListener(Baby56UploadingListener uploadingListener) {
		if (uploadingListenerList.indexOf(uploadingListener) < 0) {
			uploadingListenerList.add(uploadingListener);
		}
	}

	public void removeUploadingListener(
			Baby56UploadingListener uploadingListener) {
		if (uploadingListenerList.indexOf(uploadingListener) >= 0) {
			uploadingListenerList.remove(uploadingListener);
		}
	}

	/**
	 * Clears bookkeeping only; it neither stops stream tasks nor notifies listeners, which
	 * deleteAllTasks does before calling it.
	 */
	private void clearTaskList() {
		mTaskCount = 0;
		currentTaskIds.clear();
		taskProgress.clear();
		taskGroups.clear();
		taskStatusList.clear();
	}

	/**
	 * On an incoming call, batches that are Uploading are paused passively so onCallEnd can resume
	 * them; batches in any other state are left alone.
	 */
	public void onCalling() {
		Baby56App.getInstance().getNetType();
		Iterator<java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>>> ite = taskGroups
				.entrySet().iterator();
		while (ite.hasNext()) {
			java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>> entry = ite
					.next();
			Long handle = entry.getKey();
			if (Baby56UploadController.getInstance().getStatus(handle) == Baby56UploadControllerStatus.Baby56UploadControllerStatus_Uploading) {
				Baby56UploadController.getInstance().pausePassive(handle, false);
			}
		}
	}

	// 打完电话上传
	public void onCallEnd() {
		// After a call, resumes only the batches onCalling left in PassivePause, and only when at
		// least one activity is tracked so there is somewhere to show a prompt.
		Baby56NetType netType = Baby56App.getInstance().getNetType();
		Iterator<java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>>> ite = taskGroups
				.entrySet().iterator();
		while (ite.hasNext()) {
			java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>> entry = ite
					.next();
			final Long handle = entry.getKey();
			if (Baby56UploadController.getInstance().getStatus(handle) == Baby56UploadControllerStatus.Baby56UploadControllerStatus_PassivePause) {
				int activityNum = Baby56ActivityManager.getInstance().getSize();
				if (activityNum > 0) {
					// On mobile data the user confirms through a dialog before resume; on Wi-Fi
					// the batch resumes at once; any other network type leaves it paused.
					if (netType == Baby56NetType.Baby56NetType_MOBILE) {
						final Activity activity = Baby56ActivityManager
								.getInstance().currentActivity();
						netTipDialog = new Baby56NetTipDialog(activity);
						netTipDialog
								.showDialog(new Baby56NetTipDialog.InterruptCallback() {

									@Override
									public void interruptCallback(
											boolean interruptUpload) {
										if (interruptUpload == false) {
											// 继续
											getInstance().resume(handle);
										}
									}
								});
					} else if (netType == Baby56NetType.Baby56NetType_WIFI) {
						getInstance().resume(handle);
					}
				}
			}
		}
	}

	/**
	 * Holds the most recently shown network prompt; each new prompt replaces the reference.
	 */
	Baby56NetTipDialog netTipDialog = null;

	/**
	 * Reacts to a network change per batch according to its status; Paused, Completed and None
	 * batches are not touched.
	 */
	public void onNetChanged() {

		Baby56NetType netType = Baby56App.getInstance().getNetType();

		Iterator<java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>>> ite = taskGroups
				.entrySet().iterator();
		while (ite.hasNext()) {
			java.util.Map.Entry<Long, Map<Integer, Baby56UploadMediaInfo>> entry = ite
					.next();
			final Long handle = entry.getKey();
			// An Uploading batch keeps running on Wi-Fi, is paused on mobile data, and on loss of
			// network is paused with force and left as Paused, a state none of these branches act
			// on later.
			if (Baby56UploadController.getInstance().getStatus(handle) == Baby56UploadControllerStatus.Baby56UploadControllerStatus_Uploading) {
				if (netType == Baby56NetType.Baby56NetType_WIFI
						|| netType == Baby56NetType.Baby56NetType_MOBILE) {
					// On mobile data in the background there is no one to ask, so the batch is
					// paused and marked PassivePause to be resumed once Wi-Fi returns or after a
					// prompt.
					if (netType == Baby56NetType.Baby56NetType_MOBILE) {
						if (Tools.isRunningForeground() == false) {
							// 切换到2g，3g
							// 后台
							// 暂停
							getInstance().pause(handle, false);
							// This overwrites the Paused status that pause just set, so the batch
							// counts as passively paused.
							getInstance()
									.setStatus(
											handle,
											Baby56UploadControllerStatus.Baby56UploadControllerStatus_PassivePause);
							continue;
						} else {
							// In the foreground the batch stays Paused until the user chooses to
							// continue in the dialog; the dialog is shown only when an activity is
							// tracked.
							getInstance().pause(handle, false);
							// 前台
							// 弹出获取用户选择
							int activityNum = Baby56ActivityManager.getInstance().getSize();
							if(activityNum > 0){
								final Activity activity = Baby56ActivityManager
										.getInstance().currentActivity();
								netTipDialog = new Baby56NetTipDialog(activity);
								netTipDialog
										.showDialog(new Baby56NetTipDialog.InterruptCallback() {

											@Override
											public void interruptCallback(
													boolean interruptUpload) {
												if (interruptUpload == false) {
													// 继续
													getInstance()
															.resume(handle);
												}
											}
										});
							}
							continue;
						}
					} else {
						continue;
					}
				} else {
					// 切换到没有网络 暂停
					getInstance().pause(handle, true);
					continue;
				}
			} else if (Baby56UploadController.getInstance().getStatus(handle) == Baby56UploadControllerStatus.Baby56UploadControllerStatus_PassivePause) {
				// A PassivePause batch is offered to the user on mobile data and resumed directly
				// on Wi-Fi; unlike the branch above, no activity count is checked before the
				// dialog.
				if (netType == Baby56NetType.Baby56NetType_MOBILE) {
					final Activity activity = Baby56ActivityManager
							.getInstance().currentActivity();
					netTipDialog = new Baby56NetTipDialog(activity);
					netTipDialog
							.showDialog(new Baby56NetTipDialog.InterruptCallback() {

								@Override
								public void interruptCallback(
										boolean interruptUpload) {
									if (interruptUpload == false) {
										// 继续
										getInstance().resume(handle);
									}
								}
							});
				} else if (netType == Baby56NetType.Baby56NetType_WIFI) {
					getInstance().resume(handle);
				}
				continue;
			} else if (Baby56UploadController.getInstance().getStatus(handle) == Baby56UploadControllerStatus.Baby56UploadControllerStatus_Failed) {

				// A Failed batch follows the same rules as an Uploading one, but uses restart
				// instead of resume, and on Wi-Fi restarts immediately.
				if (netType == Baby56NetType.Baby56NetType_WIFI
						|| netType == Baby56NetType.Baby56NetType_MOBILE) {
					// With no network the failed batch is paused passively, so a later switch to
					// Wi-Fi or mobile data is handled by the PassivePause branch.
					if (netType == Baby56NetType.Baby56NetType_MOBILE) {
						if (Tools.isRunningForeground() == false) {
							// 切换到2g，3g
							// 后台
							// 暂停
							getInstance().pause(handle, false);
							getInstance()
									.setStatus(
											handle,
											Baby56UploadControllerStatus.Baby56UploadControllerStatus_PassivePause);
							continue;
						} else {
							getInstance().pause(handle, false);
							// 前台
							// 弹出获取用户选择
							int activityNum = Baby56ActivityManager.getInstance().getSize();
							if(activityNum > 0){
								final Activity activity = Baby56ActivityManager
										.getInstance().currentActivity();
								netTipDialog = new Baby56NetTipDialog(activity);
								netTipDialog
										.showDialog(new Baby56NetTipDialog.InterruptCallback() {

											@Override
											public void interruptCallback(
													boolean interruptUpload) {
												if (interruptUpload == false) {
													// 继续
													getInstance()
															.restart(handle);
												}
											}
										});
							}
							continue;
						}
					} else {
						// wifi下，直接恢复
						getInstance().restart(handle);
						continue;
					}

				} else {
					// 切换到没有网络 暂停
					getInstance().pausePassive(handle, true);
					continue;
				}
			}
		}
	}

	/**
	 * Plain Handler subclass with no handling of its own; it is static so it keeps no reference to
	 * the controller.
	 */
	protected static class Baby56UploadControllerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}

	}

	/**
	 * Single callback object shared by every stream task this controller creates; it receives
	 * progress for any handle and keeps all per-batch state in step with it.
	 */
	private Baby56FeedStreamListener mListener = new Baby56FeedStreamListener() {

		@Override
		public void onAddFeed(final long taskListHandle, final int progress,
				final int taskId, final int totalTaskNum,
				final Baby56Result result) {
			super.onAddFeed(taskListHandle, progress, taskId, totalTaskNum,
					result);
			// On failure the batch is marked Failed, which onNetChanged later uses to restart it;
			// listeners get the current id rather than the callback's taskId.
			if (result.getState() == Baby56ResultState.Baby56ResultState_Failed) {
				setStatus(
						taskListHandle,
						Baby56UploadControllerStatus.Baby56UploadControllerStatus_Failed);
				for (Baby56UploadingListener listener : uploadingListenerList) {
					if (listener != null) {
						Baby56Trace.log(2, "upload", "上传失败："
								+ taskId + " " + result.getDesc());
						Baby56Trace.e("upload", "上传失败" + result.getDesc());
						listener.onUploadFailed(taskListHandle,
								getCurrentTaskId(taskListHandle));
					}
				}
			} else {
				for (final Baby56UploadingListener listener : uploadingListenerList) {
					if (listener != null) {

						// Progress listeners are called directly on the stream's callback thread,
						// not through the handler.
						listener.onUploadingProgress(taskListHandle, progress,
								taskId, getTaskNum(taskListHandle), result);
					}
				}

				// The progress record is written once per callback, whether or not a listener
				// is registered.
				Baby56UploadProgress taskProgressTmp = taskProgress
						.get(taskListHandle);
				if (taskProgressTmp == null) {
					taskProgressTmp = new Baby56UploadProgress();
					taskProgressTmp.setCurrentNum(taskId);
					taskProgressTmp
							.setTotalNum(getTaskNum(taskListHandle));
					taskProgressTmp.setProgress(progress);
					taskProgress.put(taskListHandle, taskProgressTmp);
				} else {
					taskProgressTmp.setCurrentNum(taskId);
					taskProgressTmp
							.setTotalNum(getTaskNum(taskListHandle));
					taskProgressTmp.setProgress(progress);
				}

				// A new taskId means the stream moved to another item, so it becomes current and
				// listeners get onUploadStart at once.
				if (taskId != getCurrentTaskId(taskListHandle)) {
					currentTaskIds.put(taskListHandle, taskId);
					for (final Baby56UploadingListener listener : uploadingListenerList) {
						if (listener != null) {
							listener.onUploadStart(taskListHandle, taskId);
						}
					}
				}

				// 100 marks the item as done; for a batch of three, taskId 0 or 1 moves current to
				// the next id, and taskId 2 completes the batch.
				if (progress == 100) {
					for (Baby56UploadingListener listener : uploadingListenerList) {
						if (listener != null) {
							listener.onUploadFinish(taskListHandle, taskId);
						}
					}

					// The next item is announced here, and when its first progress callback
					// arrives with that id, the check above finds it already current and does not
					// announce it again.
					if (taskId < getTaskNum(taskListHandle) - 1) {
						currentTaskIds.put(taskListHandle, taskId + 1);
						for (Baby56UploadingListener listener : uploadingListenerList) {
							if (listener != null) {
								listener.onUploadStart(taskListHandle, taskId + 1);
							}
						}
					} else if (taskId == getTaskNum(taskListHandle) - 1) {
						// Completion is signalled and the stream task stopped before the
						// bookkeeping is removed, so onUploadComplete listeners can still read the
						// batch; afterwards getStatus returns None for the handle.
						setStatus(
								taskListHandle,
								Baby56UploadControllerStatus.Baby56UploadControllerStatus_Completed);
						Baby56Trace.log(1, "upload", "上传完成");
						Baby56Trace.i("upload", "上传完成");
						Baby56FeedStream.getInstance().stopTask(taskListHandle);
						for (Baby56UploadingListener listener : uploadingListenerList) {
							if (listener != null) {
								listener.onUploadComplete(taskListHandle);
							}
						}
						taskGroups.remove(taskListHandle);
						taskStatusList.remove(taskListHandle);
						currentTaskIds.remove(taskListHandle);
						taskProgress.remove(taskListHandle);
						// The total is recounted after removal so getTaskNum no longer includes
						// this batch.
						mTaskCount = calcTaskNum();
					}
				}
			}
		}
	};

	/**
	 * Builds the stream's add request from one media item; photos get a content key and image
	 * path, videos a content key, video path and cover, and any other feed type gets only the
	 * shared fields below.
	 */
	private Baby56AddFeedInfo converToAddFeedInfo(
			Baby56UploadMediaInfo mediaInfo) {
		Baby56AddFeedInfo addFeedInfo = new Baby56AddFeedInfo();
		addFeedInfo.setAlbumId(mediaInfo.getAlbumId());
		// The content key comes from the album id plus the path of the file actually uploaded, the
		// image for photos and the video for videos.
		if (mediaInfo.getFeedType() == Baby56FeedType.Baby56FeedType_Photo) {
			addFeedInfo.setContentKey(Baby56FeedStream.getInstance()
					.getContentKey(mediaInfo.getAlbumId(),
							mediaInfo.getImgPath()));
			addFeedInfo.setImgPath(mediaInfo.getImgPath());
		} else if (mediaInfo.getFeedType() == Baby56FeedType.Baby56FeedType_Video) {
			addFeedInfo.setContentKey(Baby56FeedStream.getInstance()
					.getContentKey(mediaInfo.getAlbumId(),
							mediaInfo.getVideoPath()));
			addFeedInfo.setVideoPath(mediaInfo.getVideoPath());
			addFeedInfo.setVideoCoverPath(mediaInfo.getVideoCoverPath());
		}

		addFeedInfo.setFeedType(mediaInfo.getFeedType());
		addFeedInfo.setImgHeight(mediaInfo.getImgHeight());
		addFeedInfo.setImgWidth(mediaInfo.getImgWidth());
		addFeedInfo.setFeedTime(mediaInfo.getFeedTime());
		addFeedInfo.setLocation(mediaInfo.getLocation());
		return addFeedInfo;
	}

	/**
	 * Description of one queued item, kept in taskGroups and turned into a stream request by
	 * converToAddFeedInfo; thumbPic is only carried along and is not sent.
	 */
	public static class Baby56UploadMediaInfo {
		private int albumId;
		/**
		 * String fields start empty rather than null so the equals calls in isInTaskList and the
		 * comparison in getUploadFeedTime work on items with an unset field.
		 */
		private String feedTime = "";
		private Baby56FeedType feedType;
		private String imgPath = "";
		private String videoCoverPath = "";
		private String videoPath = "";
		private String location = "";
		private int imgWidth;
		private int imgHeight;
		private Baby56ThumbPic thumbPic;

		public int getAlbumId() {
			return albumId;
		}

		public void setAlbumId(int albumId) {
			this.albumId = albumId;
		}

		public Baby56FeedType getFeedType() {
			return feedType;
		}

		public void setFeedType(Baby56FeedType feedType) {
			this.feedType = feedType;
		}

		public String getFeedTime() {
			return feedTime;
		}

		public void setFeedTime(String feedTime) {
			this.feedTime = feedTime;
		}

		public String getImgPath() {
			return imgPath;
		}

		public void setImgPath(String imgPath) {
			this.imgPath = imgPath;
		}

		public String getVideoCoverPath() {
			return videoCoverPath;
		}

		public void setVideoCoverPath(String videoCoverPath) {
			this.videoCoverPath = videoCoverPath;
		}

		public String getVideoPath() {
			return videoPath;
		}

		public void setVideoPath(String videoPath) {
			this.videoPath = videoPath;
		}

		public int getImgWidth() {
			return imgWidth;
		}

		public void setImgWidth(int imgWidth) {
			this.imgWidth = imgWidth;
		}

		public int getImgHeight() {
			return imgHeight;
		}

		public void setImgHeight(int imgHeight) {
			this.imgHeight = imgHeight;
		}

		public Baby56ThumbPic getThumbPic() {
			return thumbPic;
		}

		public void setThumbPic(Baby56ThumbPic thumbPic) {
			this.thumbPic = thumbPic;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}
	}
}
