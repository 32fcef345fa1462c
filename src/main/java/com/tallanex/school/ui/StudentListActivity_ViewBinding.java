/*
 * Binds the title text and the RecyclerView of a StudentListActivity, and wires the back button to
 * its onClick through a debouncing listener. unbind works only once: it nulls both fields and
 * detaches that listener.
 */
package com.tallanex.school.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class StudentListActivity_ViewBinding implements Unbinder {
  private StudentListActivity target;

  private View viewBack;

  public StudentListActivity_ViewBinding(final StudentListActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_stu_list_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // The back button is bound only for its click and has no field in the activity, so only this
    // reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.com_title_back_iv, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    StudentListActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.mRecyclerView = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
