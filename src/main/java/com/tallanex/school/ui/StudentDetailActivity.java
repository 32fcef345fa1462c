package com.tallanex.school.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.R;
import com.tallanex.school.http.response.StuDetailResponse;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.util.Constants;
import com.tallanex.school.util.LanguageUtils;
import com.tallanex.school.photo.ImageUtils;
import com.tallanex.school.utils.StringUtils;

import app.util.AppUtils;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Shows one child's profile and up to four parent phone slots. All of it comes from one detail
 * request keyed by the "childId" intent extra.
 */
public class StudentDetailActivity extends BaseActivity{

    public static final int INIT_MARKER;

    static {
        INIT_MARKER = 0;
    }

    @BindView(R.id.com_title_back_iv)
    ImageView backIv;
    @BindView(R.id.activity_stu_head_iv)
    ImageView headIv;
    @BindView(R.id.com_title_tv)
    TextView titleTv;
    @BindView(R.id.activity_stu_name_tv)
    TextView nameTv;
    @BindView(R.id.activity_stu_class_tv)
    TextView classTv;
    @BindView(R.id.activity_stu_left_phone_tv)
    TextView leftPhoneTv;
    @BindView(R.id.activity_stu_right_phone_tv)
    TextView rightPhoneTv;
    @BindView(R.id.activity_stu_bottom_left_phone_tv)
    TextView bottomLeftPhoneTv;
    @BindView(R.id.activity_stu_bottom_right_phone_tv)
    TextView bottomRightPhoneTv;
    @BindView(R.id.activity_stu_left_phone_ll)
    LinearLayout leftPhoneLL;
    @BindView(R.id.activity_stu_right_phone_ll)
    LinearLayout rightPhoneLL;
    @BindView(R.id.activity_stu_bottom_right_phone_ll)
    LinearLayout bottomRightPhoneLL;
    @BindView(R.id.activity_stu_bottom_left_phone_ll)
    LinearLayout bottomLeftPhoneLL;
    @BindView(R.id.activity_stu_bottom_ll)
    LinearLayout bottomLL;
    @BindView(R.id.activity_stu_num_tv)
    TextView stuNumTv;
    @BindView(R.id.activity_stu_address_tv)
    TextView addressTv;
    @BindView(R.id.activity_stu_station_tv)
    TextView stationTv;

    /**
     * The same string is the visible title and the analytics page name. This keeps the begin and
     * end calls in onResume and onPause paired under one name.
     */
    private String pageTitle = AppUtils.getString(R.string.activity_stu_detail);
    private Unbinder unbinder;
    private CompositeDisposable disposables = new CompositeDisposable();
    private StuDetailResponse detail;
    private String childId;

