/*
 * Connects a JourCalendarActivity to its layout. The constructor looks up each view under the
 * given root, stores it in the activity's fields, and gives four clickable views debouncing
 * listeners that all forward to the activity's onClick. The views that carry listeners are also
 * kept here, so that unbind can detach them after it clears the activity's fields.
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

public class JourCalendarActivity_ViewBinding implements Unbinder {

  /**
   * This is set to null by unbind, so a second unbind call finds it null and throws instead of
   * clearing things twice.
   */
  private JourCalendarActivity target;

  /**
   * These hold the clickable views only so that unbind can remove their listeners. Each anonymous
   * listener captures the activity, so it keeps the activity reachable while it stays attached.
   */
  private View rightView ;
  private View backView ;
  private View dateLeftView ;
  private View dateRightView;


  public JourCalendarActivity_ViewBinding(JourCalendarActivity target, View source) {
    this.target = target;

    View view ;

    // findRequiredView throws if the id is missing from the layout, and the description string is
    // used in that error message.
    view = Utils.findRequiredView(source, R.id.com_title_back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.com_title_back_iv, "field 'backIv'", ImageView.class);
    backView =  view;
    // All four listeners call the same onClick, which must tell the views apart by the view passed
    // in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.com_title_right_iv, "field 'rightIv' and method 'onClick'");
    target.rightIv = Utils.castView(view, R.id.com_title_right_iv, "field 'rightIv'", ImageView.class);
    rightView =  view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.activity_jour_calen_date_tv, "field 'dateTv'", TextView.class);
    target.mCalenRecyclerView = Utils.findRequiredViewAsType(source, R.id.calen_recyclerview, "field 'mCalenRecyclerView'", RecyclerView.class);
    target.mJourRecyclerView = Utils.findRequiredViewAsType(source, R.id.jour_recyclerview, "field 'mJourRecyclerView'", RecyclerView.class);
    target.teaJourRecyclerView=Utils.findRequiredViewAsType(source,R.id.tea_jour_recyclerview,"field 'teaJourRecyclerView'",RecyclerView.class);

    // The date arrows are only clickable. They have no field on the activity, so only the local
    // reference taken here allows their listener to be removed later.
    view = Utils.findRequiredView(source, R.id.activity_jour_calen_date_left_iv, "method 'onClick'");
    dateLeftView =  view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.activity_jour_calen_date_right_iv, "method 'onClick'");
    dateRightView =  view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

  }

  @Override
  public void unbind() {
    JourCalendarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are reset, so bindings count as released even if a
    // later line in this method throws.
    this.target = null;

    target.backIv = null;
    target.rightIv = null;
    target.titleTv = null;

    target.dateTv = null;
    target.mCalenRecyclerView = null;
    target.mJourRecyclerView = null;
    target.teaJourRecyclerView=null;

    // The listeners are detached one by one because the view fields above are the only references
    // this class holds to them.
    backView.setOnClickListener(null);
    backView = null;

    rightView.setOnClickListener(null);
    rightView =null;

    dateLeftView.setOnClickListener(null);
    dateLeftView= null;

    dateRightView.setOnClickListener(null);
    dateRightView =null;

  }
}
