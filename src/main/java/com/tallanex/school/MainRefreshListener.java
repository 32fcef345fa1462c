/*
 * Pull-to-refresh handler that asks MainActivity to recheck the school binding and then reload
 * today's journeys, in that order.
 */
package com.tallanex.school;

import android.support.v4.widget.SwipeRefreshLayout;

class MainRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MainActivity activity;

    MainRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.checkSchoolBinding();
        activity.loadTodayJourneys();
    }
}
