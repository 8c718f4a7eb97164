/*
 * Gives typed access to the two views of moment_comment_input_holder, a Button and an EditText
 * inside a LinearLayout root. inflate creates the tree, optionally adds it to a parent, and passes
 * it to bind. bind checks the button first, then the text field, and builds a binding only when
 * both exist. Callers read the public fields and attach any listeners themselves, since nothing
 * here registers one.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class MomentCommentInputHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button commentSendBtn;

  @NonNull
  public final EditText commentText;

  private MomentCommentInputHolderBinding(@NonNull LinearLayout rootView,
      @NonNull Button commentSendBtn, @NonNull EditText commentText) {
    this.rootView = rootView;
    this.commentSendBtn = commentSendBtn;
    this.commentText = commentText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MomentCommentInputHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MomentCommentInputHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false keeps layout params for that parent type while deferring
    // addView to the caller's flag.
    View root = inflater.inflate(R.layout.moment_comment_input_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentCommentInputHolderBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // If both children are missing, only the button's id is reported, because it is checked
      // first and the break leaves id unchanged.
      id = R.id.comment_send_btn;
      Button commentSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (commentSendBtn == null) {
        break missingId;
      }

      id = R.id.comment_text;
      EditText commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a wrong root type surfaces as
      // ClassCastException only when the children are present.
      return new MomentCommentInputHolderBinding((LinearLayout) rootView, commentSendBtn,
          commentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
