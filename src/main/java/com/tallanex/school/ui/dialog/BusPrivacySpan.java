/*
 * A clickable span used by GrantPrivacyDialog; a tap opens WebViewActivity with a title from a
 * string resource and a fixed page address.
 */
package com.tallanex.school.ui.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tallanex.school.R;
import com.tallanex.school.ui.WebViewActivity;

class BusPrivacySpan extends ClickableSpan{

    final GrantPrivacyDialog owner;
    BusPrivacySpan(GrantPrivacyDialog dialog){
        owner = dialog;
    }

    @Override
    public void onClick(View view) {
        WebViewActivity.start(owner.context,owner.context.getString(R.string.activity_about_xb_bus_privacy_protocol),"https://www.campus-shuttle.example/busprivacypolicy.html");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Because super is not called, this span sets no link color; the dialog colors the same
        // range with a separate ForegroundColorSpan.
        ds.setUnderlineText(false);
    }

}
