/*
 * Builds a binding around an inflated splash root view, and both inflate overloads end in bind.
 * The single-argument inflate passes a null parent and no attach.
 */
package com.cylerex.translate.ads.splash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.cylerex.translate.ads.splash.R;

/**
 * Binding for the splash_ad_activity layout: a ConstraintLayout root that includes the
 * splash_ad_merge and splash_admob_merge layouts, which their own bindings bind to this root.
 */
public final class SplashAdActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private SplashAdActivityBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashAdActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashAdActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets a non-null parent supply layout params, and
    // the root is added once below only if asked.
    View root = inflater.inflate(R.layout.splash_ad_activity, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashAdActivityBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, hence the explicit check.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a ConstraintLayout throws ClassCastException here.
    return new SplashAdActivityBinding((ConstraintLayout) rootView);
  }
}
