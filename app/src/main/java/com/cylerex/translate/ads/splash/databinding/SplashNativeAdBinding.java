/*
 * Binds the splash_native_ad layout, whose root must be a ConstraintLayout holding a
 * call-to-action button and a media view. Unlike the merge bindings, it inflates a standalone root
 * and optionally attaches it. It then passes that root to bind, which looks up both children and
 * casts the root.
 */
package com.cylerex.translate.ads.splash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cylerex.translate.ads.splash.R;
import com.zero.mediation.ad.view.TMediaView;

public final class SplashNativeAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button callToAction;

  @NonNull
  public final TMediaView coverviewInner;

  private SplashNativeAdBinding(@NonNull ConstraintLayout rootView, @NonNull Button callToAction,
      @NonNull TMediaView coverviewInner) {
    this.rootView = rootView;
    this.callToAction = callToAction;
    this.coverviewInner = coverviewInner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container, and
    // the view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view afterwards lets a non-null parent supply layout params for
    // the root while this method controls attachment. attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.splash_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashNativeAdBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id as soon as a required view is missing.
    int id;
    missingId: {
      id = R.id.call_to_action;
      Button callToAction = ViewBindings.findChildViewById(rootView, id);
      if (callToAction == null) {
        break missingId;
      }

      id = R.id.coverview_inner;
      TMediaView coverviewInner = ViewBindings.findChildViewById(rootView, id);
      if (coverviewInner == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed, so a root that is not a ConstraintLayout
      // fails with ClassCastException rather than a missing-view error.
      return new SplashNativeAdBinding((ConstraintLayout) rootView, callToAction, coverviewInner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
