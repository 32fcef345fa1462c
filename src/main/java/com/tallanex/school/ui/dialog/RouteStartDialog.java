/*
 * Builds a centered dialog that shows a label followed by the given name, with a close image and a
 * contact text. The constructor inflates the layout, fills in the label, hands this object to
 * RouteStartCancelListener and RouteStartOkListener for the two views, and sizes the window.
 * show() then displays it. The package-private dialog and callback fields stay reachable from
 * those listener classes.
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

public class RouteStartDialog {

    Dialog dialog;
    DialogCallback callback;
    private Context context;
    private String teaName;


    public RouteStartDialog(Context context, DialogCallback callback, String teaName) {
        this.context = context;
        this.callback = callback;
        this.teaName = teaName;

        // The field has no initializer, so this is true every time the constructor runs, and each
        // instance gets its own dialog.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.RouteStartDialog);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_route_start, null);

        TextView teaNameTv = view.findViewById(R.id.route_start_bus_tea_tv);
        ImageView closeIv = view.findViewById(R.id.route_start_close_iv);
        TextView contactTv = view.findViewById(R.id.route_start_contact_tv);

        // The resource text and teaName are joined with no separator; a null teaName appends the
        // text "null".
        String teaTextShow = context.getString(R.string.dialog_route_start_tea) + teaName;
        teaNameTv.setText(teaTextShow);

        closeIv.setOnClickListener(new RouteStartCancelListener(this));
        contactTv.setOnClickListener(new RouteStartOkListener(this));

        // This cast throws ClassCastException unless the context is an Activity.
        WindowManager manager = ((Activity) context).getWindowManager();
        Display d = manager.getDefaultDisplay(); // 获取屏幕宽、高

        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
        dialog.setCanceledOnTouchOutside(false);
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Example: a 1080-pixel-wide display gives (int)(1080 * 0.8) = 864 pixels of dialog width.
        p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕80%
        dialogWindow.setAttributes(p);

    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The caller implements both methods; the listener classes wired above receive this object and
     * so can reach the callback.
     */
    public interface DialogCallback {
        void confirm();

        void cancel();
    }

}
