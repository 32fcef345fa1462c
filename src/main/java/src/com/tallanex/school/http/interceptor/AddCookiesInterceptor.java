package com.tallanex.school.http.interceptor;

import android.content.Context;

import app.util.AppUtils;

import com.tallanex.school.prefs.SpUtils;

import d.b0;
import d.d0;
import d.v;

import java.io.IOException;

public class AddCookiesInterceptor implements v {

    private Context context;

    public AddCookiesInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Every request gets JSON Content-Type and Accept headers. The "token" header is added only
     * when a non-empty token is stored in preferences.
     */
    @Override
    public d0 intercept(v.a_2 chain) throws IOException {
        b0.a_2 builder = chain.request().h();
        String token = SpUtils.getPrefString(context, "token");
        builder.a("Content-Type", "application/json;charset=UTF-8");
        builder.a("Accept", "application/json");
        if (AppUtils.isNotEmptyString(token)) {
            builder.a("token", token);
        }
        return chain.proceed(builder.b());
    }
}
