/*
 * Exercises the book flows end to end against the in-JVM backend. Each test seeds moments and
 * books by POSTing through the inherited helpers, drives the shelf, create, update and preview
 * screens in Robolectric, then checks both the server's store and what the screens show. Before
 * every test, arrange runs after the base class has started an empty server: it lowers the store's
 * book minimum, registers Ann, creates Emma's garden and signs in. Screens the app asks for are
 * built by hand from the intents it queued, and their results are handed back with returnResult,
 * so each step depends on the intent the previous one left. Checks poll with waitFor wherever the
 * outcome lands after the triggering call returns.
 */
package com.obleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.obleto.activity.BookPreviewActivity;
import com.obleto.activity.BookUpdateActivity;
import com.obleto.activity.BookshelfActivity;
import com.obleto.activity.CreateBookActivity;
import com.obleto.activity.GardenViewActivity;
import com.obleto.data.BookshelfItem;
import com.obleto.utils.MGTime;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Server;
import backend.Store;

public class BookTest extends BackendTest {

    /**
     * Same host and port the helpers post to; the tests use it as the expected prefix of the URLs
     * the preview WebView loads.
     */
    private static final String BASE = "http://127.0.0.1:" + Server.PORT;
    /**
     * Month-first format the contribute helper sends, so "07/01/2014 10:00:00" is the first of
     * July. Tests format "two months ago" with it to put moments inside the last-year range.
     */
    private static final DateTimeFormatter CLIENT_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");

    /**
     * Emma's garden id for these tests; the inherited gardenId is left unset because
     * annRunsEmmasGarden is not called here.
     */
    private int garden;

    /** Ann runs Emma's garden and is signed in; here a book needs three moments. */
    @Before
    public void arrange() {
        // With the minimum at three, the tests add either three stories to make an option eligible
        // or one to fall short of it.
        server.store.bookMinMoments = 3;
        token = register("ann@example.com", "secret", "Ann", "Lee");
        garden = createGarden(token, "Emma", "Lee", "2013-06-01");
        // Must come after register, since the login screen signs in with the account just created
        // on the fresh server.
        signIn("ann@example.com", "secret");
    }

    @Test
    public void bookButtonOpensTheGardensShelfWithItsBooks() {
        addStories(3, "07/01/2014 10:00:00");
        addBook("Emma's first book");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GardenViewActivity.class)
                .putExtra("kid_id", garden);
        // setup() takes the screen through create, start and resume, so the book button is live
        // before it is clicked.
        GardenViewActivity gardenView = Robolectric.buildActivity(GardenViewActivity.class, open).setup().get();

        gardenView.findViewById(R.id.book_button).performClick();