    @OnClick({R.id.com_title_back_iv, R.id.activity_stu_left_phone_ll, R.id.activity_stu_right_phone_ll, R.id.activity_stu_bottom_left_phone_ll, R.id.activity_stu_bottom_right_phone_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.com_title_back_iv:
                finish();
                break;
            case R.id.activity_stu_left_phone_ll:
                // Each slot reads a fixed list index: left 0, right 1, bottom-left 2, bottom-right
                // 3. The size check stops a tap on a slot with no matching entry from indexing
                // past the list.
                if (detail != null && hasCallPermission() && detail.parentChildRelationVoList.size() >= 1) {
                    AppUtils.dialPhone(detail.parentChildRelationVoList.get(0).phoneNum);
                }
                break;
            case R.id.activity_stu_right_phone_ll:
                if (detail != null && hasCallPermission() && detail.parentChildRelationVoList.size() >= 2) {
                    AppUtils.dialPhone(detail.parentChildRelationVoList.get(1).phoneNum);
                }
                break;
            case R.id.activity_stu_bottom_right_phone_ll:
                // The cases are not in index order. The size threshold, not the case position,
                // picks the entry: four or more entries means index 3.
                if (hasCallPermission() && detail.parentChildRelationVoList.size() >= 4) {
                    AppUtils.dialPhone(detail.parentChildRelationVoList.get(3).phoneNum);
                }
                break;
            case R.id.activity_stu_bottom_left_phone_ll:
                if (hasCallPermission() && detail.parentChildRelationVoList.size() >= 3) {
                    AppUtils.dialPhone(detail.parentChildRelationVoList.get(2).phoneNum);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_detail);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout. Every bound field used below is null before this line.
        unbinder = ButterKnife.bind(this);

        backIv.setImageResource(R.mipmap.com_title_back_white_img);
        titleTv.setText(pageTitle);
        titleTv.setTextColor(getResources().getColor(R.color.white));

        // A missing extra gives null here, and it is passed to the request unchanged.
        childId = getIntent().getStringExtra("childId");
        ErrorHandlingSubscriber<StuDetailResponse> subscriber = new ErrorHandlingSubscriber<StuDetailResponse>(this, true) {
            @Override
            protected void onSuccess(StuDetailResponse detailResponse) {
                // Stored before populating because populateDetail reads the response through the
                // activity. The phone taps in onClick also read it later.
                detail = detailResponse;
                populateDetail(StudentDetailActivity.this);
            }
        };
        subscriber.setSubscribeListener(disposables);
        BusApiClient.getInstance().getStudentDetail(subscriber, childId);
    }

    /**
     * Precondition: activity.detail is non-null. Every value is read through the passed activity
     * rather than instance fields.
     */
    static void populateDetail(StudentDetailActivity activity) {
        // The image is loaded only when this check passes. Otherwise the head view keeps what the
        // layout gives it.
        if (AppUtils.isNotEmptyString(activity.detail.imgUrl)) {
            ImageUtils.loadUrlOrDefault(activity, activity.headIv, activity.detail.imgUrl, R.mipmap.child_default_head_img);
        }
        activity.nameTv.setText(activity.detail.childName);
        StringUtils.setTextConcat(new StringBuilder().append(activity.detail.grade), activity.detail.clazz, activity.classTv);
        activity.stuNumTv.setText(activity.detail.studentNo);
        activity.addressTv.setText(activity.detail.addrName);
        activity.stationTv.setText(activity.detail.stopName);
        String[] relationLabels;
        // The label language is chosen on each call, so it follows the language at the time the
        // response arrives.
        if (LanguageUtils.isChinese(activity)) {
            relationLabels = Constants.chineseRelations;
        } else {
            relationLabels = Constants.englishRelations;
        }
        // relationType is 1-based, the label arrays are 0-based
        if (activity.detail.parentChildRelationVoList == null || activity.detail.parentChildRelationVoList.size() <= 0) {
            activity.leftPhoneLL.setVisibility(View.INVISIBLE);
            activity.rightPhoneLL.setVisibility(View.INVISIBLE);
            activity.bottomLL.setVisibility(View.GONE);
        } else {
            // These blocks run cumulatively, and each later one overrides what an earlier one set.
            // Example with 3 entries: block one hides the right slot and zeroes the left margin.
            // Block two restores the margin and shows the right slot. Block three shows the bottom
            // row with only bottom-left visible. Reordering the blocks changes the result.
            if (activity.detail.parentChildRelationVoList.size() >= 1) {
                // relationType must parse to an int from 1 to the label array's length, or this
                // throws. Example: "2" gives relationLabels[1].
                activity.leftPhoneTv.setText(relationLabels[Integer.parseInt(activity.detail.parentChildRelationVoList.get(0).relationType) - 1]);
                // The right margin only separates the left slot from its neighbour. It is zeroed
                // while the right slot is gone.
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) activity.leftPhoneLL.getLayoutParams();
                param.rightMargin = 0;
                activity.leftPhoneLL.setLayoutParams(param);
                activity.rightPhoneLL.setVisibility(View.GONE);
            }

            if (activity.detail.parentChildRelationVoList.size() >= 2) {
                activity.rightPhoneTv.setText(relationLabels[Integer.parseInt(activity.detail.parentChildRelationVoList.get(1).relationType) - 1]);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) activity.leftPhoneLL.getLayoutParams();
                // Restores the gap between the two top slots now that the right one is shown.
                param.rightMargin = AppUtils.dpToPx(activity, 10F);
                activity.leftPhoneLL.setLayoutParams(param);
                activity.rightPhoneLL.setVisibility(View.VISIBLE);
            }

            if (activity.detail.parentChildRelationVoList.size() >= 3) {
                activity.bottomLeftPhoneTv.setText(relationLabels[Integer.parseInt(activity.detail.parentChildRelationVoList.get(2).relationType) - 1]);
                // Same rule as the top row: bottom-left has no right margin while bottom-right is
                // gone.
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) activity.bottomLeftPhoneLL.getLayoutParams();
                param.rightMargin = 0;
                activity.bottomLeftPhoneLL.setLayoutParams(param);
                activity.bottomRightPhoneLL.setVisibility(View.GONE);
                activity.bottomLL.setVisibility(View.VISIBLE);
            }

            if (activity.detail.parentChildRelationVoList.size() >= 4) {
                activity.bottomRightPhoneTv.setText(relationLabels[Integer.parseInt(activity.detail.parentChildRelationVoList.get(3).relationType) - 1]);
                activity.bottomRightPhoneLL.setVisibility(View.VISIBLE);
                activity.bottomLL.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) activity.bottomLeftPhoneLL.getLayoutParams();
                param.rightMargin = AppUtils.dpToPx(activity, 10F);
                activity.bottomLeftPhoneLL.setLayoutParams(param);
            }
        }
    }

    /**
     * Below API 23 this always returns true. On newer versions it returns false when CALL_PHONE is
     * not granted and asks for it, so the current tap places no call. A call happens only on a
     * later tap once the permission is granted.
     */
    private boolean hasCallPermission(){
        boolean isPermitted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                isPermitted = false;
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        106);
            }
        }
        return isPermitted;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed before the views are unbound, so a late reply reaches no released view.
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, pageTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, pageTitle);
    }

}
