/*
 * Connects WebViewActivity to its layout: two required views are looked up by id and cast into its
 * mWebView and titleTv fields, and the back icon's clicks go to target.onClick through a
 * debouncing listener. unbind nulls both fields and removes the listener. A second call throws
 * because target is already null.
 */
package com.tallanex.school.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View backIvView;

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.activity_webView, "field 'mWebView'", WebView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    // Only the back icon's reference is kept, so that unbind can detach its listener.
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
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.titleTv = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
