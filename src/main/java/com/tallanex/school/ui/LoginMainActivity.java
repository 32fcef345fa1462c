/*
 * Startup and role-choice screen. onCreate shows the version and asks the server about upgrades.
 * If the server's version is higher than the installed versionCode, an upgrade ConfirmDialog is
 * shown; otherwise, or on error, control goes to showPrivacyDialog. Once privacy consent is stored
 * or given, a short countdown either opens MainActivity, when a token is saved, or reveals the
 * parent and teacher buttons. downloadApk deletes any earlier file and downloads the package. At
 * 100% it launches the installer only if the archive's package name and signature set match the
 * installed app; otherwise it falls back to the privacy flow. apkUrl and the CompositeDisposable
 * are shared between these paths.
 */
package com.tallanex.school.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tallanex.school.MainActivity;
import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.callback.ProgressSubscriber;
import com.tallanex.school.download.DownloadInfo;
import com.tallanex.school.download.DownloadManager;
import com.tallanex.school.http.response.AppUpgradeResponse;
import com.tallanex.school.ui.dialog.ConfirmDialog;
import com.tallanex.school.ui.dialog.GrantPrivacyDialog;
import com.tallanex.school.util.LanguageUtils;
import com.tallanex.school.prefs.SpUtils;
import app.util.AppUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

/**
 * 登录主页，可切换到家长或教师端
 */
public class LoginMainActivity extends BaseActivity {

    @BindView(R.id.activity_login_version_tv)
    TextView versionNameTv;

    /**
     * startCountdown makes this button and the teacher button visible when no token is stored.
     */
    @BindView(R.id.activity_login_pr_tv)
    TextView loginPrTv;

