/*
 * Wraps the item_language_content_v3 layout: a ConstraintLayout root holding a checkbox, an image
 * and a title text. inflate builds the layout and passes its root to bind. bind looks up all three
 * children by ID and fails with the first missing one's resource name, so a returned holder always
 * has non-null fields.
 */
package com.cylerex.translate.language.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.cylerex.translate.language.R;

public final class ItemLanguageContentV3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox cbMulti;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  private ItemLanguageContentV3Binding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox cbMulti, @NonNull AppCompatImageView ivIcon,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cbMulti = cbMulti;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageContentV3Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root stays detached and the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageContentV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding to the parent separately keeps bind working on the inflated root. A true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_language_content_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageContentV3Binding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one jumps to the error below.
    int id;
    // Each failed lookup exits here with id still set to the missing view's ID, which the code
    // after the block reports.
    missingId: {
      id = R.id.cb_multi;
      MaterialCheckBox cbMulti = rootView.findViewById(id);
      if (cbMulti == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      AppCompatImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The unchecked cast requires the layout root to be a ConstraintLayout, otherwise
      // ClassCastException.
      return new ItemLanguageContentV3Binding((ConstraintLayout) rootView, cbMulti, ivIcon,
          tvTitle);
    }
    // The numeric ID is converted to its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
