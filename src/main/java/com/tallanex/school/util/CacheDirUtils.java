/*
 * Resolves the app's cache path, adds an "xbschool" subfolder and memoizes the result. It prefers
 * the app folder on external storage when the storage is mounted and write permission is granted,
 * and otherwise uses the internal cache directory. Every call re-creates the folder and its
 * .nomedia file if they are missing.
 */
package com.tallanex.school.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class CacheDirUtils {
    /**
     * Null until the first call with a non-null context, then fixed for the process.
     */
    private static String cachePath;

    public static String getCachePath(Context context) {
        // Resolution runs once. Later calls reuse the path even if they pass another context.
        if (cachePath == null && context != null) {
            File cacheDir = null;
            String state = "";

            try {
                // If this throws, state stays empty and the external branch is skipped.
                state = Environment.getExternalStorageState();
            } catch (Exception e) {
            }

            if (Environment.MEDIA_MOUNTED.equals(state) && context.checkCallingOrSelfPermission(
                    "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED){
                cacheDir = new File(new File(new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data"),
                        context.getPackageName()), "cache");
                // A newly made external folder gets a .nomedia file. If mkdirs fails, the internal
                // cache is used instead. An existing folder is used as is.
                if (!cacheDir.exists()) {
                    if (cacheDir.mkdirs()) {
                        File file = new File(cacheDir, ".nomedia");

                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                        }
                    } else {
                        cacheDir = null;
                    }
                }
            }

            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }

            if (cacheDir != null) {
                // The path ends with a separator, for example <cacheDir>/xbschool/.
                cachePath = cacheDir.getAbsolutePath() + File.separatorChar + "xbschool" + File.separatorChar;
                grantFullPermission(cachePath);
            }
        }

        if (cachePath != null) {
            try {
                boolean isExist = new File(cachePath).exists();
                if (!isExist && !TextUtils.isEmpty(cachePath)) {
                    new File(cachePath).mkdirs();
                }
                File file = new File(cachePath, ".nomedia");
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Exception e) {
                // Failures are only logged, and the path is still returned.
                e.printStackTrace();
            }
        }

        return cachePath;
    }

    /**
     * Starts chmod without waiting for it; its exit code is not checked. Other apps may read (the
     * package installer reads the downloaded APK) but not write.
     */
    public static void grantFullPermission(String targetPath) {
        String cmd = "chmod";
        String option = "755";
        // The path is passed as one argument with no shell, so spaces in it are not split.
        String[] command = {cmd, option, targetPath};
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        try {
            processBuilder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
