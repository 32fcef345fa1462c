package com.tallanex.school.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tallanex.school.MyApplication;
import com.tallanex.school.R;

/**
 * Consent dialog. Only its two buttons close it, because back and outside taps are both disabled.
 */
@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class GrantPrivacyDialog{

    Context context;
    Dialog dialog;
    GrantPrivacyListener listener;

    public interface GrantPrivacyListener{
        void onConfirm();
        void cancel();
    }

    public GrantPrivacyDialog(Context context, GrantPrivacyListener listener){
        this.context = context;
        this.listener = listener;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialog);
        }
        View view = LayoutInflater.from(MyApplication.instance).inflate(R.layout.layout_grant_privacy_dialog,null);
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        TextView cancelTv = view.findViewById(R.id.grant_privacy_cancel_tv);
        TextView okTv = view.findViewById(R.id.grant_privacy_ok_tv);
        TextView content1Tv = view.findViewById(R.id.grant_privacy_content1_tv);
        TextView content2Tv = view.findViewById(R.id.grant_privacy_content2_tv);
        content1Tv.setText(new StringBuilder("\u3000\u3000").append(context.getString(R.string.grant_privacy_content1)).toString());
        // Span offsets below count the two-character prefix. In the resource text itself, the
        // links sit at 4–10 and 12–19.
        String s = "\u3000\u3000"+context.getString(R.string.grant_privacy_content2);
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        // End offsets are exclusive. The text must be at least 21 characters, or setSpan throws.
        // Recheck offsets whenever the string changes.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#EF5A54")), 6, 12, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#EF5A54")), 14, 21, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new BusProtocolSpan(this),6, 12,SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new BusPrivacySpan(this),14, 21,SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the clickable spans never receive taps.
        content2Tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the press highlight on the links.
        content2Tv.setHighlightColor(Color.TRANSPARENT);
        content2Tv.setText(ssb);

        cancelTv.setOnClickListener(new GrantPrivacyCancelListener(this));
        okTv.setOnClickListener(new GrantPrivacyOkListener(this));
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = window.getAttributes();
        // 81% of the display width. For example, 1080 px gives 874 px after truncation.
        params.width = (int) (display.getWidth() * .81);
        window.setAttributes(params);
    }


    public void show() {
        // Guards against a second show while it is already visible.
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
