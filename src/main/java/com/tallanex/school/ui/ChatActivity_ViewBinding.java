package com.tallanex.school.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

/**
 * Binds the title text and the right icon as fields. The right icon and the back icon get click
 * listeners, which forward to target.onClick.
 */
public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View backView;

  private View rightView;

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.com_title_right_iv, "field 'rightIv' and method 'onClick'");
    target.rightIv = Utils.castView(view, R.id.com_title_right_iv, "field 'rightIv'", ImageView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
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
    // Unbinding may happen only once. It clears both fields and detaches both listeners.
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.rightIv = null;

    backView.setOnClickListener(null);
    backView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
