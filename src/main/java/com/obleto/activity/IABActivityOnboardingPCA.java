/*
 * Shows a paywall screen. Its price label and purchase destination come from Firebase Remote
 * Config strings, read again on each call. The purchase button starts the activity StarHelper
 * builds from the configured link, then closes this screen, while the close button only closes it.
 * Subclasses can hook back presses and finishing through backPressed and finishComplete.
 */
package com.obleto.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obleto.databinding.ActivityIabPcaBinding;
import com.obleto.helpers.StarHelper;

public class IABActivityOnboardingPCA extends AppCompatActivity {
    public static final String EXTRA_IAP_PRODUCT = "extra_iap_product";

    ActivityIabPcaBinding mBinding;

    Dialog mProgressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = ActivityIabPcaBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        mBinding.btnClose.setOnClickListener(this::onCloseTap);
        mBinding.btnPurchase.setOnClickListener(this::onPurchaseTap);
        populateIABValues();

        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                backPressed();

                // Disabling first means the re-dispatch below skips this callback and falls
                // through to the default back behaviour instead of calling itself again.
                setEnabled(false);

                IABActivityOnboardingPCA.this.onBackPressed();
            }
        });
    }

    protected void populateIABValues() {
        mBinding.labelPrice.setText(FirebaseRemoteConfig.getInstance().getString("open_app_paywall_price"));
    }

    /**
     * Clears any progress dialog left from showProgress and re-reads the price, so returning here
     * shows the currently configured value.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        populateIABValues();
    }

    /**
     * Creates at most one dialog; later calls do nothing until onResume clears it.
     */
    protected synchronized void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new AlertDialog.Builder(this).create();
            mProgressDialog.show();
        }
    }

    public void onCloseTap(View v) {
        finishComplete();
    }

    public void onPurchaseTap(View v) {
        startActivity(StarHelper.getEditStarIntent(this, FirebaseRemoteConfig.getInstance().getString("open_app_paywall_link")));
        finishComplete();
    }

    protected void finishComplete() {
        finish();
    }

    protected void backPressed() {

    }
}
