/*
 * Supplies a ListView-style widget with one row per RowItem, filling a new or recycled row view on
 * each getView call. The count and the items come straight from the list passed in, so its size
 * and order decide the menu.
 */
package com.telratro.telratro_education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratro.telratro_education.R;
import com.telratro.telratro_education.model.RowItem;

import java.util.List;

/**
 * The home menu list of MainActivity_2: one list_item_row (image, title, description) per RowItem.
 */
public class CustomBaseAdapter extends BaseAdapter {
    private Context context;
    private List<RowItem> rowItems;

    /**
     * Keeps the caller's list reference, so later edits to that list appear only after the owning
     * widget is told to refresh.
     */
    public CustomBaseAdapter(Context context, List<RowItem> rowItems) {
        this.context = context;
        this.rowItems = rowItems;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row skips inflation, so all three fields below are set on every call.
        // attachToRoot is false because the list attaches the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false);
        }
        RowItem rowItem = rowItems.get(position);
        ((ImageView) convertView.findViewById(R.id.rowItemImage)).setImageResource(rowItem.getImageId());
        ((TextView) convertView.findViewById(R.id.rowItemTitle)).setText(rowItem.getTitle());
        ((TextView) convertView.findViewById(R.id.rowItemDesc)).setText(rowItem.getDesc());
        return convertView;
    }
}
