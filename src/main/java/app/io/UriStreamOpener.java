/*
 * Opens a fixed content Uri for writing through the context's ContentResolver, and turns any
 * failure, including a missing provider or a denied permission, into a null return.
 */
package app.io;

import android.content.Context;
import android.net.Uri;

import java.io.OutputStream;

public class UriStreamOpener {

    public final Uri uri;

    public UriStreamOpener(Uri uri) {
        this.uri = uri;
    }

    /**
     * Null when the uri cannot be opened for writing.
     */
    public OutputStream openOutputStream(Context context) {
        try {
            return context.getContentResolver().openOutputStream(uri);
        } catch (Exception e) {
            return null;
        }
    }
}
