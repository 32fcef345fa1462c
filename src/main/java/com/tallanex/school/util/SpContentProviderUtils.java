/*
 * Reads and writes string key-value pairs through a content provider at a fixed URI. The _id
 * column holds the key and the content column holds the value. Writes first look up the key to
 * choose between insert and update.
 */
package com.tallanex.school.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.util.AppUtils;

public class SpContentProviderUtils {

    public static String getSpValue(Context context, String key) {
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.parse("content://com.tallanex.school.SPContentProvider/SpContentProvider");
            String[] columns = {"content"};
            Cursor cursor = resolver.query(uri, columns, "_id = ?", new String[]{key}, null);
            String value = null;
            // When several rows match, the last one wins. No matching row gives null, while any
            // exception, including a null cursor, gives "".
            while (cursor.moveToNext()) {
                value = cursor.getString(0);
            }
            cursor.close();
            return value;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean putSpValue(Context context, String key, String value) {
        try {
            String modifyValue = null;
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.parse("content://com.tallanex.school.SPContentProvider/SpContentProvider");
            String[] columns = {"content"};
            Cursor cursor = resolver.query(uri, columns, "_id = ?", new String[]{key}, null);
            while (cursor.moveToNext()) {
                modifyValue = cursor.getString(0);
            }
            cursor.close();

            // An existing empty value counts as missing, so an insert is attempted instead of an
            // update.
            if (AppUtils.isEmptyString(modifyValue)){//插入
                ContentValues insertValues = new ContentValues();
                insertValues.put("_id", key);
                insertValues.put("content", value);
                resolver.insert(uri, insertValues);
            } else { //修改
                ContentValues updateValues = new ContentValues();
                updateValues.put("content", value);
                resolver.update(uri, updateValues, "_id = ?", new String[]{key});
            }
        } catch (Exception e) {
            // Returns false only when an exception is thrown. The results of insert and update are
            // not checked.
            return false;
        }
        return true;
    }

}
