/*
 * Shows a list of MeReModel entries as rows, each with an icon, a label resolved from a string
 * resource, and a red dot that can be shown or hidden. The list is kept by reference, so the row
 * count and contents follow whatever it holds when RecyclerView next binds. Each bind reads only
 * the entry at its own position.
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
import com.tallanex.school.model.MeReModel;

import java.util.List;

public class MeReAdapter extends LoadMoreAdapter {

    private Context context;
    private List<MeReModel> meReModels;


    public MeReAdapter(Context context, List<MeReModel> meReModels) {
        super();
        this.context = context;
        this.meReModels = meReModels;
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows, so RecyclerView never asks onBindViewHolder for an index
        // into it.
        return meReModels == null ? 0 : meReModels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, final int position) {

        ViewHolder holder = (ViewHolder) baseViewHolder;
        holder.itemView.setTag(position);

        // iconResId and descriptionResId are resource ids: the icon becomes the view's background,
        // and the label is looked up through the context's strings.
        holder.mMeV2Iv.setBackgroundResource(meReModels.get(position).iconResId);
        holder.mNameTV.setText(context.getString(meReModels.get(position).descriptionResId));


        // Both branches set the visibility, so a recycled row never keeps the red dot of the entry
        // it showed before.
        if(meReModels.get(position).redDotVisiable){
            holder.redDotIv.setVisibility(View.VISIBLE);
        }else{
            holder.redDotIv.setVisibility(View.GONE);
        }




    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_fragment_me_item, parent, false);
        // Clicks on the whole row go to this adapter, and the same view carries the position tag
        // set during binding.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.me_v2_img)
        ImageView mMeV2Iv;
        @BindView(R.id.me_red_dot_iv)
        ImageView redDotIv;
        @BindView(R.id.me_v2_tv)
        TextView mNameTV;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }

}
