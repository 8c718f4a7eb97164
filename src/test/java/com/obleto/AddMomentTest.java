/*
 * Robolectric tests that create moments the way a user would: from dashboard buttons, document
 * pickers, the camera, shares from other apps and the add form's options. Each test then checks
 * the moments held in the backend's store. Stories are posted by the form itself, while photos and
 * videos only start the upload service; the tests take the service intent the app started and run
 * MGMomentUploader with it. A few tests replace the backend with a scripted HttpServer on the same
 * port, to produce replies the backend never gives. The After hook stops that server, and the
 * helpers at the end build accounts, files, content Uris and camera results.
 */
package com.obleto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.activity.AddMomentActivity;
import com.obleto.activity.DashboardActivity;
import com.obleto.activity.EditStarActivity;
import com.obleto.activity.GardenViewActivity;
import com.obleto.activity.MainActivity;
import com.obleto.activity.MomentViewActivity;
import com.obleto.activity.PlayVideoActivity;
import com.obleto.data.Moment;
import com.obleto.helpers.GardenHelper;
import com.obleto.services.MGMomentUploader;
import com.obleto.ui.HeaderGridView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Server;
import backend.Store;

/**
 * Adding moments: every job goes through AddMomentActivity, stories by request,
 * media through the upload service, which the tests run with the intent the app started.
 */
public class AddMomentTest extends BackendTest {

    /** Answers in the stand-in's place what it never answers (see answer()). */
    private HttpServer replier;

    /**
     * Runs after every test, so that a scripted server never holds the port the next test's
     * backend needs.
     */
    @After
    public void stopReplier() {
        if (replier != null) {
            replier.stop(0);
        }
    }

    @Test
    public void storyWrittenFromTheDashboardIsPostedAndOpensTheGarden() {
        // The returned id belongs to the only garden, so the story has to land there.
        int gardenId = signedInWithGardens("Emma");
        DashboardActivity dashboard = dashboard();

        dashboard.findViewById(R.id.btnStory).performClick();
        AddMomentActivity add = startNext(dashboard, AddMomentActivity.class);
        write(add, "First steps today");
        shadowOf(add).clickMenuItem(R.id.add_moment_menu);

        // The story is posted off the main thread; the garden screen opens once the server has
        // answered.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(GardenViewActivity.class.getName(), next.getComponent().getClassName());
        // The garden screen learns which garden to show from the kid_id extra.
        assertEquals(gardenId, next.getIntExtra("kid_id", 0));
        Store.Moment story = onlyMoment();
        assertEquals(Store.STORY, story.type);
        assertEquals("First steps today", story.data);
        assertEquals(gardenId, story.gardenId);
    }

