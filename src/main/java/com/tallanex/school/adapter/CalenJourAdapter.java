/*
 * Feeds a RecyclerView with one row per CalJour trip, showing the trip's name, type and start
 * time. onCreateViewHolder inflates a row, registers the adapter itself as its click listener and
 * wraps the row in a ViewHolder whose fields ButterKnife fills. onBindViewHolder then writes one
 * item's data into those fields.
 */
package com.tallanex.school.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;

import com.tallanex.school.R;
import com.tallanex.school.http.response.CalJourResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历上的行程列表的适配器
 */
public class CalenJourAdapter extends LoadMoreAdapter {

    private Context context;
    private List<CalJourResponse.CalJour> jours = new ArrayList<>();

    public CalenJourAdapter(Context context, List<CalJourResponse.CalJour> jours) {
        this.context = context;
        // Keeps the caller's list by reference in place of the empty default, so later changes to
        // that list are what the adapter reads. A null list yields zero rows.
        this.jours = jours;
    }

    @Override
    public int getItemCount() {
        return jours != null ? jours.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Rows are recycled, so the tag is reset to the current position on every bind.
        holder.itemView.setTag(i);
        CalJourResponse.CalJour jour = jours.get(i);
        holder.jourNameTv.setText(jour.lineName);
        holder.jourFlagTv.setText(jour.lineType);
        // When AppUtils.isEmptyString reports the start time as empty, the view gets an empty
        // string instead.
        holder.jourTimeTv.setText(AppUtils.isEmptyString(jour.lineStartTime) ? "" : jour.lineStartTime);

        // The divider is hidden only under the last row. With three items, position 2 hides it and
        // positions 0 and 1 show it. Both branches are set because a recycled row may carry the
        // other state.
        if (i == jours.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_calen_jour_item, viewGroup, false);
        // Passing this here requires the adapter, through LoadMoreAdapter, to be a
        // View.OnClickListener.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.calen_jour_name_tv)
        TextView jourNameTv;
        @BindView(R.id.calen_jour_flag_tv)
        TextView jourFlagTv;
        @BindView(R.id.calen_jour_time_tv)
        TextView jourTimeTv;
        @BindView(R.id.divider_view)
        View dividerView;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
