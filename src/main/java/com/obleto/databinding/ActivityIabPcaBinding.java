/*
 * Binds the activity_iab_pca layout. Its RelativeLayout root holds a close ImageView, a purchase
 * TextView, a header View, a benefits LinearLayout, title and price TextViews and a logo
 * ImageView. Callers inflate through either overload or bind an existing tree. bind resolves the
 * seven children one by one and returns a holder whose fields are all non-null, or throws before
 * constructing anything.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityIabPcaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnPurchase;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View constraintHeader;

  @NonNull
  public final LinearLayout containerBenefits;

  @NonNull
  public final TextView ctaTitle;

  @NonNull
  public final TextView labelPrice;

  @NonNull
  public final ImageView logoApp;

  private ActivityIabPcaBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnPurchase, @NonNull View constraintHeader,
      @NonNull LinearLayout containerBenefits, @NonNull TextView ctaTitle,
      @NonNull TextView labelPrice, @NonNull ImageView logoApp) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPurchase = btnPurchase;
    this.constraintHeader = constraintHeader;
    this.containerBenefits = containerBenefits;
    this.ctaTitle = ctaTitle;
    this.labelPrice = labelPrice;
    this.logoApp = logoApp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIabPcaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIabPcaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent passed here shapes LayoutParams only. Attachment is the separate addView step,
    // which throws NullPointerException if the flag is true and parent is null.
    View root = inflater.inflate(R.layout.activity_iab_pca, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIabPcaBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress. The error path after the block reads it to name the
    // missing view.
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_purchase;
      TextView btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.constraint_header;
      // Any View type matches here, so this check fails only if nothing with the constraint_header
      // id exists below rootView.
      View constraintHeader = ViewBindings.findChildViewById(rootView, id);
      if (constraintHeader == null) {
        break missingId;
      }

      id = R.id.container_benefits;
      LinearLayout containerBenefits = ViewBindings.findChildViewById(rootView, id);
      if (containerBenefits == null) {
        break missingId;
      }

      id = R.id.cta_title;
      TextView ctaTitle = ViewBindings.findChildViewById(rootView, id);
      if (ctaTitle == null) {
        break missingId;
      }

      id = R.id.label_price;
      TextView labelPrice = ViewBindings.findChildViewById(rootView, id);
      if (labelPrice == null) {
        break missingId;
      }

      id = R.id.logo_app;
      ImageView logoApp = ViewBindings.findChildViewById(rootView, id);
      if (logoApp == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view. rootView must be a RelativeLayout, or
      // this cast throws ClassCastException.
      return new ActivityIabPcaBinding((RelativeLayout) rootView, btnClose, btnPurchase,
          constraintHeader, containerBenefits, ctaTitle, labelPrice, logoApp);
    }
    // getResourceName turns the numeric id into a readable name for the message. For example, a
    // missing label_price gives a message ending in id/label_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
