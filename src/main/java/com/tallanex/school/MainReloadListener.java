/*
 * Pull-to-refresh handler that only reloads today's journeys, without the binding check that
 * MainRefreshListener also runs.
 */
package com.tallanex.school;

import android.support.v4.widget.SwipeRefreshLayout;

class MainReloadListener implements SwipeRefreshLayout.OnRefreshListener {
    final MainActivity activity;

    MainReloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadTodayJourneys();
    }
}
