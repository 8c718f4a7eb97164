/*
 * Runs a screen where the user sets up a photo book for one garden, either by picking an age or a
 * year from a server-supplied list or by choosing a start and end date. onCreate reads the create
 * type and garden id from the launching intent, picks a layout and colors, and for age or year
 * asks the server for options right away. Server replies arrive as local broadcasts, handled by a
 * receiver that is registered only between onResume and onPause. The chosen settings go back to
 * the caller as a RESULT_OK intent, and the screen then finishes; the nested date picker writes
 * its chosen day back through setStartTime or setEndTime.
 */
package com.obleto.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGApplication;
import com.obleto.R;
import com.obleto.adapters.BookSelectOptionsAdapter;
import com.obleto.data.BookSelectOptions;
import com.obleto.data.Garden;
import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.MGAnalytics;
import com.obleto.net.GetAges;
import com.obleto.net.GetBookDatesCount;
import com.obleto.net.GetYears;
import com.obleto.utils.MGFileHelper;
import com.obleto.utils.MGTime;

import java.util.HashMap;

import org.joda.time.LocalDateTime;

public class CreateBookActivity extends BaseActivity {

    /**
     * Create-type codes, read from the "create_type" extra and sent back in the result intent; AGE
     * and YEAR use the options list, while DATES and ALL go through the date-count check when the
     * create button is pressed.
     */
    public static final int CREATE_BOOK_TYPE_AGE = 1;
    public static final int CREATE_BOOK_TYPE_YEAR = 2;
    public static final int CREATE_BOOK_TYPE_DATES = 3;
    public static final int CREATE_BOOK_TYPE_ALL = 4;

    private static final String TAG = "CreateBookActivity";

    /**
     * Restored from the saved bundle when one exists, so it overrides the intent extra after
     * recreation.
     */
    private int mCreateType;

    private Button mCreateBookButton;

    private ListView mListView;
    private Garden mGarden;

    private MGFileHelper mgFileHelper;

    private BookSelectOptionsAdapter mBookOptionsAdapter;
    private TextView mSelectTypeTitle;
    private TextView mBookTitleLabel;
    private EditText mBookTitle;
    private LinearLayout mStartDateView, mEndDateView;
    private GardenHelper mGardenHelper;



    /**
     * Book range: mStartDate always sits at 00:00 and mEndDate at 23:59 of their days, so a single
     * day is a valid range.
     */
    LocalDateTime mEndDate, mStartDate;
    private static final String SAVE_STATE_START_DATE = "start_date";
    private static final String SAVE_STATE_END_DATE = "end_date";
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mGardenHelper = ((MGApplication) getApplicationContext()).getGardenObject();
        int layout, bgColor=R.color.white;
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // An unknown or missing type stays 0, which gets the age/year layout, a white background
        // and no action bar title.
        mCreateType = intent.getIntExtra("create_type", 0);
        int garden_id = intent.getIntExtra("kid_id", 0);

        mGarden = mGardenHelper.getGardenBasedOnId(CreateBookActivity.this, garden_id);

        String title=null, bookTitle=null;

        if (savedInstanceState != null) {
            mCreateType = savedInstanceState.getInt("mCreateType");
            // Parsed with the same DATE_TIME_FORMAT that onSaveInstanceState prints with, so the
            // two must stay in step.
            mStartDate = MGTime.DATE_TIME_FORMAT.parseLocalDateTime(savedInstanceState.getString(SAVE_STATE_START_DATE));
            mEndDate =  MGTime.DATE_TIME_FORMAT.parseLocalDateTime(savedInstanceState.getString(SAVE_STATE_END_DATE));

        } else{
            // Default range: opened at 15:30, it runs from 00:00 one year earlier to 23:59 today.
            mEndDate = new LocalDateTime();
            mStartDate = mEndDate;
            mStartDate = mStartDate.minusYears(1);
            mStartDate = mStartDate.withTime(0,0,0,0);
            mEndDate = mEndDate.withTime(23,59,0,0);
        }

        if (mCreateType == CREATE_BOOK_TYPE_DATES){
            layout = R.layout.activity_create_book_dates;
            bgColor = R.color.add_book_dark_blue;
            title = "Create Book - Dates";
        }
        else{//this is for "Year" or "Age" options
            layout = R.layout.activity_create_book_age_year;
            if (mCreateType == CREATE_BOOK_TYPE_YEAR) {
                title = "Create Book - Year";
                bgColor = R.color.add_book_blue;
                bookTitle = "Select a Year";
            } else if (mCreateType == CREATE_BOOK_TYPE_AGE) {
                title = "Create Book - Age";
                bgColor = R.color.add_book_purple;
                bookTitle = "Select an Age";
            }
        }

