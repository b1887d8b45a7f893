/*
 * Lists the device's images from MediaStore and wraps each as a MediaInfo holding its id and file
 * path. Thumbnail paths are filled in on demand: loadImages gives entries without thumbnails, and
 * findImageByImageId then looks up one entry's mini thumbnail and stores it on that same object.
 * updateSysGallery asks the media scanner to index a new file so that a later load can include it.
 */
package com.midero.homeschool.util.data;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Pictures of the device gallery (MediaStore) for the picture pickers.
 */
public final class MediaHelper {
    private MediaHelper() {
    }

    /** One gallery picture: its MediaStore id, file and thumbnail file. */
    public static class MediaInfo {
        public long imageId;
        public String oriPath;
        public String thumbnailPath;

        public MediaInfo() {
        }

        public MediaInfo(long imageId, String oriPath) {
            this.imageId = imageId;
            this.oriPath = oriPath;
        }

        public String formatOriPath() {
            return "file://" + oriPath;
        }

        public Uri formatOriPathUri() {
            return Uri.fromFile(new File(oriPath));
        }

        public Uri formatThumbnailPathUri() {
            // Falls back to the full picture while no thumbnail path has been found.
            return Uri.fromFile(new File(TextUtils.isEmpty(thumbnailPath) ? oriPath : thumbnailPath));
        }

        @Override
        public boolean equals(Object o) {
            // Two entries are equal when their file paths match, whatever their ids or thumbnails,
            // so lists and sets treat the same file as one picture. hashCode uses the same path to
            // stay consistent with this.
            return o instanceof MediaInfo && TextUtils.equals(oriPath, ((MediaInfo) o).oriPath);
        }

        @Override
        public int hashCode() {
            return oriPath == null ? 0 : oriPath.hashCode();
        }
    }

    /** The pictures of the gallery, newest first. */
    public static ArrayList<MediaInfo> loadImages(Context context) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor ends the loop at once and leaves the list empty. A failure part way
            // through keeps the rows already read.
            while (cursor != null && cursor.moveToNext()) {
                list.add(new MediaInfo(cursor.getLong(0), cursor.getString(1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** Fills in the thumbnail file of the picture, when the gallery has one. */
    public static void findImageByImageId(Context context, MediaInfo info) {
        // Skips a null entry, an id that is zero or negative (as left by the no-argument
        // constructor) and an entry whose thumbnail is already known. Once a thumbnail has been
        // found, repeated calls do not query again.
        if (info == null || info.imageId <= 0 || !TextUtils.isEmpty(info.thumbnailPath)) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(context.getContentResolver(), info.imageId,
                    MediaStore.Images.Thumbnails.MINI_KIND, new String[]{MediaStore.Images.Thumbnails.DATA});
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first thumbnail row is used. When none exists, thumbnailPath stays
                // empty and the next call queries again.
                info.thumbnailPath = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Tells the gallery about a new picture file (a photo just taken). */
    public static void updateSysGallery(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
