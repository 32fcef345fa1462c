/*
 * Lists help messages, showing each one's keyword and a time shortened to minutes.
 * onBindViewHolder reads both values from the message's conMessage. When conMessage is absent it
 * blanks both views, so a recycled row shows no old values.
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
import com.tallanex.school.http.response.MessageResponse;

import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XbHelpAdapter extends LoadMoreAdapter {

    private Context context;

    private List<MessageResponse.Message> items;

    public XbHelpAdapter(Context context, List<MessageResponse.Message> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_xb_help_item,
                parent, false);
        v.setOnClickListener(this);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int pos) {
        final ViewHolder holder = (ViewHolder) holder1;
        // The tag is refreshed on each bind, so a recycled row holds its current position.
        holder.itemView.setTag(pos);
        MessageResponse.Message message = items.get(pos);

        MessageResponse.ConMessage conMessage = message.getConMessage();
        // When the message has no conMessage, the keyword and time are left empty.
        if (conMessage != null) {
            holder.nameTv.setText(conMessage.keyWord);
            String time = "";
            if (!AppUtils.isEmptyString(conMessage.msgTime)) {
                // msgTime must match yyyy-MM-dd HH:mm:ss, and it is reformatted without the
                // seconds. A parse failure is logged and leaves time empty.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = sdf.parse(conMessage.msgTime);
                    // format receives the milliseconds as a Long, which DateFormat accepts as a
                    // Number.
                    time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            // An empty msgTime also gives an empty time text.
            holder.timeTv.setText(time);
        } else {
            holder.nameTv.setText("");
            holder.timeTv.setText("");
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.xb_help_time_tv)
        TextView timeTv;
        @BindView(R.id.xb_help_title_tv)
        TextView titleTv;
        @BindView(R.id.xb_help_name_tv)
        TextView nameTv;
        @BindView(R.id.xb_help_tips_tv)
        TextView tipTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
