/*
 * Gives typed access to the profile-editing form: email and name fields, a submit button, and the
 * included header, footer and form image layouts. inflate builds R.layout.activity_edit_profile
 * and passes the root to bind. bind looks up each required child in order and binds the included
 * layouts through their own binding classes. The first missing view ends the process with an
 * exception naming it. The root is a ScrollView returned by getRoot.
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

public final class ActivityEditProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final GrassFooterBinding creategFooter;

  @NonNull
  public final CloudBackgroundHeaderBinding creategHeader;

  /**
   * Binding for the included form image layout; its views are reached through this field.
   */
  @NonNull
  public final FormImageBinding formImageHolder;

  @NonNull
  public final EditText regEmail;

  @NonNull
  public final EditText regFirstName;

  @NonNull
  public final EditText regLastName;

  private ActivityEditProfileBinding(@NonNull ScrollView rootView, @NonNull Button btnRegister,
      @NonNull GrassFooterBinding creategFooter,
      @NonNull CloudBackgroundHeaderBinding creategHeader,
      @NonNull FormImageBinding formImageHolder, @NonNull EditText regEmail,
      @NonNull EditText regFirstName, @NonNull EditText regLastName) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.creategFooter = creategFooter;
    this.creategHeader = creategHeader;
    this.formImageHolder = formImageHolder;
    this.regEmail = regEmail;
    this.regFirstName = regFirstName;
    this.regLastName = regLastName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching is done by hand below. attachToParent
    // true with a null parent therefore throws at addView.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // Holds the id being resolved, so a break from the labeled block leaves it pointing at the
    // missing view.
    int id;
    missingId: {
      id = R.id.btnRegister;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.createg_footer;
      View creategFooter = ViewBindings.findChildViewById(rootView, id);
      if (creategFooter == null) {
        break missingId;
      }
      GrassFooterBinding binding_creategFooter = GrassFooterBinding.bind(creategFooter);

      id = R.id.createg_header;
      View creategHeader = ViewBindings.findChildViewById(rootView, id);
      if (creategHeader == null) {
        break missingId;
      }
      CloudBackgroundHeaderBinding binding_creategHeader = CloudBackgroundHeaderBinding.bind(creategHeader);

      id = R.id.form_image_holder;
      View formImageHolder = ViewBindings.findChildViewById(rootView, id);
      if (formImageHolder == null) {
        break missingId;
      }
      // This nested bind can throw on its own if the included layout lacks one of the views it
      // requires.
      FormImageBinding binding_formImageHolder = FormImageBinding.bind(formImageHolder);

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

      // The root is cast to ScrollView only after every lookup succeeds, so a root of another type
      // gets past all checks and fails here with ClassCastException.
      return new ActivityEditProfileBinding((ScrollView) rootView, btnRegister, binding_creategFooter,
          binding_creategHeader, binding_formImageHolder, regEmail, regFirstName, regLastName);
    }
    // Only a break leads here. If reg_email is missing, for example, id is R.id.reg_email, and the
    // message ends with that name; the name fields are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
