/*
 * Shows one journey's stop list and a header with weekday, date, line type and finish state for a
 * parent or teacher. The screen reloads from the server on resume, on pull-to-refresh, after a
 * successful journey start and on StatusEvent 2 or 3. loadOnWay picks the request by role, stores
 * the OnWayResponse, redraws the header through refreshHeader and refills the jourStops list that
 * the adapter displays. For teachers, refreshHeader uses finishState to show the slide-to-start
 * bar and start location services; releasing the dragged arrow past the bar's middle calls
 * startJour, whose StationStartCallback reloads or puts the arrow back. Stop taps arrive as
 * PairEvents, and request and timer subscriptions share one CompositeDisposable that is disposed
 * in onDestroy.
 */
package com.tallanex.school.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.adapter.RouteStationAdapter;
import com.tallanex.school.event.EventBusHelper;
import com.tallanex.school.event.IntegerEvent;
import com.tallanex.school.event.PairEvent;
import com.tallanex.school.event.StatusEvent;
import com.tallanex.school.http.response.OnWayResponse;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.service.BackGroundService;
import com.tallanex.school.service.UpdateLocationService;
import com.tallanex.school.ui.RouteActivity;
import com.tallanex.school.ui.StationActivity;
import com.tallanex.school.ui.StationDetailPrActivity;
import com.tallanex.school.ui.StationSignInActivity;
import com.tallanex.school.util.CommonUtils;
import com.tallanex.school.util.LanguageUtils;
import com.tallanex.school.util.WeekNames;
import com.tallanex.school.prefs.SpUtils;

