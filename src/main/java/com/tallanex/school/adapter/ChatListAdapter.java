/*
 * Lists MessageModel entries one row each, showing an image, a title, the message text, a time and
 * an unread red dot. Rows are inflated in onCreateViewHolder with the adapter as their click
 * listener. onBindViewHolder fills each row from the model at the bound position.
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

import app.util.AppUtils;

import com.tallanex.school.R;
import com.tallanex.school.model.MessageModel;

import java.util.List;

/**
 * 通讯列表界面的列表的适配器
 */
public class ChatListAdapter extends LoadMoreAdapter {

    private Context context;
    private List<MessageModel> messages;


    public ChatListAdapter(Context context, List<MessageModel> messages) {
        this.context = context;
        // The list is kept by reference and may be null, which getItemCount reports as zero rows.
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // The tag is reset on every bind so a recycled row carries its current position.
        holder.itemView.setTag(i);
        MessageModel model = messages.get(i);
        // img is used as a drawable resource id, not as a URL.
        holder.chatListIv.setImageResource(model.img);
        holder.messageTv.setText(model.message);
        holder.timeTv.setText(model.time);
        holder.nameTv.setText(model.title);
        // The red dot shows only when readFlag passes AppUtils.isNotEmptyString and equals "0";
        // any other value hides it. Both visibilities are set because rows are recycled.
        if (AppUtils.isNotEmptyString(model.readFlag) && "0".equals(model.readFlag)) {
            holder.redDotIv.setVisibility(View.VISIBLE);
        } else {
            holder.redDotIv.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_chat_list_item, viewGroup, false);
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.chat_list_time_tv)
        TextView timeTv;
        @BindView(R.id.chat_list_name_tv)
        TextView nameTv;
        @BindView(R.id.chat_list_message_tv)
        TextView messageTv;
        @BindView(R.id.chat_list_iv)
        ImageView chatListIv;
        @BindView(R.id.chat_list_reddot_iv)
        ImageView redDotIv;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
