/*
 * Lists teachers, each with a photo, a name, a status line and buttons to chat or to call.
 * onBindViewHolder fills each row from the Teacher at its position and sets new click handlers
 * that capture that teacher, so a recycled row acts on the teacher it now shows. Chat opens a
 * RongIM private chat, and call dials the teacher's phone number once the CALL_PHONE permission is
 * held. A teacher with flag 1 gets a car-number status and a hidden call button instead of an
 * online state.
 */
package com.tallanex.school.adapter;

import android.Manifest;
import android.app.Activity;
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
import com.tallanex.school.http.response.TeaListResponse;

import app.util.AppUtils;

import io.rong.imkit.RongIM;

import java.util.List;

import com.tallanex.school.photo.ImageUtils;

public class TeaListAdapter extends LoadMoreAdapter {

    private Context context;

    private List<TeaListResponse.Teacher> items;

    public TeaListAdapter(Context context, List<TeaListResponse.Teacher> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is created.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_tea_list_item,
                parent, false);
        v.setOnClickListener(this);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int pos) {
        final ViewHolder holder = (ViewHolder) holder1;
        // The tag is refreshed on each bind, so a recycled row holds its current position.
        holder.itemView.setTag(pos);
        final TeaListResponse.Teacher teacher = items.get(pos);

        holder.nameTv.setText(teacher.realName);
        // An empty URL shows the default head image, so a recycled row keeps no other photo.
        if (AppUtils.isNotEmptyString(teacher.imgUrl)) {
            ImageUtils.loadUrlInto(context, holder.headIv, teacher.imgUrl);
        } else {
            holder.headIv.setImageResource(R.mipmap.bg_head_default_img);
        }

        holder.messageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a private chat keyed by teacherId, with realName passed as the chat title.
                RongIM.getInstance().startPrivateChat(context,
                        teacher.teacherId,
                        teacher.realName);
            }
        });

        holder.callIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks exist only from Android M on. Below M the permission
                // is granted at install, and the tap dials at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The context must be an Activity (PrOnWayActivity or TeacherListActivity).
                    // Without the permission, this requests it with code 106 and returns without
                    // dialing on this tap.
                    if (context.checkSelfPermission(Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ((Activity) context).requestPermissions(new String[]{
                                Manifest.permission.CALL_PHONE}, 106);
                        return;
                    }
                }
                // This line is reached only when CALL_PHONE is held or the device runs below M.
                AppUtils.dialPhone(teacher.phoneNum);
            }
        });

        // flag 1 hides the call button with INVISIBLE, so it keeps its space in the layout. The
        // status shows the car-number label followed by carNum.
        if (teacher.flag == 1) {
            holder.callIv.setVisibility(View.INVISIBLE);
            holder.statusTv.setText(context.getString(R.string.activity_bus_detail_car_num) + teacher.carNum);
            holder.statusTv.setTextColor(AppUtils.getColor(context,
                    R.color.tea_list_online_status_color));
        } else {
            holder.callIv.setVisibility(View.VISIBLE);
            // Otherwise, online "1" shows the online text in its own color. Any other value, null
            // included, shows the offline text.
            if ("1".equals(teacher.online)) {
                holder.statusTv.setText(context.getString(R.string.tea_list_online));
                holder.statusTv.setTextColor(AppUtils.getColor(context,
                        R.color.calen_jour_pr_flag_color));
            } else {
                holder.statusTv.setText(context.getString(R.string.tea_list_no_online));
                holder.statusTv.setTextColor(AppUtils.getColor(context,
                        R.color.tea_list_online_status_color));
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tea_list_name_tv)
        TextView nameTv;
        @BindView(R.id.tea_status_tv)
        TextView statusTv;
        @BindView(R.id.stu_list_head_iv)
        ImageView headIv;
        @BindView(R.id.stu_list_message_iv)
        ImageView messageIv;
        @BindView(R.id.stu_list_call_iv)
        ImageView callIv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
