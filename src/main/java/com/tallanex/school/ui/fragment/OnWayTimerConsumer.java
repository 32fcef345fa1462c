package com.tallanex.school.ui.fragment;

import c.a.a0.f_2;

import com.tallanex.school.MyApplication;

/**
 * Each timer tick reconnects the application's socket. The tick value and the fragment are not
 * used.
 */
class OnWayTimerConsumer implements f_2 {


	OnWayTimerConsumer(RouteOnWayFragment fragment) {
	}

	@Override
	public void a(Object o) throws Exception {
		Long tick = (Long) o;
		MyApplication.instance.connectSocket();
	}
}
