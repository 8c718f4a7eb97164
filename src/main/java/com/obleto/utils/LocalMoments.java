/*
 * Holds, per garden id, the Moment copies made from moments added locally. Adding splits a
 * comma-separated id string and stores one copy per garden; markSavedOnBackend later stamps each
 * copy with that garden's server id. getMomentsForGarden hands out each copy at most once within
 * three minutes of its contribution date. clearLocalMoments makes unsaved copies visible again and
 * drops saved ones.
 */
package com.obleto.utils;

import android.util.SparseArray;

import com.obleto.data.AddMoment;
import com.obleto.data.Garden;
import com.obleto.data.Moment;
import com.obleto.helpers.GardenHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.LocalDateTime;

public class LocalMoments {

    /**
     * getGardenContainer creates these lists lazily; get returns null for a garden that has none.
     */
    private SparseArray<ArrayList<Moment>> mCachedMoments = new SparseArray<ArrayList<Moment>>();

    public LocalMoments() {}

    /**
     * Removes by equals; as a side effect, an unknown garden gets an empty list.
     */
    public void removeMoment(Integer garden_id, Moment localMoment) {
        ArrayList<Moment> gardenContainer = getGardenContainer(garden_id);
        gardenContainer.remove(localMoment);
    }

    /**
     * Returns the cached list itself, pruned in place, or null when nothing was ever added for the
     * garden.
     */
    public ArrayList<Moment> getMomentsForGarden(Integer garden_id) {

        ArrayList<Moment> gardenContainer = mCachedMoments.get(garden_id);

        if (gardenContainer != null) {
            LocalDateTime threeMinutesAgo = new LocalDateTime().minusMinutes(3);

            Iterator<Moment> iter = gardenContainer.iterator();

            while (iter.hasNext()) {
                Moment cachedMoment = iter.next();
                // A copy survives only if it was contributed within the last three minutes and is
                // not yet rendered, and it is then marked rendered. So a moment from one minute
                // ago is returned once, and a second call within the window removes it.
                if (!cachedMoment.getContrib_date().isBefore(threeMinutesAgo)
                        && !cachedMoment.isRendered()) {
                    cachedMoment.setRendered(true);
                } else {
                    iter.remove();
                }
            }
            return gardenContainer;
        }

        return gardenContainer;
    }

    private ArrayList<Moment> getGardenContainer(Integer garden_id) {
        ArrayList<Moment> gardenContainer;

        gardenContainer = mCachedMoments.get(garden_id);
        if (gardenContainer == null) {
            gardenContainer = new ArrayList<Moment>();
            // SparseArray.append is the fast path for a key above all existing ones and otherwise
            // behaves like put, so ids may arrive in any order.
            mCachedMoments.append(garden_id, gardenContainer);
        }
        return gardenContainer;
    }

    public void addMoment(String gardenIds, Moment newMoment) {
        // For "3,7", one copy goes under garden 3 and one under garden 7; a part that is not a
        // plain integer, such as " 7", throws NumberFormatException after the earlier parts were
        // already added.
        String[] gardenIdArr = gardenIds.split(",");

        for (int i = 0; i < gardenIdArr.length; i++) {
            Integer gardenId = Integer.valueOf(gardenIdArr[i]);

            Moment localMoment = new Moment(newMoment, gardenIdArr[i]);
            ArrayList<Moment> gardenContainer = getGardenContainer(gardenId);
            gardenContainer.add(localMoment);
        }
    }

    public void addMoments(AddMoment newMomentObject) {
        String[] gardenIdArr = newMomentObject.getGardenIds().split(",");
        for (int i = 0; i < gardenIdArr.length; i++) {
            Integer garden_id = Integer.valueOf(gardenIdArr[i]);

            Moment localMoment = new Moment(newMomentObject, gardenIdArr[i]);
            ArrayList<Moment> gardenContainer = getGardenContainer(garden_id);

            gardenContainer.add(localMoment);
        }
    }

    private void markOnBackend(Integer garden_id, long localMomentId, String id) {

        ArrayList<Moment> gardenContainer = getGardenContainer(garden_id);
        Garden gardenBasedOnId = GardenHelper.getInstance().getGardenBasedOnId(null,
                garden_id);
        // The signature falls back to "From You" when the garden id is not found.
        String gardenNameBasedOnId = "You";
        if (gardenBasedOnId != null) {
            gardenNameBasedOnId = gardenBasedOnId.getNickname();
        }

        for (Moment cachedMoment : gardenContainer) {
            // Matches by the local add id, so every copy from the same add in this garden gets the
            // server id.
            if (cachedMoment.getAddMomentId() == localMomentId) {
                cachedMoment.setId(id);
                cachedMoment.setContributor_sig("From " + gardenNameBasedOnId);
            }
        }
    }

    public void clearLocalMoments(Integer garden_id) {
        ArrayList<Moment> gardenContainer = mCachedMoments.get(garden_id);

        if (gardenContainer != null) {
            Iterator<Moment> iter = gardenContainer.iterator();

            Moment cachedMoment;
            while (iter.hasNext()) {
                cachedMoment = iter.next();
                // Resetting the flag lets the next getMomentsForGarden return unsaved copies
                // again, as long as they are within their three-minute window.
                cachedMoment.setRendered(false);
                if (cachedMoment.isBackend_saved()) {
                    iter.remove();
                }
            }
        }
    }

    public void markSavedOnBackend(AddMoment newMomentObject,
                                   SparseArray<String> newServerIds) {
        String[] gardenIdArr = newMomentObject.getGardenIds().split(",");
        for (int i = 0; i < gardenIdArr.length; i++) {
            Integer garden_id = Integer.valueOf(gardenIdArr[i]);

            // Server ids are keyed by garden id; a garden missing from the map gets a null id.
            markOnBackend(garden_id, newMomentObject.getId(), newServerIds.get(garden_id));
        }
    }
}