import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RouteStationFragment extends BaseFragment {

	private String logTag = RouteStationFragment.class.getSimpleName();

	@BindView(R.id.activity_route_week_tv)
	TextView weekTv;

	@BindView(R.id.activity_route_date_status_tv)
	TextView dateStatusTv;

	@BindView(R.id.activity_route_start_rl)
	RelativeLayout startRl;

	@BindView(R.id.slide_arrow_iv)
	ImageView slideArrowIv;  //箭头

	@BindView(R.id.slide_tv_bg)
	TextView slideTvBg;  //滑动背景

	@BindView(R.id.activity_route_recyclerview)
	RecyclerView stationRecyclerView;

	@BindView(R.id.activity_route_swiperefreshlayout)
	SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Returned by ButterKnife.bind in onCreateView and released in onDestroy, after the
	 * disposables.
	 */
	private Unbinder binding;

	private RouteStationAdapter stationAdapter;

	/**
	 * Latest server reply; it stays null until the first load succeeds, which is why onClick
	 * checks it before reading finishState.
	 */
	private OnWayResponse onWayResponse;

	/**
	 * Collects the 30-second timer and each request subscriber passed through
	 * setSubscribeListener, so one dispose call in onDestroy stops them together.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();

	Disposable refreshSubscription;

	/**
	 * The adapter holds this same list instance, so it is cleared and refilled in place rather
	 * than replaced, and notifyDataSetChanged then redraws it.
	 */
	List<OnWayResponse.JourStop> jourStops = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_route_station, container, false);
		binding = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A disposed CompositeDisposable immediately disposes anything added to it later, so it
		// cannot be reused after this point.
		disposables.dispose();
		if(this.binding != null){
			binding.unbind();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The isRegistered check mirrors the one in onActivityCreated, so register and unregister
		// stay paired if the view is recreated.
		if(EventBusHelper.getInstance().isRegistered(this)) {
			EventBusHelper.getInstance().unregister(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs on first display, so the initial load happens here and not in
		// onActivityCreated.
		loadOnWay(); //界面重新返回也刷新数据
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Hidden until refreshHeader sees a teacher with finishState "0".
		startRl.setVisibility(View.GONE);

		if(!EventBusHelper.getInstance().isRegistered(this)) {
			EventBusHelper.getInstance().register(this);
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		stationRecyclerView.setLayoutManager(layoutManager);
		stationAdapter = new RouteStationAdapter(getActivity(), jourStops);
		stationRecyclerView.setAdapter(stationAdapter);


		//增加下拉刷新功能
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadOnWay();
			}
		});

		//每30秒检查一次Socket连接
		if (MyApplication.instance.isParent() && MyApplication.instance.isParent()) {
			// interval emits on RxJava's computation scheduler; observeOn moves each tick to the
			// main thread before RouteTimerConsumer calls connectSocket.
			refreshSubscription = Observable.interval(30L, TimeUnit.SECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new RouteTimerConsumer(this));
			disposables.add(refreshSubscription);
		}


		slideArrowIv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press, records the finger x, the arrow's resting left and right edges (used
				// later to snap it back, also by StationStartCallback) and the background's
				// horizontal centre as the start threshold.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dragStartX = event.getX();
					slideMidX = (slideTvBg.getLeft()+ slideTvBg.getRight()) / 2;
					slideLeftBound = slideArrowIv.getLeft();
					slideRightBound = slideArrowIv.getRight();
				} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
					// Because of Math.abs, movement in either direction advances the arrow to the
					// right; a 20 px move gives newMoveX 29 px, and dragStartX is reset so each
					// event adds only its own delta.
					double dragOffsetX = Math.abs(event.getX() - dragStartX);
					float newMoveX = (float) (dragOffsetX * 1.45);   //箭头移动距离为手指移动距离的1.45倍
					dragStartX = event.getX();

					int left = (int) (v.getLeft() + newMoveX);
					int right = (int) (v.getRight() + newMoveX);

					//如果不加判断,箭头会一直一直滑动出TextView的背景
					if (right > slideTvBg.getRight()) {
						//越界时不再移动
					} else {
						v.layout(left, v.getTop(), right, v.getBottom());  //v.getTop() && v.getBottom() 不然会把y也给改变掉
					}
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					// Released past the midpoint, the arrow is pinned 3 dp inside the background's
					// right edge and the journey starts; otherwise it returns to the saved bounds.
					// Example: a background spanning 100 to 500 gives slideMidX 300, so the
					// arrow's left edge must pass 300.
					if (v.getLeft() > slideMidX) {
						v.layout(slideTvBg.getRight() - v.getWidth() - CommonUtils.dpToPx(3), v.getTop(), slideTvBg.getRight() - CommonUtils.dpToPx(3), v.getBottom());


						//开始巡检
						startJour();
					} else {
						v.layout(slideLeftBound, v.getTop(), slideRightBound, v.getBottom());
					}

				}
				// Returning true consumes ACTION_DOWN, which is what keeps the following MOVE and
				// UP events coming to this listener.
				return true;
			}
		});
	}

	/**
	 * Drag state written by the touch listener; StationStartCallback reads the two bounds to reset
	 * the arrow after a failed start.
	 */
	float dragStartX = 0f;
	int slideMidX = 0;
	int slideLeftBound = 0;
	int slideRightBound = 0;

	/**
	 * Sends the start request for the activity's journeyId, passing true as showProgress; the
	 * callback reloads on success and resets the arrow on error. Like every journeyId lookup here,
	 * it requires the host activity to be a RouteActivity.
	 */
	void startJour() {
		StationStartCallback callback = new StationStartCallback(this, getActivity(), true);
		callback.setSubscribeListener(disposables);
		BusApiClient.getInstance().startJour(callback, ((RouteActivity) getActivity()).journeyId);
	}


	/**
	 * Parents load through getUserOnLine, teachers through getTeacherOnLine, and any other role
	 * sends no request. StationStartCallback calls this after a successful start.
	 */
	final void loadOnWay() {

		ErrorHandlingSubscriber<OnWayResponse> errorHandlingSubscriber = new ErrorHandlingSubscriber<OnWayResponse>(getActivity(), false) {
			@Override
			protected void onSuccess(OnWayResponse response) {
				// The spinner is stopped whether the load came from a pull, onResume or an event.
				swipeRefreshLayout.setRefreshing(false);
				onWayResponse = response;

				// Must follow the assignment above, since refreshHeader reads onWayResponse
				// without a null check.
				RouteStationFragment.this.refreshHeader();

				// For a role that is neither parent nor teacher the list is left empty.
				jourStops.clear();
				if (MyApplication.instance.isParent()) {
					jourStops.addAll(onWayResponse.userStopResponseVoList);
				} else if (MyApplication.instance.isTeacher()) {
					jourStops.addAll(onWayResponse.teacherStopResponseVoList);
				}
				stationAdapter.notifyDataSetChanged();
			}

			@Override
			public void handleError(Throwable e) {
				swipeRefreshLayout.setRefreshing(false); //刷新遮罩关闭
			}

		};
		// Hands the subscriber the shared CompositeDisposable, the same one disposed in onDestroy.
		errorHandlingSubscriber.setSubscribeListener(disposables);

		if (MyApplication.instance.isParent()) {
			BusApiClient.getInstance().getUserOnLine(errorHandlingSubscriber, ((RouteActivity) getActivity()).journeyId);
		} else if (MyApplication.instance.isTeacher()) {
			BusApiClient.getInstance().getTeacherOnLine(errorHandlingSubscriber, ((RouteActivity) getActivity()).journeyId);
		}

	}


	void refreshHeader() {
		//用中文的？
		if (LanguageUtils.isChinese(getActivity())) {
			// week indexes the name arrays directly, so it must lie within their bounds.
			weekTv.setText(WeekNames.CHINESE_NAMES[onWayResponse.week]);
		} else {
			weekTv.setText(WeekNames.DEFAULT_NAMES[onWayResponse.week]);
		}

		// Parents get the text from getLineForwardStr and teachers the raw lineType; other roles
		// get an empty string.
		String typestr = "";
		if (MyApplication.instance.isParent()) {
			typestr = onWayResponse.getLineForwardStr();
		} else if (MyApplication.instance.isTeacher()) {
			typestr = onWayResponse.lineType;
		}

		String date = onWayResponse.date;
		String dateStr = "";
		// The server value is parsed with time and reformatted as date only; on a ParseException
		// the trace is printed and dateStr stays empty.
		if (AppUtils.isEmptyString(date)) {
			dateStr = "";
		} else {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			try {
				Date d = simpleDateFormat.parse(date);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				dateStr = sdf.format(d.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Each part is joined with two spaces, so empty parts still leave their separators in the
		// text.
		dateStatusTv.setText(dateStr + "  " + typestr + "  " + onWayResponse.getFinishStateStr());

		((RouteActivity) getActivity()).setTitleText(onWayResponse.lineName);

		// Only teachers act on finishState: "0" shows the start bar and clears IS_On_The_Way, "1"
		// hides it, starts UpdateLocationService with jourId plus BackGroundService and sets the
		// flag, and "-1" hides it and clears the flag; an empty or other value changes nothing.
		if (MyApplication.instance.isTeacher()) {
			if(!AppUtils.isEmptyString(onWayResponse.finishState)) {
				if ("0".equals(onWayResponse.finishState)) {
					startRl.setVisibility(View.VISIBLE);
					SpUtils.putBoolean(getActivity(), "IS_On_The_Way", false);
				} else if ("1".equals(onWayResponse.finishState)) {
					startRl.setVisibility(View.GONE);
					Intent intent = new Intent(getActivity(), UpdateLocationService.class);
					intent.putExtra("jourId", ((RouteActivity) getActivity()).journeyId);
					getActivity().startService(intent);
					getActivity().startService(new Intent(getActivity(), BackGroundService.class));
					SpUtils.putBoolean(getActivity(), "IS_On_The_Way", true);
				} else if ("-1".equals(onWayResponse.finishState)) {
					startRl.setVisibility(View.GONE);
					SpUtils.putBoolean(getActivity(), "IS_On_The_Way", false);
				}
			}
		}

	}


	@OnClick({R.id.activity_route_map_skip_iv, R.id.activity_route_start_rl})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_route_map_skip_iv:
				// Before the first successful load onWayResponse is null and the tap is ignored.
				if (onWayResponse != null && AppUtils.isNotEmptyString(onWayResponse.finishState)) {
					if ("0".equals(onWayResponse.finishState)) {
						//路线状态：0：未开始；1：已开始；-1：行程结束
						AppUtils.showShortToastRes(getActivity(), R.string.fragment_station_jour_no_start);
					} else if ("1".equals(onWayResponse.finishState)) {
						// A 上学 line stores the last stop's coordinates and a 放学 line the first
						// stop's, under the same keys; IntegerEvent(2) is posted even when nothing
						// was stored, such as for an empty list or another line type.
						if ("上学".equals(onWayResponse.lineType) && jourStops.size() > 0) {
							OnWayResponse.JourStop schoolJourStop = jourStops.get(jourStops.size() - 1);
							SpUtils.putString(getActivity(), "CurUserSchoolAddX", schoolJourStop.addrX);
							SpUtils.putString(getActivity(), "CurUserSchoolAddY", schoolJourStop.addrY);
						} else if ("放学".equals(onWayResponse.lineType) && jourStops.size() > 0) {
							OnWayResponse.JourStop movingPoint = jourStops.get(0);
							SpUtils.putString(getActivity(), "CurUserSchoolAddX", movingPoint.addrX);
							SpUtils.putString(getActivity(), "CurUserSchoolAddY", movingPoint.addrY);
						}
						EventBusHelper.getInstance().post(new IntegerEvent(2));
					} else if ("-1".equals(onWayResponse.finishState)) {
						AppUtils.showShortToastRes(getActivity(), R.string.fragment_onway_jour_end);
					}
				}
				break;
			default:
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PairEvent event) {
		if (event == null) {
			return;
		}
		// Only events with first == 1 are handled; second is used directly as an index into
		// jourStops, so it must be in range.
		if (event.first == 1) {
			int pos = event.second;
			OnWayResponse.JourStop jourStop = jourStops.get(pos);
			if (MyApplication.instance.isParent()) {
				Context activity = getActivity();
				Intent intent = new Intent(activity, StationDetailPrActivity.class);
				intent.putExtra("stopId", jourStop.stopId);
				intent.putExtra("jourId", onWayResponse.jourId);
				intent.putExtra("addrX", jourStop.addrX);
				intent.putExtra("addrY", jourStop.addrY);
				activity.startActivity(intent);
			} else if (MyApplication.instance.isTeacher()) {
				// mode is 1 only for the last stop; with 5 stops, pos 4 gives mode 1 and every
				// other pos gives 0.
				int mode = 0;
				if (pos == jourStops.size() - 1) {
					mode = 1;
				}
				// For 上学 the last stop opens StationSignInActivity, for 放学 the first stop (pos 0)
				// does; other stops and line types open StationActivity, and the sixth argument is
				// 1 only for 放学.
				if ("上学".equals(onWayResponse.lineType)) {
					if (mode == 1) {
						//最后一站上学，定点签收
						StationSignInActivity.start(getActivity(), jourStop.stopName, jourStop.jourStopId, mode,
								((RouteActivity) getActivity()).journeyId,
								0, onWayResponse.finishState);
					} else {
						StationActivity.start(getActivity(), jourStop.stopName, jourStop.jourStopId, mode,
								((RouteActivity) getActivity()).journeyId,
								0, onWayResponse.finishState);
					}
				} else if ("放学".equals(onWayResponse.lineType)) {
					if (pos == 0) {
						//第一个站点放学，定点签收
						StationSignInActivity.start(getActivity(), jourStop.stopName, jourStop.jourStopId, mode,
								((RouteActivity) getActivity()).journeyId,
								1, onWayResponse.finishState);
					} else {
						StationActivity.start(getActivity(), jourStop.stopName, jourStop.jourStopId, mode,
								((RouteActivity) getActivity()).journeyId,
								1, onWayResponse.finishState);
					}
				} else {
					StationActivity.start(getActivity(), jourStop.stopName, jourStop.jourStopId, mode,
							((RouteActivity) getActivity()).journeyId,
							0, onWayResponse.finishState);
				}
			}
		}
	}

	/**
	 * 刷新整个界面
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StatusEvent event) {
		if (event == null) {
			return;
		}
		// Only states 2 and 3 trigger a reload; any other state is ignored.
		if (event.state == 2 || event.state == 3) {
			loadOnWay();
		}
	}

}
