/*
 * Binds the nine required views of the image_label_result layout to typed final fields on a
 * ConstraintLayout root. An instance comes either from inflate, which inflates the layout and
 * passes its root to bind, or from bind on a view already inside a larger tree, as
 * FragmentCameraBinding does for its include view. bind checks each child id in order and throws a
 * NullPointerException naming the first missing one, so every field of a returned binding is
 * non-null.
 */
package com.bramerel.translation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.bramerel.translation.R;
import com.cylerex.translate.base.view.MaxHeightScrollView;

public final class ImageLabelResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dict;

  @NonNull
  public final MaxHeightScrollView explain;

  @NonNull
  public final TextView explainTv;

  @NonNull
  public final HorizontalScrollView labelContainer;

  @NonNull
  public final TextView prounce;

  @NonNull
  public final LinearLayout replacement;

  /**
   * Typed as a LottieAnimationView, so Lottie's animation methods are available on it without a
   * cast.
   */
  @NonNull
  public final LottieAnimationView sound;

  @NonNull
  public final View view2;

  @NonNull
  public final TextView word;

  private ImageLabelResultBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView dict,
      @NonNull MaxHeightScrollView explain, @NonNull TextView explainTv,
      @NonNull HorizontalScrollView labelContainer, @NonNull TextView prounce,
      @NonNull LinearLayout replacement, @NonNull LottieAnimationView sound, @NonNull View view2,
      @NonNull TextView word) {
    this.rootView = rootView;
    this.dict = dict;
    this.explain = explain;
    this.explainTv = explainTv;
    this.labelContainer = labelContainer;
    this.prounce = prounce;
    this.replacement = replacement;
    this.sound = sound;
    this.view2 = view2;
    this.word = word;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageLabelResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageLabelResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because the inflated root is added to it by
    // hand rather than by the inflater.
    View root = inflater.inflate(R.layout.image_label_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageLabelResultBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    // Lookups follow alphabetical id order, from dict through word; the first absent id ends the
    // block and is the one reported.
    missingId: {
      id = R.id.dict;
      ImageView dict = ViewBindings.findChildViewById(rootView, id);
      if (dict == null) {
        break missingId;
      }

      id = R.id.explain;
      MaxHeightScrollView explain = ViewBindings.findChildViewById(rootView, id);
      if (explain == null) {
        break missingId;
      }

      id = R.id.explain_tv;
      TextView explainTv = ViewBindings.findChildViewById(rootView, id);
      if (explainTv == null) {
        break missingId;
      }

      id = R.id.label_container;
      HorizontalScrollView labelContainer = ViewBindings.findChildViewById(rootView, id);
      if (labelContainer == null) {
        break missingId;
      }

      id = R.id.prounce;
      TextView prounce = ViewBindings.findChildViewById(rootView, id);
      if (prounce == null) {
        break missingId;
      }

      id = R.id.replacement;
      LinearLayout replacement = ViewBindings.findChildViewById(rootView, id);
      if (replacement == null) {
        break missingId;
      }

      id = R.id.sound;
      LottieAnimationView sound = ViewBindings.findChildViewById(rootView, id);
      if (sound == null) {
        break missingId;
      }

      id = R.id.view2;
      // view2 is looked up as a plain View, so a view of any class with this id is accepted and
      // only its absence fails.
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.word;
      TextView word = ViewBindings.findChildViewById(rootView, id);
      if (word == null) {
        break missingId;
      }

      // The root passed in is cast to ConstraintLayout, so binding an include whose root is of
      // another type throws ClassCastException.
      return new ImageLabelResultBinding((ConstraintLayout) rootView, dict, explain, explainTv,
          labelContainer, prounce, replacement, sound, view2, word);
    }
    // The message names the resource; for example, a missing explain_tv gives the
    // package-qualified name ending in id/explain_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
