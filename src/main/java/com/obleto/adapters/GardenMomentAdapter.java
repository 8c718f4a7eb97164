package com.obleto.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.R;
import com.obleto.data.Garden;
import com.obleto.data.MGUploadFile;
import com.obleto.data.Moment;
import com.obleto.utils.ImageHelper;
import com.obleto.utils.MGTime;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.joda.time.LocalDateTime;

/**
 * Adapter used to render Moments into a ListView.
 *
 * There are two layout types, default and thumbnail, and this
 * is determined by testing the width in pixels against a
 * hardcoded value (400 or more == default, less thumbnail).
 * Use setLayoutWidth to set the dimension and start rendering
 * Moments with the appropriate layouts.
 *
 * Depending on whether the large default layout is used, the
 * adapter will return two possible item view types (indicating
 * whether the moment includes attached media or not).
 */
public class GardenMomentAdapter extends ArrayAdapter<Moment> {

    /**
     * Caps image heights in the default layout only. It starts as screen height minus 90dp and is
     * replaced only by positive values.
     */
    private int mMaxImageHeight;
    private int mImageWidth;
    private DisplayMetrics mDisplayMatrics;
    /**
     * Holds LAYOUT_TYPE_DEFAULT or LAYOUT_TYPE_THUMBNAIL and is written only by setLayoutWidth.
     */
    private int layout_type;
    private String age;
    private Garden garden;
    private boolean born;
    private LayoutInflater mInflater;

    private LocalDateTime now;

    private static final String TAG = "GardenMomentAdapter";

    private static final int LAYOUT_TYPE_DEFAULT = 1;
    private static final int LAYOUT_TYPE_DEFAULT_PADDING = 24;
    private static final int LAYOUT_TYPE_THUMBNAIL = 2;
    private static final int LAYOUT_TYPE_THUMBNAIL_PADDING = 12;

    /**
     * ListView uses these values as recycler bin indexes, so they must stay within 0 to
     * getViewTypeCount() - 1.
     */
    private static final int VIEW_TYPE_DEFAULT_TEXT = 0;
    private static final int VIEW_TYPE_DEFAULT_MEDIA = 1;
    private static final int VIEW_TYPE_THUMBNAIL = 2;

    /**
     * Which fields get filled depends on the row's layout. Thumbnail rows set only pic, text and
     * play_button, and text rows leave pic and image_meta null.
     */
    static class ViewHolder {
        TextView text;
        TextView author_sig;
        TextView m_age;
        TextView m_date;
        TextView image_meta;
        ImageView pic;
        ImageView divider;
        ImageView private_icon;
        ImageView play_button;
        RelativeLayout cIcon;
        RelativeLayout lIcon;
        TextView c_count;
        TextView l_count;
    }

    /**
     * We only need to pass the context, dataset, and garden
     * and the adapter will manage all views internally.
     *
     * @param context
     * @param objects
     * @param garden
     */
    public GardenMomentAdapter(Context context, ArrayList<Moment> objects, Garden garden) {
        // getView inflates its own layouts, so this resource id is not used to build rows here.
        super(context, R.layout.garden_moment_text, objects);
        this.mInflater = LayoutInflater.from(context);
        // initializeGarden reads garden.birthday, so garden must not be null.
        initializeGarden(garden);

        // Display metrics must be read before setLayoutWidth, which scales padding by density. The
        // height cap is screen height minus 90dp: on a 1920px screen at density 3.0, 1920 - 270 =
        // 1650px.
        mDisplayMatrics = getContext().getResources().getDisplayMetrics();

        // Specific to default layouts
        this.mMaxImageHeight = (int) (mDisplayMatrics.heightPixels - 90 * mDisplayMatrics.density);

        // Initialize layout type
        setLayoutWidth(mDisplayMatrics.widthPixels);
    }

