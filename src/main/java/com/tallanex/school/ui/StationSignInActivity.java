/*
 * Shows the students of one journey stop in a two-column grid and lets the user record their
 * attendance, the stop's arrival, its departure or the end of the journey through BusApiClient.
 * onCreate reads the launch values from the intent, and type (0 or 1) decides the titles, which
 * controls are visible and which sign-in values are sent. loadStudents fetches the stop's list
 * into studentResponse and students, after which updateGoOffCarState and updateBottomButtons work
 * out the button states from that data. canOperate, based on finishState, must pass before any
 * attendance, arrival or departure request is sent. Every request subscriber is registered with
 * the shared CompositeDisposable, and onDestroy disposes it before unbinding the views.
 */
package com.tallanex.school.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.R;
import com.tallanex.school.adapter.LoadMoreAdapter;
import com.tallanex.school.adapter.SelectBackUpAdapter;
import com.tallanex.school.adapter.StationSignInAdapter;
import com.tallanex.school.http.response.LineListResponse;
import com.tallanex.school.http.response.StudentListResponse;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.service.BackGroundService;
import com.tallanex.school.service.UpdateLocationService;
import com.tallanex.school.util.CommonUtils;
import com.tallanex.school.prefs.SpUtils;

import app.util.AppUtils;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Most helpers are static methods that take the activity as a parameter and read or write its
 * package-visible fields directly.
 */
public class StationSignInActivity extends BaseActivity {

