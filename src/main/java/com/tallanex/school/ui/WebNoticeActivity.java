/*
 * Hosts a WebView that loads one of several campus pages, chosen by the integer "type" extra, and
 * connects it to native code. onCreate builds the title and URL from the type, the intent extras
 * and a stored token. It then exposes a JsBridge as "Send", through which the page can close the
 * activity, change the title, open a new instance of this activity with type 100, or ask for an
 * image. An image request opens a popup. The picked or captured picture returns through
 * onActivityResult and is compressed or saved again before upload; the 3024 path pushes the
 * returned URL into the page with sendMessageToJs. The WebView follows the activity's pause,
 * resume and destroy.
 */
package com.tallanex.school.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tallanex.school.R;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.model.AppH5Model;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.photo.ImageUtils;
import com.tallanex.school.prefs.SpUtils;
import com.tallanex.school.util.LanguageUtils;

import app.util.AppUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WebNoticeActivity extends BaseActivity {
    /**
     * Sets only the type. Types 1, 3 and 5 read the "values" extra and type 5 reads "params", so
     * those types are opened with startWithParams.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, WebNoticeActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * values supplies the id in the type 1, 3 and 5 URLs. otherParams is read only for type 5,
     * where it is pushed to the page after loading.
     */
    public static void startWithParams(Context context, int type, String values, String otherParams) {
        Intent intent = new Intent(context, WebNoticeActivity.class);
        intent.putExtra("values", values);
        intent.putExtra("type", type);
        intent.putExtra("params", otherParams);
        context.startActivity(intent);
    }

    String logTag = WebNoticeActivity.class.getSimpleName();
    /**
     * No onCreate branch matches 0, so this type leaves the title and URL at their initial values.
     */
    public static final int DEFAULT_TYPE = 0;
    @BindView(R.id.activity_info_ll)
    LinearLayout activityInfoLl;
    private Unbinder unbinder;
    @BindView(R.id.com_title_tv)
    TextView titleTv;
    private String title = "";
    @BindView(R.id.com_title_notice_right_iv)
    ImageView rightIv;
    @BindView(R.id.webView)
    WebView mWebView;
    /**
     * Set from the intent in onCreate and read again in onPageFinished to decide whether params is
     * pushed.
     */
    int type = DEFAULT_TYPE;
    /**
     * Holds the photo-source popup built in showPhotoPopup.
     */
    PopupWindow popupWindow;

    /**
     * Calls the page's global appSendMsgToJs with data placed inside single quotes in the script
     * text. evaluateJavascript needs API 19, hence the TargetApi annotation. The null check covers
     * calls that arrive after onDestroy has cleared mWebView, such as an upload that finishes
     * late.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void sendMessageToJs(String data) {
        if (mWebView == null) {
            return;
        }
        mWebView.evaluateJavascript("javascript:appSendMsgToJs('" + data + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // 返回值未使用
            }
        });
    }

    /**
     * Set only for type 5, and sent to the page every time onPageFinished runs.
     */
    String params;

    /**
     * Path of the bitmap saved again for request 3024. It is reset before each decode.
     */
    String imagePath = null;
    /**
     * Target file for the camera capture. takePhoto sets it before starting request 3023, and the
     * 3023 result reads it back.
     */
    private File photoFile;
    private Bitmap bitmap;
    /**
     * Stored by the 3021 result and decoded by the 3024 result, so 3024 uses whichever URI was
     * stored last.
     */
    private Uri imageUri;

    /**
     * A result other than RESULT_OK returns at once and skips even super.onActivityResult. Each
     * request code picks a source: 3021 uses the URI in the returned intent, 3023 uses the camera
     * file, and 3024 decodes the stored URI into a bitmap and saves it again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 3021:
                // The 3021 case needs the returned intent, because the picked item's URI only
                // arrives inside it.
                imageUri = data.getData();
                String path = ImageUtils.getPathFromUri(this, imageUri);
                if (path == null) { // a picture without a file path cannot be compressed
                    AppUtils.showShortToast(this, getString(R.string.info_has_not_photo));
                    break;
                }
                compressAndUpload(new File(path));
                break;
            case 3023:
                compressAndUpload(photoFile);
                break;
            case 3024:
                bitmap = ImageUtils.decodeUri(this, imageUri);
                imagePath = null; // an unreadable picture must not upload the previous one again
                if (bitmap != null) {
                    imagePath = ImageUtils.saveBitmap(bitmap);
                }
                if (AppUtils.isNotEmptyString(imagePath)) {
                    // Unlike the other two paths, this one uploads the saved file without Luban
                    // compression and sends the response's data.url straight to the page.
                    ErrorHandlingSubscriber<BaseModel> subscriber = new ErrorHandlingSubscriber<BaseModel>(this, true) {
                        @Override
                        protected void onSuccess(BaseModel response) {
                            String imageUrl = response.data.url;
                            sendMessageToJs(imageUrl);
                        }
                    };
                    // The file goes out as a request body with media type image/jpg.
                    BusApiClient.getInstance().uploadPictures(subscriber, okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpg"), new File(imagePath)));
                } else {
                    AppUtils.showShortToast(this, getString(R.string.info_has_not_photo));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null file, such as a photoFile that was never set, gets a toast instead of an upload.
     * Luban compresses asynchronously. ignoreBy(100) leaves files under that size threshold, which
     * Luban counts in KB, uncompressed. The compressed file is then uploaded with a
     * WebNoticeUploadSubscriber that shows progress.
     */
    private void compressAndUpload(File file) {
        if (file == null) {
            AppUtils.showShortToast(this, getString(R.string.info_has_not_photo));
            return;
        }
        top.zibin.luban.Luban.Builder builder = top.zibin.luban.Luban.with(this);
        builder.load(file);
        builder.ignoreBy(100);
        builder.setCompressListener(new top.zibin.luban.OnCompressListener() {
            @Override
            public void onSuccess(File file) {
                WebNoticeUploadSubscriber subscriber = new WebNoticeUploadSubscriber(WebNoticeActivity.this, WebNoticeActivity.this, true);
                BusApiClient.getInstance().uploadPictures(subscriber, okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpg"), file));
            }

            @Override
            public void onError(Throwable e) {
                AppUtils.showShortToast(WebNoticeActivity.this, getString(R.string.info_compress_photo_fail));
            }

            @Override
            public void onStart() {
            }
        });
        // Starts compression and returns right away; the upload begins later in the listener's
        // onSuccess.
        builder.launch();
    }

    /**
     * Builds a popup with three options (album, camera and cancel), each wired to a listener that
     * holds the activity. The final true makes the popup focusable and, together with outside
     * touches, lets a tap outside close it. It is anchored to the bottom of the window that holds
     * activityInfoLl, and the window alpha is set to 0.5 through a runnable. The dismiss listener
     * is attached after the popup is shown.
     */
    static void showPhotoPopup(WebNoticeActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_upload_head_pop, null);
        TextView albumTv = view.findViewById(R.id.pop_upload_album_tv);
        TextView photographTv = view.findViewById(R.id.pop_upload_photograph_tv);
        TextView cancelTv = view.findViewById(R.id.pop_upload_cancel_tv);
        albumTv.setOnClickListener(new WebNoticeAlbumClickListener(activity));
        photographTv.setOnClickListener(new WebNoticeCameraClickListener(activity));
        cancelTv.setOnClickListener(new WebNoticeCancelClickListener(activity));
        activity.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        activity.popupWindow.setOutsideTouchable(true);
        activity.popupWindow.showAtLocation(activity.activityInfoLl, Gravity.BOTTOM, 0, 0);
        activity.runOnUiThread(new WebNoticeWindowAlphaRunnable(activity, 0.5F));
        activity.popupWindow.setOnDismissListener(new WebNoticePopupDismissListener(activity));
    }

    /**
     * On API 23 and above, a missing camera or storage permission causes a request with code 104
     * and a return without opening the camera. The three checks ask for both permissions, for
     * camera only, or for storage only, depending on which are missing.
     */
    static void takePhoto(WebNoticeActivity activity) {
        if (ImageUtils.isSdCardMounted()) {
            // 缺少相机或存储权限时先申请
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int cameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
                int storagePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (cameraPermission != PackageManager.PERMISSION_GRANTED && storagePermission != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
                    return;
                }
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 104);
                    return;
                }
                if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
                    return;
                }
            }
            try {
                // Photos are saved under DCIM/Photo on external storage, and the folder is created
                // when absent.
                File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Photo");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // photoFile is set before the capture starts, so the 3023 result can find the
                // file.
                activity.photoFile = new File(dir, ImageUtils.createImageFileName());
                activity.startActivityForResult(ImageUtils.buildCaptureIntent(activity.photoFile), 3023);
            } catch (ActivityNotFoundException e) {
                AppUtils.showShortToast(activity, activity.getString(R.string.info_has_not_photo));
            }
        } else {
            AppUtils.showShortToast(activity, activity.getString(R.string.has_not_sdcasd));
        }
    }

    /**
     * Back first steps through the WebView's history and finishes only at its start. The right
     * icon opens a new instance with type 8, the leave calendar page.
     */
    @OnClick({R.id.com_title_back_iv, R.id.com_title_notice_right_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.com_title_back_iv:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.com_title_notice_right_iv:
                WebNoticeActivity.start(this, 8);
                break;
        }
    }

    /**
     * Views must be bound before rightIv is used; the right icon stays hidden for every type
     * except 7. Types 2 and 4 open the same list page with type=0 and type=1. Types 3 and 5 open
     * the same send page, and type 5 also keeps params. Every URL ends with the current time in
     * milliseconds, so each open uses a distinct URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_notice);
        unbinder = ButterKnife.bind(this);
        rightIv.setVisibility(View.GONE);
        type = getIntent().getIntExtra("type", DEFAULT_TYPE);
        String urlString = "";

        if (type == 1) {
            title = getResources().getString(R.string.activity_notice_detail);
            urlString = "https://app.campus.example/#/pages/bus/notice_detail?noticeId=" + getIntent().getStringExtra("values") + "&typeZone=" + LanguageUtils.getTypeZone() + "&" + System.currentTimeMillis();
        } else if (type == 2) {
            title = getResources().getString(R.string.activity_chat_list_line_message);
            urlString = "https://app.campus.example/#/pages/bus/msg_list?" + "token=" + SpUtils.getString(this, "token") + "&type=0&" + "typeZone=" + LanguageUtils.getTypeZone() + "&" + System.currentTimeMillis();
        } else if (type == 3) {
            title = "发消息";
            urlString = "https://app.campus.example/#/pages/bus/teacher/send_msg?" + "jourId=" + getIntent().getStringExtra("values") + "&token=" + SpUtils.getString(this, "token") + "&" + System.currentTimeMillis();
        } else if (type == 4) {
            title = getResources().getString(R.string.activity_chat_list_line_message);
            urlString = "https://app.campus.example/#/pages/bus/msg_list?" + "token=" + SpUtils.getString(this, "token") + "&type=1&" + "typeZone=" + LanguageUtils.getTypeZone() + "&" + System.currentTimeMillis();
        } else if (type == 5) {
            title = "发消息";
            String id = getIntent().getStringExtra("values");
            params = getIntent().getStringExtra("params");
            urlString = "https://app.campus.example/#/pages/bus/teacher/send_msg?" + "jourId=" + id + "&token=" + SpUtils.getString(this, "token") + "&" + System.currentTimeMillis();
        } else if (type == 6) {
            title = getResources().getString(R.string.activity_health_code);
            // Type 6 passes the zone in lower case under the name local, unlike the typeZone used
            // by the other types.
            urlString = "https://app.campus.example/#/pages/bus/uploadHealthCode?" + "token=" + SpUtils.getString(this, "token") + "&local=" + LanguageUtils.getTypeZone().toLowerCase() + "&" + System.currentTimeMillis();
        } else if (type == 7) {
            rightIv.setVisibility(View.VISIBLE);
            rightIv.setImageResource(R.mipmap.activity_web_notice_leave_calendar_img);
            title = getResources().getString(R.string.activity_message_center);
            urlString = "https://app.campus.example/#/pages/bus/newMsgList?" + "token=" + SpUtils.getString(this, "token") + "&getType=teacher&" + System.currentTimeMillis();
        } else if (type == 8) {
            title = getResources().getString(R.string.activity_leave_calendar);
            urlString = "https://app.campus.example/#/pages/bus/vacateCalendar?" + "token=" + SpUtils.getString(this, "token") + "&getType=teacher&" + System.currentTimeMillis();
        } else if (type == 100) {
            title = getIntent().getStringExtra("title");
            // For type 100, url is a path appended to the host and exstring is the query string;
            // the pieces come from pushNextView.
            urlString = "https://app.campus.example" + getIntent().getStringExtra("url") + "?" + getIntent().getStringExtra("exstring") + "&" + System.currentTimeMillis();
        }
        titleTv.setText(title);
        // From API 21 the WebView blocks HTTP resources on HTTPS pages by default; this setting
        // loads them anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);// 支持javascript
        // Page scripts reach JsBridge as the object "Send". Its methods run on a WebView
        // background thread, which is why the ones that touch views post to the UI thread.
        mWebView.addJavascriptInterface(new JsBridge(), "Send");
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();  // 拒绝无效证书
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (type == 5) {
                    sendMessageToJs(params);
                }
            }
        });
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // The page is loaded last, after the settings, bridge and client are all in place.
        mWebView.loadUrl(urlString);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the WebView's pause state in step with the activity.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * backAction and chooseImage ignore their json argument.
     */
    private final class JsBridge {
        @JavascriptInterface
        public void backAction(String json) {
            finish();
        }

        @JavascriptInterface
        public void changeTitle(String json) {
            // Expects an object with a title string. For example, {"title":"Notices"} sets the
            // header to Notices. Invalid JSON or a missing key is logged and leaves the title
            // unchanged.
            try {
                JSONObject obj = new JSONObject(json);
                final String newTitle = obj.getString("title");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleTv.setText(newTitle);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void chooseImage(String json) {
            // The popup touches views, so it is built on the UI thread, not the bridge thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPhotoPopup(WebNoticeActivity.this);
                }
            });
        }

        @JavascriptInterface
        public void pushNextView(String json) {
            // Parses the JSON into an AppH5Model and opens a new instance with type 100, copying
            // its title, url and exstring extras. Null or empty input shows an error toast
            // instead.
            if (AppUtils.isNotEmptyString(json)) {
                AppH5Model model = AppUtils.fromJson(json, AppH5Model.class);
                Context context = WebNoticeActivity.this;
                Intent intent = new Intent(context, WebNoticeActivity.class);
                intent.putExtra("type", 100);
                intent.putExtra("title", model.title);
                intent.putExtra("url", model.url);
                intent.putExtra("exstring", model.exstring);
                context.startActivity(intent);
            } else {
                AppUtils.showShortToast(WebNoticeActivity.this, "系统错误，请联系管理员");
            }
        }
    }
}
