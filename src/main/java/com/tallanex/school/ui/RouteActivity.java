package com.tallanex.school.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.event.EventBusHelper;
import com.tallanex.school.event.IntegerEvent;
import com.tallanex.school.event.TaggedEvent;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.MessageResponse;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.ui.fragment.RouteOnWayFragment;
import com.tallanex.school.ui.fragment.RouteStationFragment;
import com.tallanex.school.util.CommonUtils;

import app.util.AppUtils;
import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 路线
 */

public class RouteActivity extends BaseActivity {
    public static final int DEFAULT_TYPE = 0;
    /**
     * Name reported to TalkingData. onResume and onPause must use the same value so page begin and
     * end pair up.
     */
    private final String pageName = AppUtils.getString(R.string.activity_route);
    /**
     * Read from the "jourId" extra in onCreate. It is null when the extra is missing. It is passed
     * on as-is to WebNoticeActivity and quitJour.
     */
    public String journeyId;
    @BindView(R.id.activity_route_reddot_iv)
    ImageView redDotIv;
    @BindView(R.id.activity_route_more_iv)
    ImageView routeMoreIv;
    @BindView(R.id.activity_route_title_tv)
    TextView titleTv;
    @BindView(R.id.activity_route_message_teacher_ll)
    LinearLayout messageTeaLl;
    @BindView(R.id.activity_route_message_iv)
    ImageView messageIv;
    /**
     * Replaced with a new window on every tap of the more button. Only the latest popup is kept
     * here.
     */
    PopupWindow morePopupWindow;
    private Unbinder unbinder;
    /**
     * Requests started in onResume and requestRouteInfo are handed this container. It is disposed
     * in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public void setTitleText(String titleText) {
        titleTv.setText(titleText);
    }

    /**
     * Shows a new RouteStationFragment under the tag "RouteStationFragment". Called from onCreate
     * and for IntegerEvent value 1.
     */
    public void showStationFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, new RouteStationFragment(), "RouteStationFragment");
        transaction.addToBackStack("RouteStationFragment");
        transaction.commit();
    }

    @OnClick({
            R.id.activity_route_more_iv,
            R.id.activity_route_message_teacher_ll,
            R.id.activity_route_message_iv,
    })
    public void onClick(View view) {
        // All three ids must also be listed in @OnClick; unlisted ids never reach this method.
        switch (view.getId()) {
            case R.id.activity_route_message_iv:    //家长的消息
                redDotIv.setVisibility(View.GONE);
                ChatListActivity.start(this);    //家长的消息列表
                break;
            case R.id.activity_route_message_teacher_ll:   //教师的消息
                Intent intent = new Intent(RouteActivity.this, WebNoticeActivity.class);
                intent.putExtra("values", journeyId);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.activity_route_more_iv:
                // The popup is inflated fresh each time, so role-specific text and visibility are
                // set on every open.
                View popUpWindowView = LayoutInflater.from(RouteActivity.this).inflate(R.layout.layout_route_more_pop, null);
                TextView busTv = (TextView) popUpWindowView.findViewById(R.id.route_more_bus_tv);
                TextView otherTv = (TextView) popUpWindowView.findViewById(R.id.route_more_other_tv);
                TextView studentTv = (TextView) popUpWindowView.findViewById(R.id.route_more_student_tv);
                TextView quitRouteTv = (TextView) popUpWindowView.findViewById(R.id.route_more_quit_route_tv);
                // The role is checked on every open. When neither role matches, the layout's
                // default texts and backgrounds are shown.
                if (MyApplication.instance.isParent()) {
                    studentTv.setText(getString(R.string.activity_route_tea));
                    quitRouteTv.setText(getString(R.string.activity_route_back_home));
                    studentTv.setCompoundDrawables(AppUtils.getDrawable(this, R.mipmap.route_more_teacher_img),   //设置左边的图片
                            null, null, null);
                    studentTv.setCompoundDrawablePadding(AppUtils.dpToPx(this, 13.0f)); //设置图片与文字的距离
                    otherTv.setVisibility(View.GONE);
                    //家长端的弹窗
                    popUpWindowView.setBackgroundResource(R.mipmap.route_more_bg);
                } else if (MyApplication.instance.isTeacher()) {
                    //教师端的图片
                    busTv.setText(getString(R.string.activity_route_sign));
                    busTv.setCompoundDrawables(AppUtils.getDrawable(this, R.mipmap.route_more_sign_img),   //设置左边的图片
                            null, null, null);
                    busTv.setCompoundDrawablePadding(AppUtils.dpToPx(this, 13.0f)); //设置图片与文字的距离
                    //退出路线 文字变化
                    quitRouteTv.setText(getString(R.string.activity_route_quit_jour));
                    otherTv.setVisibility(View.VISIBLE);
                    otherTv.setText(getString(R.string.activity_route_bus));
                    //教师端的弹窗
                    popUpWindowView.setBackgroundResource(R.mipmap.route_more_tea_bg);
                }
                // All four items get listeners whatever the role, including otherTv while it is
                // GONE for parents.
                busTv.setOnClickListener(new RouteRoleNavigationClickListener(this));
                otherTv.setOnClickListener(new RouteBusDetailClickListener(this));
                studentTv.setOnClickListener(new RouteTeacherListClickListener(this));
                quitRouteTv.setOnClickListener(new RouteFinishClickListener(this));

                morePopupWindow = new PopupWindow(popUpWindowView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                //设置背景显示
                morePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                morePopupWindow.setFocusable(true);
                morePopupWindow.setOutsideTouchable(true);
                morePopupWindow.showAsDropDown(routeMoreIv, 0, 0);
                // Dims this activity's window to half opacity while the popup is shown.
                CommonUtils.setWindowAlpha(this, 0.5f);
                morePopupWindow.setOnDismissListener(new RoutePopupDismissListener(this));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        unbinder = ButterKnife.bind(this);
        // Guarded so that recreating this instance never registers it twice.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
        journeyId = getIntent().getStringExtra("jourId");
        // Only parents see the message icon, and only teachers see the teacher message row. The
        // red dot always starts hidden; for parents it depends on the count request in onResume.
        if (MyApplication.instance.isParent()) {
            messageTeaLl.setVisibility(View.GONE);
            messageIv.setVisibility(View.VISIBLE);
            redDotIv.setVisibility(View.GONE);
        } else if (MyApplication.instance.isTeacher()) {
            messageTeaLl.setVisibility(View.VISIBLE);
            messageIv.setVisibility(View.GONE);
            redDotIv.setVisibility(View.GONE);
        }
        showStationFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes requests still running so their callbacks do not reach a destroyed activity.
        disposables.dispose();
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
        // unbind throws if called twice. The null check only covers onCreate failing before
        // binding.
        if (unbinder != null)
            unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaggedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntegerEvent event) {
        if (event != null) {
            // 1 shows the station list, 2 shows the on-way view, and other values are ignored.
            // Each event adds a fresh fragment instance.
            switch (event.value) {
                case 1:
                    showStationFragment();
                    break;
                case 2:
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, new RouteOnWayFragment(), "RouteOnWayFragment");
                    transaction.addToBackStack("RouteOnWayFragment");
                    transaction.commit();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press closes the screen; auto-repeats from a held key go to default
        // handling. The repeat count is compared with DEFAULT_TYPE (0).
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == DEFAULT_TYPE)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(RouteActivity.this, pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unread message count is fetched only for parents, and again on every resume so the
        // red dot stays current.
        if (MyApplication.instance.isParent()) {
            ErrorHandlingSubscriber<MessageResponse> subscriber = new RouteMessageRedDotCallback(this, this, false);
            subscriber.setSubscribeListener(disposables);
            BusApiClient.getInstance().getNewestNotices(subscriber);
        }
        TalkingDataSDK.onPageBegin(RouteActivity.this, pageName);
    }

    /**
     * Static so that listener classes holding the activity can start the request. It uses the
     * current journeyId, which may be null.
     */
    static void requestRouteInfo(RouteActivity routeActivity) {
        ErrorHandlingSubscriber<BaseModel> subscriber = new RouteStopServiceCallback(routeActivity, routeActivity, true);
        subscriber.setSubscribeListener(routeActivity.disposables);
        BusApiClient.getInstance().quitJour(subscriber, routeActivity.journeyId);
    }
}
