/*
 * Holds typed references to the views of the fragment_language layout so callers can reach them
 * without repeated lookups. The inflate overloads build the view tree from the layout resource,
 * add it to a parent if asked, and then hand it to bind. bind finds each child by ID and either
 * returns a filled binding or throws, naming the first child it could not find. Every reference is
 * set once in the private constructor and never changes afterwards.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.language.R;

public final class FragmentLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText etLanguageFilter;

  @NonNull
  public final Guideline guideStart56dp;

  @NonNull
  public final AppCompatImageButton ivBack;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View viewDivider;

  private FragmentLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText etLanguageFilter, @NonNull Guideline guideStart56dp,
      @NonNull AppCompatImageButton ivBack, @NonNull RecyclerView recyclerView,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.etLanguageFilter = etLanguageFilter;
    this.guideStart56dp = guideStart56dp;
    this.ivBack = ivBack;
    this.recyclerView = recyclerView;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no layout params from a container, and false keeps it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. False stops the
    // inflater from attaching the view, so the attach happens through addView below.
    View root = inflater.inflate(R.layout.fragment_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLanguageBinding bind(@NonNull View rootView) {
    // Each lookup that fails records the field name and leaves the block.
    String missingId;
    // Lookups run in a fixed order: filter field, guideline, back button, list, divider. Only the
    // first missing view is reported, and findViewById searches the root and all its descendants.
    missingId: {
      AppCompatEditText etLanguageFilter =
          (AppCompatEditText) rootView.findViewById(R.id.et_language_filter);
      if (etLanguageFilter == null) {
        missingId = "etLanguageFilter";
        break missingId;
      }

      Guideline guideStart56dp = (Guideline) rootView.findViewById(R.id.guide_start_56dp);
      if (guideStart56dp == null) {
        missingId = "guideStart56dp";
        break missingId;
      }

      AppCompatImageButton ivBack = (AppCompatImageButton) rootView.findViewById(R.id.iv_back);
      if (ivBack == null) {
        missingId = "ivBack";
        break missingId;
      }

      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
      if (recyclerView == null) {
        missingId = "recyclerView";
        break missingId;
      }

      // The divider is kept as a plain View, so it needs no cast.
      View viewDivider = rootView.findViewById(R.id.view_divider);
      if (viewDivider == null) {
        missingId = "viewDivider";
        break missingId;
      }

      // All five views were found by this point. rootView must still be a ConstraintLayout, or
      // this cast throws ClassCastException.
      return new FragmentLanguageBinding((ConstraintLayout) rootView, etLanguageFilter,
          guideStart56dp, ivBack, recyclerView, viewDivider);
    }
    // This line is reached only through a break, so missingId is always set. For example, a layout
    // that has et_language_filter and guide_start_56dp but lacks iv_back produces "Missing
    // required view with ID: ivBack".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
