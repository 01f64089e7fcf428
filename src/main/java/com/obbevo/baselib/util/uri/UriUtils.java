/*
 * Converts between files and Uris: it wraps a file in a FileProvider content Uri, and resolves a
 * Uri back to a filesystem path. getPath returns file-scheme paths directly; otherwise it queries
 * the MediaStore DATA column and closes the cursor whether or not a value is found.
 */
package com.obbevo.baselib.util.uri;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 文件与 Uri 的互转
 */
public class UriUtils {

    /**
     * @return 可交给其他应用读写的 content Uri（由清单中的 FileProvider 提供）
     */
    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus .fileprovider, and it must match the provider
        // authority declared in the manifest.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * @return uri 对应的本地文件路径，取不到时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any non-file scheme, including content, is resolved by querying only the DATA column.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // A provider that lacks the DATA column, or an empty result, yields null.
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }
}
