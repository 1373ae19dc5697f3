/*
 * Reads the device media store to build photo-album groups and the media in each group. getBuckets
 * runs grouped queries over images and/or videos, merges groups that share a bucket id into mixed
 * ones, and puts a made-up camera-roll entry first. getMedia maps a chosen group back to row
 * queries: id 0 means the whole library, and the bucket type (1 images, 2 videos, otherwise both)
 * picks the tables. SQLite or permission errors are caught and give empty lists, and rows whose
 * files are gone from disk are dropped.
 */
package com.sina.weibochaohua.composer.photoalbum.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.StorageUtils;
import com.sina.weibochaohua.composer.photoalbum.modle.BucketInfo;
import com.sina.weibochaohua.composer.photoalbum.modle.ImageInfo;
import com.sina.weibochaohua.composer.photoalbum.modle.SMediaInfo;
import com.sina.weibochaohua.composer.photoalbum.modle.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 获取本地相册媒体库的辅助类
 */
public final class PhotoAlbumHelper {

  /**
   * 保存图片的Uri
   */
  private static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
  /**
   * 保存视频的Uri
   */
  private static final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
  /**
   * 查询相册分组信息
   */
  private static String[] imageBucketProjection = {MediaStore.Images.ImageColumns.BUCKET_ID,
      MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN,
      MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME,
      "count(*)"};
  /**
   * 查询相册分组信息
   */
  private static String[] videoBucketProjection = {MediaStore.Video.VideoColumns.BUCKET_ID,
      MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_TAKEN,
      MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DISPLAY_NAME, "count(*)"};
  /**
   * 查询媒体内容的投影字段
   */
  private static String[] imageProjection = new String[] {MediaStore.Images.ImageColumns._ID,
      MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATA,
      MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DATE_TAKEN,
      MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.DATE_MODIFIED,};

  /**
   * 查询媒体内容的投影字段
   */
  private static String[] videoProjection = new String[] {MediaStore.Video.VideoColumns._ID,
      MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.MIME_TYPE,
      MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.SIZE,
      MediaStore.Video.VideoColumns.RESOLUTION, MediaStore.Video.VideoColumns.DATE_TAKEN,
      MediaStore.Video.VideoColumns.LATITUDE, MediaStore.Video.VideoColumns.LONGITUDE,
      MediaStore.Video.VideoColumns.DATE_MODIFIED,};

  /**
   * 获取相册分组信息
   *
   * @param mediatype 0图片和视频，1图片，2视频
   */
  public static List<BucketInfo> getBuckets(Context context, int mediatype) {

    // Both lists start empty, so a type other than 0, 1 or 2 runs no query and returns only the
    // camera-roll entry.
    List<BucketInfo> imgbuckets = new ArrayList<BucketInfo>();
    List<BucketInfo> videobuckets = new ArrayList<BucketInfo>();
    if (mediatype == 1) {
      imgbuckets = queryImageBuckets(context);
    } else if (mediatype == 2) {
      videobuckets = queryVideoBuckets(context);
    } else if (mediatype == 0) {
      imgbuckets = queryImageBuckets(context);
      videobuckets = queryVideoBuckets(context);
    }
    // An image bucket whose id matches a video bucket takes on its count and becomes type 0
    // (mixed); for example, 4 images plus 2 videos in one folder gives 6. The set's iteration
    // order, not the date order of the queries, sets the order of the list. Whether the matching
    // video bucket is also kept depends on BucketInfo's equals and hashCode.
    Set<BucketInfo> bucketSet = new HashSet<BucketInfo>();
    for (BucketInfo imgbi : imgbuckets) {
      for (BucketInfo videobi : videobuckets) {
        if (imgbi.getId() == videobi.getId()) {
          imgbi.setCount(imgbi.getCount() + videobi.getCount());
          imgbi.setBucketType(0);
        }
      }
      bucketSet.add(imgbi);
    }
    bucketSet.addAll(videobuckets);
    List<BucketInfo> buckets = new ArrayList<BucketInfo>(bucketSet);

    // 相机胶卷
    BucketInfo info = new BucketInfo();
    // This entry stands for the whole library. Its id is not set here, and getMedia reads id 0 as
    // all media, so bucketType is copied from the requested type.
    info.setName("相机胶卷");
    info.setBucketType(mediatype);
    // The count is the sum over the merged buckets; buckets of 3 and 5 give 8.
    int allcount = 0;
    for (BucketInfo bi : buckets) {
      allcount += bi.getCount();
    }
    info.setCount(allcount);
    // The cover is the newest existing image, used even when only videos were asked for. If no
    // image is found, the cover path stays unset.
    List<ImageInfo> datas = queryRecentImages(context);
    if (datas != null && datas.size() > 0) {
      info.setImgPath((datas.get(0)).getImagePath());
    }
    buckets.add(0, info);
    return buckets;
  }

