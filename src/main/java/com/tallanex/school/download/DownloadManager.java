/*
 * Downloads a URL into the app's cache directory through OkHttp and reports progress to a
 * subscriber as an RxJava stream. download() reserves the URL in activeTasks so that repeat
 * requests are dropped, then probes the length with a first GET in fetchDownloadInfo. A second GET
 * inside DownloadEmitter then streams bytes to a file and emits the shared DownloadInfo again as
 * it fills. The work runs on the io scheduler and callbacks arrive on the main thread. The URL's
 * entry is removed when the probe yields null or the transfer ends, which lets the same URL be
 * downloaded again.
 */
package com.tallanex.school.download;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.tallanex.school.MyApplication;
import com.tallanex.school.http.callback.ProgressSubscriber;
import com.tallanex.school.util.CacheDirUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public class DownloadManager {

    /**
     * Resolved once when the class loads, from MyApplication.instance, so that instance must
     * already exist before DownloadManager is first used.
     */
    private static String downloadDir = CacheDirUtils.getCachePath(MyApplication.instance);
    /**
     * Maps each in-flight URL to its OkHttp Call. A null value marks a URL reserved by download()
     * whose transfer Call has not been created yet.
     */
    private Map<String, Call> activeTasks = Collections.synchronizedMap(new HashMap<String, Call>());

    private static final AtomicReference<DownloadManager> instance = new AtomicReference<>();

    /**
     * One client serves both the length probe and the transfer.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder().build();

    private DownloadManager() {
    }

    /**
     * Lazy singleton without a lock. If two threads race, compareAndSet lets only one new instance
     * in, and the loser loops and returns the stored one.
     */
    public static DownloadManager getInstance() {
        for (; ; ) {
            DownloadManager manager = instance.get();
            if (manager != null) return manager;
            manager = new DownloadManager();
            if (instance.compareAndSet(null, manager)) return manager;
        }
    }

    /**
     * Probes the URL for its length. Returns null when the probe throws, when response.isSuccessful() is
     * false, or when the length is 0 or unknown (-1).
     */
    static DownloadInfo fetchDownloadInfo(DownloadManager downloadManager, String url) {
        Objects.requireNonNull(downloadManager);
        DownloadInfo downloadInfo = new DownloadInfo(url);
        // Stays -1 when the request throws or the status is unsuccessful, which leads to the null
        // return below.
        long contentLength = -1;//获得文件大小
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        try {
            Response response = downloadManager.httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                // OkHttp reports -1 for an unknown length. A missing body counts as 0, and the
                // next step turns 0 into -1 as well.
                contentLength = body != null ? body.contentLength() : 0;
                if (contentLength == 0) {
                    contentLength = -1;
                }
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        downloadInfo.setContentLength(contentLength);
        if (contentLength <= 0) {
            return null;
        } else {
            String fileName = getFileName(url);
            downloadInfo.setFileName(fileName);
            // The path gets its permissions here, before DownloadEmitter creates and writes the
            // file.
            CacheDirUtils.grantFullPermission(new File(downloadDir, fileName).getAbsolutePath());
            // A fresh download starts at 0, so the transfer's Range header begins at byte 0.
            downloadInfo.setWrittenLength(0);
        }
        return downloadInfo;
    }

    public static String getDownloadDir() {
        return downloadDir;
    }

    public static File getDownloadFile(String url) {
        String fileName = getFileName(url);
        // An empty or null URL yields no file.
        if (TextUtils.isEmpty(fileName)) return null;
        return new File(downloadDir, fileName);
    }

    private static String getFileName(String url) {
        String filename = "";
        if (TextUtils.isEmpty(url)) return filename;
        // The slash is kept, so a URL ending in /app.apk yields /app.apk, and new File(dir, name)
        // still resolves it under dir.
        filename = url.substring(url.lastIndexOf("/"), url.length());
        return filename;
    }


    /**
     * Closes each non-null argument in turn. An IOException from one is printed and does not stop
     * the others from closing.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void download(final String url, ProgressSubscriber<DownloadInfo> subscriber) {
        Observable.just(url)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        // A URL already in activeTasks is dropped, so a second call for it emits
                        // nothing. A free URL is reserved in the same step.
                        synchronized (activeTasks) {
                            if (activeTasks.containsKey(s)) return false;
                            activeTasks.put(s, null);
                            return true;
                        }
                    }
                })
                .flatMap(new Function<String, Observable<DownloadInfo>>() {
                    @Override
                    public Observable<DownloadInfo> apply(String s) throws Exception {
                        DownloadInfo downloadInfo = fetchDownloadInfo(DownloadManager.this, s);
                        if (downloadInfo == null) {
                            activeTasks.remove(s);
                            return null;
                        } else return Observable.just(downloadInfo);
                    }
                })
                .filter(new Predicate<DownloadInfo>() {
                    @Override
                    public boolean test(DownloadInfo downloadInfo) throws Exception {
                        return downloadInfo != null;
                    }
                }).flatMap(new Function<DownloadInfo, Observable<DownloadInfo>>() {
            @Override
            public Observable<DownloadInfo> apply(DownloadInfo downloadInfo) throws Exception {
                return Observable.create(new DownloadEmitter(downloadInfo));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(subscriber);
    }

    private class DownloadEmitter implements ObservableOnSubscribe<DownloadInfo> {
        private DownloadInfo info;

        public DownloadEmitter(DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void subscribe(ObservableEmitter<DownloadInfo> emitter) throws Exception {
            try {
                String url = info.getUrl();
                // total starts from the DownloadInfo offset, 0 for a fresh download, and grows
                // with each chunk read.
                long total = info.getWrittenLength();
                long contentLength = info.getContentLength();
                // Emitted once before the request, so the subscriber first sees 0 of
                // contentLength.
                emitter.onNext(info);
                Request.Builder builder = new Request.Builder();
                // With total 0 and contentLength 5000, the header reads bytes=0-5000.
                builder.addHeader("RANGE", "bytes=" + total + "-" + contentLength);//断点续传要用到的，指示下载的区间
                builder.url(url);
                Request request = builder.build();
                Call call = httpClient.newCall(request);
                // The call stays tracked until the download ends, whether it succeeds or fails.
                activeTasks.put(url, call);
                Response response = call.execute();

                File file = new File(getDownloadDir(), info.getFileName());
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    is = response.body().byteStream();
                    // A non-success status becomes an IOException, which reaches onError through
                    // the outer catch.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // Writing starts at byte 0, so whatever the file already holds is replaced.
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[2048];//缓冲数组2kB
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        total += len;
                        info.setWrittenLength(total);
                        // Progress is in tenths of a percent. With contentLength 204800, after
                        // 2048 bytes it is 2048*1000/204800 = 10, a multiple of 10, so the info is
                        // emitted. contentLength is positive here because fetchDownloadInfo
                        // returns null otherwise.
                        long progress = total * 1000 / info.getContentLength();
                        if (progress % 10 == 0) emitter.onNext(info);
                    }
                    fileOutputStream.flush();
                } finally {
                    closeQuietly(is, fileOutputStream);
                }
                // Signalled only after the file has been flushed and both streams closed.
                emitter.onComplete();
            } catch (Exception exception) {
                emitter.onError(exception);
            } finally {
                activeTasks.remove(info.getUrl());
            }
        }
    }
}
