/*
 * ListView adapter that shows map POI results, one row per PoiItem with its title and an address
 * line. getCount returns 0 and getItem returns null when the list is null, so getView is only
 * asked for positions inside the list. Rows are recycled through a ViewHolder kept as the view's
 * plain tag.
 */
package com.tallanex.school.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.AppUtils;

import com.amap.api.services.core.PoiItem;
import com.tallanex.school.R;

import java.util.List;

public class PoiAddressAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<PoiItem> items;

    public PoiAddressAdapter(Context context, List<PoiItem> list) {
        inflater = LayoutInflater.from(context);
        this.items = list;
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        PoiItem item = items.get(i);
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflating with a null parent means the parent's layout params are not applied to the
            // row root; the matching lint warning is suppressed above.
            convertView = inflater.inflate(R.layout.layout_address_item, null);
            holder.nameView = convertView.findViewById(R.id.pc_name_tv);
            holder.addressView = convertView.findViewById(R.id.pc_address_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getTitle());
        // An empty getSnippet() joins the other two parts with "--"; otherwise all three are concatenated
        // with no separator.
        if (AppUtils.isEmptyString(item.getSnippet())) {
            holder.addressView.setText(item.getCityName() + "--" + item.getAdName());
        } else {
            holder.addressView.setText(item.getCityName() + item.getAdName() + item.getSnippet());
        }

        // The PoiItem is stored under a keyed tag, apart from the ViewHolder tag, so it can be
        // read back from the row with getTag(R.layout.layout_address_item).
        convertView.setTag(R.layout.layout_address_item, item);
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView addressView;
    }
}
