/*
 * Wraps the item_language_header layout, whose root is a single TextView, in a binding with one
 * title field. inflate and bind work as in the other bindings, but with only one lookup, so no
 * labelled block is needed.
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

public final class ItemLanguageHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  private ItemLanguageHeaderBinding(@NonNull TextView rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_language_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageHeaderBinding bind(@NonNull View rootView) {
    // A TextView has no children, so findViewById succeeds only when the root itself carries
    // R.id.title. In that case title and the root are the same object.
    TextView title = (TextView) rootView.findViewById(R.id.title);
    if (title == null) {
      String missingId = "title";
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a TextView, or this cast throws ClassCastException.
    return new ItemLanguageHeaderBinding((TextView) rootView, title);
  }
}
