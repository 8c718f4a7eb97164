/*
 * Binds the registration screen's layout to typed fields. inflate builds
 * R.layout.activity_register, and bind resolves seven required children by ID: four text inputs,
 * the submit button, and header and footer included layouts wrapped in their own bindings. getRoot
 * returns the ScrollView root. An instance exists only after every lookup succeeds; otherwise bind
 * throws, naming the first missing ID.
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

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final EditText regEmail;

  @NonNull
  public final EditText regFirstName;

  @NonNull
  public final EditText regLastName;

  @NonNull
  public final EditText regPassword;

  @NonNull
  public final GrassFooterBinding registerFooter;

  @NonNull
  public final CloudBackgroundHeaderBinding registerHeader;

  private ActivityRegisterBinding(@NonNull ScrollView rootView, @NonNull Button btnRegister,
      @NonNull EditText regEmail, @NonNull EditText regFirstName, @NonNull EditText regLastName,
      @NonNull EditText regPassword, @NonNull GrassFooterBinding registerFooter,
      @NonNull CloudBackgroundHeaderBinding registerHeader) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.regEmail = regEmail;
    this.regFirstName = regFirstName;
    this.regLastName = regLastName;
    this.regPassword = regPassword;
    this.registerFooter = registerFooter;
    this.registerHeader = registerHeader;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the layout root. When attachment is
    // requested, it is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // A failed lookup breaks here with id holding the ID just searched. For example, if reg_email
    // is present but reg_first_name is missing, id is R.id.reg_first_name and none of the later
    // views are searched.
    missingId: {
      id = R.id.btnRegister;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.reg_email;
      EditText regEmail = ViewBindings.findChildViewById(rootView, id);
      if (regEmail == null) {
        break missingId;
      }

      id = R.id.reg_first_name;
      EditText regFirstName = ViewBindings.findChildViewById(rootView, id);
      if (regFirstName == null) {
        break missingId;
      }

      id = R.id.reg_last_name;
      EditText regLastName = ViewBindings.findChildViewById(rootView, id);
      if (regLastName == null) {
        break missingId;
      }

      id = R.id.reg_password;
      EditText regPassword = ViewBindings.findChildViewById(rootView, id);
      if (regPassword == null) {
        break missingId;
      }

      id = R.id.register_footer;
      View registerFooter = ViewBindings.findChildViewById(rootView, id);
      if (registerFooter == null) {
        break missingId;
      }
      // The footer and header are first located as plain views and then wrapped by their binding
      // types. An exception from either bind call is not caught here and reaches the caller.
      GrassFooterBinding binding_registerFooter = GrassFooterBinding.bind(registerFooter);

      id = R.id.register_header;
      View registerHeader = ViewBindings.findChildViewById(rootView, id);
      if (registerHeader == null) {
        break missingId;
      }
      CloudBackgroundHeaderBinding binding_registerHeader = CloudBackgroundHeaderBinding.bind(registerHeader);

      // The four EditText arguments share a type, so their order here must follow the
      // constructor's parameters; otherwise the fields would hold the wrong inputs without a
      // compile error. The root must be a ScrollView for the cast to succeed.
      return new ActivityRegisterBinding((ScrollView) rootView, btnRegister, regEmail, regFirstName,
          regLastName, regPassword, binding_registerFooter, binding_registerHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
