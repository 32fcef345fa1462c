/*
 * Shows the sign-in roster of a station. Each row has the student's head image, name and class,
 * plus two icons driven by signInState. onCreateViewHolder inflates the row and registers the
 * adapter as its click listener. onBindViewHolder tags the row with its position and maps
 * signInState both to a status image and to the selected state of the sign-in icon, so a recycled
 * row that gets a state from 0 to 3 shows only its new student's state.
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

import com.tallanex.school.R;
import com.tallanex.school.http.response.StudentListResponse;
import com.tallanex.school.photo.ImageUtils;

import java.util.List;

import com.tallanex.school.utils.StringUtils;

import app.util.AppUtils;

public class StationSignInAdapter extends LoadMoreAdapter {

    private Context context;

    /**
     * Kept by reference and may be null, in which case getItemCount reports zero rows.
     */
    private List<StudentListResponse.Student> students;


    public StationSignInAdapter(Context context, List<StudentListResponse.Student> students, int mode) {
        this.context = context;
        this.students = students;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_station_child_signin_item,
                parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        // Row taps go to the adapter, whose listener receives the row view with the position tag
        // set in onBindViewHolder.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ViewHolder holder = (ViewHolder) holder1;
        holder.itemView.setTag(position);
        StudentListResponse.Student student = students.get(position);

        // Passes the default child head image to loadUrlOrDefault together with imageUrl.
        ImageUtils.loadUrlOrDefault(context, holder.headIv, student.imageUrl, R.mipmap
                .child_default_head_img);
        holder.nameTv.setText(student.childName);
        // The class line joins the localized class label with grade, then hands clazz to
        // StringUtils.setTextConcat for classTv.
        StringUtils.setTextConcat(new StringBuilder(context.getString(R.string.stu_class) + student
                .grade), student.clazz, holder
                .classTv);
        // signInState must be numeric or empty. Each case sets the selection explicitly, so a
        // recycled row never keeps an old selected state, and only state 1 selects the sign-in
        // icon. An empty state and values outside 0 to 3 change neither view.
        switch (AppUtils.isEmptyString(student.signInState) ? -1 : Integer.parseInt(student.signInState)) {
            // Example: "1" sets sigin_student_ob_bus_img and selects signInIv, while "3" sets
            // sigin_student_absent_img and deselects it.
            case 0:
                holder.signInStatusIv.setImageResource(R.mipmap.sigin_student_no_bus_img);
                holder.signInIv.setSelected(false);
                break;
            case 1:
                holder.signInStatusIv.setImageResource(R.mipmap.sigin_student_ob_bus_img);
                holder.signInIv.setSelected(true);
                break;
            case 2:
                holder.signInStatusIv.setImageResource(R.mipmap.sigin_student_off_bus_img);
                holder.signInIv.setSelected(false);
                break;
            case 3:
                holder.signInStatusIv.setImageResource(R.mipmap.sigin_student_absent_img);
                holder.signInIv.setSelected(false);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return students != null ? students.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.stu_list_name_tv)
        TextView nameTv;

        @BindView(R.id.stu_list_class_tv)
        TextView classTv;

        @BindView(R.id.stu_list_head_iv)
        ImageView headIv;

        @BindView(R.id.sign_in_iv)
        ImageView signInIv;

        @BindView(R.id.stu_sigin_status_iv)
        ImageView signInStatusIv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
