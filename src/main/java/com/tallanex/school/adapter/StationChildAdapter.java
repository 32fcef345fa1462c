/*
 * Lists the students at a bus station, one row each, with message, call and sign-in status
 * actions. onBindViewHolder fills the row and attaches three click listeners on every bind. The
 * message icon opens WebNoticeActivity with a JSON payload, the call icon dials the student's
 * phone after a permission check, and the status icon asks the hosting StationActivity to toggle
 * the student's sign-in. Every listener casts the context to StationActivity and reads its jourId,
 * stationInfo or canOperate, so the adapter must be built with that activity as its context.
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

import com.tallanex.school.R;
import com.tallanex.school.http.response.StudentListResponse;
import com.tallanex.school.photo.ImageUtils;
import com.tallanex.school.ui.StationActivity;
import com.tallanex.school.ui.WebNoticeActivity;
import com.tallanex.school.ui.dialog.StationDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;
import com.tallanex.school.utils.StringUtils;

public class StationChildAdapter extends LoadMoreAdapter {

    private Context context;

    private List<StudentListResponse.Student> students;


    /**
     * Read by the status icon listener when stationInfo.started is "1". In mode 0 a state "0"
     * student is confirmed through a dialog before toggling, and a state "1" student is toggled
     * directly.
     */
    private int signInMode;

    public StationChildAdapter(Context context, List<StudentListResponse.Student> students, int signInMode) {
        this.context = context;
        this.students = students;
        this.signInMode = signInMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_station_child_item,
                parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        // Row taps go to the adapter, whose listener receives the row view carrying the position
        // tag set in onBindViewHolder.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        holder.itemView.setTag(position);
        // student and holder are final because the anonymous listeners below capture them. Each
        // bind replaces the listeners, so a recycled row acts on its new student.
        final StudentListResponse.Student student = students.get(position);

        ImageUtils.loadUrlOrDefault(context, holder.headIv, student.imageUrl, R.mipmap.child_default_head_img);
        holder.nameTv.setText(student.childName);
        StringUtils.setTextConcat(new StringBuilder(context.getString(R.string.activity_stu_detail_stu_num)), student.studentNo, holder.numTv);
        StringUtils.setTextConcat(new StringBuilder(context.getString(R.string.stu_class) + student.grade), student.clazz, holder
                .classTv);
        // Made visible on every bind, whatever state the recycled view was left in.
        holder.messageIv.setVisibility(View.VISIBLE);
        holder.messageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The payload carries childName, signInState, imageUrl (null sent as an empty
                    // string), childId and action "initChild". A null signInState leaves that key
                    // out, because JSONObject.put with a null value removes the key.
                    JSONObject json = new JSONObject();
                    json.put("childName", student.childName);
                    json.put("signInState", student.signInState);
                    json.put("imageUrl", student.imageUrl == null ? "" : student.imageUrl);
                    json.put("childId", student.childId);
                    json.put("action", "initChild");
                    // jourId comes from the hosting StationActivity, and the cast throws if the
                    // adapter was built with another context.
                    WebNoticeActivity.startWithParams(context, 5, ((StationActivity) context).jourId, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        holder.callIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 6.0 the permission is granted at install, so the check only runs
                // from API 23 (M) up. Without the grant the tap requests it and returns, so that
                // tap does not dial.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // 106: request code for the call permission
                        ((StationActivity) context).requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                106);
                        return;
                    }
                }
                AppUtils.dialPhone(student.phoneNum);
            }
        });
        // signInState must be numeric or empty. Values 0 to 3 pick an icon, and an empty state or
        // any other value leaves the current icon.
        switch (AppUtils.isEmptyString(student.signInState) ? -1 : Integer.parseInt(student.signInState)) {
            case 0:
                holder.statusIv.setImageResource(R.mipmap.station_child_status_no_on_bus_img);
                break;
            case 1:
                holder.statusIv.setImageResource(R.mipmap.station_child_status_on_bus_img);
                break;
            case 2:
                holder.statusIv.setImageResource(R.mipmap.station_child_status_off_bus_img);
                break;
            case 3:
                holder.statusIv.setImageResource(R.mipmap.station_child_status_leave_img);
                break;
        }
        // Checks run in a fixed order, and each one that fails ends the tap: canOperate, then
        // station arrived, then journey ended. Only after that does started choose the path.
        // Example: with started "1", mode 0 and state "0", the confirm dialog appears and the
        // sign-in toggles on confirm; with state "1" it toggles at once. When started is anything
        // other than "1", the tap toggles whatever the state.
        holder.statusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((StationActivity) context).canOperate()) {
                    return;
                }
                // Tapping before arrival shows the arrived hint even if the journey has also
                // ended, because this check comes first.
                if ("0".equals(((StationActivity) context).stationInfo.arrived)) {
                    AppUtils.showShortToastRes(context, R.string.activity_station_first_click_arrived);
                    return;
                }
                if ("1".equals(((StationActivity) context).stationInfo.endJour)) {
                    AppUtils.showShortToastRes(context, R.string.fragment_onway_jour_end);
                    return;
                }
                if ("1".equals(((StationActivity) context).stationInfo.started)) {
                    switch (signInMode) {
                        case 0:
                            if ("0".equals(student.signInState)) {
                                // confirm before signing in a student who is not on the bus yet
                                new StationDialog(context, new StationDialog.DialogCallback() {
                                    // confirm passes the position captured at bind time to
                                    // toggleStudentSignIn, and cancel does nothing.
                                    @Override
                                    public void confirm() {
                                        ((StationActivity) context).toggleStudentSignIn(position);
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                }, 2).show();
                            } else if ("1".equals(student.signInState)) {
                                ((StationActivity) context).toggleStudentSignIn(position);
                            }
                            break;
                        case 1:

                            break;
                    }
                } else {
                    ((StationActivity) context).toggleStudentSignIn(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return students != null ? students.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.stu_list_name_tv)
        TextView nameTv;

        @BindView(R.id.stu_list_num_tv)
        TextView numTv;

        @BindView(R.id.stu_list_class_tv)
        TextView classTv;

        @BindView(R.id.stu_list_head_iv)
        ImageView headIv;

        @BindView(R.id.stu_list_message_iv)
        ImageView messageIv;

        @BindView(R.id.stu_list_call_iv)
        ImageView callIv;

        @BindView(R.id.station_child_status_iv)
        ImageView statusIv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
