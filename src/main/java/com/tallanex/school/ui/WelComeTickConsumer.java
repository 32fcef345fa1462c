/*
 * Ends the welcome screen once a timer tick reaches activity.countdown: it stops the timer, opens
 * the login screen and finishes the welcome screen.
 */
package com.tallanex.school.ui;

import io.reactivex.functions.Consumer;

class WelComeTickConsumer implements Consumer<Long>{

    final WelComeActivity activity;
    WelComeTickConsumer(WelComeActivity activity){
        this.activity = activity;
    }

    @Override
    public void accept(Long tick) throws Exception {
        if(tick >= activity.countdown) {
            // Disposing first stops later ticks from opening the login screen again.
            activity.timerDisposable.dispose();
            LoginMainActivity.launch(activity);
            activity.finish();
        }
    }
}