  public static List<BucketInfo> queryVideoBuckets(Context context) {
    Cursor data = null;
    try {
      // The selection closes the provider's WHERE parenthesis and injects GROUP BY 1,(2), so rows
      // are grouped by bucket id and display name. count(*) then gives items per folder, and the
      // sort puts the folder with the latest capture first. This relies on the provider pasting
      // the selection text into its SQL.
      data =
          context.getContentResolver().query(videoUri, videoBucketProjection,
              "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC"); // 获取所有分组所有内容
    } catch (SQLiteException e) {
      // A caught SQL or permission error leaves data null, which gives the immutable empty list
      // below.
      e.printStackTrace();
    } catch (SecurityException e) {
      e.printStackTrace();
    }

    List<BucketInfo> bs = null;
    if (data != null) {
      bs = new ArrayList<BucketInfo>(data.getCount());
      data.moveToFirst();
      while (!data.isAfterLast()) {
        BucketInfo bi = readVideoBucket(data);
        // readVideoBucket sets a path only for a positive count and an existing folder, so empty
        // or unreadable groups are dropped here.
        if (!TextUtils.isEmpty(bi.getPath())) { // 这里将相册分组的路径作限制，不可写成文件的路径
          bs.add(bi);
        }
        data.moveToNext();
      }
      data.close();
    } else {
      bs = Collections.emptyList();
    }
    return bs;
  }

  public static List<BucketInfo> queryImageBuckets(Context context) {
    Cursor data = null;
    try {
      // The same grouped query as in queryVideoBuckets, run against the image table.
      data =
          context.getContentResolver().query(imageUri, imageBucketProjection,
              "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");// 获取所有分组所有内容
    } catch (SQLiteException e) {
      e.printStackTrace();
    } catch (SecurityException e) {
      e.printStackTrace();
    }
    List<BucketInfo> bs = null;
    if (data != null) {
      bs = new ArrayList<BucketInfo>(data.getCount());
      data.moveToFirst();
      while (!data.isAfterLast()) {
        BucketInfo bi = readImageBucket(data);
        if (!TextUtils.isEmpty(bi.getPath())) { // 这里将相册分组的路径作限制，不可写成文件的路径
          bs.add(bi);
        }
        data.moveToNext();
      }
      data.close();
    } else {
      bs = Collections.emptyList();
    }
    return bs;
  }

  private static List<ImageInfo> queryRecentImages(Context context) {
    // ContentResolver.query has no limit argument, so LIMIT 1 is appended to the sort order to get
    // only the latest row by date_added.
    String limit = " LIMIT " + 1;
    String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC" + limit;
    Cursor data = null;
    try {
      data = context.getContentResolver().query(imageUri, imageProjection, null, null, orderBy);
    } catch (SQLiteException e) {

    } catch (SecurityException e) {
      e.printStackTrace();
    }
    List<ImageInfo> ms = new ArrayList<ImageInfo>();
    if (data != null) {
      data.moveToFirst();
      while (!data.isAfterLast()) {
        ImageInfo mi = readImageInfo(data);
        // If the newest image's file is missing, the list is empty; no older image is tried.
        if (StorageUtils.isFileExists(mi.getImagePath())) {
          ms.add(mi);
        }
        data.moveToNext();
      }
      data.close();
    }
    return ms;
  }

