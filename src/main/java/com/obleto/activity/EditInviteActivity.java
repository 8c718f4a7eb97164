/*
 * Shows a form for adding or editing one invitee's email, nickname, digest frequency and role, and
 * hands the outcome back to the calling screen with setResult. The int extra "editInvitee" picks
 * add or edit mode, which sets the title, initial focus, the remove button and which menu is
 * inflated. A parcelled "invitee" extra fills the fields, and saving writes them back onto that
 * same object before returning it. Paired helper methods turn spinner positions into roles and
 * frequency codes and back, so they must follow the order of the entries in the invite_digest and
 * garden_roles array resources.
 */
package com.obleto.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import com.obleto.R;
import com.obleto.Util;
import com.obleto.data.Garden;
import com.obleto.data.InviteContributor;

public class EditInviteActivity extends BaseFragmentActivity {

    private EditText mEmailField;
    private CheckBox mAdminCheckbox;
    private EditText mNicknameField;
    private Spinner mDigestSpinner;
    private Spinner mRoleSpinner;
    private Button mRemoveButton;

    /**
     * Email the invitee had when the screen opened, set only from the "invitee" extra, so it stays
     * null otherwise. Both result intents send it as "editInviteeEmail", which still names the
     * original entry after the email field is edited.
     */
    public String mEmailKey;
    /**
     * Defaults to add mode and changes only when an action bar exists, because the extra is read
     * inside that null check.
     */
    private int mType = TYPE_ADD;

    public static final int TYPE_ADD = 0;
    public static final int TYPE_EDIT = 1;