        // Views found below may not exist in the chosen layout, and findViewById then returns
        // null, hence the null checks on the list and date rows.
        setContentView(layout);
        if (title != null) {
            actionBar.setTitle(title);
        }
        View rootView = findViewById(R.id.create_book_background);

        rootView.setBackgroundColor(getResources().getColor(bgColor));

        if (mCreateType != CREATE_BOOK_TYPE_DATES) {
            TextView selectTypeTitle = (TextView) findViewById(R.id.create_book_select_title);
            selectTypeTitle.setText(bookTitle);
        }
        mCreateBookButton = (Button) findViewById(R.id.btnCreateBook);
        mListView = (ListView) findViewById(R.id.create_book_select_list);

        mSelectTypeTitle =  (TextView) findViewById(R.id.create_book_select_title);
        mBookTitleLabel = (TextView) findViewById(R.id.create_book_title_label);
        mBookTitle = (EditText) findViewById(R.id.create_book_title);

        mStartDateView = (LinearLayout) findViewById(R.id.start_time_date);
        mEndDateView = (LinearLayout) findViewById(R.id.end_time_date);


        // The title starts as the garden's first and last name, so the empty-title check only
        // fires if the user clears it.
        mBookTitle.setText(mGarden.first_name + " "+ mGarden.last_name);

