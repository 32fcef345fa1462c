/*
 * Wires the three views of a JourCalenPrAdapter row holder into its fields and releases them
 * again, as a ButterKnife Unbinder. The ids are the same ones the plain calendar cell uses, so the
 * pr row layout must define all three.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class JourCalenPrAdapter$ViewHolder_ViewBinding implements Unbinder {
  private JourCalenPrAdapter.ViewHolder target;

  public JourCalenPrAdapter$ViewHolder_ViewBinding(JourCalenPrAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if an id is missing from source or
    // its view has another type.
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.jour_calen_date_tv, "field 'dateTv'", TextView.class);
    target.dotIv = Utils.findRequiredViewAsType(source, R.id.jour_calen_dot_iv, "field 'dotIv'", ImageView.class);
    target.dateRl = Utils.findRequiredViewAsType(source, R.id.jour_calen_date_rl, "field 'dateRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    JourCalenPrAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so the binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTv = null;
    target.dotIv = null;
    target.dateRl = null;
  }
}
