/*
 * The menu target depends on the user's role. Parents go to BusDetailActivity and teachers go to
 * TeaSignInActivity, both with the journey id under "jourId". A user who is neither role only sees
 * the popup close.
 */
package com.tallanex.school.ui;

import android.content.Intent;
import android.view.View;

import com.tallanex.school.MyApplication;

class RouteRoleNavigationClickListener implements View.OnClickListener {
    final RouteActivity activity;

    RouteRoleNavigationClickListener(RouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (MyApplication.instance.isParent()) {
            Intent intent = new Intent(activity, BusDetailActivity.class);
            intent.putExtra("jourId", activity.journeyId);
            activity.startActivity(intent);
        } else if (MyApplication.instance.isTeacher()) {
            Intent intent = new Intent(activity, TeaSignInActivity.class);
            intent.putExtra("jourId", activity.journeyId);
            activity.startActivity(intent);
        }
        activity.morePopupWindow.dismiss();
    }
}
