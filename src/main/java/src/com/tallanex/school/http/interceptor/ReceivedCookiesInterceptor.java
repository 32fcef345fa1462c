package com.tallanex.school.http.interceptor;

import android.content.Context;

import d.d0;
import d.v;

import java.io.IOException;

public class ReceivedCookiesInterceptor implements v {

    public ReceivedCookiesInterceptor(Context context) {
    }

    /**
     * Forwards the request and returns the response untouched. The Context argument is not kept.
     */
    @Override
    public d0 intercept(v.a_2 chain) throws IOException {
        d0 originalResponse = chain.proceed(chain.request());
        return originalResponse;
    }
}
