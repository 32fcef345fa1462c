/*
 * Locale helpers that all come down to whether a language code is "zh". That code is read either
 * from the JVM default locale or from a Context's resource configuration. A version-name lookup
 * sits alongside them.
 */
package com.tallanex.school.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

public class LanguageUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string is returned when the package manager cannot find the app's own
            // package.
            return "";
        }
    }

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isChinese(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean isChineseLanguage(Context context) {
        return isChinese(context);
    }

    public static boolean isChineseLocale() {
        return isChinese();
    }

    public static boolean isChineseLocale(Context context) {
        return isChinese(context);
    }

    /**
     * Chinese is the app's default language.
     */
    public static boolean isDefaultLanguage() {
        return isChinese();
    }

    public static String getTypeZone() {
        // Any non-Chinese default locale maps to "en-US". For example, a French device still gets
        // "en-US".
        return isChinese() ? "zh-CN" : "en-US";
    }

    /**
     * The lettering image beside the refresh icon is Chinese text, so it shows only in Chinese.
     */
    public static boolean isZitiEnabled() {
        return isChinese();
    }
}
