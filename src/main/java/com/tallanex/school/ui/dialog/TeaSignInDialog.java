/*
 * Builds a centered confirm/cancel dialog whose first prompt line has part of its text recolored.
 * The constructor inflates the layout, styles that line, and binds OkClickListener and
 * CancelClickListener to the two images. It then sizes the window to 73% of the display width, and
 * show() displays it. Each listener closes the dialog and then calls confirm or cancel on the
 * DialogCallback given here.
 */
package com.tallanex.school.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.school.R;

public class TeaSignInDialog {

    Dialog dialog;
    DialogCallback callback;
    private Context context;


    public TeaSignInDialog(Context context, DialogCallback callback) {
        this.context = context;
        this.callback = callback;

        if (dialog == null) {
            dialog = new Dialog(context, R.style.RouteStartDialog);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tea_signin, null);

        ImageView okImg = view.findViewById(R.id.dialog_ok_iv);
        ImageView cancelImg = view.findViewById(R.id.dialog_cancel_iv);

        TextView prompt1Tv = view.findViewById(R.id.dialog_prompt_1_tv);
        // The text comes from the layout, so the span indices below depend on that string's
        // content.
        SpannableStringBuilder style1=new SpannableStringBuilder(prompt1Tv.getText().toString());
        // This colors characters 8 through 11, because the end index 12 is exclusive. setSpan
        // throws IndexOutOfBoundsException if the layout text has fewer than 12 characters.
        style1.setSpan(new ForegroundColorSpan(Color.parseColor("#F1504F")),8,12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        prompt1Tv.setText(style1);


        okImg.setOnClickListener(new OkClickListener(this));
        cancelImg.setOnClickListener(new CancelClickListener(this));

        // The cast succeeds only for an Activity context.
        WindowManager manager = ((Activity) context).getWindowManager();
        Display d = manager.getDefaultDisplay(); // 获取屏幕宽、高

        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
        // Outside touches do not close it, so the two images are the routes that reach the
        // callback.
        dialog.setCanceledOnTouchOutside(false);
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Example: a 1080-pixel display gives (int)(1080 * 0.73) = 788, truncated from 788.4.
        p.width = (int) (d.getWidth() * 0.73);    //宽度为屏幕73%
        dialogWindow.setAttributes(p);

    }


    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }


    /**
     * Both methods are called by the listeners after the dialog has already been cancelled.
     */
    public interface DialogCallback {
        void confirm();

        void cancel();
    }

}
