/*
 * Profile screen fragment with a user image and name at the top and a menu list below.
 * onActivityCreated builds the menu from a user type stored in preferences plus fixed setting
 * entries, then registers with EventBus. onResume and IntEvent values 2 and 3 reload user info
 * from either the parent or the teacher endpoint. A menu tap opens a web page or fires an implicit
 * intent by action string, and the head image opens InfoActivity. onDestroy disposes request
 * subscriptions, unbinds the ButterKnife views and unregisters from EventBus.
 */
package com.tallanex.school.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.AppUtils;

import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.adapter.LoadMoreAdapter;
import com.tallanex.school.adapter.MeReAdapter;
import com.tallanex.school.event.EventBusHelper;
import com.tallanex.school.event.IntEvent;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.UserInfoResponse;
import com.tallanex.school.model.MeReModel;
import com.tallanex.school.ui.InfoActivity;
import com.tallanex.school.ui.WebNoticeActivity;
import com.tallanex.school.photo.ImageUtils;
import com.tallanex.school.prefs.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This extends the framework android.app.Fragment, not the support-library BaseFragment.
 */
public class MeFragment extends Fragment {
    @BindView(R.id.fragment_me_head_iv)
    ImageView headIv;
    @BindView(R.id.fragment_me_nickname_tv)
    TextView nickNameTv;
    @BindView(R.id.fragment_me_recycleview)
    RecyclerView recyclerView;
    private MeReAdapter adapter;

    private Unbinder unbinder;

    /**
     * The parent arrays are read in parallel, with the loop bounded by the icon array. A shorter
     * title or action array would throw ArrayIndexOutOfBoundsException in onActivityCreated.
     */
    private int[] parentIconIds = {R.mipmap.frgament_me_bus_route_img, R.mipmap.frgament_me_family_member_img, R.mipmap.frgament_me_healthcode_img};
    private int[] parentTitleIds = {R.string.activity_bus_route, R.string.activity_family_member, R.string.activity_health_code};
    private String[] parentActions = {"com.tallanex.school.action.JourCalendar", "com.tallanex.school.action.FamilyMember", "com.tallanex.school.action.HealthCode"};

    /**
     * A single teacher entry; its action string is the same as the parent's first action.
     */
    private int[] teacherIconIds = {R.mipmap.frgament_me_my_route_img};
    private int[] teacherTitleIds = {R.string.activity_my_route};
    private String[] teacherActions = {"com.tallanex.school.action.JourCalendar"};

    /**
     * Setting entries are appended after the role entries for every user type, including an
     * unknown or missing one.
     */
    private int[] settingIconIds = {R.mipmap.frgament_me_setting_img, R.mipmap.frgament_me_about_xb_img};
    private int[] settingTitleIds = {R.string.activity_setting, R.string.activity_about_xb};
    private String[] settingActions = {"com.tallanex.school.action.Setting", "com.tallanex.school.action.About"};

    /**
     * The adapter receives this same list, so clearing and refilling it changes what the adapter
     * holds.
     */
    private List<MeReModel> items = new ArrayList<>();

