/*
 * Static wrappers over one private SharedPreferences file named xb_school_sp, fetched again on
 * each call. Readers return the stored value or a default. Writers commit synchronously and return
 * whether the write reached storage.
 */
package com.tallanex.school.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    /**
     * A missing key gives null. A key stored with a non-string type makes getString throw
     * ClassCastException.
     */
    public static String getString(Context context,String key) {
        SharedPreferences shareP = context.getSharedPreferences("xb_school_sp", Context.MODE_PRIVATE);
        return shareP.getString(key, null);
    }

    public static String getStringOrDefault(Context context,String key,String defaultValue) {
        SharedPreferences shareP = context.getSharedPreferences("xb_school_sp", Context.MODE_PRIVATE);
        return shareP.getString(key, defaultValue);
    }

    /**
     * The caller's default is returned when the key is absent.
     */
    public static boolean getBoolean(Context context,String key,boolean defaultValue ) {
        SharedPreferences shareP = context.getSharedPreferences("xb_school_sp", Context.MODE_PRIVATE);
        return shareP.getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context,String key, boolean bool) {
        SharedPreferences shareP = context.getSharedPreferences("xb_school_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shareP.edit();
        edit.putBoolean(key, bool);
        // commit blocks until written, unlike apply, and its boolean is passed back to the caller.
        return edit.commit();
    }

    public static boolean putString(Context context,String key, String value) {
        SharedPreferences shareP = context.getSharedPreferences("xb_school_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shareP.edit();
        // Per SharedPreferences.Editor, a null value removes the key instead of storing null.
        edit.putString(key, value);
        return edit.commit();
    }
}
