/*
 * Shows teachers for sign-in, each row with a temperature field and a Normal/Abnormal choice that
 * write straight back into the TeaSignInModel items. Rows with submitFlag "0" are editable. In
 * those rows a TextWatcher copies typed text into temperature, and the two images set
 * temperatureFlag to "1" for normal, "0" for abnormal or "2" for neither. Other rows show the
 * stored values read-only. The holder keeps its watcher so the next bind can remove it before
 * setting new text.
 */
package com.tallanex.school.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallanex.school.R;
import com.tallanex.school.model.TeaSignInModel;

import app.util.AppUtils;

import java.util.List;

import com.tallanex.school.photo.ImageUtils;

public class TeaSignInListAdapter extends LoadMoreAdapter {

    private Context context;

    private List<TeaSignInModel> items;

    public TeaSignInListAdapter(Context context, List<TeaSignInModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_tea_signin_list_item,
                parent, false);
        v.setOnClickListener(this);

        return new ViewHolder(v);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        // The tag is reset on each bind, so a recycled row carries its current position.
        holder.itemView.setTag(position);
        TeaSignInModel teaSignInModel = items.get(position);
        holder.nameTv.setText(teaSignInModel.name);
        holder.typeTv.setText(teaSignInModel.typeStr);
        // An empty imgUrl shows the default head image, so a recycled row does not keep an earlier
        // photo.
        if (AppUtils.isNotEmptyString(teaSignInModel.imgUrl)) {
            ImageUtils.loadUrlInto(context, holder.headIv, teaSignInModel.imgUrl);
        } else {
            holder.headIv.setImageResource(R.mipmap.bg_head_default_img);
        }
        // A recycled row's watcher still writes to its old position, so it goes before any text
        // is set.
        holder.temperatureEt.removeTextChangedListener(holder.watcher);

        // Editable rows start with Normal selected, and the model's temperatureFlag is set to "1"
        // to match. A row marked Abnormal keeps that when it is bound again.
        if ("0".equals(teaSignInModel.submitFlag)) {
            holder.temperatureEt.setEnabled(true);
            holder.temperatureEt.setText(teaSignInModel.temperature);
            // Only "0" counts as abnormal, so "1", "2" and null all show Normal. A "2" left by
            // deselecting both choices is turned back into "1" on this bind.
            boolean abnormal = "0".equals(teaSignInModel.temperatureFlag);
            holder.temperatureNormalIv.setSelected(!abnormal);
            if (!abnormal) {
                items.get(position).temperatureFlag = "1";
            }
            holder.temperatureAbnormalIv.setSelected(abnormal);

            // The handlers capture position, so each one writes to the item at the position of
            // this bind.
            holder.temperatureNormalIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping Normal toggles it. A selected Normal becomes unselected and sets the
                    // flag to "2". An unselected Normal becomes selected, sets the flag to "1" and
                    // clears Abnormal. For example, starting from Abnormal on with flag "0", a
                    // Normal tap leaves Normal on, Abnormal off and the flag at "1".
                    if (holder.temperatureNormalIv.isSelected()) {
                        items.get(position).temperatureFlag = "2";
                    } else {
                        items.get(position).temperatureFlag = "1";
                        holder.temperatureAbnormalIv.setSelected(false);
                    }

                    holder.temperatureNormalIv.setSelected(!holder.temperatureNormalIv.isSelected());
                }
            });

            holder.temperatureAbnormalIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This mirrors Normal: selecting Abnormal sets the flag to "0" and clears
                    // Normal, and deselecting it sets "2".
                    if (holder.temperatureAbnormalIv.isSelected()) {
                        items.get(position).temperatureFlag = "2";
                    } else {
                        items.get(position).temperatureFlag = "0";
                        holder.temperatureNormalIv.setSelected(false);
                    }
                    holder.temperatureAbnormalIv.setSelected(!holder.temperatureAbnormalIv.isSelected());
                }
            });

            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    items.get(position).temperature = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            // The watcher is added after setText, so filling the field from the model does not
            // write back. Only later edits reach items.get(position).temperature.
            holder.temperatureEt.addTextChangedListener(holder.watcher);
        } else {
            // Submitted rows show the choice from the model, where "0" is Abnormal and anything
            // else is Normal. Nothing in this branch writes to the model.
            if ("0".equals(teaSignInModel.temperatureFlag)) {
                holder.temperatureNormalIv.setSelected(false);
                holder.temperatureAbnormalIv.setSelected(true);
            } else {
                holder.temperatureNormalIv.setSelected(true);
                holder.temperatureAbnormalIv.setSelected(false);
            }
            holder.temperatureEt.setText(teaSignInModel.temperature);
            // The field is disabled and has no watcher, because the watcher was removed earlier in
            // this bind.
            holder.temperatureEt.setEnabled(false);
        }
    }

    /**
     * Besides the bound views, the holder keeps the watcher so that each bind can take the
     * previous one off the same EditText.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.temperature_et)
        EditText temperatureEt;

        @BindView(R.id.name_tv)
        TextView nameTv;

        @BindView(R.id.type_tv)
        TextView typeTv;

        @BindView(R.id.stu_list_head_iv)
        ImageView headIv;

        @BindView(R.id.temperature_normal_iv)
        ImageView temperatureNormalIv;

        @BindView(R.id.temperature_abnormal_iv)
        ImageView temperatureAbnormalIv;

        /** The watcher added by the last editable bind, if any. */
        TextWatcher watcher;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
