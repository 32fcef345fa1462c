/*
 * Confirm button of RouteStartDialog: it cancels owner.dialog, then calls confirm() on the owner's
 * callback.
 */
package com.tallanex.school.ui.dialog;

import android.view.View;

class RouteStartOkListener implements View.OnClickListener{

    final RouteStartDialog owner;
    RouteStartOkListener(RouteStartDialog dialog){
        owner = dialog;
    }
    @Override
    public void onClick(View view) {
        owner.dialog.cancel();
        owner.callback.confirm();
    }
}
