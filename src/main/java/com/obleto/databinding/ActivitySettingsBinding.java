/*
 * Binds the settings layout, whose root is itself the ListView exposed as settingList, so bind
 * performs no child lookup. inflate builds R.layout.activity_settings, and bind checks and casts
 * the root.
 */
package com.obleto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obleto.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  @NonNull
  public final ListView settingList;

  private ActivitySettingsBinding(@NonNull ListView rootView, @NonNull ListView settingList) {
    this.rootView = rootView;
    this.settingList = settingList;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // This is the only failure guard here. A null root throws with the message rootView, and a
    // root that is not a ListView fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // settingList and rootView are the same object, so getRoot() and settingList both refer to one
    // view.
    ListView settingList = (ListView) rootView;

    return new ActivitySettingsBinding((ListView) rootView, settingList);
  }
}
