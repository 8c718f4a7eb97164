package com.obleto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.obleto.R;
import com.obleto.activity.AddMomentActivity;
import com.obleto.data.Garden;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lucasr.twowayview.TwoWayView;

/**
 * Use this class to render a selection of gardens as icons
 * for the purpose of targetting mass addition of moments to
 * more than one garden.
 */
public class GardensSelectAdapter extends ArrayAdapter<Garden> {

    public static int FILTER_NONE = 0;
    public static int FILTER_STAR = 1;
    public static int FILTER_ADMIN_STAR = 2;

    protected ArrayList<Garden> gardens;
    protected LayoutInflater mInflater;
    /**
     * Index i matches gardens.get(i). The array is sized once from the initial list, so the list
     * must not change length afterward.
     */
    protected boolean[] selected;
    /**
     * Null until saveInitialSelectedState is called.
     */
    protected boolean[] selected_state;
    protected int list_filer = 0;

    public GardensSelectAdapter(Context context, int resource, ArrayList<Garden> gardens) {
        // No list goes to super, so ArrayAdapter's own storage stays empty. getCount and getItem
        // read gardens instead.
        super(context, resource);
        this.gardens = gardens;
        this.selected = new boolean[gardens.size()];
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return gardens.size();
    }

    @Override
    public Garden getItem(int position) { return gardens.get(position); }

