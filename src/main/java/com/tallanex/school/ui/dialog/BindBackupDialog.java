/*
 * Builds, in the constructor, a centered dialog showing a relation label and a phone field. Its
 * cancel and send buttons get listeners that hold this object and read its package-private dialog,
 * context and listener fields. Because the constructor does all the setup, show() only displays
 * the dialog.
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
import android.widget.EditText;
import android.widget.TextView;

import com.tallanex.school.R;
import com.tallanex.school.util.Constants;
import com.tallanex.school.util.LanguageUtils;

public class BindBackupDialog {

    /**
     * These fields are package-private so BindBackupCancelListener and BindBackupSendListener can
     * close the dialog and reach the listener.
     */
    Dialog dialog;
    Context context;
    private int relation;
    BindBackupListener listener;

    public BindBackupDialog(Context context, int relation, BindBackupListener listener) {
        this.context = context;
        this.listener = listener;
        this.relation = relation;
        // The dialog field is always null at this point, so each instance makes a new Dialog.
        if (null == dialog) {
            dialog = new Dialog(context, R.style.RouteStartDialog);
        }
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_bind_backup_layout, null);

        TextView relationTv = view.findViewById(R.id.bind_relation_tv);
        // relation is used directly as an index into the relation array for the current locale, so
        // it must be in range or the array access throws.
        if(LanguageUtils.isChineseLocale(context)){
            relationTv.setText(Constants.chineseRelations[this.relation]);
        }else{
            relationTv.setText(Constants.englishRelations[this.relation]);
        }

        EditText phoneInput = view.findViewById(R.id.bind_phone_tv);
        TextView cancelTv = view.findViewById(R.id.cancel_bind_tv);
        TextView sendTv = view.findViewById(R.id.send_bind_tv);
        cancelTv.setOnClickListener(new BindBackupCancelListener(this));
        sendTv.setOnClickListener(new BindBackupSendListener(this,phoneInput));


        // The context must be an Activity, or this cast throws ClassCastException.
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 80% of the display width, truncated; a 1080-pixel display gives 864.
        params.width = (int) (display.getWidth() * .8);
        window.setAttributes(params);
    }

    public void show() {
        if (null != dialog) {
            dialog.show();
        }
    }


    public interface BindBackupListener {
        boolean onPhoneSubmit(String phone);
        void cancel();
    }
}