    /**
     * Override the maximum image height; ignored unless positive.
     *
     * @param maxHeight
     */
    public void setmMaxImageHeight(int maxHeight) {
        // Zero or negative values are ignored, so a zero or negative cap is never set here.
        if (maxHeight > 0) {
            mMaxImageHeight = maxHeight;
        }
    }

    /**
     * Set up the current garden (note - gardens may come from different sources)
     *
     * @param garden
     */
    private void initializeGarden(Garden garden) {
        this.garden = garden;
        // The age string is computed once from this moment. Born is false when the birthday is not
        // strictly before now.
        LocalDateTime time = new LocalDateTime();
        born = garden.birthday.isBefore(time);
        this.age = MGTime.getMomentAgeOrPregnancyWeek(time, garden.birthday, born);
    }

    /**
     * When width changes (rotation is a classic example) this
     * needs to be fired to reset the layout.
     *
     * @param widthPixels
     */
    public void setLayoutWidth(int widthPixels) {
        int padding;
        // This means 400px or more. For example, 1080px at density 3 gives the default layout with
        // 1080 - 72 = 1008px images. 360px at density 2 gives thumbnails at 360 - 24 = 336px.
        // Existing rows are not rebound here.
        if (widthPixels > 399) {
            layout_type = LAYOUT_TYPE_DEFAULT;
            padding = LAYOUT_TYPE_DEFAULT_PADDING;
        } else {
            layout_type = LAYOUT_TYPE_THUMBNAIL;
            padding = LAYOUT_TYPE_THUMBNAIL_PADDING;
        }
        mImageWidth = (int) (widthPixels - padding * mDisplayMatrics.density);
    }

    @Override
    public int getViewTypeCount() {
        // Always 3 so every type returned by getItemViewType is covered in both layouts.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // All thumbnail rows share one type, so a recycled default row is never handed back in
        // thumbnail mode.
        if (layout_type == LAYOUT_TYPE_THUMBNAIL) {
            return VIEW_TYPE_THUMBNAIL;
        } else {
            // type is a boxed number, and a null type throws here.
            int type = getItem(position).type.intValue();
            // 2 == image, 4 == video
            if (type == Moment.PICTURE || type == Moment.VIDEO) {
                return VIEW_TYPE_DEFAULT_MEDIA;
            } else {
                return VIEW_TYPE_DEFAULT_TEXT;
            }
        }
    }

    @Override
    public boolean hasStableIds() {
        // Ids must stay the same for a moment across data changes. They come from the moment's id
        // string.
        return true;
    }

    @Override
    public long getItemId(int position) {
        // The id must be a decimal string that fits a long, or this throws NumberFormatException.
        return Long.parseLong(getItem(position).id);
    }