    @BindView(R.id.com_title_tv)
    TextView titleTv;
    @BindView(R.id.go_off_car_iv)
    ImageView goOffCarIv;
    @BindView(R.id.com_title_right_tv)
    TextView titleRightTv;
    @BindView(R.id.com_title_right_1_tv)
    TextView titleRight1Tv;
    @BindView(R.id.activity_station_bootom_left_iv)
    ImageView bottomLeftIv;
    @BindView(R.id.activity_station_bootom_right_iv)
    ImageView bottomRightIv;
    @BindView(R.id.activity_stu_list_recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Page label passed to TalkingDataSDK; onResume and onPause use it as a begin/end pair.
     */
    private String pageName = "站点名称";
    private Unbinder unbinder;
    /**
     * Backing list handed to the adapter; loadStudents clears and refills this same list rather
     * than replacing it.
     */
    List<StudentListResponse.Student> students = new ArrayList<>();
    StationSignInAdapter adapter;
    LineListResponse lineResponse;
    private String stopId;
    /**
     * Last successful stop-list response, null until the first one arrives. Its "0"/"1" string
     * flags arrived, started and endJour drive the buttons and click guards, and some of them are
     * set locally after a successful request.
     */
    private StudentListResponse studentResponse;
    /**
     * 0 makes the bottom-right button depart from the stop through startStop; any other value
     * makes it end the journey through endJour.
     */
    private int lastStop = 0;
    private String jourId;
    int type = 0;
    /**
     * Empty while the stop list from loadStudents is shown; holds the cursor after
     * loadStudentPage, so the bulk actions know which list to reload.
     */
    private String pageCursor = "";
    PopupWindow linePopup;
    /**
     * A value of "0" or "-1" makes canOperate return false.
     */
    private String finishState;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Extra keys must match those read in onCreate. If absent,
     * lastStop and type fall back to 0.
     */
    public static void start(Context context, String stopName, String stopId, int lastStop, String jourId, int type
            , String finishState) {
        Intent intent = new Intent(context, StationSignInActivity.class);
        intent.putExtra("stopName", stopName);
        // The stop id is stored under "jourStopId", and onCreate reads it back into stopId under
        // that key.
        intent.putExtra("jourStopId", stopId);
        intent.putExtra("lastStop", lastStop);
        intent.putExtra("jourId", jourId);
        intent.putExtra("type", type);
        intent.putExtra("finishState", finishState);


        context.startActivity(intent);
    }

    /**
     * Only has an effect for type 1. The icon is selected only when no student is in state "0" and
     * at least one student is not in state "3". Example: states "1", "3", "2" give no "0" and a
     * leave count of 1 against a size of 3, so the icon is selected. Its selected state later
     * picks the value and toast of the bulk go-off-car click.
     */
    static void updateGoOffCarState(StationSignInActivity activity) {
        boolean signinAll = true;
        int onLeaveCount = 0;
        if (activity.type == 1) {
            for (StudentListResponse.Student student : activity.students) {
                if ("0".equals(student.signInState)) {
                    signinAll = false;
                } else if ("3".equals(student.signInState)) {
                    onLeaveCount++;
                }
            }
            // An empty list or a list made only of "3" students always deselects the icon, even
            // though no student is in state "0".
            if (activity.students.size() == onLeaveCount || activity.students.size() == 0) {
                activity.goOffCarIv.setSelected(false);
            } else {
                activity.goOffCarIv.setSelected(signinAll);
            }
        }

    }

    /**
     * Returns without touching the buttons when AppUtils.isEmptyString accepts arrived. Values other than "0" and
     * "1" also leave the buttons as they are.
     */
    static void updateBottomButtons(StationSignInActivity activity) {
        if (AppUtils.isEmptyString(activity.studentResponse.arrived)) {
            return;
        }
        // Before arrival the left button is unselected, while the right button shows the start or
        // end image but stays disabled. The left button's enabled state is not changed here.
        if ("0".equals(activity.studentResponse.arrived)) {
            activity.bottomLeftIv.setSelected(false);
            if (activity.lastStop == 0) {
                activity.bottomRightIv.setImageResource(R.drawable.jour_stop_start_img);
            } else if (activity.lastStop == 1) {
                activity.bottomRightIv.setImageResource(R.drawable.jour_end_img);
            }
            activity.bottomRightIv.setSelected(false);
            activity.bottomRightIv.setEnabled(false);
        } else if ("1".equals(activity.studentResponse.arrived)) {
            // After arrival the left button is locked selected and disabled. The right button is
            // enabled only while its flag is still "0". Example: lastStop 1, arrived "1", endJour
            // "0" give the end image, unselected and enabled.
            activity.bottomLeftIv.setSelected(true);
            activity.bottomLeftIv.setEnabled(false);


            if (activity.lastStop == 0) {
                activity.bottomRightIv.setImageResource(R.drawable.jour_stop_start_img);
                if ("0".equals(activity.studentResponse.started)) {
                    activity.bottomRightIv.setSelected(false);
                    activity.bottomRightIv.setEnabled(true);
                } else if ("1".equals(activity.studentResponse.started)) {
                    activity.bottomRightIv.setSelected(true);
                    activity.bottomRightIv.setEnabled(false);
                }
            } else if (activity.lastStop == 1) {
                activity.bottomRightIv.setImageResource(R.drawable.jour_end_img);
                if ("0".equals(activity.studentResponse.endJour)) {
                    activity.bottomRightIv.setSelected(false);
                    activity.bottomRightIv.setEnabled(true);
                } else if ("1".equals(activity.studentResponse.endJour)) {
                    activity.bottomRightIv.setSelected(true);
                    activity.bottomRightIv.setEnabled(false);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station);
        unbinder = ButterKnife.bind(this);
        getIntent().getStringExtra("stopName");
        stopId = getIntent().getStringExtra("jourStopId");
        jourId = getIntent().getStringExtra("jourId");
        finishState = getIntent().getStringExtra("finishState");
        // A missing extra gives lastStop 0, which means the departure path.
        lastStop = getIntent().getIntExtra("lastStop", 0);

        type = getIntent().getIntExtra("type", 0);
        // Type 0 hides the route link, the bulk-boarding title and the go-off-car icon. Type 1
        // shows the route link and the icon. titleRight1Tv is hidden in both cases.
        if (type == 0) {
            titleTv.setText(getString(R.string.activity_signin_arrived));
            titleRightTv.setText(getString(R.string.activity_signin_route));
            titleRightTv.setVisibility(View.GONE);
            titleRight1Tv.setVisibility(View.GONE);

            goOffCarIv.setVisibility(View.GONE);
        } else if (type == 1) {
            titleTv.setText(getString(R.string.activity_signin_leave));
            titleRightTv.setText(getString(R.string.activity_signin_route));
            titleRightTv.setVisibility(View.VISIBLE);
            titleRight1Tv.setVisibility(View.GONE);

            goOffCarIv.setVisibility(View.VISIBLE);
        }

        // Grid with two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new StationSignInAdapter(this, students, type);
        mRecyclerView.setAdapter(adapter);
        // The guards run in this order: the operate check, students on leave (state "3") are
        // skipped, and the stop must have arrived. Then type 0 refuses after departure and skips
        // students in state "0", while type 1 refuses after the journey has ended and skips state
        // "2".
        adapter.setOnItemClickListener(new LoadMoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!canOperate()) {
                    return;
                }
                final StudentListResponse.Student student = students.get(position);
                if ("3".equals(student.signInState)) {
                    return;
                }
                if ("0".equals(studentResponse.arrived)) {
                    AppUtils.showShortToastRes(StationSignInActivity.this,
                            R.string.activity_station_first_click_arrived);
                    return;
                }
                if (type == 0) {
                    if ("1".equals(studentResponse.started)) {
                        AppUtils.showShortToast(StationSignInActivity.this,
                                getString(R.string.activity_signin_station_started));
                        return;
                    }
                    if ("0".equals(student.signInState)) {
                        return;
                    }
                } else if (type == 1) {

                    if ("1".equals(studentResponse.endJour)) {
                        AppUtils.showShortToastRes(StationSignInActivity.this, R.string.fragment_onway_jour_end);
                        return;
                    }
                    if ("2".equals(student.signInState)) {
                        return;
                    }
                }
                // The clicked row's two image views go to signIn, which passes them, along with
                // the position, to SignInCallback.
                ImageView signInIv = view.findViewById(R.id.sign_in_iv);
                ImageView signInStatusIv = view.findViewById(R.id.stu_sigin_status_iv);
                signIn(StationSignInActivity.this, signInIv, position, signInStatusIv);
            }
        });
        // First load of the stop list. The buttons stay as the layout sets them until this load
        // returns.
        loadStudents();

    }

