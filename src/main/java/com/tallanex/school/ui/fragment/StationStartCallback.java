/*
 * Handles the reply to a journey-start request: success shows a toast and reloads the fragment's
 * journey data, while an error is first handled by the base class, then the slide arrow snaps
 * back.
 */
package com.tallanex.school.ui.fragment;

import android.content.Context;

import app.util.AppUtils;

import com.tallanex.school.R;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;

class StationStartCallback extends ErrorHandlingSubscriber<BaseModel> {


	final RouteStationFragment fragment;

	StationStartCallback(RouteStationFragment fragment, Context context, boolean showProgress) {
		super(context, showProgress);
		this.fragment = fragment;
	}

	@Override
	protected void onSuccess(BaseModel response) {
		AppUtils.showShortToastRes(fragment.getActivity(), R.string.fragment_station_start_sucess);
		fragment.loadOnWay();
	}

	@Override
	public void onError(Throwable e) {
		super.onError(e);
		// Uses the bounds recorded on the last ACTION_DOWN, so the arrow returns to where the drag
		// began.
		fragment.slideArrowIv.layout(fragment.slideLeftBound, fragment.slideArrowIv.getTop(),
				fragment.slideRightBound, fragment.slideArrowIv.getBottom());
	}

}
