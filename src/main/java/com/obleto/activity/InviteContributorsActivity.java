/*
 * Builds a two-tab screen where the user collects email invitees for one garden and sends them,
 * either to that garden or to every garden they administer. onCreate loads the garden named by the
 * "kid_id" extra, sets up the pager and action bar tabs, restores any saved prompt state and
 * invite list, and may open a spouse or import prompt when the garden has exactly one contributor.
 * Invitees come from the contacts picker, from blank entries filled in by EditInviteActivity, or
 * from another admin garden's contributors fetched by RefreshContributors. All of them land in
 * mInviteList, which is pushed to the list tab's fragment after each change. Sending runs
 * sendInvites, then confirmAndSendInvites, then submitInvites, which starts InviteContributors; a
 * local broadcast of new contributors then closes this screen and opens ContributorsActivity.
 */
package com.obleto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupMenu;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.obleto.MGApplication;
import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.adapters.InviteeTabsAdapter;
import com.obleto.data.Garden;
import com.obleto.data.InviteContributor;
import com.obleto.fragments.InviteeFragment;
import com.obleto.fragments.InviteeMessageFragment;
import com.obleto.helpers.ContactsHelper;
import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.UserHelper;
import com.obleto.net.InviteContributors;
import com.obleto.net.MGCallbackInterface;
import com.obleto.net.RefreshContributors;
import com.obleto.ui.PromptDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for the action bar tabs, both pager fragments and the overflow popup; the
 * spinner and Uri callbacks have empty bodies.
 */
