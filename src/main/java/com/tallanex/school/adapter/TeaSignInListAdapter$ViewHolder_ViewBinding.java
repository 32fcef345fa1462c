/*
 * Connects the temperature field, name, type, head image and the two temperature choice images of
 * a sign-in row to a TeaSignInListAdapter.ViewHolder, and clears them on unbind. The holder's
 * watcher field is not touched here, because the adapter manages it.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class TeaSignInListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TeaSignInListAdapter.ViewHolder target;

  public TeaSignInListAdapter$ViewHolder_ViewBinding(TeaSignInListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of another class, makes the lookup throw with an error that names
    // the quoted field.
    target.temperatureEt = Utils.findRequiredViewAsType(source, R.id.temperature_et, "field 'temperatureEt'", EditText.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.type_tv, "field 'typeTv'", TextView.class);
    target.headIv = Utils.findRequiredViewAsType(source, R.id.stu_list_head_iv, "field 'headIv'", ImageView.class);
    target.temperatureNormalIv = Utils.findRequiredViewAsType(source, R.id.temperature_normal_iv, "field 'temperatureNormalIv'", ImageView.class);
    target.temperatureAbnormalIv = Utils.findRequiredViewAsType(source, R.id.temperature_abnormal_iv, "field 'temperatureAbnormalIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    TeaSignInListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped before the fields, so a second unbind throws.
    this.target = null;

    target.temperatureEt = null;
    target.nameTv = null;
    target.typeTv = null;
    target.headIv = null;
    target.temperatureNormalIv = null;
    target.temperatureAbnormalIv = null;
  }
}
