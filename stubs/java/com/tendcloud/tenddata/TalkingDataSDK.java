// Stand-in for the TalkingData analytics SDK: page begin/end ignored, nothing sent.
package com.tendcloud.tenddata;

import android.content.Context;

public class TalkingDataSDK {
    public static void init(Context context, String appId, String channelId, String custom) {
    }

    public static void onPageBegin(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
