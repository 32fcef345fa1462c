/*
 * Wires StationActivity to its inflated layout. The constructor finds each required view in source
 * by resource id and casts it into the matching target field. Six views get a debounced click
 * listener, and all of them forward to the single target.onClick, which has to tell them apart by
 * view id. The clickable views are also kept in this object's own fields so that unbind can detach
 * their listeners later. unbind may be called only once; afterwards the target's view fields are
 * null and the listeners are removed.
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

public class StationActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private StationActivity target;

  /**
   * Kept apart from target.goOffCarIv so unbind can still clear this view's listener after that
   * field has been nulled.
   */
  private View goOffCarIvView;

  private View titleRightTvView;

  private View titleRight1TvView;

  private View bottomLeftIvView;

  private View bottomRightIvView;

  private View backIvView;

  public StationActivity_ViewBinding(final StationActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    // findRequiredView fails with an error naming the quoted field and method when the id is
    // missing from the layout, so every id bound here must exist in the activity's layout.
    view = Utils.findRequiredView(source, R.id.go_off_car_iv, "field 'goOffCarIv' and method 'onClick'");
    target.goOffCarIv = Utils.castView(view, R.id.go_off_car_iv, "field 'goOffCarIv'", ImageView.class);
    goOffCarIvView = view;
    // DebouncingOnClickListener suppresses a repeat click that arrives before the previous one has
    // been dispatched, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.com_title_right_tv, "field 'titleRightTv' and method 'onClick'");
    target.titleRightTv = Utils.castView(view, R.id.com_title_right_tv, "field 'titleRightTv'", TextView.class);
    titleRightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.com_title_right_1_tv, "field 'titleRight1Tv' and method 'onClick'");
    target.titleRight1Tv = Utils.castView(view, R.id.com_title_right_1_tv, "field 'titleRight1Tv'", TextView.class);
    titleRight1TvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_station_bootom_left_iv, "field 'bottomLeftIv' and method 'onClick'");
    target.bottomLeftIv = Utils.castView(view, R.id.activity_station_bootom_left_iv, "field 'bottomLeftIv'", ImageView.class);
    bottomLeftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_station_bootom_right_iv, "field 'bottomRightIv' and method 'onClick'");
    target.bottomRightIv = Utils.castView(view, R.id.activity_station_bootom_right_iv, "field 'bottomRightIv'", ImageView.class);
    bottomRightIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_stu_list_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.noStuPromptTv = Utils.findRequiredViewAsType(source, R.id.no_student_prompt_tv, "field 'noStuPromptTv'", TextView.class);
    // The back button has no target field, only a listener, so backIvView holds the only reference
    // to it.
    view = Utils.findRequiredView(source, R.id.com_title_back_iv, "method 'onClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    StationActivity target = this.target;
    // Reading and clearing this.target before anything else makes a second unbind throw instead of
    // working on views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.goOffCarIv = null;
    target.titleRightTv = null;
    target.titleRight1Tv = null;
    target.bottomLeftIv = null;
    target.bottomRightIv = null;
    target.mRecyclerView = null;
    target.noStuPromptTv = null;

    // Removing each listener drops the anonymous class's reference to target, so a view that is
    // still attached cannot call back into the activity.
    goOffCarIvView.setOnClickListener(null);
    goOffCarIvView = null;
    titleRightTvView.setOnClickListener(null);
    titleRightTvView = null;
    titleRight1TvView.setOnClickListener(null);
    titleRight1TvView = null;
    bottomLeftIvView.setOnClickListener(null);
    bottomLeftIvView = null;
    bottomRightIvView.setOnClickListener(null);
    bottomRightIvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
