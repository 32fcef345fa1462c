/*
 * Observer base similar to ErrorHandlingSubscriber but without logout handling or disposable
 * tracking. It shows a waiting dialog on subscribe and closes it on completion or error. On error
 * it toasts a message chosen by error type and then calls the mandatory handleError. It does not
 * close the dialog on items. For DownloadInfo items it writes the written percentage into the
 * dialog before onSuccess, so the dialog can show download progress.
 */
package com.tallanex.school.http.callback;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.util.AppUtils;

import com.tallanex.school.download.DownloadInfo;
import com.tallanex.school.exception.ApiException;
import com.tallanex.school.ui.dialog.WaitingDialog;
import com.tallanex.school.util.CommonUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

/**
 * 包含progress
 *
 */

public abstract class ProgressSubscriber<T> implements Observer<T> {
    private Context context;
    private WaitingDialog dialog;
    private boolean showProgress = true;

    public ProgressSubscriber(Context context, boolean showProgress) {
        this.context = context;
        dialog = new WaitingDialog(context);
        this.showProgress = showProgress;
    }

    /**
     * Changes the text only while the dialog is showing. Calls before onSubscribe or after
     * dismissal have no effect.
     */
    public void updateProgressMessage(String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setContent(message);
        }
    }

    @Override
    public void onComplete() {
        if (showProgress) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(Throwable e) {

        if (showProgress) {
            dialog.dismiss();
        }

        if (e instanceof ApiException) {
            AppUtils.showShortToast(context, e.getMessage());
        } else if (e instanceof SocketTimeoutException || e instanceof TimeoutException || e instanceof ConnectException) {
            // Timeouts and refused connections get different texts depending on whether any
            // network is available.
            if (!CommonUtils.isNetworkAvailable(context)) {
                AppUtils.showShortToast(context, "网络连接失败，请检查网络后重试");
            } else {
                AppUtils.showShortToast(context, "网络异常或者与服务器断开连接！");
            }
        } else if (e instanceof HttpException) {
            AppUtils.showShortToast(context, "Http网络异常或者与服务器断开连接！");
        } else {
            // Other errors show their own message text as given.
            AppUtils.showShortToast(context, e.getMessage());
        }

        handleError(e);

        Log.e("ProgressSubscriber", "错误内容：" + e.toString());
    }

    /**
     * Subclasses must implement this. It runs after the toast for every error.
     */
    public abstract void handleError(Throwable e);

    @Override
    public void onNext(T t) {
        if (showProgress && t instanceof DownloadInfo) {
            DownloadInfo downloadInfo = (DownloadInfo) t;
            // Multiplying by 100L first keeps integer precision. For example, 512 of 2048 bytes
            // gives 512*100/2048 = 25, shown as "25%".
            long percent = downloadInfo.getWrittenLength() * 100L / downloadInfo.getContentLength();
            dialog.setContent(((int) percent) + "%");
        }
        onSuccess(t);
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (showProgress) {
            dialog.show();
        }
    }

    protected abstract void onSuccess(T t);

}
