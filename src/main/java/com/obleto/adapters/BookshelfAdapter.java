/*
 * Backs a grid or list of bookshelf items, each shown as a title with a book cover built from a
 * background drawable, a caption in the item's title colour and a cover photo loaded through
 * Picasso. Items live in one list, either handed in with setBookshelfItems, which keeps that same
 * list object, or built lazily by addItem. While no list exists, the adapter reports zero items.
 * There is only one view type, and every row is enabled.
 */
package com.obleto.adapters;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obleto.R;
import com.obleto.data.BookshelfItem;
import com.obleto.utils.ImageHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BookshelfAdapter implements ListAdapter {
    protected LayoutInflater mInflater;

    private ArrayList<BookshelfItem> mBookshelfItems;

    /**
     * Target cover size in dp. getView asks for twice this per side, so 80 gives a 160 by 160
     * cropped cover.
     */
    private int mImageSizeDP = 80;


    public BookshelfAdapter(LayoutInflater inflator) {
        mInflater = inflator;

    }


    @Override
    public int getCount() {
        // A null list counts as empty, which also makes isEmpty true before any items arrive.
        return mBookshelfItems == null ? 0 : mBookshelfItems.size();

    }

    @Override
    public BookshelfItem getItem(int position) {
        return mBookshelfItems == null ? null : mBookshelfItems.get(position);
    }

    public void addItem(BookshelfItem item) {
        if (mBookshelfItems == null) {
            mBookshelfItems = new ArrayList<BookshelfItem>();
        }
        // Inserting at index 0 puts the newest item first and shifts every existing position up by
        // one.
        mBookshelfItems.add(0, item);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the items themselves, so the position must be in range whenever a list
        // exists.
        return mBookshelfItems == null ? 0 : getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bookshelf_book, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.book_title = (TextView) convertView.findViewById(R.id.grid_item_label);
            holder.book_cover_title = (TextView) convertView.findViewById(R.id.book_cover_label);

            holder.book_cover_background = (ImageView) convertView.findViewById(R.id.book_background);
            holder.book_cover_photo = (ImageView) convertView.findViewById(R.id.book_cover_image);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }

        BookshelfItem item = getItem(position);

        holder.book_title.setText(item.getTitle());
        holder.book_cover_title.setText(item.getCaption());
        // The background, caption and caption colour are rebound on every call, since a recycled
        // view still holds the previous item's cover.
        holder.book_cover_background.setImageResource(item.getbackgroundResource());
        holder.book_cover_title.setTextColor(convertView.getResources().getColor(item.getBookTitleColor()));

        // The cover path and 160 by 160 are passed to ImageHelper.getImageCropped, and Picasso
        // loads the result into the cover image view.
        Picasso.get().load(ImageHelper.getImageCropped(item.getCoverPath(), mImageSizeDP * 2, mImageSizeDP * 2))
                .into(holder.book_cover_photo);


        return convertView;

    }

    static class ViewHolder {
        TextView book_title;
        TextView book_cover_title;
        ImageView book_cover_background;
        ImageView book_cover_photo;
    }

    public void setBookshelfItems(ArrayList<BookshelfItem> mBookshelfItems) {
        // Keeps the caller's list object, so later addItem calls insert into that same list.
        this.mBookshelfItems = mBookshelfItems;
    }

    public ArrayList<BookshelfItem> getBookshelfItems() {
        return mBookshelfItems;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

}
