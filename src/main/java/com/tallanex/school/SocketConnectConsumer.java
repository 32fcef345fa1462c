/*
 * Consumer of Long ticks that ignores each value and calls MyApplication.connectSocket on every
 * tick.
 */
package com.tallanex.school;

import io.reactivex.functions.Consumer;

class SocketConnectConsumer implements Consumer<Long> {
    SocketConnectConsumer(MainActivity activity) {
    }

    @Override
    public void accept(Long tick) throws Exception {
        MyApplication.instance.connectSocket();
    }
}
