/*
 * Shows a list of gardens as GardenIconView items, creating a new view for a position only when
 * none is offered for reuse.
 */
package com.obleto.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obleto.data.Garden;
import com.obleto.ui.GardenIconView;

import java.util.ArrayList;
import java.util.List;

public class GardenIconAdapter extends ArrayAdapter<Garden> {


    private Context mContext;
    private ArrayList<Garden> mGardens;

    private DisplayMetrics mDisplayMatrics;


    public GardenIconAdapter(Context context, int simpleGardenItem, List<Garden> gardens) {
        super(context, simpleGardenItem, gardens);
        mContext = context;
        // The list passed in must be an ArrayList, or this cast throws ClassCastException; the
        // adapter and its superclass share that list.
        mGardens = (ArrayList<Garden>) gardens;

        mDisplayMatrics = context.getResources().getDisplayMetrics();
    }


    @Override
    public int getCount() {
        return mGardens.size();
    }

    @Override
    public Garden getItem(int position) {
        return mGardens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View gridView, ViewGroup parent) {

        Garden garden = getItem(position);

        GardenIconView garden_view;

        if (gridView == null) {
            garden_view = new GardenIconView(mContext, garden);
        } else {
            garden_view = (GardenIconView) gridView;
        }


        // Rendering also runs on reused views, so a recycled icon always shows the garden at its
        // new position, not the one it was created with.
        garden_view.renderGarden(garden);


        return garden_view;
    }

}
