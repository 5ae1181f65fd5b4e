/*
 * An ArrayAdapter that fills each grid cell from a HunterItem, reusing recycled cells and hiding
 * the icon when the item has none.
 */
package com.dornevik.hunterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Grid cells of a HunterView: the item's icon above its title.
 */
class HunterItemAdapter extends ArrayAdapter<HunterItem> {

    HunterItemAdapter(Context context) {
        // Resource 0 is never inflated by the base class because getView is overridden.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.Layout.view_hunter_item, parent, false);
        HunterItem item = getItem(position);
        ImageView icon = (ImageView) view.findViewById(R.Id.hunter_item_icon);
        TextView title = (TextView) view.findViewById(R.Id.hunter_item_title);
        // Both branches set visibility, since a recycled cell may come from an item in the other
        // state.
        if (item.getIconResId() != 0) {
            icon.setImageResource(item.getIconResId());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        title.setText(item.getTitle());
        return view;
    }
}
