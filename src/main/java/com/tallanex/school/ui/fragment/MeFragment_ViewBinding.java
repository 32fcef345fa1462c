/*
 * Wires MeFragment's three annotated view fields to views in the inflated layout. Head-image
 * clicks are sent to MeFragment.onClick through a debouncing listener. unbind() clears those
 * fields and the listener, and it may run only once per binding.
 */
package com.tallanex.school.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class MeFragment_ViewBinding implements Unbinder {
    private MeFragment target;

    private View headIvView;

    public MeFragment_ViewBinding(final MeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.fragment_me_head_iv, "field 'headIv' and method 'onClick'");
        target.headIv = Utils.castView(view, R.id.fragment_me_head_iv, "field 'headIv'", ImageView.class);
        headIvView = view;
        // DebouncingOnClickListener drops further clicks until the current one has been handled,
        // which suppresses double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.nickNameTv = Utils.findRequiredViewAsType(source, R.id.fragment_me_nickname_tv, "field 'nickNameTv'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_me_recycleview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MeFragment target = this.target;
        // A second call throws because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headIv = null;
        target.nickNameTv = null;
        target.recyclerView = null;

        // Removing the listener drops its reference to target, so the view no longer keeps the old
        // fragment reachable.
        headIvView.setOnClickListener(null);
        headIvView = null;
    }
}
