/*
 * Static helpers for window dimming, network checks, dp-to-pixel conversion, manifest meta-data
 * lookup and delayed keyboard display.
 */
package com.tallanex.school.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.tallanex.school.MyApplication;

public class CommonUtils {

    public static void setWindowAlpha(Context context, float alphaValue) {
        // The context must be an Activity or the cast fails. Window alpha runs from 0
        // (transparent) to 1 (opaque).
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alphaValue;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * 判断当前网络状态
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns false when there is no active network, and also when any exception occurs.
            if (cm.getActiveNetworkInfo() != null) {
                return cm.getActiveNetworkInfo().isAvailable();
            }
        } catch (Exception e) {
        }
        return false;
    }


    public static int dpToPx(int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * MyApplication.instance.getResources().getDisplayMetrics().density + 0.5);
    }

    public static String getMetaDataString(Context context, String key) {
        String name = context.getPackageName();
        String metaData = null;

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    name, PackageManager.GET_META_DATA);
            Bundle bundle = ai != null ? ai.metaData : null;
            // Gives null when the key is absent, its value is not a string, or the package lookup
            // fails.
            metaData = bundle != null ? bundle.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return metaData;
    }

    public static void requestFocusAndShowKeyboard(View view) {
        if (view != null) {
            // Runs ShowKeyboardTask 500 ms later through the view's message queue. A null view is
            // ignored.
            view.postDelayed(new ShowKeyboardTask(view), 500);
        }
    }
}