    /**
     * onDestroy disposes this container; RxJava immediately disposes anything added to it after
     * that.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_me, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is a field that outlives the view, so it is cleared to keep a repeated
        // onActivityCreated from adding duplicate rows.
        items.clear();
        // Only the exact strings "parent" and "teacher" add role entries. Any other value, or
        // null, leaves just the two setting entries.
        String userType = SpUtils.getString(getActivity(), "userType");

        if ("parent".equals(userType)) {
            for (int i = 0; i < parentIconIds.length; i++) {
                items.add(new MeReModel(parentIconIds[i], parentTitleIds[i], parentActions[i]));
            }
        } else if ("teacher".equals(userType)) {
            for (int i = 0; i < teacherIconIds.length; i++) {
                items.add(new MeReModel(teacherIconIds[i], teacherTitleIds[i], teacherActions[i]));
            }
        }

        for (int i = 0; i < settingIconIds.length; i++) {
            items.add(new MeReModel(settingIconIds[i], settingTitleIds[i], settingActions[i]));
        }

        // The list is never empty here because the two setting entries are always added. The dot
        // marks the first role entry for a parent or teacher, and the first setting entry
        // otherwise.
        items.get(0).redDotVisiable = true;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MeReAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        // The reported position is used directly as an index into items by openItem.
        adapter.setOnItemClickListener(new LoadMoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openItem(position);
            }
        });

        // The check keeps a repeated onActivityCreated from registering this fragment a second
        // time.
        if (!EventBusHelper.getInstance().isRegistered(MeFragment.this)) {
            EventBusHelper.getInstance().register(MeFragment.this);
        }

    }

    /**
     * The binding class routes head-image taps here through a debouncing listener.
     */
    @OnClick(R.id.fragment_me_head_iv)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_me_head_iv:
                // getActivity() returns null once the fragment is detached, and this call would
                // then throw NullPointerException.
                Context activity = getActivity();
                activity.startActivity(new Intent(activity, InfoActivity.class));
                break;
        }
    }

    /**
     * The health-code action is sent to WebNoticeActivity with argument 6 instead of being used as
     * an intent. Every other entry starts an implicit intent, which throws
     * ActivityNotFoundException if no activity declares that action.
     */
    private void openItem(int position) {
        if ("com.tallanex.school.action.HealthCode".equals(items.get(position).intentAction)) {
            WebNoticeActivity.start(getActivity(), 6);
        } else {
            Intent intent = new Intent();
            intent.setAction(items.get(position).intentAction);
            startActivity(intent);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposal comes first so any pending request is dropped before the views it would update
        // are unbound.
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (EventBusHelper.getInstance().isRegistered(MeFragment.this)) {
            EventBusHelper.getInstance().unregister(MeFragment.this);
        }
    }

    /**
     * The reload runs on every resume, so changes made in other screens appear when the user
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
    }

    /**
     * Delivered on the main thread. Values 2 and 3 both reload user info, and any other value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final IntEvent event) {
        if (event != null) {
            int action = event.value;
            switch (action) {
                case 2:
                    loadUserInfo();
                    break;
                case 3:
                    loadUserInfo();
                    break;
            }
        }
    }

    private void loadUserInfo() {

        ErrorHandlingSubscriber<UserInfoResponse> subscriber = new ErrorHandlingSubscriber<UserInfoResponse>(getActivity(), false) {
            @Override
            protected void onSuccess(UserInfoResponse info) {
                // The role here comes from MyApplication when the response arrives, while the menu
                // was built from the stored "userType" preference.
                if (MyApplication.instance.isParent()) {
                    // An empty image URL falls back to the default head image, and an empty user
                    // name falls back to a string resource.
                    if (AppUtils.isNotEmptyString(info.userImgUrl)) {
                        ImageUtils.loadImage(getActivity(), headIv, info.userImgUrl);
                    } else {
                        headIv.setImageResource(R.mipmap.xb_default_head_img);
                    }
                    nickNameTv.setText(AppUtils.isNotEmptyString(info.userName) ? info.userName : getString(R.string.fragment_me_xb_user));
                } else if (MyApplication.instance.isTeacher()) {
                    // Teacher data is read from the nested teacherVo object. This branch has no
                    // default image, and an empty real name shows a blank label.
                    ImageUtils.loadImage(getActivity(), headIv, info.teacherVo.imgUrl);
                    nickNameTv.setText(AppUtils.isNotEmptyString(info.teacherVo.realName) ? info.teacherVo.realName : "");
                }
            }
        };
        // The fragment's CompositeDisposable is handed to the subscriber, and onDestroy disposes
        // that container.
        subscriber.setSubscribeListener(disposables);
        // Parents are looked up by the stored USER_ID and teachers by TEACHER_ID, each defaulting
        // to an empty string. A user who is neither sends no request at all.
        if (MyApplication.instance.isParent()) {
            String userId = SpUtils.getStringOrDefault(getActivity(), "USER_ID", "");
            BusApiClient.getInstance().getUserInfo(subscriber, userId);
        } else if (MyApplication.instance.isTeacher()) {
            String teacherId = SpUtils.getStringOrDefault(getActivity(), "TEACHER_ID", "");
            BusApiClient.getInstance().getTeacherUserInfo(subscriber, teacherId);
        }
    }
}
