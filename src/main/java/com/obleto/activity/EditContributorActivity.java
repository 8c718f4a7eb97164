package com.obleto.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGApplication;
import com.obleto.R;
import com.obleto.data.Contributor;
import com.obleto.data.Garden;
import com.obleto.databinding.ActivityEditContributorBinding;
import com.obleto.helpers.GardenHelper;
import com.obleto.net.EditContributor;
import com.obleto.net.RemoveContributor;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits one member of a garden, chosen by the "kid_id" and "contributor_id" extras. Anyone may
 * change the nickname; only a garden admin may change the role or remove the member. Saves go out
 * as EditContributor, removals as RemoveContributor, and their broadcasts update the garden in
 * memory and finish.
 */
public class EditContributorActivity extends BaseActivity {

    private ActivityEditContributorBinding mBinding;
    private GardenHelper mGardenHelper;
    private Garden mGarden;
    private int mGardenId;
    private int mContributorId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGardenHelper = ((MGApplication) getApplication()).getGardenObject();

        mBinding = ActivityEditContributorBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Edit Member");
        }

        Intent intent = getIntent();
        // Missing extras give id 0, which matches no garden or member.
        mGardenId = intent.getIntExtra("kid_id", 0);
        mContributorId = intent.getIntExtra("contributor_id", 0);
        mGarden = mGardenHelper.getGardenBasedOnId(this, mGardenId);
        Contributor contributor = mGarden.getContributorById(mContributorId);

        // apply the role entries to the spinner
        ArrayAdapter<CharSequence> roleAdapter = ArrayAdapter.createFromResource(this, R.array.garden_roles, android.R.layout.simple_spinner_item);
        roleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mBinding.rolesSpinner.setAdapter(roleAdapter);

        // After recreation the views restore their own text and selection once onCreate returns.
        mBinding.nickname.setText(contributor.nickname);
        mBinding.rolesSpinner.setSelection(EditInviteActivity.getSpinnerPositionByRole(contributor.role));

        // Members who are not admins see the role but cannot change it, and cannot remove anyone.
        // The unchanged role is still sent on save.
        if (mGardenHelper.isAdminOfGarden(mGardenId)) {
            mBinding.btnDeleteContributor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog.Builder(EditContributorActivity.this).create();
                    alertDialog.setTitle("Remove From Garden?");
                    alertDialog.setMessage("Are you sure you want to remove this member from the garden?");
                    // As in EditInviteActivity, the confirming action sits on the negative button.
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Yes, remove", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            removeContributor();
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
        } else {
            mBinding.rolesSpinner.setEnabled(false);
            mBinding.adminActions.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the nickname and role. The progress dialog stays up until the updated broadcast
     * dismisses it in mMessageReceiver.
     */
    private void saveContributor() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mGardenHelper.getToken());
        params.put("garden", String.valueOf(mGardenId));
        params.put("contributor_id", String.valueOf(mContributorId));
        Garden.Role role = EditInviteActivity.getRoleBySpinnerPosition(mBinding.rolesSpinner.getSelectedItemPosition());
        params.put("role", Garden.getRoleBackendString(role));
        params.put("nickname", mBinding.nickname.getText().toString());

        showProgressDialog(EditContributorActivity.this, "Saving...");
        new EditContributor(EditContributorActivity.this, params).execute();
    }

    /**
     * RemoveContributor drops the member from mGarden itself before it broadcasts.
     */
    private void removeContributor() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mGardenHelper.getToken());
        params.put("garden", String.valueOf(mGardenId));
        params.put("contributor_id", String.valueOf(mContributorId));

        showProgressDialog(EditContributorActivity.this, "Removing...");
        new RemoveContributor(EditContributorActivity.this, params, mGarden, mContributorId).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_contributor_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.save_contributor:
                saveContributor();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes both registrations made in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("com.obleto.INTENT_ACTION_CONTRIBUTOR_UPDATED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("com.obleto.INTENT_ACTION_CONTRIBUTOR_REMOVED"));
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obleto.INTENT_ACTION_CONTRIBUTOR_UPDATED")) {
                // The extras echo what saveContributor sent.
                mGardenHelper.updateLocalContributor(
                        EditContributorActivity.this,
                        intent.getIntExtra("garden", mGardenId),
                        intent.getIntExtra("contributor_id", mContributorId),
                        intent.getStringExtra("nickname"),
                        Garden.getRoleFromString(intent.getStringExtra("role"))
                );
                dismissDialog();
                finish();
            } else if (intent.getAction().equals("com.obleto.INTENT_ACTION_CONTRIBUTOR_REMOVED")) {
                // The broadcast has no extras. The member is already gone from mGarden, so this
                // mainly redraws the contributors list.
                mGardenHelper.removeLocalContributor(EditContributorActivity.this, mGardenId, mContributorId);
                dismissDialog();
                finish();
            } else {
                trackEvent(EditContributorActivity.this, "eca_error", "unhandled_action", intent.getAction());
            }
        }
    };
}
