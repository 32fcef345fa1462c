// Stand-in for the TalkingData analytics SDK: page begin/end kept in memory, nothing sent.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TalkingDataSDK {
    private static final List<String> pageLog = new ArrayList<>();

    public static void init(Context context, String appId, String channelId, String custom) {
    }

    public static void onPageBegin(Context context, String pageName) {
        pageLog.add("begin:" + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        pageLog.add("end:" + pageName);
    }

    // Not in the SDK: "begin:<page>" / "end:<page>" in call order, for tests.
    public static List<String> getPageLog() {
        return pageLog;
    }
}
