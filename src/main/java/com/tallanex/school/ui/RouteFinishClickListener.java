package com.tallanex.school.ui;

import android.view.View;

import com.tallanex.school.MyApplication;

/**
 * Parents leave the route screen. Teachers stay and ask the server to quit the journey. The popup
 * closes either way.
 */
class RouteFinishClickListener implements View.OnClickListener {
    final RouteActivity activity;

    RouteFinishClickListener(RouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (MyApplication.instance.isParent()) {
            activity.finish();
        } else if (MyApplication.instance.isTeacher()) {
            RouteActivity.quitJourney(activity);
        }
        activity.morePopupWindow.dismiss();
    }
}
