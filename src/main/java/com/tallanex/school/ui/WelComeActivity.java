/*
 * Runs the welcome screen. It lays out full screen, asks the server for an app upgrade check, and
 * then starts a one-second timer whose ticks go to WelComeTickConsumer on the main thread. The
 * upgrade request and the timer are both tied to compositeDisposable, which onDestroy disposes.
 */
package com.tallanex.school.ui;

import android.os.Bundle;
import android.view.WindowManager;

import com.tallanex.school.R;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.AppUpgradeResponse;

import java.util.concurrent.TimeUnit;

/**
 * 欢迎使用
 */
public class WelComeActivity extends BaseActivity {
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    int countdown = 3; // 倒计时
    io.reactivex.disposables.Disposable timerDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the layout extend under the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_welcom);

        // Success and failure both start the countdown, so a failed check never blocks the welcome
        // screen.
        ErrorHandlingSubscriber<AppUpgradeResponse> checkAppUpgrade = new ErrorHandlingSubscriber<AppUpgradeResponse>(this, true) {
            @Override
            protected void onSuccess(AppUpgradeResponse response) {
                startCountdown();
            }
            @Override
            public void handleError(Throwable e) {
                startCountdown();
            }
        };
        // The subscriber receives the same composite that onDestroy disposes.
        checkAppUpgrade.setSubscribeListener(compositeDisposable);
        BusApiClient.getInstance().checkAppUpgrade(checkAppUpgrade);
    }

    private void startCountdown() {
        // The first tick comes one second after subscribing and then one comes every second. Ticks
        // are delivered on the main thread, so the consumer can touch views.
        timerDisposable = io.reactivex.Observable.interval(1L, 1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new WelComeTickConsumer(this));
        compositeDisposable.add(timerDisposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A disposed CompositeDisposable also disposes anything added later. So a countdown
        // started by a response that arrives after destroy is stopped at once.
        compositeDisposable.dispose();
    }
}
