/*
 * Wraps the activity_add_moment layout, whose root is a ScrollView, in one final field per
 * required view, including the app's own AddMomentMediaView and GardenMultiSpinner. inflate reads
 * the layout and passes the root to bind, which checks the views one by one in a fixed order. bind
 * either builds the holder from all of them or throws an exception naming the first id it could
 * not find. The same root object is stored both as rootView and as AMScrollView, so the two fields
 * always refer to one view.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;
import com.obleto.ui.AddMomentMediaView;
import com.obleto.ui.GardenMultiSpinner;

public final class ActivityAddMomentBinding implements ViewBinding {
  /**
   * The top-level ScrollView returned by getRoot; it is the same object as AMScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * bind fills this from the root itself rather than from a child lookup, so it can never be
   * reported as missing.
   */
  @NonNull
  public final ScrollView AMScrollView;

  @NonNull
  public final EditText addMomentDescription;

  @NonNull
  public final ImageButton addMomentMedia0;

  @NonNull
  public final ImageButton addMomentMedia1;

  @NonNull
  public final ImageButton addMomentMedia2;

  @NonNull
  public final ImageButton addMomentMedia3;

  /**
   * findChildViewById returns a generic type that is assigned here. A view with this id but of
   * another class therefore fails with a ClassCastException at that assignment, not with the
   * missing-id message.
   */
  @NonNull
  public final AddMomentMediaView addMomentMediaView;

  @NonNull
  public final Button addPhotoButton;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final ImageView dateIcon;

  @NonNull
  public final Button gardensChangeText;

  @NonNull
  public final RelativeLayout gardensHolder;

  @NonNull
  public final TextView momentTime;

  @NonNull
  public final GardenMultiSpinner multiSpinner;

  @NonNull
  public final ImageView playButtonIcon;

  @NonNull
  public final Button privateButton;

  @NonNull
  public final TextView privateDescription;

  @NonNull
  public final RelativeLayout privateHolder;

  @NonNull
  public final RelativeLayout timeAndPrivateHolder;

  @NonNull
  public final LinearLayout timeHolder;

  /**
   * Private, so instances come only from bind, after every reference has been checked as non-null.
   */
  private ActivityAddMomentBinding(@NonNull ScrollView rootView, @NonNull ScrollView AMScrollView,
      @NonNull EditText addMomentDescription, @NonNull ImageButton addMomentMedia0,
      @NonNull ImageButton addMomentMedia1, @NonNull ImageButton addMomentMedia2,
      @NonNull ImageButton addMomentMedia3, @NonNull AddMomentMediaView addMomentMediaView,
      @NonNull Button addPhotoButton, @NonNull ImageView checkIcon, @NonNull ImageView dateIcon,
      @NonNull Button gardensChangeText, @NonNull RelativeLayout gardensHolder,
      @NonNull TextView momentTime, @NonNull GardenMultiSpinner multiSpinner,
      @NonNull ImageView playButtonIcon, @NonNull Button privateButton,
      @NonNull TextView privateDescription, @NonNull RelativeLayout privateHolder,
      @NonNull RelativeLayout timeAndPrivateHolder, @NonNull LinearLayout timeHolder) {
    this.rootView = rootView;
    this.AMScrollView = AMScrollView;
    this.addMomentDescription = addMomentDescription;
    this.addMomentMedia0 = addMomentMedia0;
    this.addMomentMedia1 = addMomentMedia1;
    this.addMomentMedia2 = addMomentMedia2;
    this.addMomentMedia3 = addMomentMedia3;
    this.addMomentMediaView = addMomentMediaView;
    this.addPhotoButton = addPhotoButton;
    this.checkIcon = checkIcon;
    this.dateIcon = dateIcon;
    this.gardensChangeText = gardensChangeText;
    this.gardensHolder = gardensHolder;
    this.momentTime = momentTime;
    this.multiSpinner = multiSpinner;
    this.playButtonIcon = playButtonIcon;
    this.privateButton = privateButton;
    this.privateDescription = privateDescription;
    this.privateHolder = privateHolder;
    this.timeAndPrivateHolder = timeAndPrivateHolder;
    this.timeHolder = timeHolder;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddMomentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from parent without adding it.
    // Attaching is left to the next step so that bind sees the same tree either way.
    View root = inflater.inflate(R.layout.activity_add_moment, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddMomentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Taken from the root before any lookup. The cast throws a ClassCastException if bind is
      // handed a view that is not a ScrollView.
      ScrollView AMScrollView = (ScrollView) rootView;

      // The lookups run in this order and the first null ends them. For example, if
      // add_moment_media_2 and time_holder are both absent, media 0 and 1 are found, id stops at
      // add_moment_media_2, and only that name appears in the message.
      id = R.id.add_moment_description;
      EditText addMomentDescription = ViewBindings.findChildViewById(rootView, id);
      if (addMomentDescription == null) {
        break missingId;
      }

      id = R.id.add_moment_media_0;
      ImageButton addMomentMedia0 = ViewBindings.findChildViewById(rootView, id);
      if (addMomentMedia0 == null) {
        break missingId;
      }

      id = R.id.add_moment_media_1;
      ImageButton addMomentMedia1 = ViewBindings.findChildViewById(rootView, id);
      if (addMomentMedia1 == null) {
        break missingId;
      }

      id = R.id.add_moment_media_2;
      ImageButton addMomentMedia2 = ViewBindings.findChildViewById(rootView, id);
      if (addMomentMedia2 == null) {
        break missingId;
      }

      id = R.id.add_moment_media_3;
      ImageButton addMomentMedia3 = ViewBindings.findChildViewById(rootView, id);
      if (addMomentMedia3 == null) {
        break missingId;
      }

      id = R.id.add_moment_media_view;
      AddMomentMediaView addMomentMediaView = ViewBindings.findChildViewById(rootView, id);
      if (addMomentMediaView == null) {
        break missingId;
      }

      id = R.id.addPhotoButton;
      Button addPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoButton == null) {
        break missingId;
      }

      id = R.id.check_icon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.date_icon;
      ImageView dateIcon = ViewBindings.findChildViewById(rootView, id);
      if (dateIcon == null) {
        break missingId;
      }

      id = R.id.gardensChangeText;
      Button gardensChangeText = ViewBindings.findChildViewById(rootView, id);
      if (gardensChangeText == null) {
        break missingId;
      }

      id = R.id.gardens_holder;
      RelativeLayout gardensHolder = ViewBindings.findChildViewById(rootView, id);
      if (gardensHolder == null) {
        break missingId;
      }

      id = R.id.momentTime;
      TextView momentTime = ViewBindings.findChildViewById(rootView, id);
      if (momentTime == null) {
        break missingId;
      }

      id = R.id.multi_spinner;
      // Like addMomentMediaView, this is an app view type, so a view with this id of another class
      // fails at the assignment.
      GardenMultiSpinner multiSpinner = ViewBindings.findChildViewById(rootView, id);
      if (multiSpinner == null) {
        break missingId;
      }

      id = R.id.playButtonIcon;
      ImageView playButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (playButtonIcon == null) {
        break missingId;
      }

      id = R.id.private_button;
      Button privateButton = ViewBindings.findChildViewById(rootView, id);
      if (privateButton == null) {
        break missingId;
      }

      id = R.id.private_description;
      TextView privateDescription = ViewBindings.findChildViewById(rootView, id);
      if (privateDescription == null) {
        break missingId;
      }

      id = R.id.private_holder;
      RelativeLayout privateHolder = ViewBindings.findChildViewById(rootView, id);
      if (privateHolder == null) {
        break missingId;
      }

      id = R.id.time_and_private_holder;
      RelativeLayout timeAndPrivateHolder = ViewBindings.findChildViewById(rootView, id);
      if (timeAndPrivateHolder == null) {
        break missingId;
      }

      id = R.id.time_holder;
      LinearLayout timeHolder = ViewBindings.findChildViewById(rootView, id);
      if (timeHolder == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView is cast again and passed twice: once as
      // the root and once as AMScrollView.
      return new ActivityAddMomentBinding((ScrollView) rootView, AMScrollView,
          addMomentDescription, addMomentMedia0, addMomentMedia1, addMomentMedia2, addMomentMedia3,
          addMomentMediaView, addPhotoButton, checkIcon, dateIcon, gardensChangeText, gardensHolder,
          momentTime, multiSpinner, playButtonIcon, privateButton, privateDescription,
          privateHolder, timeAndPrivateHolder, timeHolder);
    }
    // id still holds the lookup that failed, and getResourceName turns it into a name of the form
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
