/*
 * Robolectric tests that run the moment screens against the in-process backend inherited from
 * BackendTest, checking both the views and the server's store after each action. Each test first
 * seeds server state over HTTP with the inherited token and gardenId, which annRunsEmmasGarden
 * sets. It then signs in, opens the garden with openGarden and taps into a moment with tapMoment.
 * Activities that the app starts are picked up with startNext. Results flow back down the screen
 * stack through returnResult, editor to moment screen to garden, and that order is needed for the
 * garden to refresh. Because most app work is asynchronous, waitFor polls a condition before the
 * assertions rely on it.
 */
package com.obleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.obleto.activity.EditMomentActivity;
import com.obleto.activity.GardenViewActivity;
import com.obleto.activity.MainActivity;
import com.obleto.activity.MomentViewActivity;
import com.obleto.activity.PlayVideoActivity;
import com.obleto.adapters.GardensSelectAdapter;
import com.obleto.ui.GardenMultiSpinner;
import com.obleto.ui.HeaderGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import backend.Server;
import backend.Store;

/** A moment: viewing it, loving it, its comments, editing, deleting, downloading and playing it. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MomentTest extends BackendTest {

    /**
     * The same string is used both to register Grandma and in the contributors JSON, so both refer
     * to one address.
     */
    private static final String GRANDMA = "grandma@example.com";

    /** Grandma, with an account of her own, is in Emma's garden with this role; returns her token. */
    private String grandmaJoins(String role) {
        // Registers before she is added to the garden, and keeps the returned token so the test
        // can post as Grandma.
        String grandma = register(GRANDMA, "secret", "Mary", "Lee");
        // Posts with Ann's token, so annRunsEmmasGarden must already have run. The role string
        // goes into the JSON unescaped, and the tests pass "comment", "love" or "write".
        post("/api/add_contributors/", "token", token, "gardens", String.valueOf(gardenId),
                "contributors", "[{\"email\":\"" + GRANDMA + "\",\"nickname\":\"Grandma\",\"role\":\"" + role + "\"}]");
        return grandma;
    }

    /**
     * A comment seeded through the API shows with Ann's name, while commentIsSentAndShownAsYours
     * expects one sent from the screen to show as "You".
     */
    @Test
    public void tappingAMomentInTheGardenShowsItWithItsComments() {
        annRunsEmmasGarden();
        int momentId = addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        post("/api/comment/", "token", token, "moment", String.valueOf(momentId),
                "comment", "So proud", "date", "05/01/2015 11:00:00");
        signIn(ANN, "secret");

        MomentViewActivity moment = tapMoment(openGarden(), 0);

        View screen = moment.getWindow().getDecorView();
        // Comments arrive after the moment screen is up, so this waits for the comment before
        // checking the static texts. With no loves yet, the love line reads "Be the first to love
        // this...".
        waitFor(() -> showsText(screen, "Ann: So proud"));
        assertTrue(showsText(screen, "First steps today"));
        assertTrue(showsText(screen, "Be the first to love this..."));
    }

    @Test
    public void loveButtonLovesTheMomentOnTheServerAndInTheGarden() {
        annRunsEmmasGarden();
        int momentId = addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        signIn(ANN, "secret");
        GardenViewActivity garden = openGarden();
        MomentViewActivity moment = tapMoment(garden, 0);

        moment.findViewById(R.id.love_button).performClick();

        // Loves in the store are keyed by user id, so Ann's id is looked up to check her love
        // landed.
        int ann = server.store.userByEmail(ANN).id;
        waitFor(() -> server.store.moments.get(momentId).loves.containsKey(ann));
        assertEquals("You love this", text(moment, R.id.m_loves));
        assertEquals("Loved", text(moment, R.id.love_button_text));
        // The garden activity behind the moment screen updates its love count without being
        // reopened.
        waitFor(() -> "1".equals(text(garden, R.id.loveCount)));

        // reopened, it is loved already: a tap adds nothing
        moment.finish();
        // Taps the same garden activity again. The moment now loads as already loved, so the click
        // that follows must leave the text unchanged.
        MomentViewActivity again = tapMoment(garden, 0);
        again.findViewById(R.id.love_button).performClick();
        assertEquals("You love this", text(again, R.id.m_loves));
    }

    @Test
    public void loveLinkInAnEmailLovesTheMomentOnce() {
        annRunsEmmasGarden();
        int momentId = addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        signIn(ANN, "secret");

        // The link names the garden (g), the moment (m) and the action. MainActivity gets it as
        // its launch intent and must route it to a MomentViewActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8765/moments/email?g="
                + gardenId + "&m=" + momentId + "&action=love"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        MomentViewActivity moment = startNext(main, MomentViewActivity.class);

        int ann = server.store.userByEmail(ANN).id;
        // Waits for both the server and the screen, since either could finish first.
        waitFor(() -> server.store.moments.get(momentId).loves.containsKey(ann)
                && "You love this".equals(text(moment, R.id.m_loves)));
        // A second tap on an already-loved moment keeps the single "You love this", not a doubled
        // love.
        moment.findViewById(R.id.love_button).performClick();
        assertEquals("You love this", text(moment, R.id.m_loves));
    }

    @Test
    public void lovesNameWhoLovedTheMoment() {
        annRunsEmmasGarden();
        String grandma = grandmaJoins("comment");
        int momentId = addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        // Grandma's love is posted before Ann's. The expected line shows her by the nickname given
        // in the contributors JSON, not her first name, and shows the viewer as "You".
        post("/api/love/", "token", grandma, "moment", String.valueOf(momentId));
        post("/api/love/", "token", token, "moment", String.valueOf(momentId));
        signIn(ANN, "secret");

        MomentViewActivity moment = tapMoment(openGarden(), 0);

        assertEquals("Grandma and You love this", text(moment, R.id.m_loves));
        assertEquals("Loved", text(moment, R.id.love_button_text));
    }

    @Test
    public void commentIsSentAndShownAsYours() {
        annRunsEmmasGarden();
        int momentId = addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        signIn(ANN, "secret");
        MomentViewActivity moment = tapMoment(openGarden(), 0);

        moment.findViewById(R.id.comment_button).performClick();
        // The comment input holder only becomes visible after the comment button is tapped.
        assertTrue(moment.findViewById(R.id.moment_comment_input_holder).isShown());
        ((EditText) moment.findViewById(R.id.comment_text)).setText("Look at her go!");
        moment.findViewById(R.id.comment_send_btn).performClick();

        waitFor(() -> showsText(moment.getWindow().getDecorView(), "You: Look at her go!"));
        // Only one comment exists in the store, so the first value of the map is the one just
        // sent.
        Store.Comment comment = server.store.comments.values().iterator().next();
        assertEquals(momentId, comment.momentId);
        assertEquals("Look at her go!", comment.text);
        assertEquals(server.store.userByEmail(ANN).id, comment.userId);
    }

    // a member who may only love gets no comment button
    @Test
    public void aMemberWhoMayOnlyLoveCannotComment() {
        annRunsEmmasGarden();
        grandmaJoins("love");
        addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        signIn(GRANDMA, "secret");

        MomentViewActivity moment = tapMoment(openGarden(), 0);

        assertFalse(moment.findViewById(R.id.comment_button).isShown());
        // The expected text includes its leading space, and assertEquals needs an exact match.
        assertEquals(" Love Moment", text(moment, R.id.love_button_text));
    }

    @Test
    public void longPressOnYourCommentDeletesIt() {
        annRunsEmmasGarden();
        int momentId = addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        post("/api/comment/", "token", token, "moment", String.valueOf(momentId),
                "comment", "So proud", "date", "05/01/2015 11:00:00");
        signIn(ANN, "secret");
        MomentViewActivity moment = tapMoment(openGarden(), 0);
        ViewGroup comments = moment.findViewById(R.id.moment_view_comments);
        waitFor(() -> comments.getChildCount() == 1);

        // The list holds exactly one comment view, as awaited above.
        comments.getChildAt(0).performLongClick();
        AlertDialog confirm = latestAlert();
        assertEquals("Are you sure you want to delete this comment?", shadowOf(confirm).getTitle().toString());
        // The negative button is the one that confirms the delete here.
        press(confirm, AlertDialog.BUTTON_NEGATIVE);

        waitFor(() -> comments.getChildCount() == 0);
        assertTrue(server.store.comments.isEmpty());
        // After the delete, a second alert reports it, and latestAlert now returns that one.
        assertEquals("Your comment has been deleted", shadowOf(latestAlert()).getMessage().toString());
    }

    // only an admin or its author may delete a comment
    @Test
    public void aWriterCannotDeleteSomeoneElsesComment() {
        annRunsEmmasGarden();
        grandmaJoins("write");
        int momentId = addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        post("/api/comment/", "token", token, "moment", String.valueOf(momentId),
                "comment", "So proud", "date", "05/01/2015 11:00:00");
        signIn(GRANDMA, "secret");
        MomentViewActivity moment = tapMoment(openGarden(), 0);
        ViewGroup comments = moment.findViewById(R.id.moment_view_comments);
        waitFor(() -> comments.getChildCount() == 1);

        // performLongClick returns false when nothing handles the long press, so a writer gets no
        // delete dialog and the comment stays in the store.
        assertFalse(comments.getChildAt(0).performLongClick());
        assertEquals(1, server.store.comments.size());
    }

    @Test
    public void editingTheTextOfAHiddenMomentKeepsItHidden() {
        annRunsEmmasGarden();
        // Star is switched on directly in the store before the hidden story is added, so the
        // garden loads as a Star garden.
        server.store.gardens.get(gardenId).premium = true;
        int momentId = addHiddenStory("First steps today");
        signIn(ANN, "secret");
        GardenViewActivity garden = openGarden();
        // The garden shows a lock icon for the hidden moment before any edit.
        assertEquals(View.VISIBLE, garden.findViewById(R.id.lockIcon).getVisibility());
        MomentViewActivity moment = tapMoment(garden, 0);

        EditMomentActivity edit = openEditor(moment);
        ((EditText) edit.findViewById(R.id.description)).setText("First steps in the park");
        saveAndGoBack(edit, moment, garden);

        // The story's text is stored in the moment's data field.
        assertEquals("First steps in the park", server.store.moments.get(momentId).data);
        // Saving new text must not reset the hidden flag.
        assertTrue(server.store.moments.get(momentId).hidden);
        waitFor(() -> showsText(garden.getWindow().getDecorView(), "First steps in the park"));
        assertEquals(View.VISIBLE, garden.findViewById(R.id.lockIcon).getVisibility());
    }

    // making a hidden moment public again
    @Test
    public void unhidingAMomentShowsItUnlockedInTheGarden() {
        annRunsEmmasGarden();
        server.store.gardens.get(gardenId).premium = true;
        int momentId = addHiddenStory("First steps today");
        signIn(ANN, "secret");
        GardenViewActivity garden = openGarden();
        MomentViewActivity moment = tapMoment(garden, 0);

        EditMomentActivity edit = openEditor(moment);
        // One click on the private button turns the moment back to public before saving.
        edit.findViewById(R.id.edit_private_button).performClick();
        saveAndGoBack(edit, moment, garden);

        assertFalse(server.store.moments.get(momentId).hidden);
        // The lock is expected to become INVISIBLE, not GONE, so the check matches that exact
        // value.
        waitFor(() -> garden.findViewById(R.id.lockIcon).getVisibility() == View.INVISIBLE);
    }

    // gardens ticked in the editor stay ticked when the screen turns
    @Test
    public void gardensTickedWhileEditingStayTickedWhenTheScreenTurns() {
        annRunsEmmasGarden();
        // A second garden, Leo's, gives the editor's spinner two gardens to choose from.
        int leo = createGarden(token, "Leo", "Lee", "2016-01-01");
        addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        signIn(ANN, "secret");
        MomentViewActivity moment = tapMoment(openGarden(), 0);
        moment.findViewById(R.id.moment_options_button).performClick();
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        ActivityController<EditMomentActivity> edit = Robolectric.buildActivity(EditMomentActivity.class,
                shadowOf(moment).getNextStartedActivity()).setup();
        GardenMultiSpinner gardens = edit.get().findViewById(R.id.multi_spinner);
        // The adapter's order of the two gardens is not fixed by the test, so it picks whichever
        // index holds Leo and ticks it. Emma's garden is expected to be ticked already, as the
        // moment's own.
        gardens.onClick(null, ((GardensSelectAdapter) gardens.getAdapter()).getGardens().get(0).id == leo ? 0 : 1, true);

        // recreate builds a new activity instance, as a screen turn does, so the spinner must be
        // looked up again afterwards.
        edit.recreate();

        gardens = edit.get().findViewById(R.id.multi_spinner);
        // Compared as sets, since only which gardens are ticked matters, not their order.
        assertEquals(new HashSet<>(Arrays.asList(gardenId, leo)),
                new HashSet<>(((GardensSelectAdapter) gardens.getAdapter()).getSelectedGardenIds()));
    }

    // a file moment is edited as a story
    @Test
    public void fileMomentIsEditedAsAStory() {
        annRunsEmmasGarden();
        // A PDF added as media is a file moment, not a photo or video.
        int momentId = addMedia(token, gardenId, "drawing.pdf", "application/pdf");
        signIn(ANN, "secret");
        GardenViewActivity garden = openGarden();
        MomentViewActivity moment = tapMoment(garden, 0);

        EditMomentActivity edit = openEditor(moment);
        // The editor titles a file moment as a story.
        assertEquals("Edit Story", edit.getSupportActionBar().getTitle().toString());
        ((EditText) edit.findViewById(R.id.description)).setText("Emma's drawing");
        saveAndGoBack(edit, moment, garden);

        assertEquals("Emma's drawing", server.store.moments.get(momentId).data);
    }

    @Test
    public void deletingAMomentRemovesItFromTheServerAndTheGarden() {
        annRunsEmmasGarden();
        // The earlier-dated story stays. The later one is at index 0 and is the one deleted.
        addStory(token, gardenId, "Lost a tooth", "04/01/2015 10:00:00");
        int momentId = addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        signIn(ANN, "secret");
        GardenViewActivity garden = openGarden();
        MomentViewActivity moment = tapMoment(garden, 0);
        EditMomentActivity edit = openEditor(moment);

        // Delete is reached from the editor's menu, and its confirm dialog again uses the negative
        // button to proceed.
        shadowOf(edit).clickMenuItem(R.id.delete_moment);
        press(latestAlert(), AlertDialog.BUTTON_NEGATIVE);

        // The editor finishes only after the delete has gone through, so the store is checked
        // after this.
        waitFor(edit::isFinishing);
        assertFalse(server.store.moments.containsKey(momentId));
        // Feeding the editor's result to the moment screen makes it finish. Its own result then
        // tells the garden to drop the moment.
        returnResult(edit, moment);
        assertTrue(moment.isFinishing());
        returnResult(moment, garden);
        View screen = garden.getWindow().getDecorView();
        waitFor(() -> !showsText(screen, "First steps today"));
        assertTrue(showsText(screen, "Lost a tooth"));
    }

    @Test
    public void downloadHandsTheOriginalPhotoToTheDownloadManager() {
        annRunsEmmasGarden();
        int momentId = addMedia(token, gardenId, "photo.jpg", "image/jpeg");
        signIn(ANN, "secret");
        MomentViewActivity moment = tapMoment(openGarden(), 0);

        moment.findViewById(R.id.moment_options_button).performClick();
        // In the moment options dialog, the neutral button downloads, while positive opens the
        // editor.
        press(latestAlert(), AlertDialog.BUTTON_NEUTRAL);

        ShadowDownloadManager downloads = shadowOf((DownloadManager) moment.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor(() -> downloads.getRequestCount() == 1);
        DownloadManager.Request request = downloads.getRequest(0);
        Store.Media photo = server.store.moments.get(momentId).files.get(0);
        // The request asks for the original file by its media id and name, for example
        // /files/<id>/photo.jpg on Server.PORT.
        assertEquals("http://127.0.0.1:" + Server.PORT + "/files/" + photo.id + "/photo.jpg",
                shadowOf(request).getUri().toString());
        // Only the file name at the end of the destination is checked.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/photo.jpg"));
        assertEquals("Downloading to your Moment Garden Album...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renderedVideoPlaysAndItsButtonSwitchesToHd() {
        int momentId = addRenderedVideo(true);
        MomentViewActivity moment = tapMoment(openGarden(), 0);

        // Tapping the picture of a video moment starts the player.
        moment.findViewById(R.id.m_picture).performClick();
        PlayVideoActivity player = startNext(moment, PlayVideoActivity.class);

        Store.Media clip = server.store.moments.get(momentId).files.get(0);
        VideoView video = player.findViewById(R.id.m_video);
        assertEquals("http://127.0.0.1:" + Server.PORT + "/files/" + clip.id + "/clip.mp4",
                shadowOf(video).getVideoPath());
        ImageButton quality = player.findViewById(R.id.m_video_quality_button);
        // With no Wifi network set up as in the next test, the quality button starts at hd_off.
        // One click switches it to hd_on.
        assertEquals(R.drawable.hd_off, shadowOf(quality.getDrawable()).getCreatedFromResId());
        quality.performClick();
        assertEquals(R.drawable.hd_on, shadowOf(quality.getDrawable()).getCreatedFromResId());
    }

    // on Wifi HD plays first; turned off, it stays off when the screen turns
    @Test
    public void hdTurnedOffOnWifiStaysOffWhenTheScreenTurns() {
        addRenderedVideo(true);
        MomentViewActivity moment = tapMoment(openGarden(), 0);
        moment.findViewById(R.id.m_picture).performClick();
        ConnectivityManager network = (ConnectivityManager) moment.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Wifi network is set before the player is built, so its setup already sees Wifi. The
        // player is built through a controller so it can be recreated.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class,
                shadowOf(moment).getNextStartedActivity()).setup();
        assertEquals(R.drawable.hd_on, qualityIcon(player.get()));

        player.get().findViewById(R.id.m_video_quality_button).performClick();
        player.recreate();

        // After the recreate the button stays off rather than going back to HD on Wifi, so the
        // user's choice must survive the turn.
        assertEquals(R.drawable.hd_off, qualityIcon(player.get()));
    }

    // a garden without Star has no HD; its admin is offered the upgrade
    @Test
    public void hdButtonOfAFreeGardenOffersStar() {
        // Star is off here, so the garden has no HD.
        addRenderedVideo(false);
        MomentViewActivity moment = tapMoment(openGarden(), 0);
        moment.findViewById(R.id.m_picture).performClick();
        PlayVideoActivity player = startNext(moment, PlayVideoActivity.class);

        player.findViewById(R.id.m_video_quality_button).performClick();

        assertEquals("Star Required", shadowOf(latestAlert()).getTitle().toString());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Opens Emma's garden as the Dashboard's garden icon does and waits for its moments. */
    private GardenViewActivity openGarden() {
        // The garden to open is passed as the kid_id extra.
        Intent intent = new Intent(MGApplication.getInstance(), GardenViewActivity.class);
        intent.putExtra("kid_id", gardenId);
        GardenViewActivity garden = Robolectric.buildActivity(GardenViewActivity.class, intent).setup().get();
        HeaderGridView grid = garden.findViewById(R.id.moment_holder);
        // Header views fill whole rows, so the headers take headerCount × numColumns grid
        // positions. For example, with 1 header and 3 columns this waits for more than 3 children,
        // that is, at least one moment tile.
        waitFor(() -> grid.getChildCount() > grid.getHeaderViewCount() * grid.getNumColumns());
        return garden;
    }

    /** Taps the garden's moment at this index and waits until the moment screen has its loves. */
    private static MomentViewActivity tapMoment(GardenViewActivity garden, int index) {
        HeaderGridView grid = garden.findViewById(R.id.moment_holder);
        // Moment tiles start after the header cells. With 1 header and 3 columns, index 0 is
        // position 3.
        int position = grid.getHeaderViewCount() * grid.getNumColumns() + index;
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        MomentViewActivity moment = startNext(garden, MomentViewActivity.class);
        // The love line is filled once the moment has loaded, so an empty one means the screen is
        // not ready yet.
        waitFor(() -> !text(moment, R.id.m_loves).isEmpty());
        return moment;
    }

    /** Moment options → "Edit Moment". */
    private static EditMomentActivity openEditor(MomentViewActivity moment) {
        moment.findViewById(R.id.moment_options_button).performClick();
        // The positive button of the options dialog is "Edit Moment".
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        return startNext(moment, EditMomentActivity.class);
    }

    /**
     * Saves the edit, hands its result to the moment screen, waits for it to show the moment
     * again, and goes back to the garden with the moment screen's result.
     */
    private static void saveAndGoBack(EditMomentActivity edit, MomentViewActivity moment, GardenViewActivity garden) {
        // This menu item is the save action, and the editor finishes once the save is done.
        shadowOf(edit).clickMenuItem(R.id.edit_moment_menu);
        waitFor(edit::isFinishing);
        returnResult(edit, moment);
        // Waits until the most recent dialog is no longer showing before going back from the
        // moment screen.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Going back sets the moment screen's result, which the garden then receives.
        moment.onBackPressed();
        returnResult(moment, garden);
    }

    private static int qualityIcon(PlayVideoActivity player) {
        // The resource id the button's drawable was created from, as compared against
        // R.drawable.hd_on and R.drawable.hd_off.
        return shadowOf(((ImageButton) player.findViewById(R.id.m_video_quality_button)).getDrawable()).getCreatedFromResId();
    }

    /** The text of the activity's TextView with this id. */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Ann's video, rendered, in Emma's garden with Star or without; Ann signs in. Returns its id. */
    private int addRenderedVideo(boolean star) {
        annRunsEmmasGarden();
        // The premium flag is the garden's Star, set in the store before the video is added.
        server.store.gardens.get(gardenId).premium = star;
        int momentId = addMedia(token, gardenId, "clip.mp4", "video/mp4");
        // Posted before sign-in, so whatever this request changes on the server is in place when
        // the app first loads the garden.
        post("/api/poll_video", "token", token, "moment_id", String.valueOf(momentId));
        signIn(ANN, "secret");
        return momentId;
    }

    /** A hidden story by Ann, as the app sends it from a Star garden; returns its id. */
    private int addHiddenStory(String text) {
        // The "private" field set to "1" makes the story hidden, as the app sends it for a Star
        // garden.
        JsonObject reply = post("/api/contribute/", "token", token, "data", text,
                "gardens", String.valueOf(gardenId), "date", "05/01/2015 10:00:00", "private", "1");
        // The reply maps each garden id, as a string, to the new moment's id in that garden.
        return reply.getAsJsonObject("moment_ids").get(String.valueOf(gardenId)).getAsInt();
    }
}
