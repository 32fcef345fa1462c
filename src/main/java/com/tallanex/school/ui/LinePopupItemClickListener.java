/*
 * Handles a choice in the station sign-in screen's line popup. The line marked as current reloads
 * the screen's own students, and any other line opens the student page for that line's id. The
 * popup is dismissed in both cases.
 */
package com.tallanex.school.ui;

import android.view.View;

import com.tallanex.school.adapter.LoadMoreAdapter;
import com.tallanex.school.http.response.LineListResponse;

import app.util.AppUtils;

class LinePopupItemClickListener implements LoadMoreAdapter.OnItemClickListener {
    final StationSignInActivity activity;

    LinePopupItemClickListener(StationSignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        LineListResponse.Line line = activity.lineResponse.jourLineVoList.get(position);
        // Only a currentLine of exactly "1" counts as current; null, empty or any other value
        // takes the other branch.
        if (AppUtils.isNotEmptyString(line.currentLine) && "1".equals(line.currentLine)) {
            activity.loadStudents();
        } else {
            StationSignInActivity.loadStudentPage(activity, activity.lineResponse.jourLineVoList.get(position).lineId);
        }
        activity.linePopup.dismiss();
    }
}
