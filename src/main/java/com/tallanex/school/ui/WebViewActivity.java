/*
 * Screen with a title bar and a WebView that takes its title text and page URL from the starting
 * intent's "title" and "url" extras. start and open both build that intent. onCreate binds the
 * views with ButterKnife, installs UrlOverrideWebClient and loads the URL, and onDestroy releases
 * the binding.
 */
package com.tallanex.school.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tallanex.school.R;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.activity_webView)
    WebView mWebView;
    @BindView(R.id.com_title_tv)
    TextView titleTv;

    private Unbinder unbinder;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void open(Context context, String title, String url) {
        start(context, title, url);
    }

    @OnClick(R.id.com_title_back_iv)
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Binding must come before the lines below, because titleTv and mWebView stay null until
        // ButterKnife.bind fills them.
        unbinder = ButterKnife.bind(this);

        titleTv.setText(getIntent().getStringExtra("title"));
        mWebView.setWebViewClient(new UrlOverrideWebClient(this));
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
