/*
 * Lists students one row each, with name, student number, class, head image, and message and call
 * icons. onBindViewHolder fills the row and attaches two listeners on every bind. The message icon
 * opens WebNoticeActivity with a JSON payload and the hosting activity's jourId, and the call icon
 * dials the student's phone after a permission check. Both listeners cast the context to
 * StudentListActivity, so the adapter must be created with that activity.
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
import com.tallanex.school.ui.StudentListActivity;
import com.tallanex.school.ui.WebNoticeActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;
import com.tallanex.school.utils.StringUtils;

public class StuListAdapter extends LoadMoreAdapter {

    private Context context;

    /**
     * Kept by reference; null is allowed and counts as an empty list in getItemCount.
     */
    private List<StudentListResponse.Student> students;

    public StuListAdapter(Context context, List<StudentListResponse.Student> students) {
        this.context = context;
        this.students = students;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_stu_list_item,
                parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ViewHolder holder = (ViewHolder) holder1;
        holder.itemView.setTag(position);
        // Final so the anonymous listeners can capture it. Each bind installs new listeners, so a
        // recycled row acts on its current student.
        final StudentListResponse.Student student = students.get(position);

        holder.nameTv.setText(student.childName);
        // A full-width colon is appended to the student number label before studentNo is joined to
        // it.
        StringUtils.setTextConcat(new StringBuilder(context.getString(R.string.activity_stu_detail_stu_num) + "：" ), student.studentNo, holder.numTv);
        StringUtils.setTextConcat(new StringBuilder(context.getString(R.string.stu_class) + student.grade), student.clazz, holder.classTv);
        ImageUtils.loadUrlOrDefault(context, holder.headIv, student.imageUrl, R.mipmap.child_default_head_img);
        holder.messageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("childName", student.childName);
                    // signInState and imageUrl are each sent as an empty string when null, so the
                    // payload always holds both keys.
                    json.put("signInState", student.signInState == null ? "" : student.signInState);
                    json.put("imageUrl", student.imageUrl == null ? "" : student.imageUrl);
                    json.put("childId", student.childId);
                    json.put("action", "initChild");
                    // 5 and the JSON string are passed to WebNoticeActivity as they are, and the
                    // cast throws if the context is not a StudentListActivity.
                    WebNoticeActivity.startWithParams(context, 5, ((StudentListActivity) context).jourId, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        holder.callIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 (M) up, the call permission is checked at run time. Without it the
                // tap requests the permission and returns, so that tap does not dial.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // 106: request code for the call permission
                        ((StudentListActivity) context).requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                106);
                        return;
                    }
                }
                AppUtils.dialPhone(student.phoneNum);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return students == null ? 0 : students.size();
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


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
