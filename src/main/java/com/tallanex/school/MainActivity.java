/*
 * Drives the home screen for the parent and teacher roles: today's journeys in a list, rolling
 * notices, a red dot for new messages, the date and weekday, and weather for a one-time location
 * fix. Each onResume checks the school binding, loads journeys, notices and newest messages
 * through BusApiClient; every subscriber is added to one CompositeDisposable, which onDestroy
 * disposes. Role checks on MyApplication.instance pick the endpoint, the visible layout and where
 * a click leads. The weather path runs from the permission check to startLocating, then
 * onLocationChanged, then two weather searches whose results arrive in the two weather callbacks.
 * EventBus events and a six-second interval also feed the screen while it is alive.
 */
package com.tallanex.school;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.util.AppUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.adapter.LoadMoreAdapter;
import com.tallanex.school.adapter.MainRouteAdapter;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.event.EventBusHelper;
import com.tallanex.school.event.StatusEvent;
import com.tallanex.school.event.TaggedEvent;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.MessageResponse;
import com.tallanex.school.http.response.NoticeResponse;
import com.tallanex.school.http.response.TodayJourResponse;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.prefs.SpUtils;
import com.tallanex.school.service.SocketService;
import com.tallanex.school.ui.ChatListActivity;
import com.tallanex.school.ui.PrOnWayActivity;
import com.tallanex.school.ui.RouteActivity;
import com.tallanex.school.ui.WebNoticeActivity;
import com.tallanex.school.ui.dialog.RouteStartDialog;
import com.tallanex.school.util.LanguageUtils;
import com.tallanex.school.util.WeekNames;
import com.tallanex.school.view.DragLayout;
import com.tallanex.school.view.VerticalTextview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both callback interfaces so the activity itself receives the location fix and both
 * weather search results; startLocating and onLocationChanged register it as that listener.
 */
public class MainActivity extends Activity implements WeatherSearch.OnWeatherSearchListener, AMapLocationListener {

    String logTag = MainActivity.class.getSimpleName();
    public static final int initialCode = 0;

    @BindView(R.id.activity_main_user_iv)
    ImageView mUserIv;
    @BindView(R.id.activity_main_dl)
    DragLayout mDL;
    @BindView(R.id.activity_main_message_iv)
    ImageView mMessageIv;

    @BindView(R.id.activity_main_my_route_recyclerview)
    RecyclerView myRouteRecyclerView;
    private MainRouteAdapter routeAdapter;

    @BindView(R.id.activity_main_bus_no_jour_iv)
    ImageView noJourIv;
    @BindView(R.id.activity_main_reddot_iv)
    ImageView reddotIv;
    @BindView(R.id.activity_main_my_route_swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.activity_main_my_route_swiperefreshlayout2)
    SwipeRefreshLayout swipeRefreshLayout2;

    @BindView(R.id.main_center_week_cn_tv)
    TextView weekCnTv;
    @BindView(R.id.main_center_date_tv)
    TextView dateTv;

    @BindView(R.id.main_weather_iv)
    ImageView weatherIv;
    @BindView(R.id.main_weather_temperature_tv)
    TextView temperatureTv;
    private WeatherSearchQuery weatherQuery;
    private WeatherSearch weatherSearch;

    public AMapLocationClientOption locationOption;
    private AMapLocationClient locationClient;
    /**
     * City used for the weather queries; it is replaced only by a successful location fix, so a
     * failed fix searches weather for this default.
     */
    private String city = "上海";

    @BindView(R.id.activity_main_drag_crl_fl)
    FrameLayout dragCrlFL;

    @BindView(R.id.notice_ll)
    LinearLayout noticeLl;

    /**
     * Also added to disposables below, so disposing the composite in onDestroy stops the polling
     * as well.
     */
    private Disposable intervalSubscription;   //轮询操作

    private Unbinder unbinder;

    @BindView(R.id.notice_tv)
    VerticalTextview rollNoticeTv;
    /**
     * Holds the last non-empty notice list; the click handler indexes into it by the rolling-text
     * position, which lines up because loadNotices adds exactly one text per notice in the same
     * order.
     */
    private List<NoticeResponse.Message> notices;

