/*
 * Shows system messages in a RecyclerView, either as bind-success notices or as bind invitations
 * that the user can accept or refuse. onBindViewHolder picks the row's look from msgType and, for
 * invitations, picks the button state from processFlag. A tap on accept or refuse sends
 * updateBindState through BusApiClient. On success the handler marks the message processed in the
 * items list and calls notifyDataSetChanged, so the next bind shows both buttons disabled. The
 * adapter keeps the list reference it was given, so the caller and the adapter share the same
 * messages.
 */
package com.tallanex.school.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallanex.school.R;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.MessageResponse;
import com.tallanex.school.model.BaseModel;

import app.util.AppUtils;

import java.util.List;

public class SysMessageAdapter extends LoadMoreAdapter {

    private Context context;

    private List<MessageResponse.Message> items;

    public SysMessageAdapter(Context context, List<MessageResponse.Message> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data is loaded.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_sys_message_item,
                parent, false);
        // Every row uses this adapter as its click listener, and onBindViewHolder stores the row's
        // position as its tag.
        v.setOnClickListener(this);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int pos) {
        final ViewHolder holder = (ViewHolder) holder1;
        // The tag is set again on every bind, so a recycled row carries its current position and
        // not the one it was first bound to.
        holder.itemView.setTag(pos);
        final MessageResponse.Message msg = items.get(pos);
        // msgType "0" is a bind-success notice with the small background and no button bar. For a
        // msgType other than "0" or "1", no view is set here.
        if ("0".equals(msg.msgType)) {
            holder.itemView.setBackgroundResource(R.mipmap.sys_message_small_bg);
            holder.bottomLL.setVisibility(View.GONE);
            holder.promptTv.setText(context.getString(R.string.sys_message_bind_sucess_prompt));
            holder.titleTv.setText(context.getString(R.string.sys_message_bind_sucess));
            MessageResponse.ConMessage conMessage = msg.getConMessage();
            // The content line needs conMessage. The grade and clazz values are joined with + into
            // a single format argument.
            if (conMessage != null) {
                holder.contentTv.setText(context.getString(R.string.sys_message_bind_sucess_conetnt,
                        conMessage.childName, conMessage.grade + conMessage.clazz));
            }
        } else if ("1".equals(msg.msgType)) {
            // msgType "1" is an invitation, shown with the big background and the bottom bar that
            // holds the accept and refuse buttons.
            holder.itemView.setBackgroundResource(R.mipmap.sys_message_big_bg);
            holder.bottomLL.setVisibility(View.VISIBLE);
            holder.promptTv.setText(context.getString(R.string.sys_message_bind_invitate_prompt));
            holder.titleTv.setText(context.getString(R.string.sys_message_bind_invitate));
            MessageResponse.ConMessage conMessage = msg.getConMessage();
            if (conMessage != null) {
                holder.contentTv.setText(context.getString(R.string.sys_message_bind_invitate_content,
                        conMessage.invitor, conMessage.childName, conMessage.grade + conMessage.clazz));
            }

            // processFlag "0" means the invitation is unanswered. Both buttons are cleared and
            // enabled, and new click handlers replace any set by the row's earlier bind.
            if ("0".equals(msg.processFlag)) {
                holder.acceptIv.setSelected(false);
                holder.refuseIv.setSelected(false);
                holder.acceptIv.setEnabled(true);
                holder.refuseIv.setEnabled(true);
                // 接受按钮
                holder.acceptIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling the button first stops a second tap from sending another
                        // request while this one runs. handleError turns the button back on so the
                        // user can retry.
                        holder.acceptIv.setEnabled(false);
                        ErrorHandlingSubscriber<BaseModel> subscriber =
                                new ErrorHandlingSubscriber<BaseModel>(context, true) {
                            @Override
                            public void handleError(Throwable error) {
                                holder.acceptIv.setEnabled(true);
                            }

                            @Override
                            protected void onSuccess(BaseModel response) {
                                AppUtils.showShortToastRes(context, R.string.sys_message_bind_accept);
                                // Setting processFlag on the shared message and then rebinding
                                // every row sends this row into the "1" branch below, which
                                // disables and selects both buttons.
                                msg.processFlag = "1";
                                notifyDataSetChanged();
                            }
                        };

                        // Accept sends state "4" with this message's id and its child's id, or no
                        // child id when the message has no content.
                        BusApiClient.getInstance().updateBindState(subscriber, "4",
                                msg.messageId, conMessage == null ? null : conMessage.childId);
                    }
                });

                // 拒绝按钮
                holder.refuseIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As with accept, the button stays off unless the request fails.
                        holder.refuseIv.setEnabled(false);
                        ErrorHandlingSubscriber<BaseModel> subscriber =
                                new ErrorHandlingSubscriber<BaseModel>(context, true) {
                                    @Override
                                    public void handleError(Throwable error) {
                                        holder.refuseIv.setEnabled(true);
                                    }

                                    @Override
                                    protected void onSuccess(BaseModel response) {
                                        AppUtils.showShortToastRes(context, R.string.sys_message_bind_refuse);
                                        msg.processFlag = "1";
                                        notifyDataSetChanged();
                                    }
                                };

                        // Refuse sends state "3" with the same message id and child id arguments
                        // as accept.
                        BusApiClient.getInstance().updateBindState(subscriber, "3",
                                msg.messageId, conMessage == null ? null : conMessage.childId);
                    }
                });
            } else if ("1".equals(msg.processFlag)) {
                // processFlag "1" means the invitation is already answered, so both buttons are
                // shown selected and take no taps.
                holder.acceptIv.setEnabled(false);
                holder.refuseIv.setEnabled(false);
                holder.acceptIv.setSelected(true);
                holder.refuseIv.setSelected(true);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sys_message_title_tv)
        TextView titleTv;

        @BindView(R.id.sys_message_content_tv)
        TextView contentTv;

        @BindView(R.id.sys_message_prompt_tv)
        TextView promptTv;

        @BindView(R.id.sys_message_bottom_ll)
        LinearLayout bottomLL;

        @BindView(R.id.sys_message_accept_iv)
        ImageView acceptIv;

        @BindView(R.id.sys_message_refuse_iv)
        ImageView refuseIv;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
