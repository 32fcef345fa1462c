package com.tallanex.school.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

/**
 * Binds the title text and the right icon as fields. Only the back icon gets a click listener,
 * which forwards to target.onClick.
 */
public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View backView;

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    target.rightIv = Utils.findRequiredViewAsType(source, R.id.com_title_right_iv, "field 'rightIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.com_title_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding may happen only once. It clears both fields and detaches the back listener.
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.rightIv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
