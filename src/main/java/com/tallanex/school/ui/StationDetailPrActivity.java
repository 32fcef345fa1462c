package com.tallanex.school.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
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
import com.amap.api.maps.model.MarkerOptions;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.R;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.StopDetailResponse;
import com.tallanex.school.util.LanguageUtils;
import app.util.AppUtils;
import com.tallanex.school.utils.StringUtils;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Shows one stop's name, address, weekday texts and map position. Expects the intent extras
 * "stopId", "jourId", "addrX" and "addrY".
 */
public class StationDetailPrActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    private String pageTitle = AppUtils.getString(R.string.activity_station_detail);
    private CompositeDisposable disposables = new CompositeDisposable();
    private String stopId;
    private String journeyId;
    private StopDetailResponse stopDetail;

    @BindView(R.id.com_title_tv)
    TextView titleTv;

    /**
     * Bound only to the back icon, so any other id falls through and does nothing.
     */
    @OnClick(R.id.com_title_back_iv)
    public void onClick(View view) {
        if (view.getId() == R.id.com_title_back_iv) {
            finish();
        }
    }

    @BindView(R.id.station_name_tv)
    TextView stationNameTv;
    @BindView(R.id.detail_address_tv)
    TextView detailAddressTv;

    @BindView(R.id.station_detail_map)
    TextureMapView mapView;
    private AMap aMap;
    private UiSettings uiSettings;

    @BindView(R.id.station_detail_week_1_tv)
    TextView week1Tv;
    @BindView(R.id.station_detail_week_2_tv)
    TextView week2Tv;
    @BindView(R.id.station_detail_week_3_tv)
    TextView week3Tv;
    @BindView(R.id.station_detail_week_4_tv)
    TextView week4Tv;
    @BindView(R.id.station_detail_week_5_tv)
    TextView week5Tv;
    @BindView(R.id.station_detail_week_6_tv)
    TextView week6Tv;
    @BindView(R.id.station_detail_week_7_tv)
    TextView week7Tv;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_detail_pr);

        unbinder = ButterKnife.bind(this);

        // addrX and addrY must be numeric strings, because Double.parseDouble below throws on null
        // or non-numeric text.
        stopId = getIntent().getStringExtra("stopId");
        journeyId = getIntent().getStringExtra("jourId");
        String x = getIntent().getStringExtra("addrX");
        String y = getIntent().getStringExtra("addrY");

        titleTv.setText(pageTitle);

        // TextureMapView needs every lifecycle callback forwarded: onCreate, onResume, onPause,
        // onSaveInstanceState and onDestroy. onCreate must run before getMap.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        aMap.setTrafficEnabled(true);

        // LatLng takes latitude first, so Y is latitude and X is longitude. For example, addrY
        // "31.2" and addrX "121.5" give LatLng(31.2, 121.5). The camera shows the intent position
        // before the request returns.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(y), Double.parseDouble(x))));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

        // stopDetail is assigned before both helpers run because they read the field, not the
        // argument.
        ErrorHandlingSubscriber<StopDetailResponse> callback = new ErrorHandlingSubscriber<StopDetailResponse>(this, true) {
            @Override
            protected void onSuccess(StopDetailResponse response) {
                stopDetail = response;
                showStopOnMap();
                fillStopInfo();
            }
        };

        callback.setSubscribeListener(disposables);
        BusApiClient.getInstance().getStopDetail(callback, stopId, journeyId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        // unbind nulls mapView, so the map must be destroyed first. Swapping these two calls would
        // throw NullPointerException.
        mapView.onDestroy();

        // unbinder is null only if onCreate never reached bind. unbind itself throws if it is
        // called twice.
        if(unbinder != null){
            unbinder.unbind();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Begin and end calls are paired across onResume and onPause and use the same page title.
        TalkingDataSDK.onPageBegin(this, pageTitle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        TalkingDataSDK.onPageEnd(this, pageTitle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Recenters on the server's coordinates, which may differ from the intent's. It uses the same
     * Y-as-latitude order and the same zoom of 14.
     */
    private void showStopOnMap() {
        aMap.addMarker(new MarkerOptions().title(stopDetail.stopName)
                .position(new LatLng(Double.parseDouble(stopDetail.addrY), Double.parseDouble(stopDetail.addrX)))
                .icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.fragment_onway_station_location_icon)))
                .draggable(true).period(50));

        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(stopDetail.addrY), Double.parseDouble(stopDetail.addrX))));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
    }

    private void fillStopInfo() {
        // A Chinese locale shows stopName and addrName; any other locale shows the En variants.
        // Null or empty values are replaced with "".
        if (LanguageUtils.isChinese(this)) {
            StringUtils.setTextConcat(
                    new StringBuilder(getString(R.string.activity_station_name)),
                    AppUtils.isNotEmptyString(stopDetail.stopName) ? stopDetail.stopName : "",
                    stationNameTv
            );

            StringUtils.setTextConcat(
                    new StringBuilder(getString(R.string.activity_station_address)),
                    AppUtils.isNotEmptyString(stopDetail.addrName) ? stopDetail.addrName : "",
                    detailAddressTv
            );
        } else {
            StringUtils.setTextConcat(
                    new StringBuilder(getString(R.string.activity_station_name)),
                    AppUtils.isNotEmptyString(stopDetail.stopNameEn) ? stopDetail.stopNameEn : "",
                    stationNameTv
            );

            StringUtils.setTextConcat(
                    new StringBuilder(getString(R.string.activity_station_address)),
                    AppUtils.isNotEmptyString(stopDetail.addrNameEn) ? stopDetail.addrNameEn : "",
                    detailAddressTv
            );
        }


        // One view per weekday field, week1 through week7. A null or empty value is shown as
        // blank.
        week1Tv.setText(AppUtils.isNotEmptyString(stopDetail.week1) ? stopDetail.week1 : "");
        week2Tv.setText(AppUtils.isNotEmptyString(stopDetail.week2) ? stopDetail.week2 : "");
        week3Tv.setText(AppUtils.isNotEmptyString(stopDetail.week3) ? stopDetail.week3 : "");
        week4Tv.setText(AppUtils.isNotEmptyString(stopDetail.week4) ? stopDetail.week4 : "");
        week5Tv.setText(AppUtils.isNotEmptyString(stopDetail.week5) ? stopDetail.week5 : "");
        week6Tv.setText(AppUtils.isNotEmptyString(stopDetail.week6) ? stopDetail.week6 : "");
        week7Tv.setText(AppUtils.isNotEmptyString(stopDetail.week7) ? stopDetail.week7 : "");
    }

}
