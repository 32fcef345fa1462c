/*
 * Replaces the station sign-in screen's students with those in a successful answer, then refreshes
 * the adapter and recomputes the go-off-car state.
 */
package com.tallanex.school.ui;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.StudentListResponse;

class StudentListCallback extends ErrorHandlingSubscriber<StudentListResponse> {
    final StationSignInActivity activity;

    StudentListCallback(StationSignInActivity activity, Context context, boolean showProgress) {
        super(context, showProgress);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(StudentListResponse response) {
        if (response != null) {
            // A null answer or a null list leaves the students, adapter and state as they were. An
            // empty list clears them all.
            if (response.jourStudentVoList != null) {
                activity.students.clear();
                activity.students.addAll(response.jourStudentVoList);
                activity.adapter.notifyDataSetChanged();
                StationSignInActivity.updateGoOffCarState(activity);
            }
        }
    }
}
