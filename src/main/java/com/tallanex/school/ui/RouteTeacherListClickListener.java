/*
 * The menu target depends on the user's role. Parents see TeacherListActivity and teachers see
 * StudentListActivity, both with the journey id under "jourId". The popup closes in every case.
 */
package com.tallanex.school.ui;

import android.content.Intent;
import android.view.View;

import com.tallanex.school.MyApplication;

class RouteTeacherListClickListener implements View.OnClickListener {
    final RouteActivity activity;

    RouteTeacherListClickListener(RouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (MyApplication.instance.isParent()) {
            Intent intent = new Intent(activity, TeacherListActivity.class);
            intent.putExtra("jourId", activity.journeyId);
            activity.startActivity(intent);
        } else if (MyApplication.instance.isTeacher()) {
            Intent intent = new Intent(activity, StudentListActivity.class);
            intent.putExtra("jourId", activity.journeyId);
            activity.startActivity(intent);
        }
        activity.morePopupWindow.dismiss();
    }
}
