/*
 * Binds the history screen's title text and list fields from the inflated view tree, and sends
 * back-button clicks to the activity's onClick through a debouncing listener. unbind reverses this
 * once: it clears both fields and the listener, and a second call throws IllegalStateException.
 */
package com.tallanex.school.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class HistoryJourActivity_ViewBinding implements Unbinder {
  private HistoryJourActivity target;

  private View backIvView;

  public HistoryJourActivity_ViewBinding(final HistoryJourActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description goes into the exception thrown when the view is absent or of another
    // type.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_his_jour_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.com_title_back_iv, "method 'onClick'");
    backIvView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HistoryJourActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.mRecyclerView = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
