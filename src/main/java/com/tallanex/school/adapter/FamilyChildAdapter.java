/*
 * Lists a family's children one row per student, showing avatar, name, class and school, and opens
 * an avatar popup when the avatar is tapped. Rows are inflated with the adapter as their click
 * listener, and onBindViewHolder fills them from the student at that position. The avatar tap
 * casts the adapter's context to FamilyMemberActivity, so the adapter must be created with that
 * activity.
 */
package com.tallanex.school.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;

import com.tallanex.school.utils.StringUtils;

import com.tallanex.school.R;
import com.tallanex.school.http.response.StudentListResponse;
import com.tallanex.school.ui.FamilyMemberActivity;
import com.tallanex.school.photo.ImageUtils;

import java.util.List;

/**
 * 家庭成员界面的成员列表的适配器
 */
public class FamilyChildAdapter extends LoadMoreAdapter {

    private Context context;
    private List<StudentListResponse.Student> students;

    public FamilyChildAdapter(Context context, List<StudentListResponse.Student> students) {
        this.context = context;
        // Keeps the caller's list reference; null means no rows.
        this.students = students;
    }

    @Override
    public int getItemCount() {
        return students == null ? 0 : students.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.itemView.setTag(i);
        final StudentListResponse.Student student = students.get(i);
        ImageUtils.loadUrlOrDefault(context, holder.headIv, student.imgUrl, R.mipmap.child_default_head_img);
        // When AppUtils.isNotEmptyString rejects the name, the view gets an empty string instead.
        holder.nameTv.setText(AppUtils.isNotEmptyString(student.childName) ? student.childName : "");
        // The prefix is the localized stu_class label with the grade appended directly and no
        // separator. setTextConcat then joins it with clazz into classTv.
        StringUtils.setTextConcat(new StringBuilder().append(context.getString(R.string.stu_class)).append(student.grade), student.clazz, holder.classTv);
        // The school line uses the stu_school label as its prefix, with an empty string in place
        // of a school name that AppUtils.isNotEmptyString rejects.
        StringUtils.setTextConcat(new StringBuilder().append(context.getString(R.string.stu_school)), AppUtils.isNotEmptyString(student.schoolName) ? student.schoolName : "", holder.schoolTv);
        // The listener is reassigned on every bind so a recycled row's avatar opens the popup for
        // the student it now shows.
        holder.headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FamilyMemberActivity) context).showAvatarPopup(student);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_family_child_item, viewGroup, false);
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.child_head_iv)
        ImageView headIv;
        @BindView(R.id.child_name_tv)
        TextView nameTv;
        @BindView(R.id.child_class_tv)
        TextView classTv;
        @BindView(R.id.child_school_tv)
        TextView schoolTv;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
