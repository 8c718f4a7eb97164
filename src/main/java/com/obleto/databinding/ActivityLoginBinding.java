/*
 * Binds the login screen's layout to typed fields. inflate builds the view tree from
 * R.layout.activity_login and passes the root to bind. bind looks up each required child by ID,
 * and either returns one object holding them all or throws an exception naming the first ID it
 * could not find. The nested header and footer layouts are wrapped in their own binding objects
 * instead of being exposed as raw views. The constructor is private and every field is final, so
 * an instance can only be obtained through inflate or bind.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText emailField;

  @NonNull
  public final GrassFooterBinding loginFooter;

  @NonNull
  public final CloudBackgroundHeaderBinding loginHeader;

  @NonNull
  public final EditText passwordField;

  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button btnLogin,
      @NonNull EditText emailField, @NonNull GrassFooterBinding loginFooter,
      @NonNull CloudBackgroundHeaderBinding loginHeader, @NonNull EditText passwordField) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.emailField = emailField;
    this.loginFooter = loginFooter;
    this.loginHeader = loginHeader;
    this.passwordField = passwordField;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when a parent is given, because attaching here would
    // make inflate return the parent instead of the new root, and bind needs the root. The parent
    // still supplies the layout params. When attachToParent is true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Lookups run in a fixed order, and only the first missing view is reported. For example, if
    // btnLogin is found but email_field is not, id still holds R.id.email_field at the break, so
    // the message names that ID.
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.email_field;
      EditText emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.login_footer;
      View loginFooter = ViewBindings.findChildViewById(rootView, id);
      if (loginFooter == null) {
        break missingId;
      }
      // Only the view that was found is handed to the footer's binding. Nothing here catches what
      // GrassFooterBinding.bind throws, so any exception from it reaches the caller.
      GrassFooterBinding binding_loginFooter = GrassFooterBinding.bind(loginFooter);

      id = R.id.login_header;
      View loginHeader = ViewBindings.findChildViewById(rootView, id);
      if (loginHeader == null) {
        break missingId;
      }
      CloudBackgroundHeaderBinding binding_loginHeader = CloudBackgroundHeaderBinding.bind(loginHeader);

      id = R.id.password_field;
      EditText passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      // rootView must be a ScrollView; a root of any other type makes this cast throw
      // ClassCastException, even after every lookup has succeeded.
      return new ActivityLoginBinding((ScrollView) rootView, btnLogin, emailField,
          binding_loginFooter, binding_loginHeader, passwordField);
    }
    // getResourceName turns the numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
