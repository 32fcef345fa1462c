package com.tallanex.school.ui;

import io.reactivex.functions.Consumer;

class WelComeTickConsumer implements Consumer<Long>{

    final WelComeActivity activity;
    WelComeTickConsumer(WelComeActivity a){
        activity = a;
    }

    @Override
    public void accept(Long o) throws Exception {
        // Dispose first so later ticks cannot launch the login screen a second time.
        if(o >= activity.countdown) {
            activity.timerDisposable.dispose();
            LoginMainActivity.launch(activity);
            activity.finish();
        }
    }
}
