/*
 * Creates empty image rows in shared storage, choosing the collection Uri by API level; ImageSaver
 * then writes the pixels into the returned row.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

public class MediaStoreHelper {

    public static Uri insertImage(Context context, String extension) {
        final ContentValues values = new ContentValues();
        final long now = System.currentTimeMillis();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, FileUtils.generateFileName(extension));
        // DATE_ADDED and DATE_MODIFIED are in seconds while DATE_TAKEN is in milliseconds, so now
        // = 5,000,250 ms stores 5000 and 5000250.
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
        // Only PNG gets an explicit MIME type; other extensions leave it unset.
        if (".png".equalsIgnoreCase(extension)) {
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        }
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        return context.getContentResolver().insert(getImageContentUri(), values);
    }

    public static Uri getImageContentUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the primary external volume is named explicitly.
            return MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        }
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
}
