/*
 * Holds typed references to the activity_first layout. Its RelativeLayout root contains three
 * Buttons, three LinearLayouts, two ImageViews and an included footer, which is exposed as its own
 * GrassFooterBinding. inflate builds the view tree and hands it to bind. bind checks nine ids in
 * turn, wraps the footer view in a nested binding on the way, and calls the private constructor
 * only when all are present. All fields are final and set once in that constructor.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityFirstBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnFirstCreateGarden;

  @NonNull
  public final Button btnFirstInvited;

  @NonNull
  public final Button btnFirstLogin;

  @NonNull
  public final LinearLayout clouds;

  @NonNull
  public final LinearLayout ctasLinear;

  @NonNull
  public final LinearLayout header;

  /**
   * Typed as the footer's own binding class rather than View. bind fills it by passing the found
   * footer view to GrassFooterBinding.bind.
   */
  @NonNull
  public final GrassFooterBinding loginFooter;

  @NonNull
  public final ImageView mgLogo;

  @NonNull
  public final ImageView mgLogoTree;

  private ActivityFirstBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnFirstCreateGarden, @NonNull Button btnFirstInvited,
      @NonNull Button btnFirstLogin, @NonNull LinearLayout clouds, @NonNull LinearLayout ctasLinear,
      @NonNull LinearLayout header, @NonNull GrassFooterBinding loginFooter,
      @NonNull ImageView mgLogo, @NonNull ImageView mgLogoTree) {
    this.rootView = rootView;
    this.btnFirstCreateGarden = btnFirstCreateGarden;
    this.btnFirstInvited = btnFirstInvited;
    this.btnFirstLogin = btnFirstLogin;
    this.clouds = clouds;
    this.ctasLinear = ctasLinear;
    this.header = header;
    this.loginFooter = loginFooter;
    this.mgLogo = mgLogo;
    this.mgLogoTree = mgLogoTree;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView means a given parent only
    // contributes LayoutParams until the explicit add. A true flag with a null parent fails at
    // addView with NullPointerException.
    View root = inflater.inflate(R.layout.activity_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirstBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break out of the block it names exactly the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.btnFirstCreateGarden;
      Button btnFirstCreateGarden = ViewBindings.findChildViewById(rootView, id);
      if (btnFirstCreateGarden == null) {
        break missingId;
      }

      id = R.id.btnFirstInvited;
      Button btnFirstInvited = ViewBindings.findChildViewById(rootView, id);
      if (btnFirstInvited == null) {
        break missingId;
      }

      id = R.id.btnFirstLogin;
      Button btnFirstLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnFirstLogin == null) {
        break missingId;
      }

      id = R.id.clouds;
      LinearLayout clouds = ViewBindings.findChildViewById(rootView, id);
      if (clouds == null) {
        break missingId;
      }

      id = R.id.ctasLinear;
      LinearLayout ctasLinear = ViewBindings.findChildViewById(rootView, id);
      if (ctasLinear == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.login_footer;
      View loginFooter = ViewBindings.findChildViewById(rootView, id);
      if (loginFooter == null) {
        break missingId;
      }
      // The footer is bound here, before mgLogo and mgLogoTree are checked.
      // GrassFooterBinding.bind therefore runs even when one of those later views is missing and
      // this method then throws.
      GrassFooterBinding binding_loginFooter = GrassFooterBinding.bind(loginFooter);

      id = R.id.mgLogo;
      ImageView mgLogo = ViewBindings.findChildViewById(rootView, id);
      if (mgLogo == null) {
        break missingId;
      }

      id = R.id.mgLogoTree;
      ImageView mgLogoTree = ViewBindings.findChildViewById(rootView, id);
      if (mgLogoTree == null) {
        break missingId;
      }

      // The cast succeeds only if the bound view is a RelativeLayout. Anything else gives
      // ClassCastException, even after all nine lookups have passed.
      return new ActivityFirstBinding((RelativeLayout) rootView, btnFirstCreateGarden,
          btnFirstInvited, btnFirstLogin, clouds, ctasLinear, header, binding_loginFooter, mgLogo,
          mgLogoTree);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
