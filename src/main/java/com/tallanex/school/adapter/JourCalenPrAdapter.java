/*
 * Binds calendar day cells for the pr row layout. The flow matches the plain calendar adapter, but
 * the background also depends on the model's journeyVacate code, "1", "2", "3" or anything else.
 * That code is crossed with two conditions: whether the cell is today, and if not, whether it is
 * selected. Today with code "1" and a journey also swaps the dot image. Cells without a date are
 * blanked, the adapter is every row's click listener, and the row tag carries the position.
 */
package com.tallanex.school.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallanex.school.R;
import com.tallanex.school.util.WeekNames;
import com.tallanex.school.model.JourCalenModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JourCalenPrAdapter extends LoadMoreAdapter {

    private Context context;
    /**
     * Kept as the caller's list reference and read fresh on every bind and count.
     */
    private List<JourCalenModel> calenList;

    public JourCalenPrAdapter(Context context, List<JourCalenModel> calenList) {
        this.context = context;
        this.calenList = calenList;
    }

    @Override
    public int getItemCount() {
        return calenList == null ? 0 : calenList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.itemView.setTag(position);

        JourCalenModel model = calenList.get(position);
        if (model.hasCalen){
            viewHolder.dateTv.setText(String.valueOf(model.day));

            if (model.hasJour){
                // The default dot image is set again on every bind because the today branch below
                // can swap it. Without this reset, a reused holder would keep the swapped dot on
                // another day.
                viewHolder.dotIv.setImageResource(R.mipmap.activity_jour_calen_date_dot_icon);
                viewHolder.dotIv.setVisibility(View.VISIBLE);
            }else {
                viewHolder.dotIv.setVisibility(View.INVISIBLE);
            }

            Date nowDate = new Date();
            String dateStr = model.getDateStr();
            // The model's date string must be year-month-day with dashes. If parsing fails,
            // calenDate stays null when passed to isSameDay.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date calenDate = null;
            try {
                calenDate = sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Trace for today with code "1" and hasJour true: the pr_1 background is used and the
            // dot changes to the pr_t image. Today with code "2" gets the pr_2 background and the
            // default dot.
            if (WeekNames.isSameDay(nowDate, calenDate)){
                // "1".equals(...) is used so a null journeyVacate falls through to the final else
                // instead of throwing.
                if ("1".equals(model.journeyVacate)){
                    viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_pr_1__bg);
                    if (model.hasJour){
                        viewHolder.dotIv.setImageResource(R.mipmap.activity_jour_calen_date_pr_t_dot_img);
                    }
                }else if ("2".equals(model.journeyVacate)){
                    viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_pr_2__bg);
                }else if ("3".equals(model.journeyVacate)){
                    viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_pr_3__bg);
                }else {
                    viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_yellow_bg);
                }
            }else {
                // For days other than today, selection picks the selected background set and the
                // code picks which image within it.
                if (model.isSelect){

                    if ("1".equals(model.journeyVacate)){
                        viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_pr_11_selected_bg);
                    }else if ("2".equals(model.journeyVacate)){
                        viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_pr_12_selected_bg);
                    }else if ("3".equals(model.journeyVacate)){
                        viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_pr_13_selected_bg);
                    }else {
                        viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_cricel_bg);
                    }

                }else {

                    // An unselected day with code "1" gets the same pr_1 background as today with
                    // code "1". Codes "2" and "3" use their own images.
                    if ("1".equals(model.journeyVacate)){
                        viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_pr_1__bg);
                    }else if ("2".equals(model.journeyVacate)){
                        viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_pr_22_selected_bg);
                    }else if ("3".equals(model.journeyVacate)){
                        viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_pr_23_selected_bg);
                    }else {
                        viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_white_bg);
                    }

                }
            }
        }else {
            // Empty text and a hidden dot clear whatever a reused holder showed before.
            viewHolder.dateTv.setText("");
            viewHolder.dotIv.setVisibility(View.INVISIBLE);
            viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_white_bg);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_jour_calen_pr_item, parent, false);
        // As in the other adapters, the adapter instance handles clicks for every row view it
        // inflates.
        itemView.setOnClickListener(this);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.jour_calen_date_tv)
        TextView dateTv;
        @BindView(R.id.jour_calen_dot_iv)
        ImageView dotIv;
        @BindView(R.id.jour_calen_date_rl)
        RelativeLayout dateRl;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
