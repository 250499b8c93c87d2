// Stand-in for the device's photo gallery: the system MediaStore content provider (authority
// "media") over the photos and videos under the external storage directory, which a run puts
// there. Like the old MediaProvider it keeps SQLite tables (images, video and their thumbnails)
// and answers the app's queries with SQL, so the selection tricks the app uses ("1=1) group by (
// bucket_id" with "count(*) as count") work as on the phones it was written for. The files are
// scanned again before every query; a thumbnail is made when one is asked for
// (MediaStore.*.Thumbnails.getThumbnail). Register it with install() before the app runs.
package com.meldedor.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Answers gallery queries from an in-memory SQLite database that it brings in line with the
 * external storage files before every query and thumbnail request. The platform's MediaProvider
 * differs: its rows change only when the media scanner runs. Rows and thumbnail records here last
 * only as long as this provider object.
 */
public class MediaStoreProvider extends ContentProvider {

	private static final String[] IMAGE_TYPES = { "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png",
			"gif", "image/gif" };
	private static final String[] VIDEO_TYPES = { "mp4", "video/mp4", "3gp", "video/3gpp", "mov", "video/quicktime" };
	private static final String MEDIA_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, "
			+ "_display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, "
			+ "date_modified INTEGER, datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT, "
			+ "latitude DOUBLE, longitude DOUBLE, width INTEGER, height INTEGER";

	private SQLiteDatabase db;

	/** Makes this the provider of authority "media" for the running test. */
	public static MediaStoreProvider install() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (" + MEDIA_COLUMNS + ", orientation INTEGER)");
		db.execSQL("CREATE TABLE video (" + MEDIA_COLUMNS + ", duration INTEGER)");
		db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, image_id INTEGER, "
				+ "kind INTEGER, width INTEGER, height INTEGER)");
		db.execSQL("CREATE TABLE videothumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, video_id INTEGER, "
				+ "kind INTEGER, width INTEGER, height INTEGER)");
		return true;
	}

	/** The table of content://media/external/{images|video}/{media|thumbnails}[/id]. */
	private static String table(Uri uri) {
		List<String> path = uri.getPathSegments();
		if (path.size() < 3) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		boolean video = "video".equals(path.get(1));
		if ("thumbnails".equals(path.get(2))) {
			return video ? "videothumbnails" : "thumbnails";
		}
		return video ? "video" : "images";
	}

	private static long id(Uri uri) {
		List<String> path = uri.getPathSegments();
		return path.size() > 3 ? Long.parseLong(path.get(3)) : -1;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		scan();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(table(uri));
		if (id(uri) >= 0) {
			qb.appendWhere("_id=" + id(uri));
		}
		return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** The media scanner: brings the tables in line with the files now on the storage. */
	synchronized void scan() {
		Set<String> seen = new HashSet<String>();
		scanDir(Environment.getExternalStorageDirectory(), seen);
		for (String table : new String[] { "images", "video" }) {
			Cursor c = db.query(table, new String[] { "_id", "_data" }, null, null, null, null, null);
			while (c.moveToNext()) {
				if (!seen.contains(c.getString(1))) {
					db.delete(table, "_id=" + c.getLong(0), null);
					db.delete(table.equals("images") ? "thumbnails" : "videothumbnails",
							(table.equals("images") ? "image_id=" : "video_id=") + c.getLong(0), null);
				}
			}
			c.close();
		}
	}

	private void scanDir(File dir, Set<String> seen) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				scanDir(file, seen);
				continue;
			}
			String mime = mimeType(file.getName());
			if (mime == null || file.length() == 0) {
				continue;
			}
			seen.add(file.getAbsolutePath());
			boolean video = mime.startsWith("video");
			String table = video ? "video" : "images";
			Cursor c = db.query(table, new String[] { "date_modified", "_size" }, "_data=?",
					new String[] { file.getAbsolutePath() }, null, null, null);
			boolean known = c.moveToFirst() && c.getLong(0) == file.lastModified() / 1000 && c.getLong(1) == file.length();
			c.close();
			if (known) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("_data", file.getAbsolutePath());
			values.put("_display_name", file.getName());
			values.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
			values.put("mime_type", mime);
			values.put("_size", file.length());
			values.put("date_added", file.lastModified() / 1000);
			values.put("date_modified", file.lastModified() / 1000);
			values.put("datetaken", file.lastModified());
			values.put("bucket_id", file.getParentFile().getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
			values.put("bucket_display_name", file.getParentFile().getName());
			if (video) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(file.getAbsolutePath());
				String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				values.put("duration", duration == null ? 0 : Long.parseLong(duration));
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				values.put("width", options.outWidth);
				values.put("height", options.outHeight);
				// Always 0 here, whereas the platform scanner takes a photo's orientation from its
				// EXIF data.
				values.put("orientation", 0);
			}
			// A changed file's row is replaced and so gets a new _id, whereas the platform scanner
			// updates the existing row and keeps its id.
			db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	private static String mimeType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		for (String[] types : new String[][] { IMAGE_TYPES, VIDEO_TYPES }) {
			for (int i = 0; i < types.length; i += 2) {
				if (types[i].equals(ext)) {
					return types[i + 1];
				}
			}
		}
		return null;
	}

	/**
	 * ContentResolver.loadThumbnail (behind MediaStore.*.Thumbnails.getThumbnail) opens an item
	 * as "image/*": the thumbnail, made on first use and kept in the thumbnails table.
	 */
	@Override
	public synchronized AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts,
			CancellationSignal signal) throws FileNotFoundException {
		// mimeTypeFilter, opts and signal are ignored and a thumbnail is always returned, unlike
		// the platform provider, which checks the requested type.
		scan();
		String table = table(uri);
		boolean video = table.equals("video");
		Cursor c = db.query(table, new String[] { "_data" }, "_id=" + id(uri), null, null, null, null);
		String path = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		String thumbTable = video ? "videothumbnails" : "thumbnails";
		String idColumn = video ? "video_id" : "image_id";
		c = db.query(thumbTable, new String[] { "_data" }, idColumn + "=" + id(uri), null, null, null, null);
		File thumb = c.moveToFirst() ? new File(c.getString(0)) : null;
		c.close();
		if (thumb == null || !thumb.isFile()) {
			thumb = makeThumbnail(path, video, id(uri));
			ContentValues values = new ContentValues();
			values.put("_data", thumb.getAbsolutePath());
			values.put(idColumn, id(uri));
			values.put("kind", 1);
			db.delete(thumbTable, idColumn + "=" + id(uri), null);
			db.insert(thumbTable, null, values);
		}
		return new AssetFileDescriptor(ParcelFileDescriptor.open(thumb, ParcelFileDescriptor.MODE_READ_ONLY), 0,
				AssetFileDescriptor.UNKNOWN_LENGTH);
	}

	/** A photo is scaled down; a video gives its first frame, or a plain grey one. */
	private static File makeThumbnail(String path, boolean video, long id) throws FileNotFoundException {
		Bitmap bitmap = null;
		if (video) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(path);
			bitmap = retriever.getFrameAtTime();
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(0xff888888);
			}
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				throw new FileNotFoundException("not a picture: " + path);
			}
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails");
		dir.mkdirs();
		File file = new File(dir, (video ? "v" : "i") + id + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
		return file;
	}

	@Override
	public String getType(Uri uri) {
		// Null for every uri, whereas the platform provider reports the MIME type of image and
		// video uris.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The platform MediaStore accepts inserts, deletes and updates, but this stub throws on
		// all three.
		throw new UnsupportedOperationException("the gallery is filled by scanning the storage");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app deletes files, not rows");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app changes no rows");
	}
}
