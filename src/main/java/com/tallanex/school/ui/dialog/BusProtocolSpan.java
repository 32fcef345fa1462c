/*
 * A clickable span used by GrantPrivacyDialog; a tap opens WebViewActivity with the owner's
 * context, a title from a string resource and a fixed page address.
 */
package com.tallanex.school.ui.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tallanex.school.R;
import com.tallanex.school.ui.WebViewActivity;

class BusProtocolSpan extends ClickableSpan{

    final GrantPrivacyDialog owner;
    BusProtocolSpan(GrantPrivacyDialog dialog){
        owner = dialog;
    }

    @Override
    public void onClick(View view) {
        WebViewActivity.start(owner.context,owner.context.getString(R.string.activity_about_xb_bus_protocol),"http://static.campus-shuttle.example/BusUserPolicy.html");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the underline is turned off; without a call to super, the text color comes from the
        // ForegroundColorSpan on the same range.
        ds.setUnderlineText(false);
    }
}