    /**
     * Collects every request subscriber and the interval, so one dispose in onDestroy cancels all
     * pending work that would otherwise touch views after unbinding.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The same list instance is handed to MainRouteAdapter in onCreate, so it must be cleared and
     * refilled in place, never reassigned, for notifyDataSetChanged to show new data.
     */
    List<TodayJourResponse.Jour> jours = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    /**
     * Fetches today's journeys for the current role and refills the shared list; with no journeys
     * the empty-state image replaces the list, and on error the old list stays as it was while
     * only the refresh spinner stops.
     */
    final void loadTodayJourneys() {
        ErrorHandlingSubscriber<TodayJourResponse> subscriber = new ErrorHandlingSubscriber<TodayJourResponse>(MainActivity.this, false) {
            @Override
            public void handleError(Throwable error) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            protected void onSuccess(TodayJourResponse todayJourResponse) {
                swipeRefreshLayout.setRefreshing(false);
                // Clearing first means a successful but empty response leaves the adapter with no
                // rows, not stale journeys from the previous load.
                jours.clear();
                if (MyApplication.instance.isParent()) {
                    if (todayJourResponse.userJourDetailVoList != null && todayJourResponse.userJourDetailVoList.size() > 0) {
                        jours.addAll(todayJourResponse.userJourDetailVoList);
                        noJourIv.setVisibility(View.GONE);
                        myRouteRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noJourIv.setVisibility(View.VISIBLE);
                        myRouteRecyclerView.setVisibility(View.GONE);
                    }
                } else if (MyApplication.instance.isTeacher()) {
                    if ((todayJourResponse.teacherJourDetailVoList != null) && (todayJourResponse.teacherJourDetailVoList.size() > 0)) {
                        jours.addAll(todayJourResponse.teacherJourDetailVoList);
                        noJourIv.setVisibility(View.GONE);
                        myRouteRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noJourIv.setVisibility(View.VISIBLE);
                        myRouteRecyclerView.setVisibility(View.GONE);
                    }
                }
                routeAdapter.notifyDataSetChanged();
            }
        };
        // Registering with the composite lets onDestroy cancel this request if the activity dies
        // before the response arrives.
        subscriber.setSubscribeListener(disposables);
        // A user who is neither parent nor teacher sends no request, so the list and the spinner
        // are left untouched.
        if (MyApplication.instance.isParent()) {
            BusApiClient.getInstance().getUserTodayJours(subscriber);
        } else if (MyApplication.instance.isTeacher()) {
            BusApiClient.getInstance().getTeacherTodayJours(subscriber);
        }
    }

    /**
     * Creates a high-accuracy client that reports a single fix to onLocationChanged; any exception
     * during setup is swallowed, so weather simply never updates in that case.
     */
    private void startLocating() {
        try {
            locationClient = new AMapLocationClient(this.getApplicationContext());
            locationClient.setLocationListener(this);
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One fix is enough because the fix only chooses the city for the weather queries.
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception ignored) {
        }
    }

    /**
     * For parents only, swaps between the two refresh layouts: success shows the journey layout,
     * failure shows the second layout and hides the journeys; teachers keep whatever layout is
     * current.
     */
    final void checkSchoolBinding() {
        if (MyApplication.instance.isParent()) {
            ErrorHandlingSubscriber<BaseModel> subscriber = new ErrorHandlingSubscriber<BaseModel>(MainActivity.this, false) {
                @Override
                public void handleError(Throwable error) {
                    swipeRefreshLayout2.setRefreshing(false);
                    swipeRefreshLayout2.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }

                @Override
                protected void onSuccess(BaseModel baseModel) {
                    swipeRefreshLayout2.setRefreshing(false);
                    swipeRefreshLayout2.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                }
            };
            subscriber.setSubscribeListener(disposables);
            BusApiClient.getInstance().bindSchool(subscriber);
        }

    }

