/*
 * Connects the time, title, name and tips text views of a help row to an XbHelpAdapter.ViewHolder,
 * and clears them again on unbind.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class XbHelpAdapter$ViewHolder_ViewBinding implements Unbinder {
  private XbHelpAdapter.ViewHolder target;

  public XbHelpAdapter$ViewHolder_ViewBinding(XbHelpAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each view must exist under source as a TextView, or the lookup throws.
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.xb_help_time_tv, "field 'timeTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.xb_help_title_tv, "field 'titleTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.xb_help_name_tv, "field 'nameTv'", TextView.class);
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.xb_help_tips_tv, "field 'tipTv'", TextView.class);
  }

  @Override
  public void unbind() {
    XbHelpAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a repeated unbind throw.
    this.target = null;

    target.timeTv = null;
    target.titleTv = null;
    target.nameTv = null;
    target.tipTv = null;
  }
}
