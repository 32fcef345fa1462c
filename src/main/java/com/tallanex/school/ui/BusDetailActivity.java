package com.tallanex.school.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.AppUtils;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.http.response.BusDetailResponse;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.photo.ImageUtils;

/**
 * Description: 班车详情
 */
public class BusDetailActivity extends BaseActivity {
    @BindView(R.id.activity_bus_tea_head_iv)
    ImageView headIv;
    @BindView(R.id.activity_bus_tea_name_tv)
    TextView teaNameTv;
    @BindView(R.id.activity_bus_tea_phone_tv)
    TextView teaPhoneTv;
    @BindView(R.id.activity_bus_num_tv)
    TextView busNumTv;

    @BindView(R.id.com_title_back_iv)
    ImageView backIv;
    @BindView(R.id.com_title_tv)
    TextView titleTv;

    /**
     * Resolved once and used as the page name for both TalkingData begin and end calls, so the two
     * names always match.
     */
    private String titleText = AppUtils.getString(R.string.activity_bus_detail);
    private String jourId;
    private BusDetailResponse busDetail;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private Unbinder unbinder;

    @OnClick({R.id.com_title_back_iv, R.id.activity_stu_right_phone_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.com_title_back_iv:
                finish();
                break;
            case R.id.activity_stu_right_phone_tv:
                // The number comes from the loaded detail; busDetail is assigned in the request's
                // onSuccess, and a tap before it does nothing.
                if (busDetail != null) {
                    AppUtils.dialPhone(busDetail.phoneNum);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_detail);
        unbinder = ButterKnife.bind(this);

        titleTv.setText(titleText);
        // The journey id is supplied by the caller under the key "jourId" and selects which bus is
        // fetched.
        jourId = getIntent().getStringExtra("jourId");

        // Teachers and parents use different requests, but both results are cast to
        // BusDetailResponse. A user who is neither makes no request, and the views keep their
        // layout defaults.
        ErrorHandlingSubscriber subscriber = new ErrorHandlingSubscriber(this, true) {
            @Override
            protected void onSuccess(Object o) {
                busDetail = (BusDetailResponse) o;
                populateViews(BusDetailActivity.this);
            }
        };
        // The subscriber is registered with disposables, which onDestroy disposes.
        subscriber.setSubscribeListener(disposables);
        if (MyApplication.instance.isTeacher()) {
            BusApiClient.getInstance().getTeacherBusDetail(subscriber, jourId);
        } else if (MyApplication.instance.isParent()) {
            BusApiClient.getInstance().getUserBusDetail(subscriber, jourId);
        }
    }

    public static final int defaultValue = 0;
    /**
     * Static, with the activity passed in. It requires busDetail to be set and the views bound.
     */
    static void populateViews(final BusDetailActivity model) {
        //老师名称
        model.teaNameTv.setText(model.busDetail.realName);
        //联系电话
        model.teaPhoneTv.setText(model.getString(R.string.activity_bus_detail_phone) + model.busDetail.phoneNum);
        //车牌号
        model.busNumTv.setText(model.getString(R.string.activity_bus_detail_car_num) + model.busDetail.carNum);

        //头像
        ImageUtils.loadImageInFragment(model, model.headIv, model.busDetail.imgUrl);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed before the views are unbound.
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, titleText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, titleText);
    }
}
