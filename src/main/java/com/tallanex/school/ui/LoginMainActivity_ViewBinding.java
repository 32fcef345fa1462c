/*
 * Connects a LoginMainActivity to its layout. The parent and teacher buttons are stored on the
 * activity and given debouncing listeners that call its onClick, and the version text is stored
 * without a listener. unbind clears all three fields and detaches both listeners, and throws if
 * called twice.
 */
package com.tallanex.school.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class LoginMainActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which marks the bindings as released.
     */
    private LoginMainActivity target;

    private View loginPrView;
    private View loginTeaView;

    public LoginMainActivity_ViewBinding(LoginMainActivity target, View source) {
        this.target = target;

        View view;

        // Each button is looked up once and then cast, because it serves both as a field and as a
        // click source.
        view = Utils.findRequiredView(source, R.id.activity_login_pr_tv, "field 'loginPrTv' and method 'onClick'");
        target.loginPrTv = Utils.castView(view, R.id.activity_login_pr_tv, "field 'loginPrTv'", TextView.class);
        loginPrView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.activity_login_dr_tv, "field 'loginTeaTv' and method 'onClick'");
        target.loginTeaTv = Utils.castView(view, R.id.activity_login_dr_tv, "field 'loginTeaTv'", TextView.class);
        loginTeaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The version text takes no clicks, so only a typed lookup is needed.
        target.versionNameTv = Utils.findRequiredViewAsType(source, R.id.activity_login_version_tv, "field 'versionNameTv'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginMainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a repeat call fails fast at the null check.
        this.target = null;

        target.loginPrTv = null;
        target.loginTeaTv = null;
        target.versionNameTv = null;

        // Detaching the listeners drops the references these views hold to the activity.
        loginPrView.setOnClickListener(null);
        loginPrView = null;

        loginTeaView.setOnClickListener(null);
        loginTeaView = null;
    }
}
