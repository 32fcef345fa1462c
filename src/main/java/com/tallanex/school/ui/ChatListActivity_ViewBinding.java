/*
 * Connects ChatListActivity's views and its back-button click. The constructor looks up the title
 * text view and the recycler view in the source view and stores them in the target's fields. It
 * also routes clicks on the back icon to target.onClick through a debouncing listener. unbind
 * undoes all of this once.
 */
package com.tallanex.school.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class ChatListActivity_ViewBinding implements Unbinder {
    private ChatListActivity target;

    private View backView;

    public ChatListActivity_ViewBinding(final ChatListActivity target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
        target.chatListRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_list_recyclerview, "field 'chatListRecyclerView'", RecyclerView.class);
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
        ChatListActivity target = this.target;
        // A second unbind finds target null and throws, so the activity's onDestroy must call it
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.chatListRecyclerView = null;

        // Clearing the listener drops the anonymous class's reference to the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
