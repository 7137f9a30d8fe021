/*
 * Binds the image_label_result layout's nine required child views plus its root into typed final
 * fields. The inflate methods inflate the layout unattached, optionally add it to a parent, and
 * delegate to bind. bind finds each child by id in order and throws on the first missing one,
 * naming its resource. The camera fragment's binding also calls bind directly on an included view.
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

  @NonNull
  public final ImageView sound;

  /**
   * Typed as plain View, so whatever view class carries R.id.view2 is accepted without a cast.
   */
  @NonNull
  public final View view2;

  @NonNull
  public final TextView word;

  private ImageLabelResultBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView dict,
      @NonNull MaxHeightScrollView explain, @NonNull TextView explainTv,
      @NonNull HorizontalScrollView labelContainer, @NonNull TextView prounce,
      @NonNull LinearLayout replacement, @NonNull ImageView sound, @NonNull View view2,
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
    // Uses false for the attach flag so that root is the layout's own root, which bind then casts.
    // Attaching is done separately below.
    View root = inflater.inflate(R.layout.image_label_result, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageLabelResultBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block, leaving id set to the missing view's id for the
    // error message.
    missingId: {
      id = R.id.dict;
      ImageView dict = rootView.findViewById(id);
      if (dict == null) {
        break missingId;
      }

      id = R.id.explain;
      MaxHeightScrollView explain = rootView.findViewById(id);
      if (explain == null) {
        break missingId;
      }

      id = R.id.explain_tv;
      TextView explainTv = rootView.findViewById(id);
      if (explainTv == null) {
        break missingId;
      }

      id = R.id.label_container;
      HorizontalScrollView labelContainer = rootView.findViewById(id);
      if (labelContainer == null) {
        break missingId;
      }

      id = R.id.prounce;
      TextView prounce = rootView.findViewById(id);
      if (prounce == null) {
        break missingId;
      }

      id = R.id.replacement;
      LinearLayout replacement = rootView.findViewById(id);
      if (replacement == null) {
        break missingId;
      }

      id = R.id.sound;
      ImageView sound = rootView.findViewById(id);
      if (sound == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.word;
      TextView word = rootView.findViewById(id);
      if (word == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, for example when
      // bind is given an include whose layout root is a different class.
      return new ImageLabelResultBinding((ConstraintLayout) rootView, dict, explain, explainTv,
          labelContainer, prounce, replacement, sound, view2, word);
    }
    // Resolves the id to a readable name such as package:id/entry, so the exception says which
    // view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
