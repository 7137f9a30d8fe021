/*
 * Wraps the root FrameLayout of the scanning layout. No child views are bound, so bind only checks
 * for null and casts. inflate creates the view tree and hands it to bind, attaching it to parent
 * only when asked.
 */
package com.bramerel.translation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bramerel.translation.R;

/**
 * Holds R.layout.scaning_motion_layout, the scanning animation; only its root is used.
 */
public final class ScaningMotionLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;


  private ScaningMotionLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScaningMotionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScaningMotionLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scaning_motion_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScaningMotionLayoutBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException naming the argument. A root that is not a
    // FrameLayout fails on the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ScaningMotionLayoutBinding((FrameLayout) rootView);
  }
}
