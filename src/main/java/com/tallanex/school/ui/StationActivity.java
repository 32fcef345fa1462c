package com.tallanex.school.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.AppUtils;
import io.reactivex.disposables.CompositeDisposable;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.R;
import com.tallanex.school.adapter.LoadMoreAdapter;
import com.tallanex.school.adapter.StationChildAdapter;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.StudentListResponse;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.prefs.SpUtils;
import com.tallanex.school.service.BackGroundService;
import com.tallanex.school.service.UpdateLocationService;
import com.tallanex.school.ui.dialog.StationDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * One stop of a journey. type 0 uses bulk on/off-bus sign-in with states "0"/"1". type 1 toggles
 * students between "1" and "2". lastStop 1 marks the final stop, where the right button ends the
 * journey instead of departing.
 */
public class StationActivity extends BaseActivity {
    @BindView(R.id.com_title_tv)
    TextView titleTv;
    @BindView(R.id.go_off_car_iv)
    ImageView goOffCarIv;
    @BindView(R.id.activity_station_bootom_left_iv)
    ImageView bottomLeftIv;
    @BindView(R.id.activity_station_bootom_right_iv)
    ImageView bottomRightIv;
    @BindView(R.id.com_title_right_tv)
    TextView titleRightTv;
    @BindView(R.id.com_title_right_1_tv)
    TextView titleRight1Tv;
    private String pageName = "站点名称";
    private Unbinder unbinder;
    String stopName;
    List<StudentListResponse.Student> students = new ArrayList<>();
    StationChildAdapter adapter;
    private String jourStopId;
    private int lastStop = 0;
    public StudentListResponse stationInfo;
    @BindView(R.id.no_student_prompt_tv)
    TextView noStuPromptTv;
    @BindView(R.id.activity_stu_list_recyclerview)
    RecyclerView mRecyclerView;
    int type = 0;
    public String jourId;
    private String finishState;

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Every value travels as an intent extra. A missing lastStop or type reads back as 0, and a
     * missing finishState as null.
     */
    public static void start(Context context, String stopName, String jourStopId, int lastStop, String jourId, int type, String finishState) {
        Intent intent = new Intent(context, StationActivity.class);
        intent.putExtra("stopName", stopName);
        intent.putExtra("jourStopId", jourStopId);
        intent.putExtra("lastStop", lastStop);
        intent.putExtra("jourId", jourId);
        intent.putExtra("type", type);
        intent.putExtra("finishState", finishState);
        context.startActivity(intent);
    }

