/*
 * Robolectric tests that drive sign-up, login, password reset, invitation, sign-out and session
 * expiry against a local backend server. Each test checks both the screens the app opens and the
 * users and gardens held in the server's store. Accounts and gardens are usually created through
 * the API first, so that only the screen under test goes through the UI. Replies arrive off the
 * main thread, so tests poll with waitFor before reading started intents or server state. Where
 * the app opens another screen, the test builds that screen from the intent that was actually
 * started.
 */
package com.obleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obleto.activity.CreateGardenActivity;
import com.obleto.activity.DashboardActivity;
import com.obleto.activity.FirstActivity;
import com.obleto.activity.LoginActivity;
import com.obleto.activity.MainActivity;
import com.obleto.activity.RegisterActivity;
import com.obleto.activity.SettingsActivity;
import com.obleto.helpers.UserHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;

import backend.Server;
import backend.Store;

public class AccountTest extends BackendTest {

    @Test
    public void registerCreatesTheAccountAndLandsOnTheDashboard() {
        // setup() runs the create, start and resume steps, so the form's views exist before the
        // fields are filled.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.reg_first_name)).setText("Ann");
        ((EditText) register.findViewById(R.id.reg_last_name)).setText("Lee");
        ((EditText) register.findViewById(R.id.reg_email)).setText("ann@example.com");
        ((EditText) register.findViewById(R.id.reg_password)).setText("secret");
        register.findViewById(R.id.btnRegister).performClick();

        // Registration completes asynchronously. peek leaves the queued intent in place, and the
        // following get consumes it.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // A new account has no garden, so the dashboard is told to open garden creation at once.
        assertTrue(next.getBooleanExtra(DashboardActivity.AUTO_CREATE_GARDEN, false));

        Store.User user = server.store.userByEmail("ann@example.com");
        assertNotNull(user);
        assertEquals("Ann", user.firstName);
        assertEquals("Lee", user.lastName);
        // The app must keep exactly the token the server stored for the new user, because later
        // authenticated calls depend on it.
        assertEquals(user.token, UserHelper.getInstance().getToken());
    }

