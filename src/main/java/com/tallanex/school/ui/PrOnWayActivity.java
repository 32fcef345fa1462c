package com.tallanex.school.ui;

import android.animation.ObjectAnimator;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.tallanex.school.R;
import com.tallanex.school.adapter.RouteStationV1Adapter;
import com.tallanex.school.http.response.BusDetailResponse;
import com.tallanex.school.http.response.MessageResponse;
import com.tallanex.school.http.response.NewestLocationResponse;
import com.tallanex.school.http.response.OnWayResponse;
import com.tallanex.school.http.response.StopDetailResponse;
import com.tallanex.school.http.response.TeaListResponse;

import app.util.AppUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.event.BaseEvent;
import com.tallanex.school.event.EventBusHelper;
import com.tallanex.school.event.StatusEvent;
import com.tallanex.school.event.TaggedEvent;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.ui.dialog.TeaListDialog;
import com.tallanex.school.util.CommonUtils;
import com.tallanex.school.util.LanguageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This screen shows a journey's stops, the live bus position and the estimate to the boarding
 * stop. It forwards lifecycle calls to the map view, which the map needs.
 */
public class PrOnWayActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {
    @BindView(R.id.route_onway_map)
    TextureMapView mapView;

    private AMap aMap;

    @BindView(R.id.pr_onway_stop_name_tv)
    TextView stopNameTv;
    @BindView(R.id.pr_onway_detail_address_tv)
    TextView detailAddressTv;
    @BindView(R.id.pr_onway_linetype_tv)
    TextView lineTypeTv;
    @BindView(R.id.pr_onway_plantime_tv)
    TextView planTimeTv;
    @BindView(R.id.bus_jour_stop_prompt_tv)
    TextView stopPromptTv;
    @BindView(R.id.station_num_tv)
    TextView stationNumTv;
    @BindView(R.id.station_dis_tv)
    TextView stationDisTv;
    @BindView(R.id.station_time_tv)
    TextView stationTimeTv;
    @BindView(R.id.station_time_info_ll)
    LinearLayout stationTimeInfoLl;
    @BindView(R.id.pr_onway_refresh_iv)
    ImageView refreshIv;

    @BindView(R.id.station_time_h_tv)
    TextView stationTimehTv;
    @BindView(R.id.station_time_prompt_tv)
    TextView stationTimePromptTv;
    @BindView(R.id.station_time_prompt1_tv)
    TextView stationTimePrompt1Tv;

    @BindView(R.id.stop_recyclerview)
    RecyclerView stopRecyclerview;
    RouteStationV1Adapter stopAdapter;
    @BindView(R.id.pre_onway_drawer_ll)
    LinearLayout drawerLl;

    private UiSettings uiSettings;

    private RouteSearch routeSearch;

    private String TAG = PrOnWayActivity.class.getSimpleName();

    List<OnWayResponse.JourStop> journeyStops = new ArrayList<>();
    @BindView(R.id.pr_onway_show_prompt_iv)
    ImageView showPromptIv;
    public String jourId;

    OnWayResponse onWayResponse;
    StopDetailResponse stopDetail;

    Unbinder unbinder;

    @BindView(R.id.pr_onway_reddot_iv)
    ImageView redDotIv;

    @BindView(R.id.pr_onway_refresh_ziti_iv)
    ImageView refreshZitiIv;

    /**
     * This is the raw Y of the last touch event and is replaced on every move.
     */
    float touchStartY = 0;
    private boolean drawerExpanded = true; // 是否展开
    public static final int NONE_STATE = 0;
    private static final int DOWN_STATE = 1;
    private static final int UP_STATE = 2;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    BusDetailResponse busDetail;
    TeaListResponse teaList;
    List<TeaListResponse.Teacher> teachers = new ArrayList<>();
    /**
     * routeResponseCount and routeQueryCount are compared to know when every leg of the current
     * round has answered.
     */
    int routeResponseCount = 0;
    int routeQueryCount = 0;
    long totalRouteTime = 0;
    int totalRouteDistance = 0;

    /**
     * currentStopIndex is the index of the boarding stop in journeyStops. It stays 0 until a stop
     * marked "1" is found.
     */
    private int currentStopIndex;

