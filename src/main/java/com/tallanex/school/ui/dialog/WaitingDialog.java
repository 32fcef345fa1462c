/*
 * A dialog with one text line that back presses cannot close. Its layout is set and contentTv is
 * bound by ButterKnife in onCreate, and as a click listener it dismisses itself.
 */
package com.tallanex.school.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;

import com.tallanex.school.R;

public class WaitingDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.dialog_waiting_content_tv)
    TextView contentTv;

    public WaitingDialog(Context context) {
        super(context, R.style.CustomDialog);
        // With cancelable false, back presses do nothing, and touches outside the dialog do not
        // cancel it either.
        setCancelable(false);
    }

    /**
     * Ignored for empty text. Also ignored before onCreate has bound contentTv, so call it after
     * show.
     */
    public void setContent(String s){
        if(AppUtils.isNotEmptyString(s)){
            if(contentTv != null){
                contentTv.setText(s);
            }
        }
    }
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_waiting);
        // This must follow setContentView so the id can be found in the inflated layout.
        ButterKnife.bind(this);
    }
}
