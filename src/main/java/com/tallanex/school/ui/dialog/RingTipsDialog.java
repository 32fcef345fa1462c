/*
 * Shows a message in a centered dialog with no buttons, 80% of the display wide, which a touch
 * outside closes. Everything is built in the constructor, and show() only displays it.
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

import com.tallanex.school.R;

public class RingTipsDialog {

    private Context context;
    private Dialog dialog;
    private String message;

    public RingTipsDialog(Context context,String message){
        this.context = context;
        this.message = message;

        // The dialog field is always null here, so this check always passes and a new Dialog is
        // made.
        if (null == dialog) {
            dialog = new Dialog(context, R.style.RouteStartDialog);
        }
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_ring_tips, null);
        TextView contentTv = view.findViewById(R.id.ring_tips_content_tv);
        // Unlike ConfirmDialog, this sets the message without an emptiness check, so an empty
        // string blanks the text view.
        contentTv.setText(this.message);

        // The context must be an Activity, or this cast throws.
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (display.getWidth() * .8);
        window.setAttributes(params);
    }

    public void show() {
        if (null != dialog) {
            dialog.show();
        }
    }
}
