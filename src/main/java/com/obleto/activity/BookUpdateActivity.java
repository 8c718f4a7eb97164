/*
 * Lets the user rename a bookshelf book or delete it (sent as an archive flag), then returns the
 * changed item to the caller. A button builds a request map with the helper's token and book id,
 * shows a progress dialog and starts UpdateMomentBook. A local broadcast receiver, registered only
 * between onResume and onPause, hears the book-updated action, closes the dialog and finishes with
 * RESULT_OK and the updated item. Whether the action was a delete is carried on the item itself
 * through its archiving flag.
 */
package com.obleto.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGApplication;
import com.obleto.R;
import com.obleto.data.BookshelfItem;
import com.obleto.data.Garden;
import com.obleto.helpers.GardenHelper;
import com.obleto.net.UpdateMomentBook;

import java.util.HashMap;

public class BookUpdateActivity extends BaseActivity {


    private GardenHelper mGardenHelper;

    private TextView mBookNickname;
    private Button mBookDeleteButton;
    private Button mBookUpdateButton;

    private Garden mGarden;

    private BookshelfItem mBookshelfItem;

    private Integer mPassedGardenId;

    /**
     * Dismisses the progress dialog for any received intent before checking the action.
     */
    private BroadcastReceiver mBroadcasListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			dismissDialog();

            if (intent.getAction().equals("com.obleto.INTENT_ACTION_BOOK_UPDATED")) {
                successUpdate();
			} else {
				// Any other action is recorded as an analytics error event carrying the action
				// name.
				trackEvent(BookUpdateActivity.this, "cba_error", "unhandled_action",
                        intent.getAction());
			}
		}

    };


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_book);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        MGApplication mgApp = (MGApplication) getApplication();
        mGardenHelper = mgApp.getGardenObject();

        Intent startingIntent = getIntent();
        // Defaults to 0 when the caller passes no kid id.
        mPassedGardenId = startingIntent.getIntExtra("kid_id", 0);
        mBookshelfItem = startingIntent.getParcelableExtra("bookshelf_item");

        mBookNickname = (EditText) findViewById(R.id.bookshelf_title_edittext);

        mBookDeleteButton = (Button) findViewById(R.id.bookshelf_delete_button);
        mBookUpdateButton = (Button) findViewById(R.id.btnUpdateBook);

        // Fills the field with the current title so an unchanged update sends the same title back.
        mBookNickname.setText(mBookshelfItem.getTitle());


        mBookDeleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //are you sure screen
                AlertDialog alertDialog = new AlertDialog.Builder(
                        BookUpdateActivity.this).create();
                alertDialog.setTitle( "Are you sure you want to delete this book?");

                // The confirming "YES" sits on the negative button slot; it sends a delete with an
                // empty title.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendUpdateRequest("",true);
                    }
                });

                // Cancel does nothing beyond the dialog closing itself.
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDialog.setIcon(R.drawable.tree_color);
                alertDialog.show();
            }
        });

        mBookUpdateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sendUpdateRequest(mBookNickname.getText().toString(),false);
            }
        });
    }
    /**
     * The "archive" field is "1" for a delete and "0" for a rename. A delete also marks the item
     * as archiving before the request, which is what successUpdate later checks.
     */
    private void sendUpdateRequest(String title, boolean delete) {
        HashMap<String,String> req = new HashMap<String,String>();
        req.put("token", mGardenHelper.getToken());
        req.put("book", mBookshelfItem.getId().toString());
        req.put("title", title);
        req.put("archive", delete ? "1" : "0");


        if (delete) {
            mBookshelfItem.setArchiving();
            showProgressDialog(this, "Deleting your book");
        } else {
            showProgressDialog(this, "Updating your book");
        }

        new UpdateMomentBook(this,req).execute();
    }

    /**
     * Chooses by the item's archiving flag: a deleted item is archived, otherwise the title is
     * taken again from the text field, so text typed after sending is what gets returned.
     */
    private void successUpdate() {
        Intent newMomentIntent = new Intent(this, BookshelfActivity.class);
        if (mBookshelfItem.isArchiving()) {
            mBookshelfItem.archive();
        } else {
            mBookshelfItem.setBookTitle(mBookNickname.getText().toString());
        }
        newMomentIntent.putExtra("bookshelf_item", mBookshelfItem);
        setResult(RESULT_OK, newMomentIntent);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation closes the screen without setting a result.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means a completion broadcast sent while the activity is paused is not
        // received.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcasListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcasListener,
                new IntentFilter("com.obleto.INTENT_ACTION_BOOK_UPDATED"));
    }
}
