/*
 * Click handler for the station dialog's cancel image: it closes the dialog, then calls cancel on
 * the callback passed to StationDialog.
 */
package com.tallanex.school.ui.dialog;

import android.view.View;

class StationCancelClickListener implements View.OnClickListener {
    final StationDialog stationDialog;

    StationCancelClickListener(StationDialog stationDialog) {
        this.stationDialog = stationDialog;
    }

    @Override
    public void onClick(View view) {
        stationDialog.dialog.cancel();
        stationDialog.callback.cancel();
    }

}
