/*
 * Builds the album list for a media picker from the device's MediaStore, and loads one album's
 * images and videos grouped into per-day sections. generateAlbumAsync runs generateAlbum on a
 * background executor. generateAlbum folds image rows and then video rows into one bucket per
 * bucket id with summed counts, and the bucket list is posted back through a Handler.
 * getBucketDataAsync reuses or loads a bucket's items: readImageAndVideoSync queries images and
 * videos on two threads, sorts each list, and merges them newest first, then
 * groupBucketItemsByTime splits the result into dated cells. Both loads share status and
 * loadToken, so a new load cannot start while one is WAITTING, and setCancel makes running work
 * drop its results. getBucketDataAsync finds items only after generateAlbum has filled
 * albumBuckets.
 */
package com.meldedor.module.upload;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meldedor.application.Baby56Application;
import com.meldedor.common.utils.Baby56MediaUtil;
import com.meldedor.common.utils.Baby56TimeUtil;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.module.upload.activity.Baby56AlbumCell;
import com.meldedor.module.upload.activity.Baby56AlbumItem;
import com.meldedor.module.upload.entity.Baby56AlbumBucket;
import com.meldedor.module.upload.entity.Baby56AlbumHeader;
import com.meldedor.sdk.Baby56FeedStream;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册数据管理器
 */
public class Baby56AlbumDataProvider {

    /**
     * Values of status. WAITTING blocks a new async load, DONE is set when a load's result is
     * posted, and CANCEL makes running work discard what it built.
     */
    public static final int WAITTING = 1;
    public static final int DONE = 2;
    public static final int CANCEL = 3;

    /**
     * Passed to bindDataByType to pick the row mapper: VIDEO uses generateVideoThumbBean, and any
     * other value uses generateImageThumbBean.
     */
    private static final int IMAGE = 1;
    private static final int VIDEO = 2;

    private static final String TAG = Baby56AlbumDataProvider.class.getSimpleName();

    /**
     * Day pattern used by formatAlbumTime, so that items whose formatted strings are equal fall
     * into the same timeline cell.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Pattern used by getTime to parse a date string. In that branch the result is in
     * milliseconds, while the file-time branch returns seconds.
     */
    private static SimpleDateFormat format1 = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
    private static float EPSINON = (float) 0.000001;

    /**
     * Buckets keyed by bucket id, filled by generateAlbum. It is set to null by reset and on
     * cancel, and then getBucketDataAsync finds no data.
     */
    private Map<String, Baby56AlbumBucket> albumBuckets;
    /**
     * Buckets in the order handed to the album callback, with the camera bucket at index 0 when
     * one was found.
     */
    private List<Baby56AlbumBucket> albumBucketList;
    /**
     * Bucket id of the last bucket titled "Camera" or "相机" seen by generateAlbum. It stays set
     * across loads until another match replaces it.
     */
    private String currentBucketId;

    private ContentResolver contentResolver;
    /**
     * Created anew for each readImageAndVideoSync call with a count of two, one for each query
     * thread.
     */
    private CountDownLatch countLatch;
    private Context context;

    /**
     * Not volatile, but it is read by the executor thread and the query threads to see a cancel
     * that was set from the caller's thread.
     */
    private int status;
    /**
     * Incremented on every async request. A task posts its result only if the token it captured
     * still equals this value, so a stale task never delivers.
     */
    private volatile int loadToken;
    /**
     * A single thread, so generateAlbum and bucket reads run one after another and never run
     * against each other on this executor.
     */
    private final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Filled by the image and video query threads and read only after the latch wait in
     * readImageAndVideoSync. Both are cleared after the merge or a cancel.
     */
    Baby56AlbumItem[] images = null;
    Baby56AlbumItem[] videos = null;

    /**
     * Receives the bucket list on the thread of the Handler given to generateAlbumAsync.
     */
    public interface Baby56GenerateAlbumResponse {
        void onResponse(List<Baby56AlbumBucket> data);
    }

    /**
     * Receives the day cells on the Handler's thread. The list is null when the bucket is unknown
     * or the item read was cancelled.
     */
    public interface Baby56ReadBucketResponse {
        void onResponse(List<Baby56AlbumCell> data);
    }

