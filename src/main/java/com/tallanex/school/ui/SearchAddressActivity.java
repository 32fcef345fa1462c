/*
 * Lets the user pick an address by searching map points of interest and saves the choice.
 * searchPoi starts an asynchronous AMap keyword search scoped to the stored city. onPoiSearched
 * fills the list only for the latest query. Tapping a row stores selectedPoi, centres the map on
 * it and adds a marker. Saving sends the selected point's codes, address, title and coordinates
 * through updateAddress. A one-shot location fix fills province, city and district and centres the
 * map, and the MapView lifecycle calls are forwarded from the activity's own.
 */
package com.tallanex.school.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.adapter.PoiAddressAdapter;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.util.CommonUtils;
import com.tallanex.school.prefs.SpUtils;

import app.util.AppUtils;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * 修改地址
 */

public class SearchAddressActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener, AMapLocationListener {
	@BindView(R.id.search_address_et)
	EditText addressEt;
	@BindView(R.id.search_address_listview)
	ListView mListView;
	@BindView(R.id.search_map)
	MapView mapView;
	/**
	 * Holds the most recent search result whose query matched poiQuery.
	 */
	private PoiResult poiResult; // poi返回的结果
	/**
	 * The query of the latest search. onPoiSearched drops results whose query does not equal it,
	 * so a slow response for an older keyword cannot replace newer results.
	 */
	private PoiSearch.Query poiQuery;
	private PoiSearch poiSearch;
	/**
	 * Stays null if creating the client throws in onCreate. onDestroy and the permission callback
	 * check for null before using it.
	 */
	public AMapLocationClient locationClient;
	public AMapLocationClientOption locationOption = null;

	private AMap aMap;
	private UiSettings uiSettings;
	private Unbinder unbinder;
	/**
	 * Null until a list row is tapped. While it is null, save only shows a toast.
	 */
	private PoiItem selectedPoi;

	private CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Start empty. A successful location fix overwrites all three, and a tapped point fills any
	 * that are still empty. city is passed as the city scope of every search query.
	 */
	private String province = "", city = "", district = "";

