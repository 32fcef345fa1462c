/*
 * Loads a station's students into StationActivity. It keeps the response as stationInfo, replaces
 * students, refreshes the adapter, updates the get-off state and bottom buttons, and puts the
 * count in the title. An empty list also shows a prompt whose text depends on type.
 */
package com.tallanex.school.ui;

import android.content.Context;
import android.view.View;

import com.tallanex.school.R;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.StudentListResponse;

class StationStudentListCallback extends ErrorHandlingSubscriber<StudentListResponse> {
    final StationActivity activity;

    StationStudentListCallback(StationActivity activity, Context context, boolean showProgress) {
        super(context, showProgress);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(StudentListResponse response) {
        if (response != null) {
            // A null list leaves the screen unchanged, while an empty list still runs the full
            // update.
            if (response.jourStudentVoList != null) {
                activity.stationInfo = response;
                activity.students.clear();
                activity.students.addAll(response.jourStudentVoList);
                // The prompt is hidden first and shown again below only when the list is empty.
                activity.noStuPromptTv.setVisibility(View.GONE);
                activity.adapter.notifyDataSetChanged();
                StationActivity.updateGoOffCarState(activity);
                // For example, stop "North Gate" with 3 students gives the title "North Gate(3)".
                activity.titleTv.setText(activity.stopName + "(" + response.jourStudentVoList.size() + ")");
                StationActivity.updateBottomButtons(activity);
                if (response.jourStudentVoList.size() == 0) {
                    // Type 0 uses the on-bus text and type 1 the off-bus text. Any other type
                    // keeps the prompt's current text but still shows it.
                    if (activity.type == 0) {
                        activity.noStuPromptTv.setText(activity.getString(R.string.activity_station_no_student_onbus));
                    } else if (activity.type == 1) {
                        activity.noStuPromptTv.setText(R.string.activity_station_no_student_offbus);
                    }
                    activity.noStuPromptTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
