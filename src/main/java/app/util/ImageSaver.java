/*
 * Saves a bitmap as a new MediaStore image: it inserts an entry named and typed from the
 * extension, opens an output stream for its Uri, and compresses the bitmap into it. On a
 * compression exception the entry is deleted and null is returned; otherwise the Uri is returned.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.io.UriStreamOpener;

import java.io.OutputStream;

public class ImageSaver {
    public static Uri saveBitmap(Context context, Bitmap bitmap, String extension) {
        final Uri imageUri = MediaStoreHelper.insertImage(context, extension);
        final UriStreamOpener uriStreamOpener = new UriStreamOpener(imageUri);
        final OutputStream outputStream = uriStreamOpener.openOutputStream(context);
        if (outputStream != null) {
            try {
                // Only ".png" and ".jpg" are encoded, both at quality 100; any other extension
                // writes nothing yet still returns the Uri.
                if (".png".equalsIgnoreCase(extension)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } else if (".jpg".equalsIgnoreCase(extension)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }
            } catch (Exception e) {
                // The half-written entry is closed and removed, so no empty image is left behind.
                try {
                    outputStream.close();
                } catch (Exception ignore) {
                }
                context.getContentResolver().delete(imageUri, null, null);
                return null;
            }
            try {
                outputStream.close();
            } catch (Exception ignore) {
            }
        }
        return imageUri;
    }
}