    @BindView(R.id.activity_login_dr_tv)
    TextView loginTeaTv;
    /**
     * Holds the upgrade-check subscription and the countdown, and is disposed in onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

    @OnClick({R.id.activity_login_pr_tv, R.id.activity_login_dr_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_pr_tv:
                // The chosen role is stored under "userType" before the matching login screen
                // opens. finish removes the chooser from the back stack.
                SpUtils.putString(this, "userType", "parent");
                Intent parentIntent = new Intent(this, LoginPrActivity.class);
                startActivity(parentIntent);
                finish();
                break;
            case R.id.activity_login_dr_tv:
                SpUtils.putString(this, "userType", "teacher");
                Intent teacherIntent = new Intent(this, LoginActivity.class);
                startActivity(teacherIntent);
                finish();
                break;
            default:
                break;
        }
    }

    private Unbinder unbinder;

    /**
     * The countdown length compared against interval ticks. With 1, the tick at one second (count
     * 0) fails the check and the tick at two seconds (count 1) passes it.
     */
    private int countdownSeconds = 1;
    private io.reactivex.disposables.Disposable countdownSubscription;
    private String pageName = "登录主页";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);
        unbinder = ButterKnife.bind(this);

        versionNameTv.setText("" + LanguageUtils.getVersionName(this));

        // Errors lead to the privacy flow, so startup continues even when the upgrade check fails.
        ErrorHandlingSubscriber<AppUpgradeResponse> subscriber = new ErrorHandlingSubscriber<AppUpgradeResponse>(this, true) {
            @Override
            public void handleError(Throwable throwable) {
                showPrivacyDialog();
            }

            @Override
            protected void onSuccess(AppUpgradeResponse appUpgradeResponse) {
                checkUpgrade(appUpgradeResponse);
            }
        };
        subscriber.setSubscribeListener(subscriptions);
        BusApiClient.getInstance().checkAppUpgrade(subscriber);
    }

    /**
     * Set by checkUpgrade and read again when permission request 105 returns.
     */
    String apkUrl;

    void checkUpgrade(AppUpgradeResponse resp) {
        apkUrl = resp.apkUrl;
        String message = getResources().getString(R.string.activity_login_main_update_con);
        // The fallback used when the package lookup fails. The server version must then exceed
        // 100000 to prompt an upgrade.
        int versionCode = 100000;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 是否需要升级
        if (resp.appVersion > versionCode) {
            // Only a strictly greater server version prompts; an equal version goes to the privacy
            // flow.
            new ConfirmDialog(this, new UpgradeConfirmListener(this, resp), message).show();
        } else {
            showPrivacyDialog();
        }
    }

    String tag = WelComeActivity.class.getSimpleName();
    ProgressSubscriber<DownloadInfo> downloadCallback;
    private String updatingText;

    final void downloadApk(String apkUrl) {
        updatingText = getResources().getString(R.string.activity_login_main_updateing_con);
        // 删除已存在的旧安装包
        File externalFile = DownloadManager.getDownloadFile(apkUrl);
        // Any file left from a previous download of the same URL is removed before the new
        // download starts.
        if (externalFile != null && externalFile.exists()) {
            String oldApkPath = externalFile.getAbsolutePath();

            if (oldApkPath != null && new File(oldApkPath).exists()) {
                @SuppressWarnings("resource")
                SecurityManager securityManager = new SecurityManager();
                File oldApkFile = new File(oldApkPath);

                securityManager.checkDelete(oldApkPath);
                // Only a regular file is deleted; a directory at that path is left in place.
                if (oldApkFile.isFile()) {
                    oldApkFile.delete();
                }
            }
        }

        // Each DownloadInfo received becomes a percentage: for example, 512000 of 1024000 bytes
        // gives 50. Integer division makes 1023999 of 1024000 give 99, so installation starts only
        // when the written length equals the content length.
        downloadCallback = new ProgressSubscriber<DownloadInfo>(this, true) {
            @Override
            protected void onSuccess(DownloadInfo downloadInfo) {
                int progress = 0;
                // Progress is computed only once the content length is known, which keeps the
                // divisor non-zero. Otherwise progress stays 0 and installation is skipped.
                if (downloadInfo.getContentLength() > 0L) {
                    progress = (int) (downloadInfo.getWrittenLength() * 100L / downloadInfo
                            .getContentLength());
                    downloadCallback.updateProgressMessage(updatingText + progress + "%");
                }

                if (progress == 100) {
                    File apkFile = DownloadManager.getDownloadFile(downloadInfo.getUrl());

                    if (apkFile != null) {
                        Context context = LoginMainActivity.this;
                        // 下载完成后安装
                        if (context != null && apkFile.exists()) {
                            // A mismatched package name or signature set deletes the file and
                            // resumes the normal startup flow instead of installing.
                            if (!hasMatchingSignature(apkFile)) {
                                apkFile.delete();
                                showPrivacyDialog();
                                return;
                            }
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                            context.startActivity(intent);
                        }
                    }

                }
            }

            @Override
            public void handleError(Throwable throwable) {
                // A download error also falls back to the privacy flow, so the screen does not
                // stall.
                showPrivacyDialog();
            }
        };
        DownloadManager.getInstance().download(apkUrl, downloadCallback);
    }

    /**
     * Returns true only if the archive parses, has at least one signature and has this app's
     * package name, and the installed signatures equal the archive's signatures compared as sets.
     * Order is ignored and duplicates collapse.
     */
    private boolean hasMatchingSignature(File apkFile) {
        PackageManager manager = getPackageManager();
        PackageInfo archiveInfo = manager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to read the installed package counts as a mismatch.
            return false;
        }
    }

    private void startCountdown() {
        // interval emits 0, 1, 2 and so on, one second apart, and each value is handled on the
        // main thread because the callback touches views.
        countdownSubscription = io.reactivex.Observable.interval(1L, 1L, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                .mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        if (count >= countdownSeconds) {
                            // Disposing on the first tick that passes stops further ticks, so
                            // navigation or the button reveal happens once.
                            countdownSubscription.dispose();

                            String token = SpUtils.getString(LoginMainActivity.this, "token");
                            if (AppUtils.isNotEmptyString(token)) {
                                MainActivity.start(LoginMainActivity.this);
                                finish();
                            } else {
                                loginPrTv.setVisibility(View.VISIBLE);
                                loginTeaTv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
        // Registered so that onDestroy stops the timer if the screen closes first.
        subscriptions.add(countdownSubscription);
    }

    final void showPrivacyDialog() {
        SharedPreferences sp = getSharedPreferences("xb_school_sp", Context.MODE_PRIVATE);
        // Consent is read under the key "privcy_protocol", the same key name written through
        // SpUtils on confirmation.
        boolean agreed = sp.getBoolean("privcy_protocol", false);
        if (agreed) {
            startCountdown();
        } else {
            new GrantPrivacyDialog(this, new GrantPrivacyDialog.GrantPrivacyListener() {
                @Override
                public void onConfirm() {
                    // The SDKs are initialized only after the user confirms, before the flag is
                    // stored and the countdown starts.
                    MyApplication.instance.initSdks();

                    SpUtils.putBoolean(LoginMainActivity.this, "privcy_protocol", true);
                    startCountdown();
                }

                @Override
                public void cancel() {
                    // Declining consent closes this screen instead of continuing.
                    finish();
                }
            }).show();
        }
    }

    /**
     * Used by the login screen's back button to return here.
     */
    public static void launch(Context context) {
        Intent loginIntent = new Intent(context, LoginMainActivity.class);
        context.startActivity(loginIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.tendcloud.tenddata.TalkingDataSDK.onPageEnd(this, pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.tendcloud.tenddata.TalkingDataSDK.onPageBegin(this, pageName);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 105: the download starts only if the first result is granted and an
            // apkUrl was stored; every other outcome goes to the privacy flow.
            case 105:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (AppUtils.isNotEmptyString(apkUrl)) {
                        downloadApk(apkUrl);
                    } else {
                        showPrivacyDialog();
                    }
                } else {
                    showPrivacyDialog();
                }
                break;
        }

        // super is called for every request code, including 105.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
