/*
 * Robolectric tests drive the app's Family and Friends screens against the backend held in
 * `server.store`. They check that members are listed, invited, imported, edited and removed, and
 * that roles map to spinner entries. The helpers chain in a fixed order: register a user, build
 * gardens with `gardenOf`, sign in, then walk dashboard, garden view and contributors screen with
 * `openFamilyList`. Invitees are typed on `EditInviteActivity` and handed back through
 * `giveResult`. `mGardenId` is the state the tests share: it names the garden whose members
 * `member()` reads, so it must be set before `member()` is called.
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
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.obleto.activity.ContributorsActivity;
import com.obleto.activity.DashboardActivity;
import com.obleto.activity.EditContributorActivity;
import com.obleto.activity.EditInviteActivity;
import com.obleto.activity.GardenViewActivity;
import com.obleto.activity.InviteActivity;
import com.obleto.activity.InviteContributorsActivity;
import com.obleto.data.Garden;
import com.obleto.data.InviteContributor;
import com.obleto.helpers.GardenHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import backend.Store;

public class FamilyTest extends BackendTest {

    /**
     * Set by `familyList` or directly from `gardenOf`; in the tests with two gardens it is the one
     * whose server membership is checked later.
     */
    private int mGardenId;

    @Test
    public void familyListShowsEveryMember() {
        // Grandma is added with role "comment", so her row should show the "comment and love" text
        // under her email.
        ContributorsActivity family = familyList(true);
        View screen = family.getWindow().getDecorView();
        assertTrue(showsText(screen, "Ann (You)"));
        assertTrue(showsText(screen, "Grandma"));
        assertTrue(showsText(screen, "grandma@example.com"));
        assertTrue(showsText(screen, "comment and love"));
    }

    @Test
    public void invitedPersonBecomesAMemberAndIsListed() {
        InviteContributorsActivity invite = inviteScreen(familyList(true));
        // The email entry opens an empty `EditInviteActivity`, which `saveInvitee` then fills and
        // saves.
        invite.findViewById(R.id.add_invitee_email).performClick();
        saveInvitee(invite, "grandpa@example.com", "Grandpa");

        // Sending raises two alerts in turn: the first is accepted, and the looper is idled so the
        // second, the confirmation naming the address and the garden, is shown.
        invite.findViewById(R.id.send_invites_button).performClick();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = latestAlert();
        assertEquals("Invite grandpa@example.com to Emma's Garden?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The invite reaches the server asynchronously, so the test polls until the member record
        // exists.
        waitFor(() -> member("grandpa@example.com") != null);
        Store.Member grandpa = member("grandpa@example.com");
        // Role "comment" and digest 1 are what the invite screen sends for an invitee whose role
        // and digest were never changed, as the contact test's default spinners also show.
        assertEquals("Grandpa comment 1", grandpa.nickname + " " + grandpa.role + " " + grandpa.digest);
        // After a successful send the invite screen finishes and opens a fresh contributors
        // screen, which must list the new member once it loads.
        waitFor(invite::isFinishing);
        ContributorsActivity family = startNext(invite, ContributorsActivity.class);
        waitFor(() -> showsText(family.getWindow().getDecorView(), "Grandpa"));
    }

    // from a Family and Friends screen Android opened again on its own, before any member was loaded
    @Test
    public void invitedPersonIsListedOnAFamilyListOpenedBeforeItsMembers() {
        String token = register("ann@example.com", "secret", "Ann", "Lee");
        mGardenId = gardenOf(token, "Emma", "grandma@example.com", "Grandma");
        signIn("ann@example.com", "secret");
        // The contributors screen is built straight from an intent carrying only `kid_id`, not
        // through the dashboard, so it starts with no member loaded.
        ActivityController<ContributorsActivity> family = Robolectric.buildActivity(ContributorsActivity.class,
                new Intent(MGApplication.getInstance(), ContributorsActivity.class).putExtra("kid_id", mGardenId)).setup();
        InviteContributorsActivity invite = inviteScreen(family.get());
        family.pause();                         // the invite screen covers it
        invite.findViewById(R.id.add_invitee_email).performClick();
        saveInvitee(invite, "grandpa@example.com", "Grandpa");

        invite.findViewById(R.id.send_invites_button).performClick();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is the second alert, the confirmation, accepted the same way as in the test above.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(invite::isFinishing);
        finishRequests();                       // the members' refresh answers while the screens change
        ContributorsActivity next = startNext(invite, ContributorsActivity.class);
        // The list of the newly started screen is checked, not the paused one built earlier.
        waitFor(() -> showsText(next.findViewById(R.id.contributors_list), "Grandpa"));
    }

    @Test
    public void decliningTheConfirmationSendsNothingAndLeavesNoSpinner() {
        InviteContributorsActivity invite = inviteScreen(familyList(true));
        invite.findViewById(R.id.add_invitee_email).performClick();
        saveInvitee(invite, "grandpa@example.com", "Grandpa");

        invite.findViewById(R.id.send_invites_button).performClick();
        // Declining the first alert must stop the send before any request or progress dialog
        // starts.
        latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // No progress dialog may still be showing, and the server must not know the invitee.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
        assertNull(member("grandpa@example.com"));
    }

    @Test
    public void contactPickedFromThePhoneOpensAsANewInvitee() {
        InviteContributorsActivity invite = inviteScreen(familyList(true));
        // The contact entry first asks for the contacts permission; `pickContact` grants it and
        // answers the picker with contact 7, which `PhoneContacts` resolves to Grandpa's address.
        invite.findViewById(R.id.add_invitee_contact).performClick();
        pickContact(invite, "7");

        EditInviteActivity edit = startNext(invite, EditInviteActivity.class);
        assertEquals("grandpa@example.com", ((EditText) edit.findViewById(R.id.invite_email)).getText().toString());
        // A contact picked this way opens with the same defaults as an invitee entered by hand:
        // Comment and Love, Daily Digest.
        assertEquals("Comment and Love", ((Spinner) edit.findViewById(R.id.role_spinner)).getSelectedItem());
        assertEquals("Daily Digest", ((Spinner) edit.findViewById(R.id.digest_spinner)).getSelectedItem());
    }

    @Test
    public void spouseChosenFromTheFirstPromptIsInvitedAsAdmin() {
        // Without Grandma the garden has only Ann, and the invite screen opens with a prompt whose
        // options include picking from contacts.
        InviteContributorsActivity invite = inviteScreen(familyList(false));
        choosePrompt("Choose from Contacts");
        pickContact(invite, "7");

        EditInviteActivity edit = startNext(invite, EditInviteActivity.class);
        // A contact chosen from that first prompt is treated as a spouse, so the defaults switch
        // to Admin and Immediate Notifications.
        assertEquals("Admin", ((Spinner) edit.findViewById(R.id.role_spinner)).getSelectedItem());
        assertEquals("Immediate Notifications", ((Spinner) edit.findViewById(R.id.digest_spinner)).getSelectedItem());
    }

    @Test
    public void inviteeEditedFromTheListShowsItsNewNickname() {
        InviteContributorsActivity invite = inviteScreen(familyList(true));
        invite.findViewById(R.id.add_invitee_email).performClick();
        saveInvitee(invite, "grandpa@example.com", "Grandpa");
        ListView rows = invite.findViewById(android.R.id.list);
        waitFor(() -> showsText(rows, "Grandpa"));

        // Tapping the row reopens the invitee editor, and `saveInvitee` saves it under the new
        // nickname.
        shadowOf(rows).clickFirstItemContainingText("Grandpa");
        saveInvitee(invite, "grandpa@example.com", "Pop");
        waitFor(() -> showsText(rows, "Pop"));
        // The old nickname must be gone, so the edit replaced the row rather than adding a second
        // one.
        assertFalse(showsText(rows, "Grandpa"));
    }

    @Test
    public void inviteeRemovedFromTheListIsGone() {
        InviteContributorsActivity invite = inviteScreen(familyList(true));
        invite.findViewById(R.id.add_invitee_email).performClick();
        saveInvitee(invite, "grandpa@example.com", "Grandpa");
        ListView rows = invite.findViewById(android.R.id.list);
        waitFor(() -> showsText(rows, "Grandpa"));

        shadowOf(rows).clickFirstItemContainingText("Grandpa");
        EditInviteActivity edit = startNext(invite, EditInviteActivity.class);
        // The removal confirmation is answered with its negative button; then the result goes back
        // to the invite screen, and the row must vanish.
        edit.findViewById(R.id.remove_list_button).performClick();
        latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        giveResult(invite, edit);

        waitFor(() -> !showsText(rows, "Grandpa"));
    }

    @Test
    public void leavingANewInviteeEmptyAddsNobody() {
        InviteContributorsActivity invite = inviteScreen(familyList(true));
        invite.findViewById(R.id.add_invitee_email).performClick();
        EditInviteActivity edit = startNext(invite, EditInviteActivity.class);
        // The first invitee is left through the Up button and the second through Back, both with
        // no email typed.
        shadowOf(edit).clickMenuItem(android.R.id.home);
        giveResult(invite, edit);
        invite.findViewById(R.id.add_invitee_email).performClick();
        EditInviteActivity left = startNext(invite, EditInviteActivity.class);
        left.onBackPressed();
        giveResult(invite, left);

        invite.findViewById(R.id.send_invites_button).performClick();
        // Sending then reports "No invites", so neither way of leaving added a blank invitee.
        assertEquals("No invites", shadowOf(latestAlert()).getTitle().toString());
    }

    @Test
    public void addressesOfTheFiveEmailFormAreInvitedToTheGarden() {
        // Used only to register Ann, create Emma's garden without Grandma, sign in and set
        // `mGardenId`.
        familyList(false);
        Intent form = new Intent(MGApplication.getInstance(), InviteActivity.class).putExtra("kid_id", mGardenId);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, form).setup().get();
        ((EditText) invite.findViewById(R.id.email_2)).setText("grandpa@example.com");

        invite.findViewById(R.id.btnInvite).performClick();

        waitFor(() -> member("grandpa@example.com") != null);
        waitFor(invite::isFinishing);
        // `startNext` is called only to require that the form, once finished, opened the
        // contributors screen.
        startNext(invite, ContributorsActivity.class);
    }

    @Test
    public void importCopiesTheOtherGardensMembersIntoTheList() {
        String token = register("ann@example.com", "secret", "Ann", "Lee");
        gardenOf(token, "Emma", "grandma@example.com", "Grandma");
        gardenOf(token, "Leo", "bob@example.com", "Uncle Bob");
        signIn("ann@example.com", "secret");
        // Two gardens exist; Leo's list is opened so that Emma's members can be imported into it.
        InviteContributorsActivity invite = inviteScreen(openFamilyList("Leo"));

        shadowOf(invite).clickMenuItem(R.id.invite_menu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the import entry, then Emma is chosen from
        // the garden prompt.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.invite_import));
        choosePrompt("Emma");

        ListView rows = invite.findViewById(android.R.id.list);
        waitFor(() -> showsText(rows, "grandma@example.com"));
        // Grandma is copied, but the signed-in user's own address is left out of the import.
        assertFalse(showsText(rows, "ann@example.com"));
    }

    @Test
    public void editedMemberIsSavedAndListedWithTheNewNameAndRole() {
        ContributorsActivity family = familyList(true);
        ListView list = family.findViewById(R.id.contributors_list);
        shadowOf(list).clickFirstItemContainingText("Grandma");
        EditContributorActivity edit = startNext(family, EditContributorActivity.class);

        ((EditText) edit.findViewById(R.id.nickname)).setText("Nana");
        ((Spinner) edit.findViewById(R.id.roles_spinner)).setSelection(3);
        shadowOf(edit).clickMenuItem(R.id.save_contributor);
        waitFor(edit::isFinishing);

        Store.Member grandma = member("grandma@example.com");
        assertEquals("Nana love", grandma.nickname + " " + grandma.role);
        waitFor(() -> showsText(list, "Nana"));
        assertTrue(showsText(list, "love only"));
    }

    // in the second garden whose members were opened
    @Test
    public void removedMemberLeavesTheGardenAndTheList() {
        String token = register("ann@example.com", "secret", "Ann", "Lee");
        gardenOf(token, "Leo", "bob@example.com", "Uncle Bob");
        mGardenId = gardenOf(token, "Emma", "grandma@example.com", "Grandma");
        signIn("ann@example.com", "secret");
        // Leo's list is opened and closed first, so Emma's becomes the second list opened in the
        // session.
        openFamilyList("Leo").finish();
        ContributorsActivity family = openFamilyList("Emma");
        ListView list = family.findViewById(R.id.contributors_list);
        shadowOf(list).clickFirstItemContainingText("Grandma");
        EditContributorActivity edit = startNext(family, EditContributorActivity.class);

        // The delete confirmation carries its "Yes, remove" action on the negative button, which
        // is why that button is the one pressed.
        edit.findViewById(R.id.btnDeleteContributor).performClick();
        AlertDialog confirm = latestAlert();
        assertEquals("Yes, remove", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(edit::isFinishing);

        assertNull(member("grandma@example.com"));
        waitFor(() -> !showsText(list, "Grandma"));
        assertTrue(showsText(list, "Ann (You)"));
        // A list opened again from the dashboard must not bring the removed member back.
        assertFalse(showsText(openFamilyList("Emma").findViewById(R.id.contributors_list), "Grandma"));
    }

    // opening another garden's members leaves the first garden's own list as it was
    @Test
    public void openingAnotherGardensMembersKeepsTheFirstGardensOwn() {
        String token = register("ann@example.com", "secret", "Ann", "Lee");
        mGardenId = gardenOf(token, "Emma", "grandma@example.com", "Grandma");
        gardenOf(token, "Leo", "bob@example.com", "Uncle Bob");
        signIn("ann@example.com", "secret");
        // Emma's members are loaded first; then Leo's list is opened, and Emma's cached garden is
        // read from `GardenHelper`.
        openFamilyList("Emma").finish();
        openFamilyList("Leo");

        Garden emma = GardenHelper.getInstance().getGardenBasedOnId(MGApplication.getInstance(), mGardenId);
        assertTrue(emma.getContributors().stream().anyMatch(member -> "Grandma".equals(member.nickname)));
        // Emma's cached contributors must still hold her own member and none of Leo's.
        assertFalse(emma.getContributors().stream().anyMatch(member -> "Uncle Bob".equals(member.nickname)));
    }

    // the role spinners list R.array.garden_roles in the order of Garden.Role
    @Test
    public void eachRoleShowsItsOwnSpinnerEntryAndComesBackUnchanged() {
        // The arrays line up by index; for example i = 2 sets role "comment", expects the spinner
        // to show "Comment and Love", and expects "comment" back from the saved result.
        String[] roles = {"admin", "write", "comment", "love"};
        String[] entries = {"Admin", "Contributor", "Comment and Love", "Love Only"};
        for (int i = 0; i < roles.length; i++) {
            InviteContributor invitee = new InviteContributor("grandpa@example.com");
            invitee.setRole(Garden.getRoleFromString(roles[i]));
            Intent intent = new Intent(MGApplication.getInstance(), EditInviteActivity.class)
                    .putExtra("invitee", invitee).putExtra("editInvitee", EditInviteActivity.TYPE_EDIT);
            EditInviteActivity edit = Robolectric.buildActivity(EditInviteActivity.class, intent).setup().get();
            assertEquals(entries[i], ((Spinner) edit.findViewById(R.id.role_spinner)).getSelectedItem());

            // Saving without touching the spinner must return the same role in the result intent.
            shadowOf(edit).clickMenuItem(R.id.add_invitee);
            InviteContributor saved = shadowOf(edit).getResultIntent().getParcelableExtra("invitee");
            assertEquals(roles[i], Garden.getRoleBackendString(saved.getRole()));
        }
        // The string "read" has no entry of its own and maps to `WRITE`.
        assertEquals(Garden.Role.WRITE, Garden.getRoleFromString("read"));
    }

    /**
     * Ann runs Emma's garden, which Grandma follows if asked; Ann signs in and opens the garden's
     * Family and Friends screen.
     */
    private ContributorsActivity familyList(boolean withGrandma) {
        String token = register("ann@example.com", "secret", "Ann", "Lee");
        // With no Grandma, `gardenOf` gets a null email and adds no member.
        mGardenId = withGrandma ? gardenOf(token, "Emma", "grandma@example.com", "Grandma")
                : gardenOf(token, "Emma", null, null);
        signIn("ann@example.com", "secret");
        return openFamilyList("Emma");
    }

    /** A garden run by the token's user, with one story and, given an email, one more member. */
    private static int gardenOf(String token, String name, String email, String nickname) {
        // The garden is created with the family name "Lee" and a birth date; the story title gives
        // `openFamilyList` text to wait for.
        int id = createGarden(token, name, "Lee", "2020-03-14");
        addStory(token, id, name + "'s first smile", "05/01/2021 10:00:00");
        if (email != null) {
            // One contributor is posted as a JSON array, with frequency 1 and role "comment".
            post("/api/add_contributors/", "token", token, "gardens", String.valueOf(id), "contributors",
                    "[{\"email\":\"" + email + "\",\"nickname\":\"" + nickname + "\",\"frequency\":1,\"role\":\"comment\"}]");
        }
        return id;
    }

    /**
     * Ann taps the named garden on the dashboard and opens Family and Friends from the garden's
     * options popup.
     */
    private static ContributorsActivity openFamilyList(String name) {
        // Each dashboard icon whose view shows the garden's name is clicked, and the click opens
        // that garden's view.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ViewGroup icons = dashboard.findViewById(R.id.garden_icon_holder);
        for (int i = 0; i < icons.getChildCount(); i++) {
            if (showsText(icons.getChildAt(i), name)) {
                icons.getChildAt(i).performClick();
            }
        }
        GardenViewActivity garden = startNext(dashboard, GardenViewActivity.class);
        // The first story's title appearing shows the garden has loaded before its options menu is
        // used.
        waitFor(() -> showsText(garden.getWindow().getDecorView(), name + "'s first smile"));

        shadowOf(garden).clickMenuItem(R.id.garden_options);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.garden_contributors));
        ContributorsActivity family = startNext(garden, ContributorsActivity.class);
        // Idling lets the contributors screen run its posted start-up work before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return family;
    }

    /** The Invite menu entry of Family and Friends. */
    private static InviteContributorsActivity inviteScreen(ContributorsActivity family) {
        shadowOf(family).clickMenuItem(R.id.new_contributors);
        // The menu entry must start the invite screen; idling lets it finish setting up.
        InviteContributorsActivity invite = startNext(family, InviteContributorsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return invite;
    }

    /** Fills the invitee screen the invite screen opened and taps its Add/Save entry. */
    private static void saveInvitee(InviteContributorsActivity invite, String email, String nickname) {
        EditInviteActivity edit = startNext(invite, EditInviteActivity.class);
        ((EditText) edit.findViewById(R.id.invite_email)).setText(email);
        ((EditText) edit.findViewById(R.id.invite_nickname)).setText(nickname);
        // `add_invitee` finishes the editor with a result, which is then delivered to the invite
        // screen.
        shadowOf(edit).clickMenuItem(R.id.add_invitee);
        giveResult(invite, edit);
    }

    /** Hands the finished invitee screen's result back to the invite screen, as Android would. */
    private static void giveResult(InviteContributorsActivity invite, EditInviteActivity edit) {
        // Robolectric does not return results by itself, so the finished editor's result code and
        // intent are passed in by hand, and idling runs what the invite screen posts in response.
        assertTrue(edit.isFinishing());
        shadowOf(invite).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an option of the prompt dialog shown last. */
    private static void choosePrompt(String option) {
        // The first idle lets the prompt appear; the second runs the work the chosen option posts.
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button_options);
        shadowOf(options).clickFirstItemContainingText(option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays Android and the Contacts app: the user allows reading contacts, the app opens the
     * contact picker, and the user picks this contact.
     */
    private static void pickContact(InviteContributorsActivity invite, String contactId) {
        // The app must first request `READ_CONTACTS`; the grant is recorded, and the permission
        // callback is then invoked with `PERMISSION_GRANTED`.
        ShadowActivity.PermissionsRequest ask = shadowOf(invite).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, ask.requestedPermissions[0]);
        shadowOf(invite.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        invite.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Once permission is granted, the next activity started must be a pick on the contacts
        // list.
        Intent pick = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // Registering `PhoneContacts` under the contacts authority makes the app's email lookup
        // reach it.
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
        // The picked result is the contacts URI with the contact id appended, as the Contacts app
        // would return it.
        shadowOf(invite).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's contacts as the Contacts provider answers the app's email query: contact 7 is Grandpa. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has the single email data column, with one row only for an email query
            // whose first argument is "7"; any other query gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA});
            if (ContactsContract.CommonDataKinds.Email.CONTENT_URI.equals(uri) && "7".equals(args[0])) {
                cursor.addRow(new Object[]{"grandpa@example.com"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Where the server has this person in the garden the test opened, or null. */
    private Store.Member member(String email) {
        // Returns null when no user has this email, and also when the user is not a member of
        // garden `mGardenId`.
        Store.User user = server.store.userByEmail(email);
        return user == null ? null : server.store.gardens.get(mGardenId).members.get(user.id);
    }
}
