/*
 * Shows a list of teachers in a dialog anchored at the bottom edge and spanning the full screen
 * width. The constructor inflates the layout and gives its RecyclerView a vertical
 * LinearLayoutManager and a TeaListAdapter over the passed list. It then positions and sizes the
 * window, and show() displays it. There is no callback; a touch outside closes the dialog.
 */
package com.tallanex.school.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tallanex.school.R;
import com.tallanex.school.adapter.TeaListAdapter;
import com.tallanex.school.http.response.TeaListResponse;

import java.util.List;

public class TeaListDialog {

    private Context context;
    private Dialog dialog;

    List<TeaListResponse.Teacher> teachers;

    public TeaListDialog(Context context, List<TeaListResponse.Teacher> teachers) {
        this.context = context;
        this.teachers = teachers;

        // The field has no initializer, so this is always true here and each instance builds a new
        // dialog.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.RouteStartDialog);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.layout_tea_pop, null);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is built over the same list object that is stored in the teachers field.
        TeaListAdapter teaListAdapter = new TeaListAdapter(context, teachers);
        recyclerView.setAdapter(teaListAdapter);

        // The cast needs an Activity context; any other context type throws ClassCastException.
        WindowManager manager = ((Activity) context).getWindowManager();
        Display d = manager.getDefaultDisplay(); // 获取屏幕宽、高

        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
        // Touching outside dismisses this dialog, unlike the confirm dialogs in this package.
        dialog.setCanceledOnTouchOutside(true);
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The width equals the full display width, e.g. 1080 pixels on a 1080-wide display.
        p.width = d.getWidth();    //宽度为屏幕宽度
        dialogWindow.setAttributes(p);

    }


    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }



}
