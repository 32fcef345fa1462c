package com.tallanex.school.ui;

import com.tallanex.school.MyApplication;

class PrOnWayTickConsumer implements c.a.a0.f_2 {
    PrOnWayTickConsumer(PrOnWayActivity activity) {
    }

    @Override
    public void a(Object tick) throws Exception {
        MyApplication.instance.connectSocket();
    }
}
