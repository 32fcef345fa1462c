/*
 * Shows a list of journey stops as RecyclerView rows, each with the stop name in the locale's
 * language, the predicted arrival time, and a sign-in status whose text and colors come from
 * signInState and overState. Rows are inflated in onCreateViewHolder and refilled in
 * onBindViewHolder, while ButterKnife fills the ViewHolder fields through the generated binding
 * class. The stop list is stored as passed in and not copied, so row count and contents follow
 * that list.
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

import com.tallanex.school.R;
import com.tallanex.school.util.LanguageUtils;
import com.tallanex.school.http.response.OnWayResponse;
import app.util.AppUtils;

import java.util.List;

public final class RouteStationV2Adapter extends BaseRecyclerAdapter
{
    private Context context;
    /**
     * May be null, in which case getItemCount reports zero rows and no bind call indexes into it.
     */
    private List<OnWayResponse.JourStop> stops;

    public RouteStationV2Adapter(final Context context, final List<OnWayResponse.JourStop> stops) {
        this.context = context;
        this.stops = stops;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        final View view = LayoutInflater.from(this.context).inflate(R.layout.layout_route_station_itemv2, viewGroup, false);
        // Every row uses the adapter as its click listener, and the row position is stored on the
        // view as a tag in onBindViewHolder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder baseViewHolder, final int position) {
        final ViewHolder viewHolder = (ViewHolder)baseViewHolder;
        // The tag is set on every bind because recycled rows move to new positions, so a row
        // always carries its current index, boxed as an Integer.
        viewHolder.itemView.setTag(position);
        final OnWayResponse.JourStop station = this.stops.get(position);
        // Chinese locale shows the Chinese stop name, otherwise the English one
        if (LanguageUtils.isChineseLocale(this.context)) {
            viewHolder.nameTv.setText(station.stopName);
        }
        else {
            viewHolder.nameTv.setText(station.stopNameEn);
        }
        viewHolder.timeTv.setText(station.predictArriveTime);
        // Cleared first, so an empty or unhandled state shows no status rather than the recycled
        // row's.
        viewHolder.signInStatusTv.setText("");
        // The name color is reset to the not-arrived color before the switch for the same
        // recycling reason, and only the white cases below override it.
        viewHolder.nameTv.setTextColor(this.context.getResources().getColor(R.color.route_station_text_no_arrived_color));
        if (AppUtils.isNotEmptyString(station.signInState)) {
            // signInState is a numeric string: for example "1" parses to 1 and selects the
            // signed-in case.
            final int state = Integer.parseInt(station.signInState);
            // 0 is not signed in, 1 is signed in, 2 is skipped. Any other value shows no status.
            switch (state) {
                case 0: {
                    // A stop with state 0 is colored by overState: "0" uses the not-arrived color,
                    // "1" uses white, and any other value shows no status.
                    if ("0".equals(station.overState)) {
                        viewHolder.signInStatusTv.setText(this.context.getString(R.string.route_station_status_no_signin));
                        viewHolder.signInStatusTv.setTextColor(this.context.getResources().getColor(R.color.route_station_text_no_arrived_color));
                        viewHolder.nameTv.setTextColor(this.context.getResources().getColor(R.color.route_station_text_no_arrived_color));
                        break;
                    }
                    if ("1".equals(station.overState)) {
                        viewHolder.signInStatusTv.setText(this.context.getString(R.string.route_station_status_no_signin));
                        viewHolder.signInStatusTv.setTextColor(this.context.getResources().getColor(R.color.white));
                        viewHolder.nameTv.setTextColor(this.context.getResources().getColor(R.color.white));
                        break;
                    }
                    break;
                }
                // Cases 1 and 2 differ only in the status text, and both paint the status and the
                // name white.
                case 1: {
                    viewHolder.signInStatusTv.setText(this.context.getString(R.string.route_station_status_signin));
                    viewHolder.signInStatusTv.setTextColor(this.context.getResources().getColor(R.color.white));
                    viewHolder.nameTv.setTextColor(this.context.getResources().getColor(R.color.white));
                    break;
                }
                case 2: {
                    viewHolder.signInStatusTv.setText(this.context.getString(R.string.activity_station_skip));
                    viewHolder.signInStatusTv.setTextColor(this.context.getResources().getColor(R.color.white));
                    viewHolder.nameTv.setTextColor(this.context.getResources().getColor(R.color.white));
                    break;
                }
            }
        }
    }
    
    @Override
    public final int getItemCount() {
        // A null list counts as empty: null gives 0 rows, and a three-stop list gives 3.
        return stops != null ? stops.size() : 0;
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.route_station_name_tv) TextView nameTv;
        @BindView(R.id.route_station_status_tv) TextView signInStatusTv;
        @BindView(R.id.route_station_time_tv) TextView timeTv;
        
        public ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
