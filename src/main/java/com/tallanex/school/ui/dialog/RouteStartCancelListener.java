/*
 * Cancel button of RouteStartDialog: it cancels owner.dialog, then calls cancel() on the owner's
 * callback.
 */
package com.tallanex.school.ui.dialog;

import android.view.View;

class RouteStartCancelListener implements View.OnClickListener{

    final RouteStartDialog owner;

    RouteStartCancelListener(RouteStartDialog dialog){
        owner = dialog;
    }
    @Override
    public void onClick(View view) {
        owner.dialog.cancel();
        owner.callback.cancel();
    }
}
