/*
 * On each tick of a Long stream, shows the activity's prompt image when more than 5000 ms have
 * passed since lastLocationTime and hides it otherwise; the tick value is not read.
 */
package com.tallanex.school.ui;

import android.view.View;

import io.reactivex.functions.Consumer;

class PromptVisibilityConsumer implements Consumer<Long>{

    final PrOnWayActivity activity;
    PromptVisibilityConsumer(PrOnWayActivity activity){
        this.activity = activity;
    }
    @Override
    public void accept(Long tick) throws Exception {
        long sinceLastLocation = System.currentTimeMillis()-activity.lastLocationTime;
        if(activity.showPromptIv != null){
            // For example, a last location at time t and a tick at t+6000 gives 6000 > 5000, so
            // the prompt shows; a gap of exactly 5000 hides it.
            if(sinceLastLocation > 5000){
                activity.showPromptIv.setVisibility(View.VISIBLE);
            }else{
                activity.showPromptIv.setVisibility(View.GONE);
            }
        }
    }
}