        BookshelfActivity shelf = startNext(gardenView, BookshelfActivity.class);
        assertTrue(showsText(shelf.findViewById(R.id.bookshelf_name), "Emma"));
        // The shelf fills its grid from a server reply, so the title is polled rather than checked
        // at once.
        waitFor(() -> showsText(grid(shelf), "Emma's first book"));
    }

    @Test
    public void bookByAgeIsCreatedFromTheChosenAgeAndOpensInEditMode() {
        addStories(3, "07/01/2014 10:00:00");
        BookshelfActivity shelf = openShelf();
        CreateBookActivity create = openCreateBook(shelf, R.id.add_book_by_age);
        ListView options = create.findViewById(R.id.create_book_select_list);
        waitFor(() -> options.getAdapter() != null);

        // Emma was born 2013-06-01 and every story is dated 2014-07-01, when she was one; the
        // first option is therefore the age that yields rangeMin "1".
        shadowOf(options).performItemClick(0);
        create.findViewById(R.id.btnCreateBook).performClick();
        // returnResult asserts that the create screen is finishing, so the create click must have
        // finished it by this point.
        returnResult(create, shelf);

        // The store starts empty for every test, so the first book that appears is the one this
        // flow created.
        Store.Book book = waitForBook();
        assertEquals("age", book.type);
        assertEquals("1", book.rangeMin);
        // No title was typed here, so the stored title is the garden's full name.
        assertEquals("Emma Lee", book.title);
        assertOpensInEditMode(shelf, book);
    }

    @Test
    public void bookByYearIsCreatedFromTheChosenYear() {
        addStories(3, "07/01/2014 10:00:00");
        BookshelfActivity shelf = openShelf();
        CreateBookActivity create = openCreateBook(shelf, R.id.add_book_by_year);
        ListView options = create.findViewById(R.id.create_book_select_list);
        waitFor(() -> options.getAdapter() != null);

        shadowOf(options).performItemClick(0);
        ((EditText) create.findViewById(R.id.create_book_title)).setText("Emma in 2014");
        create.findViewById(R.id.btnCreateBook).performClick();
        returnResult(create, shelf);

        Store.Book book = waitForBook();
        assertEquals("year", book.type);
        assertEquals("2014", book.rangeMin);
        assertEquals("Emma in 2014", book.title);
        assertOpensInEditMode(shelf, book);
    }

    @Test
    public void bookForTheLastYearIsCreatedOnceTheServerCountsEnoughMoments() {
        // Two months back keeps all three stories inside the one-year range the date option
        // covers.
        addStories(3, LocalDateTime.now().minusMonths(2).format(CLIENT_DATE));
        BookshelfActivity shelf = openShelf();
        // The date option sits behind the custom choice, so both are tapped in that order.
        CreateBookActivity create = openCreateBook(shelf, R.id.add_book_custom, R.id.add_book_by_date);

        create.findViewById(R.id.btnCreateBook).performClick();
        // Waits because returnResult asserts the screen is finishing, and here that happens only
        // after the moment count comes back.
        waitFor(create::isFinishing);
        returnResult(create, shelf);

        Store.Book book = waitForBook();
        assertEquals("custom", book.type);
        // The range runs from exactly one year before today to today, both as ISO dates.
        assertEquals(LocalDate.now().minusYears(1).toString(), book.rangeMin);
        assertEquals(LocalDate.now().toString(), book.rangeMax);
        assertOpensInEditMode(shelf, book);
    }

    @Test
    public void bookOfAllMomentsIsCreatedStraightFromTheShelf() {
        // Two stories in 2014 and one in 2016 make three moments across two years, all inside the
        // all-moments range.
        addStories(2, "07/01/2014 10:00:00");
        addStories(1, "07/01/2016 10:00:00");
        BookshelfActivity shelf = openShelf();
        shelf.findViewById(R.id.add_book_buttton).performClick();
        shelf.findViewById(R.id.add_book_custom).performClick();

        shelf.findViewById(R.id.add_book_by_all).performClick();

        Store.Book book = waitForBook();
        assertEquals("custom", book.type);
        // These are the same open bounds addBook sends, so both routes store an all-moments book
        // alike.
        assertEquals("1900-01-01", book.rangeMin);
        assertEquals("3000-01-01", book.rangeMax);
        assertEquals("Emma Lee", book.title);
        assertOpensInEditMode(shelf, book);
        // Besides being previewed, the new book must also appear on the shelf under its default
        // title.
        waitFor(() -> showsText(grid(shelf), "Emma Lee"));
    }

    // Rule: an option with fewer moments than "eligible" can't be picked; one with enough can
    @Test
    public void ageWithTooFewMomentsAsksForMoreAndOneWithEnoughCanBePicked() {
        addStories(3, "07/01/2014 10:00:00");
        addStories(1, "07/01/2015 10:00:00");
        CreateBookActivity create = openCreateBook(openShelf(), R.id.add_book_by_age);
        ListView options = create.findViewById(R.id.create_book_select_list);
        waitFor(() -> options.getAdapter() != null);

        // The second option is the age covering the lone 2015 story: one moment against a minimum
        // of three, hence "2 more".
        shadowOf(options).performItemClick(1);
        AlertDialog alert = latestAlert();
        assertEquals("Not enough moments", shadowOf(alert).getTitle().toString());
        assertEquals("You need to upload 2 more photos or stories to create your Moment Book.",
                shadowOf(alert).getMessage().toString());
        // The create button stays hidden while only an ineligible option has been picked.
        assertFalse(create.findViewById(R.id.btnCreateBook).isShown());

        shadowOf(options).performItemClick(0);
        assertTrue(create.findViewById(R.id.btnCreateBook).isShown());
    }

    // Rule: a date range with fewer moments than "eligible" creates nothing
    @Test
    public void dateRangeWithTooFewMomentsAsksForMore() {
        // One recent moment against a minimum of three gives the "add 2 more" message below.
        addStories(1, LocalDateTime.now().minusMonths(2).format(CLIENT_DATE));
        CreateBookActivity create = openCreateBook(openShelf(), R.id.add_book_custom, R.id.add_book_by_date);

        create.findViewById(R.id.btnCreateBook).performClick();

        AlertDialog alert = latestAlert();
        assertEquals("More moments needed", shadowOf(alert).getTitle().toString());
        assertTrue(shadowOf(alert).getMessage().toString().contains("add 2 more photos or stories"));
        assertFalse(create.isFinishing());
        // Nothing reached the create endpoint, so the store still holds no book.
        assertTrue(server.store.books.isEmpty());
    }

    // a start day picked in the picker that came back after the screen turned is the start
    @Test
    public void startDayPickedAfterTheScreenTurnedSetsTheStart() {
        BookshelfActivity shelf = openShelf();
        shelf.findViewById(R.id.add_book_buttton).performClick();
        shelf.findViewById(R.id.add_book_custom).performClick();
        shelf.findViewById(R.id.add_book_by_date).performClick();
        // Request code 600 is the one the shelf uses to start the create screen.
        ActivityController<CreateBookActivity> turned = Robolectric.buildActivity(CreateBookActivity.class, startedForResult(shelf, 600)).setup();
        turned.get().findViewById(R.id.start_time_date).performClick();

        // recreate() stands in for the screen turning; the picker fragment opened by the
        // start-date tap is restored under the "datePicker" tag.
        turned.recreate();
        DialogFragment restored = (DialogFragment) turned.get().getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog picker = (DatePickerDialog) restored.getDialog();
        LocalDate day = LocalDate.now().minusMonths(6);
        // DatePicker months are zero-based while LocalDate months start at one, hence the minus
        // one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the button click to the picker's listener before the
        // label is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected label is built with the app's own formatter at midnight of the picked day,
        // so the check does not depend on the display format.
        String shown = MGTime.getDisplayDate(turned.get(), new org.joda.time.LocalDateTime(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), 0, 0));
        assertEquals(shown, ((TextView) turned.get().findViewById(R.id.start_book_time)).getText().toString());
    }

    @Test
    public void tappingABookPreviewsItsPageAndTurnsPages() {
        addStories(3, "07/01/2014 10:00:00");
        long id = addBook("Emma's first book");
        BookshelfActivity shelf = openShelf();
        waitFor(() -> showsText(grid(shelf), "Emma's first book"));

        shadowOf(grid(shelf)).performItemClick(0);

        BookPreviewActivity preview = startNext(shelf, BookPreviewActivity.class);
        WebView page = preview.findViewById(R.id.bookpreview_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The preview loads the book's webview page by id, followed by user and access parameters.
        assertTrue(url, url.startsWith(BASE + "/photobooks/webview/" + id + "?&user=1&access="));
        assertTrue(preview.findViewById(R.id.bookpreview_edit_button).isShown());

        preview.findViewById(R.id.bookpreview_right_button).performClick();
        // Turning a page loads a script that clicks the page's own right arrow instead of loading
        // a new URL.
        assertEquals("javascript:$('#page-right').click();", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void orderRunsTheTypePageAndItsEndReturnsToTheShelfWithTheConfirmation() throws IOException {
        addStories(3, "07/01/2014 10:00:00");
        long id = addBook("Emma's first book");
        BookPreviewActivity preview = openPreview(id);
        WebView page = preview.findViewById(R.id.bookpreview_webview);

        preview.findViewById(R.id.bookpreview_order_button).performClick();

        String typeUrl = shadowOf(page).getLastLoadedUrl();
        assertTrue(typeUrl, typeUrl.startsWith(BASE + "/photobooks/type/" + id + "?"));
        // Fetches the type page over HTTP, as the WebView would, and extracts the href of the
        // element with id "order".
        Matcher order = Pattern.compile("id=\"order\" href=\"([^\"]+)\"").matcher(fetch(typeUrl));
        assertTrue(order.find());
        // follow passes the link to the preview's WebViewClient first, and it is that client that
        // starts the shelf at the end of the order.
        follow(page, order.group(1));

        BookshelfActivity shelf = startNext(preview, BookshelfActivity.class);
        waitFor(() -> showsText(grid(shelf), "Emma's first book"));
        // The confirmation is found among all shown dialogs, because it belongs to the shelf
        // opened by the preview rather than to a dialog the test keeps a handle on.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && "Success!".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))));
    }

    @Test
    public void longPressRenamesTheBookOnTheServerAndTheShelf() {
        addStories(3, "07/01/2014 10:00:00");
        long id = addBook("Emma's first book");
        BookshelfActivity shelf = openShelf();
        BookUpdateActivity update = openUpdate(shelf);

        ((EditText) update.findViewById(R.id.bookshelf_title_edittext)).setText("Emma's best book");
        update.findViewById(R.id.btnUpdateBook).performClick();
        waitFor(update::isFinishing);
        returnResult(update, shelf);

        // The rename is checked in the server's store first, then on the shelf once it has
        // reloaded.
        assertEquals("Emma's best book", server.store.books.get(id).title);
        waitFor(() -> showsText(grid(shelf), "Emma's best book"));
    }

    @Test
    public void deleteAfterConfirmingArchivesTheBookAndTakesItOffTheShelf() {
        addStories(3, "07/01/2014 10:00:00");
        long id = addBook("Emma's first book");
        BookshelfActivity shelf = openShelf();
        BookUpdateActivity update = openUpdate(shelf);

        update.findViewById(R.id.bookshelf_delete_button).performClick();
        // In this confirmation it is the negative button that goes ahead with the delete.
        latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(update::isFinishing);
        returnResult(update, shelf);

        // The book stays in the store marked archived rather than being removed, yet the shelf no
        // longer lists it.
        assertTrue(server.store.books.get(id).archived);
        waitFor(() -> !showsText(grid(shelf), "Emma's first book"));
    }

    private void addStories(int count, String date) {
        for (int i = 0; i < count; i++) {
            // All stories share the given date; only their text differs, as "Story 0", "Story 1"
            // and so on.
            addStory(token, garden, "Story " + i, date);
        }
    }

    /** Creates a book of all of Emma's moments as the app's create request would; returns its id. */
    private long addBook(String title) {
        // A custom type with the widest range takes in every moment, as the shelf's all-moments
        // choice does.
        JsonObject reply = post("/api/create_book/", "token", token, "garden", String.valueOf(garden),
                "title", title, "source", "android", "type", "custom",
                "range_min", "1900-01-01", "range_max", "3000-01-01");
        assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
        // The reply's id is the store's key for the book, so tests can look it up in
        // server.store.books.
        return reply.get("id").getAsLong();
    }

    private BookshelfActivity openShelf() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookshelfActivity.class)
                .putExtra("kid_id", garden);
        return Robolectric.buildActivity(BookshelfActivity.class, open).setup().get();
    }

    private static GridView grid(BookshelfActivity shelf) {
        return shelf.findViewById(R.id.bookshelf_gridview);
    }

    /** Taps the shelf's add button and then the given choices; starts the create screen it asks for. */
    private static CreateBookActivity openCreateBook(BookshelfActivity shelf, int... choices) {
        // The add button must be tapped first, since the choices passed in are only clicked after
        // it.
        shelf.findViewById(R.id.add_book_buttton).performClick();
        for (int choice : choices) {
            shelf.findViewById(choice).performClick();
        }
        // startedForResult takes the intent off both queues and checks request code 600 before the
        // screen is built from it.
        return Robolectric.buildActivity(CreateBookActivity.class, startedForResult(shelf, 600)).setup().get();
    }

    /** Opens the shelf's first book with a long press, as the grid does. */
    private static BookUpdateActivity openUpdate(BookshelfActivity shelf) {
        GridView grid = grid(shelf);
        // The long press needs a child view at position 0, so the grid must have loaded at least
        // one book.
        waitFor(() -> grid.getChildCount() > 0);
        // The listener is called directly with the first child, since there is no user gesture to
        // simulate.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        // 601 is the request code the shelf uses for the update screen.
        return Robolectric.buildActivity(BookUpdateActivity.class, startedForResult(shelf, 601)).setup().get();
    }

    private BookPreviewActivity openPreview(long id) {
        BookshelfActivity shelf = openShelf();
        waitFor(() -> grid(shelf).getChildCount() > 0);
        shadowOf(grid(shelf)).performItemClick(0);
        BookPreviewActivity preview = startNext(shelf, BookPreviewActivity.class);
        BookshelfItem item = preview.getIntent().getParcelableExtra("bookshelf_item");
        // Confirms that the first grid item carries the book this test created before the preview
        // is handed back.
        assertEquals(id, item.getId().longValue());
        return preview;
    }

    private Store.Book waitForBook() {
        waitFor(() -> !server.store.books.isEmpty());
        // Each test creates at most one book through the app, so whichever entry comes first is
        // that book.
        return server.store.books.values().iterator().next();
    }

    /** The shelf opens the book it just created, in edit mode. */
    private static void assertOpensInEditMode(BookshelfActivity shelf, Store.Book book) {
        // Peeks before taking so the wait does not consume the intent that is checked next.
        waitFor(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        Intent preview = shadowOf(shelf).getNextStartedActivity();
        assertEquals(BookPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("edit_mode", false));
        assertEquals(book.id, ((BookshelfItem) preview.getParcelableExtra("bookshelf_item")).getId().longValue());
    }
}
