/*
 * Keeps the app's in-memory state for gardens, moments and contributors in a single enum instance,
 * backed by one SharedPreferences file. The garden list is filled lazily from the JSON cached
 * under "gardens", or a RefreshGardens request is started when nothing is cached. The garden being
 * viewed is held in mCachedGarden, which the moment, contributor and lookup methods all read and
 * switch. Moment pages reach the list through addMoments, which replaces the list for SYNC or
 * appends for any other mode, and background uploads are merged in as local moments. initialize
 * must run before anything that reaches getSettings.
 */
package com.obleto.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.activity.AddMomentActivity;
import com.obleto.activity.ContributorsActivity;
import com.obleto.activity.CreateGardenActivity;
import com.obleto.activity.GardenViewActivity;
import com.obleto.adapters.ContributorsAdapter;
import com.obleto.adapters.GardenMomentAdapter;
import com.obleto.data.AddMoment;
import com.obleto.data.Contributor;
import com.obleto.data.Garden;
import com.obleto.data.Moment;
import com.obleto.intents.MomentUploadIntent;
import com.obleto.net.AddStoryRequest;
import com.obleto.net.CreateGarden;
import com.obleto.net.GetMoments;
import com.obleto.net.MGCallbackInterface;
import com.obleto.net.PollVideo;
import com.obleto.net.RefreshContributors;
import com.obleto.net.RefreshGardens;
import com.obleto.net.RefreshGardensSilent;
import com.obleto.services.MGMomentUploader;
import com.obleto.utils.LocalMoments;
import com.obleto.utils.MGFileHelper;
import com.obleto.utils.MGTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An enum with one constant, so the JVM creates exactly one instance. Its fields keep their values
 * for the life of the process, until cleanUp clears them.
 */
public enum GardenHelper {

    SINGLETON;

    private static final String TAG = "GardenHelper";

    /**
     * Mode values for addMoments. SYNC replaces the moment list; any other value, ASYNC included,
     * appends to it.
     */
    public static final int ASYNC = 0;
    public static final int SYNC = 1;

    /**
     * Set only by initialize. getSettings opens the preferences file through it, and cleanUp
     * leaves it in place so the file can be reopened.
     */
    private Context mApplicationContext;
    /**
     * Created once by getArrayAdapter from getMomentsArrayList(), then reused across gardens by
     * resetGarden. setMoments, mergeLocalMoments and editMoment assume it exists.
     */
    private GardenMomentAdapter mMomentsAdapter;
    private ContributorsAdapter mContributorsAdapter;
    /**
     * The moments of the garden in view. It is created lazily and emptied in place rather than
     * replaced, except by cleanUp, which sets it to null.
     */
    private ArrayList<Moment> mMomentsArrayList;
    /**
     * Null until first loaded from the cache. setGardens refills the existing object in place, so
     * anyone holding the list sees the new contents.
     */
    private ArrayList<Garden>mGardensArrayList;
    private List<Integer>mLastGardensContributedTo;
    /**
     * The garden currently in view. initMoments, setMoments, setContributors, getGardenBasedOnId
     * and updateLocalGarden all switch it, so a lookup can change which garden later calls act on.
     */
    private Garden mCachedGarden = null;
    /**
     * The last moment edited through editMoment. getMomentCachedById checks it before any search
     * of the list.
     */
    private Moment mCachedMoment = null;
    /**
     * Created on first use by getLocalMomentHelper. While it is null, mergeLocalMoments adds
     * nothing.
     */
    private LocalMoments mLocalMoments;
    private SharedPreferences mSettings;
    /**
     * Guards pollVideo so that only one PollVideo request runs at a time. updateVideoRendered and
     * stopPolling clear it.
     */
    private boolean videoPolling = false;
    /**
     * A callback whose callback method does nothing on its own. initMoments and
     * buildAndSendMomentRequest subclass it anonymously to store contributors and then load
     * moments. As a non-static inner class, it can call this helper's methods directly.
     */
    public class FetchedContributorsCallback implements MGCallbackInterface
    {
        protected GardenViewActivity gardenViewActivity;
        FetchedContributorsCallback(GardenViewActivity gardenViewActivity)
        {
            this.gardenViewActivity = gardenViewActivity;

        }
        @Override
        public void callback(JSONObject response) {}
    }

    /**
     * A no-op base callback, overridden anonymously in refreshContributorAdapter so the fetched
     * contributors also update the shared adapter.
     */
    public class UpdatedContributorsCallback implements MGCallbackInterface
    {
        protected ContributorsActivity contributorsActivity;
        UpdatedContributorsCallback(ContributorsActivity contributorsActivity)
        {
            this.contributorsActivity = contributorsActivity;
        }
        @Override
        public void callback(JSONObject response) {}
    }

    /**
     * Returns the same object as GardenHelper.SINGLETON, so both access styles used in this code
     * reach the same state.
     */
    public static GardenHelper getInstance()
    {
        return SINGLETON;
    }

    /**
     * Must be called before getSettings, because the preferences file is opened through this
     * context. Calling it again replaces the stored context, but an already opened mSettings is
     * kept.
     */
    public void initialize(final Context context)
    {
        mApplicationContext = context;
    }

