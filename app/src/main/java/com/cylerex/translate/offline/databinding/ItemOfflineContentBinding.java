/*
 * Inflates the item_offline_content layout, or wraps a view already inflated from it, and keeps
 * typed references to a state icon, a progress bar and a title. The root ConstraintLayout is
 * exposed both through getRoot and as the public listItem field. Inflation always goes through
 * bind, which throws a NullPointerException naming the first of the three child views it cannot
 * find.
 */
package com.cylerex.translate.offline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.offline.R;

public final class ItemOfflineContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final ConstraintLayout listItem;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvTitle;

  private ItemOfflineContentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivState,
      @NonNull ConstraintLayout listItem, @NonNull ProgressBar progressBar,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivState = ivState;
    this.listItem = listItem;
    this.progressBar = progressBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfflineContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfflineContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is never attached during inflation, so bind always receives the layout root;
    // attaching to parent happens only afterwards, when asked.
    View root = inflater.inflate(R.layout.item_offline_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfflineContentBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error below.
    int id;
    // The three child lookups run in the order icon, progress bar, title, and the first null one
    // ends the block and is named in the error.
    missingId: {
      id = R.id.iv_state;
      ImageView ivState = rootView.findViewById(id);
      if (ivState == null) {
        break missingId;
      }

      // listItem is the root itself rather than a child found by id, so it needs no null check and
      // never causes the missing-view error; it and rootView are the same object.
      ConstraintLayout listItem = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Both the root and listItem arguments come from casting rootView, so a root that is not a
      // ConstraintLayout throws ClassCastException before any binding exists.
      return new ItemOfflineContentBinding((ConstraintLayout) rootView, ivState, listItem,
          progressBar, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