    /**
     * Parents get a rolling notice bar, filled only when the response holds at least one notice;
     * for other roles and on error the bar is hidden. The click listener is set on every call.
     */
    final void loadNotices() {
        if (MyApplication.instance.isParent()) {
            // Scrolling is stopped before the reload; startScroll runs again only after non-empty
            // notices arrive, so an empty or failed reload leaves it stopped.
            rollNoticeTv.stopScroll();
            ErrorHandlingSubscriber<NoticeResponse> subscriber = new ErrorHandlingSubscriber<NoticeResponse>(MainActivity.this, false) {

                @Override
                protected void onSuccess(NoticeResponse noticeResponse) {
                    if (noticeResponse.busNoticeVos != null && noticeResponse.busNoticeVos.size() > 0) {
                        notices = noticeResponse.busNoticeVos;
                        ArrayList<String> messages = new ArrayList<>();
                        for (NoticeResponse.Message model : notices) {
                            // Outside Chinese locales the English title is used, falling back to
                            // the Chinese title when titleEn is empty, so every notice still gets
                            // one text.
                            if (LanguageUtils.isChinese()) {
                                messages.add(model.title);
                            } else {
                                if (AppUtils.isEmptyString(model.titleEn)) {
                                    messages.add(model.title);
                                } else {
                                    messages.add(model.titleEn);
                                }
                            }
                        }

                        rollNoticeTv.setTexts(messages);
                        noticeLl.setVisibility(View.VISIBLE);
                        rollNoticeTv.startScroll();
                    } else {
                        noticeLl.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Calling super first keeps the base subscriber's error handling before the
                    // bar is hidden.
                    super.onError(e);
                    noticeLl.setVisibility(View.GONE);
                }
            };

            subscriber.setSubscribeListener(disposables);

            BusApiClient.getInstance().getNotices(subscriber);
        } else {
            noticeLl.setVisibility(View.GONE);
        }
        // The type extra 1 and the notice id tell WebNoticeActivity what to open.
        rollNoticeTv.setListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String id = notices.get(position).noticeId;
                Intent intent = new Intent(MainActivity.this, WebNoticeActivity.class);
                intent.putExtra("values", id);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    @OnClick({R.id.activity_main_message_iv, R.id.activity_main_user_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main_message_iv:
                //消息
                reddotIv.setVisibility(View.GONE);
                if (MyApplication.instance.isTeacher()) {
                    WebNoticeActivity.start(this, 7);
                } else if (MyApplication.instance.isParent()) {
                    ChatListActivity.start(this);
                }
                break;
            case R.id.activity_main_user_iv:
                //用户信息
                mDL.open();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here: views are bound before any field use, the adapter is attached before the
     * first load in onResume, and the interval starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        unbinder = ButterKnife.bind(this);
        // Checking first avoids registering the same instance twice when the bus already holds it.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        myRouteRecyclerView.setLayoutManager(linearLayoutManager);
        routeAdapter = new MainRouteAdapter(this, jours);
        myRouteRecyclerView.setAdapter(routeAdapter);
        routeAdapter.setOnItemClickListener(new LoadMoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (MyApplication.instance.isTeacher()) {
                    // trip status 1: the trip is under way, ask before acting on it
                    if (Integer.parseInt(jours.get(position).tripStatus) == 1) {
                        new RouteStartDialog(MainActivity.this, new CallPermissionListener(MainActivity.this, jours.get(position).teacherPhoneNum), jours.get(position).teacherRealName).show();
                    } else {
                        Intent intent = new Intent(MainActivity.this, RouteActivity.class);
                        intent.putExtra("jourId", jours.get(position).jourId);
                        startActivity(intent);
                    }
                } else if (MyApplication.instance.isParent()) {
                    Intent intent = new Intent(MainActivity.this, PrOnWayActivity.class);
                    intent.putExtra("jourId", jours.get(position).jourId);
                    startActivity(intent);
                }
            }
        });
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week - 1 indexes the name
        // tables from 0; a Wednesday gives 4 and index 3.
        int week = c.get(Calendar.DAY_OF_WEEK);

        if (LanguageUtils.isChinese()) {
            weekCnTv.setText(WeekNames.CN[week - 1]);
        } else {
            weekCnTv.setText(WeekNames.EN[week - 1]);
        }
        dateTv.setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date()));

