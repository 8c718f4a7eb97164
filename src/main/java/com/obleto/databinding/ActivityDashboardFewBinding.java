/*
 * Gathers the views of the activity_dashboard_few layout into one object. Its fields, their types
 * and the lookup order match ActivityDashboardBinding field for field; only the inflated layout
 * resource and the returned class differ. A layout change that drops an ID from one of the two
 * dashboard layouts therefore breaks only that layout's bind. bind searches thirteen IDs beneath
 * the root, wraps four included sections in their own bindings, casts the root for mainPage and
 * throws a NullPointerException naming the first missing ID.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityDashboardFewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HorizontalScrollView actionHolder;

  @NonNull
  public final LinearLayout actionIconHolder;

  @NonNull
  public final RelativeLayout btnPhoto;

  @NonNull
  public final RelativeLayout btnStory;

  @NonNull
  public final RelativeLayout btnVideo;

  /**
   * A nested binding: the view found as R.id.dashboard_footer goes through
   * ActivityDashboardFooterBinding.bind, which needs it to be a LinearLayout with footer, ground
   * and ground_text inside.
   */
  @NonNull
  public final ActivityDashboardFooterBinding dashboardFooter;

  @NonNull
  public final CloudBackgroundHeaderExpandedBinding dashboardHeader;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final LinearLayout gardenIconHolder;

  @NonNull
  public final HorizontalScrollView gardenScroller;

  @NonNull
  public final LogoHeaderBinding header;

  /**
   * Points at the root view itself, shared with getRoot.
   */
  @NonNull
  public final RelativeLayout mainPage;

  @NonNull
  public final PromoDashboardBinding promoDashboard;

  @NonNull
  public final LinearLayout underground;

  private ActivityDashboardFewBinding(@NonNull RelativeLayout rootView,
      @NonNull HorizontalScrollView actionHolder, @NonNull LinearLayout actionIconHolder,
      @NonNull RelativeLayout btnPhoto, @NonNull RelativeLayout btnStory,
      @NonNull RelativeLayout btnVideo, @NonNull ActivityDashboardFooterBinding dashboardFooter,
      @NonNull CloudBackgroundHeaderExpandedBinding dashboardHeader, @NonNull LinearLayout footer,
      @NonNull LinearLayout gardenIconHolder, @NonNull HorizontalScrollView gardenScroller,
      @NonNull LogoHeaderBinding header, @NonNull RelativeLayout mainPage,
      @NonNull PromoDashboardBinding promoDashboard, @NonNull LinearLayout underground) {
    this.rootView = rootView;
    this.actionHolder = actionHolder;
    this.actionIconHolder = actionIconHolder;
    this.btnPhoto = btnPhoto;
    this.btnStory = btnStory;
    this.btnVideo = btnVideo;
    this.dashboardFooter = dashboardFooter;
    this.dashboardHeader = dashboardHeader;
    this.footer = footer;
    this.gardenIconHolder = gardenIconHolder;
    this.gardenScroller = gardenScroller;
    this.header = header;
    this.mainPage = mainPage;
    this.promoDashboard = promoDashboard;
    this.underground = underground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardFewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardFewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only R.layout.activity_dashboard_few ties this class to its layout. The parent gives layout
    // parameters, and attaching is deferred so bind sees the layout root instead of the parent;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_dashboard_few, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardFewBinding bind(@NonNull View rootView) {
    // Updated before each search so that the exception at the end can name whichever ID broke out
    // of the block.
    int id;
    missingId: {
      id = R.id.action_holder;
      HorizontalScrollView actionHolder = ViewBindings.findChildViewById(rootView, id);
      if (actionHolder == null) {
        break missingId;
      }

      id = R.id.action_icon_holder;
      LinearLayout actionIconHolder = ViewBindings.findChildViewById(rootView, id);
      if (actionIconHolder == null) {
        break missingId;
      }

      id = R.id.btnPhoto;
      RelativeLayout btnPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoto == null) {
        break missingId;
      }

      id = R.id.btnStory;
      RelativeLayout btnStory = ViewBindings.findChildViewById(rootView, id);
      if (btnStory == null) {
        break missingId;
      }

      id = R.id.btnVideo;
      RelativeLayout btnVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnVideo == null) {
        break missingId;
      }

      id = R.id.dashboard_footer;
      View dashboardFooter = ViewBindings.findChildViewById(rootView, id);
      if (dashboardFooter == null) {
        break missingId;
      }
      // If the included footer view lacks one of its own children,
      // ActivityDashboardFooterBinding.bind throws its own NullPointerException from here naming
      // that inner ID, and this method's message is never built.
      ActivityDashboardFooterBinding binding_dashboardFooter = ActivityDashboardFooterBinding.bind(dashboardFooter);

      id = R.id.dashboard_header;
      View dashboardHeader = ViewBindings.findChildViewById(rootView, id);
      if (dashboardHeader == null) {
        break missingId;
      }
      CloudBackgroundHeaderExpandedBinding binding_dashboardHeader = CloudBackgroundHeaderExpandedBinding.bind(dashboardHeader);

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.garden_icon_holder;
      LinearLayout gardenIconHolder = ViewBindings.findChildViewById(rootView, id);
      if (gardenIconHolder == null) {
        break missingId;
      }

      id = R.id.garden_scroller;
      HorizontalScrollView gardenScroller = ViewBindings.findChildViewById(rootView, id);
      if (gardenScroller == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      LogoHeaderBinding binding_header = LogoHeaderBinding.bind(header);

      // A cast, not a lookup, since findChildViewById only examines views below the root. The cast
      // runs after eleven successful lookups and throws ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout mainPage = (RelativeLayout) rootView;

      id = R.id.promo_dashboard;
      View promoDashboard = ViewBindings.findChildViewById(rootView, id);
      if (promoDashboard == null) {
        break missingId;
      }
      PromoDashboardBinding binding_promoDashboard = PromoDashboardBinding.bind(promoDashboard);

      id = R.id.underground;
      LinearLayout underground = ViewBindings.findChildViewById(rootView, id);
      if (underground == null) {
        break missingId;
      }

      // Every required view was found by this point; rootView fills both the private root and
      // mainPage.
      return new ActivityDashboardFewBinding((RelativeLayout) rootView, actionHolder,
          actionIconHolder, btnPhoto, btnStory, btnVideo, binding_dashboardFooter,
          binding_dashboardHeader, footer, gardenIconHolder, gardenScroller, binding_header,
          mainPage, binding_promoDashboard, underground);
    }
    // Example: with promo_dashboard absent, eleven lookups and the mainPage cast pass, and the
    // twelfth lookup breaks with id at R.id.promo_dashboard. That ID's resource name ends the
    // message, and underground is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
