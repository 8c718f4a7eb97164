package com.obleto.ui;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView with full-width header rows above the items. Each header takes one whole row: the
 * first cell of the row holds the header, measured at the grid's full width, and the other cells
 * of the row are empty fillers of the same height.
 *
 * Headers must be added before setAdapter. The adapter is then wrapped, so every position seen
 * by listeners (clicks, scrolling) counts getHeaderViewCount() * getNumColumns() header cells
 * first. Header cells are disabled and have no item. The column count is the one set with
 * setNumColumns (AUTO_FIT is not supported).
 */
public class HeaderGridView extends GridView {

    /**
     * Set from setNumColumns, which GridView's constructor already calls with the XML value, so
     * it has no initializer that would overwrite that value.
     */
    private int mNumColumns;
    private HeaderGridAdapter mHeaderAdapter;
    private ArrayList<FullWidthLayout> mHeaderViews = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds a view shown as a full-width row above the items, below any header added before.
     */
    public void addHeaderView(View v) {
        FullWidthLayout holder = new FullWidthLayout(getContext());
        holder.addView(v);
        mHeaderViews.add(holder);
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyChanged();
        }
    }

    public int getHeaderViewCount() {
        return mHeaderViews.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mHeaderViews.size() > 0 && adapter != null) {
            mHeaderAdapter = new HeaderGridAdapter(adapter);
            super.setAdapter(mHeaderAdapter);
        } else {
            mHeaderAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // The header rows take a cell per column, so the count of cells changes with the columns.
        if (numColumns != mNumColumns) {
            mNumColumns = numColumns;
            if (mHeaderAdapter != null) {
                mHeaderAdapter.notifyChanged();
            }
        }
    }

    /**
     * Holds a header. GridView measures it at the column width; this measures it at the width
     * of the whole grid instead, and GridView lays it out from the left edge of the first column.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Fills the other cells of a header row. GridView starts the next row below the last cell of
     * a row, so a filler takes the height of its header (measured just before it, as cells are
     * measured left to right).
     */
    private class FillerView extends View {

        private View mHeader;

        FillerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }

    /**
     * Puts getHeaderViewCount() rows of header cells in front of the wrapped adapter's items.
     * Observers are registered with the wrapped adapter too, so its notifyDataSetChanged reaches
     * the grid directly.
     */
    private class HeaderGridAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;
        private final DataSetObservable mDataSetObservable = new DataSetObservable();

        HeaderGridAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        void notifyChanged() {
            mDataSetObservable.notifyChanged();
        }

        private int getHeaderCellCount() {
            return mHeaderViews.size() * mNumColumns;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return getHeaderCellCount() + mAdapter.getCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty() && mHeaderViews.size() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                return false;
            }
            return mAdapter.isEnabled(position - headerCells);
        }

        @Override
        public Object getItem(int position) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                return null;
            }
            return mAdapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                return -1;
            }
            return mAdapter.getItemId(position - headerCells);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        /**
         * Two view types follow the wrapped adapter's own: headers, then fillers.
         */
        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                if (position % mNumColumns == 0) {
                    return mAdapter.getViewTypeCount();
                }
                return mAdapter.getViewTypeCount() + 1;
            }
            return mAdapter.getItemViewType(position - headerCells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                FullWidthLayout header = mHeaderViews.get(position / mNumColumns);
                if (position % mNumColumns == 0) {
                    return header;
                }
                FillerView filler;
                if (convertView == null) {
                    filler = new FillerView(parent.getContext());
                    filler.setVisibility(View.INVISIBLE);
                } else {
                    filler = (FillerView) convertView;
                }
                filler.mHeader = header;
                return filler;
            }
            return mAdapter.getView(position - headerCells, convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.registerObserver(observer);
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.unregisterObserver(observer);
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
