/*
 * Binds the profile screen's views to InfoActivity's fields and sends clicks on the back icon,
 * head image and address row to its onClick, each through a debouncing listener. The back and head
 * views serve as both field and click target, so each is looked up once and then cast. The address
 * row is kept only for its listener. unbind runs once, clearing all seven fields and the three
 * listeners, and a repeat call throws IllegalStateException.
 */
package com.tallanex.school.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class InfoActivity_ViewBinding implements Unbinder {
  private InfoActivity target;

  private View backIvView;

  private View headIvView;

  private View addressLlView;

  public InfoActivity_ViewBinding(final InfoActivity target, View source) {
    this.target = target;

    View view;
    // Looked up as a plain View first so one lookup serves both the listener and the typed field;
    // castView throws with the description if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.com_title_back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.com_title_back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_info_head_iv, "field 'headIv' and method 'onClick'");
    target.headIv = Utils.castView(view, R.id.activity_info_head_iv, "field 'headIv'", ImageView.class);
    headIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.activity_info_addrss_tv, "field 'addressTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.activity_phone_tv, "field 'phoneTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.activity_info_name_tv, "field 'nameTv'", EditText.class);
    target.infoLL = Utils.findRequiredViewAsType(source, R.id.activity_info_ll, "field 'infoLL'", LinearLayout.class);
    // The address row is looked up only for its click; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.activity_info_addrss_ll, "method 'onClick'");
    addressLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InfoActivity target = this.target;
    // Clearing target first makes a second unbind fail at once instead of touching fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.headIv = null;
    target.titleTv = null;
    target.addressTv = null;
    target.phoneTv = null;
    target.nameTv = null;
    target.infoLL = null;

    // The listeners are removed so these views no longer hold the activity after unbinding.
    backIvView.setOnClickListener(null);
    backIvView = null;
    headIvView.setOnClickListener(null);
    headIvView = null;
    addressLlView.setOnClickListener(null);
    addressLlView = null;
  }
}
