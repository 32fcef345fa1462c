/*
 * Connects FamilyMemberActivity's views and click handling. The constructor finds the title, both
 * recycler views, the add text view and the root layout, and stores them in the target's fields.
 * It routes clicks on the add text view and the back icon to target.onClick through debouncing
 * listeners. unbind nulls those fields, removes both listeners and clears its own references, and
 * it may run only once.
 */
package com.tallanex.school.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class FamilyMemberActivity_ViewBinding implements Unbinder {
  private FamilyMemberActivity target;

  private View addSpareView;

  private View backView;

  public FamilyMemberActivity_ViewBinding(final FamilyMemberActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    target.childRecyclerView = Utils.findRequiredViewAsType(source, R.id.child_recyclerview, "field 'childRecyclerView'", RecyclerView.class);
    target.spareRecyclerView = Utils.findRequiredViewAsType(source, R.id.spare_recyclerview, "field 'spareRecyclerView'", RecyclerView.class);
    // This view serves both as a field and as a click source, so it is looked up once and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.add_spare_tv, "field 'addSpareTv' and method 'onClick'");
    target.addSpareTv = Utils.castView(view, R.id.add_spare_tv, "field 'addSpareTv'", TextView.class);
    addSpareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Required because both popups are shown anchored to this layout.
    target.familyMemberLL = Utils.findRequiredViewAsType(source, R.id.activity_family_member_ll, "field 'familyMemberLL'", LinearLayout.class);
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
    FamilyMemberActivity target = this.target;
    // A repeated unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.childRecyclerView = null;
    target.spareRecyclerView = null;
    target.addSpareTv = null;
    target.familyMemberLL = null;

    // Removing the listeners drops their references to the activity, so the screen can be
    // collected.
    addSpareView.setOnClickListener(null);
    addSpareView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