    /**
     * Create the moment view item, either as a grid thumbnail
     * or as a default text or media item.
     *
     * @param position
     * @param convertView
     * @param parent
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        Moment data = getItem(position);

        // ListView only passes back a convertView of the same view type, so a reused row always
        // has the matching layout and holder fields.
        if (rowView == null) {

            holder = new ViewHolder();

            // In these multiple types, which are all based on contents
            // it is necessary to create the view from scratch and then
            // bind the properties once.
            if (layout_type == LAYOUT_TYPE_THUMBNAIL) {
                // Normal thumbnail render only shows pic, no meta
                rowView = mInflater.inflate(R.layout.garden_moment_grid, null);
                holder.pic = (ImageView) rowView.findViewById(R.id.m_pic);
            } else {
                if (getItemViewType(position) == VIEW_TYPE_DEFAULT_TEXT) {
                    // Text-only moment, with a divider
                    rowView = mInflater.inflate(R.layout.garden_moment_text, null);
                    holder.divider = (ImageView) rowView.findViewById(R.id.m_thought_divider);
                } else {
                    // This is a default media handler, so just add the standard view
                    rowView = mInflater.inflate(R.layout.garden_moment_media, null);
                    holder.pic = (ImageView) rowView.findViewById(R.id.m_pic);
                    holder.image_meta = (TextView) rowView.findViewById(R.id.moment_image_meta);
                }
                holder.author_sig = (TextView) rowView.findViewById(R.id.m_author);
                // These are separate views to achieve the separate styling
                holder.m_age = (TextView) rowView.findViewById(R.id.m_age);
                holder.m_date = (TextView) rowView.findViewById(R.id.m_date);
                holder.private_icon = (ImageView) rowView.findViewById(R.id.lockIcon);
                // For default layout, add the commentsIcon and love icon
                holder.cIcon = (RelativeLayout) rowView.findViewById(R.id.commentCountHolder);
                holder.lIcon = (RelativeLayout) rowView.findViewById(R.id.loveCountHolder);
                holder.c_count = (TextView) rowView.findViewById(R.id.commentCount);
                holder.l_count = (TextView) rowView.findViewById(R.id.loveCount);
            }

            // Both are looked up for every layout. updateDefaultView touches play_button only for
            // rows where pic is set.
            holder.text = (TextView) rowView.findViewById(R.id.m_title);
            holder.play_button = (ImageView) rowView.findViewById(R.id.playButtonIcon);

            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        if (layout_type == LAYOUT_TYPE_THUMBNAIL) {
            updateThumbnailView(rowView, holder, data);
        } else {
            updateDefaultView(rowView, holder, data);
        }

        return rowView;
    }

    /**
     * If this moment doesn't have media, this will pull content from data field.
     *
     * @param holder
     * @param data
     */
    private void updateThumbnailView(View rowView, ViewHolder holder, Moment data) {
        // Hide the play button be default, then show conditionally below
        holder.play_button.setVisibility(View.INVISIBLE);
        // Types 2 and 4 are the media types, so anything else renders as text.
        if (data.type.intValue() != Moment.PICTURE && data.type.intValue() != Moment.VIDEO) {
            holder.pic.setVisibility(View.INVISIBLE);
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(Moment.screenData(data.data));

            // Set pic and thumb to same height as width (offset by padding
            holder.pic.getLayoutParams().height = mImageWidth - Math.round(12 * mDisplayMatrics.density);
            // Text and picture get the same height so grid cells line up. A 336px image width at
            // density 2 gives 336 - 24 = 312px.
            holder.text.getLayoutParams().height = mImageWidth - Math.round(12 * mDisplayMatrics.density);
        } else {
            holder.text.setVisibility(View.INVISIBLE);
            holder.pic.setVisibility(View.VISIBLE);
            // This overrides the INVISIBLE set above. Only rendered videos show the button.
            if (data.type.intValue() == Moment.VIDEO && data.isVideoRendered()) {
                holder.play_button.setVisibility(View.VISIBLE);
            } else {
                holder.play_button.setVisibility(View.GONE);
            }

            // Render local files until the backend has saved the moment
            if (!data.isBackend_saved()) {
                renderLocalImage(data, holder);
            } else {
                if (data.path == null || data.path.length() == 0) {

                    // No path yet, show the rendering placeholder
                    holder.pic.setImageResource(R.drawable.rendering_video);
                    holder.play_button.setVisibility(View.GONE);

                    // Tell the local broadcast listener to start listening for saved file
                    Intent intent = new Intent("com.obleto.INTENT_ACTION_POLL_VIDEO");
                    // The id must fit an int here, although getItemId accepts a long. A broadcast
                    // is sent on every bind of a row with no path.
                    intent.putExtra("moment_id", Integer.parseInt(data.id));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                } else {
                    if (data.isLocalPath()) {
                        renderLocalImage(data, holder);
                    } else {
                        // A thumbnail URL is preferred, and the full path is used only when thumb
                        // is null.
                        String image_path = data.thumb;
                        if (image_path == null) {
                            image_path = data.path;
                        }
                        int loader = R.drawable.loading_image_green;
                        if (data.type.intValue() == Moment.VIDEO) {
                            loader = R.drawable.loading_video_pink;
                        }
                        // Picasso cancels any earlier request on this ImageView, so a recycled
                        // cell does not get a stale image.
                        Picasso.get().load(image_path).placeholder(loader).into(holder.pic);
                    }
                }
            }

            // Set pic and thumb to same height as width (offset by padding
            holder.pic.getLayoutParams().height = mImageWidth - Math.round(12 * mDisplayMatrics.density);
            holder.text.getLayoutParams().height = mImageWidth - Math.round(12 * mDisplayMatrics.density);

        }
    }

