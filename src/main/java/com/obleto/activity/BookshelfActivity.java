/*
 * Shows one garden's photo books in a grid and lets the user create books, rename or archive them,
 * and open them. onCreate reads the garden id from the intent, wires the buttons and then does one
 * of two things: it sends a create-book request at once, or it asks the server for the bookshelf.
 * Both requests answer through local broadcasts, which mBroadcasListener handles while the
 * activity is resumed. The add menu is a small state machine kept in mShowingAddButtons, and every
 * open or close goes through the switch methods, so that field and the button animations stay in
 * step. Book screens return through onActivityResult, which either sends a create request or
 * patches the matching grid item.
 */
package com.obleto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGApplication;
import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.adapters.BookshelfAdapter;
import com.obleto.data.BookshelfItem;
import com.obleto.data.Garden;
import com.obleto.helpers.GardenHelper;
import com.obleto.net.CreateMomentBook;
import com.obleto.net.GetBookshelf;

import java.util.ArrayList;
import java.util.HashMap;

public class BookshelfActivity extends BaseActivity
{
	private static final String TAG = "BookshelfActivity";
	BookshelfAdapter mBookshelfAdapter;

	/**
	 * Garden id from the kid_id extra, or 0 when the extra is absent. It is used once to look up
	 * mGarden, and later requests send mGarden.id instead.
	 */
	private Integer mPassedGardenId;
	private GridView mBookshelfGridView;
	private Garden mGarden;
	private TextView mGardenNameTextView;
	private GardenHelper mGardenHelper;
	private Button mAddBookshelfItemButton;
	private TextView mCreateByText;
	private Button mAddBookByAgeButton, mAddBookByYearButton,
		mAddBookByCustomButton, mAddBookByAllButton, mAddBookByDatesButton;
	/**
	 * True when the intent carries a create_type above 0. In that case onCreate sends the create
	 * request itself instead of loading the shelf, and clears the flag once it is used.
	 */
	private boolean 												mAutoCreateBook;
	/**
	 * Set from the book_order_confirm extra and saved across recreation. It is cleared when the
	 * alert is acknowledged, so the success alert keeps appearing only until it is dismissed.
	 */
	private boolean                     							mShowBookOrderSuccess;
	/**
	 * Add-menu state: 0 means closed, 1 means the age, year and custom buttons are shown, and 2
	 * means the all and dates buttons are shown after custom was pressed. While it is above 0,
	 * item clicks and long clicks only close the menu.
	 */
	private int 													mShowingAddButtons;
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelf);
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.hide();
		}
		mGardenHelper = ((MGApplication) getApplication()).getGardenObject();
		Intent myIntent = getIntent();
		
		mPassedGardenId = myIntent.getIntExtra("kid_id", 0);
		mShowBookOrderSuccess  = myIntent.getBooleanExtra("book_order_confirm", false);
		// Any create_type above 0 means the caller already chose the book's range, so the screen
		// creates the book at once and skips the bookshelf load.
		mAutoCreateBook = (myIntent.getIntExtra("create_type", 0) > 0)?true:false;
		// After recreation both flags come from the saved state. onSaveInstanceState stores only
		// the order flag, so mAutoCreateBook reads false and the intent's create request is not
		// sent a second time.
		if (savedInstanceState!=null)
		{
			mShowBookOrderSuccess  = savedInstanceState.getBoolean("mShowBookOrderSuccess", false);
			mAutoCreateBook  = savedInstanceState.getBoolean("mAutoCreateBook", false);
		}
		
		mGarden = mGardenHelper.getGardenBasedOnId(this, mPassedGardenId);
		
		mGardenNameTextView = (TextView)findViewById(R.id.bookshelf_name);
		mBookshelfGridView = (GridView) findViewById(R.id.bookshelf_gridview);
		Button actionbarCloseButton = (Button)findViewById(R.id.close_bookshelf);
		mAddBookshelfItemButton = (Button)findViewById(R.id.add_book_buttton);
		mCreateByText  = (TextView)findViewById(R.id.create_by_text);
		
		mAddBookByAgeButton = (Button)findViewById(R.id.add_book_by_age);
		mAddBookByYearButton = (Button)findViewById(R.id.add_book_by_year);
		mAddBookByCustomButton = (Button)findViewById(R.id.add_book_custom);
		mAddBookByAllButton = (Button)findViewById(R.id.add_book_by_all);
		mAddBookByDatesButton = (Button)findViewById(R.id.add_book_by_date);
		
		
		mGardenNameTextView.setText(mGarden.first_name);
		
		actionbarCloseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		mAddBookshelfItemButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				toggleBookAddButtons();
			}
		});
		
		mAddBookByAgeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				
				loadCreateBookScreen(CreateBookActivity.CREATE_BOOK_TYPE_AGE);
			}
		});
		
		mAddBookByYearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				
				loadCreateBookScreen(CreateBookActivity.CREATE_BOOK_TYPE_YEAR);
			}
		});
		
		mAddBookByDatesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				loadCreateBookScreen(CreateBookActivity.CREATE_BOOK_TYPE_DATES);
			}
		});
		
		mAddBookByCustomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Custom swaps the first row for the all/dates row. switchInitalAddButtons sets
				// the state to 0, and switchAdditionalAddButtons then raises it to 2.
				switchInitalAddButtons(false);
				switchAdditionalAddButtons(true);
			}
		});
		
		mAddBookByAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				sendCreateMomentBookRequestAll();
			}
		});
		
		getResources().getDisplayMetrics();
		LayoutInflater inflator = LayoutInflater.from(this);
		mBookshelfAdapter = new BookshelfAdapter(inflator);
		mBookshelfGridView.setAdapter(mBookshelfAdapter);
		mBookshelfGridView.setOnItemClickListener(mBookClickHandlier);
		mBookshelfGridView.setOnItemLongClickListener(mBookLongClickHandlier);
		
		// The order alert and the auto-create path exclude each other. After the alert the code
		// falls through to loadBookshelf, while auto-create returns early, so only the created
		// book reaches the grid, through the broadcast.
		if (mShowBookOrderSuccess)
		{
			showAlert(BookshelfActivity.this, "Success!",
					"Your photo book has been ordered! Please check your email for confirmation.", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							mShowBookOrderSuccess = false;
						}
					});
		}
		else
		if (mAutoCreateBook)
		{
			mAutoCreateBook=false;
			// The range and title use the same extra keys that CreateBookActivity's result is read
			// with in onActivityResult.
			int createType = myIntent.getIntExtra("create_type", 0);
			String rangeMin  = myIntent.getStringExtra("create_value_min");
			String rangeMax = myIntent.getStringExtra("create_value_max");
			String createTitle = myIntent.getStringExtra("book_title");
			sendCreateMomentBookRequest(createType, createTitle, rangeMin, rangeMax);
			return;
		}
		loadBookshelf();
	}

	private void loadCreateBookScreen(int createType) {

		Intent intent = new Intent(this, CreateBookActivity.class);
		intent.putExtra("create_type", createType);
		intent.putExtra("kid_id", mGarden.id);
		startActivityForResult(intent, MGConstants.CREATE_BOOK_INPUT);
		// The menu is closed right after the launch. From state 1 or 2, the toggle hides whichever
		// row is currently showing.
		toggleBookAddButtons();
	}

	// 600: create-book screen, 601: book update screen
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case MGConstants.CREATE_BOOK_INPUT:
				if (resultCode == RESULT_OK)
				{
					// The result carries the same create_type, range and title keys as the
					// auto-create intent read in onCreate.
					int createType = data.getIntExtra("create_type", 0);
					String rangeMin  = data.getStringExtra("create_value_min");
					String rangeMax = data.getStringExtra("create_value_max");
					String createTitle = data.getStringExtra("book_title");
					sendCreateMomentBookRequest(createType, createTitle, rangeMin, rangeMax);
				}
				break;
			case MGConstants.UPDATE_BOOK:
				if (resultCode == RESULT_OK)
				{
					BookshelfItem myBookshelfItem = data.getParcelableExtra("bookshelf_item");
					updateBookshelfItem(myBookshelfItem);
				}
				break;
		}
	}
	
	/**
	 * Finds the returned item in the grid by id. If it came back archived, the item is dropped;
	 * otherwise its new title is copied over. The adapter is then reset so the grid redraws.
	 */
	private void updateBookshelfItem(BookshelfItem bookshelfItem)
	{
		ArrayList<BookshelfItem> bookshelfItems = mBookshelfAdapter.getBookshelfItems();
		for (int i=0;i<bookshelfItems.size();i++)
		{
			// Ids are compared as int values because == on two Integer objects compares
			// references, and equal ids outside the small cached range can be different objects.
			if (bookshelfItems.get(i).getId().intValue() == bookshelfItem.getId().intValue())
			{
				if (bookshelfItem.isArchived())
					bookshelfItems.remove(i);
				else
					bookshelfItems.get(i).setBookTitle(bookshelfItem.getTitle());
			}
		}
		mBookshelfAdapter.setBookshelfItems(bookshelfItems);
		mBookshelfGridView.setAdapter(mBookshelfAdapter);
		mBookshelfGridView.invalidateViews();
	}
	
	/**
	 * Age and year books cover a single value, so that value is sent as both bounds; for example,
	 * year "2015" gives range_min and range_max of "2015".
	 */
	private void sendCreateMomentBookRequestAgeOrYear(int createType, String title, String value)
	{
		sendCreateMomentBookRequest(createType, title, value, value);
	}
	
	private void sendCreateMomentBookRequestDates(String title, String rangeMin, String rangeMax)
	{
		sendCreateMomentBookRequest(CreateBookActivity.CREATE_BOOK_TYPE_DATES, title, rangeMin, rangeMax);
	}
	
	private void sendCreateMomentBookRequestAll()
	{
		// The all option is sent as a custom-type request, titled with the garden's full name,
		// over a date range from 1900-01-01 to 3000-01-01.
		sendCreateMomentBookRequest(CreateBookActivity.CREATE_BOOK_TYPE_ALL, mGarden.first_name +" "+mGarden.last_name, "1900-01-01","3000-01-01");
	}
	
	/**
	 * Builds the create-book POST parameters and starts CreateMomentBook. The progress dialog
	 * shown here is dismissed by mBroadcasListener when the book-created broadcast arrives.
	 */
	private void sendCreateMomentBookRequest(int createType, String createTitle, String rangeMin, String rangeMax)
	{
		super.showProgressDialog(this, "Creating Book...");
		HashMap<String, String> postParam = new HashMap<String, String>();
		postParam.put("token", mGardenHelper.getToken());
		postParam.put("garden", Integer.toString(mGarden.id));
		postParam.put("title", createTitle);
		postParam.put("source", "android");
		
		// All and dates both map to the server type custom and differ only in their range. Any
		// other createType leaves the type parameter out.
		if (createType == CreateBookActivity.CREATE_BOOK_TYPE_AGE)
			postParam.put("type", "age");
		else
		if (createType == CreateBookActivity.CREATE_BOOK_TYPE_YEAR)
			postParam.put("type", "year");
		else
		if (createType == CreateBookActivity.CREATE_BOOK_TYPE_ALL || createType == CreateBookActivity.CREATE_BOOK_TYPE_DATES)
			postParam.put("type", "custom");
		
		postParam.put("range_min", rangeMin);
		postParam.put("range_max", rangeMax);
		new CreateMomentBook(this, postParam).execute();
	}

	/**
	 * Sends only the token, plus the garden, to GetBookshelf. The items come back in the
	 * bookshelf-refresh broadcast, which also dismisses this progress dialog.
	 */
	private void loadBookshelf()
	{
		super.showProgressDialog(this, "Loading your bookshelf");
		HashMap<String, String> postParam = new HashMap<String, String>();
		postParam.put("token", mGardenHelper.getToken());
		new GetBookshelf(this, postParam, mGarden).execute();
	}

	/**
	 * From state 0 this opens the first row and sets state 1. Otherwise it hides the row matching
	 * the current state and returns to 0; for example, after custom the state is 2, so the
	 * all/dates row is hidden rather than the first row. The add button background and the
	 * create-by label follow the same open or closed state.
	 */
	private void toggleBookAddButtons()
	{
		if (mShowingAddButtons>0)
		{
			if (mShowingAddButtons>1)
				switchAdditionalAddButtons(false);
			else
				switchInitalAddButtons(false);
			mShowingAddButtons=0;
			switchAddButtonSupportingUI(false);
		}
		else
		{
			switchInitalAddButtons(true);
			mShowingAddButtons=1;
			switchAddButtonSupportingUI(true);
		}
	}
	
	/**
	 * Animates the all and dates buttons, each with its own animation, over 150 ms. Showing sets
	 * the state to 2; hiding leaves the state for the caller to reset.
	 */
	private void switchAdditionalAddButtons(boolean showButton)
	{
		Animation allAnimation;
		Animation datesAnimation;
		if (showButton)
		{
			allAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in_show);
			datesAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_in_show);
			mShowingAddButtons = 2;
		}
		else
		{
			allAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_out_show);
			datesAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out_show);
		}
		
		allAnimation.setDuration(150);
		datesAnimation.setDuration(150);
		mAddBookByAllButton.startAnimation(allAnimation);
		mAddBookByDatesButton.startAnimation(datesAnimation);
	}
	
	/**
	 * Runs the same animation on age, year and custom with durations of 50, 100 and 150 ms, so the
	 * three buttons finish one after another. The state becomes 1 when they are shown and 0 when
	 * they are hidden.
	 */
	private void switchInitalAddButtons(boolean showButtons)
	{
		int animationResource;
		if (showButtons)
		{
			mShowingAddButtons = 1;
			animationResource = R.anim.slide_up_add;
			
		}
		else
		{
			mShowingAddButtons = 0;
			animationResource = R.anim.slide_up_down;
		}
		Animation ageAnimation= AnimationUtils.loadAnimation(getApplicationContext(), animationResource);
		ageAnimation.setDuration(50);
		Animation yearAnimation= AnimationUtils.loadAnimation(getApplicationContext(), animationResource);
		yearAnimation.setDuration(100);
		Animation customAnimation= AnimationUtils.loadAnimation(getApplicationContext(), animationResource);
		customAnimation.setDuration(150);
		mAddBookByAgeButton.startAnimation(ageAnimation);
		mAddBookByYearButton.startAnimation(yearAnimation);
		mAddBookByCustomButton.startAnimation(customAnimation);
	}
	
	/**
	 * Marks the menu as open by giving the add button its pressed background and showing the
	 * create-by label; hiding restores both.
	 */
	private void switchAddButtonSupportingUI(boolean showUI)
	{
		if (showUI)
		{
			mAddBookshelfItemButton.setBackgroundResource(R.drawable.add_book_button_pressed);
			mCreateByText.setVisibility(View.VISIBLE);
		}
		else
		{
			mAddBookshelfItemButton.setBackgroundResource(R.drawable.add_book_button_default);
			mCreateByText.setVisibility(View.INVISIBLE);
		}
	}
	
	private AdapterView.OnItemLongClickListener mBookLongClickHandlier = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// While add buttons are open, a long press only closes them; the press is consumed,
			// so no item click follows.
			if (mShowingAddButtons>0)
			{
				toggleBookAddButtons();
				return true;
			}
			else
				launchUpdateBook(position);
			return true;
		}
	};

	/**
	 * A tap closes an open add menu instead of opening a book. Only when the menu is closed does a
	 * tap open the preview, in view mode.
	 */
	private AdapterView.OnItemClickListener mBookClickHandlier = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView parent, View view, int position, long id)
		{
			if (mShowingAddButtons>0)
				toggleBookAddButtons();
			else
				launchViewBook(position, false);
		}
	};
	/**
	 * Receives the results of the create and load requests. It is registered only between onResume
	 * and onPause, so broadcasts sent while the activity is paused are not delivered here.
	 */
	private BroadcastReceiver mBroadcasListener = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals("com.obleto.INTENT_ACTION_BOOK_CREATED"))
			{
				hideProgress();
				BookshelfItem bookshelfItem = intent.getParcelableExtra("bookshelfItem");
				
				// The created book is added to the adapter, and the all/dates row is closed if it
				// is still open. The preview then opens for position 0 with edit_mode true.
				mBookshelfAdapter.addItem(bookshelfItem);
				mBookshelfGridView.invalidateViews();
				if (mShowingAddButtons>1)
					toggleBookAddButtons();
				launchViewBook(0, true);
			}
			else
			if (action.equals("com.obleto.INTENT_ACTION_BOOKSHELF_REFRESH"))
			{
				hideProgress();
				ArrayList<BookshelfItem> bookshelfItems = intent.getParcelableArrayListExtra("bookshelf_items");
				// An empty list leaves the current grid unchanged; the progress dialog is
				// dismissed either way.
				if (bookshelfItems.size()>0)
				{
					mBookshelfAdapter.setBookshelfItems(bookshelfItems);
					mBookshelfGridView.setAdapter(mBookshelfAdapter);
					mBookshelfGridView.invalidateViews();
				}
			}
		}
	};
	
	/**
	 * Opens BookUpdateActivity for the long-pressed item. Its result comes back as UPDATE_BOOK and
	 * is applied by updateBookshelfItem.
	 */
	private void launchUpdateBook(int position) {
		BookshelfItem bookshelfItem = mBookshelfAdapter.getItem(position);
		Intent intent = new Intent(this, BookUpdateActivity.class);
		intent.putExtra("bookshelf_item", bookshelfItem);
		intent.putExtra("kid_id", mGarden.id);
		startActivityForResult(intent, MGConstants.UPDATE_BOOK);
		
		Log.d(TAG, bookshelfItem.toString());
	}
	
	/**
	 * Opens the preview for the item at the given position. createMode is passed as edit_mode and
	 * is true only when called for a newly created book.
	 */
	private void launchViewBook(int position, boolean createMode)
	{
		BookshelfItem bookshelfItem = mBookshelfAdapter.getItem(position);
		Intent intent = new Intent(this, BookPreviewActivity.class);
		intent.putExtra("bookshelf_item", bookshelfItem);
		intent.putExtra("kid_id", mGarden.id);
		intent.putExtra("edit_mode", createMode);
        startActivity(intent);
		
		Log.d(TAG, bookshelfItem.toString());
	}
	
	/**
	 * Only the order-success flag is saved, so a recreated activity shows the alert again only if
	 * it had not yet been acknowledged.
	 */
	@Override protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mShowBookOrderSuccess", mShowBookOrderSuccess);
    }
	 
	private void hideProgress() {
		super.dismissDialog();
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcasListener);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// One receiver is registered under both actions with one filter each, and the single
		// unregister call in onPause removes both.
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcasListener,
				new IntentFilter("com.obleto.INTENT_ACTION_BOOKSHELF_REFRESH"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcasListener,
				new IntentFilter("com.obleto.INTENT_ACTION_BOOK_CREATED"));
	}
	
}
