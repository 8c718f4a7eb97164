/*
 * Draws each activity feed entry as a row with an icon for the kind of activity (new moment,
 * comment or love), a round contributor photo, the activity text, a display date and a square
 * thumbnail of the moment it refers to. The constructor keeps the list it is given and converts
 * the fixed dp sizes of both images into pixels once. getView then reads rows straight from that
 * list and hands image loading to Picasso. Every activity must carry a moment with a non-null
 * type, because getView reads that type for each row.
 */
package com.obleto.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.R;
import com.obleto.data.ActivityObject;
import com.obleto.data.Moment;
import com.obleto.ui.RoundedTransformation;
import com.obleto.utils.MGTime;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class FeedAdapter extends ArrayAdapter<ActivityObject> {

    /**
     * Pixel sides of the moment thumbnail and the contributor icon, fixed at construction from 60
     * dp and 40 dp.
     */
    protected int mMomentDpSide;
    protected int mContributorDpSide;

    protected DisplayMetrics mDisplayMatrics;
    protected LayoutInflater mInflater;

    protected ArrayList<ActivityObject> mFeedObjects;

    public FeedAdapter(Context context, int resource,
                       ArrayList<ActivityObject> objects) {
        super(context, resource, objects);

        // The same list object is given to the superclass and kept here, so getView reads exactly
        // the items that the ArrayAdapter counts.
        mFeedObjects = objects;
        mInflater = LayoutInflater.from(context);


        mDisplayMatrics = context.getResources().getDisplayMetrics();
        // Example: at density 1.5 the thumbnail side is round(90.0) = 90 px and the contributor
        // side round(60.0) = 60 px; at density 2.0 they are 120 and 80.
        mMomentDpSide = Math.round(60 * mDisplayMatrics.density);
        mContributorDpSide = Math.round(40 * mDisplayMatrics.density);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.feed_list_item, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.feedContributorIcon = (ImageView) convertView.findViewById(R.id.feed_contributor_icon);
            holder.feedTypeIcon = (ImageView) convertView.findViewById(R.id.feed_type_icon);
            holder.feedMomentIcon = (ImageView) convertView.findViewById(R.id.feed_moment_icon);
            holder.feedMomentPlayIcon = (ImageView) convertView.findViewById(R.id.feed_moment_play_icon);
            holder.labelText = (TextView) convertView.findViewById(R.id.feed_label);
            holder.dateText = (TextView) convertView.findViewById(R.id.feed_date);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        ActivityObject activity = mFeedObjects.get(position);

        if (activity.isTypeMoment()) {
            holder.feedTypeIcon.setImageResource(R.drawable.action_icon_add_moment);
        } else if (activity.isTypeComment()) {
            holder.feedTypeIcon.setImageResource(R.drawable.action_icon_comment);
        } else if (activity.isTypeLove()) {
            holder.feedTypeIcon.setImageResource(R.drawable.action_icon_love);
        }

        String path = activity.getContributorPath();
        // A null or empty contributor path falls back to the default profile drawable.
        if (path != null && !"".equals(path)) {

            // A radius of half the side gives a circle; with an 80 px side, the corners are
            // rounded by 40.
            RoundedTransformation transformation = new RoundedTransformation(mContributorDpSide / 2, 0);
            RequestCreator creator = Picasso.get().load(path)
                    .placeholder(R.drawable.feed_default_profile);
            creator.resize(mContributorDpSide, mContributorDpSide).centerCrop()
                    .transform(transformation)
                    .into(holder.feedContributorIcon);
        } else {
            holder.feedContributorIcon.setImageResource(R.drawable.feed_default_profile);
        }
        holder.labelText.setText(activity.getComment());
        DateTime date = activity.getDate();
        String dateText = MGTime.getCommentDisplayDate(parent.getContext(), date);
        holder.dateText.setText(dateText);
        // The play icon is hidden first and shown again only in the video branch, so a recycled
        // row never keeps the play icon of an earlier video.
        holder.feedMomentPlayIcon.setVisibility(View.INVISIBLE);

        // A resource id of zero marks that the branch chose no placeholder image.
        int placeholderResourceId = 0;
        int placeholderColorId = R.color.white;
        // moment types: 2 photo, 4 video, 1 story
        if (activity.getMoment().type.intValue() == Moment.PICTURE) {
            placeholderColorId = R.color.green_photo;
            placeholderResourceId = R.drawable.activity_moment_pic_loading;
        } else if (activity.getMoment().type.intValue() == Moment.VIDEO) {
            holder.feedMomentPlayIcon.setVisibility(View.VISIBLE);
            placeholderColorId = R.color.pink_video;
            placeholderResourceId = R.drawable.invisible_pixel;
        } else if (activity.getMoment().type.intValue() == Moment.STORY) {
            placeholderColorId = R.color.white;
            holder.feedMomentIcon.setImageResource(R.drawable.activity_moment_story);
        } else {
            placeholderColorId = R.color.white;
            holder.feedMomentIcon.setImageResource(R.drawable.activity_moment_pic_loading);
        }
        // The background colour is set for every type, so a recycled row always shows the colour
        // of its own moment type while the thumbnail loads.
        holder.feedMomentIcon.setBackgroundColor(parent.getResources().getColor(placeholderColorId));
        // Zero means no placeholder resource. Only photo and video set one, while story and other
        // types keep the image set in their branch; that image is the placeholder of the load.
        if (placeholderResourceId > 0) {
            holder.feedMomentIcon.setImageResource(placeholderResourceId);
        }
        String momentPicUrl = activity.getMoment().path;
        if (momentPicUrl != null && !"".equals(momentPicUrl)) {

            // The drawable just set on the view becomes the loading placeholder. Photo and video
            // rows show their type's placeholder and story rows the story image until the load
            // finishes. Without a path, that drawable stays as the final image.
            Picasso.get().load(momentPicUrl)
                    .placeholder(holder.feedMomentIcon.getDrawable())
                    .resize(mMomentDpSide, mMomentDpSide).centerCrop()
                    .into(holder.feedMomentIcon);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView feedContributorIcon;
        ImageView feedTypeIcon;
        ImageView feedMomentIcon;
        ImageView feedMomentPlayIcon;
        TextView labelText;
        TextView dateText;
    }
}