    /**
     * Rebuilds the in-memory gardens from the JSON cached under "gardens". The refresh broadcast
     * goes out only after that JSON parses; with nothing cached or on a JSONException the list
     * stays as it was.
     */
    public void rebuildGardensFromCache(final Context context)
    {
        // try and retrieve some prefs
        SharedPreferences settings = getSettings();
        final String gardensJson = settings.getString("gardens", null);
        if(gardensJson == null)
            return;

        try
        {
            // setGardens refills the existing list in place, so views already holding it see the
            // cached gardens once they get the broadcast.
            setGardens(new JSONArray(gardensJson));
            // The broadcast goes through the stored mApplicationContext, not the context argument.
            LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(new Intent("com.obleto.INTENT_ACTION_REFRESH_GARDENS_VIEWS"));
        }
        catch(JSONException je)
        {
            je.printStackTrace();
        }
    }

    /**
     * Returns 1 when a story is sent at once through AddStoryRequest. Returns 0 when the moment is
     * handed to the upload service and recorded locally, so it can be shown before the server has
     * it.
     */
    public int sendMoment(final Context context, final AddMoment addMoment)
    {
        Map<String, String> queryParams = new HashMap<>();
        // The default is the four-letter string "null", not a Java null, so the parameter is
        // always present even when no token is stored.
        queryParams.put("token", getSettings().getString("token", "null"));
        // stories are sent right away, other moments are uploaded in the background
        if(addMoment.getMomentType() == Moment.STORY)
        {
            new AddStoryRequest(context, queryParams, addMoment).execute();
            return 1;
        }
        sendMomentBackground(context, addMoment);
        // The local copy is recorded right after the upload service starts. mergeLocalMoments can
        // then place it in the garden's moment list while the upload is still running.
        addLocalMoments(addMoment);
        Toast.makeText(context, "Sending your moment in the background...", Toast.LENGTH_SHORT).show();
        return 0;
    }

    /**
     * Hands the token and the moment to the MGMomentUploader service through a MomentUploadIntent,
     * so the upload does not run on the calling screen.
     */
    private void sendMomentBackground(final Context context, final AddMoment addMoment)
    {
        context.startService(new MomentUploadIntent(context, MGMomentUploader.class, getSettings().getString("token", "null"), addMoment));
    }

    /**
     * Sends a create request with the names, birthday and token always present. Gender and
     * nickname are added only when non-null, and the picture only when a path is given. The result
     * goes to CreateGarden, which gets the activity.
     */
    public void createNewGarden
    (
            final CreateGardenActivity createGardenActivity,
            final String firstName,
            final String lastName,
            final LocalDateTime birthday,
            final Integer gender,
            final String nickName,
            final String pic
    )
    {
        Map<String,String> queryParams = new HashMap<>();
        queryParams.put("first_name", firstName);
        queryParams.put("last_name", lastName);
        // The birthday is converted to the backend day format by MGTime before it is sent.
        queryParams.put("birthday", MGTime.formatDayForBackend(birthday));
        if(gender != null)queryParams.put("gender", gender.toString());
        if(nickName != null)queryParams.put("nickname", nickName);
        queryParams.put("token", getSettings().getString("token", "null"));
        CreateGarden cg = new CreateGarden(createGardenActivity,queryParams);
        // The MIME type is worked out from the path alone, since both other arguments are null. It
        // is attached as the multipart field "pic".
        if(pic != null) cg.setFile("pic", pic, MGFileHelper.getMimeTypeFromUriOrPathGuaranteed(null,null,pic));
        cg.execute();
    }

    /**
     * Like sendMoment, this falls back to the string "null" when no token is saved.
     */
    public String getToken()
    {
        return getSettings().getString("token", "null");
    }

    public void refreshGardens(final Context context)
    {
        // Unlike getToken, this passes a real null when no token is saved. HashMap accepts it as
        // the token value.
        refreshGardens(context, getSettings().getString("token", null));
    }

    public void refreshGardens(final Context context, final String token)
    {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("token", token);
        // The timezone is added only when MGTime returns one, so the request can go out without
        // it.
        String timezone = MGTime.getLocalTimeZoneString();
        if(timezone != null)
        {
            queryParams.put("timezone", timezone);
        }
        new RefreshGardens(context, queryParams).execute();
    }

    /**
     * Sends the same token and timezone parameters as refreshGardens, but through
     * RefreshGardensSilent. The token comes from getToken, so it is never a Java null.
     */
    public void refreshGardensSilently(final Context context)
    {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("token", getToken());
        queryParams.put("timezone", MGTime.getLocalTimeZoneString());
        RefreshGardensSilent refreshGardensSilent = new RefreshGardensSilent(context, queryParams);
        refreshGardensSilent.execute();
    }

    /**
     * mContributorsAdapter is passed as it stands, which is null until getContributorsAdapterList
     * has created it. The callback receives the response to store.
     */
    public void refreshContributors
    (
            final Context context,
            final Garden garden,
            final MGCallbackInterface callback
    )
    {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("token", getToken());
        new RefreshContributors(context, queryParams, garden, mContributorsAdapter, callback).execute();
    }

    /**
     * Loads moments for a garden. The network is skipped only when the caller allows it, the
     * garden matches the cached one by id, and moments are already loaded. For example, with
     * garden 7 cached and 20 moments in the list, a call for garden 7 with canSkipRefresh true
     * only re-adds local moments and closes the dialog. The ids are compared with intValue because
     * == on two Integer objects compares references.
     */
    public void getMoments(final GardenViewActivity gardenViewActivity, final Garden garden, final boolean canSkipRefresh)
    {

        if(
                canSkipRefresh
                        && mCachedGarden != null
                        && mCachedGarden.id.intValue() == garden.id.intValue()
                        && mMomentsArrayList.size() > 0
                )
        {
            mergeLocalMoments(mCachedGarden.id);
            gardenViewActivity.dismissDialog();
        }
        else // if we need to update on a completely new garden, update the contributors
        {
            buildAndSendMomentRequest(gardenViewActivity, garden);
        }
    }

