/*
 * Binds the item_language_content layout's root, two image views and two text views into final
 * fields for one row of that layout. inflate creates the tree and passes it to bind, and bind can
 * also be called alone on a view that is already inflated. A missing child stops construction with
 * a NullPointerException naming that child.
 */
package com.cylerex.translate.language.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.language.R;

public final class ItemLanguageContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cbCheck;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvCheckStatus;

  @NonNull
  public final TextView tvTitle;

  private ItemLanguageContentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cbCheck,
      @NonNull ImageView ivIcon, @NonNull TextView tvCheckStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cbCheck = cbCheck;
    this.ivIcon = ivIcon;
    this.tvCheckStatus = tvCheckStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching is left to the attachToParent branch
    // below.
    View root = inflater.inflate(R.layout.item_language_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageContentBinding bind(@NonNull View rootView) {
    // Each lookup that fails records the field name and leaves the block.
    String missingId;
    // Lookups run in the order cbCheck, ivIcon, tvCheckStatus, tvTitle, and the first null ends
    // the block. If both iv_icon and tv_title are absent, the message names ivIcon alone.
    missingId: {
      ImageView cbCheck = (ImageView) rootView.findViewById(R.id.cb_check);
      if (cbCheck == null) {
        missingId = "cbCheck";
        break missingId;
      }

      ImageView ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
      if (ivIcon == null) {
        missingId = "ivIcon";
        break missingId;
      }

      TextView tvCheckStatus = (TextView) rootView.findViewById(R.id.tv_check_status);
      if (tvCheckStatus == null) {
        missingId = "tvCheckStatus";
        break missingId;
      }

      TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        missingId = "tvTitle";
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException even after all
      // four lookups have succeeded.
      return new ItemLanguageContentBinding((ConstraintLayout) rootView, cbCheck, ivIcon,
          tvCheckStatus, tvTitle);
    }
    // missingId holds the field name set just before the break, e.g. "Missing required view with
    // ID: tvCheckStatus".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
