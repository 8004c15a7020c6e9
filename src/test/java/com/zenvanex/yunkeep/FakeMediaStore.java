/*
 * Each query returns a one-row MatrixCursor with a single MediaStore DATA column. That column
 * holds the absolute path of a PNG in the app's resources, so code that turns a picked URI into a
 * file path reads that file. Inserts, updates and deletes change nothing.
 */
package com.zenvanex.yunkeep;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The device's picture gallery for the tests: every picture is the given file. */
public class FakeMediaStore extends ContentProvider {

    /**
     * The URI returned from the gallery picker in the tests; query ignores the URI, so its id
     * segment doesn't matter.
     */
    static final Uri PICKED = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    /**
     * A relative path, resolved against the process's working directory by getAbsolutePath in
     * query.
     */
    static final String FILE = "src/main/res/drawable-nodpi/btn_guide_start.png";

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
        cursor.addRow(new Object[] { new java.io.File(FILE).getAbsolutePath() });
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
