/*
 * Lists an array of relation names with one text row per entry, and passes clicks on any row to
 * this adapter.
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

public class SelectBackUpAdapter extends LoadMoreAdapter {

    private Context context;
    /**
     * Kept as given: a null array shows no rows, and rows 0 to length-1 map directly onto its
     * entries.
     */
    private String[] relations;


    public SelectBackUpAdapter(Context context, String[] relations) {
        super();
        this.context = context;
        this.relations = relations;
    }


    @Override
    public int getItemCount() {
        return relations != null ? relations.length : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, final int position) {
        ViewHolder holder = (ViewHolder) baseViewHolder;
        // The row carries its position as its tag, so a click on the view can be traced back to
        // the relation at that index.
        holder.itemView.setTag(position);
        holder.relationTv.setText(relations[position]);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_backup_item, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.contact_relation_tv)
        TextView relationTv;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

}
