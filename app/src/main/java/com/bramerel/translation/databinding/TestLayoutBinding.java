/*
 * Wraps the camera test screen's view tree and exposes its two buttons, camera view and two images
 * as typed fields. inflate creates the tree and passes it to bind. bind finds each child by id in
 * a fixed order and throws on the first one absent, so an instance always has all five views set.
 * The root must be a ConstraintLayout.
 */
package com.bramerel.translation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bramerel.translation.R;
import com.cylerex.translate.camera.view.CameraView;

/**
 * Holds the views of R.layout.test_layout: the camera, the snapshot and gallery buttons, and the two images.
 */
public final class TestLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;
  @NonNull
  public final Button button2;
  @NonNull
  public final CameraView camera;
  @NonNull
  public final ImageView imageView3;
  @NonNull
  public final ImageView imageView4;

  private TestLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Button button, @NonNull Button button2, @NonNull CameraView camera, @NonNull ImageView imageView3, @NonNull ImageView imageView4) {
    this.rootView = rootView;
    this.button = button;
    this.button2 = button2;
    this.camera = camera;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to inflate only for layout params; attaching happens through addView, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.test_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is stored before its lookup, so the break leaves id pointing at the missing view.
      // For example, if camera is absent, both button checks pass and the error names R.id.camera.
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }
      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }
      id = R.id.camera;
      CameraView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }
      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }
      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }
      // A root of any other type throws ClassCastException here.
      return new TestLayoutBinding((ConstraintLayout) rootView, button, button2, camera, imageView3, imageView4);
    }
    // getResourceName returns the full name in package:type/entry form, which the message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
