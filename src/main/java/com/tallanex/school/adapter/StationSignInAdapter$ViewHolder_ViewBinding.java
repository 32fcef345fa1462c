/*
 * Binds the five views of a station sign-in row into StationSignInAdapter.ViewHolder and clears
 * them on unbind. ButterKnife.bind in the holder's constructor creates it.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class StationSignInAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StationSignInAdapter.ViewHolder holder;

  public StationSignInAdapter$ViewHolder_ViewBinding(StationSignInAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Any id missing from the row layout, or bound to another view type, makes the lookup throw
    // with the quoted field name in its message.
    holder.nameTv = Utils.findRequiredViewAsType(source, R.id.stu_list_name_tv, "field 'nameTv'", TextView.class);
    holder.classTv = Utils.findRequiredViewAsType(source, R.id.stu_list_class_tv, "field 'classTv'", TextView.class);
    holder.headIv = Utils.findRequiredViewAsType(source, R.id.stu_list_head_iv, "field 'headIv'", ImageView.class);
    holder.signInIv = Utils.findRequiredViewAsType(source, R.id.sign_in_iv, "field 'signInIv'", ImageView.class);
    holder.signInStatusIv = Utils.findRequiredViewAsType(source, R.id.stu_sigin_status_iv, "field 'signInStatusIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    StationSignInAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The stored holder is nulled before the fields, so a repeated unbind throws.
    this.holder = null;

    holder.nameTv = null;
    holder.classTv = null;
    holder.headIv = null;
    holder.signInIv = null;
    holder.signInStatusIv = null;
  }
}
