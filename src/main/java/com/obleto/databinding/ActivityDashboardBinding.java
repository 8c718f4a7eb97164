/*
 * Gathers the views of the activity_dashboard layout into one object: a RelativeLayout root
 * holding two horizontal scrollers with icon holders, three btn fields typed as RelativeLayout,
 * and several included sections. Four of those sections are wrapped in their own binding types,
 * among them ActivityDashboardFooterBinding, whose bind is shown in this document. Inflation leads
 * to bind, which looks up thirteen IDs in field order, casts the root for mainPage and throws a
 * NullPointerException naming the first ID it cannot find.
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

public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HorizontalScrollView actionHolder;

  @NonNull
  public final LinearLayout actionIconHolder;

  /**
   * Typed as RelativeLayout, not Button, so callers get only layout methods here; the same holds
   * for btnStory and btnVideo.
   */
  @NonNull
  public final RelativeLayout btnPhoto;

  @NonNull
  public final RelativeLayout btnStory;

  @NonNull
  public final RelativeLayout btnVideo;

  /**
   * Wraps the view found under R.id.dashboard_footer with ActivityDashboardFooterBinding.bind,
   * which casts that view to LinearLayout and requires footer, ground and ground_text beneath it.
   * That included layout must therefore satisfy both bind methods for this one to succeed.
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
   * The same object as rootView: bind casts the root for this field instead of searching for it.
   */
  @NonNull
  public final RelativeLayout mainPage;

  @NonNull
  public final PromoDashboardBinding promoDashboard;

  @NonNull
  public final LinearLayout underground;

  private ActivityDashboardBinding(@NonNull RelativeLayout rootView,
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
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching happens below so that bind is given
    // the dashboard's root rather than the parent.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so that leaving the block reports that exact view.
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
      // Runs only after the null check. A failure inside the nested bind surfaces from that call
      // with its own message, not from the message at the end of this method.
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

      // Cast because the main page is the root view, which findChildViewById, searching beneath
      // the root, would never return. A root that is not a RelativeLayout throws
      // ClassCastException here, after eleven lookups have already run.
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

      // Reached only when every lookup, including the nested binds, has completed; the root is
      // passed both as rootView and as mainPage.
      return new ActivityDashboardBinding((RelativeLayout) rootView, actionHolder, actionIconHolder,
          btnPhoto, btnStory, btnVideo, binding_dashboardFooter, binding_dashboardHeader, footer,
          gardenIconHolder, gardenScroller, binding_header, mainPage, binding_promoDashboard,
          underground);
    }
    // Example: a layout missing garden_scroller gets through nine lookups and breaks on the tenth
    // with id equal to R.id.garden_scroller. The message then ends with that ID's
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