  /**
   * 通过分组获取媒体
   */
  public static List<SMediaInfo> getMedia(Context context, BucketInfo bucketInfo) {
    // Id 0 is the camera-roll entry built by getBuckets; the bucket type then chooses images,
    // videos or both.
    if (bucketInfo.getId() == 0) {
      // 所有图片
      if (bucketInfo.getBucketType() == 1) {
        return getAllImages(context);
      } else if (bucketInfo.getBucketType() == 2) {
        return getAllVideos(context);
      } else {
        return getAllMedia(context);
      }
    } else {
      if (bucketInfo.getBucketType() == 1) {
        return queryImages(context, bucketInfo.getId(), false);
      } else if (bucketInfo.getBucketType() == 2) {
        return queryVideos(context, bucketInfo.getId(), false);
      } else {
        // A real bucket of type 0 (mixed) loads both the images and the videos of that bucket.
        List<SMediaInfo> list = queryImages(context, bucketInfo.getId(), false);
        list.addAll(queryVideos(context, bucketInfo.getId(), false));
        // The two lists come back in separate orders, so SMediaInfo's natural ordering interleaves
        // them.
        Collections.sort(list);
        return list;
      }
    }
  }

  /**
   * 获取相机胶卷
   */
  private static List<SMediaInfo> getAllMedia(Context context) {
    List<SMediaInfo> list = new ArrayList<SMediaInfo>();
    List<SMediaInfo> imgList = getAllImages(context);
    list.addAll(imgList);
    List<SMediaInfo> videoList = getAllVideos(context);
    list.addAll(videoList);
    // This is the same merge and sort as the mixed-bucket case, over the whole library.
    Collections.sort(list);
    return list;
  }

  /**
   * 获取相机所有图片
   */
  private static List<SMediaInfo> getAllImages(Context context) {
    return queryImages(context, 0, true); // 第二个参数bucketid这里没有用处
  }

  /**
   * 获取相机所有视频
   */
  private static List<SMediaInfo> getAllVideos(Context context) {
    return queryVideos(context, 0, true);
  }

  /**
   * 查询图片，isAll为false时只查询指定分组
   */
  private static List<SMediaInfo> queryImages(Context context, int bucketId, boolean isAll) {
    // When isAll is true, no selection is sent and bucketId is ignored. Otherwise the id is bound
    // as the ? argument; for example, 42 becomes "42".
    String selection = isAll ? null : "bucket_id = ?"; // bucket_id表示分组
    String[] selectionArgs = isAll ? null : new String[] {String.valueOf(bucketId)};
    // Images come newest-added first, while queryVideos sorts newest-taken first.
    String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC"; // date_added为添加时间
    Cursor data = null;
    try {
      data =
          context.getContentResolver().query(imageUri, imageProjection, selection, selectionArgs,
              orderBy);
    } catch (SQLiteException e) {
    } catch (SecurityException e) {
      e.printStackTrace();
    }
    List<SMediaInfo> ms = new ArrayList<SMediaInfo>();
    if (data != null) {
      data.moveToFirst();
      while (!data.isAfterLast()) {
        SMediaInfo mi = readImageInfo(data);
        // Rows with an empty path or a missing file are skipped.
        if (isValidPath(mi.getImagePath())) {
          ms.add(mi);
        }
        data.moveToNext();
      }
      data.close();
    }
    return ms;
  }

  /**
   * 查询视频，isAll为false时只查询指定分组
   */
  private static List<SMediaInfo> queryVideos(Context context, int bucketId, boolean isAll) {
    String selection = isAll ? null : "bucket_id = ?"; // bucket_id表示分组
    String[] selectionArgs = isAll ? null : new String[] {String.valueOf(bucketId)};
    String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC"; // datetaken为拍摄时间
    Cursor data = null;
    try {
      data =
          context.getContentResolver().query(videoUri, videoProjection, selection, selectionArgs,
              orderBy);
    } catch (SQLiteException e) {
    } catch (SecurityException e) {
      e.printStackTrace();
    }
    List<SMediaInfo> ms = new ArrayList<SMediaInfo>();
    if (data != null) {
      data.moveToFirst();
      while (!data.isAfterLast()) {
        SMediaInfo vi = readVideoInfo(data);
        // Unlike the image check, fileExists also rejects paths that are directories.
        if (fileExists(vi.getImagePath())) {
          ms.add(vi);
        }
        data.moveToNext();
      }
      data.close();
    }
    return ms;
  }

