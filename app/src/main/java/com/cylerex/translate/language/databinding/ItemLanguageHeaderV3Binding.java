/*
 * Wraps the item_language_header_v3 layout, whose root is itself a TextView. bind does no child
 * lookup: title and the root are the same object, so text set through title shows on getRoot.
 */
package com.cylerex.translate.language.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.language.R;

public final class ItemLanguageHeaderV3Binding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  private ItemLanguageHeaderV3Binding(@NonNull TextView rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageHeaderV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageHeaderV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_language_header_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageHeaderV3Binding bind(@NonNull View rootView) {
    // A null root is reported here by name, since there is no child ID to report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast directly, so a non-TextView root throws ClassCastException instead of the
    // missing-view error.
    TextView title = (TextView) rootView;

    return new ItemLanguageHeaderV3Binding((TextView) rootView, title);
  }
}
