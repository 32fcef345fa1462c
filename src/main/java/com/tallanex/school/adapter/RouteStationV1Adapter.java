/*
 * Renders a journey's stops as a timeline. The connector lines and the start, school or end marks
 * come from the row position and lineType, and a car marker appears only on the row at
 * selectedIndex. Rows whose isDependency is "1" are bold and carry their own mark. A status label
 * is chosen from the stop's signInState and overState. Both public fields are read only while rows
 * bind, so a caller that changes them must have the rows rebound before the change shows.
 */
package com.tallanex.school.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallanex.school.R;
import com.tallanex.school.http.response.OnWayResponse;
import com.tallanex.school.util.LanguageUtils;
import app.util.AppUtils;

import java.util.List;

public class RouteStationV1Adapter extends LoadMoreAdapter {


    /**
     * The row index that shows the car marker; -1 matches no position, so by default no row shows
     * it.
     */
    public int selectedIndex = -1;

    public String lineType;//1：进校  2出校

    private Context context;
    private List<OnWayResponse.JourStop> stops;

    public RouteStationV1Adapter(Context context, List<OnWayResponse.JourStop> list) {
        super();
        this.context = context;
        this.stops = list;
    }


    @Override
    public int getItemCount() {
        return stops != null ? stops.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, final int position) {
        ViewHolder holder = (ViewHolder) baseViewHolder;
        holder.itemView.setTag(position);
        OnWayResponse.JourStop stop = stops.get(position);
        // With lineType "1", the first stop is marked as the start and the last as the school;
        // with "2", the first is marked as the school and the last as the end. Any other lineType
        // leaves whatever image the recycled row had.
        if (position == 0) {
            holder.topView.setVisibility(View.INVISIBLE);
            holder.bottomView.setVisibility(View.VISIBLE);
            holder.stationMarkIv.setVisibility(View.VISIBLE);
            if ("1".equals(lineType)) {
                holder.stationMarkIv.setImageResource(R.mipmap.pr_onway_station_start);
            } else if ("2".equals(lineType)) {
                holder.stationMarkIv.setImageResource(R.mipmap.pr_onway_station_school);
            }
        } else if (position == stops.size() - 1) {
            holder.topView.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.INVISIBLE);
            holder.stationMarkIv.setVisibility(View.VISIBLE);
            if ("1".equals(lineType)) {
                holder.stationMarkIv.setImageResource(R.mipmap.pr_onway_station_school);
            } else if ("2".equals(lineType)) {
                holder.stationMarkIv.setImageResource(R.mipmap.pr_onway_station_end);
            }

        } else {
            // Middle rows hide the mark, though isDependency "1" below shows it again with its own
            // image.
            holder.stationMarkIv.setVisibility(View.GONE);
            holder.topView.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.VISIBLE);
        }
        // Compared on each bind, so the marker moves only on rows that are rebound after
        // selectedIndex changes.
        if (position != selectedIndex) {
            holder.logoIv.setVisibility(View.INVISIBLE);
        } else {
            holder.logoIv.setVisibility(View.VISIBLE);
        }
        // The name follows the device language: stopName for Chinese, stopNameEn otherwise.
        if (LanguageUtils.isChinese(context)) {
            holder.nameTv.setText(stop.stopName);
        } else {
            holder.nameTv.setText(stop.stopNameEn);
        }
        holder.timeTv.setText(stop.predictArriveTime);

        // isDependency "1" uses the common text color in bold and replaces any start, school or
        // end mark with its own image; "0" restores the route text color in normal weight. Any
        // other value keeps the previous styling.
        if ("1".equals(stop.isDependency)) {
            holder.signInStatusTv.setTextColor(context.getResources().getColor(R.color.text_com_color));
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.text_com_color));
            holder.timeTv.setTextColor(context.getResources().getColor(R.color.text_com_color));
            holder.signInStatusTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.timeTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.stationMarkIv.setVisibility(View.VISIBLE);
            holder.stationMarkIv.setImageResource(R.mipmap.pr_onway_station_me);
        } else if ("0".equals(stop.isDependency)) {
            holder.signInStatusTv.setTextColor(context.getResources().getColor(R.color.route_station_text_color));
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.route_station_text_color));
            holder.timeTv.setTextColor(context.getResources().getColor(R.color.route_station_text_color));
            holder.signInStatusTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.timeTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        }


        // The state is parsed as an int, and numbers outside 0 to 2 leave the status label
        // unchanged.
        if (AppUtils.isNotEmptyString(stop.signInState)) {
            int signInState = Integer.parseInt(stop.signInState);
            switch (signInState) {
                case 0:
                    // For state 0, overState "0" reads not arrived and "1" reads departing.
                    if ("0".equals(stop.overState)) {
                        holder.signInStatusTv.setText(context.getString(R.string.pr_onway_stop_not_arrival));
                    } else if ("1".equals(stop.overState)) {
                        holder.signInStatusTv.setText(context.getString(R.string.pr_onway_stop_departing));
                    }
                    break;
                case 1:
                    // With lineType "1", the last row shows departing instead of departed. For
                    // example, with five stops and signInState "1", position 4 reads departing
                    // while position 3 reads departed.
                    if ("1".equals(lineType) && position == stops.size() - 1) {
                        holder.signInStatusTv.setText(context.getString(R.string.pr_onway_stop_departing));
                    } else {
                        holder.signInStatusTv.setText(context.getString(R.string.pr_onway_stop_departed));
                    }
                    break;

                case 2:
                    holder.signInStatusTv.setText(context.getString(R.string.pr_onway_stop_skipped));
                    break;

            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Clicks on the whole row go to this adapter, and the row's position is in the tag set
        // during binding.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_route_station_itemv1, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }


    /**
     * The fields are package-private so the binding class in this package can assign them;
     * ButterKnife.bind fills them from the row view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.car_iv)
        ImageView logoIv;
        @BindView(R.id.station_mark_iv)
        ImageView stationMarkIv;
        @BindView(R.id.line_top_view)
        View topView;
        @BindView(R.id.line_bottom_view)
        View bottomView;
        @BindView(R.id.line_all_view)
        View allView;
        @BindView(R.id.route_station_time_tv)
        TextView timeTv;
        @BindView(R.id.route_station_name_tv)
        TextView nameTv;
        @BindView(R.id.route_station_status_tv)
        TextView signInStatusTv;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
