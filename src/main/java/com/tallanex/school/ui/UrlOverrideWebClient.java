/*
 * A WebViewClient that handles each link by loading it in the same WebView; the activity passed to
 * the constructor is not kept.
 */
package com.tallanex.school.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideWebClient extends WebViewClient {

    UrlOverrideWebClient(WebViewActivity activity) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;  //设置在当前 WebView 进行跳转，不用调用手机自带浏览器
    }
}
