/* Stand-in for androidx.core's FileProvider: makes the content:// Uri under which a file is shared. */
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    /** content://authority/<the file's absolute path>. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        // This uses the absolute path here; FileProvider maps configured roots and throws outside
        // them.
        return new Uri.Builder()
                .scheme("content")
                .authority(authority)
                .path(file.getAbsolutePath())
                .build();
    }
}
