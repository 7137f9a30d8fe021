/*
 * Binds the views of the dialog_user_guide layout to typed final fields: one plain View, six
 * ImageViews and eight AutoElegantTextViews. Both inflate overloads produce a root and pass it to
 * bind. bind looks up each of the fifteen children by id in a fixed order and throws at the first
 * one absent, so a returned binding never holds a null field.
 */
package com.bramerel.translation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bramerel.translation.R;
import com.cylerex.lib.views.AutoElegantTextView;

public final class DialogUserGuideBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; no public field refers to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final AutoElegantTextView gotIt;

  @NonNull
  public final ImageView image01;

  @NonNull
  public final ImageView image02;

  @NonNull
  public final ImageView image03;

  @NonNull
  public final ImageView image04;

  @NonNull
  public final ImageView image05;

  @NonNull
  public final ImageView image06;

  @NonNull
  public final AutoElegantTextView title01;

  @NonNull
  public final AutoElegantTextView title02;

  @NonNull
  public final AutoElegantTextView title03;

  @NonNull
  public final AutoElegantTextView title04;

  @NonNull
  public final AutoElegantTextView title05;

  @NonNull
  public final AutoElegantTextView title06;

  @NonNull
  public final AutoElegantTextView userGuideTv;

  /**
   * Private, so bind is the only way to build an instance; it stores each argument unchecked,
   * relying on bind to have found every view.
   */
  private DialogUserGuideBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomLine,
      @NonNull AutoElegantTextView gotIt, @NonNull ImageView image01, @NonNull ImageView image02,
      @NonNull ImageView image03, @NonNull ImageView image04, @NonNull ImageView image05,
      @NonNull ImageView image06, @NonNull AutoElegantTextView title01,
      @NonNull AutoElegantTextView title02, @NonNull AutoElegantTextView title03,
      @NonNull AutoElegantTextView title04, @NonNull AutoElegantTextView title05,
      @NonNull AutoElegantTextView title06, @NonNull AutoElegantTextView userGuideTv) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.gotIt = gotIt;
    this.image01 = image01;
    this.image02 = image02;
    this.image03 = image03;
    this.image04 = image04;
    this.image05 = image05;
    this.image06 = image06;
    this.title01 = title01;
    this.title02 = title02;
    this.title03 = title03;
    this.title04 = title04;
    this.title05 = title05;
    this.title06 = title06;
    this.userGuideTv = userGuideTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the caller gets a detached root without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then calls addView itself, so the value kept is the layout
    // root, not the parent, which is what bind expects. A true attachToParent with a null parent
    // makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_user_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserGuideBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is not cast up front, so lookups run on any View; its type is checked only when
      // the result is built.
      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.got_it;
      // findChildViewById returns null when no view under the root has this id, and the break
      // leaves the block with id still set to it.
      AutoElegantTextView gotIt = ViewBindings.findChildViewById(rootView, id);
      if (gotIt == null) {
        break missingId;
      }

      id = R.id.image_01;
      ImageView image01 = ViewBindings.findChildViewById(rootView, id);
      if (image01 == null) {
        break missingId;
      }

      id = R.id.image_02;
      ImageView image02 = ViewBindings.findChildViewById(rootView, id);
      if (image02 == null) {
        break missingId;
      }

      id = R.id.image_03;
      ImageView image03 = ViewBindings.findChildViewById(rootView, id);
      if (image03 == null) {
        break missingId;
      }

      id = R.id.image_04;
      ImageView image04 = ViewBindings.findChildViewById(rootView, id);
      if (image04 == null) {
        break missingId;
      }

      id = R.id.image_05;
      ImageView image05 = ViewBindings.findChildViewById(rootView, id);
      if (image05 == null) {
        break missingId;
      }

      id = R.id.image_06;
      ImageView image06 = ViewBindings.findChildViewById(rootView, id);
      if (image06 == null) {
        break missingId;
      }

      id = R.id.title_01;
      AutoElegantTextView title01 = ViewBindings.findChildViewById(rootView, id);
      if (title01 == null) {
        break missingId;
      }

      id = R.id.title_02;
      AutoElegantTextView title02 = ViewBindings.findChildViewById(rootView, id);
      if (title02 == null) {
        break missingId;
      }

      id = R.id.title_03;
      AutoElegantTextView title03 = ViewBindings.findChildViewById(rootView, id);
      if (title03 == null) {
        break missingId;
      }

      id = R.id.title_04;
      AutoElegantTextView title04 = ViewBindings.findChildViewById(rootView, id);
      if (title04 == null) {
        break missingId;
      }

      id = R.id.title_05;
      AutoElegantTextView title05 = ViewBindings.findChildViewById(rootView, id);
      if (title05 == null) {
        break missingId;
      }

      id = R.id.title_06;
      AutoElegantTextView title06 = ViewBindings.findChildViewById(rootView, id);
      if (title06 == null) {
        break missingId;
      }

      id = R.id.user_guide_tv;
      AutoElegantTextView userGuideTv = ViewBindings.findChildViewById(rootView, id);
      if (userGuideTv == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view; the cast to ConstraintLayout still
      // throws a ClassCastException if the root is of another type.
      return new DialogUserGuideBinding((ConstraintLayout) rootView, bottomLine, gotIt, image01,
          image02, image03, image04, image05, image06, title01, title02, title03, title04, title05,
          title06, userGuideTv);
    }
    // Runs only after a break, with id holding the first failed lookup in the order above. If
    // image_03 and title_05 were both absent, the message would name image_03, in the
    // package:type/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
