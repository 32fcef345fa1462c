package com.tallanex.school;

import io.reactivex.functions.Consumer;

class SocketConnectConsumer implements Consumer {
    SocketConnectConsumer(MainActivity activity) {
    }

    @Override
    public void accept(Object tick) throws Exception {
        MyApplication.instance.connectSocket();
    }
}
