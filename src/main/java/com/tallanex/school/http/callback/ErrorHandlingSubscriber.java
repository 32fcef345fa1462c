/*
 * RxJava Observer base that shows a waiting dialog from subscription until the first item,
 * completion or error, and turns errors into user feedback before passing them to the handleError
 * hook. Subclasses receive each item through onSuccess. A LoginExpiredException stops the
 * background services for the current role, clears the stored credentials and opens the login
 * screen. A CompositeDisposable, if given before subscribing, collects the subscription so its
 * owner can dispose it.
 */
package com.tallanex.school.http.callback;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.util.AppUtils;

import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.exception.ApiException;
import com.tallanex.school.exception.LoginExpiredException;
import com.tallanex.school.service.BackGroundService;
import com.tallanex.school.service.SocketService;
import com.tallanex.school.service.UpdateLocationService;
import com.tallanex.school.ui.LoginMainActivity;
import com.tallanex.school.ui.dialog.WaitingDialog;
import com.tallanex.school.util.CommonUtils;
import com.tallanex.school.util.Constants;
import com.tallanex.school.prefs.SpUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

/**
 * 包含progress的弹框
 *
 */

public abstract class ErrorHandlingSubscriber<T> implements Observer<T> {

    private Context context;
    private WaitingDialog dialog;
    /**
     * When false, the dialog is still created but never shown or dismissed.
     */
    private boolean showProgress = true;
    /**
     * Null unless setSubscribeListener is called. It has to be set before subscribing, because
     * onSubscribe is the only place the Disposable is added.
     */
    private CompositeDisposable subscribeListener;

    public ErrorHandlingSubscriber(Context context, boolean showProgress) {
        this.context = context;
        dialog = new WaitingDialog(context);
        this.showProgress = showProgress;
    }

    public void setSubscribeListener(CompositeDisposable compositeDisposable) {
        this.subscribeListener = compositeDisposable;
    }

    @Override
    public void onComplete() {
        if (showProgress) {
            // Dismissing here as well covers streams that complete without emitting any item.
            dialog.dismiss();
        }
    }

    @Override
    public void onError(Throwable e) {

        if (showProgress) {
            dialog.dismiss();
        }

        // Login expiry is checked first, so it never falls into the generic toast branches below.
        if (e instanceof LoginExpiredException) {
            // Teachers stop the location update and background services and have the on-the-way
            // flag cleared. Parents stop the socket service. A user with neither role stops no
            // service.
            if (MyApplication.instance.isTeacher()) {
                Intent updateLocationService = new Intent(context, UpdateLocationService.class);
                context.stopService(updateLocationService);
                SpUtils.putBoolean(context, "IS_On_The_Way", false);

                Intent bgService = new Intent(context, BackGroundService.class);
                context.stopService(bgService);
            } else if (MyApplication.instance.isParent()){
                Intent socketService = new Intent(context, SocketService.class);
                context.stopService(socketService);
            }

            //token过期,直接登出
            SpUtils.putString(context, "token", "");
            // The IDs and user type are blanked along with the token, and the channel-id flag is
            // reset, before the login screen opens.
            SpUtils.putString(context, "TEACHER_ID", "");
            SpUtils.putString(context, "USER_ID", "");
            SpUtils.putString(context, "userType", "");
            MyApplication.instance.channelIdUploaded = false;
            LoginMainActivity.launch(context);
        } else if (e instanceof ApiException) {
            // A message equal to an entry of Constants.noBusMessages stays silent. Any other
            // ApiException message is toasted, even an empty one.
            if (!Arrays.asList(Constants.noBusMessages).contains(e.getMessage())) {
                AppUtils.showShortToast(context, e.getMessage());
            }
        } else if (e instanceof SocketTimeoutException || e instanceof TimeoutException || e instanceof ConnectException) {
            // Both network states show the same prompt resource, as do HTTP and all other errors
            // below.
            if (!CommonUtils.isNetworkAvailable(context)) {
                AppUtils.showShortToastRes(context, R.string.http_prompt);
            } else {
                AppUtils.showShortToastRes(context, R.string.http_prompt);
            }
        } else if (e instanceof HttpException) {
            AppUtils.showShortToastRes(context, R.string.http_prompt);
        } else {
            AppUtils.showShortToastRes(context, R.string.http_prompt);
        }

        // Runs after the feedback for every error type, login expiry included. The default does
        // nothing.
        handleError(e);

        Log.e("ProgressSubscriber", "错误内容：" + e.toString());
    }

    /**
     * Optional hook that subclasses override to react to failures after the built-in handling.
     */
    public void handleError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
        if (showProgress) {
            // The dialog closes on the first item. Later items call dismiss again before
            // onSuccess.
            dialog.dismiss();
        }
        onSuccess(t);
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (showProgress) {
            // Shown at subscription time, before any item or error can arrive.
            dialog.show();
        }
        if (subscribeListener != null) {
            subscribeListener.add(d);
        }
    }

    protected abstract void onSuccess(T t);
}
