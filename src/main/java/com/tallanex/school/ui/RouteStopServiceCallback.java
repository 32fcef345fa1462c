/*
 * Runs after the server accepts ending the journey. It stops UpdateLocationService and
 * BackGroundService, stores false under "IS_On_The_Way" through SpUtils, and finishes the route
 * screen. handleError is overridden with an empty body, so the inherited error handling is not
 * run.
 */
package com.tallanex.school.ui;

import android.content.Context;
import android.content.Intent;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.service.BackGroundService;
import com.tallanex.school.service.UpdateLocationService;
import com.tallanex.school.prefs.SpUtils;

class RouteStopServiceCallback extends ErrorHandlingSubscriber<BaseModel> {
    final RouteActivity activity;

    RouteStopServiceCallback(RouteActivity activity, Context context, boolean showProgress) {
        super(context, showProgress);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BaseModel model) {
        Intent intent = new Intent(activity, UpdateLocationService.class);
        activity.stopService(intent);
        // The flag is written to preferences, so the off-trip state persists after this activity
        // finishes.
        SpUtils.putBoolean(activity, "IS_On_The_Way", false);
        activity.stopService(new Intent(activity.getApplicationContext(), BackGroundService.class));
        activity.finish();
    }

    @Override
    public void handleError(Throwable t) {
    }
}
