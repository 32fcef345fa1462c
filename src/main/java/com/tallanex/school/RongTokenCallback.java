/*
 * Subscriber for a token request whose success result is ignored. Any effect comes from
 * ErrorHandlingSubscriber, which receives the context and showProgress flag.
 */
package com.tallanex.school;

import android.content.Context;

import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.RYResponse;

class RongTokenCallback extends ErrorHandlingSubscriber<RYResponse> {
    RongTokenCallback(MainActivity activity, Context context, boolean showProgress) {
        super(context, showProgress);
    }

    @Override
    protected void onSuccess(RYResponse data) {
    }
}
