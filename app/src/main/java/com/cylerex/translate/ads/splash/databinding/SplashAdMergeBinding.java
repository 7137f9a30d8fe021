/*
 * Gives typed access to the views of the splash_ad_merge layout, which is inflated straight into a
 * caller-supplied parent. inflate adds the layout's views to that parent and hands the parent to
 * bind. bind finds each required view by id and builds the binding only when every lookup
 * succeeds; otherwise it throws, naming the first id that was absent. The parent itself becomes
 * the binding's root, so getRoot returns the container the caller passed in rather than a new
 * view.
 */
package com.cylerex.translate.ads.splash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.cylerex.translate.ads.splash.R;
import com.zero.mediation.ad.view.TAdNativeView;

/**
 * Instances come only from bind, so every public view field of an existing binding is non-null.
 */
public final class SplashAdMergeBinding implements ViewBinding {
  /**
   * The view that bind searched; after inflate this is the parent, since the layout's views are
   * added to it rather than wrapped in a new root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout appNameContainer;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ConstraintLayout logoContainer;

  @NonNull
  public final TextView nativeAdBody;

  @NonNull
  public final TAdNativeView nativeAdContainer;

  @NonNull
  public final ShapeableImageView nativeAdIcon;

  @NonNull
  public final TextView nativeAdTitle;

  @NonNull
  public final TextView skipTv;

  @NonNull
  public final Space space;

  @NonNull
  public final Space space2;

  @NonNull
  public final Space space3;

  @NonNull
  public final Space space4;

  @NonNull
  public final Space space5;

  /**
   * A ConstraintLayout Group; setting its visibility applies to the views it references in the
   * layout.
   */
  @NonNull
  public final Group splashNativeVisibleIds;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView tvAppName;

  /**
   * Private so that a binding can only be built by bind after all lookups succeed; the arguments
   * are stored as given without further checks.
   */
  private SplashAdMergeBinding(@NonNull View rootView, @NonNull ConstraintLayout appNameContainer,
      @NonNull ImageView iconImage, @NonNull ConstraintLayout logoContainer,
      @NonNull TextView nativeAdBody, @NonNull TAdNativeView nativeAdContainer,
      @NonNull ShapeableImageView nativeAdIcon, @NonNull TextView nativeAdTitle,
      @NonNull TextView skipTv, @NonNull Space space, @NonNull Space space2, @NonNull Space space3,
      @NonNull Space space4, @NonNull Space space5, @NonNull Group splashNativeVisibleIds,
      @NonNull TextView textView3, @NonNull TextView tvAppName) {
    this.rootView = rootView;
    this.appNameContainer = appNameContainer;
    this.iconImage = iconImage;
    this.logoContainer = logoContainer;
    this.nativeAdBody = nativeAdBody;
    this.nativeAdContainer = nativeAdContainer;
    this.nativeAdIcon = nativeAdIcon;
    this.nativeAdTitle = nativeAdTitle;
    this.skipTv = skipTv;
    this.space = space;
    this.space2 = space2;
    this.space3 = space3;
    this.space4 = space4;
    this.space5 = space5;
    this.splashNativeVisibleIds = splashNativeVisibleIds;
    this.textView3 = textView3;
    this.tvAppName = tvAppName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent: the views always end up as children of parent, and the
   * binding wraps parent.
   */
  @NonNull
  public static SplashAdMergeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This explicit check stops a null parent before inflation; the caller gets a
    // NullPointerException whose message is just "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, and its return value is not needed
    // because bind searches parent itself.
    inflater.inflate(R.layout.splash_ad_merge, parent);
    return bind(parent);
  }

  @NonNull
  public static SplashAdMergeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id as soon as a required view is missing.
    int id;
    // id is assigned before each lookup, so after a break it still holds the id that failed; the
    // code after the block relies on that.
    missingId: {
      id = R.id.app_name_container;
      // findChildViewById looks through rootView's descendants, not rootView itself, and returns
      // null when none of them has the id.
      ConstraintLayout appNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (appNameContainer == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.logo_container;
      ConstraintLayout logoContainer = ViewBindings.findChildViewById(rootView, id);
      if (logoContainer == null) {
        break missingId;
      }

      id = R.id.native_ad_body;
      TextView nativeAdBody = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdBody == null) {
        break missingId;
      }

      id = R.id.native_ad_container;
      TAdNativeView nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      id = R.id.native_ad_icon;
      ShapeableImageView nativeAdIcon = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdIcon == null) {
        break missingId;
      }

      id = R.id.native_ad_title;
      TextView nativeAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdTitle == null) {
        break missingId;
      }

      id = R.id.skip_tv;
      TextView skipTv = ViewBindings.findChildViewById(rootView, id);
      if (skipTv == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.space2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = R.id.space3;
      Space space3 = ViewBindings.findChildViewById(rootView, id);
      if (space3 == null) {
        break missingId;
      }

      id = R.id.space4;
      Space space4 = ViewBindings.findChildViewById(rootView, id);
      if (space4 == null) {
        break missingId;
      }

      id = R.id.space5;
      Space space5 = ViewBindings.findChildViewById(rootView, id);
      if (space5 == null) {
        break missingId;
      }

      id = R.id.splash_native_visible_ids;
      Group splashNativeVisibleIds = ViewBindings.findChildViewById(rootView, id);
      if (splashNativeVisibleIds == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null, so every field of the new binding
      // is set.
      return new SplashAdMergeBinding(rootView, appNameContainer, iconImage, logoContainer,
          nativeAdBody, nativeAdContainer, nativeAdIcon, nativeAdTitle, skipTv, space, space2,
          space3, space4, space5, splashNativeVisibleIds, textView3, tvAppName);
    }
    // For example, if the first seven views are found but native_ad_title is not, id still holds
    // R.id.native_ad_title, and getResourceName turns it into its full package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