  private static BucketInfo readImageBucket(Cursor data) {
    BucketInfo bi = new BucketInfo();
    try {
      // The count comes from the grouped query. A zero count leaves the bucket blank, so the
      // caller's path check discards it.
      int bucketCount = data.getInt(data.getColumnIndex("count(*)"));
      if (bucketCount > 0) { // 这里限制有图片素材的分组
        bi.setCount(bucketCount);
        bi.setId(data.getInt(data.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)));
        bi.setName(data.getString(data
            .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)));
        // DATA is the file of one row in the group, and its parent folder becomes the bucket path;
        // for example, /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera.
        String imgPath = data.getString(data.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        bi.setImgPath(imgPath);
        bi.setBucketType(1);
        File file = new File(imgPath);
        String path = file.getParent();
        if (StorageUtils.isDirExists(path)) {
          bi.setPath(path);
        }
      }
    } catch (Exception e) {
      // A null DATA value makes new File throw, so the bucket comes back without a path and the
      // caller drops it.
      e.printStackTrace();
    }
    return bi;
  }

  private static BucketInfo readVideoBucket(Cursor data) {
    BucketInfo bi = new BucketInfo();
    try {
      int bucketCount = data.getInt(data.getColumnIndex("count(*)"));
      if (bucketCount > 0) { // 这里限制有视频素材的分组
        bi.setCount(bucketCount);
        bi.setId(data.getInt(data.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID)));
        bi.setName(data.getString(data
            .getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)));
        String imgPath = data.getString(data.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
        bi.setImgPath(imgPath);
        // Type 2 marks a video-only bucket until getBuckets merges it with a matching image
        // bucket.
        bi.setBucketType(2);
        File file = new File(imgPath);
        String path = file.getParent();
        if (StorageUtils.isDirExists(path)) {
          bi.setPath(path);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bi;
  }

  private static ImageInfo readImageInfo(Cursor data) {
    ImageInfo mi = new ImageInfo();
    try {
      mi.setImagePath(data.getString(data.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
      // The thumbnail path is simply the full image file.
      mi.setThumbnailPath(data.getString(data.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
      mi.setId(data.getLong(data.getColumnIndex(MediaStore.Images.ImageColumns._ID)));
      mi.setSize(data.getLong(data.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)));
      mi.setDateTaken(data.getLong(data.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)));
      mi.setMimeType(data
          .getString(data.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE)));
      mi.setDateModified(data.getLong(data
          .getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)));
    } catch (Exception e) {
      // On a failed read, the partly filled object is still returned, and callers reject it by its
      // path.
      e.printStackTrace();
    }
    return mi;
  }

  private static VideoInfo readVideoInfo(Cursor data) {
    VideoInfo vi = new VideoInfo();
    try {
      vi.setId(data.getInt(data.getColumnIndex(MediaStore.Video.VideoColumns._ID)));
      vi.setVideoPath(data.getString(data.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
      vi.setMimeType(data.getString(data.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE)));
      vi.setDuration(data.getLong(data.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)));
      vi.setSize(data.getLong(data.getColumnIndex(MediaStore.Video.VideoColumns.SIZE)));
      vi.setResolution(data.getString(data.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION)));
      vi.setDateTaken(data.getLong(data.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN)));
      vi.setDateModified(data.getLong(data
          .getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED)));
    } catch (Exception e) {
      // As with images, a partial VideoInfo is returned, and queryVideos filters it by file
      // existence.
      e.printStackTrace();
    }
    return vi;
  }

  /**
   * 根据文件的路径判断文件是否存在
   */
  private static boolean isValidPath(String path) {
    // A null or empty path gives false without touching the file system.
    boolean r = false;
    if (!TextUtils.isEmpty(path)) {
      if (StorageUtils.isFileExists(path)) {
        r = true;
      }
    }
    return r;
  }

  private static boolean fileExists(String path) {
    if (!TextUtils.isEmpty(path)) {
      File file = new File(path);
      boolean isFile = file.isFile();
      boolean e = file.exists();
      // Both checks must pass, so a missing path or a directory gives false.
      if (isFile && e) {
        return true;
      }
    }
    return false;
  }

}
