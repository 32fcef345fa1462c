/*
 * Wires the four views of a spare contact row into SpareContactAdapter.ViewHolder and releases
 * them again. ButterKnife.bind in the holder's constructor creates it, and unbind undoes what the
 * constructor did.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class SpareContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SpareContactAdapter.ViewHolder holder;

  public SpareContactAdapter$ViewHolder_ViewBinding(SpareContactAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws if the id is absent from the row layout or belongs to another view type,
    // and the quoted field name goes into that message.
    holder.bindStatusIv = Utils.findRequiredViewAsType(source, R.id.spare_contact_bind_status_iv, "field 'bindStatusIv'", ImageView.class);
    holder.headIv = Utils.findRequiredViewAsType(source, R.id.contact_head_iv, "field 'headIv'", ImageView.class);
    holder.phoneTv = Utils.findRequiredViewAsType(source, R.id.contact_phone_tv, "field 'phoneTv'", TextView.class);
    holder.nickNameTv = Utils.findRequiredViewAsType(source, R.id.contact_nickname_tv, "field 'nickNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SpareContactAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.bindStatusIv = null;
    holder.headIv = null;
    holder.phoneTv = null;
    holder.nickNameTv = null;
  }
}
