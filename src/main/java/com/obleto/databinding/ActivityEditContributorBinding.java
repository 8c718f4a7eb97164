/*
 * Gives typed access to the views of the contributor-editing layout so callers avoid repeated id
 * lookups. Either inflate overload builds the view tree from R.layout.activity_edit_contributor
 * and passes it to bind. bind resolves each required child in a fixed order, wraps the included
 * header and footer in their own bindings, and builds the immutable instance. The root is a
 * ScrollView, reachable through both getRoot and AMScrollView. If any required view is missing,
 * bind throws instead of returning a partly filled binding.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityEditContributorBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView AMScrollView;

  @NonNull
  public final RelativeLayout adminActions;

  @NonNull
  public final Button btnDeleteContributor;

  /**
   * Binding of an included layout, built by that layout's own bind, so its child views are
   * reachable through this field.
   */
  @NonNull
  public final GrassFooterBinding creategFooter;

  @NonNull
  public final CloudBackgroundHeaderBinding creategHeader;

  @NonNull
  public final EditText nickname;

  @NonNull
  public final TextView roleLabel;

  @NonNull
  public final Spinner rolesSpinner;

  private ActivityEditContributorBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView AMScrollView, @NonNull RelativeLayout adminActions,
      @NonNull Button btnDeleteContributor, @NonNull GrassFooterBinding creategFooter,
      @NonNull CloudBackgroundHeaderBinding creategHeader, @NonNull EditText nickname,
      @NonNull TextView roleLabel, @NonNull Spinner rolesSpinner) {
    this.rootView = rootView;
    this.AMScrollView = AMScrollView;
    this.adminActions = adminActions;
    this.btnDeleteContributor = btnDeleteContributor;
    this.creategFooter = creategFooter;
    this.creategHeader = creategHeader;
    this.nickname = nickname;
    this.roleLabel = roleLabel;
    this.rolesSpinner = rolesSpinner;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditContributorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditContributorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root layout params, and attaching is
    // done below. A null parent with attachToParent true therefore fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_edit_contributor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditContributorBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break out of the labeled block it still
    // names the view that was missing.
    int id;
    missingId: {
      // The root must be a ScrollView, otherwise this cast throws ClassCastException before any
      // child lookup.
      ScrollView AMScrollView = (ScrollView) rootView;

      id = R.id.admin_actions;
      RelativeLayout adminActions = ViewBindings.findChildViewById(rootView, id);
      if (adminActions == null) {
        break missingId;
      }

      id = R.id.btnDeleteContributor;
      Button btnDeleteContributor = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteContributor == null) {
        break missingId;
      }

      id = R.id.createg_footer;
      View creategFooter = ViewBindings.findChildViewById(rootView, id);
      if (creategFooter == null) {
        break missingId;
      }
      // Binding the included layout can itself throw if that layout lacks one of its own required
      // views.
      GrassFooterBinding binding_creategFooter = GrassFooterBinding.bind(creategFooter);

      id = R.id.createg_header;
      View creategHeader = ViewBindings.findChildViewById(rootView, id);
      if (creategHeader == null) {
        break missingId;
      }
      CloudBackgroundHeaderBinding binding_creategHeader = CloudBackgroundHeaderBinding.bind(creategHeader);

      id = R.id.nickname;
      EditText nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.role_label;
      TextView roleLabel = ViewBindings.findChildViewById(rootView, id);
      if (roleLabel == null) {
        break missingId;
      }

      id = R.id.roles_spinner;
      Spinner rolesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rolesSpinner == null) {
        break missingId;
      }

      return new ActivityEditContributorBinding((ScrollView) rootView, AMScrollView, adminActions,
          btnDeleteContributor, binding_creategFooter, binding_creategHeader, nickname, roleLabel,
          rolesSpinner);
    }
    // Reached only through a break. For example, if role_label is absent, id still holds
    // R.id.role_label, so the message ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