	@Override
	@OnClick({R.id.title_back_img, R.id.activity_search_save_tv, R.id.search_cancel_iv})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_back_img:
				SearchAddressActivity.this.finish();
				break;
			case R.id.activity_search_save_tv:
				if (selectedPoi != null) {
					// The third argument differs from the true used by RouteActivity's
					// quitJourney. The subscriber joins disposables so onDestroy can cancel the
					// request.
					ErrorHandlingSubscriber<BaseModel> subscriber = new SearchAddressModifyCallback(this, this, false);
					subscriber.setSubscribeListener(disposables);
					String address = selectedPoi.getSnippet();
					// When the point has no snippet, the address becomes the city name and
					// district name joined by "--". For example, city "A" and district "B" give
					// "A--B".
					if (AppUtils.isEmptyString(address)) {
						address =   selectedPoi.getCityName() + "--" + selectedPoi.getAdName();
					}
					// Coordinates are sent as strings by concatenating them with "", with
					// longitude before latitude.
					BusApiClient.getInstance().updateAddress(subscriber, selectedPoi.getProvinceCode(), selectedPoi.getCityCode(),
							selectedPoi.getAdCode(),
							address, selectedPoi.getTitle(), "" + selectedPoi.getLatLonPoint().getLongitude(), "" + selectedPoi.getLatLonPoint().getLatitude());
				} else {
					AppUtils.showShortToastRes(this, R.string.activity_address_select);
				}
				break;
			case R.id.search_cancel_iv:
				// Clearing the text also triggers the text watcher added in onCreate.
				addressEt.setText("");
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_address);
		unbinder = ButterKnife.bind(this);
		// The MapView gets its lifecycle call with the saved state before getMap is used.
		mapView.onCreate(savedInstanceState);

		aMap = mapView.getMap();
		uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);// 不显示缩放Button
		uiSettings.setRotateGesturesEnabled(false);//旋转
		uiSettings.setTiltGesturesEnabled(false);//倾斜手势
		aMap.setTrafficEnabled(true);//显示实时交通状况

		// The watcher is given this activity, so it can reach the static helpers below.
		addressEt.addTextChangedListener(new SearchAddressTextWatcher(this));

		//初始化定位
		try {
			locationClient = new AMapLocationClient(this.getApplicationContext());
			locationClient.setLocationListener(this);
			locationOption = new AMapLocationClientOption();
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// One-shot mode stops locating after the first successful fix, so onLocationChanged
			// moves the camera once per start.
			locationOption.setOnceLocation(true);  //定位成功后不继续定位
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();//启动定位
		} catch (Exception e) {
		}
		// Runtime permission checks exist only on Android 6.0 (API 23) and above. Parents are
		// asked at most once, because a stored flag blocks later requests. Teachers have the flag
		// forced to false, so they are asked again whenever fine location is not granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
			boolean isLocationRequested = getSharedPreferences("xb_school_sp", Context.MODE_PRIVATE).getBoolean("LOCATION_REQUEST_PERMISSIONS", false);
			// 教师端不看是否已请求过
			if (MyApplication.instance.isTeacher()) {
				isLocationRequested = false;
			}
			if (hasLocationPermission != PackageManager.PERMISSION_GRANTED && !isLocationRequested) {
				// Request code 103 is matched in onRequestPermissionsResult, which restarts
				// locating if access is granted.
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						103);
				SpUtils.putBoolean(this, "LOCATION_REQUEST_PERMISSIONS", true);
			}
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The tapped point is read from the row view's tag, stored under the item layout
				// id as the key.
				selectedPoi = (PoiItem) view.getTag(R.layout.layout_address_item);
				if (AppUtils.isEmptyString(province)) {
					province = selectedPoi.getProvinceName();
				}
				if (AppUtils.isEmptyString(city)) {
					city = selectedPoi.getCityName();
				}
				if (AppUtils.isEmptyString(district)) {
					district = selectedPoi.getAdName();
				}
				if (selectedPoi != null) {
					addressEt.setText(selectedPoi.getTitle());
					mListView.setVisibility(View.GONE);
					final LatLng markerLatLng = new LatLng(selectedPoi.getLatLonPoint().getLatitude(), selectedPoi.getLatLonPoint().getLongitude());
					// The map zooms to level 17 first and is then centred on the point. This is
					// closer than the level 14 used after a location fix.
					aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(markerLatLng));
					// 增加一个可移动的marker点
					addMarker(SearchAddressActivity.this, markerLatLng);
					// The keyboard is hidden only when the edit text is attached to a window and
					// so has a token.
					IBinder ibinder = addressEt.getWindowToken();
					if (ibinder != null) {
						InputMethodManager imm = (InputMethodManager) SearchAddressActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ibinder, 0);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map and the location client are destroyed, pending requests are disposed, and views
		// are unbound last because unbinding nulls mapView.
		mapView.onDestroy();
		if (locationClient != null)
			locationClient.onDestroy();
		disposables.dispose();
		if (unbinder != null)
			unbinder.unbind();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Only error code 0 updates the region fields and the camera. Any other code leaves the
		// previous values unchanged.
		if (aMapLocation.getErrorCode() == 0) {
			//定位成功，获取城市
			province = aMapLocation.getProvince();
			city = aMapLocation.getCity();
			district = aMapLocation.getDistrict();

			final LatLng markerLatLng = new LatLng(aMapLocation.getLatitude(),
					aMapLocation.getLongitude());
			aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(markerLatLng));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// The same escaped literal is passed to onPageBegin in onResume, so the TalkingData page
		// start and end pair up.
		TalkingDataSDK.onPageEnd(this, "\u4fee\u6539\u5730\u5740\u754c\u9762");
	}


	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataSDK.onPageBegin(this, "\u4fee\u6539\u5730\u5740\u754c\u9762");
		// Focus and the keyboard are requested on every resume so the user can type a search at
		// once.
		CommonUtils.requestFocusAndShowKeyboard(addressEt);
		mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}


	/**
	 * poi搜索回调
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Only rcode 1000 is handled. Any other code leaves the list as it was.
		if (rcode == 1000) {
			if (result != null && result.getQuery() != null
					&& result.getQuery().equals(poiQuery)) {
				this.poiResult = result;
				List<PoiItem> poiItems = poiResult.getPois();
				List<SuggestionCity> suggestionCities = poiResult
						.getSearchSuggestionCitys();

				// A non-empty result replaces the adapter and shows the list. An empty result
				// changes nothing on screen.
				if (poiItems != null && poiItems.size() > 0) {
					PoiAddressAdapter adapter = new PoiAddressAdapter(SearchAddressActivity.this, poiItems);
					mListView.setAdapter(adapter);
					mListView.setVisibility(View.VISIBLE);
				} else if (suggestionCities != null) {
					suggestionCities.size();
				}
			}
		}
	}

	/**
	 * Builds a draggable marker that uses the select_addresss_img bitmap as its icon and sets
	 * period 50. Each call adds one more marker to the map.
	 */
	static void addMarker(SearchAddressActivity activity, LatLng latLng) {
		MarkerOptions markerOption = new MarkerOptions()
				.position(latLng)
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(activity.getResources(), R.mipmap.select_addresss_img)))
				.draggable(true).period(50);
		activity.aMap.addMarker(markerOption);
	}

	/**
	 * 开始进行poi搜索
	 */
	static void searchPoi(SearchAddressActivity activity, String keyword) {

		// The query uses the keyword, an empty category and the stored city. It asks for page 0
		// with 20 items per page and "all" extensions. poiQuery is assigned before the search
		// starts, so the equality check in onPoiSearched matches this newest query.
		activity.poiQuery = new PoiSearch.Query(keyword, "", activity.city);
		activity.poiQuery.setPageSize(20);
		activity.poiQuery.setPageNum(0);
		activity.poiQuery.setExtensions("all");

		try {
			// A new PoiSearch is built for each keyword and reports to this activity. If it throws
			// an AMapException, no callback arrives and the list stays as it was.
			activity.poiSearch = new PoiSearch(activity, activity.poiQuery);
			activity.poiSearch.setOnPoiSearchListener(activity);// 设置数据返回的监听器
			activity.poiSearch.searchPOIAsyn();
		} catch (AMapException e) {
		}

	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 103:
				// Locating restarts only if the first result is a grant and a location client
				// exists. Other request codes go straight to super.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if(locationClient != null)
						locationClient.startLocation();
				}
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
