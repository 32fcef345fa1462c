package com.tallanex.school.ui.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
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
import app.util.AppUtils;
import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.event.EventBusHelper;
import com.tallanex.school.event.IntegerEvent;
import com.tallanex.school.event.StatusEvent;
import com.tallanex.school.http.response.NewestLocationResponse;
import com.tallanex.school.http.response.OnWayResponse;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.ui.RouteActivity;
import com.tallanex.school.ui.StationActivity;
import com.tallanex.school.ui.StationSignInActivity;
import com.tallanex.school.ui.dialog.SingleButtonDialog;
import com.tallanex.school.util.LanguageUtils;
import com.tallanex.school.prefs.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 描述：上下学行程中的界面
 */
public class RouteOnWayFragment extends BaseFragment implements RouteSearch.OnRouteSearchListener {

    /**
     * Shows a running journey on the map: station markers, the live bus position with its track,
     * and an estimated time. The estimate runs to the next stop for teachers and to the parent's
     * own stop for parents. The host activity must be RouteActivity, because its journeyId is read
     * through a cast.
     */
    @BindView(R.id.route_station_status_iv)
    ImageView stationStatusIv;
    @BindView(R.id.route_onway_map)
    TextureMapView mapView;
    @BindView(R.id.route_onway_station_tv)
    TextView stationTv;
    @BindView(R.id.route_onway_bus_time_tv)
    TextView busTimeTv;
    @BindView(R.id.bottom_rl)
    RelativeLayout bottomRl;

    private AMap map;
    private UiSettings uiSettings;
    private RouteSearch routeSearch;
    private OnWayResponse onWayResponse;
    private List<LatLng> trackPoints = new ArrayList<>();
    private Disposable pollSubscription;
    private Unbinder unbinder;
    private List<OnWayResponse.JourStop> stops = new ArrayList<>();
    private Marker locationMarker;
    private String lifecycleState = "";
    /**
     * -1 means no live position has matched a stop yet, so the "next" stop is index 0.
     */
    private int currentStopIndex = -1;//当前站数索引
    /**
     * Set in addStationMarkers to the last stop flagged "1".
     */
    private int targetStopIndex = 0;//家长目标站数的索引

