/*
 * Handles timer ticks: each emitted tick value is ignored and only triggers MyApplication's
 * connectSocket, so a connect is requested once per tick.
 */
package com.tallanex.school.ui;

import com.tallanex.school.MyApplication;

import io.reactivex.functions.Consumer;

class PrOnWayTickConsumer implements Consumer<Long> {
    PrOnWayTickConsumer(PrOnWayActivity activity) {
    }

    @Override
    public void accept(Long tick) throws Exception {
        MyApplication.instance.connectSocket();
    }
}
