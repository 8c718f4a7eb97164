/*
 * Joins several child adapters into one list, putting a title row before each child's rows, with
 * the titles drawn from a shared ArrayAdapter. Positions are flat: each section spans one header
 * slot plus its child's count, and every lookup walks the sections in insertion order, subtracting
 * those spans until the position falls inside one, where 0 is the header and n is the child's item
 * n-1. View types are renumbered so headers are 0 and each child's types follow in a block after
 * the previous child's.
 */
package com.obleto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {

    public static final int TYPE_SECTION_HEADER = 0;

    /**
     * Keyed by section title in insertion order, which must match the order of headers, since
     * getView indexes headers by section number. Adding a title twice replaces its adapter here
     * but adds a second header, so the two fall out of step.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<>(); // allows subclasses direct access
    public final ArrayAdapter<String> headers;

    public SeparatedListAdapter(Context context) {
        headers = new ArrayAdapter<>(context, R.layout.settings_list_header);
    }

    public void addSection(String section, Adapter adapter) {
        headers.add(section);
        sections.put(section, adapter);
    }

    public Object getItem(int position) {
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) return section;
            // Example with section A of 2 items and B of 3: position 4 is past A's span of 3,
            // becomes 1 in B, and returns B's item 0.
            if (position < size) return adapter.getItem(position - 1);

            // otherwise jump into next section
            position -= size;
        }
        return null;
    }

    /**
     * With no header check, a section's header position returns that section's adapter; past the
     * end it returns null.
     */
    public Object getSectionAdapter(int position){
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position < size) return adapter;

            // otherwise jump into next section
            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // E.g. children with 1 and 2 view types give 4 in total.
        int total = 1; // TYPE_SECTION_HEADER = 0, first view
        for (Adapter adapter : sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) return TYPE_SECTION_HEADER;
            // Child types are shifted into their own block: with A having 1 type, A's rows use 1
            // and B's rows start at 2.
            if (position < size) return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        // Positions past the end give -1, which isEnabled treats as enabled.
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) return headers.getView(sectionnum, convertView, parent);
            if (position < size) return adapter.getView(position - 1, convertView, parent);

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Headers report -1; other rows take the id from their child at the shifted position.
        if (isEnabled(position)) {
            for (Object section : sections.keySet()) {
                Adapter adapter = sections.get(section);
                int size = adapter.getCount() + 1;

                if (position < size) return adapter.getItemId(position - 1);
                position -= size;
            }
            return -1;
        } else return -1;
    }

    public void clearAdapter(){
        sections.clear();
        headers.clear();
    }
}