    /**
     * Set only from the "invitee" extra (or the setter below); updateInviteFromFields changes this
     * object in place.
     */
    public InviteContributor mInviteContributor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_invite);

        Intent intent = getIntent();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // With no action bar this line is skipped, so the screen stays in add mode even when
            // edit mode was asked for.
            mType = intent.getIntExtra("editInvitee", TYPE_ADD);
            if (mType == TYPE_ADD) {
                actionBar.setTitle("Add Invite");
            } else {
                actionBar.setTitle("Edit Invite");
            }
        }

        mEmailField = findViewById(R.id.invite_email);
        mNicknameField = findViewById(R.id.invite_nickname);
        mDigestSpinner = findViewById(R.id.digest_spinner);
        mRoleSpinner = findViewById(R.id.role_spinner);
        mRemoveButton = findViewById(R.id.remove_list_button);

        // Add mode focuses the email field, which is still empty; edit mode focuses the nickname
        // and shows the remove button.
        if (mType == TYPE_ADD) {
            mEmailField.requestFocus();
        } else {
            mNicknameField.requestFocus();
            mRemoveButton.setVisibility(View.VISIBLE);
            mRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog.Builder(EditInviteActivity.this).create();
                    alertDialog.setTitle("Remove Invitee From List?");
                    alertDialog.setMessage("Are you sure you want to remove this invitee from your list?");
                    // The negative button is the one that confirms removal; the neutral button
                    // just closes the dialog.
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Yes, remove", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            removeInviteeAndFinish();
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "No, stay here", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing.
                        }
                    });
                    alertDialog.setIcon(R.drawable.tree_color);
                    alertDialog.show();
                }
            });
        }

        // apply the digest frequency entries to the spinner
        ArrayAdapter<CharSequence> notificationAdapter = ArrayAdapter.createFromResource(this, R.array.invite_digest, android.R.layout.simple_spinner_item);
        notificationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mDigestSpinner.setAdapter(notificationAdapter);

        // apply the appropriate role entries to the spinner
        ArrayAdapter<CharSequence> roleAdapter = ArrayAdapter.createFromResource(this, R.array.garden_roles, android.R.layout.simple_spinner_item);
        roleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRoleSpinner.setAdapter(roleAdapter);

        // Check for a preset invitee
        if (intent.hasExtra("invitee")) {
            // The form is filled here, after both spinners have adapters, because setSelection
            // needs their entries to be in place.
            mInviteContributor = intent.getParcelableExtra("invitee");
            mEmailField.setText(mInviteContributor.getEmail());
            mNicknameField.setText(mInviteContributor.getNickname());
            // A frequency outside 0, -1, 1 and 7 selects position 1, so on save it is written back
            // as -1. For example, 5 goes to position 1 and then to -1.
            mDigestSpinner.setSelection(setSpinnerPositionByFrequency(mInviteContributor.getNotificationFrequency()));
            mRoleSpinner.setSelection(getSpinnerPositionByRole(mInviteContributor.getRole()));
            mEmailKey = mInviteContributor.getEmail();
        }

        Button moreInfoBtn = findViewById(R.id.more_info_button);
        moreInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(EditInviteActivity.this).create();
                alertDialog.setTitle("More Details");
                alertDialog.setMessage("Hi! When you add a member to your garden, you can choose how often they receive a digest email (or not at all). Daily digest is the best choice for most family and friends. It means they'll only get an email at most once per day, and only if new moments were added in the past day.\n\nNo login is required. Set a nickname for members to be shown when they comment or \"love\" moments.");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing.
                    }
                });
                alertDialog.setIcon(R.drawable.tree_color);
                alertDialog.show();
            }
        });
    }

    /**
     * Inverse of getRoleBySpinnerPosition. Any role not listed goes to position 2, the COMMENT
     * entry, so it comes back from the spinner as COMMENT. A null role throws from the switch.
     */
    static int getSpinnerPositionByRole(Garden.Role role) {
        switch (role) {
            case ADMIN:
                return 0;
            case WRITE:
                return 1;
            case COMMENT:
                return 2;
            case LOVE:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Starts at COMMENT, so any position outside 0 to 3, such as -1 when nothing is selected,
     * gives COMMENT.
     */
    static Garden.Role getRoleBySpinnerPosition(int position) {
        Garden.Role role = Garden.Role.COMMENT;
        switch (position) {
            case 0:
                role = Garden.Role.ADMIN;
                break;
            case 1:
                role = Garden.Role.WRITE;
                break;
            case 2:
                role = Garden.Role.COMMENT;
                break;
            case 3:
                role = Garden.Role.LOVE;
                break;
        }
        return role;
    }

    /**
     * Copies all four form values onto mInviteContributor, turning spinner positions into a
     * frequency code and a role with the helpers below.
     */
    public void updateInviteFromFields() {
        mInviteContributor.setEmail(mEmailField.getText().toString());
        mInviteContributor.setNickname(mNicknameField.getText().toString());
        int position = mDigestSpinner.getSelectedItemPosition();
        mInviteContributor.setNotificationFrequency(getNotificationFrequencyBySpinnerPosition(position));
        int rolePosition = mRoleSpinner.getSelectedItemPosition();
        mInviteContributor.setRole(getRoleBySpinnerPosition(rolePosition));
    }

    public void setmInviteContributor(InviteContributor mInviteContributor) {
        this.mInviteContributor = mInviteContributor;
    }

    /**
     * Sends "deleteInvitee" = 1 together with the original email, so the caller can tell this
     * result apart from a save, which sends "invitee" instead.
     */
    public void removeInviteeAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("deleteInvitee", 1);
        intent.putExtra("editInviteeEmail", mEmailKey);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add mode and edit mode use different menus; the save handler below reacts to the
        // add_invitee id.
        if (mType == TYPE_ADD) {
            getMenuInflater().inflate(R.menu.add_invitee_menu, menu);
        } else {
            getMenuInflater().inflate(R.menu.edit_invitee_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The field's current text is read once and used for the up-button check.
        String email =  mEmailField.getText().toString();

        switch (item.getItemId()) {
            case android.R.id.home:
                // If the email field is empty, going up returns the delete result straight away
                // with no prompt.
                if (email == null || email.equals("")) {
                    removeInviteeAndFinish();
                } else {
                    // In add mode with an email typed, the user is asked before the entry is
                    // dropped. In edit mode with an email present nothing happens, but the press
                    // is still reported as handled.
                    if (mType == TYPE_ADD) {
                        AlertDialog alertDialog = new AlertDialog.Builder(EditInviteActivity.this).create();
                        alertDialog.setTitle("Cancel?");
                        alertDialog.setMessage("Are you sure you want to leave without adding this email address?");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Yes, leave", new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                removeInviteeAndFinish();
                            }
                        });
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "No, stay here", new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing.
                            }
                        });
                        alertDialog.setIcon(R.drawable.tree_color);
                        alertDialog.show();
                    }
                }
                return true;
            case R.id.add_invitee:
                // Only a save whose email passes Util.isValidEmail fills the record, returns it
                // with the original email as key, and finishes; otherwise a dialog is shown and
                // the screen stays open.
                if (Util.isValidEmail(mEmailField.getText().toString())) {
                    updateInviteFromFields();
                    Intent intent = new Intent();
                    intent.putExtra("invitee", mInviteContributor);
                    intent.putExtra("editInviteeEmail", mEmailKey);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(EditInviteActivity.this).create();
                    alertDialog.setTitle("invalid Email");
                    alertDialog.setMessage("Please check your email address and try again.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing.
                        }
                    });
                    alertDialog.setIcon(R.drawable.tree_color);
                    alertDialog.show();
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Spinner position to frequency code: 0 gives 0, 1 gives -1, 3 gives 7, and every other
     * position, 2 included, gives 1.
     */
    public int getNotificationFrequencyBySpinnerPosition(int position) {
        switch (position) {
            case 0:
                return 0;
            case 1:
                return -1;
            case 3:
                return 7;
        }
        return 1;
    }

    /**
     * Frequency code to spinner position: 0 gives 0, -1 gives 1, 1 gives 2, 7 gives 3, and any
     * other code gives 1.
     */
    public int setSpinnerPositionByFrequency(int freq) {
        switch (freq) {
            case 0:
                return 0;
            case -1:
                return 1;
            case 1:
                return 2;
            case 7:
                return 3;
        }
        return 1;
    }

}
