/*
 * Drives the settings screen, the dashboard, the rating prompt, the paywall, promotions and
 * push-token registration under Robolectric, then checks both what the screens show and what the
 * server's in-memory store recorded. Before every test, arrange registers Ann, creates Emma's
 * garden, grants notifications and signs in. Robolectric only records the activities a screen
 * starts, so each next screen is built by hand from the recorded intent, and results go back
 * through receiveResult. launch and leave share the running list, so leave stops exactly the
 * screens opened since the previous leave.
 */
package com.obleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.obleto.activity.BookshelfActivity;
import com.obleto.activity.DashboardActivity;
import com.obleto.activity.EditProfileActivity;
import com.obleto.activity.EditStarActivity;
import com.obleto.activity.FAQActivity;
import com.obleto.activity.IABActivityOnboardingPCA;
import com.obleto.activity.MainActivity;
import com.obleto.activity.NotificationsActivity;
import com.obleto.activity.SettingsActivity;
import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.PromotionHelper;
import com.obleto.services.MGFcmListenerService;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.Server;
import backend.Store;

public class SettingsTest extends BackendTest {

    /**
     * The app loads its pages from the local server on Server.PORT, so the expected URLs are built
     * from this base.
     */
    private static final String BASE = "http://127.0.0.1:" + Server.PORT;

    /** What web pages get as the user's access key: the token's last 25 characters. */
    private String access;
    /**
     * Id of Emma's garden as createGarden returned it; the promotion test expects it back as the
     * bookshelf's kid_id.
     */
    private int garden;
    /** The screens of the app's current run, stopped when the user leaves it. */
    private final List<ActivityController<?>> running = new ArrayList<>();

    /** Ann runs Emma's garden, is signed in and has let the app post notifications. */
    @Before
    public void arrange() {
        token = register("ann@example.com", "secret", "Ann", "Lee");
        // With tokens shaped as id, colon and 32 hex digits, as Api.newUser makes them, a token of
        // 34 characters loses its first 9 (the id 1, the colon and 7 hex digits) and keeps 25 hex
        // digits.
        access = token.substring(token.length() - 25);
        garden = createGarden(token, "Emma", "Lee", "2013-06-01");
        // Granted before signIn, so any check the app makes while signing in already finds the
        // permission given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Signing in last leaves a session with gardens cached, which launch needs for
        // MainActivity to route to the dashboard.
        signIn("ann@example.com", "secret");
    }

    @Test
    public void profileRowEditsTheProfileOnTheServerAndTheRowShowsIt() {
        SettingsActivity settings = openSettings();
        tapRow(settings, "Ann Lee");
        // The tap only records an intent, so the edit screen is built from one that looks started
        // for result with ACTIVITY_RESULT_EDIT_PROFILE, which lets its result reach settings.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                startedForResult(settings, SettingsActivity.ACTIVITY_RESULT_EDIT_PROFILE)).setup().get();

        ((EditText) edit.findViewById(R.id.reg_first_name)).setText("Annie");
        ((EditText) edit.findViewById(R.id.reg_email)).setText("annie@example.com");
        // Saving answers asynchronously, so the test waits until the edit screen finishes before
        // it reads its result code and intent.
        edit.findViewById(R.id.btnRegister).performClick();
        waitFor(edit::isFinishing);
        // Delivers the edit screen's result to settings as Android would; the row refreshes only
        // from this result.
        shadowOf(settings).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());

