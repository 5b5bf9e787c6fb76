/*
 * Turns a picked file's Uri into a file-system path: for file: Uris it takes the path directly,
 * and for other Uris it reads the media DATA column through the ContentResolver. It returns null
 * when no path can be found.
 */
package com.ak.android.akplaza.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FilePathResolver {

    // 선택한 파일 Uri의 실제 파일 경로
    public static String resolvePath(Context context, Uri uri) {
        if (uri == null) return null;
        // The scheme check ignores case, so "FILE" is treated the same as "file".
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A missing DATA column throws IllegalArgumentException; the catch logs it and the
                // method returns null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            PhdLogger.logError("FilePathResolver >> " + e.getMessage());
        } finally {
            // The finally block also runs after the return above, so the cursor is closed on every
            // path.
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
