/*
 * Adapts a JSON array into list rows like its parent, but an adapter built for profile rows loads
 * each non-numeric image value through Picasso as a 48dp square, center-cropped and rounded, with
 * a placeholder until it arrives. Numeric values, and every adapter not built for profile rows,
 * use the parent's image handling.
 */
package com.obleto;

import android.content.Context;
import android.widget.ImageView;

import com.obleto.ui.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.text.ParsePosition;

import org.json.JSONArray;

public class JSONMGArrayAdapter extends JSONArrayAdapter {

    private Context mContext;
    private boolean mProfileRow;

    public JSONMGArrayAdapter(Context context, JSONArray data, int resource,
                                 String[] from, int[] to, boolean profile){
        super(context, data, resource, from, to);
        mContext = context;
        mProfileRow = profile;
    }

    public boolean isProfileRow(){
        return mProfileRow;
    }

    // Keep the same image displaying logic as default, but add a rounded transformation
    public void setViewImage(ImageView v, String value){
        if(isProfileRow()) {
            // A numeric value goes to the parent unchanged; any other string is taken as an image
            // location for Picasso.
            if (isNumeric(value)) {
                super.setViewImage(v, value);
            } else {
                Context context = v.getContext();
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

    public static boolean isNumeric(String text) {
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(text, pos);
        // True only if the locale parser consumed all of the text: "12a" stops at index 2 against
        // length 3, so it returns false, while an empty string stops at 0 and returns true.
        return text.length() == pos.getIndex();
    }
}
