/*
 * Shows calendar trips one row per child trip, with the child's name and avatar, the date and line
 * name, the stop name, a direction icon and a leave button. Rows are inflated in
 * onCreateViewHolder and filled in onBindViewHolder. The stop name and icons come from a Chinese
 * or an English set, chosen by LanguageUtils.isChinese(). Tapping the leave button hands the row's
 * trip to the hosting JourCalendarActivity, so the adapter's context must be that activity.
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

import com.tallanex.school.utils.StringUtils;

import com.tallanex.school.R;
import com.tallanex.school.http.response.CalJourResponse;
import com.tallanex.school.ui.JourCalendarActivity;
import com.tallanex.school.util.LanguageUtils;
import com.tallanex.school.photo.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CalenJourPrAdapter extends LoadMoreAdapter {

    private Context context;
    private List<CalJourResponse.CalJour> jours = new ArrayList<>();

    public CalenJourPrAdapter(Context context, List<CalJourResponse.CalJour> jours) {
        this.context = context;
        // Holds the caller's list itself rather than a copy; a null list gives zero rows.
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
        // Declared final so the click listener below can capture this row's trip.
        final CalJourResponse.CalJour jour = jours.get(i);
        holder.child_name_tv.setText(jour.childName);
        // The prefix is the business date followed by three spaces. It is handed, with the line
        // name and the target view, to StringUtils.setTextConcat to build the label.
        StringUtils.setTextConcat(new StringBuilder().append(jour.bizDate).append("   "), jour.lineName, holder.jour_content_type_tv);
        // Passes the default child head image as the fallback resource alongside the avatar URL.
        ImageUtils.loadUrlOrDefault(context, holder.child_head_iv, jour.childImgUrl, R.mipmap.child_default_head_img);
        // A new listener is set on every bind, so a recycled row acts on the trip it now shows,
        // not on the one it was first bound to.
        holder.leave_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((JourCalendarActivity) context).toggleVacate(jour);
            }
        });
        // The Chinese and English branches test the same codes; they differ only in which
        // stop-name field and which image resources they use.
        if (LanguageUtils.isChinese()) {
            holder.stop_name_tv.setText(jour.stopName);
            // lineForward "1" selects the up icon and "2" the down icon; any other value shows none.
            if ("1".equals(jour.lineForward)) {
                holder.flag_iv.setImageResource(R.mipmap.calen_jour_up_img);
            } else if ("2".equals(jour.lineForward)) {
                holder.flag_iv.setImageResource(R.mipmap.calen_jour_down_img);
            } else {
                // Clearing the drawable stops a recycled row from showing a previous trip's arrow.
                holder.flag_iv.setImageDrawable(null);
            }

            // A vacateState of "1" shows the cancel-leave icon; any other value, including null,
            // shows the leave icon.
            if ("1".equals(jour.vacateState)) {
                holder.leave_iv.setImageResource(R.mipmap.calen_jour_leavecancel__img);
            } else {
                holder.leave_iv.setImageResource(R.mipmap.calen_jour_leave_img);
            }
        } else {
            holder.stop_name_tv.setText(jour.stopNameEn);
            // Uses the same direction codes as the Chinese branch ("1" up, "2" down, anything else
            // no icon), but with the English images.
            if ("1".equals(jour.lineForward)) {
                holder.flag_iv.setImageResource(R.mipmap.calen_jour_up_en_img);
            } else if ("2".equals(jour.lineForward)) {
                holder.flag_iv.setImageResource(R.mipmap.calen_jour_down_en_img);
            } else {
                holder.flag_iv.setImageDrawable(null);
            }

            // Same leave rule as above, with the English cancel and leave images.
            if ("1".equals(jour.vacateState)) {
                holder.leave_iv.setImageResource(R.mipmap.calen_jour_leaveen_cancel_img);
            } else {
                holder.leave_iv.setImageResource(R.mipmap.calen_jour_leave_en_img);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_calen_jour_pr_item, viewGroup, false);
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.jour_content_type_tv)
        TextView jour_content_type_tv;
        @BindView(R.id.child_name_tv)
        TextView child_name_tv;
        @BindView(R.id.stop_name_tv)
        TextView stop_name_tv;
        @BindView(R.id.flag_iv)
        ImageView flag_iv;
        @BindView(R.id.child_head_iv)
        ImageView child_head_iv;
        @BindView(R.id.leave_iv)
        ImageView leave_iv;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
