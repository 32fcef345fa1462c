/*
 * Connects the six views of a system message row to the matching fields of a
 * SysMessageAdapter.ViewHolder, and disconnects them again. The constructor fills the fields from
 * the row view, and unbind nulls them; unbind can succeed only once for each binding.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class SysMessageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SysMessageAdapter.ViewHolder target;

  public SysMessageAdapter$ViewHolder_ViewBinding(SysMessageAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class. The quoted
    // field text goes into the error ButterKnife throws when the view is missing or is of another
    // type.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.sys_message_title_tv, "field 'titleTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.sys_message_content_tv, "field 'contentTv'", TextView.class);
    target.promptTv = Utils.findRequiredViewAsType(source, R.id.sys_message_prompt_tv, "field 'promptTv'", TextView.class);
    target.bottomLL = Utils.findRequiredViewAsType(source, R.id.sys_message_bottom_ll, "field 'bottomLL'", LinearLayout.class);
    target.acceptIv = Utils.findRequiredViewAsType(source, R.id.sys_message_accept_iv, "field 'acceptIv'", ImageView.class);
    target.refuseIv = Utils.findRequiredViewAsType(source, R.id.sys_message_refuse_iv, "field 'refuseIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SysMessageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before the fields makes any second unbind call hit the check above and
    // throw.
    this.target = null;

    target.titleTv = null;
    target.contentTv = null;
    target.promptTv = null;
    target.bottomLL = null;
    target.acceptIv = null;
    target.refuseIv = null;
  }
}