    @Test
    public void loginOfAUserWithAGardenShowsItOnTheDashboard() {
        // The account and garden are created straight through the API, so only the login screen
        // goes through the UI.
        String token = register("ann@example.com", "secret", "Ann", "Lee");
        createGarden(token, "Emma", "Lee", "2013-06-01");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_field)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.password_field)).setText("secret");
        login.findViewById(R.id.btnLogin).performClick();

        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // When a garden already exists, the dashboard is not asked to create one.
        assertFalse(next.getBooleanExtra(DashboardActivity.AUTO_CREATE_GARDEN, false));

        // The dashboard is built from the exact intent the login produced, extras included.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        assertTrue(showsText(dashboard.getWindow().getDecorView(), "Emma"));
    }

    // a reply with status 0 shows its details
    @Test
    public void wrongPasswordShowsTheServersDetails() {
        register("ann@example.com", "secret", "Ann", "Lee");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_field)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.password_field)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();

        // The alert's message must be the server's details text for the rejected login, word for
        // word.
        assertEquals("Invalid email or password", shadowOf(latestAlert()).getMessage().toString());
    }

    @Test
    public void launchWhenSignedInOpensTheDashboardWithTheGardens() {
        String token = register("ann@example.com", "secret", "Ann", "Lee");
        createGarden(token, "Emma", "Lee", "2013-06-01");
        // Signing in before launch lets MainActivity forward straight to the dashboard instead of
        // the first screen.
        signIn("ann@example.com", "secret");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DashboardActivity dashboard = startNext(main, DashboardActivity.class);
        assertTrue(showsText(dashboard.getWindow().getDecorView(), "Emma"));
    }

    @Test
    public void launchWithNoGardenYetOpensGardenCreation() {
        register("ann@example.com", "secret", "Ann", "Lee");
        signIn("ann@example.com", "secret");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DashboardActivity dashboard = startNext(main, DashboardActivity.class);
        // The dashboard is started with the auto-create extra and in turn starts garden creation.
        assertTrue(dashboard.getIntent().getBooleanExtra(DashboardActivity.AUTO_CREATE_GARDEN, false));
        startNext(dashboard, CreateGardenActivity.class);
    }

    @Test
    public void invitedMemberGetsAPasswordByResetAndSeesTheGarden() {
        String token = register("ann@example.com", "secret", "Ann", "Lee");
        int garden = createGarden(token, "Emma", "Lee", "2013-06-01");
        // Invites a contributor who has no account password yet; the contributors value is a JSON
        // array of email, nickname and role.
        post("/api/add_contributors/", "token", token, "gardens", String.valueOf(garden),
                "contributors", "[{\"email\":\"gran@example.com\",\"nickname\":\"Grandma\",\"role\":\"comment\"}]");

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // The invited path opens the login screen showing the help text about resetting a
        // password.
        first.findViewById(R.id.btnFirstInvited).performClick();
        LoginActivity login = startNext(first, LoginActivity.class);
        assertTrue(showsText(login.getWindow().getDecorView(), login.getString(R.string.resetHelpTextInvited)));
        ((EditText) login.findViewById(R.id.email_field)).setText("gran@example.com");
        // Reset is reached through the options menu item, then through the popup's listener with
        // the reset item, just as a tap would select it.
        shadowOf(login).clickMenuItem(R.id.login_options);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.reset_password));
        // In the reset confirmation, the confirming action sits on the negative button.
        press(latestAlert(), AlertDialog.BUTTON_NEGATIVE);    // "YES"
        assertEquals("Please check your email for a new password.", shadowOf(latestAlert()).getMessage().toString());

        // the password the reset email brings
        String password = server.store.userByEmail("gran@example.com").password;
        ((EditText) login.findViewById(R.id.password_field)).setText(password);
        // The password generated by the server's reset must get the invitee to a dashboard that
        // shows the garden shared with them.
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        DashboardActivity dashboard = startNext(login, DashboardActivity.class);
        assertTrue(showsText(dashboard.getWindow().getDecorView(), "Emma"));
    }

    // "Email already exists" offers a password reset
    @Test
    public void registeringAnExistingEmailOffersAResetThenTheLogin() {
        register("ann@example.com", "secret", "Ann", "Lee");

        // Registering a second time with a taken email produces an offer to reset the password
        // instead of a new account.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.reg_email)).setText("ann@example.com");
        ((EditText) register.findViewById(R.id.reg_password)).setText("other");
        register.findViewById(R.id.btnRegister).performClick();
        AlertDialog offer = latestAlert();
        assertEquals("Email address exists", shadowOf(offer).getTitle().toString());
        press(offer, AlertDialog.BUTTON_NEGATIVE);    // "YES"

        AlertDialog reset = latestAlert();
        assertEquals("Please check your email for a new password.", shadowOf(reset).getMessage().toString());
        // Acknowledging the reset notice moves the user to the login screen, with the typed email
        // carried over.
        press(reset, AlertDialog.BUTTON_POSITIVE);
        LoginActivity login = startNext(register, LoginActivity.class);
        assertEquals("ann@example.com", ((EditText) login.findViewById(R.id.email_field)).getText().toString());
    }

    @Test
    public void termsAndPrivacyOpenInTheBrowser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Links are found by their visible text. Each must start a VIEW intent for its fixed
        // address, from both the login and the registration screens.
        viewWithText(login.getWindow().getDecorView(), "Terms of Service").performClick();
        Intent terms = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://app.example/terms", terms.getDataString());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        viewWithText(register.getWindow().getDecorView(), "Privacy Policy").performClick();
        Intent privacy = shadowOf(register).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://photoapp.example/privacy", privacy.getDataString());
    }

    @Test
    public void signOutFromSettingsOpensTheLoginAgain() {
        register("ann@example.com", "secret", "Ann", "Lee");
        signIn("ann@example.com", "secret");
        // The dashboard is created first so the test can check that signing out also finishes
        // screens that are already open.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.setting_list);
        // Settings rows are JSONObjects, and the sign-out row is recognised by its first_name text
        // and clicked through the list the way a tap would.
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (row instanceof JSONObject && "Sign out".equals(((JSONObject) row).optString("first_name"))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }

        // The session is already cleared during the click, before any queued main-thread work
        // runs.
        assertFalse(UserHelper.getInstance().isUserLoggedIn());
        // Runs pending main-thread work so the dashboard's finish takes effect before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.isFinishing());
        FirstActivity first = startNext(settings, FirstActivity.class);
        LoginActivity login = startNext(first, LoginActivity.class);
        // The login form comes back prefilled with the email of the user who signed out.
        assertEquals("ann@example.com", ((EditText) login.findViewById(R.id.email_field)).getText().toString());
    }

    // "Invalid authentication" logs out
    @Test
    public void expiredSessionLogsOutAndOpensTheLoginInAFreshTask() throws IOException {
        register("ann@example.com", "secret", "Ann", "Lee");
        signIn("ann@example.com", "secret");
        server.stop();                      // the server restarts and has forgotten the session
        // The new instance listens on the same port, so the app talks to it with its old token.
        server = new Server(Server.PORT);
        server.start();

        // Opening settings makes an authenticated request, and the server's rejection shows the
        // "Please Login" prompt.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        AlertDialog alert = latestAlert();
        assertEquals("Please Login", shadowOf(alert).getTitle().toString());
        press(alert, AlertDialog.BUTTON_POSITIVE);

        assertFalse(UserHelper.getInstance().isUserLoggedIn());
        assertTrue(controller.get().isFinishing());
        // Both flags must be present so the login starts as the root of a new task that replaces
        // the back stack; the mask ignores any other flags.
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearTask, shadowOf(controller.get()).peekNextStartedActivity().getFlags() & clearTask);
        // Settings is taken through the rest of its lifecycle before the next screen is started
        // from it.
        controller.pause().stop().destroy();
        LoginActivity login = startNext(controller.get(), LoginActivity.class);
        assertEquals("ann@example.com", ((EditText) login.findViewById(R.id.email_field)).getText().toString());
    }

    @Test
    public void dashboardShowsMyGardensAdminFirstAndFetchesMyProfile() {
        String ann = register("ann@example.com", "secret", "Ann", "Lee");
        int emma = createGarden(ann, "Emma", "Lee", "2013-06-01");
        String bob = register("bob@example.com", "secret", "Bob", "Ray");
        createGarden(bob, "Max", "Ray", "2015-02-01");
        // The second user is added to the first user's garden, which is then made Star directly in
        // the store.
        post("/api/add_contributors/", "token", ann, "gardens", String.valueOf(emma),
                "contributors", "[{\"email\":\"bob@example.com\",\"role\":\"comment\"}]");
        server.store.gardens.get(emma).premium = true;
        signIn("bob@example.com", "secret");
        // renamed on another device since
        post("/api/update_profile", "token", bob, "first_name", "Robert", "last_name", "Ray", "email", "bob@example.com");

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        LinearLayout icons = dashboard.findViewById(R.id.garden_icon_holder);
        // One icon per garden: the one the second user runs and the one shared with him.
        assertEquals(2, icons.getChildCount());
        assertTrue(showsText(icons.getChildAt(0), "Max"));      // the garden he runs comes first
        assertTrue(showsText(icons.getChildAt(1), "Emma"));
        assertEquals(3, ((ViewGroup) icons.getChildAt(1)).getChildCount());    // picture, name and Star
        // Waiting for "Robert" shows that the dashboard fetches the profile again rather than
        // keeping the name from sign-in.
        waitFor(() -> "Robert".equals(UserHelper.getInstance().getFirstName(dashboard)));
    }

    /** The view under root whose text is exactly this, or null. */
    private static View viewWithText(View root, String text) {
        // Searches depth-first, checking the node itself before its children in order. The first
        // exact match wins, and substrings do not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
