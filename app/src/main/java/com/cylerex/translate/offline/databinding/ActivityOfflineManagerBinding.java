/*
 * Inflates the activity_offline_manager layout, or wraps a view already inflated from it, and
 * keeps typed references to a fragment container and a toolbar under a ConstraintLayout root.
 * Inflation always goes through bind, which looks up both views and throws a NullPointerException
 * naming the first one that is absent.
 */
package com.cylerex.translate.offline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.cylerex.translate.offline.R;

public final class ActivityOfflineManagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView offlineLanguage;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityOfflineManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView offlineLanguage, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.offlineLanguage = offlineLanguage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by inflate itself, so it is always the layout root that reaches
    // bind; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_offline_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOfflineManagerBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error below.
    int id;
    // The container is checked before the toolbar, so when both are missing the error names
    // offline_language.
    missingId: {
      id = R.id.offline_language;
      FragmentContainerView offlineLanguage = rootView.findViewById(id);
      if (offlineLanguage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      return new ActivityOfflineManagerBinding((ConstraintLayout) rootView, offlineLanguage,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
