package com.obleto;

import android.content.Context;
import android.widget.ImageView;

import com.obleto.ui.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.text.ParsePosition;

import org.json.JSONArray;

/**
 * Adapter whose profile rows show remote images as rounded 48dp squares; every other row keeps the
 * base image handling.
 */
public class JSONMGArrayAdapter extends JSONArrayAdapter {

    private Context mContext;
    private boolean profile_link;

    public JSONMGArrayAdapter(Context c, JSONArray data, int resource,
                                 String[] mKeys, int[] mIds, boolean profile){
        super(c, data, resource, mKeys, mIds);
        mContext = c;
        profile_link = profile;
    }

    public boolean isProfileRow(){
        return profile_link;
    }

    // Keep the same image displaying logic as default, but add a rounded transformation
    public void setViewImage(ImageView v, String value){
        if(isProfileRow()) {
            // Numeric values keep the base handling; only non-numeric values are loaded through
            // Picasso.
            if (isNumeric(value)) {
                super.setViewImage(v, value);
            } else {
                Context context = v.getContext();
                // At density 2.0 the side is round(48 * 2.0) = 96 px and the corner radius passed
                // is 48 px.
                float density = context.getResources().getDisplayMetrics().density;
                // 48dp square image
                int dp = Math.round(48 * density);

                // Use Picasso for lazy background loading images + default pic + rounding
                Picasso.get()
                        .load(value)
                        .placeholder(R.drawable.settings_profile)
                        .resize(dp, dp)
                        .centerCrop()
                        .transform(new RoundedTransformation(dp/2, 0))
                        .into(v);
            }
        } else {
            super.setViewImage(v, value);
        }
    }

    /**
     * True only when the default-locale NumberFormat consumes the whole string: "12abc" stops at
     * index 2 of 5 and gives false.
     */
    public static boolean isNumeric(String str) {
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(str, pos);
        return str.length() == pos.getIndex();
    }
}