    @OnClick({R.id.com_title_back_iv, R.id.activity_station_bootom_left_iv,
            R.id.activity_station_bootom_right_iv, R.id.go_off_car_iv,
            R.id.com_title_right_tv, R.id.com_title_right_1_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.com_title_back_iv:
                finish();
                break;
            case R.id.com_title_right_tv:
                if (!canOperate() || stationInfo == null) {
                    return;
                }
                // Skipping is offered only while jumped is "0". Departure from a normal stop, or
                // the end of the journey at the last stop, blocks it. A type 1 stop that still
                // lists students also blocks it.
                if ("0".equals(stationInfo.jumped)) {
                    if (lastStop == 0) {
                        if ("1".equals(stationInfo.started)) {
                            AppUtils.showShortToastRes(this, R.string.activity_station_started_no_skip);
                            return;
                        }
                    } else if (lastStop == 1) {
                        if ("1".equals(stationInfo.endJour)) {
                            AppUtils.showShortToastRes(this, R.string.activity_station_jour_end_no_skip);
                            return;
                        }
                    }
                    if (type == 1 && students.size() > 0) {
                        AppUtils.showShortToastRes(this, R.string.activity_station_has_student_no_skip);
                        return;
                    }
                    new StationDialog(this, new StationDialog.DialogCallback() {
                        @Override
                        public void confirm() {
                            ErrorHandlingSubscriber<BaseModel> subscriber = new ErrorHandlingSubscriber<BaseModel>(StationActivity.this, true) {
                                @Override
                                protected void onSuccess(BaseModel model) {
                                    finish();
                                }
                            };
                            subscriber.setSubscribeListener(disposables);
                            // The activity closes only after the server accepts the skip. If the
                            // request fails, it stays open.
                            BusApiClient.getInstance().jumpStop(subscriber, jourStopId);
                        }

                        @Override
                        public void cancel() {

                        }
                    }, 1).show();

                } else {
                    AppUtils.showShortToastRes(this, R.string.activity_station_skiped);
                }
                break;
            case R.id.com_title_right_1_tv:
                //全部学生上车
                if (!canOperate()) {
                    return;
                }
                if ("0".equals(stationInfo.arrived)) {
                    AppUtils.showShortToastRes(this, R.string.activity_station_first_click_arrived);
                    return;
                }
                if (type == 0) {
                    ArrayList<String> ids = new ArrayList<>();
                    for (StudentListResponse.Student student : students) {
                        ids.add(student.childId);
                    }

                    ErrorHandlingSubscriber<BaseModel> subscriber = new ErrorHandlingSubscriber<BaseModel>(this, false) {
                        @Override
                        protected void onSuccess(BaseModel baseModel) {
                            AppUtils.showShortToast(StationActivity.this, "全部学生上车成功");
                            loadStationInfo(StationActivity.this);
                        }
                    };
                    subscriber.setSubscribeListener(disposables);
                    // Every listed child is sent with state "1", whatever each one's current
                    // state.
                    BusApiClient.getInstance().signChildrenAttendance(subscriber, jourStopId, "1", ids);
                }
                break;
            case R.id.go_off_car_iv:
                //全部学生上车或下车
                if (!canOperate()) {
                    return;
                }
                if (stationInfo == null) {
                    return;
                }
                if ("0".equals(stationInfo.arrived)) {
                    AppUtils.showShortToastRes(this, R.string.activity_station_first_click_arrived);
                    return;
                }
                if (type == 0) {
                    ArrayList<String> ids = new ArrayList<>();
                    for (StudentListResponse.Student student : students) {
                        ids.add(student.childId);
                    }

                    ErrorHandlingSubscriber<BaseModel> subscriber = new ErrorHandlingSubscriber<BaseModel>(this, false) {
                        @Override
                        protected void onSuccess(BaseModel baseModel) {
                            // The message reads the button's selected state when the response
                            // arrives, not when it was sent.
                            String msg = goOffCarIv.isSelected() ? "全部学生下车成功" : "全部学生上车成功";
                            AppUtils.showShortToast(StationActivity.this, msg);

                            loadStationInfo(StationActivity.this);
                        }
                    };
                    subscriber.setSubscribeListener(disposables);
                    // A selected button sends "0" (everyone off). Otherwise it sends "1" (everyone
                    // on).
                    BusApiClient.getInstance().signChildrenAttendance(subscriber, jourStopId, goOffCarIv.isSelected() ? "0" : "1", ids);
                }
                break;
            case R.id.activity_station_bootom_left_iv:
                if (!canOperate()) {
                    return;
                }
                //到达站点
                ErrorHandlingSubscriber<BaseModel> subscriber = new ErrorHandlingSubscriber<BaseModel>(this, true) {
                    @Override
                    protected void onSuccess(BaseModel baseModel) {
                        // The reload is asynchronous, so arrived is set locally at once. This lets
                        // the buttons switch before fresh data arrives. Without a loaded list the
                        // reload alone updates them.
                        loadStationInfo(StationActivity.this);
                        if (stationInfo != null) {
                            stationInfo.arrived = "1";
                        }
                        updateBottomButtons(StationActivity.this);
                    }
                };
                subscriber.setSubscribeListener(disposables);
                BusApiClient.getInstance().confirmStopArrive(subscriber, jourStopId);
                break;
            case R.id.activity_station_bootom_right_iv:
                //确认发车或结束行程
                if (!canOperate() || stationInfo == null) {
                    return;
                }
                if ("0".equals(stationInfo.arrived)) {
                    AppUtils.showShortToastRes(this, R.string.activity_station_first_click_arrived);
                    return;
                }
                ErrorHandlingSubscriber<BaseModel> subscriber2 = new ErrorHandlingSubscriber<BaseModel>(this, true) {
                    @Override
                    protected void onSuccess(BaseModel baseModel) {
                        // On success, the stop's local flag is updated before the buttons refresh
                        // and the screen closes.
                        if (lastStop == 0) {
                            stationInfo.started = "1";
                        } else if (lastStop == 1) {
                            stationInfo.endJour = "1";
                            // Ending the journey stops location updates and the background service
                            // and clears the trip flag, matching what logout does for a teacher.
                            Intent intent = new Intent(StationActivity.this, UpdateLocationService.class);
                            stopService(intent);
                            SpUtils.putBoolean(StationActivity.this, "IS_On_The_Way", false);
                            stopService(new Intent(getApplicationContext(), BackGroundService.class));
                        }
                        updateBottomButtons(StationActivity.this);
                        finish();
                    }
                };
                subscriber2.setSubscribeListener(disposables);
                // The endpoint depends on lastStop: a normal stop confirms departure, and the last
                // stop closes the journey.
                if (lastStop == 0) {
                    BusApiClient.getInstance().startStop(subscriber2, jourStopId);
                } else {
                    BusApiClient.getInstance().endJour(subscriber2, jourStopId);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station);
        unbinder = ButterKnife.bind(this);

        stopName = getIntent().getStringExtra("stopName");
        jourStopId = getIntent().getStringExtra("jourStopId");
        jourId = getIntent().getStringExtra("jourId");
        finishState = getIntent().getStringExtra("finishState");
        lastStop = getIntent().getIntExtra("lastStop", 0);
        type = getIntent().getIntExtra("type", 0);
        titleTv.setText(stopName);
        // The skip action is hidden at the last stop.
        if (lastStop == 1) {
            titleRightTv.setVisibility(View.GONE);
        } else {
            titleRightTv.setVisibility(View.VISIBLE);
            titleRightTv.setText(getString(R.string.activity_station_skip));
        }


        // The bulk button appears only for type 0, and the title's second action never appears.
        if (type == 0) {
            titleRight1Tv.setVisibility(View.GONE);
            goOffCarIv.setVisibility(View.VISIBLE);
        } else {
            titleRight1Tv.setVisibility(View.GONE);
            goOffCarIv.setVisibility(View.GONE);
        }
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);

        adapter = new StationChildAdapter(this, students, type);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LoadMoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the activity's students list, the same list handed to the
                // adapter above.
                String id = students.get(position).childId;
                Intent intent = new Intent(StationActivity.this, StudentDetailActivity.class);
                intent.putExtra("childId", id);
                startActivity(intent);
            }
        });
        // This initial load uses the same request that loadStationInfo repeats after each change.
        ErrorHandlingSubscriber<StudentListResponse> subscriber = new StationStudentListCallback(this, this, true);
        subscriber.setSubscribeListener(disposables);
        BusApiClient.getInstance().getJourChildList(subscriber, jourStopId);
    }

    static void loadStationInfo(StationActivity activity) {
        ErrorHandlingSubscriber<StudentListResponse> subscriber = new StationStudentListCallback(activity, activity, true);
        subscriber.setSubscribeListener(activity.disposables);
        BusApiClient.getInstance().getJourChildList(subscriber, activity.jourStopId);
    }

    /**
     * arrived "0" keeps the right button disabled. Once arrived is "1", the left button is
     * disabled and the right button stays enabled until started (normal stop) or endJour (last
     * stop) becomes "1". Values other than "0"/"1" leave the buttons as they are.
     */
    static void updateBottomButtons(StationActivity activity) {
        if (activity.stationInfo != null) {
            if ("0".equals(activity.stationInfo.arrived)) {
                activity.bottomLeftIv.setSelected(false);
                if (activity.lastStop == 0) {
                    activity.bottomRightIv.setImageResource(R.drawable.jour_stop_start_img);
                } else if (activity.lastStop == 1) {
                    activity.bottomRightIv.setImageResource(R.drawable.jour_end_img);
                }
                activity.bottomRightIv.setSelected(false);
                activity.bottomRightIv.setEnabled(false);
            } else if ("1".equals(activity.stationInfo.arrived)) {
                activity.bottomLeftIv.setSelected(true);
                activity.bottomLeftIv.setEnabled(false);
                if (activity.lastStop == 0) {
                    activity.bottomRightIv.setImageResource(R.drawable.jour_stop_start_img);
                    if ("0".equals(activity.stationInfo.started)) {
                        activity.bottomRightIv.setSelected(false);
                        activity.bottomRightIv.setEnabled(true);
                    } else if ("1".equals(activity.stationInfo.started)) {
                        activity.bottomRightIv.setSelected(true);
                        activity.bottomRightIv.setEnabled(false);
                    }
                } else if (activity.lastStop == 1) {
                    activity.bottomRightIv.setImageResource(R.drawable.jour_end_img);
                    if ("0".equals(activity.stationInfo.endJour)) {
                        activity.bottomRightIv.setSelected(false);
                        activity.bottomRightIv.setEnabled(true);
                    } else if ("1".equals(activity.stationInfo.endJour)) {
                        activity.bottomRightIv.setSelected(true);
                        activity.bottomRightIv.setEnabled(false);
                    }
                }
            }
        }
    }


    /**
     * Selected means the button acts as "everyone off". For example, with states "1", "3" and "2",
     * no "0" appears and only 1 of 3 is "3", so it is selected. A single "0" deselects it. So does
     * an empty list or every student at "3".
     */
    static void updateGoOffCarState(StationActivity activity) {
        if (activity.type == 0) {
            boolean isGoOffCar = true;
            int isonCar = 0;
            for (StudentListResponse.Student student : activity.students) {
                if ("0".equals(student.signInState)) {
                    isGoOffCar = false;
                } else if ("1".equals(student.signInState)) {

                } else if ("2".equals(student.signInState)) {

                } else if ("3".equals(student.signInState)) {
                    isonCar++;
                }
            }
            if (activity.students.size() == isonCar || activity.students.size() == 0) {
                activity.goOffCarIv.setSelected(false);
            } else {
                activity.goOffCarIv.setSelected(isGoOffCar);
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are disposed before the views are unbound, so no callback reaches views
        // that unbind sets to null.
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, pageName);
    }

    /**
     * Only finishState "0" or "-1" blocks actions. A null finishState allows them.
     */
    public boolean canOperate() {
        return !"0".equals(finishState) && !"-1".equals(finishState);
    }

    /**
     * State "3" is never toggled. type 0 sends "1" for a student at "0", and "0" otherwise. type 1
     * is locked once the stop has departed, or once the journey has ended at the last stop; it
     * sends "2" for "1", "1" for "2", and "0" for any other state.
     */
    public void toggleStudentSignIn(int position) {
        StudentListResponse.Student student = students.get(position);
        if ("3".equals(student.signInState)) {
            return;
        }

        String state = "0";
        if (type == 0) {
            if (!"0".equals(student.signInState)) {
                if ("1".equals(student.signInState)) {
                    state = "0";
                }
            } else {
                state = "1";
            }
        } else if (type == 1) {
            if (lastStop == 1) {
                if ("1".equals(stationInfo.endJour)) {
                    return;
                }
            } else {
                if ("1".equals(stationInfo.started)) {
                    return;
                }
            }
            if ("1".equals(student.signInState)) {
                state = "2";
            } else if ("2".equals(student.signInState)) {
                state = "1";
            }
        }
        ErrorHandlingSubscriber<BaseModel> subscriber = new ErrorHandlingSubscriber<BaseModel>(this, false) {
            @Override
            protected void onSuccess(BaseModel baseModel) {
                // student still holds its old state here, because it changes only in this
                // callback. The flip therefore mirrors the state that was sent.
                if (type == 0) {
                    if ("0".equals(student.signInState)) {
                        students.get(position).signInState = "1";
                    } else if ("1".equals(student.signInState)) {
                        students.get(position).signInState = "0";
                    }
                } else if (type == 1) {
                    if ("1".equals(student.signInState)) {
                        students.get(position).signInState = "2";
                    } else if ("2".equals(student.signInState)) {
                        students.get(position).signInState = "1";
                    }
                }
                adapter.notifyDataSetChanged();
                updateGoOffCarState(StationActivity.this);
            }
        };
        subscriber.setSubscribeListener(disposables);
        BusApiClient.getInstance().signStudentAttendance(subscriber, jourStopId, state, student.childId);
    }
}
