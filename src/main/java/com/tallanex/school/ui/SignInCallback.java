/*
 * Applies a successful sign-in request for one student row to the station sign-in screen. It picks
 * the row's state icon and that student's signInState from the screen's type and the toggle's
 * current selection. It then flips the toggle and recomputes the go-off-car state.
 */
package com.tallanex.school.ui;

import android.content.Context;
import android.widget.ImageView;

import com.tallanex.school.R;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.model.BaseModel;

class SignInCallback extends ErrorHandlingSubscriber<BaseModel> {
    final StationSignInActivity activity;
    final ImageView stateImage;
    final int position;
    final ImageView toggleView;

    SignInCallback(StationSignInActivity activity, Context context, boolean showProgress, ImageView stateImage, int position, ImageView toggleView) {
        super(context, showProgress);
        this.activity = activity;
        this.stateImage = stateImage;
        this.position = position;
        this.toggleView = toggleView;
    }

    @Override
    protected void onSuccess(BaseModel model) {
        // Type 0 always moves the student to "2". Type 1 alternates: a selected toggle gives "0"
        // and an unselected one gives "1". Any other type changes neither icon nor state, but the
        // toggle still flips and the state is still recomputed.
        if (activity.type == 0) {
            stateImage.setImageResource(R.mipmap.sigin_student_off_bus_img);
            activity.students.get(position).signInState = "2";
        } else if (activity.type == 1) {
            if (toggleView.isSelected()) {
                stateImage.setImageResource(R.mipmap.sigin_student_no_bus_img);
                activity.students.get(position).signInState = "0";
            } else {
                stateImage.setImageResource(R.mipmap.sigin_student_ob_bus_img);
                activity.students.get(position).signInState = "1";
            }
        }
        // The flip comes after the branch above has read the selection. For example, an unselected
        // toggle gives "1" and becomes selected, so the next success gives "0".
        toggleView.setSelected(!toggleView.isSelected());
        StationSignInActivity.updateGoOffCarState(activity);
    }
}