    private CompositeDisposable disposables = new CompositeDisposable();
    SingleButtonDialog endDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_onway, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guarded because onActivityCreated can run again for a new view after onDestroyView
        // unregistered, and registering the same subscriber twice is rejected.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
        // Must run before getMap and the camera calls below.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);//不显示缩放控件
        uiSettings.setRotateGesturesEnabled(false);//禁止手势旋转地图
        uiSettings.setTiltGesturesEnabled(false);//禁止倾斜手势
        map.setTrafficEnabled(true);//实时路况图层
        String schoolAddrX = SpUtils.getString(getActivity(), "CurUserSchoolAddX");
        String schoolAddrY = SpUtils.getString(getActivity(), "CurUserSchoolAddY");
        if (AppUtils.isNotEmptyString(schoolAddrX) && AppUtils.isNotEmptyString(schoolAddrY)) {
            // LatLng takes latitude first, so Y is latitude and X is longitude. The same order is
            // used for every point in this class.
            map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(schoolAddrY), Double.parseDouble(schoolAddrX))));//地图中心移到当前学校的中心
            map.moveCamera(CameraUpdateFactory.zoomTo(14f));//默认缩放级别为14
        }
        if (MyApplication.instance.isParent()) {//家长
            bottomRl.setBackgroundResource(R.mipmap.fragment_onway_bottom_pr_bg);
            stationTv.setCompoundDrawablePadding(AppUtils.dpToPx(getActivity(), 9));
            stationTv.setCompoundDrawables(AppUtils.getDrawable(getActivity(), R.mipmap.fragment_onway_station_red_icon), null, null, null);
            stationStatusIv.setVisibility(View.GONE);
        }
        ErrorHandlingSubscriber<OnWayResponse> errorHandlingSubscriber = new ErrorHandlingSubscriber<OnWayResponse>(getActivity(), true) {
            @Override
            protected void onSuccess(OnWayResponse t) {
                onWayResponse = t;
                // Cleared so that a repeat response replaces the stop list instead of appending to
                // it.
                stops.clear();
                if (MyApplication.instance.isParent()) {//家长端
                    // Roles other than parent and teacher leave the list empty.
                    stops.addAll(t.userStopResponseVoList);
                } else if (MyApplication.instance.isTeacher()) {//老师端
                    stops.addAll(t.teacherStopResponseVoList);
                }
                addStationMarkers(RouteOnWayFragment.this);
            }
        };
        errorHandlingSubscriber.setSubscribeListener(disposables);
        if (MyApplication.instance.isParent()) {//家长端
            BusApiClient.getInstance().getUserOnLine(errorHandlingSubscriber, ((RouteActivity) getActivity()).journeyId);
        } else if (MyApplication.instance.isTeacher()) {//老师端
            BusApiClient.getInstance().getTeacherOnLine(errorHandlingSubscriber, ((RouteActivity) getActivity()).journeyId);
        }
        // Polls every 6 seconds on the main thread. The subscription is kept separately so it can
        // be stopped when the journey ends, while the others stay in the composite.
        pollSubscription = Observable.interval(6, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new OnWayTimerConsumer(RouteOnWayFragment.this));
        disposables.add(pollSubscription);
        try {
            routeSearch = new RouteSearch(getActivity());
            routeSearch.setRouteSearchListener(this);
        } catch (AMapException ignored) {
        }
        map.moveCamera(CameraUpdateFactory.zoomTo(14));
    }

    /**
     * 添加站点Marker
     */
    static void addStationMarkers(RouteOnWayFragment fragment) {
        // Draws one marker per stop, numbered from 1. For parents, the last stop flagged "1"
        // becomes targetStopIndex, and its name fills stationTv as "name (n/stopCount)". Stops
        // flagged neither "1" nor "0" keep the layout's default look. Coordinates must parse as
        // numbers, or Double.valueOf throws.
        for (int i = 0; i < fragment.stops.size(); i++) {
            View markerView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.layout_map_marker, null);
            TextView numTv = markerView.findViewById(R.id.map_marker_station_num_tv);
            numTv.setText(new StringBuilder("").append(i + 1).toString());
            OnWayResponse.JourStop jourStop = fragment.stops.get(i);
            if (MyApplication.instance.isParent()) {//家长端
                if ("1".equals(jourStop.isDependency)) {//家长深色显示
                    markerView.setBackgroundResource(R.mipmap.fragment_onway_station_location_red_icon);
                    numTv.setTextColor(AppUtils.getColor(fragment.getActivity(), R.color.map_marker_mine_color));
                    fragment.targetStopIndex = i;//家长当前站的索引
                    String stopName = (LanguageUtils.isChinese(fragment.getActivity())) ? jourStop.stopName : jourStop.stopNameEn;
                    fragment.stationTv.setText(stopName + "    （" + (i + 1) + "/" + fragment.onWayResponse.stopCount + "）");//下一站信息
                } else if ("0".equals(jourStop.isDependency)) {//不是家长
                    markerView.setBackgroundResource(R.mipmap.fragment_onway_station_location_icon);
                    numTv.setTextColor(AppUtils.getColor(fragment.getActivity(), R.color.calen_jour_pr_flag_color));
                }
            } else if (MyApplication.instance.isTeacher()) {//老师端
                markerView.setBackgroundResource(R.mipmap.fragment_onway_station_location_icon);
                numTv.setTextColor(AppUtils.getColor(fragment.getActivity(), R.color.calen_jour_pr_flag_color));
            }
            fragment.map.addMarker(new MarkerOptions()
                    .title("站点")
                    .position(new LatLng(Double.valueOf(jourStop.addrY), Double.valueOf(jourStop.addrX)))
                    .icon(BitmapDescriptorFactory.fromView(markerView))
                    .draggable(true)
                    .period(50));
        }
    }

    //查询两站间的规划路线
    private void queryRoutes(String locaX, String locaY, int startStationIndex, int endStationIndex) {
        // Counters are reset for each batch. onDriveRouteSearched compares queryCount with
        // totalQueryCount to know when every leg has answered.
        queryCount = 0;
        totalQueryCount = 0;
        totalRouteTime = 0;
        if (stops != null && stops.size() > 0) {//需要计算多少次
            // One query is made per leg. For example, start 2 and end 4 give 3 queries: bus
            // position to stop 2, stop 2 to 3, and stop 3 to 4. If end is before start, nothing is
            // queried. Indices must lie within stops.
            totalQueryCount = endStationIndex - startStationIndex + 1;
            for (int i = startStationIndex; i <= endStationIndex; i++) {//stops集合索引从第0条开始
                RouteSearch.FromAndTo fromAndTo = null;
                if (i == startStationIndex) {
                    // The first leg starts from the live position (locaX is longitude, locaY is
                    // latitude), not from a stop.
                    fromAndTo = new RouteSearch.FromAndTo(toLatLonPoint(locaY, locaX), toLatLonPoint(stops.get(i).addrY, stops.get(i).addrX));
                } else {
                    fromAndTo = new RouteSearch.FromAndTo(toLatLonPoint(stops.get(i - 1).addrY, stops.get(i - 1).addrX), toLatLonPoint(stops.get(i).addrY, stops.get(i).addrX));
                }
                RouteSearch.DriveRouteQuery routeQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");
                routeSearch.calculateDriveRouteAsyn(routeQuery);
            }
        }
    }

    /**
     * Arguments are latitude, then longitude. Non-numeric text throws NumberFormatException.
     */
    private LatLonPoint toLatLonPoint(String addrY, String addrX) {
        return new LatLonPoint(Double.parseDouble(addrY), Double.parseDouble(addrX));
    }

    int queryCount = 0;//查询几站间路线的次数
    int totalQueryCount = 0;//总计需要查询几次
    long totalRouteTime = 0;//两站间路线规划的总时间（单位：秒）

    // 以下为路线规划的查询回调
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        // Counted before the code check, so failed legs still complete the batch. Only results
        // with code 1000 can add to the total.
        queryCount++;
        if (errorCode == 1000 && driveRouteResult != null && driveRouteResult.getPaths() != null) {
            DrivePath drivePath = driveRouteResult.getPaths().get(0);
            totalRouteTime += (long) drivePath.getDuration();
            new StringBuilder("totalQueryNumber:").append(totalQueryCount).append(":startloc:")
                    .append(driveRouteResult.getStartPos()).append(":endloc:").append(driveRouteResult.getTargetPos())
                    .append(":time:").append(drivePath.getDuration()).append(": totalRouteTime :").append(totalRouteTime)
                    .append(":totalRouteTime:").append(totalRouteTime).toString();
        }
        if (totalQueryCount == queryCount) {
            // Below 60 the minute count would be 0, so a "will arrive" text is shown instead.
            // Example: 150 gives 150 / 60 = 2 minutes, because integer division drops the
            // remainder.
            if (totalRouteTime >= 60) {
                String preArrivedTimeText = getString(R.string.fragment_onway_pre_arrived_time, Integer.toString((int) (totalRouteTime / 60L)));
                if (LanguageUtils.isChinese(getActivity())) {//中文
                    int busTimeTvColor = AppUtils.getColor(getActivity(), R.color.his_jour_pr_status_color);
                    // The span colours only the number, and only if the formatted text keeps
                    // exactly two characters before it and two after it. Editing the string
                    // resource means changing these offsets. An end index before the start
                    // makes setSpan throw.
                    int busTimeIndex = preArrivedTimeText.length() - 2;
                    SpannableString busTimeSpanStr = new SpannableString(preArrivedTimeText);
                    busTimeSpanStr.setSpan(new ForegroundColorSpan(busTimeTvColor), 2, busTimeIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    busTimeTv.setText(busTimeSpanStr);
                } else {//英文
                    int busTimeTvColor = AppUtils.getColor(getActivity(), R.color.his_jour_pr_status_color);
                    // English counterpart of the offsets above: 18 characters before the
                    // number and 4 after it.
                    int busTimeIndex = preArrivedTimeText.length() - 4;
                    SpannableString busTimeSpanStr = new SpannableString(preArrivedTimeText);
                    busTimeSpanStr.setSpan(new ForegroundColorSpan(busTimeTvColor), 18, busTimeIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    busTimeTv.setText(busTimeSpanStr);
                }
            } else {
                busTimeTv.setText(getString(R.string.fragment_onway_will_areived));
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @OnClick({R.id.route_station_status_iv, R.id.activity_route_onway_skip_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.route_station_status_iv://跳转下一站的站点界面或签到界面
                // The next stop is currentStopIndex + 1; with no position yet, that is the first
                // stop. Nothing happens once the bus is past the last stop.
                if (currentStopIndex + 1 < stops.size()) {
                    OnWayResponse.JourStop jourStop = stops.get(currentStopIndex + 1);
                    int uiType = 0;
                    int isLastStop = (currentStopIndex + 1 == stops.size() - 1) ? 1 : 0;//是否为最后一站
                    // The sign-in screen opens for the last stop of a "上学" journey and for the
                    // first stop of a "放学" journey. All other stops open StationActivity, with
                    // uiType 1 only for "放学".
                    if ("上学".equals(onWayResponse.lineType)) {//上学行程
                        if (isLastStop == 1) {//最后一站
                            StationSignInActivity.start(getActivity(), jourStop.stopName, jourStop.jourStopId,
                                    isLastStop, ((RouteActivity) getActivity()).journeyId, 0, onWayResponse.finishState);
                            return;
                        }
                    } else if ("放学".equals(onWayResponse.lineType)) {//放学行程
                        uiType = 1;
                        if (currentStopIndex + 1 == 0) {//第一站
                            StationSignInActivity.start(getActivity(), jourStop.stopName, jourStop.jourStopId,
                                    isLastStop, ((RouteActivity) getActivity()).journeyId, 1, onWayResponse.finishState);
                            return;
                        }
                    }
                    StationActivity.start(getActivity(), jourStop.stopName, jourStop.jourStopId,
                            isLastStop, ((RouteActivity) getActivity()).journeyId, uiType, onWayResponse.finishState);
                }
                break;
            case R.id.activity_route_onway_skip_iv://跳过
                EventBusHelper.getInstance().post(new IntegerEvent(1));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusEvent event) {
        // Only state 1 is handled here; any other state is ignored.
        if (event == null || event.state != 1) return;
        NewestLocationResponse newestLocationResponse = AppUtils.fromJson(event.content, NewestLocationResponse.class);
        if (newestLocationResponse == null) return;
        if (AppUtils.isNotEmptyString(newestLocationResponse.addrX) && AppUtils.isNotEmptyString(newestLocationResponse.addrY)) {
            // The old marker is removed first, so only one bus marker is ever shown.
            if (locationMarker != null) locationMarker.remove();
            locationMarker = map.addMarker(new MarkerOptions()
                    .title("车实时位置")
                    .position(new LatLng(Double.parseDouble(newestLocationResponse.addrY), Double.parseDouble(newestLocationResponse.addrX)))
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.fragment_onway_bus_location_icon)))
                    .draggable(true)
                    .period(50));
            map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(newestLocationResponse.addrY),
                    Double.parseDouble(newestLocationResponse.addrX))));//最新位置
            // If stopId is empty or matches no stop, currentStopIndex keeps its previous value.
            for (int i = 0; i < stops.size(); i++) {
                OnWayResponse.JourStop stop = stops.get(i);
                if (AppUtils.isNotEmptyString(newestLocationResponse.stopId) && newestLocationResponse.stopId.equals(stop.stopId)) {
                    currentStopIndex = i;//记录当前站的下标
                    break;
                }
            }
            // A teacher's update before the stop list has loaded only moves the bus marker.
            if (MyApplication.instance.isTeacher() && stops.size() > 0) {//老师端
                // The bus has arrived when the current stop is the last one. Otherwise the
                // displayed number is currentStopIndex + 2, because the next stop is shown
                // 1-based.
                if (currentStopIndex + 1 == stops.size()) {//已到达最后一个站点
                    stationTv.setText(stops.get(currentStopIndex).stopName + "    （" + (currentStopIndex + 1) + "/" + onWayResponse.stopCount + "）");
                    busTimeTv.setText(getString(R.string.fragment_onway_areived));
                } else {
                    stationTv.setText(stops.get(currentStopIndex + 1).stopName + "    （" + (currentStopIndex + 2) + "/" + onWayResponse.stopCount + "）");//下一站信息
                    String addrX = newestLocationResponse.addrX;
                    String addrY = newestLocationResponse.addrY;
                    queryRoutes(addrX, addrY, currentStopIndex + 1, currentStopIndex + 1);
                }
            } else if (MyApplication.instance.isParent()) {//家长端
                // Example: current 1 and target 4 query the legs to stops 2, 3 and 4 and sum them.
                // When the bus is at or past the target, "arrived" is shown.
                if (targetStopIndex > currentStopIndex) {
                    int tmpStopIndex = currentStopIndex + 1;
                    queryRoutes(newestLocationResponse.addrX, newestLocationResponse.addrY, tmpStopIndex, targetStopIndex);
                } else {
                    busTimeTv.setText(getString(R.string.fragment_onway_areived));
                }
            }
            // The track grows for the whole journey. Each update draws a polyline through every
            // point gathered so far.
            trackPoints.add(new LatLng(Double.valueOf(newestLocationResponse.addrY), Double.valueOf(newestLocationResponse.addrX)));//车辆轨迹点
            map.addPolyline(new PolylineOptions().addAll(trackPoints)
                    .setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.onway_map_line_img)) //设置纹理贴图
                    .width(12)
                    .color(Color.argb(100, 71, 133, 247))
                    .visible(true)
                    .geodesic(true)
                    .setUseTexture(true));
        }
        // This check runs even when the update has no coordinates. The dialog is shown only while
        // the fragment is resumed; if it is paused, a later update carrying the flag shows it. The
        // dialog is created once and reused.
        if (AppUtils.isNotEmptyString(lifecycleState) && "onResume".equals(lifecycleState) && "1".equals(newestLocationResponse.jourEndFlag)) {//行程已结束
            if (endDialog == null) {
                endDialog = new SingleButtonDialog(getActivity(), new OnWayDialogCallback(RouteOnWayFragment.this), getString(R.string.fragment_onway_jour_end));
            }
            endDialog.show();
            // Stops polling. The disposed subscription stays in the composite and is disposed
            // again without effect in onDestroy.
            if (pollSubscription != null) pollSubscription.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //在fragment执行onPause时执行mapView.onPause()，实现地图生命周期管理
        mapView.onPause();
        // Read by onEventMainThread so that the end dialog is shown only while resumed.
        lifecycleState = "onPause";
    }

    @Override
    public void onResume() {
        super.onResume();
        //在fragment执行onResume时执行mapView.onResume()，实现地图生命周期管理
        mapView.onResume();
        lifecycleState = "onResume";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在fragment执行onSaveInstanceState时执行mapView.onSaveInstanceState(outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //在fragment执行onDestroyView时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // onActivityCreated starts a new poll for the next view.
        if (pollSubscription != null) pollSubscription.dispose();
        // Unregistering together with the view keeps later location events away from the destroyed
        // mapView.
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subscriptions live until the fragment itself is destroyed, not just its view.
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
