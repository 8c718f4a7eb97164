/*
 * Wraps the activity_bookshelf layout, a RelativeLayout root with add buttons, a holder for them,
 * a header, a name label, a grid and a footer, in final typed fields. inflate reads the layout and
 * passes the root to bind. bind looks up each required view by id in a fixed order and builds the
 * holder only if none is missing. Otherwise it throws with the resource name of the first absent
 * id, so callers never receive a partly filled binding.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityBookshelfBinding implements ViewBinding {
  /**
   * The top-level RelativeLayout returned by getRoot; it is taken directly from the view passed to
   * bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addBookButtton;

  @NonNull
  public final Button addBookByAge;

  @NonNull
  public final Button addBookByAll;

  @NonNull
  public final Button addBookByDate;

  @NonNull
  public final Button addBookByYear;

  @NonNull
  public final Button addBookCustom;

  @NonNull
  public final RelativeLayout addButtonHolder;

  @NonNull
  public final ImageView bookshelfFooter;

  /**
   * Found by id like the rest, so a view with this id that is not a GridView fails with a
   * ClassCastException in bind, not with the missing-id message.
   */
  @NonNull
  public final GridView bookshelfGridview;

  @NonNull
  public final RelativeLayout bookshelfHeader;

  @NonNull
  public final TextView bookshelfName;

  @NonNull
  public final Button closeBookshelf;

  @NonNull
  public final TextView createByText;

  /**
   * Private, so instances only come out of bind once every view has been found.
   */
  private ActivityBookshelfBinding(@NonNull RelativeLayout rootView,
      @NonNull Button addBookButtton, @NonNull Button addBookByAge, @NonNull Button addBookByAll,
      @NonNull Button addBookByDate, @NonNull Button addBookByYear, @NonNull Button addBookCustom,
      @NonNull RelativeLayout addButtonHolder, @NonNull ImageView bookshelfFooter,
      @NonNull GridView bookshelfGridview, @NonNull RelativeLayout bookshelfHeader,
      @NonNull TextView bookshelfName, @NonNull Button closeBookshelf,
      @NonNull TextView createByText) {
    this.rootView = rootView;
    this.addBookButtton = addBookButtton;
    this.addBookByAge = addBookByAge;
    this.addBookByAll = addBookByAll;
    this.addBookByDate = addBookByDate;
    this.addBookByYear = addBookByYear;
    this.addBookCustom = addBookCustom;
    this.addButtonHolder = addButtonHolder;
    this.bookshelfFooter = bookshelfFooter;
    this.bookshelfGridview = bookshelfGridview;
    this.bookshelfHeader = bookshelfHeader;
    this.bookshelfName = bookshelfName;
    this.closeBookshelf = closeBookshelf;
    this.createByText = createByText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookshelfBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is left without a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookshelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here, because false keeps the inflater from adding
    // the root. Attaching happens just below.
    View root = inflater.inflate(R.layout.activity_bookshelf, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookshelfBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A failed lookup leaves the block by break, so the return is skipped and the throw after the
    // block runs.
    missingId: {
      // Order matters for the error reported. If add_book_by_date and close_bookshelf are both
      // absent, the first three buttons are found, id stops at add_book_by_date, and only that id
      // appears in the message.
      id = R.id.add_book_buttton;
      Button addBookButtton = ViewBindings.findChildViewById(rootView, id);
      if (addBookButtton == null) {
        break missingId;
      }

      id = R.id.add_book_by_age;
      Button addBookByAge = ViewBindings.findChildViewById(rootView, id);
      if (addBookByAge == null) {
        break missingId;
      }

      id = R.id.add_book_by_all;
      Button addBookByAll = ViewBindings.findChildViewById(rootView, id);
      if (addBookByAll == null) {
        break missingId;
      }

      id = R.id.add_book_by_date;
      Button addBookByDate = ViewBindings.findChildViewById(rootView, id);
      if (addBookByDate == null) {
        break missingId;
      }

      id = R.id.add_book_by_year;
      Button addBookByYear = ViewBindings.findChildViewById(rootView, id);
      if (addBookByYear == null) {
        break missingId;
      }

      id = R.id.add_book_custom;
      Button addBookCustom = ViewBindings.findChildViewById(rootView, id);
      if (addBookCustom == null) {
        break missingId;
      }

      id = R.id.add_button_holder;
      RelativeLayout addButtonHolder = ViewBindings.findChildViewById(rootView, id);
      if (addButtonHolder == null) {
        break missingId;
      }

      id = R.id.bookshelf_footer;
      ImageView bookshelfFooter = ViewBindings.findChildViewById(rootView, id);
      if (bookshelfFooter == null) {
        break missingId;
      }

      id = R.id.bookshelf_gridview;
      GridView bookshelfGridview = ViewBindings.findChildViewById(rootView, id);
      if (bookshelfGridview == null) {
        break missingId;
      }

      id = R.id.bookshelf_header;
      RelativeLayout bookshelfHeader = ViewBindings.findChildViewById(rootView, id);
      if (bookshelfHeader == null) {
        break missingId;
      }

      id = R.id.bookshelf_name;
      TextView bookshelfName = ViewBindings.findChildViewById(rootView, id);
      if (bookshelfName == null) {
        break missingId;
      }

      id = R.id.close_bookshelf;
      Button closeBookshelf = ViewBindings.findChildViewById(rootView, id);
      if (closeBookshelf == null) {
        break missingId;
      }

      id = R.id.create_by_text;
      TextView createByText = ViewBindings.findChildViewById(rootView, id);
      if (createByText == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast throws a ClassCastException if the root
      // is not a RelativeLayout.
      return new ActivityBookshelfBinding((RelativeLayout) rootView, addBookButtton, addBookByAge,
          addBookByAll, addBookByDate, addBookByYear, addBookCustom, addButtonHolder, bookshelfFooter,
          bookshelfGridview, bookshelfHeader, bookshelfName, closeBookshelf, createByText);
    }
    // id holds the id of the lookup that failed, and getResourceName turns it into a name of the
    // form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
