/*
 * Binds the views of the update-book layout to typed fields, so callers can reach them without
 * repeated lookups. A caller either inflates the layout through one of the inflate methods, which
 * both end in bind, or passes an already inflated root straight to bind. bind checks that all five
 * required children exist and that the root is a LinearLayout before it builds the binding. Every
 * field is final, so a binding stays tied to the one view tree it was built from, and getRoot
 * hands back that same root.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityUpdateBookBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, which narrows the return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bookshelfDeleteButton;

  @NonNull
  public final EditText bookshelfTitleEdittext;

  @NonNull
  public final Button btnUpdateBook;

  @NonNull
  public final TextView createBookTitleLabel;

  @NonNull
  public final TextView deleteBookLabel;

  private ActivityUpdateBookBinding(@NonNull LinearLayout rootView,
      @NonNull Button bookshelfDeleteButton, @NonNull EditText bookshelfTitleEdittext,
      @NonNull Button btnUpdateBook, @NonNull TextView createBookTitleLabel,
      @NonNull TextView deleteBookLabel) {
    this.rootView = rootView;
    this.bookshelfDeleteButton = bookshelfDeleteButton;
    this.bookshelfTitleEdittext = bookshelfTitleEdittext;
    this.btnUpdateBook = btnUpdateBook;
    this.createBookTitleLabel = createBookTitleLabel;
    this.deleteBookLabel = deleteBookLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards lets the parent supply layout params
    // during inflation, while attaching stays the caller's choice; when attachToParent is true,
    // parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.activity_update_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateBookBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.bookshelf_delete_button;
      Button bookshelfDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (bookshelfDeleteButton == null) {
        break missingId;
      }

      id = R.id.bookshelf_title_edittext;
      EditText bookshelfTitleEdittext = ViewBindings.findChildViewById(rootView, id);
      if (bookshelfTitleEdittext == null) {
        break missingId;
      }

      id = R.id.btnUpdateBook;
      Button btnUpdateBook = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateBook == null) {
        break missingId;
      }

      id = R.id.create_book_title_label;
      TextView createBookTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (createBookTitleLabel == null) {
        break missingId;
      }

      id = R.id.delete_book_label;
      TextView deleteBookLabel = ViewBindings.findChildViewById(rootView, id);
      if (deleteBookLabel == null) {
        break missingId;
      }

      // All five lookups have succeeded by this point; the cast still throws a ClassCastException
      // if the inflated root is not a LinearLayout.
      return new ActivityUpdateBookBinding((LinearLayout) rootView, bookshelfDeleteButton,
          bookshelfTitleEdittext, btnUpdateBook, createBookTitleLabel, deleteBookLabel);
    }
    // Reached only through a break, with id still holding the lookup that failed; if the delete
    // button is found but the title edit text is not, the message names bookshelf_title_edittext
    // and the last three ids are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
