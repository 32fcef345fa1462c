/*
 * Resolves the six views of a HisJourAdapter.ViewHolder row by resource id (the name, status,
 * date, flag and time text views, plus the LinearLayout around the time) and nulls them again on
 * unbind.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class HisJourAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HisJourAdapter.ViewHolder target;

  public HisJourAdapter$ViewHolder_ViewBinding(HisJourAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.his_jour_name_tv, "field 'nameTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.his_jour_status_tv, "field 'statusTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.his_jour_date_tv, "field 'dateTv'", TextView.class);
    target.flagTv = Utils.findRequiredViewAsType(source, R.id.his_jour_flag_tv, "field 'flagTv'", TextView.class);
    // timell must be a LinearLayout in the row layout. HisJourAdapter shows or hides it as a whole
    // to reveal the on and off bus times.
    target.timell = Utils.findRequiredViewAsType(source, R.id.his_jour_time_ll, "field 'timell'", LinearLayout.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.his_jour_time_tv, "field 'timeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    HisJourAdapter.ViewHolder target = this.target;
    // Throws if unbind already ran, since the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.statusTv = null;
    target.dateTv = null;
    target.flagTv = null;
    target.timell = null;
    target.timeTv = null;
  }
}
