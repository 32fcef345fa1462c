/*
 * Connects WebNoticeActivity to its layout. The constructor looks up four views by id and casts
 * each to the field's type, failing with a message that names the field if one is missing. The
 * back and right icons both send clicks to target.onClick through DebouncingOnClickListener, which
 * drops rapid repeat clicks. unbind undoes all of this by nulling the fields and removing both
 * listeners; ButterKnife.bind in onCreate returns this object as the activity's Unbinder.
 */
package com.tallanex.school.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class WebNoticeActivity_ViewBinding implements Unbinder {
  private WebNoticeActivity target;

  private View rightIvView;

  private View backIvView;

  public WebNoticeActivity_ViewBinding(final WebNoticeActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    // The right icon is fetched once as a plain View so the same object can take the listener and
    // then be cast for the field.
    view = Utils.findRequiredView(source, R.id.com_title_notice_right_iv, "field 'rightIv' and method 'onClick'");
    target.rightIv = Utils.castView(view, R.id.com_title_notice_right_iv, "field 'rightIv'", ImageView.class);
    rightIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.activityInfoLl = Utils.findRequiredViewAsType(source, R.id.activity_info_ll, "field 'activityInfoLl'", LinearLayout.class);
    // The back icon has no field; only its reference is kept, so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.com_title_back_iv, "method 'onClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WebNoticeActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.rightIv = null;
    target.mWebView = null;
    target.activityInfoLl = null;

    // Removing the listeners drops the views' references back to the activity.
    rightIvView.setOnClickListener(null);
    rightIvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