    private String currentStopId;

    private Marker busMarker;
    /**
     * busStopIndex is the index of the stop last reported with the bus, or -1 before any match.
     */
    private int busStopIndex = -1;
    private List<LatLng> trackPoints = new ArrayList<>();

    boolean followBus = true;//地图镜头跟着定位飞翔

    long lastLocationTime = 0;

    private int parkWaitingTime;//停车等待时间
    private Disposable stationtimersubscription;

    private Disposable refreshtimersubscription;

    /**
     * These are the last bus coordinates, where Y is latitude and X is longitude. They are empty
     * when the journey is not running.
     */
    String originAddrY;

    String originAddrX;

    @OnClick({R.id.pr_onway_back_iv,R.id.pr_onway_message_iv, R.id.pr_onway_refresh_ll,R.id.pr_onway_more_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pr_onway_back_iv:
                finish();
                break;
            case R.id.pr_onway_message_iv:
                redDotIv.setVisibility(View.GONE);
                ChatListActivity.start(PrOnWayActivity.this);
                break;
            case R.id.pr_onway_refresh_ll:

                // 刷新
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(refreshIv, "rotation", 0f, 360f);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.addListener(new RotateAnimatorListener(this));
                objectAnimator.setDuration(1000);
                objectAnimator.start();

                //刷新路线，刷新视角
                if (onWayResponse != null&& "1".equals(onWayResponse.finishState)) {
                    searchRoutesToStops(originAddrX, originAddrY);
                }

                zoomToBusAndStop(originAddrY, originAddrX);
                break;
            case R.id.pr_onway_more_iv:
                //获取师生名单，获取任务详情，显示详情弹框
                teachers.clear();teaList=null;busDetail = null;
                ErrorHandlingSubscriber busCallback = new BusDetailCallback(this, this, true);
                busCallback.setSubscribeListener(compositeDisposable);
                BusApiClient.getInstance().getUserBusDetail(busCallback, jourId);
                ErrorHandlingSubscriber<TeaListResponse> teaCallback = new TeacherListCallback(this, this, true);
                teaCallback.setSubscribeListener(compositeDisposable);
                BusApiClient.getInstance().getTeacherList(teaCallback, jourId);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_onway);
        unbinder= ButterKnife.bind(this);

        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBusHelper.getInstance().isRegistered(this))
            EventBusHelper.getInstance().register(this);

        jourId = getIntent().getStringExtra("jourId");

        // 初始化Map，此方法在activity的onCreate方法中调用
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();
        uiSettings = aMap.getUiSettings();
        // 缩放按钮
        uiSettings.setZoomControlsEnabled(false);
        // 旋转手势
        uiSettings.setRotateGesturesEnabled(false);
        // 倾斜手势
        uiSettings.setTiltGesturesEnabled(false);
        // 是否启用实时交通情况
        aMap.setTrafficEnabled(true);

        // 地图中心点：屏幕水平居中，垂直方向上四分之一处
        DisplayMetrics widthMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(widthMetrics);
        int centerX = widthMetrics.widthPixels / 2;
        DisplayMetrics heightMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(heightMetrics);
        aMap.setPointToCenter(centerX, heightMetrics.heightPixels / 4);

        try {
            routeSearch = new RouteSearch(this);

            routeSearch.setRouteSearchListener(this);

        } catch (AMapException e) {
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        stopRecyclerview.setLayoutManager(linearLayoutManager);
        stopAdapter = new RouteStationV1Adapter(this, journeyStops);
        stopRecyclerview.setAdapter(stopAdapter);

        drawerLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getRawY();
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    // move
                    int state = DOWN_STATE;
                    float curDelta = event.getRawY() - touchStartY;
                    // A vertical movement of more than 30 raw pixels is needed. Dragging down
                    // collapses the drawer only when it is expanded, and dragging up expands it
                    // only when it is collapsed.
                    if (Math.abs(curDelta) > 30.0) {
                        if (curDelta > 0) {
                            state =DOWN_STATE;
                            if (drawerExpanded) {
                                setDrawerState(PrOnWayActivity.this,state);
                            }
                        } else if (curDelta < 0) {
                            state =UP_STATE;
                            if (!drawerExpanded) {
                                setDrawerState(PrOnWayActivity.this,state);
                            }
                        }
                    }

                    // The start point is reset on every move event, so the 30 px threshold applies
                    // to each step and not to the whole drag. A slow drag whose steps all stay
                    // under 30 px never toggles the drawer.
                    touchStartY = event.getRawY();
                }

