/*
 * Holds one garden's profile and the current user's role in it, built from a JSON object or from
 * explicit values, plus a contributor roster kept as raw JSON. setContributors stores the roster,
 * builds an id-to-nickname map and picks out the current user's nickname. The fuller Contributor
 * list is built lazily from the same JSON by getContributors and reused by the lookup and removal
 * methods. Role strings convert both ways through the static helpers. cleanUp drops all three
 * roster caches, so lookups return empty results until setContributors runs again.
 */
package com.obleto.data;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.obleto.adapters.ContributorsAdapter;
import com.obleto.helpers.UserHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class Garden {

    private static final String TAG = "Garden";
    private JSONObject mContributors;
    public int momentsLoaded = 0;
    /**
     * Id-to-Contributor map built by setContributors; it stays null until then, which is what
     * isContributorsSet reports.
     */
    private SparseArray<Contributor> mContributorsByID;
    /**
     * Cached result of getContributors, rebuilt from the JSON roster whenever it is null or empty.
     */
    private ArrayList<Contributor> mContributorsArrayList;
    public Integer id;
    public Role role;
    public String first_name;
    public String last_name;
    public LocalDateTime birthday; //yyyy-mm-dd
    public String gender;
    public String pic;
    public String email;
    public Boolean premium;
    /**
     * Defaults to "You" and is replaced by the current user's nickname when the roster holds their
     * id.
     */
    public String mUserNickname;

    /**
     * The SerializedName values let Gson read and write roles as the same lowercase strings that
     * getRoleBackendString produces.
     */
    public enum Role{
        @SerializedName("admin")
        ADMIN,
        @SerializedName("write")
        WRITE,
        @SerializedName("comment")
        COMMENT,
        @SerializedName("love")
        LOVE
    }

    /**
     * Maps a role to a user-facing label, e.g. WRITE shows as "contributor" and COMMENT as
     * "comment and love".
     */
    public static String getRoleDisplay(Garden.Role role) {
        String display = "unknown";
        switch (role) {
            case ADMIN:
                display = "admin";
                break;
            case WRITE:
                display = "contributor";
                break;
            case COMMENT:
                display = "comment and love";
                break;
            case LOVE:
                display = "love only";
                break;
        }
        return display;
    }

    /**
     * For each of the four roles this returns the backend string, and passing that string back
     * through getRoleFromString gives the same role again.
     */
    public static String getRoleBackendString(Garden.Role role) {
        String backendString = "comment";
        switch (role) {
            case ADMIN:
                backendString = "admin";
                break;
            case WRITE:
                backendString = "write";
                break;
            case COMMENT:
                backendString = "comment";
                break;
            case LOVE:
                backendString = "love";
                break;
        }
        return backendString;
    }

    /**
     * Reads only keys that are present, so absent keys leave their fields null. The id arrives as
     * a string and is parsed to an Integer.
     */
    public Garden(JSONObject data) {
        try {
            if(data.has("id"))
                id = Integer.parseInt(data.getString("id"));
            if(data.has("role"))
                role = getRoleFromString(data.getString("role"));
            if(data.has("first_name"))
                first_name = data.getString("first_name");
            if(data.has("last_name"))
                last_name = data.getString("last_name");
            if(data.has("birthday")) {
                // The pattern "y-M-d" accepts month and day with or without leading zeros, and the
                // parsed value has midnight as its time.
                DateTimeFormatter formatter = DateTimeFormat.forPattern("y-M-d");
                birthday = formatter.parseLocalDateTime(data.getString("birthday"));
            }
            if(data.has("email"))
                email = data.getString("email");
            // gender and pic also skip explicit JSON nulls, so those fields stay null rather than
            // being read as text.
            if(data.has("gender") && !data.isNull("gender"))
                gender = data.getString("gender");

            if(data.has("pic") && !data.isNull("pic"))
                pic = data.getString("pic");

            // Only the string "1" marks the garden as premium; a missing key or any other value
            // gives false.
            if(data.has("premium") && "1".equals(data.getString("premium"))) {
                this.premium = true;
            } else {
                this.premium = false;
            }

        } catch (JSONException ex) {
            // A JSONException stops parsing at the failing key, so later fields, premium included,
            // stay unset. The nickname default below is still applied.
            ex.printStackTrace();
        }

        // default
        this.mUserNickname = "You";
    }


    /**
     * Converts backend role strings to Role; it is used both for the garden's own role and for
     * each contributor's role.
     */
    public static Garden.Role getRoleFromString(String key) {
        Garden.Role role = Role.ADMIN;
        if (key.equals("admin")) {
            role = Role.ADMIN;
        } else if (key.equals("read")) {
            role = Role.WRITE;
        } else if (key.equals("write")) {
            role = Role.WRITE;
        } else if (key.equals("comment")) {
            role = Role.COMMENT;
        } else if (key.equals("love")) {
            role = Garden.Role.LOVE;
        }
        return role;
    }

    /**
     * Builds a garden without JSON. The role is fixed to ADMIN and premium to false, and no roster
     * exists until setContributors is called.
     */
    public Garden(Integer id, String first_name, String last_name, LocalDateTime birthday, String gender, String pic, String mUserNickname) {
        this.id = id;
        this.role = Role.ADMIN;
        this.first_name = first_name;
        this.last_name = last_name;
        this.birthday = birthday;
        this.gender = gender;
        this.pic = pic;
        this.premium = false;
        this.mUserNickname = mUserNickname;
    }

    public int getMomentsLoaded() {
        return momentsLoaded;
    }

    public void setMomentsLoaded(int momentsLoaded) {
        this.momentsLoaded = momentsLoaded;
    }

    /**
     * Only ADMIN and WRITE may add moments; COMMENT and LOVE may not.
     */
    public boolean canContributeMoments() {
        return role.equals(Role.ADMIN) || role.equals(Role.WRITE);
    }

    /**
     * Every role except LOVE may comment.
     */
    public boolean canComment() {
        return !role.equals(Role.LOVE);
    }

    /**
     * The map is rebuilt from scratch on each call, so contributors missing from the new JSON drop
     * out of it. Keys that are empty, or whose values are not JSON objects, are skipped.
     */
    public void setContributors(JSONObject contributors, ContributorsAdapter contributorsAdapter) {
        this.mContributors = contributors;

        mContributorsByID = new SparseArray<>();

        Iterator keys = mContributors.keys();
        // The current user's id is compared with each key, so the entry that matches sets
        // mUserNickname.
        int userId = Integer.valueOf(UserHelper.getInstance().getUserId());
        while(keys.hasNext()) {

            String key = (String) keys.next();
            if(key.equals(""))
                continue;

            try {
                if (mContributors.get(key) instanceof JSONObject) {
                    JSONObject contributor = (JSONObject) mContributors.get(key);
                    Integer contributorId = Integer.valueOf(key);
                    // When the nickname is JSON null, the alias field is used instead.
                    String nickname = (contributor.isNull("nickname") ? contributor.getString("alias") : contributor.getString("nickname"));

                    String role = contributor.getString("role");
                    mContributorsByID.append(contributorId, new Contributor(contributorId, nickname, role));
                    if (userId == contributorId) {
                        mUserNickname = nickname;
                    }
                }
            } catch(JSONException ex) {
                // A contributor with a missing field is left out, and the loop goes on with the
                // next key.
                ex.printStackTrace();
            }
        }
        // The cached list is cleared and refilled in place rather than replaced, so anyone holding
        // the earlier list sees the new entries. The adapter holds its own copy and takes them anew.
        if(contributorsAdapter != null) {
            ArrayList<Contributor> contributorList = getContributors();
            contributorList.clear();
            contributorList.addAll(createArrayListContributors());
            contributorsAdapter.switchGarden(this);
        }

    }

    /**
     * Returns "" when no roster was ever set or the id is not in it. If the map was dropped but
     * the JSON is still held, the map is rebuilt here without updating any adapter.
     */
    public String getContributorNickname(Integer key) {
        if(mContributorsByID == null) {
            if(mContributors == null)
                return "";

            setContributors(mContributors, null);
        }
        Contributor contributor = mContributorsByID.get(key);
        if(contributor == null)
            return "";

        return contributor.nickname;
    }

    public boolean isContributorsSet() {
        return mContributorsByID != null;
    }

    public boolean hasPic() {
        return pic != null;
    }

    /**
     * An empty cached list counts as not yet built, so a roster with no usable entries is parsed
     * from the JSON again on every call.
     */
    public ArrayList<Contributor> getContributors() {
        if(mContributorsArrayList == null || mContributorsArrayList.size() == 0) {
            mContributorsArrayList = createArrayListContributors();
        }
        return mContributorsArrayList;
    }

    /**
     * Builds full Contributor records. pic becomes null and relation_id becomes -1 when their JSON
     * values are null, and the role string goes through getRoleFromString. An entry missing email
     * or role is dropped.
     */
    private ArrayList<Contributor> createArrayListContributors() {
        ArrayList<Contributor> arrayList = new ArrayList<>();
        if(mContributors == null)
            return arrayList;

        Iterator keys = mContributors.keys();
        while(keys.hasNext()) {
            String key = (String) keys.next();
            if(key.equals(""))
                continue;

            try {
                if (mContributors.get(key) instanceof JSONObject) {
                    JSONObject contributor = (JSONObject) mContributors.get(key);
                    Integer contributorId = Integer.valueOf(key);
                    String nickname = (contributor.isNull("nickname") ? contributor.getString("alias") : contributor.getString("nickname"));

                    String pic = !contributor.isNull("pic") ? contributor.getString("pic") : null;
                    int relationID = !contributor.isNull("relation_id") ? Integer.parseInt(contributor.getString("relation_id")) : -1;
                    Role role = getRoleFromString(contributor.getString("role"));

                    final String email = contributor.getString("email");
                    Contributor c = new Contributor(contributorId, nickname, email, pic, relationID, role);
                    arrayList.add(c);

                }
            } catch(JSONException ex) {
                ex.printStackTrace();
            }

        }

        return arrayList;
    }

    /**
     * getContributors is called here only to fill mContributorsArrayList. The method returns -1
     * when the id is absent, the same value used for a null relation_id.
     */
    public int getRelationId(int contributor_id) {
        getContributors();

        for(Contributor c : mContributorsArrayList ) {
            if(c.id == contributor_id)
                return c.relation_id;
        }
        return -1;
    }

    /**
     * Searches the cached list one entry at a time and returns null when no contributor has the
     * id.
     */
    public Contributor getContributorById(int id) {
        getContributors();
        for(Contributor c : mContributorsArrayList)
            if(c.id == id)
                return c;

        return null;
    }

    /**
     * Removes only the first match, and only from the cached list; the JSON roster and the
     * nickname map keep that contributor.
     */
    public void removeContributorById(int id) {
        getContributors();
        for (Iterator<Contributor> iter = mContributorsArrayList.listIterator(); iter.hasNext(); ) {
            Contributor c = iter.next();
            if(c.id == id) {
                iter.remove();
                return;
            }
        }
    }

    /**
     * Because the constant is the receiver of equals, a null role gives false instead of an
     * exception.
     */
    public Boolean isAdmin() {
        return Garden.Role.ADMIN.equals(this.role);
    }

    public void cleanUp() {
        mContributors = null;
        mContributorsArrayList = null;
        mContributorsByID = null;
    }

    public String toString() {
        return this.first_name+" "+this.last_name;
    }

    /**
     * Returns the current user's nickname in this garden. This is "You" until setContributors
     * finds their id, or the value passed to the explicit constructor.
     */
    public String getNickname() {
        return mUserNickname;
    }
}
