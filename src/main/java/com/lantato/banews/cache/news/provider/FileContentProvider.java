/*
 * Exposes files to other apps as read-only descriptors. openFile treats the URI path as a local
 * file path and opens that file read-only, whatever mode the caller passes. Every table-style
 * operation (query, getType, insert, delete, update) throws UnsupportedOperationException, so
 * clients can only stream file contents through this provider.
 */
package com.lantato.banews.cache.news.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class FileContentProvider extends ContentProvider{

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start; no state is prepared here, so nothing depends
        // on when creation happens.
        return true;
    }

    @Override

    public ParcelFileDescriptor openFile(Uri uri,String mode) throws FileNotFoundException {
        // The whole URI path is used as the filesystem path; no authority or prefix is stripped
        // from it.
        File file = new File(uri.getPath());
        // 只读模式
        ParcelFileDescriptor pfd = null;
        try {
            // The mode argument is not consulted, so a caller asking to write still gets a
            // read-only descriptor.
            pfd = ParcelFileDescriptor
                    .open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Rethrown after logging so the caller sees the missing file instead of getting a null
            // descriptor.
            throw e;
        }

        return pfd;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }



    @Override

    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override

    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }



    @Override

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }
}
