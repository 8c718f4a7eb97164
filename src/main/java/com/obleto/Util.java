package com.obleto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.WindowManager;

import com.obleto.data.Garden;
import com.obleto.utils.MGTime;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Collection of static methods useful in multiple activities.
 */
public class Util {
    /**
     * Entries that getInt cannot read as an int are logged and skipped, so the list can be shorter
     * than the array. An empty array gives an empty list.
     */
    public static ArrayList<Integer> getArrayListFromJSONArrayOfInts(JSONArray jsonArray) {
        int length = jsonArray.length();

        ArrayList<Integer> intArray = new ArrayList<Integer>(length);
        for (int i=0; i<length; i++) {
            try {
                intArray.add(Integer.valueOf(jsonArray.getInt(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return intArray;
    }

    /**
     * Obtains the duration in seconds of a video file.
     *
     * @param absPath   Absolute path of video.
     * @return          Duration in seconds.
     * @throws IllegalArgumentException
     */
    public static long getDurationOfVideo(String absPath) throws IllegalArgumentException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(absPath);
        // The duration metadata is in milliseconds and integer division truncates, so 2999 ms
        // gives 2. A missing duration makes parseLong throw NumberFormatException, which is an
        // IllegalArgumentException.
        return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
    }

    /**
     * Obtains the creation date time of a video file.
     *
     * @param context   Context to use.
     * @param absPath   Absolute path of video.
     * @return          LocalDateTime representing the date and time of the video.
     */
    public static LocalDateTime getDateTimeOfVideo(Context context, String absPath) {
        // Stays null when the file cannot be read or its date cannot be parsed, because every
        // exception below is only logged.
        LocalDateTime dateTime = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(absPath);
            dateTime = MGTime.parseVideoDateTimeString(context, retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DATE));
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateTime;
    }

    /**
     * We'll do really simple validation to save users from accidentally typing in the wrong email
     */
    public static final boolean isValidEmail(String email) {
        // Only requires a non-empty string containing '@', so "a@" passes.
        return !(email == null || email.equals("")) && email.contains("@");
    }

    /**
     * @return The width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Converts a string of comma-separated integers into a list of those integers.
     *
     * @param ids The ID string (ex: "1, 2, 3, 4")
     * @return The List of converted integers.
     */
    public static List<Integer> convertGardenIds(String ids) {
        // The separator swallows spaces around each comma, so "1, 2 ,3" gives [1, 2, 3]. Spaces
        // before the first or after the last value are kept, and parseInt then throws, as it does
        // for an empty string.
        String[] strIds = ids.split("\\s*,\\s*");
        List<Integer> gardenIds = new ArrayList<Integer>(strIds.length);
        for (int i = 0; i < strIds.length; i++) gardenIds.add(Integer.parseInt(strIds[i]));
        return gardenIds;
    }

    /**
     * Joins first names as an English list: [A, B, C] gives "A, B and C", [A, B] gives "A and B",
     * one garden gives "A", none gives "".
     */
    public static String getGardenNameList(ArrayList<Garden> gardens) {
        String fromName = "";

        int length = gardens.size();
        for (int i = 0 ; i < length ; i++) {
            Garden g = gardens.get(i);
            if (i == 0) {
                fromName = g.first_name;
            } else if (i == length - 1) {
                fromName += " and " + g.first_name;
            } else {
                fromName += ", " + g.first_name;
            }
        }

        return fromName;
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html){
        Spanned result;
        // On API 24 and later the legacy mode keeps the result the same as the one-argument call
        // used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    public static void showAlert(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);

        if(message != null) {
            alertDialog.setMessage(message);
        }

        // A null listener is replaced by a no-op one, so OK only closes the dialog.
        if(listener == null) {
            listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            };
        }

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", listener);

        alertDialog.setIcon(R.drawable.tree_color);
        alertDialog.show();
    }
}