    /**
     * Works out the attendance value from type. Type 0 always sends "2". Type 1 toggles on the row
     * button's selected state: selected sends "0", unselected sends "1". Any other type sends "0".
     * Example: type 1 with an unselected button sends "1" for that student's childId at stopId.
     */
    static void signIn(final StationSignInActivity activity, ImageView signInButtonImageView,
                       int position, ImageView stateImage) {
        StudentListResponse.Student student = activity.students.get(position);


        String signVal = "0";
        if (activity.type == 0) {
            signVal = "2";
        } else if (activity.type == 1) {
            if (signInButtonImageView.isSelected()) {
                signVal = "0";
            } else {
                signVal = "1";
            }
        }
        ErrorHandlingSubscriber<BaseModel> subscriber = new SignInCallback(activity, activity, false, stateImage,
                position, signInButtonImageView);
        subscriber.setSubscribeListener(activity.disposables);
        BusApiClient.getInstance().signStudentAttendance(subscriber, activity.stopId, signVal, student
                .childId);
    }

    /**
     * Needs lineResponse to have been set with a non-empty list, which the route click's onSuccess
     * ensures before calling here.
     */
    static void showLinePopup(StationSignInActivity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_line_signin_pop, null);
        RecyclerView lineRecycleview = contentView.findViewById(R.id.line_recycleview);
        List<String> lineNames = new ArrayList<>();
        // Sorts the response's list in place by Line's natural ordering, so the popup shows the
        // lines in that order.
        Collections.sort(activity.lineResponse.jourLineVoList);
        for (LineListResponse.Line line : activity.lineResponse.jourLineVoList) {
            // The line marked as current ("1") is shown under the default-line label instead of
            // its own name.
            if (AppUtils.isNotEmptyString(line.currentLine) && "1".equals(line.currentLine)) {
                lineNames.add(activity.getString(R.string.activity_signin_default));
            } else {
                lineNames.add(line.lineName);
            }
        }
        String[] arr = new String[lineNames.size()];
        lineNames.toArray(arr);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lineRecycleview.setLayoutManager(layoutManager);
        SelectBackUpAdapter recyclerAdapter = new SelectBackUpAdapter(activity, arr);
        lineRecycleview.setAdapter(recyclerAdapter);

