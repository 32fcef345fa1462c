/*
 * Wires the three views of a JourCalenAdapter row holder into its fields and releases them again,
 * as a ButterKnife Unbinder. The constructor looks up each view by id inside the row view. unbind
 * drops the holder reference first and then nulls each field.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class JourCalenAdapter$ViewHolder_ViewBinding implements Unbinder {
  private JourCalenAdapter.ViewHolder target;

  public JourCalenAdapter$ViewHolder_ViewBinding(JourCalenAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if the id is absent from source or
    // the view found is not of the given class.
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.jour_calen_date_tv, "field 'dateTv'", TextView.class);
    target.dotIv = Utils.findRequiredViewAsType(source, R.id.jour_calen_dot_iv, "field 'dotIv'", ImageView.class);
    target.dateRl = Utils.findRequiredViewAsType(source, R.id.jour_calen_date_rl, "field 'dateRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    JourCalenAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTv = null;
    target.dotIv = null;
    target.dateRl = null;
  }
}