    /**
     * Sends the same request as a full load. The query built in buildAndSendMomentRequest carries
     * only the token.
     */
    public void getMoreMoments(final GardenViewActivity gardenViewActivity, final Garden garden)
    {
        buildAndSendMomentRequest(gardenViewActivity, garden);
    }

    /**
     * Checks contributors on mCachedGarden, not on the garden argument, so a garden must already
     * be cached. When contributors are missing, they are fetched first. The callback then stores
     * them and calls getMoments with skipping off, which returns here and, with contributors now
     * set, sends GetMoments.
     */
    public void buildAndSendMomentRequest(final GardenViewActivity gardenViewActivity, final Garden garden)
    {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("token", getToken());
        // only refresh contributors if needed
        if(mCachedGarden.isContributorsSet() == false)
        {
            refreshContributors(
                    gardenViewActivity,
                    mCachedGarden,
                    new FetchedContributorsCallback(gardenViewActivity)
                    {
                        public void callback(JSONObject response)
                        {
                            setContributors(response, mCachedGarden, false);
                            getMoments(gardenViewActivity, mCachedGarden, false);
                        }
                    }
            );
        }
        else
        {
            // GetMoments receives the garden argument. The response later goes to addMoments with
            // it.
            new GetMoments(gardenViewActivity, queryParams,garden).execute();
        }
    }