                // Every touch on the drawer is consumed, so no other view under it receives the
                // gesture.
                return true;
            }
        });

        loadJourneyInfo();

        // The first refresh tick comes only after refresh_STOPINFO_DELAY2 seconds (6), and then
        // every 6 seconds.
        refreshtimersubscription = Observable.interval(refresh_STOPINFO_DELAY2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PrOnWayTickConsumer(this));
        compositeDisposable.add(refreshtimersubscription);

        if(LanguageUtils.isZitiEnabled()){
            refreshZitiIv.setVisibility(View.VISIBLE);
        }else{
            refreshZitiIv.setVisibility(View.GONE);
        }

        RequestBuilder<GifDrawable> loadingRequest = Glide.with(PrOnWayActivity.this).asGif();
        loadingRequest.load(R.raw.pr_onway_loading);
        loadingRequest.into(showPromptIv);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscriptions are disposed before the map is destroyed, so timers stop ticking first.
        compositeDisposable.dispose();
        mapView.onDestroy();
        if (EventBusHelper.getInstance().isRegistered(this))
            EventBusHelper.getInstance().unregister(this);

        if(null!= unbinder) unbinder.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        // The unread count is fetched each time the screen returns to the front.
        ErrorHandlingSubscriber<MessageResponse> callback = new PrOnWayMessageCallback(PrOnWayActivity.this, this, false);
        callback.setSubscribeListener(compositeDisposable);
        BusApiClient.getInstance().getNewestNotices(callback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void loadJourneyInfo(){
        // 线路停靠点
        ErrorHandlingSubscriber<OnWayResponse> callback = new ErrorHandlingSubscriber(PrOnWayActivity.this, false) {
            @Override
            protected void onSuccess(Object o) {
                onWayResponse = (OnWayResponse) o;
                journeyStops.clear();
                journeyStops.addAll(onWayResponse.userStopResponseVoList);
                stopAdapter.lineType = onWayResponse.lineForward;
                int selectedIndex = -1;
                // The selected stop is the last stop that is either signed in ("1"), or not signed
                // in ("0") but with overState "1". Any other signInState is never selected. If no
                // stop matches, the index stays -1.
                for (int i = 0; i < journeyStops.size(); i++) {
                    if ("0".equals(journeyStops.get(i).signInState)) {
                        if ("1".equals(journeyStops.get(i).overState)) {
                            selectedIndex = i;
                        }
                    } else {
                        if ("1".equals(journeyStops.get(i).signInState)) {
                            selectedIndex = i;
                        }
                    }
                }
                stopAdapter.selectedIndex = selectedIndex;
                stopAdapter.notifyDataSetChanged();

                showStationMarkers(PrOnWayActivity.this);

                updateStationStatus(PrOnWayActivity.this);
            }

            // On failure, the stops and views loaded earlier are kept unchanged.
            @Override
            public void handleError(Throwable e) {
            }
        };
        callback.setSubscribeListener(compositeDisposable);
        BusApiClient.getInstance().getUserOnLine(callback, jourId);
    }

    static void showStationMarkers(PrOnWayActivity activity){
        // This returns once stopDetail is set, so each load adds the markers only once. The
        // BaseEvent handler clears the map and stopDetail before reloading, which lets the markers
        // be drawn again. Reloads from StatusEvent 2/3 keep stopDetail, so markers are not added
        // twice.
        if (null == activity.stopRecyclerview || null != activity.stopDetail) {
            return;
        }
        LatLng centerLatLng = null;
        for (int i=0; i<activity.journeyStops.size(); i++) {
            View markerView = LayoutInflater.from(activity).inflate(R.layout.layout_map_marker, null);
            TextView numberTv = markerView.findViewById(R.id.map_marker_station_num_tv);
            numberTv.setText("" + (i + 1));
            OnWayResponse.JourStop journeyStop = activity.journeyStops.get(i);
            // The boarding stop ("1") is drawn red, and the camera centres on it at zoom 14.
            // Values other than "0" and "1" keep the default marker background.
            if ("1".equals(journeyStop.isDependency)) {
                markerView.setBackgroundResource(R.mipmap.fragment_onway_station_location_red_icon);
                numberTv.setTextColor(activity.getResources().getColor(R.color.map_marker_mine_color));
                centerLatLng = new LatLng(
                        Double.valueOf(journeyStop.addrY).doubleValue(),
                        Double.valueOf(journeyStop.addrX).doubleValue());
            } else if ("0".equals(journeyStop.isDependency)) {
                markerView.setBackgroundResource(R.mipmap.fragment_onway_station_location_icon);
                numberTv.setTextColor(activity.getResources().getColor(R.color.calen_jour_pr_flag_color));
            }
            activity.aMap.addMarker(new MarkerOptions().title("\u7ad9\u70b9")
                    .position(new LatLng(
                            Double.valueOf(journeyStop.addrY).doubleValue(),
                            Double.valueOf(journeyStop.addrX).doubleValue()))
                    .icon(BitmapDescriptorFactory.fromView(markerView))
                    .draggable(true)
                    .period(50));
        }
        activity.aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        if (null != centerLatLng) {
            activity.aMap.moveCamera(CameraUpdateFactory.changeLatLng(centerLatLng));
        }
        //定位到上车站点
        for (int i = 0; i < activity.journeyStops.size(); i++) {
            OnWayResponse.JourStop journeyStop = activity.journeyStops.get(i);
            if ("1".equals(journeyStop.isDependency)) {
                activity.currentStopIndex = i;
                activity.currentStopId = journeyStop.stopId;
                break;
            }
        }
        if (AppUtils.isEmptyString(activity.currentStopId)) {
            return;
        }
        if (activity.journeyStops.size() > 5) {
            // These rules apply only when there are more than 5 stops and the boarding stop is
            // past index 3. If the boarding stop is among the last three, the target is size-5;
            // otherwise it is index-2. For example, with 10 stops, index 8 gives 5 and index 5
            // gives 3.
            if (activity.currentStopIndex > 3 && (activity.journeyStops.size()-activity.currentStopIndex)<=3) {
                activity.stopRecyclerview.scrollToPosition(activity.journeyStops.size()-5);
                ((LinearLayoutManager)activity.stopRecyclerview.getLayoutManager()).scrollToPositionWithOffset(activity.journeyStops.size()-5, 0);

            }else if (activity.currentStopIndex > 3) {
                activity.stopRecyclerview.scrollToPosition(activity.currentStopIndex-2);
                ((LinearLayoutManager)activity.stopRecyclerview.getLayoutManager()).scrollToPositionWithOffset(activity.currentStopIndex-2, 0);
            }
        }
        // 获取站点详情信息
        ErrorHandlingSubscriber<StopDetailResponse> stopCallback = new StopDetailCallback(activity, activity, true);
        stopCallback.setSubscribeListener(activity.compositeDisposable);
        BusApiClient.getInstance().getStopDetail(stopCallback, activity.currentStopId, activity.jourId);
    }

    static void showStopDetail(PrOnWayActivity activity) {
        int dayOfWeek = -1;
        Date now = new Date();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so after the -1, a value of 0 is Sunday and uses
        // week7, and values 1 to 6 use week1 to week6. If that day's field is empty, the plan time
        // is shown with an empty suffix.
        dayOfWeek = nowCal.get(Calendar.DAY_OF_WEEK) - 1;
        String preStopTime = "";
        switch (dayOfWeek) {
            case 0:
                if (AppUtils.isNotEmptyString(activity.stopDetail.week7)) {
                    preStopTime = activity.stopDetail.week7;
                }
                break;
            case 1:
                if (AppUtils.isNotEmptyString(activity.stopDetail.week1)) {
                    preStopTime = activity.stopDetail.week1;
                }
                break;
            case 2:
                if (AppUtils.isNotEmptyString(activity.stopDetail.week2)) {
                    preStopTime = activity.stopDetail.week2;
                }
                break;
            case 3:
                if (AppUtils.isNotEmptyString(activity.stopDetail.week3)) {
                    preStopTime = activity.stopDetail.week3;
                }
                break;
            case 4:
                if (AppUtils.isNotEmptyString(activity.stopDetail.week4)) {
                    preStopTime = activity.stopDetail.week4;
                }
                break;
            case 5:
                if (AppUtils.isNotEmptyString(activity.stopDetail.week5)) {
                    preStopTime = activity.stopDetail.week5;
                }
                break;
            case 6:
                if (AppUtils.isNotEmptyString(activity.stopDetail.week6)) {
                    preStopTime = activity.stopDetail.week6;
                }
                break;
            default:
                break;
        }

        if(LanguageUtils.isChinese(activity)){
            activity.stopNameTv.setText(AppUtils.isNotEmptyString(activity.stopDetail.stopName)? activity.stopDetail.stopName:"");
            activity.detailAddressTv.setText(AppUtils.isNotEmptyString(activity.stopDetail.addrName)? activity.stopDetail.addrName:"");
            activity.planTimeTv.setText(activity.getString(R.string.plan_arrived_stop_time)+""+preStopTime);
        }else{
            activity.stopNameTv.setText(AppUtils.isNotEmptyString(activity.stopDetail.stopNameEn)? activity.stopDetail.stopNameEn:"");
            activity.detailAddressTv.setText(AppUtils.isNotEmptyString(activity.stopDetail.addrNameEn)? activity.stopDetail.addrNameEn:"");
            activity.planTimeTv.setText(activity.getString(R.string.plan_arrived_stop_time)+""+preStopTime);
        }

        activity.lineTypeTv.setText(activity.onWayResponse.getLineForwardStr());

        // Integer.parseInt throws on any non-numeric text. parkWaitingTime keeps its previous
        // value when the field is empty.
        if(AppUtils.isNotEmptyString(activity.stopDetail.parkWaitingTime)){
            activity.parkWaitingTime = Integer.parseInt(activity.stopDetail.parkWaitingTime);
        }
    }

    static void updateStationStatus(PrOnWayActivity activity){

        // This returns when the journey state is empty, so a response without finishState leaves
        // the prompt views unchanged.
        if (null == activity.stationTimeInfoLl || (null != activity.onWayResponse && AppUtils.isEmptyString(activity.onWayResponse.finishState))) {
            return;
        }
        OnWayResponse.JourStop currentStopResponse = null;
        // finishState "0" and "-1" both stop the one-second timer and clear the stored bus
        // coordinates. With the coordinates cleared, refresh and route searches return early until
        // a new location arrives.
        if ("0".equals(activity.onWayResponse.finishState)) {
            activity.originAddrX = "";
            activity.originAddrY = "";
            if (null != activity.stationtimersubscription) {
                activity.stationtimersubscription.dispose();
                activity.stationtimersubscription = null;
            }
            activity.stationTimeInfoLl.setVisibility(View.GONE);
            activity.stationTimePromptTv.setVisibility(View.VISIBLE);
            activity.stationTimePromptTv.setText(activity.getString(R.string.bus_jour_status_no_start));
            activity.stationTimePromptTv.setTextColor(activity.getResources().getColor(R.color.route_station_text_color));
        } else if ("1".equals(activity.onWayResponse.finishState)) {
            // The one-second timer is created only once while finishState is "1". Nulling it in
            // the other branches lets a later "1" start it again. lastLocationTime is reset at the
            // same moment.
            if(null==activity.stationtimersubscription){
                activity.lastLocationTime = System.currentTimeMillis();
                activity.stationtimersubscription= Observable.interval(1,TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new PromptVisibilityConsumer(activity));
                activity.compositeDisposable.add(activity.stationtimersubscription);
            }

            for (int i=0; i<activity.journeyStops.size(); i++) {
                if ("1".equals(activity.journeyStops.get(i).isDependency)) {
                    currentStopResponse = activity.journeyStops.get(i);
                    break;
                }
            }
            if (null != currentStopResponse) {
                // When the boarding stop has signInState "0" and overState "0", the prompt views
                // are left as they are.
                if ("0".equals(currentStopResponse.signInState)) {
                    if ("0".equals(currentStopResponse.overState)) {

                    } else if ("1".equals(currentStopResponse.overState)) {
                        activity.stationTimeInfoLl.setVisibility(View.GONE);
                        activity.stationTimePromptTv.setVisibility(View.VISIBLE);
                        activity.stationTimePromptTv.setText(activity.getString(R.string.bus_station_status_arrived));
                        activity.stationTimePromptTv.setTextColor(activity.getResources().getColor(R.color.calen_jour_pr_flag_color));
                    }
                } else if ("1".equals(currentStopResponse.signInState)) {
                    activity.stationTimeInfoLl.setVisibility(View.GONE);
                    activity.stationTimePromptTv.setVisibility(View.VISIBLE);
                    activity.stationTimePromptTv.setText(activity.getString(R.string.bus_station_status_over));
                    activity.stationTimePromptTv.setTextColor(activity.getResources().getColor(R.color.calen_jour_pr_flag_color));
                } else if ("2".equals(currentStopResponse.signInState)) {
                    activity.stationTimeInfoLl.setVisibility(View.GONE);
                    activity.stationTimePromptTv.setVisibility(View.VISIBLE);
                    activity.stationTimePromptTv.setText(activity.getString(R.string.bus_jour_stop_no_skip));
                    activity.stationTimePromptTv.setTextColor(activity.getResources().getColor(R.color.route_station_text_color));
                }
            }
        } else if ("-1".equals(activity.onWayResponse.finishState)) {
            activity.originAddrX = "";
            activity.originAddrY = "";
            if (null != activity.stationtimersubscription) {
                activity.stationtimersubscription.dispose();
                activity.stationtimersubscription = null;
            }
            activity.stationTimeInfoLl.setVisibility(View.GONE);
            activity.stationTimePromptTv.setVisibility(View.VISIBLE);
            activity.stationTimePromptTv.setText(activity.getString(R.string.fragment_onway_jour_end));
            activity.stationTimePromptTv.setTextColor(activity.getResources().getColor(R.color.route_station_text_color));
        }
    }

    private void searchRoutesToStops(String originAddrX,String originAddrY) {
        if (AppUtils.isEmptyString(originAddrX) || AppUtils.isEmptyString(originAddrY)) {
            return;
        }
        this.originAddrX = originAddrX;
        this.originAddrY = originAddrY;
        // The counters are reset before every round. A round is complete when routeResponseCount
        // reaches routeQueryCount. Callers pass longitude first (X) and latitude second (Y), the
        // opposite of toLatLonPoint.
        routeResponseCount = 0;
        routeQueryCount = 0;
        totalRouteTime = 0;
        totalRouteDistance = 0;
        if (null == journeyStops || journeyStops.size() <= 0) {
            return;
        }
        String latitude = new String("");
        String longitude = new String("");
        boolean isFirstQueryRouteTime=true;
        // Legs are chained: the first runs from the bus position to the first unfinished stop, and
        // each later leg runs from the previous queried stop to the next. Stops up to and
        // including currentStopIndex take part. For example, if stops 2, 3 and 4 are open and 4 is
        // the boarding stop, three queries are sent and the distances and times of the three legs
        // are summed.
        for (int i=0; i<=currentStopIndex; i++) {
            OnWayResponse.JourStop journeyStop = journeyStops.get(i);
            // 只查询非当前站且签到状态为"0"的站点
            if ("1".equals(journeyStop.currentStop) || !"0".equals(journeyStop.signInState)) {
                continue;
            }
            routeQueryCount ++;
            RouteSearch.FromAndTo fromAndTo;
            if (isFirstQueryRouteTime){
                fromAndTo = new RouteSearch.FromAndTo(toLatLonPoint(originAddrY, originAddrX), toLatLonPoint(journeyStops.get(i).addrY, journeyStops.get(i).addrX));
                longitude= journeyStops.get(i).addrX;latitude= journeyStops.get(i).addrY;
                isFirstQueryRouteTime=false;
            }else{
                fromAndTo = new RouteSearch.FromAndTo(toLatLonPoint(latitude, longitude), toLatLonPoint(journeyStops.get(i).addrY, journeyStops.get(i).addrX));
                longitude= journeyStops.get(i).addrX;latitude= journeyStops.get(i).addrY;
            }
            final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    private void zoomToBusAndStop(String busLatitude,String busLongitude) {
        if (AppUtils.isEmptyString(busLatitude) || AppUtils.isEmptyString(busLongitude) || null == stopDetail) {
            return;
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(new LatLng(Double.parseDouble(busLatitude), Double.parseDouble(busLongitude)));
        boundsBuilder.include(new LatLng(Double.parseDouble(stopDetail.addrY), Double.parseDouble(stopDetail.addrX)));
        LatLngBounds bounds = boundsBuilder.build();
        int paddingBottom = 0;
        // The bottom padding follows the drawer state: 400 dp when expanded and 200 dp when
        // collapsed, so both points stay above the drawer.
        if (drawerExpanded) {
            paddingBottom = CommonUtils.dpToPx(400);
        } else {
            paddingBottom = CommonUtils.dpToPx(200);
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 120, 120, 200, paddingBottom));
        // Following stops after the first zoom that actually happens. A zoom that returns early
        // because stopDetail is still null leaves followBus on, so the camera keeps tracking until
        // the stop detail arrives. BaseEvent turns following back on.
        followBus = false;
    }

    static void setDrawerState(PrOnWayActivity activity, int state) {
        int height=0;
        // Collapsed height is 185 dp and expanded height is 361 dp. Any other state leaves height
        // 0 while keeping drawerExpanded unchanged.
        if (state ==DOWN_STATE) {
            activity.drawerExpanded = false;
            height=185;
        } else if (state ==UP_STATE) {
            activity.drawerExpanded = true;
            height=361;
        }
        ViewGroup.LayoutParams layoutParams = activity.drawerLl.getLayoutParams();
        layoutParams.height = CommonUtils.dpToPx(height);
        activity.drawerLl.setLayoutParams(layoutParams);

    }

    private LatLonPoint toLatLonPoint(String latitudeStr, String longitudeStr) {
        return new LatLonPoint(Double.parseDouble(latitudeStr), Double.parseDouble(longitudeStr));
    }

    private static final long refresh_STOPINFO_DELAY2 =6;

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errCode) {

    }
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errCode) {
        // The response count rises before the code check, so failed searches still count as
        // answered. The summary is written only when the answer that makes the counts equal
        // arrives with code 1000.
        routeResponseCount++;
        if (errCode == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                totalRouteTime += drivePath.getDuration();
                totalRouteDistance = (int) (drivePath.getDistance() + totalRouteDistance);

                new StringBuilder("totalQueryNumber:").append(routeQueryCount).append(":startloc:").append(driveRouteResult.getStartPos())
                        .append(":endloc:").append(driveRouteResult.getTargetPos()).append(":RouteDis:").append(drivePath.getDistance())
                        .append(": totalRouteDis :").append(totalRouteDistance).append(":time:").append(drivePath.getDuration())
                        .append(":totalRouteTime:").append(totalRouteTime).toString();

            }
            if (routeQueryCount == routeResponseCount) {
                if (totalRouteTime >= 60) {
                    // 加上途经站点的停车等待时间
                    totalRouteTime += (routeQueryCount - 1) * parkWaitingTime;
                    String time = Integer.toString((int)(totalRouteTime / 60));
                    stationTimeTv.setText(time);
                    stationTimeTv.setVisibility(View.VISIBLE);
                    stationTimehTv.setVisibility(View.VISIBLE);

                    stationDisTv.setText(AppUtils.formatKilometers(totalRouteDistance));
                    // routeQueryCount - 1 is the number of stops still to pass before the boarding
                    // stop, not counting the boarding stop itself.
                    stationNumTv.setText((routeQueryCount - 1) + "");
                    stationTimePrompt1Tv.setVisibility(View.GONE);
                    stationTimeInfoLl.setVisibility(View.VISIBLE);
                    stationTimePromptTv.setVisibility(View.GONE);
                } else {
                    stationTimePrompt1Tv.setText(getString(R.string.fragment_onway_will_areived));
                    stationTimePrompt1Tv.setVisibility(View.VISIBLE);
                    stationDisTv.setText(AppUtils.formatKilometers(totalRouteDistance));
                    stationNumTv.setText((routeQueryCount - 1) + "");
                    stationTimeTv.setVisibility(View.GONE);
                    stationTimehTv.setVisibility(View.GONE);
                    stationTimeInfoLl.setVisibility(View.VISIBLE);
                    stationTimePromptTv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errCode) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaggedEvent event){
        // A tagged event shows the red dot. Opening the message list hides it again.
        if (null!=event&&null!=redDotIv) {
            redDotIv.setVisibility(View.VISIBLE);
        }
    }

    static void showTeacherDialog(PrOnWayActivity activity) {
        // The dialog needs both the bus detail and the teacher list. The call that comes first
        // returns here.
        if (null == activity.busDetail || null == activity.teaList) {
            return;
        }
        TeaListDialog teaListDialog = new TeaListDialog(activity, activity.teachers);
        teaListDialog.show();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event){
        if (null!=event){
            if (null==stopRecyclerview) {
                return;
            }
            // Clearing stopDetail and the track here lets the reload draw markers and start
            // following the bus again.
            if (null!=aMap) {
                aMap.clear();
                stopDetail = null;
                followBus = true;
                trackPoints.clear();
            }
            loadJourneyInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusEvent event) {
        if (null!=event){
            switch (event.state){
                case 1:
                    NewestLocationResponse newestLocation = AppUtils.fromJson(event.content,NewestLocationResponse.class);

                    // Locations for another journey are ignored. lastLocationTime is updated even
                    // when the message has no coordinates.
                    if (null==stationTimeInfoLl||!jourId.equals(newestLocation.jourId)) {
                        return;
                    }
                    lastLocationTime= System.currentTimeMillis();

                    if (AppUtils.isNotEmptyString(newestLocation.addrX)&&AppUtils.isNotEmptyString(newestLocation.addrY)){
                        // 更新车的位置
                        if (null != busMarker) {
                            busMarker.remove();
                        }
                        busMarker = aMap.addMarker(new MarkerOptions().title("\u8f66\u5b9e\u65f6\u4f4d\u7f6e")
                                .position(new LatLng(Double.parseDouble(newestLocation.addrY), Double.parseDouble(newestLocation.addrX)))
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.fragment_onway_bus_location_icon)))
                                .draggable(true)
                                .period(50));
                        if (followBus) {
                            zoomToBusAndStop(newestLocation.addrY, newestLocation.addrX);
                        }
                        // busStopIndex keeps its previous value, starting at -1, when the location
                        // has no stopId or it matches no stop.
                        for(int i=0;i<journeyStops.size();i++){
                            OnWayResponse.JourStop journeyStop=journeyStops.get(i);
                            if (AppUtils.isNotEmptyString(newestLocation.stopId)){
                                if(newestLocation.stopId.equals(journeyStop.stopId)){
                                    busStopIndex=i;
                                    break;
                                }
                            }
                        }
                        // Routes are searched again only while the bus has not yet reached the
                        // boarding stop.
                        if(currentStopIndex>busStopIndex){
                            searchRoutesToStops(newestLocation.addrX,newestLocation.addrY);
                        }
                        // Each update adds a polyline built from the whole track collected so far.
                        trackPoints.add(new LatLng(Double.valueOf(newestLocation.addrY).doubleValue(), Double.valueOf(newestLocation.addrX).doubleValue()));
                        aMap.addPolyline(new PolylineOptions()
                                .addAll(trackPoints)
                                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.onway_map_line_pr_img))
                                .width( 18)
                                .color(Color.argb(100, 71,133,247))
                                .visible(true)
                                .geodesic(true)
                                .setUseTexture(true));
                    }

                    // The journey-end prompt is checked even when the location has no coordinates.
                    if ("1".equals(newestLocation.jourEndFlag)) {
                        stationTimeInfoLl.setVisibility(View.GONE);
                        stationTimePromptTv.setVisibility(View.VISIBLE);
                        stationTimePromptTv.setText(getString(R.string.fragment_onway_jour_end));
                        stationTimePromptTv.setTextColor(getResources().getColor(R.color.route_station_text_color));
                    }

                    break;
                case 2:
                case 3:
                    if (null==stopRecyclerview){
                        return;
                    }

                    loadJourneyInfo();
                    break;
                default:
                    break;
            }
        }
    }

}
