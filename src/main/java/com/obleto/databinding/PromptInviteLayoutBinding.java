/*
 * Binds the prompt_invite_layout view tree. Its RelativeLayout root holds the invite headline and
 * description, a content background view, four Buttons and a digest preview made of a holder
 * layout and an example image. inflate builds the tree from the layout resource and hands it to
 * bind, which resolves all nine children by id in a fixed order and throws on the first one
 * absent. A returned binding therefore has a non-null reference in each public field, and the
 * fields are final, so these references stay fixed for the binding's lifetime.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class PromptInviteLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnInviteFandCF;

  @NonNull
  public final Button btnInviteFandCFLater;

  @NonNull
  public final Button btnSeeSampleDigest;

  /**
   * Typed as Button, so the view with this id must be a Button or a subclass of one, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Button digestCloseIcon;

  @NonNull
  public final ImageView digestExample;

  /**
   * A nested RelativeLayout found by id, distinct from the root, so the layout must declare it
   * with that type.
   */
  @NonNull
  public final RelativeLayout digestPreviewHolder;

  /**
   * Typed only as View, so any widget with this id satisfies the lookup.
   */
  @NonNull
  public final View promptInviteContentBackground;

  @NonNull
  public final TextView promptInviteDescription;

  @NonNull
  public final TextView promptInviteHeadline;

  private PromptInviteLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnInviteFandCF, @NonNull Button btnInviteFandCFLater,
      @NonNull Button btnSeeSampleDigest, @NonNull Button digestCloseIcon,
      @NonNull ImageView digestExample, @NonNull RelativeLayout digestPreviewHolder,
      @NonNull View promptInviteContentBackground, @NonNull TextView promptInviteDescription,
      @NonNull TextView promptInviteHeadline) {
    this.rootView = rootView;
    this.btnInviteFandCF = btnInviteFandCF;
    this.btnInviteFandCFLater = btnInviteFandCFLater;
    this.btnSeeSampleDigest = btnSeeSampleDigest;
    this.digestCloseIcon = digestCloseIcon;
    this.digestExample = digestExample;
    this.digestPreviewHolder = digestPreviewHolder;
    this.promptInviteContentBackground = promptInviteContentBackground;
    this.promptInviteDescription = promptInviteDescription;
    this.promptInviteHeadline = promptInviteHeadline;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptInviteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptInviteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params during inflation. addView attaches the root only when
    // attachToParent is true, and that case requires a non-null parent.
    View root = inflater.inflate(R.layout.prompt_invite_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptInviteLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first null breaks out with id naming that view. When
    // several views are missing, only the earliest in this sequence is reported; for example,
    // btnInviteFandCFLater is named when both it and digestExample are absent.
    missingId: {
      id = R.id.btnInviteFandCF;
      Button btnInviteFandCF = ViewBindings.findChildViewById(rootView, id);
      if (btnInviteFandCF == null) {
        break missingId;
      }

      id = R.id.btnInviteFandCFLater;
      Button btnInviteFandCFLater = ViewBindings.findChildViewById(rootView, id);
      if (btnInviteFandCFLater == null) {
        break missingId;
      }

      id = R.id.btnSeeSampleDigest;
      Button btnSeeSampleDigest = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeSampleDigest == null) {
        break missingId;
      }

      id = R.id.digestCloseIcon;
      Button digestCloseIcon = ViewBindings.findChildViewById(rootView, id);
      if (digestCloseIcon == null) {
        break missingId;
      }

      id = R.id.digestExample;
      ImageView digestExample = ViewBindings.findChildViewById(rootView, id);
      if (digestExample == null) {
        break missingId;
      }

      id = R.id.digestPreviewHolder;
      // The generic result of findChildViewById is cast to RelativeLayout at this assignment. A
      // view of another type with this id throws ClassCastException rather than breaking out.
      RelativeLayout digestPreviewHolder = ViewBindings.findChildViewById(rootView, id);
      if (digestPreviewHolder == null) {
        break missingId;
      }

      id = R.id.promptInviteContentBackground;
      View promptInviteContentBackground = ViewBindings.findChildViewById(rootView, id);
      if (promptInviteContentBackground == null) {
        break missingId;
      }

      id = R.id.promptInviteDescription;
      TextView promptInviteDescription = ViewBindings.findChildViewById(rootView, id);
      if (promptInviteDescription == null) {
        break missingId;
      }

      id = R.id.promptInviteHeadline;
      TextView promptInviteHeadline = ViewBindings.findChildViewById(rootView, id);
      if (promptInviteHeadline == null) {
        break missingId;
      }

      return new PromptInviteLayoutBinding((RelativeLayout) rootView, btnInviteFandCF,
          btnInviteFandCFLater, btnSeeSampleDigest, digestCloseIcon, digestExample,
          digestPreviewHolder, promptInviteContentBackground, promptInviteDescription,
          promptInviteHeadline);
    }
    // This line is reached only through a break, so id is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