        // The store holds the live user object, so its fields show what the server accepted.
        Store.User ann = server.store.userByToken(token);
        assertEquals("Annie", ann.firstName);
        assertEquals("annie@example.com", ann.email);
        // The row changes only after a later fetch, so this waits instead of checking once.
        waitFor(() -> showsText(settings.findViewById(R.id.setting_list), "Annie Lee"));
    }

    @Test
    public void notificationsRowOpensTheUsersPreferencesPageAndItsMailLinkOpensMail() {
        SettingsActivity settings = openSettings();
        tapRow(settings, "Notifications");

        NotificationsActivity notifications = startNext(settings, NotificationsActivity.class);
        WebView page = notifications.findViewById(R.id.faq_web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        // The query carries the user id and the access key made in arrange.
        assertEquals(BASE + "/users/setupwebview/notifications?user=1&access=" + access, url);

        // A mailto link followed inside the page must leave the page and open a mail chooser.
        follow(page, "mailto:support@example.com");
        assertMailChooser(notifications);
    }

    @Test
    public void faqRowShowsTheFaqPage() {
        SettingsActivity settings = openSettings();
        tapRow(settings, "FAQ");

        FAQActivity faq = startNext(settings, FAQActivity.class);
        WebView page = faq.findViewById(R.id.faq_web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(BASE + "/faq/android/embed/android", url);
        // The page stays hidden until it has loaded; the shadow WebView loads nothing, so
        // onPageFinished is called by hand to show it.
        assertFalse(page.isShown());

        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertTrue(page.isShown());
    }

    @Test
    public void supportRowOpensAMailToSupport() {
        SettingsActivity settings = openSettings();

        tapRow(settings, "Support");

        Intent mail = assertMailChooser(settings);
        // Support opens the chooser straight from settings, with no page in between.
        assertEquals("help@photoapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void seventhLaunchThreeDaysOnAsksForARatingThatOpensTheStore() {
        launch();
        SharedPreferences rater = RuntimeEnvironment.getApplication()
                .getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // four days pass (the app reads the wall clock, which a test can't move)
        long firstLaunch = rater.getLong("date_firstlaunch", 0);
        // Moves the first launch four days back, past the three days the prompt waits for, because
        // the rater reads the wall clock.
        rater.edit().putLong("date_firstlaunch", firstLaunch - Duration.ofDays(4).toMillis()).apply();
        // Launches two to six; with the first, that makes six, one short of the seventh the prompt
        // needs.
        for (int launches = 2; launches < 7; launches++) {
            launch();
        }
        assertFalse(showsAlert("Rate Obleto"));

        // The seventh launch, now more than three days after the first.
        DashboardActivity dashboard = launch();

        AlertDialog rate = latestAlert();
        assertEquals("Rate Obleto", shadowOf(rate).getTitle().toString());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the click's posted work start the store intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.obleto", store.getDataString());
    }

    @Test
    public void starPageFinishesWithOkButTheGardensStayWithoutStar() {
        SettingsActivity settings = openSettings();
        EditStarActivity star = openStar(settings);
        WebView page = star.findViewById(R.id.star_web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        // More parameters follow the access key, so only the start of the URL is checked.
        assertTrue(url, url.startsWith(BASE + "/star/webview/promo?&user=1&access=" + access + "&"));

        // Reaching /star/next finishes the Star page with RESULT_OK.
        follow(page, BASE + "/star/next");
        assertTrue(star.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(star).getResultCode());
        // The result goes back to settings with no intent, as the Star page set none.
        shadowOf(settings).receiveResult(star.getIntent(), Activity.RESULT_OK, null);

        // "Refreshing your account..." closes once the user is fetched again
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The server's user reply carries no subscription, so after the refresh no garden has Star
        // and the row still offers it.
        assertFalse(GardenHelper.getInstance().isAnyGardenPremium());
        assertTrue(showsText(settings.findViewById(R.id.setting_list), "Moment Garden Star"));
    }

    // Back through a page seen twice walks the pages back, then closes the Star page
    @Test
    public void backThroughAPageSeenTwiceWalksBackThenCloses() {
        SettingsActivity settings = openSettings();
        EditStarActivity star = openStar(settings);
        WebView page = star.findViewById(R.id.star_web_view);
        String promo = shadowOf(page).getLastLoadedUrl();
        // History becomes promo, plans, promo again; each load is reported as finished because the
        // shadow WebView loads nothing.
        for (String url : new String[]{promo, BASE + "/star/webview/plans", promo}) {
            shadowOf(page).pushEntryToHistory(url);
            shadowOf(page).getWebViewClient().onPageFinished(page, url);
        }

        // Two backs walk from the second promo to plans and then to the first promo, and the
        // screen stays open; each page it returns to is reported as loaded.
        for (int back = 1; back <= 2; back++) {
            star.onBackPressed();
            assertFalse(star.isFinishing());
            shadowOf(page).getWebViewClient().onPageFinished(page, page.getOriginalUrl());
        }
        // A third back has no earlier page, so it closes the Star page as cancelled.
        star.onBackPressed();

        assertTrue(star.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(star).getResultCode());
    }

    @Test
    public void thirdSessionShowsThePaywallWhosePurchaseOpensTheStarPage() {
        leave();                                  // the sign-in was the first session
        assertNull(shadowOf(launch()).peekNextStartedActivity());   // no paywall in the second
        leave();

        DashboardActivity dashboard = launch();

        // On the third session the dashboard starts the paywall first.
        IABActivityOnboardingPCA paywall = startNext(dashboard, IABActivityOnboardingPCA.class);
        paywall.findViewById(R.id.btn_purchase).performClick();
        EditStarActivity star = startNext(paywall, EditStarActivity.class);
        // Purchasing closes the paywall as it opens the Star page.
        assertTrue(paywall.isFinishing());
        String url = shadowOf((WebView) star.findViewById(R.id.star_web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(BASE + "/star/webview/promo?&user=1&access="));
    }

    // closing the paywall only closes it
    @Test
    public void paywallCloseButtonClosesIt() {
        // Built with no intent, as if the paywall were opened on its own, outside any session.
        IABActivityOnboardingPCA paywall = Robolectric.buildActivity(IABActivityOnboardingPCA.class).setup().get();

        paywall.findViewById(R.id.btn_close).performClick();

        assertTrue(paywall.isFinishing());
        // Close starts no other screen.
        assertNull(shadowOf(paywall).peekNextStartedActivity());
    }

    @Test
    public void promotionFromTheServerShowsOnTheDashboardAndItsButtonOpensTheBookshelf() {
        // expires is 30 days ahead and cta_item_ids names Emma's garden, so the button can open
        // her bookshelf without asking which garden.
        server.store.promo = JsonParser.parseString("{\"slug\":\"spring\",\"title\":\"Spring books\","
                + "\"message\":\"Make a book of Emma's year\",\"cta_title\":\"Make a book\","
                + "\"cta_action\":\"bookshelf\",\"expires\":\"" + LocalDate.now().plusDays(30) + "\","
                + "\"cta_item_ids\":\"" + garden + "\"}").getAsJsonObject();

        DashboardActivity dashboard = launch();

        View promo = dashboard.findViewById(R.id.promo_dashboard);
        // The promotion arrives with the gardens fetched after launch, so the test waits for its
        // title.
        waitFor(() -> showsText(promo, "Spring books"));
        promo.findViewById(R.id.btnPromoCTA).performClick();
        BookshelfActivity shelf = startNext(dashboard, BookshelfActivity.class);
        assertEquals(garden, shelf.getIntent().getIntExtra("kid_id", 0));
    }

    // closing the promotion hides it for good
    @Test
    public void closedPromotionStaysHiddenOnLaterLaunches() {
        // no "expires": the promotion runs until the user closes it
        server.store.promo = JsonParser.parseString("{\"slug\":\"spring\",\"title\":\"Spring books\","
                + "\"cta_title\":\"Make a book\",\"cta_action\":\"bookshelf\",\"cta_item_ids\":\"\"}")
                .getAsJsonObject();
        View promo = launch().findViewById(R.id.promo_dashboard);
        waitFor(() -> showsText(promo, "Spring books"));

        promo.findViewById(R.id.btnClosePromo).performClick();

        // The promotion hides as soon as close is tapped, before any server call.
        assertFalse(promo.isShown());
        // A second launch fetches the same promotion again; the closed flag must outlast that
        // fetch.
        View later = launch().findViewById(R.id.promo_dashboard);
        finishRequests();                       // the launch's refresh from the server has answered
        assertFalse(later.isShown());
    }

    // a promotion without garden ids offers the gardens to choose from
    @Test
    public void promotionWithoutGardenIdsOffersTheGardens() {
        server.store.promo = JsonParser.parseString("{\"slug\":\"spring\",\"title\":\"Spring books\","
                + "\"cta_title\":\"Make a book\",\"cta_action\":\"bookshelf\"}").getAsJsonObject();
        View promo = launch().findViewById(R.id.promo_dashboard);
        waitFor(() -> showsText(promo, "Spring books"));

        promo.findViewById(R.id.btnPromoCTA).performClick();
        // Running the looper lets the garden picker dialog open; its view must list Emma.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Emma"));
    }

    // a new promotion shows although the closed one before it has expired
    @Test
    public void newPromotionShowsAfterTheClosedOneExpired() {
        // what an earlier run left: the closed winter promotion, which has expired since
        PromotionHelper.getInstance().getSettings().edit()
                .putString(PromotionHelper.SETTINGS_PROMO_JSON_STRING, "{\"slug\":\"winter\",\"title\":\"Winter books\","
                        + "\"expires\":\"" + LocalDate.now().minusDays(1) + "\"}")
                .putBoolean(PromotionHelper.SETTINGS_PROMO_SHOW_BOOLEAN, false).commit();
        // Reinitialising makes PromotionHelper read the settings just written, as at the start of
        // a new run.
        PromotionHelper.getInstance().initialize(RuntimeEnvironment.getApplication());
        server.store.promo = JsonParser.parseString("{\"slug\":\"spring\",\"title\":\"Spring books\","
                + "\"cta_title\":\"Make a book\",\"cta_action\":\"bookshelf\",\"cta_item_ids\":\"\"}").getAsJsonObject();

        View promo = launch().findViewById(R.id.promo_dashboard);
        // The spring promotion has another slug, so the winter one's closed flag does not hide it.
        waitFor(() -> showsText(promo, "Spring books"));
    }

    @Test
    public void dashboardRegistersThePushTokenAndANewTokenReplacesIt() {
        // The Firebase Messaging used here keeps one token per install in preferences, so this is
        // the token the dashboard will send.
        String pushToken = FirebaseMessaging.getInstance().getToken().getResult();

        launch();

        Store.User ann = server.store.userByToken(token);
        waitFor(() -> pushToken.equals(ann.pushToken));
        // The device name sent with the token is Build.MODEL.
        assertEquals(Build.MODEL, ann.device);

        // A new token handed to the messaging service must reach the server in place of the old
        // one.
        Robolectric.setupService(MGFcmListenerService.class).onNewToken("renewed-token");
        waitFor(() -> "renewed-token".equals(ann.pushToken));
    }

    @Test
    public void launchWithCachedGardensRefreshesThemAndShowsTheServersChange() {
        // Ann renames the garden from another device
        post("/api/edit_garden/", "token", token, "garden", String.valueOf(garden),
                "first_name", "Emmy", "last_name", "Lee", "birthday", "2013-06-01");

        DashboardActivity dashboard = launch();

        View screen = dashboard.getWindow().getDecorView();
        // The cached name may show first, so waiting for Emmy and then finding no Emma proves the
        // refresh replaced it.
        waitFor(() -> showsText(screen, "Emmy"));
        assertFalse(showsText(screen, "Emma"));
    }

    private static SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps the settings row that shows this text. */
    private static EditStarActivity openStar(SettingsActivity settings) {
        tapRow(settings, "Moment Garden Star");
        // Request code 700 makes the page look started for result, so its result can be handed
        // back to settings.
        return Robolectric.buildActivity(EditStarActivity.class, startedForResult(settings, 700)).setup().get();
    }

    private static void tapRow(SettingsActivity settings, String text) {
        ListView list = settings.findViewById(R.id.setting_list);
        // Fails with the text when no row shows it, instead of a click that does nothing.
        assertTrue(text, shadowOf(list).findIndexOfItemContainingText(text) >= 0);
        shadowOf(list).clickFirstItemContainingText(text);
    }

    /**
     * Opens the app from the launcher, signed in with the gardens cached: MainActivity routes to
     * the dashboard, which is started as Android would.
     */
    private DashboardActivity launch() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity only routes; the test asserts it chose the dashboard and builds that screen
        // from the same intent.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DashboardActivity> dashboard =
                Robolectric.buildActivity(DashboardActivity.class, next).setup();
        // Both screens are kept so that leave can pause and stop them.
        running.add(main);
        running.add(dashboard);
        return dashboard.get();
    }

    /** Sends the app to the background: its screens stop, and a moment later the session is over. */
    private void leave() {
        for (ActivityController<?> screen : running) {
            // Pause before stop, the order Android follows when the app goes to the background.
            screen.pause().stop();
        }
        // Cleared so a later leave does not stop these screens again.
        running.clear();
        // Running the main looper one second ahead lets the app's delayed end of session run, so
        // the next launch starts a new session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** True when a shown alert has this title. */
    private static boolean showsAlert(String title) {
        // The dialog must both be showing and carry the title; String.valueOf turns a null title
        // into "null", which matches no title given.
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && title.equals(String.valueOf(shadowOf(dialog).getTitle())));
    }

    /** The activity opened a chooser of mail apps; returns the mail it offers them. */
    private static Intent assertMailChooser(Activity from) {
        // getNextStartedActivity consumes the intent, so each call checks the next start.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail in EXTRA_INTENT; the type message/rfc822 is the one mail
        // apps accept.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        return mail;
    }
}
