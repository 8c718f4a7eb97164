/*
 * Binds the prompt_cta_button layout, whose LinearLayout root must contain a TextView with id
 * prompt_cta_button. inflate builds the tree, and bind looks up that single child, so a binding
 * exists only when the child is found.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class PromptCtaButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView promptCtaButton;

  private PromptCtaButtonBinding(@NonNull LinearLayout rootView,
      @NonNull TextView promptCtaButton) {
    this.rootView = rootView;
    this.promptCtaButton = promptCtaButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptCtaButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptCtaButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params here. The view is added to it
    // afterwards only if attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.prompt_cta_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptCtaButtonBinding bind(@NonNull View rootView) {
    TextView promptCtaButton = ViewBindings.findChildViewById(rootView, R.id.prompt_cta_button);
    if (promptCtaButton == null) {
      String missingId = rootView.getResources().getResourceName(R.id.prompt_cta_button);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root cast throws ClassCastException if the layout's top view is not a LinearLayout.
    return new PromptCtaButtonBinding((LinearLayout) rootView, promptCtaButton);
  }
}
