/*
 * Keeps value/count pairs, parsed from a JSON array of objects, in two parallel lists indexed by
 * position. It also stores an eligibility number exactly as passed in.
 */
package com.obleto.data;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSelectOptions {

    private int mEligible;
    private ArrayList<Integer> mValues;
    private ArrayList<Integer> mCounts;

    /**
     * For '[{"20":5},{"40":3}]' the values become [20, 40] and the counts [5, 3]. A JSON error is
     * printed and keeps the pairs read so far, while a non-numeric key or value throws
     * NumberFormatException.
     */
    public BookSelectOptions(int eligible, String jsonString) {
        mEligible = eligible;
        mValues = new ArrayList<>();
        mCounts = new ArrayList<>();
        try {
            JSONArray pairsArray = new JSONArray(jsonString);

            for (int i=0;i<pairsArray.length();i++){
                JSONObject pairObj = pairsArray.getJSONObject(i);
                Iterator<String> iter = pairObj.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = pairObj.get(key).toString();
                    addValueAndCount(Integer.parseInt(key), Integer.parseInt(value));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getmEligible() {
        return mEligible;
    }

    public int getValue(int position){
        return mValues.get(position);
    }

    public int getCount(int position){
        return mCounts.get(position);
    }

    public void addValueAndCount(Integer value, Integer count){
        mValues.add(value);
        mCounts.add(count);
    }

    /**
     * Returns the number of pairs, unlike getCount(int), which returns the count at a position.
     */
    public int getCount() {
        return mValues.size();
    }

    /**
     * Reduces both lists to the single pair at position, so afterwards that pair sits at position
     * 0.
     */
    public void spliceAtPosition(int position) {
        int value = mValues.get(position);
        int count = mCounts.get(position);
        mValues.clear();
        mCounts.clear();
        mValues.add(value);
        mCounts.add(count);
    }
}
