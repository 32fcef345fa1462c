/*
 * Builds a centered confirm/cancel dialog whose background and two prompt lines are chosen by an
 * integer type. The constructor inflates the layout and applies the type's look. It attaches
 * StationOkClickListener and StationCancelClickListener to the two images and sizes the window to
 * 80% of the display width. show() displays the result. Each listener closes the dialog and then
 * calls confirm or cancel on the DialogCallback given here.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.school.R;

public class StationDialog {

    Dialog dialog;
    DialogCallback callback;
    private Context context;
    private int stationType;


    public StationDialog(Context context, DialogCallback callback, int type) {
        this.context = context;
        this.callback = callback;
        stationType = type;

        // The field has no initializer, so this is always true and every instance creates its own
        // dialog.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.RouteStartDialog);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_station, null);

        ImageView okImg = view.findViewById(R.id.dialog_ok_iv);
        ImageView cancelImg = view.findViewById(R.id.dialog_cancel_iv);

        TextView prompt1Tv = view.findViewById(R.id.dialog_line_1_tv);
        TextView prompt2Tv = view.findViewById(R.id.dialog_line_2_tv);


        // Type 1 and type 2 each set a background image and both prompt strings. Any other value
        // keeps whatever background and prompt text the layout itself defines.
        if (stationType == 1){
            view.setBackgroundResource(R.mipmap.dialog_skip_station_bg);
            prompt1Tv.setText(context.getString(R.string.dialog_station_skip_1));
            prompt2Tv.setText(context.getString(R.string.dialog_station_skip_2));
        }else if (stationType == 2){
            view.setBackgroundResource(R.mipmap.dialog_supplement_bg);
            prompt1Tv.setText(context.getString(R.string.dialog_station_sigin_1));
            prompt2Tv.setText(context.getString(R.string.dialog_station_sigin_2));
        }

        okImg.setOnClickListener(new StationOkClickListener(this));
        cancelImg.setOnClickListener(new StationCancelClickListener(this));

        // This cast requires an Activity context; anything else throws ClassCastException.
        WindowManager manager = ((Activity) context).getWindowManager();
        Display d = manager.getDefaultDisplay(); // 获取屏幕宽、高

        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
        // Outside touches are ignored. The back key still cancels a Dialog by default, and that
        // path does not go through the two image listeners.
        dialog.setCanceledOnTouchOutside(false);
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Example: a 720-pixel display width gives (int)(720 * 0.80) = 576 pixels.
        p.width = (int) (d.getWidth() * 0.80);    //宽度为屏幕80%
        dialogWindow.setAttributes(p);

    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The caller implements both methods. confirm runs after the OK image is tapped and cancel
     * after the cancel image, each only once the dialog is already closed.
     */
    public interface DialogCallback {
        void confirm();

        void cancel();
    }

}