        if(mListView != null) {
            mListView.setOnItemClickListener(mOptionsSelectClickListener);
        }
        if(mStartDateView != null) {
            mStartDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePickerDialog(mStartDate,true);
                }

            });
        }
        if(mEndDateView != null) {
            mEndDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePickerDialog(mEndDate,false);
                }

            });
        }


        mCreateBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty title blocks both paths, since the title is passed on in the result
                // intent.
                if(mBookTitle.getText().toString().equals("")){
                    showAlert(CreateBookActivity.this, "Missing Title", "Please give this book a title to remember it by.");
                } else{
                    // Age and year can finish at once because availability was already checked
                    // when the option was tapped; any other type first asks the server how many
                    // moments fall in the range.
                    if(mCreateType == CREATE_BOOK_TYPE_AGE || mCreateType == CREATE_BOOK_TYPE_YEAR) {
                        requestBookCreate();
                    }else{
                        //other page with start/ end dates
                        checkMomentCountForDates();
                    }

                }
            }
        });

        if(mCreateType == CREATE_BOOK_TYPE_AGE || mCreateType == CREATE_BOOK_TYPE_YEAR) {
            getRangeOptions();
        }

    }

    private void checkMomentCountForDates() {
        // The progress dialog is dismissed by the broadcast receiver when the count reply arrives.
        showProgressDialog(this, "Checking dates...");
        String startString = MGTime.formatDateForBackend(mStartDate);
        String endString = MGTime.formatDateForBackend(mEndDate);

        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("token", mGardenHelper.getToken());
        urlParams.put("garden", String.valueOf(mGarden.id));
        urlParams.put("start_date", startString);
        urlParams.put("end_date", endString);
        // ask the server how many moments fall in the range; the reply arrives as a broadcast
        new GetBookDatesCount(this, urlParams).execute();
    }

    public void setStartTime(LocalDateTime day) {
        // The picked day arrives at 00:00 and mEndDate is at 23:59, so choosing the end day itself
        // passes and only a later day is refused.
        if(day.isAfter(mEndDate)){
            showAlert(this,"Invalid Date","Your start date must be on or before your end date.");
        }else{
            // The label shows the picked day, while the stored start is normalised to midnight.
            mStartDate = day.withTime(0,0,0,0);
            TextView start_time = (TextView) findViewById(R.id.start_book_time);
            start_time.setText(MGTime.getDisplayDate(this,day));
        }

    }

    public void setEndTime(LocalDateTime day) {
        // Both values sit at 00:00 here, so the start day itself is allowed; the stored end is
        // then moved to 23:59 of that day.
        if(day.isBefore(mStartDate)){
            showAlert(this,"Invalid Date","Your start date must be on or before your end date.");
        }else{
            mEndDate = day.withTime(23,59,0,0);
            TextView end_time = (TextView) findViewById(R.id.end_book_time);
            end_time.setText(MGTime.getDisplayDate(this,day));
        }

    }

    public void requestBookCreate(){
        String typeString;

        // Maps the type code to the label sent to analytics; ALL and unknown codes are reported as
        // "none".
        switch (mCreateType) {
            case CREATE_BOOK_TYPE_AGE:
                typeString = "age";
                break;
            case CREATE_BOOK_TYPE_YEAR:
                typeString = "year";
                break;
            case CREATE_BOOK_TYPE_DATES:
                typeString = "custom";
                break;
            default:
                typeString = "none";
                break;
        }

        MGAnalytics.Companion.getInstance().
                trackNewBookStarted(mGarden.id,typeString);

        // The intent is not started; it is handed back to the caller through setResult, which
        // reads the type, title, garden id and min/max values.
        Intent newIntent = new Intent(this, BookshelfActivity.class);
        newIntent.putExtra("create_type", mCreateType);
        newIntent.putExtra("book_title", mBookTitle.getText().toString());
        newIntent.putExtra("kid_id", mGarden.id);

        if(mCreateType == CREATE_BOOK_TYPE_AGE || mCreateType == CREATE_BOOK_TYPE_YEAR) {
            // Reads index 0, which is the picked option once the click listener has spliced the
            // list down to it; min and max get the same value, so a single age or year is the
            // range.
            BookSelectOptions bookOptions = mBookOptionsAdapter.getmBookSelectOptions();
            int value = bookOptions.getValue(0);
            newIntent.putExtra("create_value_min", String.valueOf(value));
            newIntent.putExtra("create_value_max", String.valueOf(value));
        } else{
            // Date books send whole days, formatted with the day-only backend format rather than
            // the date-time one used for the count request.
            String startString = MGTime.formatDayForBackend(mStartDate);
            String endString = MGTime.formatDayForBackend(mEndDate);
            newIntent.putExtra("create_value_min", startString);
            newIntent.putExtra("create_value_max", endString);
        }
        setResult(RESULT_OK, newIntent);
        finish();
    }

    /**
     * Passes the current value of the chosen end as the starting date, plus a flag telling the
     * dialog which end to update.
     */
    public void showDatePickerDialog(LocalDateTime date, boolean start_time) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setDate(date);
        newFragment.setActivity(this);
        newFragment.setStartTimeFlag(start_time);
        newFragment.show(getSupportFragmentManager(), "datePicker");
        // Hides the soft keyboard, for example one raised by the title field, so it does not stay
        // open behind the dialog.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * Dialog that shows a platform DatePickerDialog and routes the picked day back to the
     * activity; its fields are set through setters before show.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        private LocalDateTime currentDate;
        private CreateBookActivity createBookActivity;
        private boolean start_time;

        public void setDate(LocalDateTime date){
            currentDate = date;
        }
        public void setActivity(CreateBookActivity activity){
            createBookActivity = activity;
        }


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // fall back to the hosting activity and today's date when none were set
            if (createBookActivity == null)
                createBookActivity = (CreateBookActivity) getActivity();
            // a picker restored after a configuration change keeps the date it sets
            if (savedInstanceState != null)
                start_time = savedInstanceState.getBoolean("start_time");
            if (currentDate == null)
                currentDate = new LocalDateTime();
            int year = currentDate.getYear();
            // Joda months run from 1 to 12 and DatePickerDialog months from 0 to 11, so March is 3
            // in Joda and 2 in the picker.
            int month = currentDate.getMonthOfYear()-1;
            int day = currentDate.getDayOfMonth();

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Adds 1 back to the picker's 0-based month and builds a midnight value; setStartTime or
         * setEndTime then checks it against the other end.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if(start_time){
                createBookActivity.setStartTime(new LocalDateTime(year,month+1,day,0,0,0,0));
            }else{
                createBookActivity.setEndTime(new LocalDateTime(year,month+1,day,0,0,0,0));
            }

        }
        public void setStartTimeFlag(boolean start_time){
            this.start_time = start_time;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saves the flag so onCreateDialog can restore which end of the range this picker
            // sets.
            outState.putBoolean("start_time", start_time);
        }
    }


    private AdapterView.OnItemClickListener mOptionsSelectClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            mBookOptionsAdapter.getmBookSelectOptions().getValue(position);
            int count = mBookOptionsAdapter.getmBookSelectOptions().getCount(position);
            // On success the list shrinks to the tapped option and the title field and create
            // button are shown; requestBookCreate later relies on that one remaining option.
            if(mBookOptionsAdapter.isOptionAvailable(position)){//if there are enough photos for this option...
                String title;
                mBookOptionsAdapter.getmBookSelectOptions().spliceAtPosition(position);//remove the others from list
                // spliceAtPosition changes the data under the adapter, so the rows are redrawn to
                // match it.
                mListView.invalidateViews();//redraw the list, since it still looks the same
                mSelectTypeTitle.setVisibility(View.GONE);

                mBookTitleLabel.setVisibility(View.VISIBLE);
                mBookTitle.setVisibility(View.VISIBLE);
                mCreateBookButton.setVisibility(View.VISIBLE);

                title = mGarden.first_name + " "+ mGarden.last_name;
                if (mCreateType == CREATE_BOOK_TYPE_YEAR){

                }else if (mCreateType == CREATE_BOOK_TYPE_AGE){
                    title += " - ";
                }
                mBookTitle.setText(mGarden.first_name + " "+ mGarden.last_name);
            }else{
                // Shortfall is the eligibility minimum minus this option's moment count: with 20
                // needed and 17 present, 3 more are asked for.
                int number_needed = mBookOptionsAdapter.getmBookSelectOptions().getmEligible()-count;

                String message;
                // One missing moment gets its own singular wording.
                if (number_needed == 1) {
                    message="Only one more photo or story needed to create your Moment Book.";
                } else {
                    message="You need to upload "+number_needed+ " more photos or stories to create your Moment Book.";
                }
                showAlert(CreateBookActivity.this, "Not enough moments", message);
            }


        }
    };
    private void getRangeOptions() {


        // Both option requests send the same token and garden parameters; the reply comes back as
        // a broadcast handled by mBroadcasListener.
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("token", mGardenHelper.getToken());
        urlParams.put("garden", String.valueOf(mGarden.id));

        if(mCreateType == CREATE_BOOK_TYPE_AGE){
            showProgressDialog(this,"Loading Ages...");
            new GetAges(this, urlParams).execute();
        }else if(mCreateType == CREATE_BOOK_TYPE_YEAR){
            showProgressDialog(this,"Loading Years...");
            new GetYears(this, urlParams).execute();
        }
    }

    /**
     * Handles every server reply for this screen and tells them apart by action string.
     */
    private BroadcastReceiver mBroadcasListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // Runs for every action, so whichever request raised the progress dialog has it
            // dismissed.
            dismissDialog();//hide progress spinner box
            if(intent.getAction().equals("com.obleto.INTENT_ACTION_YEARS_RECEIVED") ||
                    intent.getAction().equals("com.obleto.INTENT_ACTION_AGES_RECEIVED")) {

                String options_data = intent.getStringExtra("select_data");
                String options_eligible_str = intent.getStringExtra("eligible");
                // Integer.parseInt throws a NumberFormatException if the "eligible" extra is
                // missing or not numeric.
                int options_eligible = Integer.parseInt(options_eligible_str);


                BookSelectOptions bookOptions = new BookSelectOptions(options_eligible, options_data);
                // A new adapter is built for each reply, so any earlier selection or splice is
                // dropped.
                mBookOptionsAdapter = new BookSelectOptionsAdapter(CreateBookActivity.this, R.layout.year_select_option);

                mBookOptionsAdapter.setmBookSelectOptions(bookOptions);
                mListView.setAdapter(mBookOptionsAdapter);
                // The select type tells the adapter whether the rows are years or ages.
                if (intent.getAction().equals("com.obleto.INTENT_ACTION_YEARS_RECEIVED")) {
                    mBookOptionsAdapter.setmSelectType(BookSelectOptionsAdapter.SELECT_TYPE_YEAR);
                } else {
                    mBookOptionsAdapter.setmSelectType(BookSelectOptionsAdapter.SELECT_TYPE_AGE);
                }
            }else if(intent.getAction().equals("com.obleto.INTENT_ACTION_DATE_COUNT_RECEIVED")){
                int newTotal = intent.getIntExtra("count",0);
                int needed = intent.getIntExtra("eligible",0);

                // For example, with 20 needed and 14 found the alert asks for 6 more; a count
                // equal to the minimum goes on to create the book.
                if(newTotal<needed){
                    showAlert(CreateBookActivity.this,
                            "More moments needed",
                            "A minimum of " + needed +" moemnts are required to create a Moment Book. Please try different dates or add "
                            +(needed-newTotal)+" more photos or stories between the dates you specified." );

                }else{
                    requestBookCreate();
                }
            }else {
                // Any other action is logged as an analytics event and otherwise ignored.
                trackEvent(CreateBookActivity.this,"cba_error", "unhandled_action", intent.getAction());
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button finishes without calling setResult, so the caller gets no result
                // data.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both dates must be non-null here; onCreate sets them on every path.
        outState.putString(SAVE_STATE_START_DATE,MGTime.DATE_TIME_FORMAT.print(mStartDate));
        outState.putString(SAVE_STATE_END_DATE,MGTime.DATE_TIME_FORMAT.print(mEndDate));
        outState.putInt("mCreateType",mCreateType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means replies that arrive while the screen is paused are not handled.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcasListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver is registered under three filters, one for each reply action it handles.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcasListener, new IntentFilter("com.obleto.INTENT_ACTION_YEARS_RECEIVED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcasListener, new IntentFilter("com.obleto.INTENT_ACTION_AGES_RECEIVED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcasListener, new IntentFilter("com.obleto.INTENT_ACTION_DATE_COUNT_RECEIVED"));
    }
}
