/*
 * Wraps a language-picker layout with a ConstraintLayout root, giving typed references to an image
 * view, two WheelView instances and a text view found by resource ID. Both inflate overloads end
 * in bind. bind checks the four IDs in order and either builds the binding or throws, naming the
 * first one that is absent.
 */
package com.bramerel.translation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bramerel.translation.R;
import com.cylerex.translate.base.view.wheel.WheelView;

public final class LayoutLanguagePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView exchangeLanguage;

  @NonNull
  public final WheelView npSourcePicker;

  @NonNull
  public final WheelView npTargetPicker;

  @NonNull
  public final AppCompatTextView submitLanguage;

  /**
   * Private, so instances exist only after bind has found all four views.
   */
  private LayoutLanguagePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView exchangeLanguage, @NonNull WheelView npSourcePicker,
      @NonNull WheelView npTargetPicker, @NonNull AppCompatTextView submitLanguage) {
    this.rootView = rootView;
    this.exchangeLanguage = exchangeLanguage;
    this.npSourcePicker = npSourcePicker;
    this.npTargetPicker = npTargetPicker;
    this.submitLanguage = submitLanguage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLanguagePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLanguagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent to get layout parameters but keeps the returned view as the layout
    // root, attaching it separately below only if asked. When attachToParent is true, parent must
    // be non-null.
    View root = inflater.inflate(R.layout.layout_language_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLanguagePickerBinding bind(@NonNull View rootView) {
    int id;
    // Each break carries the id of the failed lookup out of the block, so only a complete set of
    // four views reaches the constructor.
    missingId: {
      id = R.id.exchange_language;
      AppCompatImageView exchangeLanguage = rootView.findViewById(id);
      if (exchangeLanguage == null) {
        break missingId;
      }

      id = R.id.np_source_picker;
      WheelView npSourcePicker = rootView.findViewById(id);
      if (npSourcePicker == null) {
        break missingId;
      }

      id = R.id.np_target_picker;
      WheelView npTargetPicker = rootView.findViewById(id);
      if (npTargetPicker == null) {
        break missingId;
      }

      id = R.id.submit_language;
      AppCompatTextView submitLanguage = rootView.findViewById(id);
      if (submitLanguage == null) {
        break missingId;
      }

      // Throws ClassCastException if the given view is not a ConstraintLayout.
      return new LayoutLanguagePickerBinding((ConstraintLayout) rootView, exchangeLanguage,
          npSourcePicker, npTargetPicker, submitLanguage);
    }
    // If, say, np_target_picker is absent, the message ends with that entry's full resource name,
    // even if submit_language is missing too, because lookups stop at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
