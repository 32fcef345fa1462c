/*
 * One-button notice dialog. It shows the message and an OK button whose SingleOkListener cancels
 * the dialog and then calls onConfirm. The window is centered and 60% of the display wide. Outside
 * touches do not close it, but it stays cancelable, so the back key can close it without calling
 * onConfirm.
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

public class SingleButtonDialog {

    private Context context;
    /**
     * The dialog and listener fields are package-private so SingleOkListener can reach them.
     */
    Dialog dialog;
    SingleButtonListener listener;
    private String message;

    public interface SingleButtonListener{
        void onConfirm();
    }

    public SingleButtonDialog(Context context,SingleButtonListener listener,String message){
        this.context = context;
        this.listener = listener;
        this.message = message;

        if (null == dialog) {
            dialog = new Dialog(context, R.style.RouteStartDialog);
        }
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_one_com, null);
        TextView contentTv = view.findViewById(R.id.dialog_content_tv);
        TextView okTv = view.findViewById(R.id.dialog_ok_tv);
        // When AppUtils reports the message as empty, the layout's own text stays.
        if(AppUtils.isNotEmptyString(message)){
            contentTv.setText(this.message);
        }
        okTv.setOnClickListener(new SingleOkListener(this));

        // The context must be an Activity, or this cast throws.
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a 1080-pixel display gives a width of 648.
        params.width = (int) (display.getWidth() * .60);
        window.setAttributes(params);
    }

    public void show() {
        if (null != dialog) {
            dialog.show();
        }
    }
}
