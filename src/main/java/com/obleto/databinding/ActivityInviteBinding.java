/*
 * Maps the activity_invite layout, which has a ScrollView root, to typed fields. These are an
 * invite Button, an included header and footer each exposed through its own binding class,
 * EditTexts email1 to email5, Spinners spinner1 to spinner5, a description TextView and a
 * LinearLayout list. inflate produces the tree and passes it to bind. bind walks fifteen lookups
 * in a fixed sequence, wraps the two includes in nested bindings as it goes, and stops at the
 * first missing id. Nothing here groups the numbered fields into arrays; each is a separate final
 * member.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obleto.R;

public final class ActivityInviteBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnInvite;

  /**
   * Both includes are typed as binding classes rather than View. bind builds each one by passing
   * the found include view to that class's bind method.
   */
  @NonNull
  public final GrassFooterBinding creategFooter;

  @NonNull
  public final CloudBackgroundHeaderBinding creategHeader;

  @NonNull
  public final EditText email1;

  @NonNull
  public final EditText email2;

  @NonNull
  public final EditText email3;

  @NonNull
  public final EditText email4;

  @NonNull
  public final EditText email5;

  @NonNull
  public final TextView inviteDescription;

  @NonNull
  public final LinearLayout inviteList;

  @NonNull
  public final Spinner spinner1;

  @NonNull
  public final Spinner spinner2;

  @NonNull
  public final Spinner spinner3;

  @NonNull
  public final Spinner spinner4;

  @NonNull
  public final Spinner spinner5;

  private ActivityInviteBinding(@NonNull ScrollView rootView, @NonNull Button btnInvite,
      @NonNull GrassFooterBinding creategFooter, @NonNull CloudBackgroundHeaderBinding creategHeader,
      @NonNull EditText email1, @NonNull EditText email2, @NonNull EditText email3,
      @NonNull EditText email4, @NonNull EditText email5, @NonNull TextView inviteDescription,
      @NonNull LinearLayout inviteList, @NonNull Spinner spinner1, @NonNull Spinner spinner2,
      @NonNull Spinner spinner3, @NonNull Spinner spinner4, @NonNull Spinner spinner5) {
    this.rootView = rootView;
    this.btnInvite = btnInvite;
    this.creategFooter = creategFooter;
    this.creategHeader = creategHeader;
    this.email1 = email1;
    this.email2 = email2;
    this.email3 = email3;
    this.email4 = email4;
    this.email5 = email5;
    this.inviteDescription = inviteDescription;
    this.inviteList = inviteList;
    this.spinner1 = spinner1;
    this.spinner2 = spinner2;
    this.spinner3 = spinner3;
    this.spinner4 = spinner4;
    this.spinner5 = spinner5;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater read layout params for the
    // parent's type without attaching. addView then attaches once, and only when the flag asks for
    // it.
    View root = inflater.inflate(R.layout.activity_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteBinding bind(@NonNull View rootView) {
    // Holds the id under test. After a break it is the id whose lookup returned null, and the
    // error message names it.
    int id;
    missingId: {
      id = R.id.btnInvite;
      Button btnInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.createg_footer;
      View creategFooter = ViewBindings.findChildViewById(rootView, id);
      if (creategFooter == null) {
        break missingId;
      }
      // The footer binding is created right after its view is found, before the header and every
      // later lookup. GrassFooterBinding.bind has therefore already run even if a later lookup
      // fails and this method throws.
      GrassFooterBinding binding_creategFooter = GrassFooterBinding.bind(creategFooter);

      id = R.id.createg_header;
      View creategHeader = ViewBindings.findChildViewById(rootView, id);
      if (creategHeader == null) {
        break missingId;
      }
      // The header follows the same pattern: CloudBackgroundHeaderBinding.bind runs on the found
      // view before email_1 is looked up.
      CloudBackgroundHeaderBinding binding_creategHeader = CloudBackgroundHeaderBinding.bind(creategHeader);

      // Ids are checked in this order: email_1 through email_5, then invite_description and
      // invite_list, then spinner1 through spinner5. If email_3 and spinner2 are both absent, only
      // email_3 is reported.
      id = R.id.email_1;
      EditText email1 = ViewBindings.findChildViewById(rootView, id);
      if (email1 == null) {
        break missingId;
      }

      id = R.id.email_2;
      EditText email2 = ViewBindings.findChildViewById(rootView, id);
      if (email2 == null) {
        break missingId;
      }

      id = R.id.email_3;
      EditText email3 = ViewBindings.findChildViewById(rootView, id);
      if (email3 == null) {
        break missingId;
      }

      id = R.id.email_4;
      EditText email4 = ViewBindings.findChildViewById(rootView, id);
      if (email4 == null) {
        break missingId;
      }

      id = R.id.email_5;
      EditText email5 = ViewBindings.findChildViewById(rootView, id);
      if (email5 == null) {
        break missingId;
      }

      id = R.id.invite_description;
      TextView inviteDescription = ViewBindings.findChildViewById(rootView, id);
      if (inviteDescription == null) {
        break missingId;
      }

      id = R.id.invite_list;
      LinearLayout inviteList = ViewBindings.findChildViewById(rootView, id);
      if (inviteList == null) {
        break missingId;
      }

      id = R.id.spinner1;
      Spinner spinner1 = ViewBindings.findChildViewById(rootView, id);
      if (spinner1 == null) {
        break missingId;
      }

      id = R.id.spinner2;
      Spinner spinner2 = ViewBindings.findChildViewById(rootView, id);
      if (spinner2 == null) {
        break missingId;
      }

      id = R.id.spinner3;
      Spinner spinner3 = ViewBindings.findChildViewById(rootView, id);
      if (spinner3 == null) {
        break missingId;
      }

      id = R.id.spinner4;
      Spinner spinner4 = ViewBindings.findChildViewById(rootView, id);
      if (spinner4 == null) {
        break missingId;
      }

      id = R.id.spinner5;
      Spinner spinner5 = ViewBindings.findChildViewById(rootView, id);
      if (spinner5 == null) {
        break missingId;
      }

      // Cast to ScrollView only after all fifteen views are found. A root of another type fails
      // here with ClassCastException.
      return new ActivityInviteBinding((ScrollView) rootView, btnInvite, binding_creategFooter,
          binding_creategHeader, email1, email2, email3, email4, email5, inviteDescription,
          inviteList, spinner1, spinner2, spinner3, spinner4, spinner5);
    }
    // Only reachable through a break, so the resource name always belongs to the id that was just
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
