/*
 * Finds the avatar, name, class and school views of a FamilyChildAdapter.ViewHolder row by
 * resource id and stores them in its fields. unbind clears them again and can be called only once.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class FamilyChildAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FamilyChildAdapter.ViewHolder target;

  public FamilyChildAdapter$ViewHolder_ViewBinding(FamilyChildAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if child_head_iv is missing from the row layout or is not an ImageView, so the layout
    // must declare it with that type.
    target.headIv = Utils.findRequiredViewAsType(source, R.id.child_head_iv, "field 'headIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.child_name_tv, "field 'nameTv'", TextView.class);
    target.classTv = Utils.findRequiredViewAsType(source, R.id.child_class_tv, "field 'classTv'", TextView.class);
    target.schoolTv = Utils.findRequiredViewAsType(source, R.id.child_school_tv, "field 'schoolTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FamilyChildAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headIv = null;
    target.nameTv = null;
    target.classTv = null;
    target.schoolTv = null;
  }
}
