/*
 * Turns a list of button labels into a list of call-to-action rows, one TextView button per label.
 * getCount and getItem read the list given to the constructor rather than the adapter's own item
 * store, so that list alone decides how many rows appear and what each says. getView inflates
 * prompt_cta_button only when no recycled row is supplied and caches the button in a ViewHolder.
 */
package com.obleto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obleto.R;

import java.util.List;

/**
 * This adapter is configured with a list of buttons
 * to render in a call-to-action prompt.
 *
 * The buttons passed to the adapter reflect what should
 * be displayed, one button per list item.
 */
public class PromptListViewAdapter extends ArrayAdapter<String> {

    protected LayoutInflater mInflater;
    /**
     * Stored as given, with no copy; its size is the row count and position indexes it directly.
     */
    protected List<String> mButtonNames;

    static class ViewHolder {
        TextView button;
    }

    public PromptListViewAdapter(Context context, int layout_resource_id, List<String> button_names) {
        super(context, layout_resource_id);
        mInflater = LayoutInflater.from(context);
        mButtonNames = button_names;
    }

    /**
     * Every row uses the same layout, so any recycled view can be rebound to any position.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return mButtonNames.size();
    }

    @Override
    public String getItem(int position) {
        return mButtonNames.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.prompt_cta_button, null);
            holder = new ViewHolder();
            holder.button = (TextView) rowView.findViewById(R.id.prompt_cta_button);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        String button_name = getItem(position);

        holder.button.setText(button_name);

        return rowView;
    }
}
