/*
 * Resolves the six views of a CalenJourPrAdapter.ViewHolder row (three text views and three image
 * views) by resource id and assigns them to its fields. unbind nulls those fields and detaches
 * from the holder.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class CalenJourPrAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CalenJourPrAdapter.ViewHolder target;

  public CalenJourPrAdapter$ViewHolder_ViewBinding(CalenJourPrAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when its id is missing from the row layout or the view is not of the
    // requested type, so construction fails at once rather than leaving a null field.
    target.jour_content_type_tv = Utils.findRequiredViewAsType(source, R.id.jour_content_type_tv, "field 'jour_content_type_tv'", TextView.class);
    target.child_name_tv = Utils.findRequiredViewAsType(source, R.id.child_name_tv, "field 'child_name_tv'", TextView.class);
    target.stop_name_tv = Utils.findRequiredViewAsType(source, R.id.stop_name_tv, "field 'stop_name_tv'", TextView.class);
    target.flag_iv = Utils.findRequiredViewAsType(source, R.id.flag_iv, "field 'flag_iv'", ImageView.class);
    target.child_head_iv = Utils.findRequiredViewAsType(source, R.id.child_head_iv, "field 'child_head_iv'", ImageView.class);
    target.leave_iv = Utils.findRequiredViewAsType(source, R.id.leave_iv, "field 'leave_iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    CalenJourPrAdapter.ViewHolder target = this.target;
    // unbind may run only once; a null target marks a binding that is already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jour_content_type_tv = null;
    target.child_name_tv = null;
    target.stop_name_tv = null;
    target.flag_iv = null;
    target.child_head_iv = null;
    target.leave_iv = null;
  }
}
