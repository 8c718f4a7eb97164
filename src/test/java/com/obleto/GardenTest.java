/*
 * Exercises creating, paging, refreshing, switching and editing a garden on a phone-sized screen,
 * checking both the app's views and the server's store after each action. Tests seed a garden with
 * gardenWithStories, which keeps the admin's token in mAnnsToken for later requests. They reach
 * the garden screen through openGarden, which goes through the dashboard as a user would.
 * pickOption drives the garden's options popup, and momentCount turns the grid's raw count into
 * moments by taking off header cells. Results come back asynchronously, so checks on the screen
 * sit behind waitFor.
 */
package com.obleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.obleto.activity.CreateGardenActivity;
import com.obleto.activity.DashboardActivity;
import com.obleto.activity.EditGardenActivity;
import com.obleto.activity.GardenViewActivity;
import com.obleto.ui.HeaderGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import backend.Store;

/** On a phone screen (360dp wide), where the garden shows full moments until switched to the grid. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GardenTest extends BackendTest {

    /**
     * Set by gardenWithStories and null until it runs; the member test uses it to add a member and
     * a story as the garden's admin.
     */
    private String mAnnsToken;

    @Test
    public void createdGardenIsSavedAndOpensWithTheInvitePrompt() {
        register("ann@example.com", "secret", "Ann", "Lee");
        signIn("ann@example.com", "secret");
        // AUTO_CREATE_GARDEN makes the dashboard start the create screen on its own, which
        // startNext then checks.
        Intent start = new Intent(MGApplication.getInstance(), DashboardActivity.class)
                .putExtra(DashboardActivity.AUTO_CREATE_GARDEN, true);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, start).setup().get();
        CreateGardenActivity create = startNext(dashboard, CreateGardenActivity.class);

        ((EditText) create.findViewById(R.id.garden_first_name)).setText("Emma");
        ((EditText) create.findViewById(R.id.garden_last_name)).setText("Lee");
        create.findViewById(R.id.radio_girl).performClick();
        create.findViewById(R.id.garden_birthdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March and the birthday is expected in
        // the store as 2020-03-14.
        picker.updateDate(2020, 2, 14);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The main looper is run so the dialog's click is handled before the create button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        create.findViewById(R.id.btnCreateGarden).performClick();

        // Creating answers asynchronously, so the test waits for the create screen to start
        // something before checking it is the dashboard, and does the same for the garden screen
        // the dashboard opens next.
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        DashboardActivity landing = startNext(create, DashboardActivity.class);
        waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
        GardenViewActivity garden = startNext(landing, GardenViewActivity.class);

        Store.Garden saved = server.store.gardens.values().iterator().next();
        // All four saved fields are joined into one string so a single assertion covers them.
        assertEquals("Emma Lee 2020-03-14 2", saved.firstName + " " + saved.lastName + " " + saved.birthday + " " + saved.gender);
        // The creator's membership in the new garden must carry the admin role.
        assertEquals("admin", saved.members.get(server.store.userByEmail("ann@example.com").id).role);
        assertTrue(garden.findViewById(R.id.promptInviteContentHolder).isShown());
        assertTrue(showsText(garden.getWindow().getDecorView(), "Emma"));
    }

    @Test
    public void gardenTheServerRefusesShowsWhyAndCreatesNothing() {
        register("ann@example.com", "secret", "Ann", "Lee");
        signIn("ann@example.com", "secret");
        CreateGardenActivity create = Robolectric.buildActivity(CreateGardenActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.garden_first_name)).setText("  ");
        ((EditText) create.findViewById(R.id.garden_last_name)).setText("Lee");
        create.findViewById(R.id.garden_birthdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        create.findViewById(R.id.btnCreateGarden).performClick();

        assertEquals("Please enter the child's first and last name", shadowOf(latestAlert()).getMessage().toString());
        // Nothing reaches the store and no screen starts, so the refusal stops before any garden
        // exists.
        assertTrue(server.store.gardens.isEmpty());
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void scrollingToTheEndOfTheGridLoadsTheNextPage() {
        // 55 stories exceed the first load: the grid first holds 50, with Story 55 (the newest)
        // among them.
        gardenWithStories(55);
        GardenViewActivity garden = openGarden("ann@example.com").get();
        GridView grid = garden.findViewById(R.id.moment_holder);
        waitFor(() -> showsText(grid, "Story 55"));
        assertEquals(50, momentCount(garden));

        // Selecting the last cell scrolls to the end, which loads the next page; once the
        // remaining 5 arrive, a second scroll brings Story 1, the oldest, into view.
        grid.setSelection(grid.getCount() - 1);
        waitFor(() -> momentCount(garden) == 55);
        grid.setSelection(grid.getCount() - 1);
        waitFor(() -> showsText(grid, "Story 1"));
    }

    @Test
    public void memberRefreshesFromTheirOptionsWhichOfferNoEditing() {
        int id = gardenWithStories(1);
        register("bob@example.com", "secret", "Bob", "Lee");
        // The second user joins with the write role rather than admin, and the popup is later
        // expected to lack the edit and contributor entries.
        post("/api/add_contributors/", "token", mAnnsToken, "gardens", String.valueOf(id),
                "contributors", "[{\"email\":\"bob@example.com\",\"nickname\":\"Uncle Bob\",\"role\":\"write\"}]");
        GardenViewActivity garden = openGarden("bob@example.com").get();
        waitFor(() -> showsText(garden.getWindow().getDecorView(), "Story 1"));
        // This story is added after the screen has loaded, so only the refresh picked from the
        // options can show it.
        addStory(mAnnsToken, id, "From Grandpa's phone", "06/01/2021 10:00:00");

        pickOption(garden, R.id.garden_refresh);
        waitFor(() -> showsText(garden.getWindow().getDecorView(), "From Grandpa's phone"));
        // This is the popup pickOption opened; findItem gives null for entries the menu does not
        // hold.
        Menu options = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertNull(options.findItem(R.id.garden_edit_garden));
        assertNull(options.findItem(R.id.garden_contributors));
    }

    @Test
    public void changeViewSwitchesToAGridOfThumbnails() {
        gardenWithStories(3);
        GardenViewActivity garden = openGarden("ann@example.com").get();
        GridView grid = garden.findViewById(R.id.moment_holder);
        waitFor(() -> showsText(grid, "Story 1"));
        // In the full view each moment has an author view; after the switch to three columns it is
        // gone.
        assertNotNull(grid.findViewById(R.id.m_author));

        pickOption(garden, R.id.garden_zoom);
        waitFor(() -> grid.getNumColumns() == 3);
        waitFor(() -> showsText(grid, "Story 1"));
        assertNull(grid.findViewById(R.id.m_author));
    }

    @Test
    public void editedGardenIsSavedAndShownOnTheGardenScreen() {
        int id = gardenWithStories(1);
        ActivityController<GardenViewActivity> controller = openGarden("ann@example.com");
        GardenViewActivity garden = controller.get();
        waitFor(() -> showsText(garden.getWindow().getDecorView(), "Story 1"));

        pickOption(garden, R.id.garden_edit_garden);
        // The garden screen is paused while the edit screen runs and resumed after that screen
        // finishes, as Android would; the new name is then expected on screen right away, without
        // waitFor.
        controller.pause();
        EditGardenActivity edit = startNext(garden, EditGardenActivity.class);
        EditText firstName = edit.findViewById(R.id.garden_first_name);
        assertEquals("Emma", firstName.getText().toString());
        firstName.setText("Emmy");
        edit.findViewById(R.id.btnEditGarden).performClick();
        // The edit screen finishes once the change has been saved.
        waitFor(edit::isFinishing);
        controller.resume();

        assertEquals("Emmy", server.store.gardens.get(id).firstName);
        assertTrue(showsText(garden.getWindow().getDecorView(), "Emmy"));
    }

    /** Ann runs Emma's garden, which holds this many stories. */
    private int gardenWithStories(int count) {
        mAnnsToken = register("ann@example.com", "secret", "Ann", "Lee");
        int id = createGarden(mAnnsToken, "Emma", "Lee", "2020-03-14");
        for (int i = 1; i <= count; i++) {
            // The minute field follows i, so later stories are newer; i = 7 gives 10:07, and
            // counts above 59 would give minute values past 59.
            addStory(mAnnsToken, id, "Story " + i, String.format("05/01/2021 10:%02d:00", i));
        }
        return id;
    }

    /** Signs in, taps the first garden on the dashboard and starts the garden screen it opens. */
    private static ActivityController<GardenViewActivity> openGarden(String email) {
        signIn(email, "secret");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((ViewGroup) dashboard.findViewById(R.id.garden_icon_holder)).getChildAt(0).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // The started intent is checked by class and then used to build the garden screen, keeping
        // whatever extras the dashboard put in it.
        assertEquals(GardenViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GardenViewActivity.class, intent).setup();
    }

    /** Opens the garden's Options popup and taps an entry. */
    private static void pickOption(GardenViewActivity garden, int itemId) {
        shadowOf(garden).clickMenuItem(R.id.garden_options);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // If the item is absent from the menu, findItem returns null and the listener is called
        // with null.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** The moments the grid holds, below its header row. */
    private static int momentCount(GardenViewActivity garden) {
        GridView grid = garden.findViewById(R.id.moment_holder);
        // The grid's count includes header cells, one row of numColumns per header; for example, 1
        // header, 3 columns and a count of 53 give 50 moments.
        return grid.getCount() - ((HeaderGridView) grid).getHeaderViewCount() * grid.getNumColumns();
    }
}