    @Test
    public void photoPickedFromTheDashboardIsUploaded() throws IOException {
        signedInWithGardens("Emma");
        DashboardActivity dashboard = dashboard();
        // The file is written where an app's pictures live and handed over as a content Uri, just
        // as a picker returns it.
        File photo = file("beach.jpg", jpeg(0x3366cc));

        dashboard.findViewById(R.id.btnPhoto).performClick();
        Intent picker = nextStarted(dashboard, Intent.ACTION_OPEN_DOCUMENT);
        assertEquals("image/*", picker.getType());
        // A pick from the dashboard allows a single file, while the form's attach option allows
        // several.
        assertFalse(picker.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));
        // Delivers the picker's result straight to the dashboard, as if the user had chosen this
        // file.
        shadowOf(dashboard).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contentUri(photo)));

        // The picked file is handled asynchronously, and the add form starts only after that work
        // is done.
        AddMomentActivity add = startNextWhenReady(dashboard, AddMomentActivity.class);
        shadowOf(add).clickMenuItem(R.id.add_moment_menu);
        // The form posts nothing for a photo; the moment reaches the server only when the upload
        // service runs.
        runUploader();

        Store.Moment moment = onlyMoment();
        assertEquals(Store.PHOTO, moment.type);
        // The uploaded bytes must equal the picked file exactly, so the upload sends it without
        // re-encoding.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), moment.files.get(0).bytes);
    }

    @Test
    public void severalPhotosAttachedInTheFormMakeOneStarMoment() throws IOException {
        signedInWithAStarGarden("Emma");
        File first = file("one.jpg", jpeg(0xff0000));
        File second = file("two.jpg", jpeg(0x00ff00));
        AddMomentActivity add = storyForm("Both grandmas");

        choose(add, R.id.add_moment_story_attach);
        Intent picker = nextStarted(add, Intent.ACTION_OPEN_DOCUMENT);
        // Unlike the dashboard's picker, the form's picker asks for multiple selection.
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent picked = new Intent();
        // Several picks come back as ClipData items, one per Uri, in the order chosen.
        picked.setClipData(ClipData.newRawUri("", contentUri(first)));
        picked.getClipData().addItem(new ClipData.Item(contentUri(second)));
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, picked);
        // The title changes to "Add Photo" once the picked files are attached to the story form.
        waitFor(() -> "Add Photo".equals(add.getSupportActionBar().getTitle()));

        shadowOf(add).clickMenuItem(R.id.add_moment_menu);
        runUploader();

        Store.Moment montage = onlyMoment();
        assertEquals(Store.PHOTO, montage.type);
        assertEquals("Both grandmas", montage.data);
        // Both files belong to one moment and keep the pick order.
        assertEquals(2, montage.files.size());
        assertArrayEquals(Files.readAllBytes(first.toPath()), montage.files.get(0).bytes);
        assertArrayEquals(Files.readAllBytes(second.toPath()), montage.files.get(1).bytes);
    }

    // several photos need a Star garden
    @Test
    public void anotherPhotoForAFreeGardenAsksForStar() throws IOException {
        signedInWithGardens("Emma");
        AddMomentActivity add = photoForm(file("one.jpg", jpeg(0xff0000)));

        // A second photo in a free garden is refused with a prompt, before any picker starts.
        add.findViewById(R.id.addPhotoButton).performClick();
        AlertDialog star = latestAlert();
        assertEquals("Star Required", shadowOf(star).getTitle().toString());
        assertEquals("Montage Moments require a Star garden. Would you like to upgrade Emma's Garden?",
                shadowOf(star).getMessage().toString());
        assertNull("no picker", shadowOf(add).getNextStartedActivity());
    }

    // a file without a local path (the camera's) is streamed as itself
    @Test
    public void cameraPhotoAddedToAPickedOneIsSentAsItself() throws IOException {
        signedInWithAStarGarden("Emma");
        File picked = file("picked.jpg", jpeg(0x0000ff));
        AddMomentActivity add = photoForm(picked);
        // The capture option needs both the camera feature and the camera permission.
        cameraAllowed();

        choose(add, R.id.add_moment_story_capture);
        // Answers the capture request by writing a photo where the app asked; see takePhoto.
        byte[] taken = takePhoto(add, 0xffff00);
        shadowOf(add).clickMenuItem(R.id.add_moment_menu);
        runUploader();

        Store.Moment montage = onlyMoment();
        assertEquals(2, montage.files.size());
        assertArrayEquals(Files.readAllBytes(picked.toPath()), montage.files.get(0).bytes);
        // Files keep the order they were added in: the picked one first, the camera's second.
        assertArrayEquals(taken, montage.files.get(1).bytes);
    }

    @Test
    public void photoTakenWithTheCameraIsUploaded() throws IOException {
        signedInWithGardens("Emma");
        AddMomentActivity add = storyForm("At the zoo");
        cameraAllowed();

        choose(add, R.id.add_moment_story_capture);
        byte[] photo = takePhoto(add, 0x996633);
        // Capturing from a story form turns it into a photo form but keeps the text already typed.
        assertEquals("Add Photo", add.getSupportActionBar().getTitle());
        assertEquals("At the zoo", description(add));
        shadowOf(add).clickMenuItem(R.id.add_moment_menu);
        runUploader();

        Store.Moment moment = onlyMoment();
        assertEquals(Store.PHOTO, moment.type);
        assertArrayEquals(photo, moment.files.get(0).bytes);
    }

    @Test
    public void videoPickedFromTheDashboardIsUploaded() throws IOException {
        signedInWithGardens("Emma");
        DashboardActivity dashboard = dashboard();
        // The bytes don't have to be a real video, because only the bytes are compared after the
        // upload.
        File video = file("party.mp4", "not really a video".getBytes(StandardCharsets.UTF_8));

        dashboard.findViewById(R.id.btnVideo).performClick();
        Intent picker = nextStarted(dashboard, Intent.ACTION_OPEN_DOCUMENT);
        assertEquals("video/*", picker.getType());
        shadowOf(dashboard).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contentUri(video)));

        AddMomentActivity add = startNextWhenReady(dashboard, AddMomentActivity.class);
        // A picked video makes the form a video form.
        assertEquals("Add Video", add.getSupportActionBar().getTitle());
        shadowOf(add).clickMenuItem(R.id.add_moment_menu);
        runUploader();

        Store.Moment moment = onlyMoment();
        assertEquals(Store.VIDEO, moment.type);
        assertArrayEquals(Files.readAllBytes(video.toPath()), moment.files.get(0).bytes);
    }

    // a free garden takes videos up to the user's free length (20 s from the server)
    @Test
    public void videoLongerThanTheFreeLengthAsksForStar() throws IOException {
        signedInWithGardens("Emma");
        // The four bytes are arbitrary, since the duration comes from the shadow's metadata and
        // not from the file's contents.
        AddMomentActivity add = pickedForm(R.id.btnVideo, file("long.mp4", new byte[]{0, 0, 0, 24}));
        // The form works on its own copy of the picked file, listed in the selectedUris extra, so
        // the metadata has to be keyed by that copy's path.
        Uri copy = add.getIntent().<Uri>getParcelableArrayListExtra("selectedUris").get(0);
        // what the media framework reads from that file: 25 s
        ShadowMediaMetadataRetriever.addMetadata(copy.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "25000");

        shadowOf(add).clickMenuItem(R.id.add_moment_menu);
        AlertDialog limit = latestAlert();
        assertEquals("Video Length Limit", shadowOf(limit).getTitle().toString());
        // 25000 ms is shown as 25 seconds. The message is matched by substring and is also passed
        // as the assertion's failure text.
        assertTrue(shadowOf(limit).getMessage().toString(), shadowOf(limit).getMessage().toString()
                .contains("limited to 20 seconds. This video is 25 seconds long."));
        // The limit stops the post before any upload service is started.
        assertNull("no upload", shadowOf(MGApplication.getInstance()).getNextStartedService());
    }

    @Test
    public void photoSharedFromAnotherAppIsUploaded() throws IOException {
        signedInWithGardens("Emma");
        File photo = file("shared.jpg", jpeg(0x123456));
        // A file shared from another app arrives as ACTION_SEND with its Uri in EXTRA_STREAM.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, contentUri(photo));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        // MainActivity forwards the share to the add form, which opens as a photo form.
        AddMomentActivity add = startNext(main, AddMomentActivity.class);
        assertEquals("Add Photo", add.getSupportActionBar().getTitle());
        shadowOf(add).clickMenuItem(R.id.add_moment_menu);
        runUploader();

        Store.Moment moment = onlyMoment();
        assertEquals(Store.PHOTO, moment.type);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), moment.files.get(0).bytes);
    }

    @Test
    public void textSharedFromAnotherAppIsPostedAsAStory() {
        signedInWithGardens("Emma");
        // A text share carries its words in EXTRA_TEXT, and they become the form's description.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look what she said today");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        AddMomentActivity add = startNext(main, AddMomentActivity.class);
        assertEquals("Look what she said today", description(add));
        shadowOf(add).clickMenuItem(R.id.add_moment_menu);

        // A story needs no upload service; onlyMoment waits for the form's own post.
        Store.Moment story = onlyMoment();
        assertEquals(Store.STORY, story.type);
        assertEquals("Look what she said today", story.data);
    }

    @Test
    public void storyPostedToTwoGardensIsHeldInBoth() {
        signedInWithGardens("Emma", "Noah");
        AddMomentActivity add = storyForm("Cousins at the lake");

        // Opens the multiple-choice list of the user's gardens. The first garden is already
        // ticked, which is why ticking the second one yields both.
        add.findViewById(R.id.gardensChangeText).performClick();
        AlertDialog choice = latestAlert();
        List<String> names = new ArrayList<>();
        for (CharSequence item : shadowOf(choice).getItems()) {
            names.add(item.toString());
        }
        // The item is found by its full name, so the test does not depend on the list's order.
        shadowOf(choice).clickOnItem(names.indexOf("Noah Lee"));
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's result reach the form before the moment is posted.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(add).clickMenuItem(R.id.add_moment_menu);

        // Posting to two gardens stores one moment per garden, each with the same text.
        waitFor(() -> server.store.moments.size() == 2);
        List<String> gardens = new ArrayList<>();
        for (Store.Moment m : server.store.moments.values()) {
            assertEquals("Cousins at the lake", m.data);
            gardens.add(server.store.gardens.get(m.gardenId).firstName);
        }
        assertTrue(gardens.contains("Emma") && gardens.contains("Noah"));
    }

    @Test
    public void dateChosenInThePickerIsTheMomentsDate() {
        signedInWithGardens("Emma");
        AddMomentActivity add = storyForm("Her first snow");

        add.findViewById(R.id.time_holder).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 1 means February; 2020 is a leap year, so the 29th
        // exists.
        picker.updateDate(2020, 1, 29);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("February 29, 2020", ((TextView) add.findViewById(R.id.momentTime)).getText().toString());
        shadowOf(add).clickMenuItem(R.id.add_moment_menu);

        // The moment takes the chosen day at midnight.
        assertEquals(LocalDateTime.of(2020, 2, 29, 0, 0), onlyMoment().date);
    }

    @Test
    public void momentHiddenInAStarGardenIsPostedPrivate() {
        signedInWithAStarGarden("Emma");
        AddMomentActivity add = storyForm("Only for us");

        add.findViewById(R.id.private_button).performClick();
        // Hiding in a Star garden is confirmed with an alert, and the form's title changes to
        // match.
        assertEquals("Moment is Hidden", shadowOf(latestAlert()).getTitle().toString());
        assertEquals("Private Moment", add.getSupportActionBar().getTitle());
        shadowOf(add).clickMenuItem(R.id.add_moment_menu);

        // The hidden flag reaches the server.
        assertTrue(onlyMoment().hidden);
    }

    // hiding needs a Star garden
    @Test
    public void hidingInAFreeGardenAsksForStar() {
        signedInWithGardens("Emma");
        AddMomentActivity add = storyForm("Only for us");

        add.findViewById(R.id.private_button).performClick();
        AlertDialog star = latestAlert();
        assertEquals("Star Required", shadowOf(star).getTitle().toString());
        assertEquals("Hidden Moments require a Star garden. Would you like to upgrade Emma's Garden?",
                shadowOf(star).getMessage().toString());
        // When hiding is refused, the form stays an ordinary story.
        assertEquals("Add Story", add.getSupportActionBar().getTitle());
    }

    // upgraded from the form's prompt, the same form then hides the moment
    @Test
    public void hidingAfterTheUpgradeFromTheFormsPromptIsPostedPrivate() {
        int gardenId = signedInWithGardens("Emma");
        AddMomentActivity add = storyForm("Only for us");
        add.findViewById(R.id.private_button).performClick();
        // Accepting the prompt opens the Star page, which is built from the intent the form
        // started for result with request code 700.
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        EditStarActivity star = Robolectric.buildActivity(EditStarActivity.class, startedForResult(add, 700)).setup().get();

        // The server marks the garden Star before the page reports back, so the refresh that
        // follows sees it.
        server.store.gardens.get(gardenId).premium = true;     // paid on the Star page
        // The web view is sent to the Star page's next address, the way it would go after paying.
        follow(star.findViewById(R.id.star_web_view), "http://127.0.0.1:" + Server.PORT + "/star/next");
        // Hands the Star screen's result back to the form, which then refreshes its garden.
        returnResult(star, add);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());   // "Updating your garden..."

        // The same form now knows the garden is Star, so it hides the moment without prompting.
        add.findViewById(R.id.private_button).performClick();
        assertEquals("Moment is Hidden", shadowOf(latestAlert()).getTitle().toString());
        shadowOf(add).clickMenuItem(R.id.add_moment_menu);
        assertTrue(onlyMoment().hidden);
    }

    @Test
    public void removedPhotoLeavesAStory() throws IOException {
        signedInWithGardens("Emma");
        AddMomentActivity add = photoForm(file("oops.jpg", jpeg(0x000000)));

        // Removing the only photo turns the form back into a story.
        choose(add, R.id.add_moment_picture_remove);
        assertEquals("Add Story", add.getSupportActionBar().getTitle());
        write(add, "Just words then");
        shadowOf(add).clickMenuItem(R.id.add_moment_menu);

        Store.Moment story = onlyMoment();
        assertEquals(Store.STORY, story.type);
        assertTrue(story.files.isEmpty());
        // No upload service is started for a story.
        assertNull(shadowOf(MGApplication.getInstance()).getNextStartedService());
    }

    @Test
    public void uploadFailedForLackOfConnectionReopensTheDraft() throws IOException {
        signedInWithGardens("Emma");
        AddMomentActivity add = photoForm(file("late.jpg", jpeg(0x445566)));
        write(add, "Late night");
        shadowOf(add).clickMenuItem(R.id.add_moment_menu);

        // The backend is stopped after the post, so the upload finds nothing listening on the
        // port.
        server.stop();
        // The service is run directly rather than through runUploader, which would wait for a
        // moment the server can never store.
        Robolectric.buildService(MGMomentUploader.class, nextUpload()).create().startCommand(0, 1);
        AlertDialog failed = latestAlert();
        assertEquals("Couldn't save moment.", shadowOf(failed).getTitle().toString());
        assertEquals("Error: Internet Connection Lost", shadowOf(failed).getMessage().toString());
        Notification notice = shownNotification();
        // The notification's text and its tap target both lead back to the add form.
        assertEquals("Click to edit or retry...", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AddMomentActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

        // The failure dialog's negative button reopens the draft in a new form, with its type and
        // text restored.
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddMomentActivity edit = startNext(add, AddMomentActivity.class);
        assertEquals("Add Photo", edit.getSupportActionBar().getTitle());
        assertEquals("Late night", description(edit));
    }

    // saved, but the reply lacks moment_ids ("Error in response (0x3)")
    @Test
    public void uploadAnsweredWithoutMomentIdsAsksToRetry() throws IOException {
        signedInWithGardens("Emma");
        AddMomentActivity add = photoForm(file("odd.jpg", jpeg(0x777777)));
        shadowOf(add).clickMenuItem(R.id.add_moment_menu);

        // Only the contribute path is scripted: it replies with status 1 but without moment_ids.
        List<String> answered = answer("/api/contribute/", "{\"status\":1,\"details\":\"Saved\"}");
        Robolectric.buildService(MGMomentUploader.class, nextUpload()).create().startCommand(0, 1);

        // Exactly one upload request arrives; the notification then turns into a prompt to retry.
        waitFor(() -> answered.size() == 1);
        waitFor(() -> "Success unknown. Click to retry.".equals(shownNotification().extras.getString(Notification.EXTRA_TEXT)));
        assertEquals("Error in response (0x3)", shownNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void videoShownInTheGardenGetsItsPosterOnceRendered() throws IOException {
        int gardenId = signedInWithGardens("Emma");
        // The video is added straight through the API; the server then renders it and attaches a
        // poster.
        int videoId = addMedia(server.store.userByEmail(ANN).token, gardenId, "clip.mp4", "video/mp4");

        Intent open = new Intent(MGApplication.getInstance(), GardenViewActivity.class).putExtra("kid_id", gardenId);
        GardenViewActivity garden = Robolectric.buildActivity(GardenViewActivity.class, open).setup().get();
        // The garden's moments load asynchronously into GardenHelper.
        waitFor(() -> GardenHelper.getInstance().getMomentBasedOnId(videoId) != null);

        Moment video = GardenHelper.getInstance().getMomentBasedOnId(videoId);
        // hasPath becomes true once polling learns the poster's address.
        waitFor(video::hasPath);
        Store.Moment held = server.store.moments.get(videoId);
        assertTrue(held.rendered);
        // The moment's path is the poster file's address on the local server.
        assertEquals("http://127.0.0.1:" + Server.PORT + "/files/" + held.poster.id + "/poster.png", video.path);

        // the open garden's row now plays, without a reload
        shadowOf(Looper.getMainLooper()).idle();
        HeaderGridView grid = garden.findViewById(R.id.moment_holder);
        // Header views take up whole grid rows, so the first moment sits at the header count × the
        // number of columns. For example, one header and 3 columns put it at position 3.
        int position = grid.getHeaderViewCount() * grid.getNumColumns();
        View row = grid.getChildAt(position);
        // The play icon shows that the row now treats the moment as a playable video.
        assertEquals(View.VISIBLE, row.findViewById(R.id.playButtonIcon).getVisibility());
        // Tapping the row opens the moment, and tapping its picture opens the player.
        grid.performItemClick(row, position, grid.getItemIdAtPosition(position));
        MomentViewActivity moment = startNext(garden, MomentViewActivity.class);
        moment.findViewById(R.id.m_picture).performClick();
        startNext(moment, PlayVideoActivity.class);
    }

    // the server answers 0 (not ready): polled again; -1: polling stops
    @Test
    public void videoNotReadyIsPolledAgainUntilTheServerSaysStop() throws IOException {
        signedInWithGardens("Emma");
        dashboard(); // a screen in front: every Base screen runs the polls
        // The first poll gets status 0, and every later poll gets -1.
        List<String> polls = answer("/api/poll_video",
                "{\"status\":0,\"details\":\"\"}", "{\"status\":-1,\"details\":\"\"}");

        // what a garden row or the moment screen sends for a saved video without a path
        Intent poll = new Intent("com.obleto.INTENT_ACTION_POLL_VIDEO").putExtra("moment_id", 7);
        LocalBroadcastManager.getInstance(MGApplication.getInstance()).sendBroadcast(poll);
        // The two waits separate the first poll from the second, whose request body must name the
        // moment.
        waitFor(() -> polls.size() == 1);
        waitFor(() -> polls.size() == 2);
        assertTrue(polls.get(1), polls.get(1).contains("moment_id=7"));
        // Seven quiet seconds after -1, with the count still 2, show that polling has stopped.
        long end = System.currentTimeMillis() + 7_000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(2, polls.size());
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Ann signs in running one garden per first name given; returns the first garden's id. */
    private static int signedInWithGardens(String... children) {
        // The garden id is returned only after the user is signed in, so callers can use it at
        // once.
        int first = gardens(children);
        signIn("ann@example.com", "secret");
        return first;
    }

    /** Ann signs in running this child's garden, which is a Star garden. */
    private void signedInWithAStarGarden(String child) {
        // The garden is made Star directly in the store, before signing in.
        server.store.gardens.get(gardens(child)).premium = true;
        signIn("ann@example.com", "secret");
    }

    /** Ann's account with one garden she runs per first name given; the first garden's id. */
    private static int gardens(String... children) {
        String token = register("ann@example.com", "secret", "Ann", "Lee");
        int first = 0;
        for (String child : children) {
            int id = createGarden(token, child, "Lee", "2013-06-01");
            // 0 marks "not set yet", so only the id of the first garden created is kept.
            first = first == 0 ? id : first;
        }
        // With no names given this returns 0.
        return first;
    }

    /** The dashboard, as a user who allowed notifications sees it. */
    private static DashboardActivity dashboard() {
        // Granted before the dashboard is built, because notifications need this runtime
        // permission on recent Android versions.
        shadowOf(MGApplication.getInstance()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** The story form opened from the dashboard, with this text typed. */
    private static AddMomentActivity storyForm(String text) {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.btnStory).performClick();
        AddMomentActivity add = startNext(dashboard, AddMomentActivity.class);
        write(add, text);
        return add;
    }

    /** The form with this photo picked from the dashboard. */
    private static AddMomentActivity photoForm(File photo) {
        return pickedForm(R.id.btnPhoto, photo);
    }

    /** The form with this file picked through a dashboard button (btnPhoto, btnVideo). */
    private static AddMomentActivity pickedForm(int button, File file) {
        // Every test that uses this starts from a fresh dashboard with notifications allowed.
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(button).performClick();
        Intent picker = nextStarted(dashboard, Intent.ACTION_OPEN_DOCUMENT);
        shadowOf(dashboard).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contentUri(file)));
        // The form appears only after the dashboard has handled the picked file.
        return startNextWhenReady(dashboard, AddMomentActivity.class);
    }

    private static void write(AddMomentActivity add, String text) {
        ((EditText) add.findViewById(R.id.add_moment_description)).setText(text);
    }

    private static String description(AddMomentActivity add) {
        return ((TextView) add.findViewById(R.id.add_moment_description)).getText().toString();
    }

    /** Picks an item of the form's options popup. */
    private static void choose(AddMomentActivity add, int itemId) {
        // Opens the form's options popup, then fires its listener with the chosen item, as a tap
        // would.
        shadowOf(add).clickMenuItem(R.id.add_moment_options);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private static Intent nextStarted(Activity activity, String action) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails with a clear message when nothing was started, instead of a NullPointerException
        // on the next line.
        assertNotNull("nothing started", intent);
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** Waits for the copies of picked files, then starts what the activity started next. */
    private static <T extends Activity> T startNextWhenReady(Activity from, Class<T> expected) {
        // Waits for the asynchronous work that follows a picker result before the started intent
        // is consumed.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return startNext(from, expected);
    }

    /** The device has a camera, which the user allowed the app to use. */
    private static void cameraAllowed() {
        Context app = MGApplication.getInstance();
        // The device feature and the runtime permission are both needed for the capture option.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(MGApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Plays the camera app: checks the capture request, writes a photo of one colour into the
     * file behind the Uri the app gave (EXTRA_OUTPUT) and returns RESULT_OK.
     */
    private static byte[] takePhoto(Activity activity, int rgb) throws IOException {
        Intent camera = nextStarted(activity, MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture intent carries the output Uri the app created for the photo.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = jpeg(rgb);
        // Writes the photo under the Uri's last segment and checks that this file maps back to the
        // same Uri, so the app will read exactly what the camera wrote.
        assertEquals(output, contentUri(file(output.getLastPathSegment(), photo)));
        // RESULT_OK comes with no data, as from a camera app; the app reads the file behind
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        return photo;
    }

    /** A small JPEG of one colour. */
    private static byte[] jpeg(int rgb) throws IOException {
        // 8×8 pixels keeps the file tiny, and a different colour per file lets the tests tell the
        // uploads apart.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A file where another app (gallery, camera) keeps it. */
    private static File file(String name, byte[] bytes) throws IOException {
        // Files go into the app's external pictures directory; writing the same name twice
        // overwrites the earlier file.
        File file = new File(MGApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * The content:// Uri a picker or another app hands over for a file. Android reads it as a
     * plain file stream; Robolectric's own (a ParcelFileDescriptor's) can't be closed on Java 17
     * without --add-opens java.base/java.io, so the test hands out the file stream itself.
     */
    private static Uri contentUri(File file) {
        Context app = MGApplication.getInstance();
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for that provider authority.
        Uri uri = FileProvider.getUriForFile(app, "com.obleto.provider", file);
        // Each open gets a fresh stream, so the app can read the same Uri more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                // A supplier can't throw checked exceptions, so a missing file surfaces as an
                // UncheckedIOException.
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    private static Intent nextUpload() {
        // Takes the next started service intent off the queue, so each upload needs its own start.
        Intent upload = shadowOf(MGApplication.getInstance()).getNextStartedService();
        assertNotNull("no upload started", upload);
        assertEquals(MGMomentUploader.class.getName(), upload.getComponent().getClassName());
        return upload;
    }

    /** Runs the upload service with the intent the app started, as Android would. */
    private void runUploader() {
        // Calls create() and then startCommand with flags 0 and start id 1, the order Android
        // uses. It then waits until the server holds a moment.
        Robolectric.buildService(MGMomentUploader.class, nextUpload()).create().startCommand(0, 1);
        waitFor(() -> !server.store.moments.isEmpty());
    }

    /** The one notification up, as Android 8+ shows it: only on a channel the app created. */
    private static Notification shownNotification() {
        NotificationManager manager = MGApplication.getInstance().getSystemService(NotificationManager.class);
        // Exactly one notification must be posted.
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        Notification notice = all.get(0);
        // From Android 8 a notification without an existing channel is not shown, so both the
        // channel id and the channel itself are checked.
        assertTrue("no channel, not shown", notice.getChannelId() != null
                && manager.getNotificationChannel(notice.getChannelId()) != null);
        return notice;
    }

    /**
     * Stops the stand-in; from now on the port answers this path with the replies in turn (the
     * last one repeats) and returns the request bodies it received there, as they come.
     */
    private List<String> answer(String path, String... replies) throws IOException {
        // The backend is stopped first so its port is free for the scripted server; a backlog of 0
        // leaves the queue size to the system.
        server.stop();
        // The list is synchronized because the HttpServer's handler thread adds to it while the
        // test thread reads it.
        List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        replier = HttpServer.create(new InetSocketAddress("127.0.0.1", Server.PORT), 0);
        replier.createContext(path, exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The body is added first, so the first request sees size 1. With replies (a, b),
            // requests get a, then b, b, and so on.
            byte[] reply = replies[Math.min(bodies.size(), replies.length) - 1].getBytes(StandardCharsets.UTF_8);
            // The length header is the byte count of the reply.
            exchange.sendResponseHeaders(200, reply.length);
            // Closing the response body ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        replier.start();
        return bodies;
    }

    private Store.Moment onlyMoment() {
        waitFor(() -> !server.store.moments.isEmpty());
        // Exactly one moment is held, and it is the one returned.
        assertEquals(1, server.store.moments.size());
        return server.store.moments.values().iterator().next();
    }
}
