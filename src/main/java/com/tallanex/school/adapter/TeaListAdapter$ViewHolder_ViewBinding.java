/*
 * Connects the five views of a teacher list row to the fields of a TeaListAdapter.ViewHolder, and
 * clears them on unbind. The head, message and call views are looked up by stu_list ids, so the
 * row layout must contain views with those ids.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class TeaListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TeaListAdapter.ViewHolder target;

  public TeaListAdapter$ViewHolder_ViewBinding(TeaListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing under source or when the view found is
    // not of the given class.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tea_list_name_tv, "field 'nameTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.tea_status_tv, "field 'statusTv'", TextView.class);
    target.headIv = Utils.findRequiredViewAsType(source, R.id.stu_list_head_iv, "field 'headIv'", ImageView.class);
    target.messageIv = Utils.findRequiredViewAsType(source, R.id.stu_list_message_iv, "field 'messageIv'", ImageView.class);
    target.callIv = Utils.findRequiredViewAsType(source, R.id.stu_list_call_iv, "field 'callIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    TeaListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of clearing the fields again.
    this.target = null;

    target.nameTv = null;
    target.statusTv = null;
    target.headIv = null;
    target.messageIv = null;
    target.callIv = null;
  }
}
