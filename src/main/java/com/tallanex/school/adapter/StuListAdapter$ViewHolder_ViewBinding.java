/*
 * Looks up the six views of a student list row, stores them in StuListAdapter.ViewHolder and sets
 * them back to null on unbind. ButterKnife.bind in the holder's constructor creates it.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class StuListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StuListAdapter.ViewHolder holder;

  public StuListAdapter$ViewHolder_ViewBinding(StuListAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup throws if its id is missing from the row layout or names another view type, and
    // the quoted field goes into the message.
    holder.nameTv = Utils.findRequiredViewAsType(source, R.id.stu_list_name_tv, "field 'nameTv'", TextView.class);
    holder.numTv = Utils.findRequiredViewAsType(source, R.id.stu_list_num_tv, "field 'numTv'", TextView.class);
    holder.classTv = Utils.findRequiredViewAsType(source, R.id.stu_list_class_tv, "field 'classTv'", TextView.class);
    holder.headIv = Utils.findRequiredViewAsType(source, R.id.stu_list_head_iv, "field 'headIv'", ImageView.class);
    holder.messageIv = Utils.findRequiredViewAsType(source, R.id.stu_list_message_iv, "field 'messageIv'", ImageView.class);
    holder.callIv = Utils.findRequiredViewAsType(source, R.id.stu_list_call_iv, "field 'callIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The stored holder is cleared before the fields, so calling unbind twice throws rather than
    // passing silently.
    StuListAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.nameTv = null;
    holder.numTv = null;
    holder.classTv = null;
    holder.headIv = null;
    holder.messageIv = null;
    holder.callIv = null;
  }
}
