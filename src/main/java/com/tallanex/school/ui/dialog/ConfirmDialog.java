/*
 * Two-button confirmation dialog built entirely in the constructor. It shows the given message,
 * and its OK and cancel buttons get listeners that close the dialog and then call the matching
 * ConfirmListener method. The window is centered, 80% of the display wide, and a touch outside
 * does not close it. show() only displays the dialog.
 */
package com.tallanex.school.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.AppUtils;

import com.tallanex.school.R;

public class ConfirmDialog {


    private Context context;
    /**
     * The dialog and listener fields are package-private so ConfirmOkListener and
     * ConfirmCancelListener can reach them.
     */
    Dialog dialog;
    ConfirmListener listener;
    private String message;

    public interface ConfirmListener{
        void onConfirm();
        void cancel();
    }

    public ConfirmDialog(Context context, ConfirmListener listener, String message){
        this.context = context;
        this.listener = listener;
        this.message = message;

        if (null == dialog) {
            dialog = new Dialog(context, R.style.RouteStartDialog);
        }
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_com, null);
        TextView contentTv = view.findViewById(R.id.dialog_content_tv);
        TextView cancelTv = view.findViewById(R.id.dialog_cancel_tv);
        TextView okTv = view.findViewById(R.id.dialog_ok_tv);
        // When AppUtils reports the message as empty, contentTv keeps whatever text the layout
        // gives it.
        if(AppUtils.isNotEmptyString(message)){
            contentTv.setText(this.message);
        }
        okTv.setOnClickListener(new ConfirmOkListener(this));
        cancelTv.setOnClickListener(new ConfirmCancelListener(this));

        // The context must be an Activity, or this cast throws.
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a 720-pixel display gives a width of 576.
        params.width = (int) (display.getWidth() * .8);
        window.setAttributes(params);
    }

    public void show() {
        if (null != dialog) {
            dialog.show();
        }
    }
}