    @Override
    public long getItemId(int position) {
        // id is a boxed Integer, and a null id throws here.
        return gardens.get(position).id.intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.garden_spinner_select, parent, false);
        }

        TwoWayView select = (TwoWayView) convertView.findViewById(R.id.garden_spinner_select);
        // A new icon adapter is built on every bind. It shows the selected gardens from the full
        // list, whatever the filter.
        GardenIconAdapter select_adapter = new GardenIconAdapter(getContext(), R.layout.garden_spinner_item, getSelectedGardens());
        select.setAdapter(select_adapter);
        select.setItemMargin(4);
        select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Context ctx = getContext();
                // Clicks are forwarded only when the host is AddMomentActivity and are ignored
                // otherwise.
                if (ctx instanceof AddMomentActivity) {
                    ((AddMomentActivity) ctx).changeGardens(view);
                }
            }
        });

        return convertView;
    }

    public View getCustomDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new view is inflated on every call.
        return mInflater.inflate(R.layout.garden_spinner_item, parent, false);
    }

    public ArrayList<Garden> getGardens() {
        // Filtered results are new lists each call, and positions index into that filtered list.
        if (list_filer == FILTER_STAR) {
            return starGardens();
        } else if (list_filer == FILTER_ADMIN_STAR) {
            return adminStarGardens();
        }
        return gardens;
    }

    public void setFilter(int filter) {
        list_filer = filter;
    }

    /**
     * Given the currently displayed list, get the equivalent
     * element in the master list and toggle selected status.
     *
     * @param position
     * @param selected
     */
    public void toggleSelectedGarden(Integer position, boolean selected) {
        // position refers to the filtered list and is mapped back to the master list by id, so
        // every master entry with that id is updated.
        Garden plucked = getGardens().get(position);
        for (int i = 0; i < this.gardens.size(); i++) {
            if (this.gardens.get(i).id == plucked.id) {
                this.selected[i] = selected;
            }
        }
    }

    /**
     * Set the initial selected status so that it can be
     * restored if a change is cancelled.
     */
    public void saveInitialSelectedState() {
        // Cloned so later toggles don't change the saved copy.
        selected_state = selected.clone();
    }

    /**
     * Restore the last saved selected status, ignoring
     * any changes made since then.
     */
    public void restoreInitialSelectedState() {
        // Restores a copy, so later toggles don't change the saved state either.
        selected = selected_state.clone();
    }

    /**
     * When filtered, return a filtered version of the selected state.
     */
    public boolean[] getSelected() {
        // Filtered arrays line up by index with getGardens() under the same filter, because both
        // use the same test in the same order.
        if (list_filer == FILTER_STAR) {
            return selectedStarGardens();
        } else if (list_filer == FILTER_ADMIN_STAR) {
            return selectedAdminStarGardens();
        }
        return selected;
    }

    /**
     * Return just the star gardens.
     */
    private ArrayList<Garden> starGardens() {
        ArrayList<Garden> result = new ArrayList<>();
        for (int i = 0; i < gardens.size(); i++) {
            Garden garden = gardens.get(i);
            if (garden.premium) {
                result.add(garden);
            }
        }
        return result;
    }

    /**
     * Return just the admin star gardens.
     */
    private ArrayList<Garden> adminStarGardens() {
        ArrayList<Garden> result = new ArrayList<>();
        for (int i = 0; i < gardens.size(); i++) {
            Garden garden = gardens.get(i);
            if (garden.premium && garden.isAdmin()) {
                result.add(garden);
            }
        }
        return result;
    }

    /**
     * Return the selected state of just the star gardens.
     */
    private boolean[] selectedStarGardens() {
        ArrayList<Boolean> result = new ArrayList<>();
        for (int i = 0; i < gardens.size(); i++) {
            if (gardens.get(i).premium) {
                result.add(selected[i]);
            }
        }
        return toPrimitiveArray(result);
    }

    /**
     * Return the selected state of just the admin star gardens.
     */
    private boolean[] selectedAdminStarGardens() {
        ArrayList<Boolean> result = new ArrayList<>();
        for (int i = 0; i < gardens.size(); i++) {
            Garden garden = gardens.get(i);
            if (garden.premium && garden.isAdmin()) {
                result.add(selected[i]);
            }
        }
        return toPrimitiveArray(result);
    }

    /**
     * Convert the list back into the primitive version used throughout.
     *
     * @param input
     */
    private boolean[] toPrimitiveArray(final List<Boolean> input) {
        final boolean[] ret = new boolean[input.size()];
        Iterator<Boolean> iterator = input.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            ret[index] = iterator.next();
            index++;
        }
        return ret;
    }

    /**
     * This triggers the process of converting a list
     * of Garden ids into the boolean selected array.
     *
     * If the source list doesn't have a specific id it will
     * remain unselected.
     *
     * @param garden_ids
     */
    public void setSelected(List<Integer> garden_ids) {
        for (int i = 0; i < gardens.size(); i++) {
            // contains compares by equals, so matching values select the garden. Every garden not
            // listed is cleared.
            if (garden_ids.contains(gardens.get(i).id)) {
                selected[i] = true;
            } else {
                selected[i] = false;
            }
        }
    }

    /**
     * Reverse the process. Return a list of ids
     * which are currently selected based on the boolean
     * selected array.
     *
     * @return selected_garden_ids
     */
    public ArrayList<Integer> getSelectedGardenIds() {
        ArrayList<Integer> selected_garden_ids = new ArrayList<>();
        // Ignores the filter and always reports ids from the full list.
        for (int i = 0; i < selected.length; i++) {
            if (selected[i])
                selected_garden_ids.add(gardens.get(i).id);
        }
        return selected_garden_ids;
    }

    /**
     * Return the selected gardens.
     */
    public ArrayList<Garden> getSelectedGardens() {
        ArrayList<Garden> selected_gardens = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i])
                selected_gardens.add(gardens.get(i));
        }
        return selected_gardens;
    }

    /**
     * Map the selected free gardens
     */
    public ArrayList<Garden> getFreeGardensSelected() {
        ArrayList<Garden> free_gardens = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                Garden garden = gardens.get(i);
                if (!garden.premium) {
                    free_gardens.add(garden);
                }
            }
        }
        return free_gardens;
    }

    /**
     * Return the correct select title based on the view
     */
    public String getSelectTitle() {
        if (list_filer == FILTER_STAR) {
            return "Star Gardens";
        } else if (list_filer == FILTER_ADMIN_STAR) {
            return "Admin Star Gardens";
        }
        return "All Gardens";
    }

    /**
     * Force select the top most garden in the list.
     */
    public void selectFirstGarden() {
        // Other selections stay as they are, and an empty list is a no-op.
        if (selected.length > 0) {
            selected[0] = true;
        }
    }

}
