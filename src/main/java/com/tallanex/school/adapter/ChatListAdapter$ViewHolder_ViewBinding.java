/*
 * Binds the five views of a ChatListAdapter.ViewHolder row to its fields by resource id: the time,
 * name and message text, plus the list image and the red dot. unbind releases them.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class ChatListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatListAdapter.ViewHolder target;

  public ChatListAdapter$ViewHolder_ViewBinding(ChatListAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing or mistyped view makes this throw during holder construction, which is when
    // ChatListAdapter's ViewHolder calls ButterKnife.bind.
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.chat_list_time_tv, "field 'timeTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.chat_list_name_tv, "field 'nameTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.chat_list_message_tv, "field 'messageTv'", TextView.class);
    target.chatListIv = Utils.findRequiredViewAsType(source, R.id.chat_list_iv, "field 'chatListIv'", ImageView.class);
    target.redDotIv = Utils.findRequiredViewAsType(source, R.id.chat_list_reddot_iv, "field 'redDotIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call hit the exception above.
    this.target = null;

    target.timeTv = null;
    target.nameTv = null;
    target.messageTv = null;
    target.chatListIv = null;
    target.redDotIv = null;
  }
}
