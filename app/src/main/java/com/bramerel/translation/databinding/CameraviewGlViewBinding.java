/*
 * Wraps the cameraview_gl_view layout, whose root is itself the GLSurfaceView, so the binding
 * holds that one view under two names.
 */
package com.bramerel.translation.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bramerel.translation.R;

public final class CameraviewGlViewBinding implements ViewBinding {
  @NonNull
  private final GLSurfaceView rootView;

  @NonNull
  public final GLSurfaceView glSurfaceView;

  private CameraviewGlViewBinding(@NonNull GLSurfaceView rootView,
      @NonNull GLSurfaceView glSurfaceView) {
    this.rootView = rootView;
    this.glSurfaceView = glSurfaceView;
  }

  @Override
  @NonNull
  public GLSurfaceView getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraviewGlViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraviewGlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since the root is inflated unattached and then
    // added to the parent by hand.
    View root = inflater.inflate(R.layout.cameraview_gl_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraviewGlViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done and the root is cast directly, so a root of any other type throws
    // ClassCastException, and glSurfaceView is the same object as rootView.
    GLSurfaceView glSurfaceView = (GLSurfaceView) rootView;

    return new CameraviewGlViewBinding((GLSurfaceView) rootView, glSurfaceView);
  }
}
