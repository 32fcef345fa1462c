/*
 * Opens BusDetailActivity for the current journey, passing activity.journeyId under the "jourId"
 * extra, and then closes the more-options popup.
 */
package com.tallanex.school.ui;

import android.content.Intent;
import android.view.View;

class RouteBusDetailClickListener implements View.OnClickListener {
    final RouteActivity activity;

    RouteBusDetailClickListener(RouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, BusDetailActivity.class);
        intent.putExtra("jourId", activity.journeyId);
        activity.startActivity(intent);
        activity.morePopupWindow.dismiss();
    }
}
