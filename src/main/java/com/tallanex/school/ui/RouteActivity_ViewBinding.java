/*
 * Wires RouteActivity's five view fields from a source view and sends clicks on the more icon, the
 * teacher message row and the message icon to the activity's onClick through debounced listeners.
 * The three clickable views are kept so that unbind can detach their listeners. unbind clears the
 * activity's fields and the listeners. It works once and throws if called again.
 */
package com.tallanex.school.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class RouteActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. A null value marks the bindings as already cleared.
     */
    private RouteActivity target;

    /**
     * Kept only so that unbind can remove the listener set on this view.
     */
    private View moreView;
    private View messageTeacherView;
    private View messageView;

    public RouteActivity_ViewBinding(final RouteActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from source or the view has the wrong
        // type. The quoted text names the field in that error.
        target.redDotIv = Utils.findRequiredViewAsType(source, R.id.activity_route_reddot_iv, "field 'redDotIv'", ImageView.class);
        // The more icon is looked up once and serves both as the routeMoreIv field and as a click
        // source. castView checks its type separately.
        view = Utils.findRequiredView(source, R.id.activity_route_more_iv, "field 'routeMoreIv' and method 'onClick'");
        target.routeMoreIv = Utils.castView(view, R.id.activity_route_more_iv, "field 'routeMoreIv'", ImageView.class);
        moreView = view;
        // DebouncingOnClickListener ignores a click that comes while an earlier one is still being
        // debounced, so a quick double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.activity_route_title_tv, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_route_message_teacher_ll, "field 'messageTeaLl' and method 'onClick'");
        target.messageTeaLl = Utils.castView(view, R.id.activity_route_message_teacher_ll, "field 'messageTeaLl'", LinearLayout.class);
        messageTeacherView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_route_message_iv, "field 'messageIv' and method 'onClick'");
        target.messageIv = Utils.castView(view, R.id.activity_route_message_iv, "field 'messageIv'", ImageView.class);
        messageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        RouteActivity target = this.target;
        // Reading target and then nulling it makes a second unbind throw instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are nulled, so any use of them after onDestroy fails with a
        // NullPointerException.
        target.redDotIv = null;
        target.routeMoreIv = null;
        target.titleTv = null;
        target.messageTeaLl = null;
        target.messageIv = null;

        // Listeners are removed from the kept views so the views no longer hold references back to
        // the activity.
        moreView.setOnClickListener(null);
        moreView = null;
        messageTeacherView.setOnClickListener(null);
        messageTeacherView = null;
        messageView.setOnClickListener(null);
        messageView = null;
    }
}
