/*
 * OkHttp interceptor that rebuilds each outgoing request with JSON Content-Type and Accept
 * headers. When a non-empty value is saved under the "token" preference, it also adds a "token"
 * header, then proceeds with the rebuilt request.
 */
package com.tallanex.school.http.interceptor;

import android.content.Context;

import app.util.AppUtils;

import com.tallanex.school.prefs.SpUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class AddCookiesInterceptor implements Interceptor {

    private Context context;

    public AddCookiesInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // Read on every request, so a newly saved token applies from the next call.
        String token = SpUtils.getString(context, "token");
        // addHeader appends, so a same-named header already on the request is kept alongside this
        // one.
        builder.addHeader("Content-Type", "application/json;charset=UTF-8");
        builder.addHeader("Accept", "application/json");
        if (AppUtils.isNotEmptyString(token)) {
            builder.addHeader("token", token);
        }
        return chain.proceed(builder.build());
    }
}
