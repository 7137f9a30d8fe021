/*
 * Binds the two views of the splash_admob_merge layout, which inflate adds directly to a given
 * parent before bind looks them up under it. bind fails with a NullPointerException naming the
 * first missing id, so a binding exists only when both views were found.
 */
package com.cylerex.translate.ads.splash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cylerex.translate.ads.splash.R;
import com.zero.mediation.ad.view.TAdView;

public final class SplashAdmobMergeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TAdView splashAd;

  @NonNull
  public final Group splashVisibleIds;

  private SplashAdmobMergeBinding(@NonNull View rootView, @NonNull TAdView splashAd,
      @NonNull Group splashVisibleIds) {
    this.rootView = rootView;
    this.splashAd = splashAd;
    this.splashVisibleIds = splashVisibleIds;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashAdmobMergeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because the views are attached into parent, parent becomes this binding's root, and getRoot
    // returns it.
    inflater.inflate(R.layout.splash_admob_merge, parent);
    return bind(parent);
  }

  @NonNull
  public static SplashAdmobMergeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id as soon as a required view is missing.
    int id;
    missingId: {
      id = R.id.splash_ad;
      TAdView splashAd = ViewBindings.findChildViewById(rootView, id);
      if (splashAd == null) {
        break missingId;
      }

      // This is checked only after splash_ad was found; if both views are missing, the error names
      // splash_ad.
      id = R.id.splash_visible_ids;
      Group splashVisibleIds = ViewBindings.findChildViewById(rootView, id);
      if (splashVisibleIds == null) {
        break missingId;
      }

      return new SplashAdmobMergeBinding(rootView, splashAd, splashVisibleIds);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
