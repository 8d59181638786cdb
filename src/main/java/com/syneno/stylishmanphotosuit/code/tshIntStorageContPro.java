/*
 * A content provider whose only working call is openFile, which opens the temp photo file in the
 * app's files directory for reading and writing; the other calls return null or 0, and getType
 * always reports JPEG.
 */
package com.syneno.stylishmanphotosuit.code;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands the camera app the temp photo in this app's own files, for when external storage is not
 * mounted.
 */
public class tshIntStorageContPro extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.syneno.stylishmanphotosuit.code.tshIntStorageContPro/");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The URI and mode are ignored: every open gets this same file, created empty if absent
        // and left as it is if present.
        File file = new File(getContext().getFilesDir(), tshMActivity.TEMP_PHOTO_FILE_NAME);
        try {
            file.createNewFile();
        } catch (IOException e) {
            // openFile may only throw FileNotFoundException, so a failed create is rethrown as one
            // with the same message.
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