public class InviteContributorsActivity extends BaseFragmentActivity implements AdapterView.OnItemSelectedListener, ActionBar.TabListener,
		InviteeFragment.OnFragmentInteractionListener, InviteeMessageFragment.OnFragmentInteractionListener, PopupMenu.OnMenuItemClickListener {

	private static final String TAG = "InviteContribActivity";
	/**
	 * Bundle keys for mViewState and mInviteList, written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String SAVE_STATE = "mg.view.invite.state";
	private static final String SAVE_LIST = "mg.view.invite.list";
	/**
	 * Prompt codes kept in mViewState and mInviteAddState. STATE_PROMPTED is only a threshold:
	 * onCreate picks a new prompt only when the state is below it, so a restored state of 2, 3 or
	 * 4 is shown again by promptIfNeeded.
	 */
	private static final int STATE_DEFAULT = 0;
	private static final int STATE_PROMPTED = 1;
	private static final int STATE_PROMPT_SPOUSE = 2;
	private static final int STATE_PROMPT_GRANDPARENTS = 3;
	private static final int STATE_PROMPT_IMPORT = 4;
	/**
	 * Request code for EditInviteActivity, used for new and existing entries alike; both come back
	 * through the same branch of onActivityResult.
	 */
	private static final int EDIT_INVITEE = 201;
    private Garden mGarden;

    private ViewPager mViewPager;
	private InviteeTabsAdapter mTabAdapter;
	/**
	 * Read from the "kid_id" extra, defaulting to 0; getOtherAdminGardens leaves out the garden
	 * with this id.
	 */
	private Integer mGardenId;
	private GardenHelper mGardenHelper;
	/**
	 * Selects which prompt promptIfNeeded shows; its number is also used as the
	 * PromptDialogFragment tag.
	 */
	private int mViewState = STATE_DEFAULT;
	/**
	 * Remembers which prompt started the current add, so addInviteByEmail can mark a spouse; it is
	 * reset once an add completes.
	 */
	private int mInviteAddState = STATE_DEFAULT;
	/**
	 * Invitees in the order they were added; saved across recreation and serialized whole to JSON
	 * by submitInvites.
	 */
	private ArrayList<InviteContributor> mInviteList = new ArrayList<>();

	private int mCurrentlyEditingIndex = 0;

	/**
	 * Titles in pager order, so a tab's index equals its page position.
	 */
	private String[] tabs = {"Invite List", "Message"};
	/**
	 * Emails of the last picked contact; addInviteByEmail indexes into it with the chooser's
	 * position.
	 */
	private List<String> mEmailTemp;
	private Garden otherAdminGardenById;
	/**
	 * Lazy cache filled by getOtherAdminGardens; it stays null until that method first runs.
	 */
	private ArrayList<Garden> mOtherAdminGardens;
	private Button mInviteAddEmailButton;
	private Button mInviteAddContactButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mGardenId = intent.getIntExtra("kid_id", 0);

		MGApplication app = ((MGApplication) getApplication() );
		mGardenHelper = app.getGardenObject();

		// The garden object is needed for its contributor count here and later for its id and
		// first_name in the send dialogs.
		mGarden = mGardenHelper.getGardenBasedOnId(this, mGardenId);

		setContentView(R.layout.activity_invite_contributors);

		mViewPager = (ViewPager) findViewById(R.id.pager);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Invite Family and Friends");

		mTabAdapter = new InviteeTabsAdapter( getFragmentManager());
		mViewPager.setAdapter(mTabAdapter);
		// Swiping moves the action bar tab to match; onTabSelected moves the pager the other way,
		// keeping the two in step.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				getSupportActionBar().setSelectedNavigationItem(position);
			}
		});


		// Show tabs on the action bar.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Adding the first tab selects it, so onTabSelected runs here, before the buttons below
		// are looked up.
		for (int i = 0; i < 2; i++) {
			ActionBar.Tab tab = actionBar.newTab()
					.setText(tabs[i])
					.setTabListener(this);
			actionBar.addTab(tab);
		}

		// After recreation, the saved state and list are restored, and refreshInviteList pushes
		// the list into the list fragment if the pager has already recreated it.
		if( savedInstanceState != null) {
			mViewState = savedInstanceState.getInt(SAVE_STATE);
			mInviteList = savedInstanceState.getParcelableArrayList(SAVE_LIST);
			refreshInviteList();
		}
		// Only a fresh or default state picks a prompt. A garden with one contributor gets the
		// spouse prompt, replaced by the import prompt when other admin gardens exist; for
		// example, one contributor plus two other admin gardens gives STATE_PROMPT_IMPORT. Nothing
		// here chooses the grandparents prompt.
		if( mViewState < STATE_PROMPTED) {
			if (mGarden.getContributors().size() == 1) {
				// Current Garden isn't being used yet
				// Should we prompt for a spouse?
				mViewState = STATE_PROMPT_SPOUSE;
				if( getOtherAdminGardens().size() > 0) {
					mViewState = STATE_PROMPT_IMPORT;
				}
			}
		}
		mInviteAddContactButton = (Button) findViewById(R.id.add_invitee_contact);
		mInviteAddContactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				importContact();
			}
		});

		mInviteAddEmailButton = (Button) findViewById(R.id.add_invitee_email);
		mInviteAddEmailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addBlankEmail();
			}
		});

		Button sendInvitesButton = (Button) findViewById( R.id.send_invites_button);
		sendInvitesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendInvites();
			}
		});


		// Runs after the buttons are wired, so a choice made in the prompt can go straight on to
		// importContact.
		promptIfNeeded();
	}

    /**
     * Builds the list once and returns the same cached list afterwards. With one or no admin
     * gardens it stays empty. Ids are compared by intValue so that boxed Integers are not compared
     * by identity. Example: admin gardens 5, 7 and 9 with mGardenId 7 give [5, 9], in the helper's
     * order.
     */
    public List<Garden> getOtherAdminGardens() {
		if( mOtherAdminGardens == null) {
			mOtherAdminGardens = new ArrayList<>();
			ArrayList<Garden> allGardens = mGardenHelper.getAdminGardens(this);
			if( allGardens.size() > 1) {
				for( int i = 0; i < allGardens.size(); i++) {
					Garden garden = allGardens.get(i);
					if( garden.id.intValue() != mGardenId.intValue()) {
						mOtherAdminGardens.add(garden);
					}
				}
			}
		}
		return mOtherAdminGardens;
	}


	@Override
	protected void onSaveInstanceState(Bundle state) {
		// Fields go into the bundle before the super call, together with the framework's own view
		// state.
		state.putInt(SAVE_STATE, mViewState);
		state.putParcelableArrayList(SAVE_LIST, mInviteList);
		super.onSaveInstanceState(state);
	}

	/**
	 * Clears both the view and the add state, so a later recreation does not show the prompt that
	 * has just been answered.
	 */
	private void resetViewPromptState() {
		mViewState = STATE_DEFAULT;
		mInviteAddState = STATE_DEFAULT;
	}

	/**
	 * Maps mViewState to an option list and message; for STATE_DEFAULT and STATE_PROMPTED options
	 * stays null and no dialog appears. Import options are garden first names in
	 * getOtherAdminGardens order, so the chosen index maps straight to mOtherAdminGardens in
	 * addInviteByType.
	 */
	private void promptIfNeeded() {
		List<String> options = null;
		String message = null;
		if( mViewState == STATE_PROMPT_SPOUSE) {
			options = Arrays.asList( getResources().getStringArray(R.array.prompt_spouse));
			message = getString(R.string.prompt_spouse_text);
		} else if( mViewState == STATE_PROMPT_GRANDPARENTS) {
			options = Arrays.asList( getResources().getStringArray(R.array.prompt_grandparents));
			message = getString(R.string.prompt_grandparents_text);
		} else if( mViewState == STATE_PROMPT_IMPORT) {
			// Check for memberships in other groups.
			options = new ArrayList<>();
			for( Garden g: getOtherAdminGardens()) {
				options.add(g.first_name);
			}

			message = getString(R.string.prompt_import_text);
		}
		if( options != null) {
			// Copied into a final local because the click listener runs later, when mViewState may
			// have changed.
			final int inviteType = mViewState;
			final PromptDialogFragment promptDialog = new PromptDialogFragment();

			promptDialog.setCustomDetails(message, options, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					addInviteByType(inviteType, which);
					promptDialog.getDialog().cancel();
				}
			});
			promptDialog.show(getFragmentManager(), String.valueOf(mViewState));
		}
	}

	/**
	 * Records the type in mInviteAddState, then either opens the contacts flow for spouse or
	 * grandparents or fetches another garden's contributors for import. For the contacts flow, the
	 * type is only read again later, in addInviteByEmail. For import, secondaryType is an index
	 * into mOtherAdminGardens, which was filled when the options were built.
	 */
	private void addInviteByType(int type, int secondaryType) {
		mInviteAddState = type;
		if( type == STATE_PROMPT_SPOUSE) {
			importContact();
		} else if( type == STATE_PROMPT_GRANDPARENTS) {
			importContact();
		} else if( type == STATE_PROMPT_IMPORT){
			Garden source = mOtherAdminGardens.get(secondaryType);
			Map<String, String> taskParams = new HashMap<>();
			taskParams.put("token", mGardenHelper.getToken());
			// Sends the stored token with the request for the chosen source garden; the JSON it
			// returns is handed to addContributors.
			RefreshContributors refresh = new RefreshContributors(this, taskParams, source, null, new MGCallbackInterface() {
				@Override
				public void callback(JSONObject result) {
					addContributors(result);
				}
			});
			refresh.execute();
		}
	}

	/**
	 * Reads a JSON object keyed by user id. Each value that is a JSONObject, apart from the
	 * signed-in user's own entry, becomes an InviteContributor with an email and an optional
	 * nickname, digest and role. New entries are appended straight to mInviteList, and the list
	 * tab is refreshed if it is showing.
	 */
	private void addContributors( JSONObject result) {
		SparseArray<JSONObject> gardenFamilyArray = new SparseArray<>();
		Iterator<String> members = result.keys();

		String userId = UserHelper.getInstance().getUserId();

		while( members.hasNext()) {
			String userId_s = members.next();

			// Entries with an empty key are skipped.
			if( ! userId_s.equals("")) {
				// Now retrieve json and save it
				try {
					if (result.get(userId_s) instanceof JSONObject) {
						// Save it
						JSONObject userDetails = (JSONObject) result.get(userId_s);
						if (!userId_s.equals(userId)) {
							// Create memberUser
							// Double checking for server errors
							String userEmail = userDetails.getString("email");

							InviteContributor contribUser = new InviteContributor(userEmail);
							if (!userDetails.isNull("nickname")) {
								String userNickname = userDetails.getString("nickname");
								contribUser.setNickname(userNickname);
							}

							if (!userDetails.isNull("digest")) {
								// The digest number is stored as the invitee's notification
								// frequency.
								int digest = userDetails.getInt("digest");
								contribUser.setNotificationFrequency(digest);
							}

							if (!userDetails.isNull("role")) {
								String role = userDetails.getString("role");
								Garden.Role garden_role = Garden.getRoleFromString(role);
								contribUser.setRole(garden_role);
							}
							mInviteList.add(contribUser);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		FragmentManager fm = getFragmentManager();
		// Looks up the pager fragment by the "android:switcher:<pager id>:<position>" tag; the
		// list is only pushed when page 0 is current and its fragment exists.
		Fragment memberFragment = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":" + mViewPager.getCurrentItem());
		if( mViewPager.getCurrentItem() == 0 && memberFragment != null) {
			((InviteeFragment) memberFragment).updateList(mInviteList);
		}
		// The import prompt is finished, so the state is cleared and it will not be shown again on
		// recreation.
		resetViewPromptState();
	}

	/**
	 * Opens the system contact picker; the chosen contact comes back under
	 * MGConstants.CONTACT_PICKER.
	 */
	@Override
	public void requestContactPicker() {
		Intent intentPickContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intentPickContact, MGConstants.CONTACT_PICKER);
	}

	/**
	 * Contact access goes through ContactsHelper rather than starting the picker directly.
	 */
	private void importContact() {
		ContactsHelper.requestContacts(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		switch( requestCode ) {
			case MGConstants.CONTACT_PICKER:
				if (Activity.RESULT_OK == resultCode) {
					Cursor cursor = null;
					try {
						String id = result.getData().getLastPathSegment();

						String[] whereParameters = new String[1];
						whereParameters[0] = id;

						// Selection arguments keep the id out of the SQL text; one row comes back
						// per email address of the contact.
						cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", whereParameters, null);

						int idEmail = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
						List<String> emails = new ArrayList<>();
						while (cursor.moveToNext()) {
							String email = cursor.getString(idEmail);
							if (email != null) {
								if( isValidEmail(email)) {
									emails.add(email);
								}
							}
						}
						handelEmails(emails);
					} catch (Exception e) {
						Log.e("InviteContribActivity", "Failed to get email data", e);
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				break;
			case EDIT_INVITEE:
				if( resultCode == Activity.RESULT_OK) {
					// The email under which the edited entry is stored; it is the key for both
					// delete and update.
					String editInviteeEmail = result.getStringExtra("editInviteeEmail");
					// A positive "deleteInvitee" value means the entry was deleted in the editor;
					// 0, the default, means it was edited.
					int mode = result.getIntExtra("deleteInvitee", 0);
					if( mode > 0) {
						// Delete it
						removeInviteeByEmail(editInviteeEmail);
					} else {
						InviteContributor inviteContributor = result.getParcelableExtra("invitee");
						updateInvitee(editInviteeEmail, inviteContributor);
					}
					// The list tab is refreshed only when it is the current page.
					FragmentManager fm = getFragmentManager();
					Fragment inviteFragment = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":" + mViewPager.getCurrentItem());
					if (mViewPager.getCurrentItem() == 0 && inviteFragment != null) {
						((InviteeFragment) inviteFragment).updateList(mInviteList);
					}
				} else {
					// a new address left with Back takes its blank entry away
					removeInviteeByEmail("");
				}
				break;
		}
	}

	private boolean isValidEmail( String email) {
		return true;
	}

	private void addInvitee(InviteContributor inviteContributor) {
		if( isDuplicate(inviteContributor.getEmail())) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Duplicate");
			alertDialog.setMessage("This email address has already been added to your invite list.");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog.setIcon(R.drawable.tree_color);
			alertDialog.show();
			return;
		}
		mInviteList.add(inviteContributor);
	}
	private void updateInvitee(String email, InviteContributor inviteContributor) {
		for( int i = 0; i < mInviteList.size(); i++) {
			InviteContributor inviteUser = mInviteList.get(i);
			if( email.equalsIgnoreCase(inviteUser.getEmail())){
				inviteUser.updateWithInvitee(inviteContributor);
			}
		}
	}
	/**
	 * Removes every entry with a matching email, ignoring case. Example: removing "" from [a, "",
	 * ""] removes index 1, steps back to 0, then index 1 again, leaving [a].
	 */
	private void removeInviteeByEmail(String email) {
		// Remove
		for( int i = 0; i < mInviteList.size(); i++) {
			InviteContributor inviteContributor = mInviteList.get(i);
			if( email.equalsIgnoreCase(inviteContributor.getEmail())){
				// Remove it, and look at the entry that moved into its place
				mInviteList.remove(i--);
			}
		}
	}
	/**
	 * With one address, adds it directly. With several, asks the user to pick one, and the chosen
	 * index goes to addInviteByEmail. With none, only an alert is shown and mInviteAddState is
	 * left as it was.
	 */
	private void handelEmails( List<String> emails) {
		if( emails.size() > 0) {
			// Kept in a field because the chooser's click arrives after this method has returned.
			mEmailTemp = emails;
			if (emails.size() == 1) {
				addInviteByEmail(0);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Select One");
				builder.setItems(emails.toArray(new CharSequence[emails.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addInviteByEmail(which);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("No email address");
			alertDialog.setMessage("We could not find an email address associated with this contact.");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog.setIcon(R.drawable.tree_color);
			alertDialog.show();
		}
	}

	/**
	 * Exact, case-sensitive match against every entry; a null email is never a duplicate.
	 */
	private boolean isDuplicate(String email) {
		boolean result = false;
		for( InviteContributor user: mInviteList) {
			if( email != null && email.equals(user.getEmail())) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Checks the chosen address against the list. A duplicate shows an alert and returns before
	 * the state reset. Otherwise the new entry is marked as a spouse when it came from the spouse
	 * prompt, appended, shown in the list tab, and opened in EditInviteActivity for details.
	 */
	private void addInviteByEmail(int which) {
		String newEmail = mEmailTemp.get(which);
		if( isDuplicate(newEmail)) {
			AlertDialog alertDialog  = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Duplicate");
			alertDialog.setMessage("This email address has already been added to your invite list.");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog.setIcon(R.drawable.tree_color);
			alertDialog.show();
			return;
		}
		InviteContributor inviteContributor = new InviteContributor(newEmail);
		if( mInviteAddState == STATE_PROMPT_SPOUSE) {
			inviteContributor.setSpouse();
		}
		mInviteList.add(inviteContributor);

		FragmentManager fm = getFragmentManager();
		Fragment inviteFragment = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":" + mViewPager.getCurrentItem());
		if( mViewPager.getCurrentItem() == 0 && inviteFragment != null) {
			((InviteeFragment) inviteFragment).updateList(mInviteList);
		}
		// Open the edit dialog
		Intent intent = new Intent(this, EditInviteActivity.class);
		intent.putExtra("invitee", inviteContributor);
		startActivityForResult(intent, EDIT_INVITEE);

		resetViewPromptState();
	}

	/**
	 * Always targets page 0's fragment, whatever page is current, and does nothing until the pager
	 * has created it.
	 */
	private void refreshInviteList() {
		FragmentManager fm = getFragmentManager();
		InviteeFragment inviteFragment = (InviteeFragment) fm.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		if( inviteFragment != null) {
			inviteFragment.updateList(mInviteList);
		}
	}

	/**
	 * The message comes from the message tab's fragment and is left out when it is empty or the
	 * fragment does not exist. Contributors go as Gson JSON of the whole list, and garden ids are
	 * comma-joined, e.g. ["12","34"] becomes "12,34". The progress dialog opens before the task
	 * runs; the broadcast receiver dismisses it.
	 */
	public void submitInvites( List<String> submit_garden_ids) {
		FragmentManager fm = getFragmentManager();
		InviteeMessageFragment inviteFragment = (InviteeMessageFragment) fm.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		String message = null;
		if( inviteFragment != null) {
			message = inviteFragment.getMessage();
		}
		Map<String, String> taskParams = new HashMap<>();
		if( message != null && ! message.equals("")) {
			taskParams.put("message", message);
		}
		String contributors_json = new Gson().toJson(mInviteList);
		taskParams.put("contributors", contributors_json);

		String gardens_list = TextUtils.join(",", submit_garden_ids);

		taskParams.put("gardens", gardens_list);
		Log.d( TAG, "Sending Requests..");
		Log.d( TAG, taskParams.toString());
		InviteContributors inviteTask = new InviteContributors(this, taskParams, submit_garden_ids);

		showProgressDialog(this, "Sending Invites...");
		inviteTask.execute();
	}
	/**
	 * Shows two dialogs in turn: a consent notice, then a confirmation whose text depends on the
	 * counts. Example: three invitees and two gardens give "Invite 3 members to your 2 Gardens?"
	 * with a "Send Invites" button; one invitee and one garden give "Invite <email> to
	 * <first_name>'s Garden?" with "Send Invite". Only the second dialog's positive button calls
	 * submitInvites.
	 */
	public void confirmAndSendInvites(final List<String> submit_garden_ids)
	{
		String message, positive;
		if( mInviteList.size() == 1) {
			positive = "Invite " + mInviteList.get(0).getEmail();
			message = "Send Invite";
		} else {
			positive = "Invite " + mInviteList.size() + " members";
			message = "Send Invites";
		}
		String dialog_message = positive;
		if( submit_garden_ids.size() == 1) {
			// The ids are strings here, so the single id is parsed back to an int to look up the
			// garden's name.
			Garden g = mGardenHelper.getGardenBasedOnId(this, Integer.parseInt(submit_garden_ids.get(0)));
			String name = g.first_name;
			dialog_message += " to " + name + "'s Garden?";
		} else {
			dialog_message += " to your " + submit_garden_ids.size() + " Gardens?";
		}

		final String finalDialogMessage = dialog_message;
		final String finalMessage = message;
		new AlertDialog.Builder(this)
				.setTitle("Confirm Invitations")
				.setMessage("Moment Garden transmits your Contact List to enable you to find and invite friends, when you tap \"Continue.\"")

				// Specifying a listener allows you to take an action before dismissing the dialog.
				// The dialog is automatically dismissed when a dialog button is clicked.
				.setPositiveButton("Continue!", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.d( "Agreed", "Contacts will be uploaded");

						final AlertDialog alertDialog = new AlertDialog.Builder(InviteContributorsActivity.this).create();
						alertDialog.setTitle("Please confirm");
						alertDialog.setMessage( finalDialogMessage);

						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, finalMessage,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										submitInvites(submit_garden_ids);
									}
								}
						);
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								alertDialog.dismiss();
							}
						});

						alertDialog.setIcon(R.drawable.tree_color);
						alertDialog.show();
					}
				})

				.setNegativeButton("No, not now.", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.d("Declined", "No Contacts will be uploaded");
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}

	/**
	 * Based on the selected tab, show the correct fragment.
	 *
	 * @param tab selected tab.
	 * @param fragmentTransaction not used.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// The add buttons are visible only on the list tab. The null check covers the call made
		// while onCreate adds the tabs, before the buttons are assigned.
		int position = tab.getPosition();
		if( mInviteAddEmailButton != null) {
			if( position == 0) {
				mInviteAddContactButton.setVisibility(View.VISIBLE);
				mInviteAddEmailButton.setVisibility(View.VISIBLE);
			} else {
				mInviteAddContactButton.setVisibility(View.INVISIBLE);
				mInviteAddEmailButton.setVisibility(View.INVISIBLE);
			}
		}

		// Moves the pager to match the tab and hides any open keyboard, so it does not stay over
		// the other page.
		mViewPager.setCurrentItem(position);
		View v = getCurrentFocus();
		if( v != null) {
			hiddenKeyboard(v);
		}
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		View v = getCurrentFocus();
		if( v != null) {
			hiddenKeyboard(v);
		}
	}
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		View v = getCurrentFocus();
		if( v != null) {
			hiddenKeyboard(v);
		}
	}

	/**
	 * Unused.
	 *
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
							   int position, long id) {

	}

	/**
	 * Unused.
	 *
	 * @param parent
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Unused.
	 *
	 * @param uri
	 */
	@Override
	public void onFragmentInteraction(Uri uri) {
	}

	/**
	 * Hide the keyboard if it is showing.
	 *
	 * @param v
	 */
	private void hiddenKeyboard(View v) {
		// Closes the soft keyboard for the window of the given focused view.
		InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}


//////////////////////////////////////////////////////////////
//InviteeFragment.OnFragmentInteractionListener
//////////////////////////////////////////////////////////////


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (getOtherAdminGardens().size() > 0) {
			// The invite menu appears only when there are other admin gardens to import from; true
			// is returned either way.
			getMenuInflater().inflate(R.menu.invite_menu, menu);
		}
		return true;
	}

	@Override
	public void onFragmentInteraction(InviteContributor inviteContributor) {
		// Opens the editor for an entry the user tapped; the extra "editInvitee" of 1 goes with
		// it, and the result returns through EDIT_INVITEE like a new entry's.
		Intent intent = new Intent(this, EditInviteActivity.class);

		intent.putExtra("invitee", inviteContributor);
		intent.putExtra("editInvitee", 1);
		startActivityForResult(intent, EDIT_INVITEE);
	}

	/**
	 * An empty list shows an alert offering the contact picker. With other admin gardens, the user
	 * chooses between this garden and all of them. Example: this garden A with others B and C
	 * gives "Invite to all my gardens: A, B and C", because B still has a following item and gets
	 * ", " while the last, C, gets " and ". With only B it gives "A and B".
	 */
	public void sendInvites() {
		if( mInviteList != null && mInviteList.size() != 0) {
			if( mOtherAdminGardens.size() > 0) {
				// Ask whether to invite to this garden only or to all admin gardens
				final PromptDialogFragment promptDialog = new PromptDialogFragment();

				List<String> options = new ArrayList<>();
				options.add("Just " + mGarden.first_name);
				String second_option = "Invite to all my gardens: " + mGarden.first_name;

				// Holds this garden's id first, then each other admin garden's id; used when the
				// second option is chosen.
				final List<String> vtgardens = new ArrayList<>();
				vtgardens.add(String.valueOf(mGarden.id));

				for( Iterator<Garden> iter = getOtherAdminGardens().iterator(); iter.hasNext(); ) {
					Garden g = iter.next();
					vtgardens.add(String.valueOf(g.id));
					String gname = g.first_name;

					if( iter.hasNext()) {
						second_option += ", " + gname;
					} else 	{
						second_option += " and " + gname;
					}
				}
				options.add(second_option);
				String message = getString(R.string.prompt_which_gardens);

				promptDialog.setCustomDetails(message, options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Continue
						if( which == 0) {
							// Choice 0 sends a fresh list that holds only this garden's id.
							List<String> vtgardens = new ArrayList<>();
							vtgardens.add( String.valueOf(mGarden.id));
							confirmAndSendInvites(vtgardens);
						} else if( which == 1){
							confirmAndSendInvites(vtgardens);
						}
						promptDialog.getDialog().cancel();
					}
				});
				// Tagged with the current view state number, as promptIfNeeded does.
				promptDialog.show(getFragmentManager(), String.valueOf(mViewState));

			} else {
				List<String> vtgardens = new ArrayList<>();
				vtgardens.add(String.valueOf(mGarden.id));
				confirmAndSendInvites(vtgardens);
			}
		} else {
			AlertDialog alertDialog  = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("No invites");
			alertDialog.setMessage("Before you can send any invites, please add at least one email address.");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Select Contact",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
								importContact();
						}
					});
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog.setIcon(R.drawable.tree_color);
			alertDialog.show();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The invite item opens a popup anchored to its menu view, with the multi-garden menu when
		// other admin gardens exist. Home asks for confirmation when unsent invites exist, and
		// finishes at once otherwise.
		switch( item.getItemId()) {
			case R.id.invite_menu:
			// create a popupmenu
				View menuItemView = findViewById(R.id.invite_menu);
				PopupMenu popupMenu = new PopupMenu(this, menuItemView);
				popupMenu.setOnMenuItemClickListener(this);
				MenuInflater menuInflater = popupMenu.getMenuInflater();
				if (getOtherAdminGardens().size() > 0) {
					menuInflater.inflate(R.menu.invite_overflow_multiple_gardens, popupMenu.getMenu());
				} else {
					menuInflater.inflate(R.menu.invite_overflow, popupMenu.getMenu());
				}
				popupMenu.show();
				return true;
			case android.R.id.home:
				if( mInviteList != null && mInviteList.size() > 0) {
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("You have invites unsent");
					alertDialog.setMessage("Are you sure you want to exit without sending your invites?");
					// "No, stay here" only closes the dialog; "Yes, don't send" finishes the
					// activity and the list is dropped.
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "No, stay here",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}
					);
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Yes, don't send",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
					alertDialog.setIcon(R.drawable.tree_color);
					alertDialog.show();
				} else {
					finish();
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

 /**
  * The import item builds the same options as the import prompt and passes STATE_PROMPT_IMPORT
  * explicitly, so it works whatever mViewState holds. The email item adds a blank entry. Other ids
  * return false.
  */
 public boolean onMenuItemClick( MenuItem menuItem) {
	 switch( menuItem.getItemId()) {
		 case R.id.invite_import:
			 List<String> options = new ArrayList<>();
			 for( Garden g: getOtherAdminGardens()) {
				 options.add(g.first_name);
			 }
			 String message = getString(R.string.prompt_import_text);

			 final PromptDialogFragment promptDialog = new PromptDialogFragment();

			 promptDialog.setCustomDetails(message, options, new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
					 addInviteByType(STATE_PROMPT_IMPORT, which);
					 promptDialog.getDialog().cancel();
				 }
			 });
			 promptDialog.show(getFragmentManager(), String.valueOf(mViewState));

			 return true;
		 case R.id.invite_email_address:
			 addBlankEmail();
			 return true;
	 }
	 return false;
 }

	/**
	 * The blank entry is appended before the editor opens; if the editor comes back cancelled,
	 * onActivityResult removes every entry whose email is "".
	 */
	private void addBlankEmail() {
		InviteContributor inviteContributor = new InviteContributor("");
		mInviteList.add(inviteContributor);

		Intent intent = new Intent(this, EditInviteActivity.class);
		intent.putExtra("invitee", inviteContributor);
		startActivityForResult(intent, EDIT_INVITEE);	}
	/**
	 * When invites are reported sent, it refreshes the garden's contributors, dismisses the
	 * progress dialog and finishes. It then reuses the received intent, retargeted to
	 * ContributorsActivity, so any extras it carries go along.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if( intent.getAction().equals("com.obleto.INTENT_ACTION_NEW_CONTRIBUTORS")) {
				mGardenHelper.refreshContributors(InviteContributorsActivity.this, mGarden, null);
				InviteContributorsActivity.this.dismissDialog();
				InviteContributorsActivity.this.finish();
				intent.setClass(InviteContributorsActivity.this, ContributorsActivity.class);
				startActivity(intent);
			}

		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Registered only between onResume and onPause; a broadcast sent while this screen is
		// paused is not handled here.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("com.obleto.INTENT_ACTION_NEW_CONTRIBUTORS"));
	}

	/**
	 * Linear search of the cached other admin gardens, with g.id unboxed for the comparison;
	 * returns null when nothing matches, including this garden's own id.
	 */
	public Garden getOtherAdminGardenById(int id) {
		for( Iterator<Garden> iter = getOtherAdminGardens().iterator(); iter.hasNext(); ) {
			Garden g = iter.next();
			if( g.id == id ) {
				return g;
			}
		}
		return null;
	}
}
