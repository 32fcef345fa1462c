package com.tallanex.school.ui;

import com.tallanex.school.MyApplication;

class PrOnWayTickConsumer implements io.reactivex.functions.Consumer {
    PrOnWayTickConsumer(PrOnWayActivity activity) {
    }

    @Override
    public void accept(Object tick) throws Exception {
        MyApplication.instance.connectSocket();
    }
}
