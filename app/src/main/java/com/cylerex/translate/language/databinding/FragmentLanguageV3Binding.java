/*
 * Wraps the views of the fragment_language_v3 layout in typed final fields, so callers reach them
 * without repeated ID lookups. Both inflate overloads build the layout and pass its root to bind.
 * bind finds the five required children by ID and creates the holder only when all are present.
 * getRoot returns the same ConstraintLayout that bind received, cast from the plain View.
 */
package com.cylerex.translate.language.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.cylerex.translate.language.R;

public final class FragmentLanguageV3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton btnMulti;

  @NonNull
  public final AppCompatEditText etLanguageFilter;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialTextView tvSelectedIndex;

  @NonNull
  public final View viewDivider;

  private FragmentLanguageV3Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton btnMulti, @NonNull AppCompatEditText etLanguageFilter,
      @NonNull RecyclerView recyclerView, @NonNull MaterialTextView tvSelectedIndex,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.btnMulti = btnMulti;
    this.etLanguageFilter = etLanguageFilter;
    this.recyclerView = recyclerView;
    this.tvSelectedIndex = tvSelectedIndex;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLanguageV3Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the returned root has no parent and the caller must
    // place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLanguageV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the return value the inflated root rather than the parent. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_language_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLanguageV3Binding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one jumps to the error below.
    int id;
    // Breaking out of the labelled block leaves id holding the lookup that failed. For example, if
    // et_language_filter is absent, id is R.id.et_language_filter when control reaches the message
    // below.
    missingId: {
      id = R.id.btn_multi;
      AppCompatImageButton btnMulti = rootView.findViewById(id);
      if (btnMulti == null) {
        break missingId;
      }

      id = R.id.et_language_filter;
      AppCompatEditText etLanguageFilter = rootView.findViewById(id);
      if (etLanguageFilter == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_selected_index;
      MaterialTextView tvSelectedIndex = rootView.findViewById(id);
      if (tvSelectedIndex == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentLanguageV3Binding((ConstraintLayout) rootView, btnMulti, etLanguageFilter,
          recyclerView, tvSelectedIndex, viewDivider);
    }
    // getResourceName turns the numeric ID into its readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
