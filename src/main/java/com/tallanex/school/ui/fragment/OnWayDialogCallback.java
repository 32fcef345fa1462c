/*
 * Listener for a single-button dialog: confirming posts IntegerEvent(1) on the shared event bus,
 * and the fragment argument is not stored.
 */
package com.tallanex.school.ui.fragment;

import com.tallanex.school.event.EventBusHelper;
import com.tallanex.school.event.IntegerEvent;
import com.tallanex.school.ui.dialog.SingleButtonDialog;

class OnWayDialogCallback implements SingleButtonDialog.SingleButtonListener {


	OnWayDialogCallback(RouteOnWayFragment fragment) {
	}

	@Override
	public void onConfirm() {
		EventBusHelper.getInstance().post(new IntegerEvent(1));
	}

}
