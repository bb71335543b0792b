/*
 * Holds MediaStore.Files-style rows in an in-memory SQLite table that tests fill through add and
 * that the app reads back through the media authority. register installs the provider; onCreate
 * creates the table; add writes the file and inserts its row. query narrows image and video uris
 * to their media type, and delete removes one row by id or the rows a selection matches. Insert,
 * update and getType through the resolver return null or 0.
 */
package com.syviza.tools.storagespace.nb;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Files.FileColumns;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The "media" authority of a device, as one MediaStore.Files table in memory; the Images and
 * Video uris see its rows of their media type.
 */
public class MediaFilesProvider extends ContentProvider {
    /**
     * Set in onCreate; add and query depend on it, so the provider must be set up through register
     * first.
     */
    SQLiteDatabase db;

    public static MediaFilesProvider register() {
        // setupContentProvider creates the provider and calls onCreate, so db is ready by the time
        // the instance is returned.
        return Robolectric.setupContentProvider(MediaFilesProvider.class, "media");
    }

    /** Writes content to file and adds its Files row; returns the row id. */
    long add(File file, String content, String mimeType, int mediaType) throws IOException {
        // A null content leaves the file on disk untouched and adds only the row, with width and
        // height stored as 0.
        return add(file, content == null ? null : content.getBytes(), mimeType, mediaType, 0, 0);
    }

    /** Writes content (if any) to file and adds its row, with a picture's size; returns the row id. */
    public long add(File file, byte[] content, String mimeType, int mediaType, int width, int height) throws IOException {
        // Skipping the write when content is null lets a test add a row for a file that is missing
        // or that it wrote itself.
        if (content != null) {
            // Parent directories are created so that a path such as Movies/a.mp4 under a fresh
            // directory can be written.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content);
            }
        }
        ContentValues values = new ContentValues();
        values.put(FileColumns.DATA, file.getPath());
        values.put(FileColumns.MIME_TYPE, mimeType);
        values.put(FileColumns.MEDIA_TYPE, mediaType);
        values.put(FileColumns.WIDTH, width);
        values.put(FileColumns.HEIGHT, height);
        // insert returns the new _id, or -1 if SQLite rejects the row.
        return db.insert("files", null, values);
    }

    @Override
    public boolean onCreate() {
        // Passing null to create opens an in-memory database, so the rows last only as long as
        // this provider instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, media_type INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The kind comes from the uri path: /images/ selects image rows and /video/ selects video
        // rows; any other uri keeps the caller's selection.
        int type = uri.getPath().contains("/images/") ? FileColumns.MEDIA_TYPE_IMAGE
                : uri.getPath().contains("/video/") ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_NONE;
        if (type != FileColumns.MEDIA_TYPE_NONE) {
            // For image and video uris the caller's selection and arguments are replaced rather
            // than combined with the media-type filter.
            selection = "media_type=?";
            args = new String[]{String.valueOf(type)};
        }
        return db.query("files", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // A last segment made only of digits, as in .../files/12, means a single row; otherwise
        // the caller's selection decides which rows are deleted.
        if (!uri.getLastPathSegment().matches("\\d+")) {
            return db.delete("files", selection, args);
        }
        // parseId reads the trailing number, for example 12, and only the row with _id 12 is
        // deleted.
        return db.delete("files", "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))});
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
