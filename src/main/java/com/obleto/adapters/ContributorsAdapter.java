package com.obleto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.R;
import com.obleto.data.Contributor;
import com.obleto.data.Garden;
import com.obleto.helpers.UserHelper;
import com.obleto.ui.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists a garden's contributors with nickname, email, role and a round avatar.
 */
public class ContributorsAdapter extends ArrayAdapter<Contributor> {
    @SuppressWarnings("unused")
    private static final String TAG = "ContributorsAdapter";

    protected Garden garden;

    private static final int ICON_SIZE = 42;

    protected LayoutInflater mInflater;

    /**
     * A copy of the garden's contributor list becomes the backing data, so clearing it never
     * empties the garden's own list. theGarden must not be null.
     */
    public ContributorsAdapter(Context context, int resource, Garden theGarden) {
        super(context, resource, new ArrayList<>(theGarden.getContributors()));
        garden = theGarden;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * Clearing first ensures no contributor from the previous garden remains. Every entry of the
     * new garden's list is then added in order.
     */
    public void switchGarden(Garden theGarden) {
        garden = theGarden;

        clear();
        ArrayList<Contributor> contribs = garden.getContributors();
        for (int i = 0, len = contribs.size(); i < len; i++) {
            add(contribs.get(i));
        }

        notifyDataSetChanged();
    }

    public Garden getGarden() {
        return garden;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contributor_item, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.contributor_top = (TextView) convertView.findViewById(R.id.contributor_nickname);
            holder.contributor_bottom = (TextView) convertView.findViewById(R.id.contributor_email);
            holder.contributor_role = (TextView) convertView.findViewById(R.id.contributor_role);
            holder.pic = (ImageView) convertView.findViewById(R.id.contributor_icon);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }

        if (position > getCount()) {
            notifyDataSetChanged();
        } else {
            Contributor c = getItem(position);

            String nickname = c.nickname;

            String id = UserHelper.getInstance().getUserId();

            final String myName = "You";
            // Ids are compared as strings to mark the signed-in user's own row. A nickname N
            // becomes "N (You)".
            if (id.equals(c.id.toString())) {
                nickname += " (" + myName + ")";
            }

            holder.contributor_top.setText(nickname);
            holder.contributor_bottom.setText(c.email);
            String contributorRole = Garden.getRoleDisplay(c.role);
            holder.contributor_role.setText(contributorRole);
            if (c.pic != null) {

                // Converts 42 dp to pixels. At density 2.0 that is 84 px. The radius px / 2, here
                // 42, turns the square crop into a circle.
                int px = Math.round(ICON_SIZE * convertView.getResources().getDisplayMetrics().density);

                Picasso.get().load(c.pic)
                        .placeholder(R.drawable.menu_dft_profile)
                        .resize(px, px).centerCrop()
                        .transform(new RoundedTransformation(px / 2, 0))
                        .into(holder.pic);
            } else {
                // Without a picture the default is set explicitly, because a recycled row may
                // still show another contributor's photo, or still be loading it.
                Picasso.get().cancelRequest(holder.pic);
                holder.pic.setImageResource(R.drawable.menu_dft_profile);
            }

        }

        return convertView;
    }

    static class ViewHolder {
        TextView contributor_top;
        TextView contributor_role;
        TextView contributor_bottom;
        ImageView pic;
    }
}
