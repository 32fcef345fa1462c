/*
 * Finds the single relation text view of a SelectBackUpAdapter row by id and stores it in the
 * holder. unbind clears it along with the target, and a second unbind throws because the target is
 * already null.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class SelectBackUpAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SelectBackUpAdapter.ViewHolder target;

    public SelectBackUpAdapter$ViewHolder_ViewBinding(SelectBackUpAdapter.ViewHolder target,
            View source) {
        this.target = target;

        target.relationTv = Utils.findRequiredViewAsType(source, R.id.contact_relation_tv, "field 'relationTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectBackUpAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.relationTv = null;
    }
}
