/*
 * Keeps a path string and converts it to a Uri on each toUri call, never changing the stored path.
 * Any "://" anywhere in the string counts as having a scheme.
 */
package editor.core;

import android.net.Uri;

import java.io.File;

/**
 * Turns a picked media path into a Uri: a string with a scheme (content://, file://) is parsed
 * as is, a plain file path becomes a file:// Uri.
 */
public class UriHelper {
    public final String path;

    private UriHelper(String path) {
        this.path = path;
    }

    public static UriHelper fromPath(String path) {
        return new UriHelper(path);
    }

    public Uri toUri() {
        if (path.contains("://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }
}