    /**
     * Expects comment_cnt and love_cnt to be non-null strings. It also expects the author, date,
     * lock and count views to exist, which holds for both default layouts.
     */
    private void updateDefaultView(View rowView, ViewHolder holder, Moment data) {
        if (data.data == null) {
            holder.text.setVisibility(View.GONE);
        } else {
            holder.text.setText(Moment.screenData(data.data));
            holder.text.setVisibility(View.VISIBLE);

            // Make single line items centered
            if (data.data.length() < 60) {
                // Under 60 characters of raw data counts as a single line. Gravity is set in both
                // branches so a recycled row never keeps the previous setting.
                holder.text.setGravity(Gravity.CENTER);
            } else {
                holder.text.setGravity(Gravity.LEFT);
            }
        }

        // Set the author sig no matter what
        holder.author_sig.setText(data.contributor_sig);

        // Use the created string if present, otherwise a relative date
        if (data.created == null) {
            holder.m_date.setText(MGTime.getMomentRelativeDate(data.date));
        } else {
            holder.m_date.setText(data.created);
        }

        if (data.isPrivate()) {
            holder.private_icon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so row height does not change.
            holder.private_icon.setVisibility(View.INVISIBLE);
        }

        // Check for comments
        if (data.comment_cnt.equals("0")) {
            // Only the exact string "0" hides the icon. The comment icon keeps its space, while
            // the love icon below collapses with GONE.
            holder.cIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.cIcon.setVisibility(View.VISIBLE);
            holder.c_count.setText(data.comment_cnt);
        }

        // Check for loves
        if (data.love_cnt.equals("0")) {
            holder.lIcon.setVisibility(View.GONE);
        } else {
            holder.lIcon.setVisibility(View.VISIBLE);
            holder.l_count.setText(data.love_cnt);
        }

        // Update the age
        holder.m_age.setText(MGTime.getMomentAgeOrPregnancyWeek(data.date, garden.birthday, born));

        // A null pic means the row was inflated from the text layout.
        if (holder.pic != null && (data.type.intValue() == Moment.PICTURE || data.type.intValue() == Moment.VIDEO)) {
            // Reset the scale
            holder.pic.setScaleType(ImageView.ScaleType.CENTER);

            // Show the play button only for rendered videos
            if (data.type.intValue() == Moment.VIDEO && data.isVideoRendered()) {
                holder.play_button.setVisibility(View.VISIBLE);
            } else {
                holder.play_button.setVisibility(View.GONE);
            }

            // Hide the image meta layer
            holder.image_meta.setVisibility(View.GONE);

            // Render local files until the backend has saved the moment
            if (!data.isBackend_saved()) {
                renderLocalImage(data, holder);
            } else {
                if (data.path == null || data.path.length() == 0) {
                    // No path yet, show the rendering placeholder
                    Picasso.get().load(R.drawable.rendering_video).into(holder.pic);
                    holder.play_button.setVisibility(View.GONE);
                    // setMinimumHeight takes pixels, so this is 170px, not 170dp.
                    holder.pic.setMinimumHeight(170);
                    holder.pic.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    // Tell the local broadcast listener to start listening for saved file
                    Intent intent = new Intent("com.obleto.INTENT_ACTION_POLL_VIDEO");
                    intent.putExtra("moment_id", Integer.parseInt(data.id));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                } else {
                    if (data.isLocalPath()) {
                        renderLocalImage(data, holder);
                    } else {
                        String image_path = ImageHelper.getImageCropped(data.path, mImageWidth, 0);

                        // An aspect ratio of 0 means the ratio is unknown. Wrapping content avoids
                        // dividing by zero and resets the height a recycled view may carry.
                        if (data.aspect_ratio == 0) {
                            holder.pic.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            // With a 1008px width, a 0.75 ratio gives 1344px. A 0.5 ratio gives
                            // 2016px, which a 1650px cap cuts to 1650.
                            int dynamic_height = (int) Math.round((double) mImageWidth / data.aspect_ratio);

                            if (dynamic_height > mMaxImageHeight) {
                                dynamic_height = mMaxImageHeight;
                            }
                            holder.pic.getLayoutParams().height = dynamic_height;
                        }

                        Picasso.get().load(image_path).placeholder(R.drawable.loading_image_white).into(holder.pic);
                    }
                }
            }
        }
    }

