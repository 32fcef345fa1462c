/*
 * Shows a list of backup contacts in a RecyclerView, one row per BackUpCon. onCreateViewHolder
 * inflates the row, makes the adapter its click listener and binds the views through ViewHolder.
 * onBindViewHolder then tags the row with its position and fills the head image, relation label,
 * phone line and bind-state icon from the contact at that index. The list is kept by reference, so
 * changes the caller makes to it appear once the adapter is notified.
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
import com.tallanex.school.http.response.BackUpResponse;
import com.tallanex.school.photo.ImageUtils;
import com.tallanex.school.util.Constants;
import com.tallanex.school.util.LanguageUtils;

import app.util.AppUtils;
import com.tallanex.school.utils.StringUtils;

import java.util.List;

public class SpareContactAdapter extends LoadMoreAdapter {

    private Context context;

    /**
     * May be null, which getItemCount treats as an empty list.
     */
    private List<BackUpResponse.BackUpCon> contacts;

    public SpareContactAdapter(Context context, List<BackUpResponse.BackUpCon> contacts) {
        this.context = context;
        this.contacts = contacts;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_spare_contact_item,
                parent, false);
        // The adapter itself handles row taps, and the tag set in onBindViewHolder carries the row
        // position to that listener.
        itemView.setOnClickListener(this);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ViewHolder holder = (ViewHolder) holder1;
        holder.itemView.setTag(position);
        BackUpResponse.BackUpCon contact = contacts.get(position);
        // With an empty imgUrl no load is started and the default head image is shown.
        if (AppUtils.isNotEmptyString(contact.imgUrl)) {
            ImageUtils.loadUrlInto(context, holder.headIv, contact.imgUrl);
        } else {
            holder.headIv.setImageResource(R.mipmap.bg_head_default_img);
        }
        // relationType is 1-based
        String[] relations = LanguageUtils.isChinese(context) ? Constants.chineseRelations : Constants.englishRelations;
        // Example: relationType "2" reads the second entry of the chosen array, while "0" or a
        // value above the array length throws.
        holder.nickNameTv.setText(relations[Integer.parseInt(contact.relationType) - 1]);
        // The phone line is built from the localized phone label and phoneNum through
        // StringUtils.setTextConcat.
        StringUtils.setTextConcat(new StringBuilder(context.getString(R.string.phone)), contact.phoneNum, holder.phoneTv);
        // bindState must be numeric. States other than 2, 3 and 4 show no icon.
        switch (Integer.parseInt(contact.bindState)) {
            case 2:
                holder.bindStatusIv.setImageResource(R.mipmap.activity_spare_contact_bind_accept_img);
                break;
            case 3:
                holder.bindStatusIv.setImageResource(R.mipmap.activity_spare_contact_bind_refuse_img);
                break;
            case 4:
                holder.bindStatusIv.setImageResource(R.mipmap.activity_spare_contact_binded_img);
                break;
            default:
                // Holders are recycled, so the image has to be cleared here; otherwise a row could
                // keep the icon of the contact it showed before.
                holder.bindStatusIv.setImageDrawable(null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.spare_contact_bind_status_iv)
        ImageView bindStatusIv;

        @BindView(R.id.contact_head_iv)
        ImageView headIv;

        @BindView(R.id.contact_phone_tv)
        TextView phoneTv;

        @BindView(R.id.contact_nickname_tv)
        TextView nickNameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
