package com.tallanex.school.ui.fragment;

import c.a.a0.f_2;

import com.tallanex.school.MyApplication;

/**
 * Each timer tick reconnects the application's socket. The tick value and the fragment are not
 * used.
 */
class RouteTimerConsumer implements f_2 {


	RouteTimerConsumer(RouteStationFragment fragment) {
	}

	@Override
	public void a(Object o) throws Exception {
		Long tick = (Long) o;
		MyApplication.instance.connectSocket();
	}
}
