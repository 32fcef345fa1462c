/*
 * Feeds a RecyclerView with calendar day cells, one per JourCalenModel in the list the caller
 * passes in. Each bind shows the day number and a dot when the model has a journey. It then picks
 * a background: today's highlight first, then the selected ring, then the plain white look. Cells
 * whose model has no date are blanked. The adapter itself is set as every row's click listener,
 * and each row's tag carries its bound position.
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

public class JourCalenAdapter extends LoadMoreAdapter {

    private Context context;
    /**
     * Stored as the caller's own list reference, so the caller's later changes to it are what the
     * next bind reads.
     */
    private List<JourCalenModel> calenList;

    public JourCalenAdapter(Context context, List<JourCalenModel> calenList) {
        this.context = context;
        this.calenList = calenList;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing when the view asks for the count.
        return calenList == null ? 0 : calenList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Reset on every bind because holders are reused across positions, so the tag always
        // matches the cell now shown.
        viewHolder.itemView.setTag(position);

        JourCalenModel model = calenList.get(position);
        // Both branches set all three views, so a reused holder keeps nothing from the cell it
        // showed before.
        if (model.hasCalen){
            viewHolder.dateTv.setText(String.valueOf(model.day));

            if (model.hasJour){
                viewHolder.dotIv.setVisibility(View.VISIBLE);
            }else {
                viewHolder.dotIv.setVisibility(View.INVISIBLE);
            }

            Date nowDate = new Date();
            String dateStr = model.getDateStr();
            // Date strings from the model must be year-month-day with dashes for the today
            // comparison to find a match.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date calenDate = null;
            try {
                // On a parse failure the trace is printed and calenDate stays null when it is
                // handed to isSameDay.
                calenDate = sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Today wins over selection: a cell that is both today and selected still gets the
            // yellow background, not the selected ring.
            if (WeekNames.isSameDay(nowDate, calenDate)){
                viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_yellow_bg);
            }else {
                if (model.isSelect){
                    viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_cricel_bg);
                }else {
                    viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_white_bg);
                }
            }
        }else {
            viewHolder.dateTv.setText("");
            viewHolder.dotIv.setVisibility(View.INVISIBLE);
            viewHolder.dateRl.setBackgroundResource(R.mipmap.activity_jour_calen_date_white_bg);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_jour_calen_item, parent, false);
        // Every row shares the adapter as its click listener. The position tag set in
        // onBindViewHolder is what tells rows apart.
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