        //添加下划线分割线
        lineRecycleview.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerAdapter.setOnItemClickListener(new LinePopupItemClickListener(activity));
        activity.linePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set together with outside-touchable, so a touch outside the
        // popup dismisses it.
        activity.linePopup.setBackgroundDrawable(new BitmapDrawable());
        activity.linePopup.setFocusable(true);
        activity.linePopup.setOutsideTouchable(true);
        // The popup drops down below the route title, and the activity window is dimmed to half
        // alpha while it is open.
        activity.linePopup.showAsDropDown(activity.titleRightTv, 0, 0);
        CommonUtils.setWindowAlpha(activity, 0.5f);
        // LinePopupDismissListener receives the activity for the dismissal that follows.
        activity.linePopup.setOnDismissListener(new LinePopupDismissListener(activity));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first keeps the callbacks of pending requests from reaching views that unbind
        // then clears.
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * A single handler serves all six bound views and dispatches on the view id. The back button
     * and the route link skip the canOperate check.
     */
    @OnClick({R.id.com_title_back_iv, R.id.com_title_right_tv, R.id.go_off_car_iv, R.id
            .activity_station_bootom_right_iv, R.id.activity_station_bootom_left_iv, R.id.com_title_right_1_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.com_title_back_iv:
                finish();
                break;
            case R.id.com_title_right_tv:
                // Fetches the journey's lines. A null or empty list shows no popup and leaves
                // lineResponse unchanged.
                ErrorHandlingSubscriber<LineListResponse> subscriber = new ErrorHandlingSubscriber<LineListResponse>
                        (this, true) {
                    @Override
                    protected void onSuccess(LineListResponse response) {
                        if (response == null || response.jourLineVoList == null || response.jourLineVoList.size()
                                <= 0) {
                            return;
                        }
                        lineResponse = response;
                        showLinePopup(StationSignInActivity.this);
                    }
                };
                subscriber.setSubscribeListener(disposables);
                BusApiClient.getInstance().getLineList(subscriber, jourId);
                break;
            //一键上车
            case R.id.com_title_right_1_tv:
                if (!canOperate()) {
                    return;
                }
                if ("0".equals(studentResponse.arrived)) {
                    AppUtils.showShortToastRes(StationSignInActivity.this,
                            R.string.activity_station_first_click_arrived);
                    return;
                }
                // Bulk boarding sends "1" for every loaded student. When AppUtils.isEmptyString accepts pageCursor
                // it reloads the stop list, otherwise it re-requests the same line page.
                if (type == 1) {
                    // Collects the childId of every loaded student, including students on leave.
                    ArrayList<String> studentIds = new ArrayList<>();
                    for (StudentListResponse.Student student : students) {
                        studentIds.add(student.childId);
                    }
                    ErrorHandlingSubscriber<BaseModel> boardAllSubscriber = new ErrorHandlingSubscriber<BaseModel>
                            (this, false) {
                        @Override
                        protected void onSuccess(BaseModel response) {
                            AppUtils.showShortToast(StationSignInActivity.this, "全部学生上车成功");
                            if (AppUtils.isEmptyString(pageCursor)) {
                                loadStudents();
                            } else {
                                loadStudentPage(StationSignInActivity.this, pageCursor);
                            }
                        }
                    };
                    boardAllSubscriber.setSubscribeListener(disposables);
                    BusApiClient.getInstance().signChildrenAttendance(boardAllSubscriber, stopId, "1",
                            studentIds);
                }
                break;
            //一键下车
            case R.id.go_off_car_iv:
                // The flag "0" sends a get-off for everyone. It is sent when the icon is selected,
                // meaning updateGoOffCarState found everyone signed in; otherwise "1" boards
                // everyone. After success the toast reads the same selected state, and the list is
                // reloaded the same way as for bulk boarding.
                if (!canOperate() || studentResponse == null) {
                    return;
                }
                if ("0".equals(studentResponse.arrived)) {
                    AppUtils.showShortToastRes(StationSignInActivity.this,
                            R.string.activity_station_first_click_arrived);
                    return;
                }
                if (type == 1) {
                    ArrayList<String> studentIds = new ArrayList<>();
                    for (StudentListResponse.Student student : students) {
                        studentIds.add(student.childId);
                    }
                    ErrorHandlingSubscriber<BaseModel> bulkSubscriber = new ErrorHandlingSubscriber<BaseModel>
                            (this, false) {
                        @Override
                        protected void onSuccess(BaseModel response) {
                            AppUtils.showShortToast(StationSignInActivity.this,
                                    goOffCarIv.isSelected() ? "全部学生下车成功" : "全部学生上车成功");
                            if (AppUtils.isEmptyString(pageCursor)) {
                                loadStudents();
                            } else {
                                loadStudentPage(StationSignInActivity.this, pageCursor);
                            }
                        }
                    };
                    bulkSubscriber.setSubscribeListener(disposables);
                    BusApiClient.getInstance().signChildrenAttendance(bulkSubscriber, stopId, goOffCarIv
                            .isSelected() ? "0" : "1", studentIds);
                }
                break;
            // 点击站点到达，返回信息
            case R.id.activity_station_bootom_left_iv:
                if (!canOperate()) {
                    return;
                }
                ErrorHandlingSubscriber<BaseModel> arrivalSubscriber = new ErrorHandlingSubscriber<BaseModel>(this,
                        true) {
                    @Override
                    protected void onSuccess(BaseModel response) {
                        loadStudents();
                        // Marks arrival locally so the buttons update at once. The reload started
                        // just before replaces studentResponse when it returns, and alone updates
                        // them when no list has loaded yet.
                        if (studentResponse != null) {
                            studentResponse.arrived = "1";
                            updateBottomButtons(StationSignInActivity.this);
                        }
                    }
                };
                arrivalSubscriber.setSubscribeListener(disposables);
                // The arrival request sends only stopId. Its success triggers the reload and the
                // local flag change in onSuccess.
                BusApiClient.getInstance().confirmStopArrive(arrivalSubscriber, stopId);
                break;
            // 点击站点发车 同时返回信息
            // 结束行程时,需要调用结束行程服务
            case R.id.activity_station_bootom_right_iv:
                if (!canOperate() || studentResponse == null) {
                    return;
                }
                if ("0".equals(studentResponse.arrived)) {
                    AppUtils.showShortToastRes(StationSignInActivity.this,
                            R.string.activity_station_first_click_arrived);
                    return;
                }

                ErrorHandlingSubscriber<BaseModel> departSubscriber = new ErrorHandlingSubscriber<BaseModel>(this,
                        true) {
                    @Override
                    protected void onSuccess(BaseModel response) {
                        // On success the matching flag is set locally before finish closes the
                        // screen. Ending the journey also stops UpdateLocationService and
                        // BackGroundService and saves IS_On_The_Way as false in preferences.
                        if (lastStop == 0) {
                            studentResponse.started = "1";
                        } else if (lastStop == 1) {
                            studentResponse.endJour = "1";
                            Intent intent = new Intent(StationSignInActivity.this, UpdateLocationService.class);
                            stopService(intent);
                            //更新上下班状态
                            SpUtils.putBoolean(StationSignInActivity.this, "IS_On_The_Way", false);
                            stopService(new Intent(getApplicationContext(), BackGroundService.class));

                        }
                        updateBottomButtons(StationSignInActivity.this);
                        finish();

                    }
                };
                departSubscriber.setSubscribeListener(disposables);

                // The request chosen here must match the onSuccess branch above: lastStop 0 starts
                // the stop, and every other value ends the journey.
                if (lastStop == 0) {
                    BusApiClient.getInstance().startStop(departSubscriber, stopId);
                } else {
                    BusApiClient.getInstance().endJour(departSubscriber, stopId);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Saves the cursor before requesting, so a later bulk action re-requests this same page. The
     * page comes from the journey's line by jourId, not from the stop, and StudentListCallback
     * handles the response.
     */
    static void loadStudentPage(StationSignInActivity activity, String pageCursor) {
        activity.pageCursor = pageCursor;
        StudentListCallback subscriber = new StudentListCallback(activity, activity, true);
        subscriber.setSubscribeListener(activity.disposables);
        BusApiClient.getInstance().getJourLineChildren(subscriber, activity.jourId, pageCursor);
    }

    /**
     * Resets the cursor so the bulk actions go back to reloading the stop list, then fetches by
     * stopId.
     */
    final void loadStudents() {
        pageCursor = "";
        ErrorHandlingSubscriber<StudentListResponse> subscriber = new ErrorHandlingSubscriber<StudentListResponse>
                (this, true) {
            @Override
            protected void onSuccess(StudentListResponse response) {
                // A null response or null list is ignored, which keeps the previous students and
                // studentResponse.
                if (response == null || response.jourStudentVoList == null) {
                    return;
                }
                studentResponse = response;
                // Refilling the list in place and then notifying the adapter keeps the grid and
                // the students field in sync.
                students.clear();
                students.addAll(response.jourStudentVoList);
                adapter.notifyDataSetChanged();

                // Both button updates read the fields that were just replaced, so they must run
                // after the assignments above.
                updateGoOffCarState(StationSignInActivity.this);
                updateBottomButtons(StationSignInActivity.this);
            }
        };

        subscriber.setSubscribeListener(disposables);
        BusApiClient.getInstance().getJourChildList(subscriber, stopId);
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
     * Only "0" and "-1" block operations; a null or any other finishState allows them. Example:
     * "-1" returns false.
     */
    public boolean canOperate() {
        return !"0".equals(finishState) && !"-1".equals(finishState);
    }
}
