/*
 * Gathers the views of the activity_create_garden form into one object: a ScrollView root holding
 * text fields, a gender radio group with three radio buttons and a create button. Three included
 * sections, creategFooter, creategHeader and formImageHolder, are not kept as bare views but
 * wrapped in their own binding types, so their children are reached through nested objects. The
 * inflate overloads feed bind, which checks each ID in the order the fields are declared and
 * throws a NullPointerException naming the first one absent.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityCreateGardenBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnCreateGarden;

  @NonNull
  public final RelativeLayout createGardenHolder;

  @NonNull
  public final ScrollView createGardenWrapper;

  /**
   * Found by ID as a plain View and then passed to GrassFooterBinding.bind, so this field is a
   * binding whose own fields reach the included layout's children.
   */
  @NonNull
  public final GrassFooterBinding creategFooter;

  @NonNull
  public final CloudBackgroundHeaderBinding creategHeader;

  @NonNull
  public final FormImageBinding formImageHolder;

  @NonNull
  public final EditText gardenBirthdate;

  @NonNull
  public final EditText gardenFirstName;

  @NonNull
  public final EditText gardenLastName;

  @NonNull
  public final EditText gardenNickname;

  @NonNull
  public final RadioGroup genderSelect;

  /**
   * radioBoy, radioGirl and radioSecret are each found by their own ID search from the root rather
   * than through genderSelect. Each must be present under the root on its own ID, and binding does
   * not check that they sit inside the group.
   */
  @NonNull
  public final RadioButton radioBoy;

  @NonNull
  public final RadioButton radioGirl;

  @NonNull
  public final RadioButton radioSecret;

  private ActivityCreateGardenBinding(@NonNull ScrollView rootView, @NonNull Button btnCreateGarden,
      @NonNull RelativeLayout createGardenHolder, @NonNull ScrollView createGardenWrapper,
      @NonNull GrassFooterBinding creategFooter,
      @NonNull CloudBackgroundHeaderBinding creategHeader,
      @NonNull FormImageBinding formImageHolder, @NonNull EditText gardenBirthdate,
      @NonNull EditText gardenFirstName, @NonNull EditText gardenLastName,
      @NonNull EditText gardenNickname, @NonNull RadioGroup genderSelect,
      @NonNull RadioButton radioBoy, @NonNull RadioButton radioGirl,
      @NonNull RadioButton radioSecret) {
    this.rootView = rootView;
    this.btnCreateGarden = btnCreateGarden;
    this.createGardenHolder = createGardenHolder;
    this.createGardenWrapper = createGardenWrapper;
    this.creategFooter = creategFooter;
    this.creategHeader = creategHeader;
    this.formImageHolder = formImageHolder;
    this.gardenBirthdate = gardenBirthdate;
    this.gardenFirstName = gardenFirstName;
    this.gardenLastName = gardenLastName;
    this.gardenNickname = gardenNickname;
    this.genderSelect = genderSelect;
    this.radioBoy = radioBoy;
    this.radioGirl = radioGirl;
    this.radioSecret = radioSecret;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateGardenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateGardenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent's layout parameters but attaches by hand afterwards, so bind always
    // receives the ScrollView root; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_create_garden, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateGardenBinding bind(@NonNull View rootView) {
    // Set before every lookup so the failure message names the ID that was being searched when the
    // block was left.
    int id;
    missingId: {
      id = R.id.btnCreateGarden;
      Button btnCreateGarden = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateGarden == null) {
        break missingId;
      }

      id = R.id.createGardenHolder;
      RelativeLayout createGardenHolder = ViewBindings.findChildViewById(rootView, id);
      if (createGardenHolder == null) {
        break missingId;
      }

      // The wrapper is the root view itself, which findChildViewById would not return, so it is
      // cast. A root of any other type throws ClassCastException here, before the remaining
      // lookups run.
      ScrollView createGardenWrapper = (ScrollView) rootView;

      id = R.id.createg_footer;
      // The null check precedes the nested bind call, so a missing include breaks out with id
      // still set to R.id.createg_footer and is reported by that name.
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
      FormImageBinding binding_formImageHolder = FormImageBinding.bind(formImageHolder);

      id = R.id.garden_birthdate;
      EditText gardenBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (gardenBirthdate == null) {
        break missingId;
      }

      id = R.id.garden_first_name;
      EditText gardenFirstName = ViewBindings.findChildViewById(rootView, id);
      if (gardenFirstName == null) {
        break missingId;
      }

      id = R.id.garden_last_name;
      EditText gardenLastName = ViewBindings.findChildViewById(rootView, id);
      if (gardenLastName == null) {
        break missingId;
      }

      id = R.id.garden_nickname;
      EditText gardenNickname = ViewBindings.findChildViewById(rootView, id);
      if (gardenNickname == null) {
        break missingId;
      }

      id = R.id.gender_select;
      RadioGroup genderSelect = ViewBindings.findChildViewById(rootView, id);
      if (genderSelect == null) {
        break missingId;
      }

      id = R.id.radio_boy;
      RadioButton radioBoy = ViewBindings.findChildViewById(rootView, id);
      if (radioBoy == null) {
        break missingId;
      }

      id = R.id.radio_girl;
      RadioButton radioGirl = ViewBindings.findChildViewById(rootView, id);
      if (radioGirl == null) {
        break missingId;
      }

      id = R.id.radio_secret;
      RadioButton radioSecret = ViewBindings.findChildViewById(rootView, id);
      if (radioSecret == null) {
        break missingId;
      }

      // Reached only after all thirteen ID lookups returned a view; the root is passed twice, once
      // as the binding's root and once as createGardenWrapper.
      return new ActivityCreateGardenBinding((ScrollView) rootView, btnCreateGarden, createGardenHolder,
          createGardenWrapper, binding_creategFooter, binding_creategHeader, binding_formImageHolder,
          gardenBirthdate, gardenFirstName, gardenLastName, gardenNickname, genderSelect, radioBoy,
          radioGirl, radioSecret);
    }
    // Example: with both garden_nickname and radio_boy absent, the block is left at
    // garden_nickname, so only that name appears in the message. radio_boy's absence surfaces only
    // once that view is present and bind runs again.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