        // The two refresh layouts get separate listeners, matching the two layouts that
        // checkSchoolBinding toggles between.
        swipeRefreshLayout.setOnRefreshListener(new MainReloadListener(this));
        swipeRefreshLayout2.setOnRefreshListener(new MainRefreshListener(this));
        mDL.setDragListener(new MainDragListener(this));
        // On Android M and above, location is requested only when it is not granted and no earlier
        // request was recorded; below M, permissions are granted at install time, so locating
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locationResult = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            SharedPreferences sp = getSharedPreferences("xb_school_sp",
                    Context.MODE_PRIVATE);
            boolean isRequestLocation = sp.getBoolean("LOCATION_REQUEST_PERMISSIONS", false);
            // Forcing false for teachers means they are asked again on every launch until they
            // grant the permission, while parents are asked only once.
            if (MyApplication.instance.isTeacher()) {
                isRequestLocation = false;
            }
            // Request code 103 is the one that onRequestPermissionsResult checks; the flag is
            // written under the key read above, so a later launch without permission goes straight
            // to startLocating.
            if (locationResult != PackageManager.PERMISSION_GRANTED && !isRequestLocation) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 103);
                SpUtils.putBoolean(MainActivity.this, "LOCATION_REQUEST_PERMISSIONS", true);
            } else {
                startLocating();
            }
        } else {
            startLocating();
        }
        // Runs only while the channel id is not yet uploaded and pushClientId is non-empty. Both
        // roles send "1" with pushClientId, each to its own endpoint.
        if (!MyApplication.instance.channelIdUploaded && AppUtils.isNotEmptyString(MyApplication.instance.pushClientId)) {
            ChannelIdUploadCallback channelIdSubscriber = new ChannelIdUploadCallback(this, this, false);
            if (MyApplication.instance.isParent()) {
                BusApiClient.getInstance().uploadUserChannelId(channelIdSubscriber, "1", MyApplication.instance.pushClientId);
            } else if (MyApplication.instance.isTeacher()) {
                BusApiClient.getInstance().uploadTeacherChannelId(channelIdSubscriber, "1", MyApplication.instance.pushClientId);
            }
        }
        new RongTokenCallback(this, this, false).setSubscribeListener(disposables);
        rollNoticeTv.setFactory(rollNoticeTv);

        // Notices slide in from 300 px below to their place and slide out 300 px upward, each over
        // 300 ms with an accelerating curve.
        TranslateAnimation inAnimation = new TranslateAnimation(0.0f, 0.0f, 300, 0.0f);
        inAnimation.setDuration(300);
        inAnimation.setInterpolator(new AccelerateInterpolator());
        TranslateAnimation outAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -300);
        outAnimation.setDuration(300);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        rollNoticeTv.setInAnimation(inAnimation);
        rollNoticeTv.setOutAnimation(outAnimation);

        rollNoticeTv.initHandler(3000);

        // Exceptions from startService are printed and do not stop the rest of onCreate.
        Intent socketIntent = new Intent(this, SocketService.class);
        try {
            startService(socketIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // interval emits 0, 1, 2 and so on every 6 seconds, the first after 6 seconds; observeOn
        // moves each tick to the main thread before SocketConnectConsumer receives it.
        intervalSubscription = Observable.interval(6, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SocketConnectConsumer(this));
        disposables.add(intervalSubscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing before unbinding means no callback still in flight reaches a view field after
        // ButterKnife has cleared it.
        if (disposables != null) {
            disposables.dispose();//没disposables相当于subscribe之后没取消一样，还是占用内存的。
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaggedEvent event) {
        if (event != null) {
            // The null check covers events that arrive after unbind has cleared the bound views.
            if (reddotIv != null) {
                reddotIv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and the key is still passed to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means a valid fix; on any other code the previous city stays and
        // weather is still searched for it.
        if (aMapLocation.getErrorCode() == 0) {
            city = aMapLocation.getCity();
        }
        try {
            // Both searches run on each fix: the live one sets the icon and the forecast one sets
            // the temperature. The fields end up holding the forecast query.
            weatherQuery = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);
            weatherSearch = new WeatherSearch(this);
            weatherSearch.setOnWeatherSearchListener(this);
            weatherSearch.setQuery(weatherQuery);
            weatherSearch.searchWeatherAsyn();
        } catch (Exception ignored) {
        }
        try {
            weatherQuery = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_FORECAST);
            weatherSearch = new WeatherSearch(this);
            weatherSearch.setOnWeatherSearchListener(this);
            weatherSearch.setQuery(weatherQuery);
            weatherSearch.searchWeatherAsyn();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rollNoticeTv != null) {
            // Scrolling stops while hidden; onResume calls loadNotices, which starts it again when
            // notices exist.
            rollNoticeTv.stopScroll();
        }
        // Paired with onPageBegin in onResume under the same page name.
        TalkingDataSDK.onPageEnd(this, "主页");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial never starts locating. The dialog text depends on whether the system still
        // allows a rationale. Both buttons only dismiss the dialog. An interrupted request
        // delivers empty arrays and counts as cancelled.
        if (requestCode == 103 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocating();
            } else {
                String tips = getString(R.string.permission_prompt_main_location);
                if (shouldShowRequestPermissionRationale(permissions[0])) {
                    tips = getString(R.string.permission_prompt_main_deny_location);
                }
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage(tips)
                        .setPositiveButton(getString(R.string.common_dialog_ok), null)
                        .setNegativeButton(getString(R.string.common_dialog_cancel), null)
                        .create();
                alertDialog.show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so journeys, notices, binding state and the red dot
        // are refreshed after visiting other screens.
        checkSchoolBinding();
        loadTodayJourneys();
        loadNotices();
        ErrorHandlingSubscriber<MessageResponse> subscriber = new RedDotCallback(MainActivity.this, this, false);
        subscriber.setSubscribeListener(disposables);
        if (MyApplication.instance.isParent()) {
            BusApiClient.getInstance().getNewestNotices(subscriber);
        } else if (MyApplication.instance.isTeacher()) {
            BusApiClient.getInstance().getTeacherNewestNotices(subscriber);
        }

        TalkingDataSDK.onPageBegin(this, "主页");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusEvent event) {
        if (event != null) {
            // Only state 2 reloads the journeys; other states are ignored.
            if (event.state == 2) {
                loadTodayJourneys();
            }
        }
    }

    /**
     * Shows the forecast entry whose getDate() value is a suffix of today's "yyyy-MM-dd" string. If no
     * entry matches, or rCode is not 1000, the temperature text is left unchanged.
     */
    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode) {
        // Only rCode 1000 is handled, and the loop stops at the first matching day.
        if (rCode == 1000) {
            if (weatherForecastResult != null && weatherForecastResult.getForecastResult() != null && weatherForecastResult.getForecastResult().getWeatherForecast() != null && weatherForecastResult.getForecastResult().getWeatherForecast().size() > 0) {
                List<LocalDayWeatherForecast> localDayWeatherForecast = weatherForecastResult.getForecastResult().getWeatherForecast();
                for (int i = 0; i < localDayWeatherForecast.size(); i++) {
                    LocalDayWeatherForecast forecast = localDayWeatherForecast.get(i);
                    // Pads the first value on the right to 3 characters and the second on the
                    // left. getNightTemp()="20", getDayTemp()="28" gives "20° - 28°". getNightTemp()="5", getDayTemp()="28" gives "5°  -
                    // 28°".
                    String temp = String.format("%-3s - %3s", forecast.getNightTemp() + "°", forecast.getDayTemp() + "°");
                    String day = forecast.getDate();
                    Date nowDate = new Date();
                    String nowDateDay = new SimpleDateFormat("yyyy-MM-dd").format(nowDate);
                    // Matching by suffix lets getDate() values without a year still match today's
                    // full string.
                    if (nowDateDay.endsWith(day)) {
                        temperatureTv.setText(temp);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
        // Only rCode 1000 with a live result changes the icon; any other result leaves the
        // previous icon.
        if (rCode == 1000) {
            if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                String weather = weatherLiveResult.getLiveResult().getWeather();
                // The default 1 shows the cloud icon when the text matches no keyword, so the
                // second branch only repeats that default.
                int weatherType = 1;
                // Checks run in this order and the first match wins, so text containing both the
                // rain and snow characters shows the rain icon.
                if (weather.contains("晴")) {
                    weatherType = 0;
                } else if (weather.contains("多云")) {
                    weatherType = 1;
                } else if (weather.contains("阴")) {
                    weatherType = 4;
                } else if (weather.contains("雨")) {
                    weatherType = 2;
                } else if (weather.contains("雪")) {
                    weatherType = 3;
                }
                switch (weatherType) {
                    case 0:
                        weatherIv.setImageResource(R.mipmap.activity_main_weather_sun_img);
                        break;
                    case 1:
                        weatherIv.setImageResource(R.mipmap.activity_main_weather_cloud_img);
                        break;
                    case 2:
                        weatherIv.setImageResource(R.mipmap.activity_main_weather_rain_img);
                        break;
                    case 3:
                        weatherIv.setImageResource(R.mipmap.activity_main_weather_snow_img);
                        break;
                    case 4:
                        weatherIv.setImageResource(R.mipmap.activity_main_weather_cloudy_img);
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
