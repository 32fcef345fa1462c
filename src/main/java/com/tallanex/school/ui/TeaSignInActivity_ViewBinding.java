/*
 * Connects TeaSignInActivity's fields to views inside the given source view and routes clicks on
 * the submit button and the back icon to the activity's onClick. A missing view makes its lookup
 * fail with a message that names the field. unbind undoes this once: it clears the fields and both
 * listeners, and a second call throws IllegalStateException.
 */
package com.tallanex.school.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class TeaSignInActivity_ViewBinding implements Unbinder {
  private TeaSignInActivity target;

  private View signinView;
  private View backView;

  public TeaSignInActivity_ViewBinding(final TeaSignInActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.signin_tv, "field 'signinTv' and method 'onClick'");
    target.signinTv = Utils.castView(view, R.id.signin_tv, "field 'signinTv'", TextView.class);
    signinView = view;
    // DebouncingOnClickListener drops a click that arrives while the previous one is still being
    // handled, so a quick double tap gives a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_tea_signin_list_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.com_title_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TeaSignInActivity target = this.target;
    // target doubles as the bound marker: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.signinTv = null;
    target.mRecyclerView = null;

    signinView.setOnClickListener(null);
    signinView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
