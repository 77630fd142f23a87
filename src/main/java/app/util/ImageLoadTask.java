/*
 * Scans the external image store on an AsyncTask background thread, groups images into albums
 * keyed by bucket id, and hands the album list to AppState on the main thread. doInBackground
 * first maps image ids to mini-thumbnail paths. It then walks all images newest-first, adding each
 * one with a nonzero length to its album and to AppState.photoList. The first execute argument
 * forces a scan. When that argument is false and loaded is already set, no query runs and the
 * albums already held in folders are returned.
 */
package app.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.Album;
import app.state.AppState;

/**
 * 扫描图片工具类
 * 
 */
public class ImageLoadTask extends AsyncTask<Object, Object, Object> {
	/**
	 * Maps an image id, written as a decimal string, to its mini-thumbnail file path; image id 42
	 * gives the key "42". Nothing in this class clears it.
	 */
	public final HashMap<String, String> thumbnailPaths = new HashMap<String, String>();

	/**
	 * Maps a bucket_id to its Album; each bucket gets an entry when its first accepted image is
	 * seen, and nothing in this class clears it.
	 */
	public final HashMap<String, Album> folders = new HashMap<String, Album>();
	
	/**
	 * 是否已扫描过本地图片
	 */

	public boolean loaded = false;
	
	/**
	 * 回调函数
	 */
	public ImageLoadListener listener;
	
	/**
	 * 内容解析器
	 */
	public ContentResolver resolver;

	public interface ImageLoadListener {
	}

	/**
	 * Precondition: resolver must be set, and args[0] must be a non-null Boolean; an empty args
	 * array or a null flag throws before any query runs.
	 */
	@Override
	public Object doInBackground(Object... args) {
		// Reduces to args[0] || !loaded: a true flag always rescans, and a false flag scans only
		// until one scan has completed.
		if ((Boolean) args[0]|| (!(Boolean) args[0] && !loaded)) {

			final String[] thumbStoreProjection = { "_id", "image_id", "_data" };
			final Cursor thumbnailCursor = MediaStore.Images.Thumbnails.queryMiniThumbnails(resolver, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails.MINI_KIND, thumbStoreProjection);
			if (thumbnailCursor != null) {
				if (thumbnailCursor.moveToFirst()) {
					final int columnImageId = thumbnailCursor.getColumnIndex("image_id");
					final int columnPath = thumbnailCursor.getColumnIndex("_data");
					do {
						final int imageId = thumbnailCursor.getInt(columnImageId);
						final String path = thumbnailCursor.getString(columnPath);
						thumbnailPaths.put(imageId + "", path);
					} while (thumbnailCursor.moveToNext());
				}

				thumbnailCursor.close();
			}

			// Sorting by date_modified descending leaves each album's files list newest-first.
			final String[] mediaStoreProjection = { "_id", "bucket_id", "picasa_id", "_data", "_display_name", "title", "_size", "bucket_display_name" };
			final String mediaStoreSortOrder = "date_modified desc";
			final Cursor imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaStoreProjection, null, null, mediaStoreSortOrder);
			// An empty or missing cursor leaves loaded false, so the next call without the force
			// flag queries again.
			if (imageCursor != null && imageCursor.moveToFirst()) {
				final int columnPath = imageCursor.getColumnIndexOrThrow("_data");
				final int columnBucketDisplayName = imageCursor.getColumnIndexOrThrow("bucket_display_name");
				final int columnBucketId = imageCursor.getColumnIndexOrThrow("bucket_id");
				
				// An exception partway through ends the walk but keeps the albums gathered so far,
				// and the cursor is still closed and loaded still set afterwards.
				try {
					do {
						final String path = imageCursor.getString(columnPath);
						final String bucketDisplayName = imageCursor.getString(columnBucketDisplayName);
						final String bucketId = imageCursor.getString(columnBucketId);
						
						// Paths that FileUtils.isImage rejects are skipped entirely: they create
						// no album and add nothing to count.
						if (FileUtils.isImage(path)) {
							Album album = folders.get(bucketId);
							if (album == null) {
								album = new Album();
								folders.put(bucketId, album);
								album.files = new ArrayList<FileInfo>();
								album.name = bucketDisplayName;
							}
							// count takes in every image path in the bucket, including zero-length
							// ones left out of files: 3 images with one empty give count 3 and 2
							// files.
							album.count++;
							FileInfo image = new FileInfo();
							
							image.setFilePath(path);
							File file = new File(path);
							// File.length returns 0 for a missing file too, so such entries are
							// counted but kept out of files and photoList.
							long fileLength = file.length();
							image.setSize(fileLength);
							image.setName(FileUtils.getFileName(path));
							image.setSizeDesc(FileUtils.formatSize(fileLength));
							if (fileLength > 0) {
								album.files.add(image);
								AppState.photoList.add(image);
							}
						}
					} while (imageCursor.moveToNext());
				} catch (Exception e) {
					e.printStackTrace();
				}

				imageCursor.close();
				loaded = true;
			} else if (imageCursor != null) {
				imageCursor.close();
			}
		}

		// Built from HashMap values, so the album order is unspecified and does not follow the
		// date sort.
		List<Album> result = new ArrayList<Album>();
		for (Map.Entry<String, Album> entry : folders.entrySet()) {
			result.add(entry.getValue());
		}

		return result;
	}

	/**
	 * The cast below holds because doInBackground returns an ArrayList of Album on every path that
	 * returns.
	 */
	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Runs on the main thread and replaces AppState.albums.
		AppState.albums = (List<Album>) result;

	}
	

	
	
}
