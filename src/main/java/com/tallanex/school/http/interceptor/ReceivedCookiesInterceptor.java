/*
 * OkHttp interceptor that passes each request down the chain unchanged and returns the response as
 * received.
 */
package com.tallanex.school.http.interceptor;

import android.content.Context;

import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class ReceivedCookiesInterceptor implements Interceptor {

    public ReceivedCookiesInterceptor(Context context) {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
