/*
 * Interval consumer that calls connectSocket on the application for every tick it receives,
 * ignoring the tick value itself.
 */
package com.tallanex.school.ui.fragment;

import io.reactivex.functions.Consumer;

import com.tallanex.school.MyApplication;

class OnWayTimerConsumer implements Consumer<Long> {


	OnWayTimerConsumer(RouteOnWayFragment fragment) {
	}

	@Override
	public void accept(Long tick) throws Exception {
		MyApplication.instance.connectSocket();
	}
}