    /**
     * Render the moment's local files.
     *
     * @param data
     * @param holder
     */
    private void renderLocalImage(Moment data, ViewHolder holder) {
        // With no local files the view is left as it was bound before.
        ArrayList<MGUploadFile> file_list = data.getLocalFiles();
        int total = file_list.size();
        if (total == 0) {
            return;
        } else if (total > 1) {

            // Got a collection. Handle this as a default image for now.
            holder.pic.setImageResource(R.drawable.moment_montage);

            // Show meta if relevant
            if (layout_type != LAYOUT_TYPE_THUMBNAIL) {
                // image_meta exists only in the media layout, and thumbnail holders leave it null.
                holder.image_meta.setVisibility(View.VISIBLE);
            }
        } else {
            MGUploadFile file = file_list.get(0);
            float aspect_ratio = 1;
            Bitmap bitmap = null;
            if (data.type.intValue() == Moment.PICTURE) {
                try {
                    // If resampling fails the bitmap stays null, and the picture and height are
                    // not touched.
                    bitmap = ImageHelper.resampleImageForWidth(file.getFilePath(), mImageWidth);
                } catch (Exception e) {
                    // Leave the bitmap empty if resampling fails
                }
            } else {
                bitmap = ThumbnailUtils.createVideoThumbnail(data.path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            }

            if (bitmap != null) {
                holder.pic.setImageBitmap(bitmap);
                // A 1200x800 bitmap gives a ratio of 1.5, so a 1008px width gets a 672px height.
                aspect_ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                holder.pic.getLayoutParams().height = Math.round((float) mImageWidth / aspect_ratio);
                holder.pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

        }
    }

    /**
     * Add a moment at the right place
     * @param data
     */
    public boolean addMoment(Moment data) {
        // Keeps the list newest first. A moment goes before the first item strictly older than it,
        // so equal timestamps land after the existing ones.
        long momentTime = data.date.toDate().getTime();
        int position;
        for (position = 0; position < getCount(); position++) {
            if (getItem(position).date.toDate().getTime() < momentTime) {
                break;
            }
        }
        insert(data, position);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Add an entire array of new content.
     *
     * @param objects
     */
    public void addAllMoments(ArrayList<Moment> objects) {
        // Appends in the given order without the date ordering addMoment keeps.
        addAll(objects);
        notifyDataSetChanged();
    }

    public String getAge() {
        // Null or empty becomes a single space, and the field itself is overwritten, so callers
        // always get a non-empty string.
        if (age == null || age.equals("")) {
            age = " ";
        }
        return age;
    }

    public int getGardenId() {
        return garden.id;
    }

    public void resetGarden(Garden garden) {
        boolean changed = this.garden != null && garden.id != this.garden.id;
        // Runs every time, so born and age are recomputed even for the same garden.
        initializeGarden(garden);
        if (changed) {
            setLayoutWidth(mDisplayMatrics.widthPixels);
        }
    }
}
