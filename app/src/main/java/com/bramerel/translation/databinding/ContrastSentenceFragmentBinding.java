/*
 * Binds contrast_sentence_fragment, a ConstraintLayout holding a RecyclerView, a menu TextView and
 * a toolbar, all required. The inflate overloads create the view tree and hand its root to bind.
 * bind looks up the three children in order and returns a binding only if all are found. If any is
 * missing, it throws, naming that child's resource.
 */
package com.bramerel.translation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bramerel.translation.R;

/**
 * Holds the views of R.layout.contrast_sentence_fragment.
 */
public final class ContrastSentenceFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView contrast;
  @NonNull
  public final TextView menu;
  @NonNull
  public final Toolbar toolbar;

  private ContrastSentenceFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView contrast, @NonNull TextView menu, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contrast = contrast;
    this.menu = menu;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContrastSentenceFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContrastSentenceFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is never attached here; that is done by hand below, so a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.contrast_sentence_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContrastSentenceFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labelled block early means a lookup failed, and id holds the ID that failed.
    missingId: {
      id = R.id.contrast;
      RecyclerView contrast = ViewBindings.findChildViewById(rootView, id);
      if (contrast == null) {
        break missingId;
      }
      id = R.id.menu;
      TextView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Only reached after contrast, menu and toolbar were all found. The cast requires a
      // ConstraintLayout root.
      return new ContrastSentenceFragmentBinding((ConstraintLayout) rootView, contrast, menu, toolbar);
    }
    // If menu is missing, the message names menu, and the toolbar lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
