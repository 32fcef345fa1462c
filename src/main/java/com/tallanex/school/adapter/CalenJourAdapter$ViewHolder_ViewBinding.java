/*
 * Looks up the four row views of a CalenJourAdapter.ViewHolder by resource id and stores them in
 * its fields. unbind later clears those fields so the holder stops referencing the row views.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class CalenJourAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder whose fields get filled. unbind sets it to null, which marks the binding as
   * released.
   */
  private CalenJourAdapter.ViewHolder target;

  public CalenJourAdapter$ViewHolder_ViewBinding(CalenJourAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing from the row layout or the
    // view has the wrong type, so the layout and the holder fields must stay in step.
    target.jourNameTv = Utils.findRequiredViewAsType(source, R.id.calen_jour_name_tv, "field 'jourNameTv'", TextView.class);
    target.jourFlagTv = Utils.findRequiredViewAsType(source, R.id.calen_jour_flag_tv, "field 'jourFlagTv'", TextView.class);
    target.jourTimeTv = Utils.findRequiredViewAsType(source, R.id.calen_jour_time_tv, "field 'jourTimeTv'", TextView.class);
    target.dividerView = Utils.findRequiredView(source, R.id.divider_view, "field 'dividerView'");
  }

  @Override
  public void unbind() {
    CalenJourAdapter.ViewHolder target = this.target;
    // A second call to unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jourNameTv = null;
    target.jourFlagTv = null;
    target.jourTimeTv = null;
    target.dividerView = null;
  }
}
