/*
 * Gives typed access to the moment-editing screen: a description field, time and date icons and
 * text, a private toggle with its description, a gardens area with a GardenMultiSpinner, and the
 * holders grouping them. inflate builds R.layout.activity_edit_moment and passes the root to bind.
 * bind first casts the root to ScrollView, then resolves fourteen required children in order. A
 * missing one stops the lookups and is reported by resource name. The root is reachable through
 * both getRoot and EMScrollView.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.obleto.ui.GardenMultiSpinner;

public final class ActivityEditMomentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Same ScrollView as rootView, since bind obtains it by casting the root, not by a lookup.
   */
  @NonNull
  public final ScrollView EMScrollView;

  @NonNull
  public final ImageView clockIcon;

  @NonNull
  public final ImageView dateIcon;

  @NonNull
  public final EditText description;

  @NonNull
  public final ImageView editCheckIcon;

  @NonNull
  public final ImageView editMomentMedia;

  @NonNull
  public final TextView editMomentTime;

  @NonNull
  public final Button editPrivateButton;

  @NonNull
  public final TextView editPrivateDescription;

  @NonNull
  public final RelativeLayout editPrivateHolder;

  @NonNull
  public final Button gardensChangeText;

  @NonNull
  public final RelativeLayout gardensHolder;

  /**
   * A view class from com.obleto.ui, bound like the platform widgets; the layout must declare this
   * class under multi_spinner.
   */
  @NonNull
  public final GardenMultiSpinner multiSpinner;

  @NonNull
  public final RelativeLayout timeAndPrivateHolder;

  @NonNull
  public final LinearLayout timeHolder;

  private ActivityEditMomentBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView EMScrollView, @NonNull ImageView clockIcon, @NonNull ImageView dateIcon,
      @NonNull EditText description, @NonNull ImageView editCheckIcon,
      @NonNull ImageView editMomentMedia, @NonNull TextView editMomentTime,
      @NonNull Button editPrivateButton, @NonNull TextView editPrivateDescription,
      @NonNull RelativeLayout editPrivateHolder, @NonNull Button gardensChangeText,
      @NonNull RelativeLayout gardensHolder, @NonNull GardenMultiSpinner multiSpinner,
      @NonNull RelativeLayout timeAndPrivateHolder, @NonNull LinearLayout timeHolder) {
    this.rootView = rootView;
    this.EMScrollView = EMScrollView;
    this.clockIcon = clockIcon;
    this.dateIcon = dateIcon;
    this.description = description;
    this.editCheckIcon = editCheckIcon;
    this.editMomentMedia = editMomentMedia;
    this.editMomentTime = editMomentTime;
    this.editPrivateButton = editPrivateButton;
    this.editPrivateDescription = editPrivateDescription;
    this.editPrivateHolder = editPrivateHolder;
    this.gardensChangeText = gardensChangeText;
    this.gardensHolder = gardensHolder;
    this.multiSpinner = multiSpinner;
    this.timeAndPrivateHolder = timeAndPrivateHolder;
    this.timeHolder = timeHolder;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditMomentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build the root's layout params. Attachment happens below by
    // addView, which throws if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.activity_edit_moment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditMomentBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a check breaks out of the labeled block, id still names the
    // view that was not found.
    int id;
    missingId: {
      // This cast comes first, so a root that is not a ScrollView fails with ClassCastException
      // before any child is searched.
      ScrollView EMScrollView = (ScrollView) rootView;

      id = R.id.clock_icon;
      ImageView clockIcon = ViewBindings.findChildViewById(rootView, id);
      if (clockIcon == null) {
        break missingId;
      }

      id = R.id.date_icon;
      ImageView dateIcon = ViewBindings.findChildViewById(rootView, id);
      if (dateIcon == null) {
        break missingId;
      }

      id = R.id.description;
      EditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.edit_check_icon;
      ImageView editCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (editCheckIcon == null) {
        break missingId;
      }

      id = R.id.edit_moment_media;
      ImageView editMomentMedia = ViewBindings.findChildViewById(rootView, id);
      if (editMomentMedia == null) {
        break missingId;
      }

      id = R.id.editMomentTime;
      TextView editMomentTime = ViewBindings.findChildViewById(rootView, id);
      if (editMomentTime == null) {
        break missingId;
      }

      id = R.id.edit_private_button;
      Button editPrivateButton = ViewBindings.findChildViewById(rootView, id);
      if (editPrivateButton == null) {
        break missingId;
      }

      id = R.id.edit_private_description;
      TextView editPrivateDescription = ViewBindings.findChildViewById(rootView, id);
      if (editPrivateDescription == null) {
        break missingId;
      }

      id = R.id.edit_private_holder;
      RelativeLayout editPrivateHolder = ViewBindings.findChildViewById(rootView, id);
      if (editPrivateHolder == null) {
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

      id = R.id.multi_spinner;
      // The lookup is generic, so the declared type of the local decides the cast. A view of
      // another class under this id throws ClassCastException instead of taking the break.
      GardenMultiSpinner multiSpinner = ViewBindings.findChildViewById(rootView, id);
      if (multiSpinner == null) {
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

      // rootView and EMScrollView receive the same object, the root cast to ScrollView once more.
      return new ActivityEditMomentBinding((ScrollView) rootView, EMScrollView, clockIcon, dateIcon,
          description, editCheckIcon, editMomentMedia, editMomentTime, editPrivateButton,
          editPrivateDescription, editPrivateHolder, gardensChangeText, gardensHolder, multiSpinner,
          timeAndPrivateHolder, timeHolder);
    }
    // Reached only via a break. For example, if time_holder is the only missing view, all thirteen
    // earlier lookups succeed, id holds R.id.time_holder, and the message ends with its name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
