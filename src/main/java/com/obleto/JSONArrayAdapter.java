package com.obleto;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Like SimpleAdapter, over a JSONArray of JSONObjects: each row inflates resource and binds the
 * value of from[k] to the view to[k]. A missing key binds "".
 */
public class JSONArrayAdapter extends BaseAdapter {

    private final JSONArray mData;
    private final int mResource;
    private final String[] mFrom;
    private final int[] mTo;
    private final LayoutInflater mInflater;

    public JSONArrayAdapter(Context context, JSONArray data, int resource, String[] from, int[] to) {
        mData = data;
        mResource = resource;
        mFrom = from;
        mTo = to;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.length();
    }

    @Override
    public Object getItem(int position) {
        return mData.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(mResource, parent, false);
        JSONObject item = (JSONObject) getItem(position);
        for (int i = 0; i < mTo.length; i++) {
            View v = view.findViewById(mTo[i]);
            if (v == null) {
                continue;
            }
            String value = item == null ? "" : item.optString(mFrom[i], "");
            if (v instanceof TextView) {
                ((TextView) v).setText(value);
            } else if (v instanceof ImageView) {
                setViewImage((ImageView) v, value);
            }
        }
        return view;
    }

    /**
     * A numeric value is a drawable resource id; anything else is an image Uri.
     */
    public void setViewImage(ImageView v, String value) {
        try {
            v.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            v.setImageURI(Uri.parse(value));
        }
    }
}
