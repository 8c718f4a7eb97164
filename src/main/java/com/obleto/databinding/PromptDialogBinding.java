/*
 * Binds the prompt_dialog layout: a LinearLayout root holding a ListView of button options and a
 * message TextView. inflate creates the tree and passes it to bind. bind finds both children by id
 * and throws NullPointerException naming the first one missing, so callers get either a complete
 * binding or an exception.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class PromptDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The binding only holds this reference and sets no adapter; filling the list is left to
   * callers.
   */
  @NonNull
  public final ListView promptButtonOptions;

  @NonNull
  public final TextView promptMessage;

  private PromptDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ListView promptButtonOptions, @NonNull TextView promptMessage) {
    this.rootView = rootView;
    this.promptButtonOptions = promptButtonOptions;
    this.promptMessage = promptMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.prompt_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptDialogBinding bind(@NonNull View rootView) {
    int id;
    // break missingId leaves id set to the lookup that failed. prompt_button_options is checked
    // first, so it is the one named when both views are absent.
    missingId: {
      id = R.id.prompt_button_options;
      ListView promptButtonOptions = ViewBindings.findChildViewById(rootView, id);
      if (promptButtonOptions == null) {
        break missingId;
      }

      id = R.id.prompt_message;
      TextView promptMessage = ViewBindings.findChildViewById(rootView, id);
      if (promptMessage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated root is not a LinearLayout.
      return new PromptDialogBinding((LinearLayout) rootView, promptButtonOptions, promptMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
