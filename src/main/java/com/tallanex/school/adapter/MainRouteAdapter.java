/*
 * Binds one row per trip in the caller's TodayJourResponse.Jour list. The content depends on the
 * signed-in role read from MyApplication.instance. A parent row shows the line, the direction, the
 * start time, the chosen teacher with a gender icon, the car, and a status icon taken from isWay.
 * Its message icon opens a RongIM chat and its phone icon dials the teacher. A teacher row shows
 * the driver, a phone icon that dials the driver, and a status icon taken from tripStatus. Phone
 * taps first check the CALL_PHONE permission, which requires the context to be a MainActivity.
 */
package com.tallanex.school.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallanex.school.MainActivity;
import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.http.response.TodayJourResponse;

import app.util.AppUtils;

import io.rong.imkit.RongIM;

import java.util.List;

public class MainRouteAdapter extends LoadMoreAdapter {

    private Context context;
    private List<TodayJourResponse.Jour> jours;

    public MainRouteAdapter(Context context, List<TodayJourResponse.Jour> jours) {
        this.context = context;
        this.jours = jours;
    }

    @Override
    public int getItemCount() {
        return jours == null ? 0 : jours.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.itemView.setTag(position);

        final TodayJourResponse.Jour jour = jours.get(position);

        // Reset before the role branches: only parent rows show the message icon.
        viewHolder.messageIv.setVisibility(View.INVISIBLE);
        // Only these two roles fill the row. For any other role, only the message icon reset above
        // is applied.
        if (MyApplication.instance.isParent()){

            // 跟老 师聊天
            viewHolder.messageIv.setVisibility(View.VISIBLE);
            viewHolder.messageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TodayJourResponse.Teacher teacher;
                    // Chat always goes to the first teacher in the list, whatever the role flags
                    // say. With a null or empty list the tap does nothing.
                    if (jour.teacherTripVoList != null && jour.teacherTripVoList.size() > 0){
                        teacher = jour.teacherTripVoList.get(0);
                        RongIM.getInstance().startPrivateChat(context, teacher.teacherId, teacher.teacherRealName);
                    }
                }
            });

            // 打电话
            viewHolder.phoneIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TodayJourResponse.Teacher teacher = null;
                    if (jour.teacherTripVoList != null && jour.teacherTripVoList.size() > 0){
                        // Same choice as the row display below. If isWay is 0, take the first
                        // teacher with primaryFlag "1"; otherwise take the first with isOnTrip
                        // "1". Example: isWay "1" with [A isOnTrip "0", B isOnTrip "1"] picks B,
                        // and if neither is flagged it picks A. parseInt throws if isWay is null
                        // or not a number.
                        if (Integer.parseInt(jour.isWay) == 0){
                            for (TodayJourResponse.Teacher t : jour.teacherTripVoList) {
                                if ("1".equals(t.primaryFlag)){
                                    teacher = t;
                                    break;
                                }
                            }
                        }else {
                            for (TodayJourResponse.Teacher t : jour.teacherTripVoList) {
                                if ("1".equals(t.isOnTrip)){
                                    teacher = t;
                                    break;
                                }
                            }
                        }
                        if (teacher == null){
                            teacher = jour.teacherTripVoList.get(0);
                        }
                        // 打电话
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                            // On Android M and up, a missing CALL_PHONE grant makes the hosting
                            // MainActivity request it with code 106. This tap then ends without
                            // dialing. The cast fails if the adapter was built with any other kind
                            // of context.
                            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ((MainActivity)context).requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 106);
                                return;
                            }
                        }
                        AppUtils.dialPhone(teacher.teacherPhoneNum);
                    }
                }
            });

            // 家长
            String lineType = "";
            if ("1".equals(jour.lineForward)){
                lineType = AppUtils.getString(R.string.line_type_go_school);
            }else if ("2".equals(jour.lineForward)){
                lineType = AppUtils.getString(R.string.line_type_leave_school);
            }
            viewHolder.nameTv.setText(jour.lineName);
            viewHolder.timeTv.setText("  " + lineType + "  " + jour.tripStartTime);

            // The teacher is chosen again here, separately from the click handler, because the
            // handler runs later, when the row is tapped.
            TodayJourResponse.Teacher teacher = null;
            if (jour.teacherTripVoList != null && jour.teacherTripVoList.size() > 0){
                if (Integer.parseInt(jour.isWay) == 0){
                    for (TodayJourResponse.Teacher t : jour.teacherTripVoList) {
                        if ("1".equals(t.primaryFlag)){
                            teacher = t;
                            break;
                        }
                    }
                }else {
                    for (TodayJourResponse.Teacher t : jour.teacherTripVoList) {
                        if ("1".equals(t.isOnTrip)){
                            teacher = t;
                            break;
                        }
                    }
                }

                if (teacher == null){
                    teacher = jour.teacherTripVoList.get(0);
                }
                viewHolder.driverTv.setText(teacher.teacherRealName);
                // 性别
                if ("1".equals(teacher.teacherGender)){
                    viewHolder.driverTv.setCompoundDrawables(AppUtils.getDrawable(context,R.mipmap.activity_main_route_driver_man_img), null, null, null);
                }else {
                    viewHolder.driverTv.setCompoundDrawables(AppUtils.getDrawable(context,R.mipmap.activity_main_route_driver_woman_img), null, null, null);
                }
                // The 10 dp gap is converted to pixels for the current screen density before it is
                // applied.
                viewHolder.driverTv.setCompoundDrawablePadding(AppUtils.dpToPx(context, 10.0F));

            }

            viewHolder.carTv.setText(jour.carNum);

            // Only -1, 0 and 1 are handled. Any other isWay leaves statusIv and onwayOtherIv as
            // the reused holder last set them. Only state 1 shows the extra on-way icon.
            switch (Integer.parseInt(jour.isWay)) {
                case -1:// 已结束
                    viewHolder.onwayOtherIv.setVisibility(View.GONE);
                    viewHolder.statusIv.setBackgroundResource(R.mipmap.activity_main_route_ended_img);
                    break;
                case 0:// 未发车
                    viewHolder.statusIv.setBackgroundResource(R.mipmap.activity_main_route_no_start_img);
                    viewHolder.onwayOtherIv.setVisibility(View.GONE);
                    break;
                case 1:// 在途
                    viewHolder.onwayOtherIv.setVisibility(View.VISIBLE);
                    viewHolder.statusIv.setBackgroundResource(R.mipmap.activity_main_route_onway_img);
                    break;
            }

        }else if (MyApplication.instance.isTeacher()){

            // 老师
            viewHolder.nameTv.setText(jour.lineName);
            // Teacher rows show the response's lineType text as-is, unlike parent rows, which map
            // lineForward to a label.
            viewHolder.timeTv.setText("  " + jour.lineType + "  " + jour.tripStartTime);
            viewHolder.driverTv.setText(jour.driverRealName);
            viewHolder.carTv.setText(jour.carNum);

            // 司机电话
            viewHolder.phoneIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 打电话
                    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                        // Same permission gate as the parent phone button. When the grant is
                        // missing, the tap only requests it and does not dial.
                        if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ((MainActivity)context).requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 106);
                            return;
                        }
                    }
                    AppUtils.dialPhone(jour.driverPhoneNum);
                }
            });

            // Teacher rows read tripStatus, not isWay, and handle -1, 0, 1 and 3. Any other value,
            // and every teacher row's onwayOtherIv, keep what the reused holder had.
            switch (Integer.parseInt(jour.tripStatus)) {
                case -1:// 已结束
                    viewHolder.statusIv.setBackgroundResource(R.mipmap.activity_main_route_ended_img);
                    break;
                case 0:// 未发车
                    viewHolder.statusIv.setBackgroundResource(R.mipmap.activity_main_route_no_start_img);
                    break;
                case 1:// 已发车
                    viewHolder.statusIv.setBackgroundResource(R.mipmap.activity_main_route_started_img);
                    break;
                case 3:// 在途
                    viewHolder.statusIv.setBackgroundResource(R.mipmap.activity_main_route_onway_img);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_main_route_item, parent, false);
        // The adapter serves as the click listener for every route row it inflates. The position
        // tag set during bind identifies which row was tapped.
        itemView.setOnClickListener(this);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.main_route_name_tv)
        TextView nameTv;
        @BindView(R.id.main_route_time_tv)
        TextView timeTv;
        @BindView(R.id.main_route_driver_tv)
        TextView driverTv;
        @BindView(R.id.main_route_car_tv)
        TextView carTv;

        @BindView(R.id.main_route_phone_iv)
        ImageView phoneIv;
        @BindView(R.id.main_route_message_iv)
        ImageView messageIv;

        @BindView(R.id.main_route_status_iv)
        ImageView statusIv;
        @BindView(R.id.main_route_onway_other_iv)
        ImageView onwayOtherIv;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

    }
}
