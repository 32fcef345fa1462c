/*
 * Renders the stops of a journey as a vertical timeline. Each row gets its connector lines from
 * its position, a logo for the current stop, texts that depend on MyApplication's isParent or
 * isTeacher, and a background and colors chosen by the stop's sign-in state. Binding first resets
 * the sign-in styling and then overrides it per state. Tapping a row's right-hand panel posts a
 * PairEvent carrying the row position on the event bus, while a tap elsewhere on the row goes to
 * this adapter's click handling.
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

import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.http.response.OnWayResponse;
import com.tallanex.school.event.EventBusHelper;
import com.tallanex.school.event.PairEvent;
import com.tallanex.school.util.LanguageUtils;
import app.util.AppUtils;

import java.util.List;

public class RouteStationAdapter extends LoadMoreAdapter {


    private Context context;
    /**
     * Held by reference, so the first and last row tests use the list's size at the moment each
     * row is bound.
     */
    private List<OnWayResponse.JourStop> stops;

    public RouteStationAdapter(Context context, List<OnWayResponse.JourStop> list) {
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
        // The first row hides the line above it, the last row hides the line below it, and middle
        // rows show both, so the lines join into one track; a one-stop list takes the first
        // branch.
        if(position==0){
            holder.logoIv.setVisibility(View.VISIBLE);
            holder.topView.setVisibility(View.INVISIBLE);
            holder.bottomView.setVisibility(View.VISIBLE);
        }else if(position == stops.size()-1){
            holder.logoIv.setVisibility(View.INVISIBLE);
            holder.topView.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.INVISIBLE);
        }else{
            holder.logoIv.setVisibility(View.INVISIBLE);
            holder.topView.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.VISIBLE);
        }

        // currentStop overrides the position-based logo: "0" hides it and "1" shows it. Any other
        // value keeps the choice above, under which only the first row shows the logo.
        if("0".equals(stop.currentStop)){
            holder.logoIv.setVisibility(View.INVISIBLE);
        }else if("1".equals(stop.currentStop)){
            holder.logoIv.setVisibility(View.VISIBLE);
        }

        // isParent is checked before isTeacher, so if both were true the parent layout would be
        // used.
        if(MyApplication.instance.isParent()){
            holder.signInStatusTv.setVisibility(View.GONE);
            // Parent rows pick stopName or stopNameEn by the device language, while teacher rows
            // always show stopName.
            if(LanguageUtils.isChinese(context)){
                holder.nameTv.setText(stop.stopName);
            }else{
                holder.nameTv.setText(stop.stopNameEn);
            }
            // The counter is one-based: the third of ten stops reads (3/10).
            holder.numTv.setText("(" + (position + 1) + "/" + stops.size() + ")");
            holder.timeTv.setText(stop.predictArriveTime);

            // Only "1" and "0" change the marker, so any other isDependency value leaves what the
            // recycled row showed.
            if("1".equals(stop.isDependency)){
                holder.mineIv.setVisibility(View.VISIBLE);
            }else if("0".equals(stop.isDependency)){
                holder.mineIv.setVisibility(View.GONE);
            }
        }else if(MyApplication.instance.isTeacher()){
            holder.signInStatusTv.setVisibility(View.GONE);
            holder.nameTv.setText(stop.stopName);
            holder.numTv.setText("(" + (position + 1) + "/" + stops.size() + ")");
            holder.timeTv.setText(stop.predictArriveTime);
        }


        // A new listener is set on every bind and captures this bind's position, so a row that
        // moves without being rebound still posts its old position.
        holder.rightRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the constant 1 and the bound position, for example
                // PairEvent(1, 4) for the fifth row.
                EventBusHelper.getInstance().post(new PairEvent(1, position));
            }
        });

        // A null or empty signInState shows a stop not yet reached, with no status text, so a
        // recycled row keeps none of its previous styling. Non-numeric text makes parseInt throw.
        holder.rightRl.setBackgroundResource(R.mipmap.route_station_no_sign_bg);
        holder.signInStatusTv.setText("");
        holder.nameTv.setTextColor(context.getResources().getColor(R.color.route_station_text_no_arrived_color));
        holder.numTv.setTextColor(context.getResources().getColor(R.color.route_station_text_no_arrived_color));
        holder.statusIv.setImageResource(R.mipmap.route_station_status_no_arrived_img);
        if(AppUtils.isNotEmptyString(stop.signInState)){
            int signInState = Integer.parseInt(stop.signInState);
            // States 0, 1 and 2 each restyle the row; any other number keeps the defaults set just
            // above.
            switch (signInState){
                case 0:
                    // For state 0, overState "0" keeps the grey look and adds the not-signed-in
                    // text, while "1" switches to the warning background and icon with white text.
                    // Any other overState leaves the defaults with no text.
                    if("0".equals(stop.overState)){
                        holder.rightRl.setBackgroundResource(R.mipmap.route_station_no_sign_bg);
                        holder.signInStatusTv.setText(context.getString(R.string.route_station_status_no_signin));
                        holder.signInStatusTv.setTextColor(context.getResources().getColor(R.color.route_station_text_no_arrived_color));
                        holder.nameTv.setTextColor(context.getResources().getColor(R.color.route_station_text_no_arrived_color));
                        holder.numTv.setTextColor(context.getResources().getColor(R.color.route_station_text_no_arrived_color));
                        holder.statusIv.setImageResource(R.mipmap.route_station_status_no_arrived_img);
                    }else if("1".equals(stop.overState)){
                        holder.rightRl.setBackgroundResource(R.mipmap.route_station_no_sign_warn_bg);
                        holder.signInStatusTv.setText(context.getString(R.string.route_station_status_no_signin));
                        holder.signInStatusTv.setTextColor(context.getResources().getColor(R.color.white));
                        holder.nameTv.setTextColor(context.getResources().getColor(R.color.white));
                        holder.numTv.setTextColor(context.getResources().getColor(R.color.white));
                        holder.statusIv.setImageResource(R.mipmap.route_station_status_no_sign_warn_img);
                    }
                    break;
                case 1:
                    // A signed-in stop gets the signed background, white text and the arrived
                    // status icon.
                    holder.rightRl.setBackgroundResource(R.mipmap.route_station_signed_bg);
                    holder.signInStatusTv.setText(context.getString(R.string.route_station_status_signin));
                    holder.signInStatusTv.setTextColor(context.getResources().getColor(R.color.white));
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.white));
                    holder.numTv.setTextColor(context.getResources().getColor(R.color.white));
                    holder.statusIv.setImageResource(R.mipmap.route_station_status_arrived_img);
                    break;

                case 2:
                    // A skipped stop uses the skip background and icon, with the skip label in
                    // white.
                    holder.rightRl.setBackgroundResource(R.mipmap.route_station_skip_bg);
                    holder.signInStatusTv.setText(context.getString(R.string.activity_station_skip));
                    holder.signInStatusTv.setTextColor(context.getResources().getColor(R.color.white));
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.white));
                    holder.numTv.setTextColor(context.getResources().getColor(R.color.white));
                    holder.statusIv.setImageResource(R.mipmap.route_station_status_skip_img);
                    break;

            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; clicks on
        // the whole row go to this adapter.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_route_station_item, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }


    /**
     * The fields are package-private so the binding class in the same package can assign them;
     * ButterKnife.bind fills them from the row view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.route_station_logo_iv)
        ImageView logoIv;
        @BindView(R.id.route_station_sgin_status_tv)
        TextView signInStatusTv;
        @BindView(R.id.route_station_status_iv)
        ImageView statusIv;
        @BindView(R.id.route_station_right_rl)
        RelativeLayout rightRl;
        @BindView(R.id.route_station_line_top_view)
        View topView;
        @BindView(R.id.route_station_line_bottom_view)
        View bottomView;
        @BindView(R.id.route_station_time_tv)
        TextView timeTv;
        @BindView(R.id.route_station_name_tv)
        TextView nameTv;
        @BindView(R.id.route_station_num_tv)
        TextView numTv;
        @BindView(R.id.route_station_mine_iv)
        ImageView mineIv;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
