/*
 * Links InformActivity's annotated fields and its click handler to views in the inflated layout.
 * The constructor looks up the title text, the ring icon and the list, and routes clicks on the
 * ring and back icons to InformActivity.onClick through debouncing listeners. unbind clears those
 * fields and listeners, and a second call throws IllegalStateException.
 */
package com.tallanex.school.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class InformActivity_ViewBinding implements Unbinder {
  private InformActivity target;

  private View rightIvView;

  private View backIvView;

  public InformActivity_ViewBinding(final InformActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    // The ring icon is both a bound field and a click source, so one lookup serves both, and the
    // view is kept in rightIvView for unbind.
    view = Utils.findRequiredView(source, R.id.com_title_right_iv, "field 'rightIv' and method 'onClick'");
    target.rightIv = Utils.castView(view, R.id.com_title_right_iv, "field 'rightIv'", ImageView.class);
    rightIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.inform_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    // The back icon has no field on the activity; it is looked up only to attach the listener, and
    // it is kept so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.com_title_back_iv, "method 'onClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InformActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes any later unbind call throw at the null check above.
    this.target = null;

    target.titleTv = null;
    target.rightIv = null;
    target.recyclerView = null;

    rightIvView.setOnClickListener(null);
    rightIvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
