/*
 * Drives the activity feed, push handling and incoming links in Robolectric, with data seeded
 * through BackendTest's request helpers before sign-in. Each test registers users and gardens,
 * signs in, then builds the activity under test, hands a message to the push service or hands a
 * link to MainActivity. It then uses waitFor to run the main looper until the expected text shows.
 * Screens opened by another screen are taken from the started intent with startNext, so every hop
 * between activities is checked by class. The helpers at the end build the feed, find a tab's
 * page, fire a refresh, fake a push and open a link.
 */
package com.obleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.RemoteMessage;
import com.obleto.activity.ActivityFeedActivity;
import com.obleto.activity.DashboardActivity;
import com.obleto.activity.GardenViewActivity;
import com.obleto.activity.MainActivity;
import com.obleto.activity.MomentViewActivity;
import com.obleto.helpers.UserHelper;
import com.obleto.services.MGFcmListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The activity feed, pushes about new activity and links in emails that open a moment. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedTest extends BackendTest {

    /** Bob joins the garden with this token's user as admin, as a writer; returns his token. */
    private String bobJoins(String adminToken, int garden) {
        String bob = register("bob@example.com", "secret", "Bob", "Hart");
        // The contributors field is a JSON array sent as one form value; the test that calls this
        // method has the new member add a story afterwards, so the write role matters there.
        post("/api/add_contributors/", "token", adminToken, "gardens", String.valueOf(garden),
                "contributors", "[{\"email\":\"bob@example.com\",\"role\":\"write\"}]");
        return bob;
    }

    @Test
    public void feedShowsBothTabsAndOpensAMoment() {
        annRunsEmmasGarden();
        addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        String bob = register("bob@example.com", "secret", "Bob", "Hart");
        int leo = createGarden(bob, "Leo", "Hart", "2016-01-01");
        // The signed-in account is added to the second user's garden with the comment role, so the
        // feed has activity on both tabs: its own garden on page 0 and the other garden on page 1.
        post("/api/add_contributors/", "token", bob, "gardens", String.valueOf(leo),
                "contributors", "[{\"email\":\"" + ANN + "\",\"role\":\"comment\"}]");
        addStory(bob, leo, "Leo said ball", "05/02/2015 10:00:00");
        signIn(ANN, "secret");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        // Tapping the ground view is how the dashboard leads to the feed; startNext fails the test
        // unless the next started intent names ActivityFeedActivity.
        dashboard.findViewById(R.id.ground).performClick();
        ActivityFeedActivity feed = startNext(dashboard, ActivityFeedActivity.class);

        // Both pages are looked up before waiting, so the view pager must already hold page 1 as
        // well as page 0.
        View mine = page(feed, 0);
        View others = page(feed, 1);
        waitFor(() -> showsText(mine, "You added a story to Emma's garden")
                && showsText(others, "Bob added a story to Leo's garden"));
        assertEquals("Your Gardens", feed.getSupportActionBar().getSelectedTab().getText());
        assertEquals("Other Gardens", feed.getSupportActionBar().getTabAt(1).getText());

        ListView list = mine.findViewById(android.R.id.list);
        // performItemClick runs the list's item click listener with the first row's view, position
        // and id, as a real tap would; that row is the only activity on this tab.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        MomentViewActivity moment = startNext(feed, MomentViewActivity.class);
        waitFor(() -> showsText(moment.getWindow().getDecorView(), "First steps today"));
    }

    // an empty feed, then a pull to refresh
    @Test
    public void pullToRefreshShowsNewActivity() throws ReflectiveOperationException {
        annRunsEmmasGarden();
        String bob = bobJoins(token, gardenId);
        signIn(ANN, "secret");
        ActivityFeedActivity feed = openFeed().get();
        View mine = page(feed, 0);
        // An empty feed shows this placeholder text instead of rows.
        waitFor(() -> showsText(mine, "No activity yet... stay tuned!"));

        // The story is added after the feed has loaded, so only the refresh below can bring it in.
        addStory(bob, gardenId, "Emma drew a cat", "05/02/2015 10:00:00");
        // The SwipeRefreshLayout is found by id inside page 0, so the refresh runs that page's
        // listener.
        pullToRefresh(mine.findViewById(R.id.swipeContainer));

        waitFor(() -> showsText(mine, "Bob Hart added a story to Emma's garden"));
    }

    // the feed of a turned screen loads again
    @Test
    public void feedLoadsAgainWhenTheScreenTurns() {
        annRunsEmmasGarden();
        addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        signIn(ANN, "secret");
        ActivityController<ActivityFeedActivity> feed = openFeed();
        waitFor(() -> showsText(page(feed.get(), 0), "You added a story to Emma's garden"));

        // recreate destroys the activity and builds a new one through the same controller, so
        // feed.get() now returns the new instance; page is called inside the lambda so the check
        // reads the new activity's views.
        feed.recreate();

        waitFor(() -> showsText(page(feed.get(), 0), "You added a story to Emma's garden"));
    }

    // a file moment, shown as a story, has a path of its own
    @Test
    public void fileMomentIsShownInTheFeed() {
        annRunsEmmasGarden();
        // A PDF upload is expected to appear with the same wording as a text story.
        addMedia(token, gardenId, "drawing.pdf", "application/pdf");
        signIn(ANN, "secret");
        ActivityFeedActivity feed = openFeed().get();

        waitFor(() -> showsText(page(feed, 0), "You added a story to Emma's garden"));
    }

    @Test
    public void tappingAPushNotificationOpensTheMoment() {
        annRunsEmmasGarden();
        int momentId = addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        signIn(ANN, "secret");

        // The push carries the signed-in user's own id from UserHelper, so it is meant for this
        // account.
        push(UserHelper.getInstance().getUserId(), momentId);

        NotificationManager notifications = (NotificationManager)
                MGApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow NotificationManager records every posted notification, and exactly one must
        // come from this push.
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New comment", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The content intent holds a back stack of three intents: dashboard, then garden, then the
        // moment on top at index 2, which is the one built into an activity below.
        Intent[] stack = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        assertEquals(DashboardActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(GardenViewActivity.class.getName(), stack[1].getComponent().getClassName());
        // kid_id carries the garden id; getIntExtra falls back to 0 when the extra is absent,
        // which would fail this check.
        assertEquals(gardenId, stack[1].getIntExtra("kid_id", 0));

        MomentViewActivity moment = Robolectric.buildActivity(MomentViewActivity.class, stack[2]).setup().get();
        waitFor(() -> showsText(moment.getWindow().getDecorView(), "First steps today"));
        // Opening the moment is expected to clear the notification, so none is left.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    // a push meant for another account on this device
    @Test
    public void pushForAnotherAccountIsDropped() {
        annRunsEmmasGarden();
        int momentId = addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        signIn(ANN, "secret");

        // Here the push names user id 99 rather than UserHelper's id, and the test expects the
        // service to post nothing.
        push("99", momentId);

        NotificationManager notifications = (NotificationManager)
                MGApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void pushWhileTheAppIsOpenOffersToViewTheMoment() {
        annRunsEmmasGarden();
        int momentId = addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        signIn(ANN, "secret");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        // With the dashboard running, the push is answered with an alert whose message is the
        // push's message followed by a question.
        push(UserHelper.getInstance().getUserId(), momentId);

        AlertDialog alert = latestAlert();
        assertEquals("Grandma commented on Emma's story. Would you like to view it now?",
                shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is run so that whatever the button's handler posts has happened before
        // the started intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        // started last to first: the moment on top of the garden, on top of the dashboard
        Intent top = shadowOf(dashboard).getNextStartedActivity();
        Intent garden = shadowOf(dashboard).getNextStartedActivity();
        Intent home = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MomentViewActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(GardenViewActivity.class.getName(), garden.getComponent().getClassName());
        assertEquals(gardenId, garden.getIntExtra("kid_id", 0));
        assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
        MomentViewActivity moment = Robolectric.buildActivity(MomentViewActivity.class, top).setup().get();
        waitFor(() -> showsText(moment.getWindow().getDecorView(), "First steps today"));
    }

    @Test
    public void emailLinkOpensTheMoment() {
        annRunsEmmasGarden();
        int momentId = addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        signIn(ANN, "secret");

        // The app's own link sits in the u parameter of a tracking link; MainActivity is expected
        // to unwrap it and open moment m of garden g, with the extra src parameter making no
        // difference.
        MainActivity main = openLink("https://mail.example/track?u=http://127.0.0.1:8765/moments/email?g="
                + gardenId + "&m=" + momentId + "&src=digest");

        MomentViewActivity moment = startNext(main, MomentViewActivity.class);
        waitFor(() -> showsText(moment.getWindow().getDecorView(), "First steps today"));
    }

    // a link to a garden without a moment
    @Test
    public void emailLinkToAGardenOpensTheGarden() {
        annRunsEmmasGarden();
        addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        signIn(ANN, "secret");

        // With no m parameter the link is expected to open the garden screen, which lists the
        // garden's story.
        MainActivity main = openLink("http://127.0.0.1:8765/moments/email?g=" + gardenId);

        GardenViewActivity garden = startNext(main, GardenViewActivity.class);
        waitFor(() -> showsText(garden.getWindow().getDecorView(), "First steps today"));
    }

    // a link to a moment that has been deleted
    @Test
    public void emailLinkToADeletedMomentSaysItIsGone() {
        annRunsEmmasGarden();
        int momentId = addStory(token, gardenId, "First steps today", "05/01/2015 10:00:00");
        // The moment is deleted before sign-in, so the link names an id the server no longer has.
        post("/api/delete_moment/", "token", token, "moment", String.valueOf(momentId));
        signIn(ANN, "secret");

        MainActivity main = openLink("http://127.0.0.1:8765/moments/email?g=" + gardenId + "&m=" + momentId);
        // The moment screen still starts and reports the loss in an alert; latestAlert skips any
        // progress dialog shown while it loads.
        startNext(main, MomentViewActivity.class);

        assertEquals("Moment not found", shadowOf(latestAlert()).getMessage().toString());
    }

    // any other link
    @Test
    public void otherLinksOpenInABrowser() {
        annRunsEmmasGarden();
        signIn(ANN, "secret");

        MainActivity main = openLink("http://127.0.0.1:8765/blog/first-year");

        // A link the app does not handle is passed on as an ACTION_VIEW intent carrying the same
        // URL unchanged.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://127.0.0.1:8765/blog/first-year", next.getDataString());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The view of the feed's page at this position. */
    private static ActivityController<ActivityFeedActivity> openFeed() {
        // setup runs create, start, post-create, resume and visible, so the feed's first load has
        // begun when this returns.
        Intent intent = new Intent(MGApplication.getInstance(), ActivityFeedActivity.class);
        return Robolectric.buildActivity(ActivityFeedActivity.class, intent).setup();
    }

    /**
     * Returns the root view of the tab page at this position, found by the tag a
     * FragmentPagerAdapter gives its pages (android:switcher:, pager id, item id, where item id
     * defaults to the position); a page not yet attached gives a null fragment and a
     * NullPointerException.
     */
    private static View page(ActivityFeedActivity feed, int position) {
        return feed.getFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.activity_tab_pager + ":" + position).getView();
    }

    /**
     * The user pulls the list down. The layout calls its refresh listener once its spinner has
     * animated into place, which needs drawing Robolectric doesn't do, so the listener is called
     * here.
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // mListener is private in SwipeRefreshLayout and is read by reflection; if the library
        // renames it, getDeclaredField throws NoSuchFieldException, and if no listener was set,
        // onRefresh is called on null.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Hands the app a push about a comment on the moment, as the push service would. */
    private void push(String userId, int momentId) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "New comment");
        data.put("message", "Grandma commented on Emma's story.");
        data.put("user_id", userId);
        // moments is a JSON array sent as one string with both ids quoted, and its garden_id
        // decides which garden the back stack opens.
        data.put("moments", "[{\"garden_id\":\"" + gardenId + "\",\"id\":\"" + momentId + "\"}]");
        MGFcmListenerService service = Robolectric.buildService(MGFcmListenerService.class).create().get();
        // onMessageReceived is called directly on the test thread, in place of delivery through
        // Firebase.
        service.onMessageReceived(new RemoteMessage("push", data));
    }

    /** Opens a link with the app, as the browser or a mail app hands it over. */
    private static MainActivity openLink(String url) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setup runs the whole start-up, so the link in the intent's data is handled, and any next
        // activity started, by the time this returns.
        return Robolectric.buildActivity(MainActivity.class, link).setup().get();
    }
}
