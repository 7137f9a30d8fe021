/*
 * Inflates the activity_lang_guide layout, or wraps a view already inflated from it, and keeps
 * typed references to eight child views under a ConstraintLayout root. Both inflate overloads end
 * in bind, the only place the views are looked up. The private constructor just stores what bind
 * found, so every public field is non-null once an instance exists. If any view is absent, bind
 * throws instead of returning a partly filled binding.
 */
package com.cylerex.translate.offline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.cylerex.translate.offline.R;

public final class ActivityLangGuideBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, as the ViewBinding interface requires; it is the same
   * object given to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton mbtDone;

  @NonNull
  public final AppCompatCheckedTextView mcbOffline;

  @NonNull
  public final MaterialTextView mtvEditLanguage;

  @NonNull
  public final MaterialTextView mtvEditLanguageLabel;

  @NonNull
  public final MaterialTextView mtvOfflineSummary;

  @NonNull
  public final MaterialTextView mtvTextLanguage;

  @NonNull
  public final MaterialTextView mtvTextLanguageLabel;

  @NonNull
  public final ShapeableImageView sivHeadBackground;

  private ActivityLangGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton mbtDone, @NonNull AppCompatCheckedTextView mcbOffline,
      @NonNull MaterialTextView mtvEditLanguage, @NonNull MaterialTextView mtvEditLanguageLabel,
      @NonNull MaterialTextView mtvOfflineSummary, @NonNull MaterialTextView mtvTextLanguage,
      @NonNull MaterialTextView mtvTextLanguageLabel,
      @NonNull ShapeableImageView sivHeadBackground) {
    this.rootView = rootView;
    this.mbtDone = mbtDone;
    this.mcbOffline = mcbOffline;
    this.mtvEditLanguage = mtvEditLanguage;
    this.mtvEditLanguageLabel = mtvEditLanguageLabel;
    this.mtvOfflineSummary = mtvOfflineSummary;
    this.mtvTextLanguage = mtvTextLanguage;
    this.mtvTextLanguageLabel = mtvTextLanguageLabel;
    this.sivHeadBackground = sivHeadBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLangGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root attributes get no parent to build layout params from, and
    // the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLangGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so inflate returns the layout's own root rather than
    // parent, and parent only supplies layout params; attaching happens separately below, and true
    // with a null parent would throw at addView.
    View root = inflater.inflate(R.layout.activity_lang_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLangGuideBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error below.
    int id;
    // Labeled block: any lookup that returns null breaks to the throw after the block, so a
    // binding is returned only when all eight views are found. Lookups run in the order listed, so
    // the error names the first missing one.
    missingId: {
      id = R.id.mbt_done;
      // findViewById searches rootView and its descendants; a view with this id but of another
      // class fails here with ClassCastException, not with the missing-view error.
      MaterialButton mbtDone = rootView.findViewById(id);
      if (mbtDone == null) {
        break missingId;
      }

      id = R.id.mcb_offline;
      AppCompatCheckedTextView mcbOffline = rootView.findViewById(id);
      if (mcbOffline == null) {
        break missingId;
      }

      id = R.id.mtv_edit_language;
      MaterialTextView mtvEditLanguage = rootView.findViewById(id);
      if (mtvEditLanguage == null) {
        break missingId;
      }

      id = R.id.mtv_edit_language_label;
      MaterialTextView mtvEditLanguageLabel = rootView.findViewById(id);
      if (mtvEditLanguageLabel == null) {
        break missingId;
      }

      id = R.id.mtv_offline_summary;
      MaterialTextView mtvOfflineSummary = rootView.findViewById(id);
      if (mtvOfflineSummary == null) {
        break missingId;
      }

      id = R.id.mtv_text_language;
      MaterialTextView mtvTextLanguage = rootView.findViewById(id);
      if (mtvTextLanguage == null) {
        break missingId;
      }

      id = R.id.mtv_text_language_label;
      MaterialTextView mtvTextLanguageLabel = rootView.findViewById(id);
      if (mtvTextLanguageLabel == null) {
        break missingId;
      }

      id = R.id.siv_head_background;
      ShapeableImageView sivHeadBackground = rootView.findViewById(id);
      if (sivHeadBackground == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; binding any other view type throws
      // ClassCastException here even when every child was found.
      return new ActivityLangGuideBinding((ConstraintLayout) rootView, mbtDone, mcbOffline,
          mtvEditLanguage, mtvEditLanguageLabel, mtvOfflineSummary, mtvTextLanguage,
          mtvTextLanguageLabel, sivHeadBackground);
    }
    // Turns the int id into its full name, for example com.cylerex.translate.offline:id/mbt_done
    // when the button is absent, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
