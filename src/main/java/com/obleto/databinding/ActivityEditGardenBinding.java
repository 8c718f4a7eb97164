/*
 * Gives typed access to the garden-editing form: name and birthdate fields, a gender radio group
 * with its three buttons, a save button, a holder layout, and three included layouts (footer,
 * header, form image). inflate builds the tree from R.layout.activity_edit_garden and hands it to
 * bind. bind checks each required child in order, stops at the first missing one and reports it by
 * resource name. Included layouts are bound through their own binding classes, so a failure inside
 * them surfaces from this bind too. The ScrollView root is exposed through both getRoot and
 * editGardenWrapper.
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

public final class ActivityEditGardenBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnEditGarden;

  @NonNull
  public final GrassFooterBinding creategFooter;

  @NonNull
  public final CloudBackgroundHeaderBinding creategHeader;

  @NonNull
  public final RelativeLayout editGardenHolder;

  /**
   * Same object as rootView: bind casts the root instead of searching for a child.
   */
  @NonNull
  public final ScrollView editGardenWrapper;

  /**
   * Nested binding for the included form image layout, giving access to its views through this
   * field.
   */
  @NonNull
  public final FormImageBinding formImageHolder;

  @NonNull
  public final EditText gardenBirthdate;

  @NonNull
  public final EditText gardenFirstName;

  @NonNull
  public final EditText gardenLastName;

  @NonNull
  public final RadioGroup genderSelect;

  /**
   * The three buttons are kept as fields alongside genderSelect, so callers can check or read each
   * button directly instead of only going through the group.
   */
  @NonNull
  public final RadioButton radioBoy;

  @NonNull
  public final RadioButton radioGirl;

  @NonNull
  public final RadioButton radioSecret;

  private ActivityEditGardenBinding(@NonNull ScrollView rootView, @NonNull Button btnEditGarden,
      @NonNull GrassFooterBinding creategFooter,
      @NonNull CloudBackgroundHeaderBinding creategHeader,
      @NonNull RelativeLayout editGardenHolder, @NonNull ScrollView editGardenWrapper,
      @NonNull FormImageBinding formImageHolder, @NonNull EditText gardenBirthdate,
      @NonNull EditText gardenFirstName, @NonNull EditText gardenLastName,
      @NonNull RadioGroup genderSelect, @NonNull RadioButton radioBoy,
      @NonNull RadioButton radioGirl, @NonNull RadioButton radioSecret) {
    this.rootView = rootView;
    this.btnEditGarden = btnEditGarden;
    this.creategFooter = creategFooter;
    this.creategHeader = creategHeader;
    this.editGardenHolder = editGardenHolder;
    this.editGardenWrapper = editGardenWrapper;
    this.formImageHolder = formImageHolder;
    this.gardenBirthdate = gardenBirthdate;
    this.gardenFirstName = gardenFirstName;
    this.gardenLastName = gardenLastName;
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
  public static ActivityEditGardenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditGardenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below, so attachToParent true
    // with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_edit_garden, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditGardenBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up. The code after the labeled block relies on it to
    // name the view that caused the break.
    int id;
    missingId: {
      id = R.id.btnEditGarden;
      Button btnEditGarden = ViewBindings.findChildViewById(rootView, id);
      if (btnEditGarden == null) {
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

      id = R.id.editGardenHolder;
      RelativeLayout editGardenHolder = ViewBindings.findChildViewById(rootView, id);
      if (editGardenHolder == null) {
        break missingId;
      }

      // The root is cast rather than searched, and only after the first four lookups. A missing
      // button or holder is reported before a non-ScrollView root could fail here with
      // ClassCastException.
      ScrollView editGardenWrapper = (ScrollView) rootView;

      id = R.id.form_image_holder;
      View formImageHolder = ViewBindings.findChildViewById(rootView, id);
      if (formImageHolder == null) {
        break missingId;
      }
      // FormImageBinding.bind may throw on its own if the included layout lacks a view it
      // requires.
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

      // The root is passed twice, once as rootView and once as editGardenWrapper, so both fields
      // refer to the same ScrollView.
      return new ActivityEditGardenBinding((ScrollView) rootView, btnEditGarden,
          binding_creategFooter, binding_creategHeader, editGardenHolder, editGardenWrapper,
          binding_formImageHolder, gardenBirthdate, gardenFirstName, gardenLastName, genderSelect,
          radioBoy, radioGirl, radioSecret);
    }
    // For example, if radio_girl is absent, the break leaves id at R.id.radio_girl, and the
    // message ends with that name; lookups after it are never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
