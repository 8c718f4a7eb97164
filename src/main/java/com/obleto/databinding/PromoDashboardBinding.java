/*
 * Builds and checks the view tree of the promo_dashboard layout and gives typed references to its
 * close button, call-to-action button, title image, message and title text. Both inflate overloads
 * end in bind. bind looks up each child by id, stops at the first one it cannot find and throws,
 * so a returned binding has a non-null reference in every field. The root must be a
 * RelativeLayout, and it is exposed twice, through getRoot and through promoDashboard.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class PromoDashboardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClosePromo;

  @NonNull
  public final Button btnPromoCTA;

  @NonNull
  public final ImageView imageTitlePromo;

  /**
   * Same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final RelativeLayout promoDashboard;

  @NonNull
  public final TextView promoMessage;

  @NonNull
  public final TextView promoTitle;

  private PromoDashboardBinding(@NonNull RelativeLayout rootView, @NonNull Button btnClosePromo,
      @NonNull Button btnPromoCTA, @NonNull ImageView imageTitlePromo,
      @NonNull RelativeLayout promoDashboard, @NonNull TextView promoMessage,
      @NonNull TextView promoTitle) {
    this.rootView = rootView;
    this.btnClosePromo = btnClosePromo;
    this.btnPromoCTA = btnPromoCTA;
    this.imageTitlePromo = imageTitlePromo;
    this.promoDashboard = promoDashboard;
    this.promoMessage = promoMessage;
    this.promoTitle = promoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root has no container to build layout params from and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromoDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToRoot false and added afterwards, so parent can still
    // supply layout params. If attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.promo_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromoDashboardBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding that view's id. Only the
    // first missing view is named, so the order of the lookups decides which one is reported.
    missingId: {
      id = R.id.btnClosePromo;
      Button btnClosePromo = ViewBindings.findChildViewById(rootView, id);
      if (btnClosePromo == null) {
        break missingId;
      }

      id = R.id.btnPromoCTA;
      Button btnPromoCTA = ViewBindings.findChildViewById(rootView, id);
      if (btnPromoCTA == null) {
        break missingId;
      }

      id = R.id.imageTitlePromo;
      ImageView imageTitlePromo = ViewBindings.findChildViewById(rootView, id);
      if (imageTitlePromo == null) {
        break missingId;
      }

      // This is a cast rather than a lookup, because this entry is the root itself. A root of
      // another type throws ClassCastException here.
      RelativeLayout promoDashboard = (RelativeLayout) rootView;

      id = R.id.promoMessage;
      TextView promoMessage = ViewBindings.findChildViewById(rootView, id);
      if (promoMessage == null) {
        break missingId;
      }

      id = R.id.promoTitle;
      TextView promoTitle = ViewBindings.findChildViewById(rootView, id);
      if (promoTitle == null) {
        break missingId;
      }

      return new PromoDashboardBinding((RelativeLayout) rootView, btnClosePromo, btnPromoCTA,
          imageTitlePromo, promoDashboard, promoMessage, promoTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
