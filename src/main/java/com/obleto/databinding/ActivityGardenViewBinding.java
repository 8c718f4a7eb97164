/*
 * Wraps the activity_garden_view layout: a RelativeLayout root with a HeaderGridView and an
 * included prompt section bound as a PromptInviteLayoutBinding. Both inflate methods end in bind.
 * bind resolves the grid first and the included section second, and builds the holder only when
 * both exist.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;
import com.obleto.ui.HeaderGridView;

public final class ActivityGardenViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HeaderGridView momentHolder;

  /**
   * Nested binding for the included section, created in bind from the view found under the
   * promptInviteContentHolder id.
   */
  @NonNull
  public final PromptInviteLayoutBinding promptInviteContentHolder;

  private ActivityGardenViewBinding(@NonNull RelativeLayout rootView,
      @NonNull HeaderGridView momentHolder,
      @NonNull PromptInviteLayoutBinding promptInviteContentHolder) {
    this.rootView = rootView;
    this.momentHolder = momentHolder;
    this.promptInviteContentHolder = promptInviteContentHolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGardenViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGardenViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_garden_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGardenViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.moment_holder;
      // HeaderGridView is the app's own widget, so the lookup is typed to it directly.
      // ViewBindings.findChildViewById searches below rootView and skips rootView itself.
      HeaderGridView momentHolder = ViewBindings.findChildViewById(rootView, id);
      if (momentHolder == null) {
        break missingId;
      }

      id = R.id.promptInviteContentHolder;
      View promptInviteContentHolder = ViewBindings.findChildViewById(rootView, id);
      if (promptInviteContentHolder == null) {
        break missingId;
      }
      PromptInviteLayoutBinding binding_promptInviteContentHolder = PromptInviteLayoutBinding.bind(promptInviteContentHolder);

      return new ActivityGardenViewBinding((RelativeLayout) rootView, momentHolder,
          binding_promptInviteContentHolder);
    }
    // Reached only by a break, so id is the one whose lookup came back null: either moment_holder
    // or promptInviteContentHolder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
