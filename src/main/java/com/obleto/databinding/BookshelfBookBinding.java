/*
 * Binds one bookshelf book layout: two image views, a cover label and a grid item label under a
 * LinearLayout root. Both inflate overloads finish in bind, which looks up the four children in
 * declaration order and throws, naming the first one that is absent. The binding is constructed
 * only once all four are found. Because the fields are final, each inflated item needs its own
 * binding.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class BookshelfBookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookBackground;

  @NonNull
  public final ImageView bookCoverImage;

  @NonNull
  public final TextView bookCoverLabel;

  @NonNull
  public final TextView gridItemLabel;

  private BookshelfBookBinding(@NonNull LinearLayout rootView, @NonNull ImageView bookBackground,
      @NonNull ImageView bookCoverImage, @NonNull TextView bookCoverLabel,
      @NonNull TextView gridItemLabel) {
    this.rootView = rootView;
    this.bookBackground = bookBackground;
    this.bookCoverImage = bookCoverImage;
    this.bookCoverLabel = bookCoverLabel;
    this.gridItemLabel = gridItemLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookshelfBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookshelfBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; with attachToParent true, parent must be non-null for addView to succeed.
    View root = inflater.inflate(R.layout.bookshelf_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookshelfBookBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // findChildViewById searches below rootView and skips the root itself, so an id placed on the
    // root would not match any of these lookups.
    missingId: {
      id = R.id.book_background;
      ImageView bookBackground = ViewBindings.findChildViewById(rootView, id);
      if (bookBackground == null) {
        break missingId;
      }

      id = R.id.book_cover_image;
      ImageView bookCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (bookCoverImage == null) {
        break missingId;
      }

      id = R.id.book_cover_label;
      TextView bookCoverLabel = ViewBindings.findChildViewById(rootView, id);
      if (bookCoverLabel == null) {
        break missingId;
      }

      id = R.id.grid_item_label;
      TextView gridItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (gridItemLabel == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; otherwise a ClassCastException is
      // thrown even after all the lookups have passed.
      return new BookshelfBookBinding((LinearLayout) rootView, bookBackground, bookCoverImage,
          bookCoverLabel, gridItemLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
