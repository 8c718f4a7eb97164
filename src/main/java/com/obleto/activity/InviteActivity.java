/*
 * Lets a user enter up to five email addresses, each paired with a relation spinner, and send them
 * as contributor invites for one garden. An address can be typed or filled from a picked contact.
 * importContact records the target field, the picker result is queried for email rows, and the
 * chosen address is written into that field. Submitting validates every non-empty field, then
 * posts the invitees through InviteContributors under a progress dialog. A local new-contributors
 * broadcast, received only while resumed, closes the dialog and opens the dashboard or the
 * contributors list, depending on how the screen was opened.
 */
package com.obleto.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.obleto.MGApplication;
import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.Util;
import com.obleto.data.Garden;
import com.obleto.data.InviteContributor;
import com.obleto.helpers.ContactsHelper;
import com.obleto.helpers.GardenHelper;
import com.obleto.net.InviteContributors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteActivity extends BaseFragmentActivity implements AdapterView.OnItemSelectedListener {

    private static final String TAG = "InviteActivity";
    /**
     * Values for mFromSource, chosen from the fromCreate extra; they decide where the
     * new-contributors broadcast navigates.
     */
    private static final int CREATE_GARDEN = 0;
    private static final int ADD_MORE = 1;
    private Integer mGardenId;
    private Garden mGarden;
    private GardenHelper mGardenHelper;
    /**
     * Number of the email field that a contact import should fill, taken from the tapped view's
     * tag.
     */
    private int mTempFieldIndex;
    /**
     * Addresses found for the last picked contact, kept so a later choice in the selection dialog
     * can be looked up by index.
     */
    private List<String> mEmailTemp;
    private int mFromSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // A missing extra yields garden id 0; the id is also sent as the gardens parameter of the
        // invite request.
        mGardenId = getIntent().getIntExtra("kid_id", 0);
        mGardenHelper = ((MGApplication) getApplication()).getGardenObject();
        mGarden = mGardenHelper.getGardenBasedOnId(this, mGardenId);

        setContentView(R.layout.activity_invite);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Invite Family and Friends");

        Boolean fromCreate = intent.getBooleanExtra("fromCreate", false);

        // Without fromCreate the description text is hidden and the screen is treated as adding
        // more contributors.
        if (fromCreate) {
            mFromSource = CREATE_GARDEN;
        } else {
            mFromSource = ADD_MORE;
            TextView description = (TextView) findViewById(R.id.invite_description);
            description.setVisibility(View.GONE);
            actionBar.setTitle("Invite Family and Friends");
        }

        Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
        // One adapter backs all five spinners, so they share the same relation list and item
        // layouts.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.relation2_array, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter);

        Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner2.setAdapter(adapter);

        Spinner spinner3 = (Spinner) findViewById(R.id.spinner3);
        spinner3.setAdapter(adapter);

        Spinner spinner4 = (Spinner) findViewById(R.id.spinner4);
        spinner4.setAdapter(adapter);

        Spinner spinner5 = (Spinner) findViewById(R.id.spinner5);
        spinner5.setAdapter(adapter);

        final Button submitInvite = (Button) findViewById(R.id.btnInvite);

        submitInvite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String email_address;
                Boolean haveAtLeastOneInvite = false;
                Map<String, Integer> emailsToSend = null;
                Integer ii = 0;

                // Walks email_1 to email_5 and spinner1 to spinner5 by building resource names, so
                // each of these ids must exist in the layout for findViewById to return a view.
                while (ii < 5) {
                    int emailId = getResources().getIdentifier("email_" + (ii + 1), "id", getPackageName());

                    email_address = ((EditText) findViewById(emailId)).getText().toString();

                    // Blank fields are skipped; the first invalid address shows an alert and ends
                    // the click, so nothing is sent, not even valid fields already read.
                    if (!email_address.equals("")) {
                        if (!Util.isValidEmail(email_address)) {
                            AlertDialog alertDialog = new AlertDialog.Builder(InviteActivity.this).create();
                            alertDialog.setTitle("Error typing this email address?");
                            alertDialog.setMessage(email_address);
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            alertDialog.setIcon(R.drawable.tree_color);
                            alertDialog.show();

                            return;
                        }

                        // The map is created only when the first address is found, so emailsToSend
                        // stays null when every field is blank and is read only under
                        // haveAtLeastOneInvite.
                        if (!haveAtLeastOneInvite) {
                            haveAtLeastOneInvite = true;
                            emailsToSend = new HashMap<String, Integer>();
                        }

                        int spinnerId = getResources().getIdentifier("spinner" + (ii + 1), "id", getPackageName());
                        Spinner spinner = (Spinner) findViewById(spinnerId);

                        // Keyed by address, so the same address typed twice becomes one entry
                        // holding the later field's relation; e.g. one address in fields 1 and 3
                        // with positions 0 and 2 keeps the value 3.
                        emailsToSend.put(email_address, spinner.getSelectedItemPosition() + 1);
                    }

                    ii++;
                }

                if (haveAtLeastOneInvite) {
                    // The dialog stays up until the new-contributors broadcast dismisses it.
                    InviteActivity.this.showProgressDialog(InviteActivity.this, "Sending Invites...");
                    MGApplication app = (MGApplication) getApplication();
                    GardenHelper helper = app.getGardenObject();
                    // The add_contributors request takes no relation, so each address goes with
                    // the invitee defaults (comment role, daily digest).
                    List<InviteContributor> invitees = new ArrayList<>();
                    for (String email : emailsToSend.keySet()) {
                        invitees.add(new InviteContributor(email));
                    }
                    Map<String, String> params = new HashMap<>();
                    // Invitees go as one JSON array string; the garden id is passed both as a
                    // parameter and as the single-element list given to InviteContributors.
                    params.put("contributors", new Gson().toJson(invitees));
                    params.put("gardens", String.valueOf(mGardenId));
                    new InviteContributors(InviteActivity.this, params, Collections.singletonList(String.valueOf(mGardenId))).execute();

                } else {
                    return;
                }
            }
        });
    }

    @Override
    public void requestContactPicker() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, MGConstants.CONTACT_PICKER);
    }

    /**
     * The tapped view's tag must parse as an integer, the email field number to fill; a
     * non-numeric tag throws NumberFormatException here.
     */
    public void importContact(View view) {
        mTempFieldIndex = Integer.parseInt(view.getTag().toString());
        ContactsHelper.requestContacts(this);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (reqCode == MGConstants.CONTACT_PICKER) {
            if (RESULT_OK == resultCode) {
                Cursor contacts = null;
                try {
                    // The last path segment of the picked contact URI is its contact id
                    String contactIdString = data.getData().getLastPathSegment();
                    // Selects every email row belonging to that contact; each row's DATA column
                    // holds one address.
                    String where = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?";
                    String[] params = {contactIdString};

                    contacts = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, where, params, null);
                    final int columnIndex = contacts.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                    List<String> emailAddresses = new ArrayList<String>();
                    String value;
                    while (contacts.moveToNext()) {
                        value = contacts.getString(columnIndex);
                        if (value != null && isValidEmail(value)) {
                            emailAddresses.add(value);
                        }
                    }

                    // Reached even when the list is empty, in which case handeEmails shows the
                    // no-address alert; query or cursor failures are only logged.
                    handeEmails(emailAddresses);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to get email data", e);
                } finally {
                    if (contacts != null) {
                        contacts.close();
                    }
                }
            }

        }
    }

    /**
     * Routes the addresses found for a picked contact: an empty list shows an alert, otherwise the
     * list is kept in mEmailTemp for injectEmailAddress.
     */
    private void handeEmails(List<String> emails) {
        if (emails.size() > 0) {
            //if more than one email, launch selection otherwise set the only one
            mEmailTemp = emails;
            if (emails.size() == 1) {
                injectEmailAddress(0);
            } else {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
                builderSingle.setTitle("Select One");
                // Tapping an entry passes its index, which matches the order of mEmailTemp.
                builderSingle.setItems(emails.toArray(new CharSequence[emails.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        injectEmailAddress(which);
                    }
                });

                builderSingle.create().show();
            }

        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(InviteActivity.this).create();
            alertDialog.setTitle("No email address");
            alertDialog.setMessage("We could not find an email address associated with this contact.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alertDialog.setIcon(R.drawable.tree_color);
            alertDialog.show();
        }
    }

    private void injectEmailAddress(int position) {
        // Uses mTempFieldIndex directly as the id suffix, so a tag of 3 writes into email_3;
        // position indexes mEmailTemp.
        int emailId = getResources().getIdentifier("email_" + mTempFieldIndex, "id", getPackageName());
        ((EditText) findViewById(emailId)).setText(mEmailTemp.get(position));
    }

    private boolean isValidEmail(String input) {
        //TODO add some validation logic ?
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // do nothing for now
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void onRadioButtonClicked(View view) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.invite_more_contributors_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            // The help item shows what invited members can see; its OK button just closes it.
            case R.id.invite_help_menu:

                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Family and Friends");
                alertDialog.setMessage("Every member you invite will have access to view your child's garden and will be notified of new moments.");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                alertDialog.setIcon(R.drawable.tree_color);
                alertDialog.show();

                return true;

            case android.R.id.home:

                finish();

                return true;

            default:
                return false;
        }
    }

    /**
     * Because registration happens in onResume and removal here, new-contributors broadcasts sent
     * while the activity is paused are not delivered to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    ;

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver((mMessageReceiver),
                new IntentFilter("com.obleto.INTENT_ACTION_NEW_CONTRIBUTORS")

        );
    }

    ;

    // Handles the broadcast sent once new contributors have been added.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obleto.INTENT_ACTION_NEW_CONTRIBUTORS")) {

                // The received intent is reused and retargeted, so any extras the broadcast
                // carried reach the next activity.
                if (mFromSource == CREATE_GARDEN) {

                    InviteActivity.this.dismissDialog();
                    intent.setClass(InviteActivity.this, DashboardActivity.class);
                    InviteActivity.this.startActivity(intent);
                } else {
                    // When opened for an existing garden, contributors are refreshed for mGarden
                    // before this screen closes and the contributors list opens.
                    mGardenHelper.refreshContributors(InviteActivity.this, mGarden, null);
                    InviteActivity.this.dismissDialog();
                    InviteActivity.this.finish();

                    intent.setClass(InviteActivity.this, ContributorsActivity.class);
                    InviteActivity.this.startActivity(intent);
                }

            }
        }
    };


}