    /**
     * Keeps the context only to obtain the ContentResolver used for every MediaStore query here.
     */
    private Baby56AlbumDataProvider(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * The holder class is initialised on the first call, which builds the single instance from the
     * application object.
     */
    public static final Baby56AlbumDataProvider getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Running tasks check this flag between steps, so a cancel takes effect at the next check
     * rather than at once. Status stays CANCEL until the next async request sets WAITTING.
     */
    public void setCancel() {
        status = CANCEL;
    }

    /**
     * Drops the cached buckets, along with any items already loaded into them, so the next bucket
     * read needs a fresh generateAlbumAsync first.
     */
    public void reset() {
        albumBuckets = null;
        albumBucketList = null;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Clears and rebuilds both bucket collections on the executor, then posts them to the handler.
     * With a null handler the status still becomes DONE, but no callback runs.
     */
    public void generateAlbumAsync(final Baby56GenerateAlbumResponse dataResponse,
            final Handler handler) {
        // A request made while any load is WAITTING, including a bucket read, returns without a
        // callback.
        if (status == WAITTING) {
            return;
        }
        status = WAITTING;
        // This token is compared with loadToken after the work finishes. If another request has
        // started since, this task's result is not posted.
        final int token = ++loadToken;
        loadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long cur = SystemClock.elapsedRealtime();
                // A new HashMap is installed before generateAlbum runs, so generateAlbum's own
                // TreeMap fallback is not used on this path and the final order follows HashMap
                // iteration.
                albumBucketList = null;
                albumBucketList = new ArrayList<Baby56AlbumBucket>();
                albumBuckets = new HashMap<String, Baby56AlbumBucket>();
                generateAlbum();
                Baby56Trace.i("生成目录 用时：" + (SystemClock.elapsedRealtime() - cur));
                if (albumBuckets != null) {
                    for (Map.Entry<String, Baby56AlbumBucket> entry : albumBuckets
                            .entrySet()) {
                        // Bucket ids are the map keys, so at most one entry matches. That bucket
                        // is retitled "相册" and moved to the front, and the rest keep map order.
                        if (!TextUtils.isEmpty(currentBucketId)
                                && currentBucketId.equals(entry.getValue()
                                        .getBucketId())) {
                            entry.getValue().setTitle("相册");
                            albumBucketList.add(0, entry.getValue());
                        } else {
                            albumBucketList.add(entry.getValue());
                        }

                    }

                    // A cancel discards both collections and leaves status at CANCEL, so no
                    // callback fires for this request.
                    if (status == CANCEL) {
                        albumBuckets = null;
                        albumBucketList = null;
                    } else if (token == loadToken) {
                        status = DONE;
                        if (handler != null) {
                            handler.post(new Baby56GenerateAlbumTask(dataResponse, albumBucketList));
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads one bucket's items and groups them into day cells on the executor. albumId is used
     * only to mark each item as uploaded or not.
     */
    public void getBucketDataAsync(final int albumId,
            final String bucketId,
            final Baby56ReadBucketResponse dataResponse,
            final Handler handler) {
        if (this.status == WAITTING) {
            return;
        }

        status = WAITTING;
        final int token = ++loadToken;
        loadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long cur = SystemClock.elapsedRealtime();
                // Returns null if albumBuckets is null or has no entry for bucketId.
                // groupBucketItemsByTime then also returns null, and that null is posted.
                List<Baby56AlbumItem> data = readBucketDataSync(bucketId);
                Baby56Trace.i("开始生成TimeLine ");
                long time = SystemClock.elapsedRealtime();
                List<Baby56AlbumCell> timeLineCells = groupBucketItemsByTime(
                        albumId, data);
                Baby56Trace.i("生成TimeLine 用时：" + (SystemClock.elapsedRealtime() - time)
                        + " 总用时： " + (SystemClock.elapsedRealtime() - cur));
                // On cancel the whole bucket cache is dropped, not just this bucket, and nothing
                // is posted.
                if (status == CANCEL) {
                    albumBuckets = null;
                } else if (token == loadToken) {
                    status = DONE;
                    if (handler != null) {
                        handler.post(new Baby56ReadBucketTask(dataResponse, timeLineCells));
                    }
                }
            }
        });
    }

    /*
     * 读取相关bucket_id的数据
     */
    private List<Baby56AlbumItem> readBucketDataSync(String bucketId) {
        // Serves a bucket from its cached items when they are present and non-empty. Otherwise it
        // queries MediaStore and caches a non-null result on the bucket, so a second read of the
        // same bucket skips the queries.
        List<Baby56AlbumItem> data = null;
        if (albumBuckets != null) {
            Baby56AlbumBucket albumBucket = albumBuckets.get(bucketId);
            if (albumBucket != null) {
                // An empty cached list counts as not loaded, so a bucket whose query found nothing
                // is queried again on each read.
                if (albumBucket.getAlbumItems() == null
                        || albumBucket.getAlbumItems().size() == 0) {
                    data = readImageAndVideoSync(bucketId);
                    if (data != null) {
                        albumBucket.setAlbumItems(data);
                    }
                } else {
                    data = albumBucket.getAlbumItems();
                }
            }
        }
        return data;
    }

    private List<Baby56AlbumCell> groupBucketItemsByTime(int albumId,
            List<Baby56AlbumItem> albumItems) {
        // The items arrive newest first, so all items of one day sit next to each other and a
        // single pass can close a cell whenever the day string changes.
        if (albumItems == null)
            return null;
        List<Baby56AlbumCell> cells = null;
        try {
            cells = new ArrayList<Baby56AlbumCell>();
            String time = "";
            List<Baby56AlbumItem> items = null;
            Baby56AlbumHeader head = null;
            Baby56AlbumCell cell = null;
            for (Baby56AlbumItem item : albumItems) {
                // Each item gets its uploaded flag from Baby56FeedStream for this albumId and its
                // path, before grouping.
                boolean isUpload = Baby56FeedStream.getInstance()
                        .isContentUploaded(albumId, item.getPath());
                item.setUpload(isUpload);
                // Same day as the open cell: the item joins that cell and its header count rises
                // by one. For example, three items of one day followed by one of the next day give
                // two cells, counting three and one.
                if (!TextUtils.isEmpty(time) && time.equals(formatAlbumTime(item.getAddDate()))) {
                    if (items != null)
                        items.add(item);
                    if (head != null)
                        head.setCount(head.getCount() + 1);
                } else {
                    // A new day closes the previous cell before starting a new one. On the first
                    // item cell is still null, so nothing is added.
                    if (cell != null && items != null) {
                        cell.setAlbumItemBeans(items);
                        cells.add(cell);
                    }
                    time = formatAlbumTime(item.getAddDate());
                    head = new Baby56AlbumHeader();
                    head.setDate(time);
                    cell = new Baby56AlbumCell();
                    cell.setHeaderBean(head);
                    items = new ArrayList<Baby56AlbumItem>();
                    items.add(item);
                    if (head != null)
                        head.setCount(head.getCount() + 1);
                }

            }

            // The last open cell is never closed inside the loop, so it is added here. For an
            // empty input no cell exists and an empty list is returned.
            if (cell != null && items != null) {
                cell.setAlbumItemBeans(items);
                cells.add(cell);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cells;
    }

    /**
     * 读取指定bucket的全部图片和视频.
     * 使用归并排序算法使其按添加时间降序排列
     */
    private List<Baby56AlbumItem> readImageAndVideoSync(final String buckId) {
        // A cancel that is already set returns null before any thread starts, which also leaves
        // the bucket's cache empty.
        List<Baby56AlbumItem> tempList;
        if (status == CANCEL) {
            albumBuckets = null;
            return null;
        }

        // Two counts, one for each query thread. Each thread counts down in finally, so await
        // returns even when a query throws.
        countLatch = new CountDownLatch(2);

        // 获取图片
        new Thread() {
            @Override
            public void run() {
                try {
                    Baby56Trace.i("Time", " 加载图片 ");
                    if (status == CANCEL) {
                        albumBuckets = null;
                    }
                    long currentTime = SystemClock.elapsedRealtime();
                    String[] imageProjection = new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.MIME_TYPE,
                            MediaStore.Images.Media.LATITUDE,
                            MediaStore.Images.Media.LONGITUDE,
                            MediaStore.Images.Media.DATE_MODIFIED, // 修改时间
                            MediaStore.Images.Media.DATE_ADDED // 添加时间
                    };

                    String imageWhere = MediaStore.Images.Media.BUCKET_ID
                            + "=?";
                    String[] imageArgs = new String[]{buckId};
                    String orderBy = MediaStore.Images.Media.DATE_ADDED
                            + " DESC";
                    Cursor imageCursor = contentResolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            imageProjection, imageWhere, imageArgs, orderBy);
                    images = bindDataByType(imageCursor, IMAGE);
                    Baby56Trace.i("Time", " 加载图片耗时："
                            + (SystemClock.elapsedRealtime() - currentTime));
                } finally {
                    // Counting down in finally, even after an exception, keeps the caller's await
                    // from blocking forever. In that case images stays at whatever was last
                    // assigned.
                    if (countLatch != null)
                        countLatch.countDown();
                }
            }
        }.start();

        // 获取视频
        new Thread() {
            @Override
            public void run() {
                if (status == CANCEL) {
                    albumBuckets = null;
                }
                Baby56Trace.i("Time", " 加载视频 ");
                try {
                    long currentTime = SystemClock.elapsedRealtime();
                    String[] videoProjection = new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.BUCKET_ID,
                            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Video.Media.MIME_TYPE,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.DATE_MODIFIED,
                            MediaStore.Video.Media.LATITUDE,
                            MediaStore.Video.Media.LONGITUDE,
                            MediaStore.Video.Media.DURATION};
                    String videoWhere = MediaStore.Video.Media.BUCKET_ID
                            + "=? ";
                    String orderBy = MediaStore.Video.Media.DATE_ADDED
                            + " DESC";
                    String[] videoArgs = new String[]{buckId};
                    Cursor videoCursor = contentResolver.query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            videoProjection, videoWhere, videoArgs, orderBy);
                    videos = bindDataByType(videoCursor, VIDEO);
                    Baby56Trace.i("Time", " 加载视频耗时："
                            + (SystemClock.elapsedRealtime() - currentTime));
                } finally {
                    if (countLatch != null)
                        countLatch.countDown();
                }

            }
        }.start();

        try {
            Baby56Trace.i("Time", " 等待 ");
            // Blocks the executor thread until both query threads finish. If it is interrupted,
            // the merge still runs with whatever images and videos hold.
            countLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A cancel during the queries drops the cache and both arrays, and returns null so the
        // bucket keeps no items.
        if (status == CANCEL) {
            albumBuckets = null;
            images = null;
            videos = null;
            return null;
        } else {
            Baby56Trace.i("归并：");
            long time = SystemClock.elapsedRealtime();

            // 进行归并
            tempList = new ArrayList<Baby56AlbumItem>();
            int imageLen = images != null ? images.length : 0;
            int videoLen = videos != null ? videos.length : 0;
            int i = 0, j = 0;
            // Both arrays are sorted newest first, so one pass takes the newer head each time.
            // With equal dates the video is taken first: images [30, 10] and videos [20, 10] merge
            // as 30 image, 20 video, 10 video, 10 image.
            while (i < imageLen && j < videoLen) {
                Baby56AlbumItem imageBean = images[i];
                Baby56AlbumItem videoBean = videos[j];
                if (imageBean.getAddDate() > videoBean.getAddDate()) {
                    tempList.add(imageBean);
                    i++;
                } else {
                    tempList.add(videoBean);
                    j++;
                }
            }
            // Only one of these two tail loops can still have items, because the loop above ends
            // when either array runs out.
            while (i < imageLen) {
                tempList.add(images[i++]);
            }
            while (j < videoLen) {
                tempList.add(videos[j++]);
            }
            // The arrays are shared fields, so they are cleared here once their items are copied
            // into tempList.
            images = null;
            videos = null;
            Baby56Trace.i("归并结束 : " + (SystemClock.elapsedRealtime() - time));

        }
        return tempList;
    }

    /**
     * 根据类型绑定数据
     */
    @SuppressWarnings("resource")
    private Baby56AlbumItem[] bindDataByType(Cursor cursor, int type) {
        // A null cursor gives null, which the merge treats as a length of zero.
        if (cursor != null) {
            // Sized from the cursor count and filled in row order, so every slot is set only if
            // all rows are read.
            Baby56AlbumItem[] beans = new Baby56AlbumItem[cursor.getCount()];
            try {
                int i = 0;
                while (cursor.moveToNext()) {
                    // 如果取消 jump
                    if (status == CANCEL) {
                        // Returning from inside try still runs finally, so the cursor is closed on
                        // a cancel too.
                        return null;
                    }

                    Baby56AlbumItem thumbBean;
                    if (type == VIDEO) {
                        thumbBean = generateVideoThumbBean(cursor);
                    } else {
                        thumbBean = generateImageThumbBean(cursor);
                    }
                    beans[i++] = thumbBean;
                }
                long t = SystemClock.elapsedRealtime();
                Baby56Trace.i("快速排序开始 : ");
                // Sorting is needed even though the query orders by DATE_ADDED, because the items'
                // add dates are rebuilt from file modification times and can be in a different
                // order.
                sort(beans);
                Baby56Trace.i("快速排序结束 : "
                        + (SystemClock.elapsedRealtime() - t));
                return beans;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Baby56Trace.i("释放 cursor ");
                // Runs on success, on cancel and on error. After an error the method falls through
                // and returns null.
                cursor.close();
                Baby56Trace.i("释放 cursor end");
            }
        }
        return null;
    }

    /**
     * 排序（按添加时间降序排列）
     */
    private void sort(Baby56AlbumItem[] thumbBeans) {
        // Sorts in place, newest add date first. Items with equal dates compare as 0 and keep
        // their relative order, since object sorting in Arrays.sort is stable.
        Arrays.sort(thumbBeans, new Comparator<Baby56AlbumItem>() {
            public int compare(Baby56AlbumItem lhs, Baby56AlbumItem rhs) {
                // Returning 1 when lhs is older puts lhs after rhs. For example, add dates 5 and 9
                // compare as 1, so 9 comes first.
                return lhs.getAddDate() < rhs.getAddDate() ? 1 : lhs
                        .getAddDate() > rhs.getAddDate() ? -1 : 0;
            }
        });
    }

    /**
     * Maps the current image row to an item. Column lookups by name require the image projection
     * used in readImageAndVideoSync.
     */
    public static Baby56AlbumItem generateImageThumbBean(Cursor cursor) {
        Baby56AlbumItem thumbBean = new Baby56AlbumItem();
        String path = cursor.getString(cursor
                .getColumnIndex(MediaStore.Images.Media.DATA));
        String srcId = cursor.getString(cursor
                .getColumnIndex(MediaStore.Images.Media._ID));
        String bucketId = cursor
                .getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String bucketName = cursor.getString(cursor
                .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        String mintype = cursor.getString(cursor
                .getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        long modifyData = cursor.getLong(cursor
                .getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
        long addData = cursor.getLong(cursor
                .getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

        float latitude = cursor.getFloat(cursor
                .getColumnIndex(MediaStore.Images.Media.LATITUDE)); // 纬度
        float longitude = cursor.getFloat(cursor
                .getColumnIndex(MediaStore.Images.Media.LONGITUDE)); // 经度

        thumbBean.setPath(path);
        thumbBean.setSrcId(srcId);
        thumbBean.setBucketId(bucketId);
        thumbBean.setBucketName(bucketName);
        thumbBean.setType(mintype);
        thumbBean.setModifyDate(modifyData);
        String date = null;
        // date is always null here, so getTime returns the file's last-modified time in seconds.
        long time = getTime(path, date);
        // A time of 0, as File.lastModified gives for a missing or unreadable file, falls back to
        // the row's DATE_ADDED.
        if (time == 0)
            thumbBean.setAddDate(addData);
        else
            thumbBean.setAddDate(time);

        thumbBean.setLongitude(longitude);
        thumbBean.setLatitude(latitude);
        thumbBean.setLocationid((Baby56MediaUtil.generateLocation(longitude, latitude)));

        return thumbBean;
    }

    /**
     * Maps the current video row to an item, using the video projection from
     * readImageAndVideoSync, which includes DURATION.
     */
    public static Baby56AlbumItem generateVideoThumbBean(Cursor cursor) {
        Baby56AlbumItem thumbBean = new Baby56AlbumItem();
        String srcId = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media._ID));
        String path = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.DATA));
        String bucketId = cursor
                .getString(cursor
                        .getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String bucketName = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        String mintype = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        long modifyData = cursor.getLong(cursor
                .getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
        String duration = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.DURATION));
        float latitude = cursor.getFloat(cursor
                .getColumnIndex(MediaStore.Video.Media.LATITUDE)); // 纬度
        float longitude = cursor.getFloat(cursor
                .getColumnIndex(MediaStore.Video.Media.LONGITUDE)); // 经度

        thumbBean.setPath(path);
        thumbBean.setSrcId(srcId);
        thumbBean.setBucketId(bucketId);
        thumbBean.setBucketName(bucketName);
        thumbBean.setType(mintype);
        thumbBean.setModifyDate(modifyData);
        // Unlike the image mapper, there is no fallback to DATE_ADDED here, so a video whose file
        // time is 0 gets an add date of 0 and sorts last.
        thumbBean.setAddDate(getTime(path, null));
        thumbBean.setDuration(duration);
        thumbBean.setLatitude(latitude);
        thumbBean.setLongitude(longitude);
        thumbBean.setLocationid((Baby56MediaUtil.generateLocation(longitude, latitude)));

        return thumbBean;
    }

    /**
     * 获取视频缩略图路径
     */
    public static String getVideoThumbPath(ContentResolver contentResolver,
            String srcId) {
        // Returns the stored thumbnail path when its file exists. Otherwise it asks
        // Baby56MediaUtil.getVideoThumb for the video and reads the thumbnail table again.
        String thumbPath = null;
        Cursor cursor = contentResolver
                .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                        new String[]{srcId},
                        null);
        try {
            // Set to an empty string so that a video with no thumbnail row, even after the second
            // query, yields "" rather than null.
            thumbPath = "";

            // Requiring at least one row and one column before moveToFirst avoids reading from an
            // empty cursor.
            if (cursor != null && cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
                cursor.moveToFirst();
                thumbPath = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Video.Thumbnails.DATA));

                // A row can point to a file that no longer exists. In that case the code goes on
                // to the regeneration step below.
                File file = new File(thumbPath);
                if (file != null && file.exists()) {
                    return thumbPath;
                }
            }

            // 获取不到缩略图, 生成缩略图
            Baby56MediaUtil.getVideoThumb(contentResolver, srcId);
            // The second result is returned whether or not its file exists. Failures in this inner
            // block are logged and keep the earlier path.
            Cursor cursor1 = contentResolver
                    .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            null,
                            MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                            new String[]{srcId},
                            null);
            try {
                if (cursor1 != null && cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    thumbPath = cursor1.getString(cursor1
                            .getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor1 != null) {
                    cursor1.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An exception in the outer block returns null, unlike the "" returned when no row is
            // found.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // This is the path from the second query, or the stale path from the first query if the
        // second found no row, or "".
        return thumbPath;
    }

    /**
     * 获取图片缩略图路径
     */
    public static String getImageThumbPath(
            ContentResolver contentResolver,
            String srcId) {
        // Same flow as getVideoThumbPath for images, using Baby56MediaUtil.getImageThumb to create
        // a missing thumbnail before querying again.
        String thumbPath = null;
        Cursor cursor = contentResolver
                .query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                        new String[]{srcId},
                        null);

        try {
            thumbPath = "";
            // Only the row count is checked here, with no column-count check as in the video
            // variant.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                thumbPath = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Thumbnails.DATA));

                File file = new File(thumbPath);
                if (file != null && file.exists()) {
                    return thumbPath;
                }
            }

            // 获取不到缩略图, 生成缩略图
            Baby56MediaUtil.getImageThumb(contentResolver, srcId);
            // As with video, the path read here is returned without checking that its file exists.
            Cursor cursor1 = contentResolver
                    .query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                            null,
                            MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                            new String[]{srcId},
                            null);
            try {
                if (cursor1 != null && cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    thumbPath = cursor1.getString(cursor1
                            .getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor1 != null) {
                    cursor1.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return thumbPath;
    }

    /**
     * Image buckets are created first, so a bucket holding both kinds takes its cover id, path and
     * type from its image rows. Video rows then only add to that bucket's count.
     */
    public void generateAlbum() {
        Cursor cursor;
        // 获取图片文件夹目录
        cursor = getImageAlbum();
        while (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            String srcId = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media._ID));
            String bucketId = cursor
                    .getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            String bucketName = cursor
                    .getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String mintype = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
            // The count alias from the grouped query gives the number of files in the bucket.
            // Summing it here, then adding the video count, gives the bucket's total.
            int count = cursor.getInt(cursor.getColumnIndex("count"));

            // Creates a map only when none was installed beforehand. The async path always
            // installs a HashMap first.
            if (albumBuckets == null) {
                albumBuckets = new TreeMap<String, Baby56AlbumBucket>();
            }
            Baby56AlbumBucket albumBean = albumBuckets.get(bucketId);
            // The first row for a bucket id sets the bucket's cover and title, and later rows for
            // the same id change only the count.
            if (albumBean == null) {
                albumBean = new Baby56AlbumBucket();
                albumBean.setSrcId(srcId);
                albumBean.setTitle(bucketName);
                albumBean.setBucketId(bucketId);
                albumBean.setThumbType(mintype);
                albumBean.setCount(count);
                albumBean.setSrcPath(path);
                albumBuckets.put(bucketId, albumBean);
            } else {
                albumBean.setCount(albumBean.getCount() + count);
            }

            // Only buckets named exactly "Camera" or "相机" qualify. If several match, the last
            // one seen becomes currentBucketId.
            if ("Camera".equals(albumBean.getTitle())
                    || "相机".equals(albumBean.getTitle())) {
                currentBucketId = albumBean.getBucketId();
            }
        }
        if (cursor != null)
            cursor.close();

        // Video rows are added into the same map, so a folder holding both images and videos
        // appears as one bucket.
        cursor = getVideoAlbum();
        while (cursor != null && cursor.moveToNext()) {
            String srcId = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media._ID));
            String path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media.DATA));
            String bucketId = cursor
                    .getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String bucketName = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            String mintype = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
            int count = cursor.getInt(cursor.getColumnIndex("count"));

            // This uses albumBuckets as left by the image pass, or as installed by the caller.
            Baby56AlbumBucket albumBean = albumBuckets.get(bucketId);

            if (albumBean == null) {
                albumBean = new Baby56AlbumBucket();

                albumBean.setSrcId(srcId);
                albumBean.setTitle(bucketName);

                albumBean.setSrcPath(path);
                albumBean.setBucketId(bucketId);
                albumBean.setThumbType(mintype);
                albumBean.setCount(count);

                albumBuckets.put(bucketId, albumBean);
            } else {
                // Adds the bucket's video count to the image count already stored, for example 12
                // images plus 3 videos give 15.
                albumBean.setCount(albumBean.getCount() + count);
            }

            if ("Camera".equals(albumBean.getTitle())
                    || "相机".equals(albumBean.getTitle())) {
                currentBucketId = albumBean.getBucketId();
            }
        }
        if (cursor != null)
            cursor.close();

    }

    /**
     * 获取图片相冊
     */
    private Cursor getImageAlbum() {
        // The count(*) column and the group-by text in the selection make the provider return one
        // row per image bucket, not one row per image.
        Cursor cursor;
        String[] imageProjection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATE_MODIFIED, // 修改时间
                MediaStore.Images.Media.DATE_ADDED, // 添加时间
                "count(*) as count"};

        // 通过 selection 注入 group by，按 bucket 分组
        String imageWhere = "1=1) group by ( "
                + MediaStore.Images.Media.BUCKET_ID;
        // Ordering by bucket id first keeps grouped rows in bucket order, then newest first by
        // DATE_ADDED.
        String orderBy = MediaStore.Images.Media.BUCKET_ID + ","
                + MediaStore.Images.Media.DATE_ADDED
                + " DESC";
        cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection,
                imageWhere, null, orderBy);
        return cursor;
    }

    /**
     * 获取视频相册
     */
    private Cursor getVideoAlbum() {
        Cursor cursor;
        // MIME_TYPE appears twice in this projection, and the mapper reads the column by name.
        String[] videoProjection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DATE_ADDED,
                "count(*) as count"
        };
        // The same group-by text as the image query, so each video bucket gives one row with its
        // file count.
        String videoWhere = "1=1) group by ( "
                + MediaStore.Video.Media.BUCKET_ID;
        // Only DATE_ADDED orders these rows, not bucket id. Row order does not affect the buckets,
        // since they are looked up by id.
        String orderBy = MediaStore.Video.Media.DATE_ADDED
                + " DESC";
        cursor = contentResolver
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        videoProjection, videoWhere, null, orderBy);
        return cursor;
    }

    /**
     * 格式化相册时间
     */
    protected String formatAlbumTime(long time) {
        // The time is passed through Baby56TimeUtil.handleTime before it is formatted with the day
        // pattern, and the resulting string serves as both the header text and the grouping key.
        String formatedTime = Baby56TimeUtil.parseTimeByFormat(
                Baby56TimeUtil.handleTime(time), format);
        return formatedTime;
    }

    /**
     * Posted to the caller's Handler so that the album callback runs on that Handler's thread with
     * the list captured when the task was made.
     */
    class Baby56GenerateAlbumTask implements Runnable {

        private Baby56GenerateAlbumResponse dataResponse;
        private List<Baby56AlbumBucket> albumBuckets;

        public Baby56GenerateAlbumTask(Baby56GenerateAlbumResponse dataResponse, List<Baby56AlbumBucket> albumBuckets) {
            this.dataResponse = dataResponse;
            this.albumBuckets = albumBuckets;
        }


        @Override
        public void run() {
            if (dataResponse != null) {
                dataResponse.onResponse(albumBuckets);
            }
        }
    }

    /**
     * Carries the day cells to the Handler's thread. A null callback is skipped, while a null list
     * is still delivered.
     */
    class Baby56ReadBucketTask implements Runnable {

        private Baby56ReadBucketResponse dataResponse;
        private List<Baby56AlbumCell> bucketCells;

        public Baby56ReadBucketTask(Baby56ReadBucketResponse dataResponse, List<Baby56AlbumCell> bucketCells) {
            this.dataResponse = dataResponse;
            this.bucketCells = bucketCells;
        }


        @Override
        public void run() {
            if (dataResponse != null) {
                dataResponse.onResponse(bucketCells);
            }
        }
    }


    /**
     * Returns 0 on a parse failure, or when the file time is unavailable, and callers treat 0 as
     * no time.
     */
    private static long getTime(String path, String date) {
        long result = 0;
        // Every caller in this class passes a null date, so only this branch runs for them.
        if (TextUtils.isEmpty(date)) {
            File file = new File(path);
            // File.lastModified is in milliseconds. Dividing by 1000 gives seconds, the same unit
            // as MediaStore's DATE_ADDED, so the image fallback can mix the two.
            result = file.lastModified() / 1000;

        } else {
            // Parses with format1, which is shared by all threads. The debug log fires only for
            // paths containing "Picture".
            try {
                Date d = format1.parse(date);
                if (path.contains("Picture")) {
                    Baby56Trace.i(TAG, "getTime path=" + path + " d=" + d.getTime() + " date=" + date);
                }
                result = d.getTime();
            } catch (ParseException e) {
                result = 0;
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Class loading defers creating the singleton until getInstance first runs, using the
     * application object as its context.
     */
    private static class SingletonHolder {
        private static final Baby56AlbumDataProvider instance = new Baby56AlbumDataProvider(Baby56Application.getInstance());
    }

}