    /**
     * Returns true as soon as any listed id matches a premium garden. It returns false for an
     * empty id list, for ids that match no known garden, or when no gardens are loaded. Ids are
     * compared with equals, so Integer values match by value.
     */
    public boolean isOneGardenPremium(List<Integer>gardenIds)
    {
        if(mGardensArrayList == null) return false;
        for(int i = 0; i < gardenIds.size(); i++)
        {
            Integer curGardenId = gardenIds.get(i);
            for(int j = 0; j < mGardensArrayList.size(); j++)
            {
                Garden curGarden = mGardensArrayList.get(j);
                if(curGarden.id.equals(curGardenId))
                {
                    if(curGarden.premium)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans the loaded gardens without loading them, so it returns false until the list has been
     * filled.
     */
    public boolean isAnyGardenPremium()
    {
        if(mGardensArrayList == null) return false;
        for(int j = 0; j < mGardensArrayList.size(); j++)
        {
            Garden curGarden = mGardensArrayList.get(j);
            if(curGarden.premium)
                return true;
        }
        return false;
    }

    /**
     * Returns false both for a known garden where the user is not admin and for a garden that is
     * not in the list.
     */
    public boolean isAdminOfGarden(Integer gardenId)
    {
        if(mGardensArrayList == null) return false;
        for(int i = 0; i < mGardensArrayList.size(); i++)
        {
            Garden curGarden = mGardensArrayList.get(i);
            if(curGarden.id.equals(gardenId))
            {
                if(curGarden.isAdmin())
                    return true;
            }
        }
        return false;
    }

    /**
     * Permissive by default: only a garden found in the list can deny commenting. A missing list
     * or an unknown id gives true.
     */
    public boolean canComment(Integer gardenId)
    {
        if(mGardensArrayList == null) return true;
        for(int i = 0; i < mGardensArrayList.size(); i++)
        {
            Garden curGarden = mGardensArrayList.get(i);
            if(curGarden.id.equals(gardenId))
            {
                return curGarden.canComment();
            }
        }
        return true;
    }

    /**
     * SYNC path: replaces the whole moment list with this page. mMomentsArrayList and
     * mMomentsAdapter must already exist; getArrayAdapter creates them. The cached garden switches
     * to the given garden when there is none or the ids differ.
     */
    public void setMoments (
            final GardenViewActivity gardenViewActivity,
            final JSONArray momentsJsonArray,
            final Garden garden)
    {
        // Switches the cached garden before the merge below, so mergeUnconfirmedLocalMoments works
        // on the garden this page belongs to.
        if(mCachedGarden == null || mCachedGarden.id.intValue() != garden.id.intValue())
        {
            mCachedGarden = garden;
            if( ! garden.isContributorsSet())
            {
            }
        }

        if(mMomentsArrayList != null)
            mMomentsArrayList.clear();
        mMomentsArrayList.addAll(getArrayList(momentsJsonArray, garden));
        // Calls clearLocalMoments for this garden, then adds its remaining local moments to the
        // adapter after the server page has been loaded into the list.
        mergeUnconfirmedLocalMoments(mCachedGarden.id);
        mMomentsAdapter.notifyDataSetChanged();
        // The loaded count is the number of JSON entries, not of parsed moments. With 20 entries
        // where one fails to parse, the list gets 19 moments but the count is 20.
        garden.setMomentsLoaded(momentsJsonArray.length());
    }

    /**
     * Requires a cached garden, and switches it to the given garden when the ids differ. With
     * refreshAdapter false, no adapter is passed, so the contributors are stored on the garden
     * alone.
     */
    public void setContributors
    (
        final JSONObject responseJson,
        final Garden garden,
        final boolean refreshAdapter
    )
    {
        if(mCachedGarden.id.intValue() != garden.id.intValue())
        {
            mCachedGarden = garden;
        }

        if(refreshAdapter)
        {
            mCachedGarden.setContributors(responseJson, mContributorsAdapter);
        }
        else
        {
            mCachedGarden.setContributors(responseJson, null);
        }
    }

    /**
     * Creates the list on first call and returns the same object afterwards. getArrayAdapter
     * builds the adapter from it.
     */
    public ArrayList<Moment> getMomentsArrayList()
    {
        if(mMomentsArrayList == null)
        {
            mMomentsArrayList = new ArrayList<>();
        }
        return mMomentsArrayList;
    }

    /**
     * Parses each entry into a Moment tied to the garden. The eight-day cutoff is computed once
     * and shared by all entries; editMoment uses the same window when it refreshes a relative
     * date. Entries that fail to parse are logged and skipped, so the result can be shorter than
     * the input.
     */
    public static ArrayList<Moment> getArrayList
    (
            final JSONArray jsonMoments,
            Garden garden
    )
    {
        ArrayList<Moment> moments = new ArrayList<>();
        LocalDateTime dayEightDaysAgo = new LocalDateTime().minusDays(8);
        for(int i = 0; i < jsonMoments.length(); i++)
        {
            try
            {
                JSONObject o = jsonMoments.getJSONObject(i);
                moments.add(new Moment(o, garden, dayEightDaysAgo));
            }
            catch(JSONException je)
            {
                je.printStackTrace();
            }
        }
        return moments;
    }

    /**
     * May start a network refresh through getGardensArrayList. It returns 0 while nothing is
     * cached yet.
     */
    public int getGardensCount(final Context context)
    {
        if(mGardensArrayList == null)
            mGardensArrayList = getGardensArrayList(context);
        if(mGardensArrayList == null)
            return 0;
        else
            return mGardensArrayList.size();
    }

    /**
     * Builds a new list on every call. Changing the result does not change the stored gardens.
     */
    public ArrayList<Garden>getAdminGardens(final Context context)
    {
        ArrayList<Garden> adminGardens = new ArrayList<>();
        if(mGardensArrayList == null)
            mGardensArrayList = getGardensArrayList(context);
        if(mGardensArrayList != null)
        {
            for (int i = 0; i < mGardensArrayList.size(); i++)
            {
                Garden currentGarden = mGardensArrayList.get(i);
                if (currentGarden.isAdmin())
                {
                    adminGardens.add(currentGarden);
                }
            }
        }
        return adminGardens;
    }

    /**
     * Has no empty or null check, so callers must know a garden is loaded; otherwise get(0) or the
     * null list throws.
     */
    public Garden getFirstGarden(final Context context)
    {
        if(mGardensArrayList == null)
            mGardensArrayList = getGardensArrayList(context);
        return mGardensArrayList.get(0);
    }

    /**
     * Checks only that the key exists. After initAccount stores "[]", this returns true even
     * though there are no gardens.
     */
    public boolean hasGardensCached(final Context context)
    {
        return getSettings().getString("gardens", null) != null;
    }

    /**
     * Reloads whenever the list is null or empty. For example, after initAccount each call parses
     * "[]" again and the list stays empty. With nothing cached, a network refresh starts only when
     * a context is given, and the current list, possibly null, is returned without waiting.
     */
    public ArrayList<Garden> getGardensArrayList(final Context context)
    {
        if(mGardensArrayList == null || mGardensArrayList.size() == 0)
        {
            // try and retrieve some prefs
            final String gardensJson = getSettings().getString("gardens", null);
            if(gardensJson == null)
            {
                if(context != null)
                    refreshGardens(context);
            }
            else
            {
                try
                {
                    setGardens(new JSONArray(gardensJson));
                }
                catch(JSONException je)
                {
                    // With a null context the parse error is dropped without a trace, and the list
                    // stays as it was.
                    if(context != null)
                        je.printStackTrace();
                }
            }
        }
        return mGardensArrayList;
    }

    /**
     * Entries that fail to parse are logged and skipped, so the list can hold fewer gardens than
     * the JSON array has.
     */
    private ArrayList<Garden> createGardensArrayList(final JSONArray gardens)
    {
        ArrayList<Garden>gardensArrayList = new ArrayList<>();
        for(int i = 0 ; i < gardens.length(); i++)
        {
            try
            {
                JSONObject currentGarden = gardens.getJSONObject(i);
                gardensArrayList.add(new Garden(currentGarden));
            }
            catch(JSONException je)
            {
                je.printStackTrace();
            }
        }
        return gardensArrayList;
    }

    /**
     * A lookup with a side effect: a garden found in the list also becomes mCachedGarden. It
     * returns null when no loaded garden has the id. Comparing an int with Integer unboxes, so ids
     * match by value.
     */
    public Garden getGardenBasedOnId(final Context context, int id)
    {
        if (mCachedGarden != null && mCachedGarden.id == id)
        {
            return mCachedGarden;
        }
        // When the in-memory list is empty, this may parse the cache or start a network refresh.
        // In that case the garden may not be found until the refresh has finished.
        ArrayList<Garden> gardens = mGardensArrayList !=null && mGardensArrayList.size() > 0
                ? mGardensArrayList
                : getGardensArrayList(context);
        if ( null != gardens )
        {
            for (Garden garden : gardens)
            {
                if (garden.id == id)
                {
                    mCachedGarden = garden;
                    return garden;
                }
            }
        }
        return null;
    }

    /**
     * One adapter serves every garden. When the garden changes, the adapter is reset and the old
     * garden's moments are cleared. The loaded count of mCachedGarden, whichever garden it is at
     * that moment, is set to zero, so a cached garden must exist here.
     */
    public ArrayAdapter<Moment>getArrayAdapter(
            final Context context,
            final Garden garden
    )
    {
        if(mMomentsAdapter == null)
        {
            mMomentsAdapter = new GardenMomentAdapter(context, getMomentsArrayList(), garden);
        }
        else if(mMomentsAdapter.getGardenId() != garden.id)
        {
            mMomentsAdapter.resetGarden(garden);
            // this is important since we need to reset moments loaded, and clear the moments from last garden
            mMomentsArrayList.clear();
            mCachedGarden.setMomentsLoaded(0);
            mMomentsAdapter.notifyDataSetChanged();
        }
        return mMomentsAdapter;
    }

    public Garden getCachedGarden() {
        return mCachedGarden;
    }

    public void setCachedGarden(Garden cachedGarden) {
        mCachedGarden = cachedGarden;
    }

    /**
     * When nothing is cached, the garden is found by gardenId, which may also leave mCachedGarden
     * null. The single shared adapter is created once. Later calls point it at mCachedGarden when
     * its garden is missing or has a different id.
     */
    public ContributorsAdapter getContributorsAdapterList(
            final Context context,
            final int id,
            final int gardenId
    )
    {
        if(mCachedGarden == null) {
            mCachedGarden = getGardenBasedOnId(context, gardenId);
        }
        if(mContributorsAdapter == null)
        {
            mContributorsAdapter = new ContributorsAdapter(context, id, mCachedGarden);
        }
        else
        {
            if(mContributorsAdapter.getGarden() == null ||
               mContributorsAdapter.getGarden().id != gardenId)
            {
                mContributorsAdapter.switchGarden(mCachedGarden);
            }
        }
        return mContributorsAdapter;
    }

    /**
     * Clears and refills the existing list rather than replacing it, so references held by views
     * stay valid. Entries that fail to parse are skipped, as in createGardensArrayList.
     */
    public void setGardens(final JSONArray gardens)
    {
        if(mGardensArrayList == null)
        {
            mGardensArrayList = createGardensArrayList(gardens);
        }
        else
        {
            mGardensArrayList.clear();
            mGardensArrayList.addAll(createGardensArrayList(gardens));
        }
    }

    /**
     * Returns the saved comma-separated garden ids, or null when none have been saved. The
     * activity argument is not read.
     */
    public String getLastSelectedGardenIds(AddMomentActivity addMomentActivity)
    {
        return getSettings().getString("last_gardens_selected", null);
    }

    /**
     * Writes only when the value differs from the stored one. commit writes synchronously on the
     * calling thread.
     */
    public void saveLastSelectedGardens(final Context context, final String lastGardensSelectedAsCSV)
    {
        final String currentlySavedList = getSettings().getString("last_gardens_selected", null);
        if( null == currentlySavedList || ! currentlySavedList.equals(lastGardensSelectedAsCSV))
        {
            // save the last selected gardens as csv
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putString("last_gardens_selected", lastGardensSelectedAsCSV);
            editor.commit();
        }
    }

    /**
     * Opens the preferences file on first use and reuses it. initialize must have run first, or
     * mApplicationContext is null.
     */
    public SharedPreferences getSettings()
    {
        if(mSettings == null)
        {
            // This one file holds the token, the cached gardens and the last selected gardens.
            mSettings = mApplicationContext.getSharedPreferences("MGUserPrefFile", Context.MODE_PRIVATE);
        }
        return mSettings;
    }

    /**
     * Takes the garden from the activity and makes it the cached one when the ids differ. Without
     * contributors, they are fetched first and moments are then loaded without skipping. Otherwise
     * getMoments may reuse the moments already loaded.
     */
    public void initMoments(
            final GardenViewActivity gardenViewActivity,
            final int from_widget
    )
    {
        Garden garden = gardenViewActivity.getGarden();
        if(    mCachedGarden == null
            || mCachedGarden.id.intValue() != garden.id.intValue())
        {
            mCachedGarden = garden;
        }
        if(mCachedGarden.isContributorsSet() == false)
        {
            refreshContributors(
                    gardenViewActivity,
                    mCachedGarden,
                    new FetchedContributorsCallback(gardenViewActivity)
                    {
                        public void callback(JSONObject response)
                        {
                            setContributors(response, mCachedGarden, false);
                            getMoments(gardenViewActivity, mCachedGarden, false);
                        }
                    }
            );
        }
        else
        {
            getMoments(gardenViewActivity, mCachedGarden, true);
        }
    }

    /**
     * Fetches contributors for the cached garden. The callback passes true, so the shared
     * contributors adapter is updated as well.
     */
    public void refreshContributorAdapter(final ContributorsActivity contributorsActivity)
    {
        refreshContributors(
                contributorsActivity,
                mCachedGarden,
                new UpdatedContributorsCallback(contributorsActivity)
                {
                    @Override
                    public void callback(JSONObject response)
                    {
                        setContributors(response, mCachedGarden, true);
                    }
                }
        );
    }

    /**
     * Empties the list in place and drops the cached garden only when a list exists, so
     * mMomentsAdapter, built on this same list, keeps it.
     */
    public void forceGardenRefresh()
    {
        if(mMomentsArrayList != null)
        {
            mMomentsArrayList.clear();
            mCachedGarden = null;
        }
    }

    /**
     * Appends only when the adapter still shows this garden, so a late page for a garden the user
     * has left is dropped. The loaded count grows by the parsed moments, for example from 20 to 30
     * for a page of 10.
     */
    public void appendMoments(final ArrayList<Moment> additionalMoments, Garden garden)
    {
        if(mMomentsAdapter.getGardenId() == garden.id)
        {
            garden.setMomentsLoaded(garden.getMomentsLoaded() + additionalMoments.size());
            mMomentsAdapter.addAllMoments(additionalMoments);
        }
    }

    /**
     * Creates the LocalMoments instance on first use, so every caller shares the same one.
     */
    private LocalMoments getLocalMomentHelper()
    {
        if(mLocalMoments == null)
        {
            mLocalMoments = new LocalMoments();
        }
        return mLocalMoments;
    }

    /**
     * Unlike mergeLocalMoments, this creates the helper if needed. It calls clearLocalMoments for
     * the garden before adding its local moments to the adapter.
     */
    public void mergeUnconfirmedLocalMoments(Integer gardenId)
    {
        LocalMoments localMoments = getLocalMomentHelper();
        localMoments.clearLocalMoments(gardenId);
        mergeLocalMoments(gardenId);
    }

    /**
     * Adds each local moment for the garden to the adapter, so mMomentsAdapter must exist whenever
     * local moments do. It does nothing when no local moment helper exists yet.
     */
    public void mergeLocalMoments(Integer gardenId)
    {
        if(mLocalMoments == null)
            return;
        ArrayList<Moment> localMoments = getLocalMomentHelper().getMomentsForGarden(gardenId);
        if(localMoments != null)
        {
            for(int i = 0; i < localMoments.size(); i++)
            {
                Moment curMoment = localMoments.get(i);
                mMomentsAdapter.addMoment(curMoment);
            }
        }
    }

    public void addLocalMoments(AddMoment addMoment)
    {
        LocalMoments localMoments = getLocalMomentHelper();
        localMoments.addMoments(addMoment);
    }
    /**
     * Passes the backend's reply, keyed by int in a SparseArray, to LocalMoments together with the
     * moment it belongs to.
     */
    public void markSavedOnBackend(AddMoment addMoment, SparseArray<String> backendResponse)
    {
        LocalMoments localMoments = getLocalMomentHelper();
        localMoments.markSavedOnBackend(addMoment, backendResponse);
    }


    /**
     * Stores an empty JSON array, so a new account reads as cached and parses to no gardens
     * without a network call.
     */
    public void initAccount()
    {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString("gardens", "[]");
        editor.commit();
    }

    /**
     * Removes only the stored JSON and leaves the in-memory list unchanged. Once that list is
     * empty or null, getGardensArrayList starts a network refresh instead of reading the cache.
     */
    public void resetGardens()
    {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.remove("gardens");
        editor.commit();
    }

    /**
     * Adds the garden in memory only, not to the stored JSON. The list must exist after loading,
     * which is not the case when nothing is cached.
     */
    public void addLocalGarden(final Context context, Garden newGarden)
    {
        if(mGardensArrayList == null)
        {
            mGardensArrayList = getGardensArrayList(context);
        }
        mGardensArrayList.add(newGarden);
    }

    /**
     * Keeps gardens that are both admin and premium. The result is a new list each time.
     */
    public ArrayList<Garden> getAdminStarGardens(final Context context)
    {
        ArrayList<Garden> adminStarGardens = new ArrayList<>();
        if(mGardensArrayList == null)
        {
            mGardensArrayList = getGardensArrayList(context);
        }
        if(mGardensArrayList != null)
        {
            for (int i = 0; i < mGardensArrayList.size(); i++)
            {
                Garden currentGarden = mGardensArrayList.get(i);
                if (currentGarden.isAdmin() && currentGarden.premium)
                {
                    adminStarGardens.add(currentGarden);
                }
            }
        }
        return adminStarGardens;
    }

    /**
     * Every id must belong to a loaded garden, because a failed lookup returns null and g.premium
     * then throws. Each lookup also makes the found garden mCachedGarden, so the last id looked up
     * ends up cached.
     */
    public ArrayList<Integer> getStarGardenIds(final Context context, ArrayList<Integer>ids)
    {
        ArrayList<Integer> starIds = new ArrayList<>();
        for(int i = 0; i < ids.size(); i++)
        {
            Garden g = getGardenBasedOnId(context, ids.get(i));
            if(g.premium)
                starIds.add(g.id);
        }
        return starIds;
    }

    /**
     * Prefers every garden that is both admin and premium. When there are none, it falls back to
     * the first premium garden of any role, so that branch yields at most one id. For example,
     * with A (admin, free), B (member, premium) and C (member, premium), the result is [B]; with
     * no premium gardens it is empty.
     */
    public ArrayList<Integer> getDefaultSelectedGardensForStar(final Context context)
    {
        ArrayList<Integer> defaultStarGardensIds = new ArrayList<>();
        ArrayList<Garden> starGardens = getAdminStarGardens(context);
        if(starGardens.size() > 0)
        {
            for (int i = 0; i < starGardens.size(); i++) {
                defaultStarGardensIds.add(starGardens.get(i).id);
            }
        }
        else
        {
            if(mGardensArrayList == null) {
                mGardensArrayList = getGardensArrayList(context);
            }
            boolean foundFirstPremium = false;
            // no gardens are stored yet while the list is still null
            for (int i = 0; mGardensArrayList != null && i < mGardensArrayList.size() && ! foundFirstPremium; i++)
            {
                Garden currentGarden = mGardensArrayList.get(i);
                if (currentGarden.premium)
                {
                    defaultStarGardensIds.add(currentGarden.id);
                    foundFirstPremium = true;
                }
            }
        }
        return defaultStarGardensIds;
    }

    public int getAdminGardenCount(final Context context)
    {
        return getAdminGardens(context).size();
    }

    /**
     * Returns an empty list rather than null when no gardens are loaded. A network refresh may
     * have been started in that case.
     */
    public ArrayList<Garden>getContributableGardensArrayList(Context context)
    {
        ArrayList<Garden>gardens = getGardensArrayList(context);
        ArrayList<Garden>contributableGardens = new ArrayList<>();
        if(gardens == null)
            return contributableGardens;
        for(Garden g : gardens)
        {
            if(g.canContributeMoments())
                contributableGardens.add(g);
        }
        return contributableGardens;
    }

    /**
     * Uses the first id in the saved comma-separated list. It returns null when nothing is saved
     * or that garden is not loaded, and a found garden also becomes mCachedGarden.
     */
    public Garden getFirstLastContributedGarden(Context context)
    {
        String lastGardensSelected = getLastSelectedGardenIds(null);
        if(lastGardensSelected != null)
        {
            String[] splitGardenIds = lastGardensSelected.split(",");
            if(splitGardenIds.length > 0)
            {
                return getGardenBasedOnId(context, Integer.parseInt(splitGardenIds[0]));
            }
        }
        return null;
    }

    /**
     * Updates only the in-memory garden, not the stored JSON. Names and gender are always
     * overwritten, even with null, while birthday and pic change only when given. The list must be
     * loaded, and the edited garden becomes the cached one.
     */
    public void updateLocalGarden(
            final int gardenId,
            final String first_name,
            final String last_name,
            final String pic,
            final String gender,
            final LocalDateTime birthday
    )
    {
        for(Garden g : mGardensArrayList)
        {
            if(g.id == gardenId)
            {
                g.first_name = first_name;
                g.last_name = last_name;
                g.gender = gender;
                if(birthday != null)
                    g.birthday = birthday;
                if(pic != null)
                    g.pic = pic;
                mCachedGarden = g;
                break;
            }
        }
    }

    /**
     * The garden, the contributor and the shared adapter must all exist, since none is checked for
     * null. The admin flag is derived from the role so the two cannot disagree.
     */
    public void updateLocalContributor(
        Activity activity,
        int gardenId,
        int contributorId,
        String nickname,
        Garden.Role role
    )
    {
        Garden garden = getGardenBasedOnId(activity, gardenId);
        Contributor contributor = garden.getContributorById(contributorId);
        contributor.nickname = nickname;
        contributor.role = role;
        contributor.admin = role.equals(Garden.Role.ADMIN);
        mContributorsAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the contributor from both the shared adapter and the garden's own list, then
     * refreshes the view once.
     */
    public void removeLocalContributor(
            Activity activity,
            int gardenId,
            int contributorId
    )
    {
        Garden g = getGardenBasedOnId(activity, gardenId);
        // The shared adapter may hold another list, and other copies, than the garden's own.
        for (int i = mContributorsAdapter.getCount() - 1; i >= 0; i--)
            if (mContributorsAdapter.getItem(i).id == contributorId)
                mContributorsAdapter.remove(mContributorsAdapter.getItem(i));
        g.removeContributorById(contributorId);
        mContributorsAdapter.notifyDataSetChanged();
    }

    /**
     * Has no bounds check: an index outside the list throws. It returns null only when the list
     * has not been created.
     */
    public Moment getMomentBasedOnIndex(int index)
    {
        if(mMomentsArrayList != null)
        {
            return mMomentsArrayList.get(index);
        }
        return null;
    }

    /**
     * Moment ids are strings parsed for each comparison, so a non-numeric id throws
     * NumberFormatException. It returns the first match, or null.
     */
    public Moment getMomentBasedOnId(int momentId)
    {
        if(mMomentsArrayList!= null)
        {
            for(Moment m : mMomentsArrayList)
            {
                if(Integer.parseInt(m.id) == momentId)
                    return m;
            }
        }
        return null;
    }

    /**
     * Returns -1 when the list is missing or has no moment with this id.
     */
    public int getMomentIndexBasedOnId(int momentId)
    {
        if(mMomentsArrayList != null)
        {
            for(int i = 0; i < mMomentsArrayList.size(); i++)
            {
                Moment m = mMomentsArrayList.get(i);
                if(Integer.parseInt(m.id) == momentId)
                    return i;
            }
        }
        return -1;
    }

    /**
     * Changes the moment in place and refreshes the adapter if one exists. Nothing happens for an
     * id that is not loaded.
     */
    public void loveMoment(int gardenId, int momentId)
    {
        Moment m = getMomentBasedOnId(momentId);
        if(m != null)
        {
            m.love();
            if(mMomentsAdapter != null)
                mMomentsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates only the first moment with this id, then stops.
     */
    public void addCommentMoment(int gardenId, int momentId)
    {
        if(mMomentsArrayList != null)
        {
            for(Moment m : mMomentsArrayList)
            {
                if(Integer.parseInt(m.id) == momentId)
                {
                    m.addComment();
                    if(mMomentsAdapter != null)
                        mMomentsAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }


    /**
     * Mirrors addCommentMoment, but lowers the moment's comment count through removeComment.
     */
    public void removeMomentComment(int gardenId, int momentId)
    {
        if(mMomentsArrayList != null)
        {
            for(Moment m : mMomentsArrayList)
            {
                if(Integer.parseInt(m.id) == momentId)
                {
                    m.removeComment();
                    if(mMomentsAdapter != null)
                        mMomentsAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Trusts the index only when it still holds the same id. For example, (42, 3) removes position
     * 3 directly if moment 42 is there; if 42 has moved to 2, the id search finds it. A
     * non-positive id that fails the index check, a missing list, or an id not found all lead to a
     * toast asking for a refresh.
     */
    public void removeMoment(Context context, int momentId, int index)
    {
        if(mMomentsArrayList != null)
        {
            if( index >= 0 &&
                index < mMomentsArrayList.size() &&
                Integer.parseInt(mMomentsArrayList.get(index).id) == momentId)
            {
                mMomentsArrayList.remove(index);
            }
            else if(momentId > 0)
            {
                int momentIndex = getMomentIndexBasedOnId(momentId);
                if (momentIndex >= 0 && momentIndex < mMomentsArrayList.size())
                {
                    mMomentsArrayList.remove(momentIndex);
                }
                else
                {
                    Toast.makeText(context,
                            "Moment removed, please refresh the garden.",
                            Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(context,
                        "Moment removed, please refresh the garden.",
                        Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(context,
                    "Moment removed, please refresh the garden.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ids below zero are ignored. The moment is resolved from the cached moment, then the index,
     * then a search by id. A null data leaves the text as it is, while an empty string clears it.
     * The relative label is recomputed only for dates within the last eight days, the same window
     * getArrayList uses. private_moment is always overwritten, even with null.
     */
    public void editMoment(
            Context context,
            int momentId,
            int index,
            String data,
            LocalDateTime date,
            Boolean private_moment
    )
    {
        if(mMomentsArrayList != null)
        {
            if(momentId < 0)
            {
                return;
            }
            Moment m = getMomentCachedById(momentId);
            if (m == null && index >= 0 && index < mMomentsArrayList.size())
            {
                m = getMomentBasedOnIndex(index);
            }
            if(  m == null
              || Integer.parseInt(m.id) != momentId)
            {
                m = getMomentBasedOnId(momentId);
            }
            if(m == null)
            {
                return;
            }
            if (Integer.parseInt(m.id) == momentId) {
                if (data != null)
                {
                    if ("".equals(data))
                    {
                        m.data = null;
                    }
                    else
                    {
                        m.data = data;
                    }
                }
                if(date != null)
                {
                    if(date.isAfter(new LocalDateTime().minusDays(8)))
                    {
                        m.created = MGTime.getMomentRelativeDate(date);
                    }
                    m.date = date;
                }
                m.private_moment = private_moment;
                // Caching the edited moment lets the next edit of the same id skip the index check
                // and the list search.
                GardenHelper.getInstance().setCachedMoment(m);
                mMomentsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An unparseable response is logged and ignored. In append mode an empty array changes
     * nothing, so the loaded count and adapter stay as they are.
     */
    public void addMoments(
            final GardenViewActivity gardenViewActivity,
            final Garden garden,
            final String momentsResponse,
            final int mode)
    {
        try
        {
            JSONArray jMoments = new JSONArray(momentsResponse);
            if(mode == GardenHelper.SYNC)
            {
                GardenHelper.getInstance().setMoments(gardenViewActivity, jMoments, garden);
            }
            else if(jMoments.length() != 0)
            {
                GardenHelper.getInstance().appendMoments(getArrayList(jMoments, garden), garden);
            }
        }
        catch (JSONException je)
        {
            je.printStackTrace();
        }
    }

    /**
     * Drops all garden, moment, contributor and local-moment state. Because mApplicationContext is
     * kept, getSettings can reopen the file afterwards. videoPolling and mCachedMoment are left as
     * they are.
     */
    public void cleanUp()
    {
        if(mCachedGarden != null) {
            mCachedGarden.cleanUp();
            mCachedGarden = null;
        }

        mContributorsAdapter = null;
        mGardensArrayList = null;
        mMomentsAdapter = null;
        mMomentsArrayList = null;
        mLastGardensContributedTo = null;
        mLocalMoments = null;
        mSettings = null;
    }

    public void setCachedMoment(Moment cachedMoment) {
        mCachedMoment = cachedMoment;
    }
    /**
     * Returns the cached moment only when its id matches, and null otherwise.
     */
    public Moment getMomentCachedById(final int momentId)
    {
        if (mCachedMoment != null && Integer.parseInt(mCachedMoment.id) == momentId)
            return mCachedMoment;
        else
            return null;
    }

    /**
     * Starts a request only when none is marked as running. The flag stays set until
     * updateVideoRendered or stopPolling runs, and until then further calls just log.
     */
    public void pollVideo(Context context, Integer id)
    {
        if(false == videoPolling)
        {
            Log.d("POLLING", "start polling");
            videoPolling = true;
            Map<String, String> params = new HashMap<>();
            params.put("token", GardenHelper.getInstance().getSettings().getString("token", "null"));
            new PollVideo(context, params, id).execute();
        }
        else
        {
            Log.d("POLLING", "already polling");
        }
    }

    /**
     * Clears the polling flag first, whether or not the moment is found, so a new poll can start
     * either way. It returns true only when a loaded moment got the new path.
     */
    public boolean updateVideoRendered(Integer id, String path)
    {
        videoPolling = false;
        boolean success = false;
        // update ui
        Moment m = getMomentBasedOnId(id);
        if(m != null)
        {
            m.path = path;
            if (mMomentsAdapter != null)
                mMomentsAdapter.notifyDataSetChanged();
            success = true;
        }
        return success;
    }

    /**
     * Lets pollVideo start a new request even though no result has come back.
     */
    public void stopPolling()
    {
        videoPolling = false;
    }
}
