/*
 * Binds contrast_edit_layout, a ConstraintLayout with seven required children: the edit button,
 * progress bar, source and target copy buttons, source EditText, target TextView and toolbar.
 * inflate builds the view tree from the layout and then calls bind on its root. bind finds each
 * child by ID in a fixed order and creates the binding only when all seven are present. Otherwise
 * it throws, naming the first missing ID.
 */
package com.bramerel.translation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bramerel.translation.R;

/**
 * Holds the views of R.layout.contrast_edit_layout.
 */
public final class ContrastEditLayoutBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns the ConstraintLayout that the children were found
   * under.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contrastEdit;
  @NonNull
  public final ProgressBar loadingProgressBar;
  @NonNull
  public final ImageView sourceCopy;
  @NonNull
  public final EditText sourceEdit;
  @NonNull
  public final ImageView targetCopy;
  @NonNull
  public final TextView targetText;
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so the only way to get an instance is through bind, after every child has been found.
   */
  private ContrastEditLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView contrastEdit, @NonNull ProgressBar loadingProgressBar, @NonNull ImageView sourceCopy, @NonNull EditText sourceEdit, @NonNull ImageView targetCopy, @NonNull TextView targetText, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contrastEdit = contrastEdit;
    this.loadingProgressBar = loadingProgressBar;
    this.sourceCopy = sourceCopy;
    this.sourceEdit = sourceEdit;
    this.targetCopy = targetCopy;
    this.targetText = targetText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContrastEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContrastEditLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of parent. The optional
    // addView follows, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.contrast_edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContrastEditLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a child is missing, id names exactly that
    // child on exit from the block.
    missingId: {
      id = R.id.contrast_edit;
      ImageView contrastEdit = ViewBindings.findChildViewById(rootView, id);
      if (contrastEdit == null) {
        break missingId;
      }
      id = R.id.loading_progress_bar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }
      id = R.id.source_copy;
      ImageView sourceCopy = ViewBindings.findChildViewById(rootView, id);
      if (sourceCopy == null) {
        break missingId;
      }
      id = R.id.source_edit;
      EditText sourceEdit = ViewBindings.findChildViewById(rootView, id);
      if (sourceEdit == null) {
        break missingId;
      }
      id = R.id.target_copy;
      ImageView targetCopy = ViewBindings.findChildViewById(rootView, id);
      if (targetCopy == null) {
        break missingId;
      }
      id = R.id.target_text;
      TextView targetText = ViewBindings.findChildViewById(rootView, id);
      if (targetText == null) {
        break missingId;
      }
      // toolbar is the last lookup, so reaching it means the six children before it were all
      // found.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Reached only when all seven lookups succeeded. The cast requires the layout root to be a
      // ConstraintLayout.
      return new ContrastEditLayoutBinding((ConstraintLayout) rootView, contrastEdit, loadingProgressBar, sourceCopy, sourceEdit, targetCopy, targetText, toolbar);
    }
    // When two views are missing, only the first in lookup order is reported. For example, if both
    // loading_progress_bar and toolbar are absent, the message names loading_progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
