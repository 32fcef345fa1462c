/*
 * Looks up the three views of a MeReAdapter row by id and stores them in the holder's fields. When
 * unbind is called, it clears those fields again.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class MeReAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MeReAdapter.ViewHolder target;

    public MeReAdapter$ViewHolder_ViewBinding(MeReAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another class, and the quoted
        // field name appears in the message.
        target.mMeV2Iv = Utils.findRequiredViewAsType(source, R.id.me_v2_img, "field 'mMeV2Iv'", ImageView.class);
        target.redDotIv = Utils.findRequiredViewAsType(source, R.id.me_red_dot_iv, "field 'redDotIv'", ImageView.class);
        target.mNameTV = Utils.findRequiredViewAsType(source, R.id.me_v2_tv, "field 'mNameTV'", TextView.class);
    }

    @Override
    public void unbind() {
        MeReAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws, so the bindings can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMeV2Iv = null;
        target.redDotIv = null;
        target.mNameTV = null;
    }
}
