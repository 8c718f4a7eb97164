/*
 * Fills a list of numeric choices from a BookSelectOptions object, showing for each row the
 * option's value and how many moments it holds against an eligibility threshold. The owner must
 * set the options object and the select type before the list asks for rows, because getCount and
 * getView read the options without a null check. In age mode, getView turns small values into
 * labels; in year mode only the number shows. isOptionAvailable uses the same threshold as the red
 * or normal colouring in getView, so a row drawn in red is one it reports as unavailable.
 */
package com.obleto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obleto.R;
import com.obleto.data.BookSelectOptions;

public class BookSelectOptionsAdapter extends ArrayAdapter<String> {
    private static final String TAG = "BookSelectOptionsAdapter";

    /**
     * The select type decides the labelling in getView: age mode rewrites the value text and its
     * details line, while year mode, or any other value, leaves the plain number.
     */
    public static final int SELECT_TYPE_AGE = 0;
    public static final int SELECT_TYPE_YEAR = 1;


    protected LayoutInflater mInflater;

    private BookSelectOptions mBookSelectOptions;

    private int mSelectType;

    public BookSelectOptionsAdapter(Context context, int resource) {
        super(context, resource);
        mInflater = LayoutInflater.from(context);
    }

    public BookSelectOptions getmBookSelectOptions() {
        return mBookSelectOptions;
    }

    public void setmBookSelectOptions(BookSelectOptions mBookSelectOptions) {
        this.mBookSelectOptions = mBookSelectOptions;
    }

    public int getmSelectType() {
        return mSelectType;
    }

    public void setmSelectType(int mSelectType) {
        this.mSelectType = mSelectType;
    }

    @Override
    public int getCount() {
        // The row count comes from the options object, not from ArrayAdapter's own list, so rows
        // exist only once setmBookSelectOptions has been called with a non-null value.
        return mBookSelectOptions.getCount();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.year_select_option, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.select_value = (TextView) convertView.findViewById(R.id.book_select_value);
            holder.select_value_details = (TextView) convertView.findViewById(R.id.book_select_value_details);

            holder.select_count = (TextView) convertView.findViewById(R.id.book_select_count);
            holder.select_count_details = (TextView) convertView.findViewById(R.id.book_select_count_details);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        int value = mBookSelectOptions.getValue(position);
        int count = mBookSelectOptions.getCount(position);

        holder.select_value.setText(String.valueOf(value));

        holder.select_count.setText(String.valueOf(count));
        // Both branches set the colour and text of both count views, since a recycled row may
        // still carry the other state. Example: with a threshold of 10 and a count of 7, the count
        // turns red and the details read "3 needed "; a count of 10 or more shows "moments".
        if (count < mBookSelectOptions.getmEligible()) {
            holder.select_count.setTextColor(convertView.getResources().getColor(R.color.add_book_red));
            holder.select_count_details.setTextColor(convertView.getResources().getColor(R.color.add_book_red));
            holder.select_count_details.setText((mBookSelectOptions.getmEligible()
                    - count) + " needed ");

        } else {
            holder.select_count.setTextColor(convertView.getResources().getColor(R.color.material_blue_grey_800));
            holder.select_count_details.setTextColor(convertView.getResources().getColor(R.color.material_blue_grey_800));
            holder.select_count_details.setText("moments");
        }


        if (mSelectType == SELECT_TYPE_AGE) {

            // For age values, -1 and 0 replace the number with a label and hide the details line,
            // which keeps its space as INVISIBLE. Values below -1 keep the number with "Before
            // Birth", 1 shows "Year old", and 2 or more show "Years old". Visibility is set again
            // in every branch because rows are recycled.
            if (value >= -1 && value <= 0) {
                holder.select_value_details.setVisibility(View.INVISIBLE);
                if (value == -1) {
                    holder.select_value.setText("Pregnancy");
                } else {
                    holder.select_value.setText("First Year");
                }
            } else {
                holder.select_value_details.setVisibility(View.VISIBLE);
                if (value < -1) {
                    holder.select_value_details.setText("Before Birth");
                } else {
                    if (value == 1) {
                        holder.select_value_details.setText("Year old");
                    } else {
                        holder.select_value_details.setText("Years old");
                    }

                }
            }

        }

        return convertView;

    }

    public boolean isOptionAvailable(int position) {
        // This is the same comparison as the colouring in getView: an option is available once its
        // count reaches the threshold, so a count of 10 with a threshold of 10 is available and 9
        // is not.
        if (mBookSelectOptions.getCount(position) >= mBookSelectOptions.getmEligible()) {
            return true;
        } else {
            return false;
        }
    }

    static class ViewHolder {
        TextView select_value;
        TextView select_value_details;
        TextView select_count;
        TextView select_count_details;
    }
}
