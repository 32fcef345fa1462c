/*
 * Exposes one SQLite table through the ContentProvider interface, backed by a single writable
 * database opened in onCreate and shared by query, insert, update and delete. Each operation first
 * maps the URI to a table name through resolveTable and throws IllegalArgumentException when no
 * table matches. Writes then call notifyChange on the same URI so registered observers can reload.
 */
package com.tallanex.school.provider;

import app.util.AppUtils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.tallanex.school.db.DBHelper;

public class SPContentProvider extends ContentProvider {

    private Context context;

    private final static String SP_TAG = "SpContentProvider";

    private final static String AUTHORITY = "com.tallanex.school.SPContentProvider";
    /**
     * Built once per class load; only the path "SpContentProvider" under AUTHORITY is registered,
     * with match code 3.
     */
    private static final UriMatcher uriMatcher;

    DBHelper dbHelper = null;
    SQLiteDatabase database = null;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "SpContentProvider", 3);
    }

    /**
     * Match code 3 yields SP_TAG, so the table is named "SpContentProvider"; every other URI
     * yields null.
     */
    private String resolveTable(Uri uri) {
        String table = null;

        switch (uriMatcher.match(uri)) {
            case 3: {
                table = SP_TAG;
                break;
            }
        }

        return table;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = resolveTable(uri);

        if (AppUtils.isEmptyString(tableName)) {
            throw new IllegalArgumentException("Unsupported URI:" + uri);
        }

        // Observers are notified only when at least one row was removed, so a delete that matches
        // nothing triggers no reloads.
        int affectRows = database.delete(tableName, selection, selectionArgs);

        if (affectRows > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }

        return affectRows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = resolveTable(uri);

        if (AppUtils.isEmptyString(tableName)) {
            throw new IllegalArgumentException("Unsupported URI:" + uri);
        }

        // The row id returned by insert is discarded: the caller gets back the URI it passed in,
        // and notifyChange runs even when SQLite reports -1.
        database.insert(tableName, null, values);

        context.getContentResolver().notifyChange(uri, null);

        return uri;
    }

    @Override
    public boolean onCreate() {
        context = getContext();

        dbHelper = new DBHelper(getContext());
        // Every other method uses this handle and relies on the framework calling onCreate before
        // them.
        database = dbHelper.getWritableDatabase();

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = resolveTable(uri);

        if (AppUtils.isEmptyString(tableName)) {
            throw new IllegalArgumentException("Unsupported URI:" + uri);
        }

        // Grouping, having and limit are fixed to null; only projection, selection and sort order
        // come from the caller.
        return database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = resolveTable(uri);

        if (AppUtils.isEmptyString(tableName)) {
            throw new IllegalArgumentException("Unsupported URI:" + uri);
        }

        int affectRows = database.update(tableName, values, selection, selectionArgs);

        if (affectRows > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }

        return affectRows;
    }

}
