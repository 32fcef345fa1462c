/*
 * Click handler for the station dialog's OK image: it closes the dialog first, then calls confirm
 * on the callback given to StationDialog.
 */
package com.tallanex.school.ui.dialog;

import android.view.View;

class StationOkClickListener implements View.OnClickListener{
    final StationDialog stationDialog;

    StationOkClickListener(StationDialog stationDialog) {
        this.stationDialog = stationDialog;
    }

    @Override
    public void onClick(View view) {
        stationDialog.dialog.cancel();
        stationDialog.callback.confirm();
    }
}
