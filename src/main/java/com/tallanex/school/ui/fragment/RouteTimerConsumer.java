package com.tallanex.school.ui.fragment;

import io.reactivex.functions.Consumer;

import com.tallanex.school.MyApplication;

/**
 * Each timer tick reconnects the application's socket. The tick value and the fragment are not
 * used.
 */
class RouteTimerConsumer implements Consumer {


	RouteTimerConsumer(RouteStationFragment fragment) {
	}

	@Override
	public void accept(Object o) throws Exception {
		Long tick = (Long) o;
		MyApplication.instance.connectSocket();
	}
}
