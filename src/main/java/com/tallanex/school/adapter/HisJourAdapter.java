/*
 * Shows past trips, with each row's content chosen by the user's role as reported by
 * MyApplication.instance. Every row gets the trip date. A teacher sees the line name, the line
 * type and a finished or unfinished status. A parent sees the stop name, the direction plus line
 * name, and a sign-in status that also picks the row background and whether the on and off bus
 * times appear. A user who is neither sees only the date.
 */
package com.tallanex.school.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;

import com.tallanex.school.utils.StringUtils;

import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.http.response.CalJourResponse;
import com.tallanex.school.util.LanguageUtils;

import java.util.List;

/**
 * 行程列表的适配器
 */
public class HisJourAdapter extends LoadMoreAdapter {

    /**
     * Package-private and held by reference from the constructor; null gives zero rows.
     */
    List<CalJourResponse.CalJour> jours;
    private Context context;

    public HisJourAdapter(Context context, List<CalJourResponse.CalJour> jours) {
        this.context = context;
        this.jours = jours;
    }

    @Override
    public int getItemCount() {
        return jours == null ? 0 : jours.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.itemView.setTag(i);
        CalJourResponse.CalJour jour = jours.get(i);
        holder.dateTv.setText(jour.jourTm);
        // The teacher check runs first, so a user reported as both teacher and parent gets the
        // teacher layout.
        if (MyApplication.instance.isTeacher()) {
            holder.nameTv.setText(jour.lineName);
            holder.flagTv.setText(jour.lineType);
            // Only a finishState of "-1" counts as finished; every other value, including null,
            // shows the unfinished text.
            if ("-1".equals(jour.finishState)) {
                holder.statusTv.setText(context.getString(R.string.jour_status_finish));
            } else {
                holder.statusTv.setText(context.getString(R.string.jour_status_no_finish));
            }
        } else if (MyApplication.instance.isParent()) {
            // The stop name follows the language: stopName for Chinese, stopNameEn otherwise.
            if (LanguageUtils.isChinese()) {
                holder.flagTv.setText(jour.stopName);
            } else {
                holder.flagTv.setText(jour.stopNameEn);
            }
            // getLineForwardStr() is followed by two spaces and joined to the line name by
            // setTextConcat; the trailing comment marks it as going to or from school.
            StringUtils.setTextConcat(new StringBuilder().append(jour.getLineForwardStr()).append("  "), jour.lineName, holder.nameTv);// 上学下学

            // signInState codes are "0" not on the bus, "1" on the way, "2" finished and "3"
            // absent. Only "2" uses the finished colour, the large background and the visible time
            // row; the other codes use the standard background and hide the time row.
            if ("0".equals(jour.signInState)) {
                holder.statusTv.setText(context.getString(R.string.jour_status_no_onbus));
                holder.statusTv.setTextColor(AppUtils.getColor(context, R.color.route_station_text_no_arrived_color));

                holder.itemView.setBackgroundResource(R.mipmap.his_jour_bg);
                holder.timell.setVisibility(View.GONE);
            } else if ("1".equals(jour.signInState)) {
                holder.statusTv.setText(context.getString(R.string.jour_status_onway));
                holder.statusTv.setTextColor(AppUtils.getColor(context, R.color.route_station_text_no_arrived_color));

                holder.itemView.setBackgroundResource(R.mipmap.his_jour_bg);
                holder.timell.setVisibility(View.GONE);
            } else if ("2".equals(jour.signInState)) {
                holder.statusTv.setText(context.getString(R.string.jour_status_finish));
                holder.statusTv.setTextColor(AppUtils.getColor(context, R.color.his_jour_pr_status_color));

                holder.itemView.setBackgroundResource(R.mipmap.his_jour_big_bg);
                holder.timell.setVisibility(View.VISIBLE);
                // The jour_on_off_bus_time format string receives getOnTime and then getOffTime as
                // its two arguments.
                holder.timeTv.setText(context.getString(R.string.jour_on_off_bus_time, jour.getOnTime, jour.getOffTime));
            } else if ("3".equals(jour.signInState)) {
                holder.statusTv.setText(context.getString(R.string.jour_status_absent));
                holder.statusTv.setTextColor(AppUtils.getColor(context, R.color.route_station_text_no_arrived_color));

                holder.itemView.setBackgroundResource(R.mipmap.his_jour_bg);
                holder.timell.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_his_jour_item, viewGroup, false);
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.his_jour_name_tv)
        TextView nameTv;
        @BindView(R.id.his_jour_status_tv)
        TextView statusTv;
        @BindView(R.id.his_jour_date_tv)
        TextView dateTv;
        @BindView(R.id.his_jour_flag_tv)
        TextView flagTv;
        @BindView(R.id.his_jour_time_ll)
        LinearLayout timell;
        @BindView(R.id.his_jour_time_tv)
        TextView timeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
