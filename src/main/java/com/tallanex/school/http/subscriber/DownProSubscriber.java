/*
 * Serves as a base RxJava observer for download requests that shows a waiting dialog from
 * subscription until completion or error, writes percentage progress into it, and passes each item
 * to the subclass's onResult. On error it dismisses the dialog, shows a toast chosen by exception
 * type, then calls the overridable onFailure hook before logging. Subclasses must implement
 * onResult and may override onFailure.
 */
package com.tallanex.school.http.subscriber;

import android.content.Context;
import android.util.Log;

import com.tallanex.school.utils.NetworkUtils;
import com.tallanex.school.utils.ToastUtils;
import com.tallanex.school.http.download.DownloadProgress;
import com.tallanex.school.http.exception.ApiException;
import com.tallanex.school.ui.dialog.WaitingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

public abstract class DownProSubscriber<T> implements Observer<T>
{
    private Context context;
    private WaitingDialog dialog;
    private CompositeDisposable disposable;
    private boolean showProgress = true;

    public DownProSubscriber(final Context context) {
        this.context = context;
        this.dialog = new WaitingDialog(context);
        this.showProgress = true;
    }

    /**
     * Only changes the message while the dialog is visible, so calls made before onSubscribe or
     * after dismissal do nothing.
     */
    public final void updateDialogMessage(final String message) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.setMessage(message);
        }
    }

    protected abstract void onResult(final T result);

    @Override
    public void onError(final Throwable ex) {
        if (this.showProgress) {
            this.dialog.dismiss();
        }
        if (ex instanceof ApiException) {
            ToastUtils.show(this.context, ex.getMessage());
        }
        else if (ex instanceof SocketTimeoutException || ex instanceof TimeoutException || ex instanceof ConnectException) {
            if (!NetworkUtils.isNetworkAvailable(this.context)) {
                ToastUtils.show(this.context, "网络连接失败，请检查网络后重试");
            }
            else {
                ToastUtils.show(this.context, "网络异常或者与服务器断开连接！");
            }
        }
        else if (ex instanceof HttpException) {
            ToastUtils.show(this.context, "Http网络异常或者与服务器断开连接！");
        }
        else {
            ToastUtils.show(this.context, ex.getMessage());
        }
        // onFailure runs after the toast, so subclasses see the error once the dialog has already
        // been dismissed.
        this.onFailure(ex);
        Log.e("ProgressSubscriber", "错误内容：" + ex.toString());
    }

    public void onFailure(final Throwable t) {
    }

    @Override
    public void onComplete() {
        if (this.showProgress) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void onNext(final T t) {
        // Show download progress as a percentage in the dialog
        if (this.showProgress && t instanceof DownloadProgress) {
            final DownloadProgress downloadProgress = (DownloadProgress)t;
            final StringBuilder sb = new StringBuilder();
            // Multiplying by 100L before dividing keeps integer division from truncating to 0: for
            // example 512 of 2048 bytes gives 51200 / 2048 = 25, shown as "25%".
            sb.append((int) (downloadProgress.getCurrentBytes() * 100L / downloadProgress.getTotalBytes()));
            sb.append("%");
            this.dialog.setMessage(sb.toString());
        }
        this.onResult(t);
    }

    @Override
    public void onSubscribe(final Disposable d) {
        if (this.showProgress) {
            this.dialog.show();
        }
        if (this.disposable != null) {
            this.disposable.add(d);
        }
    }
}
