/*
 * Binds the views of the fragment_camera layout to typed final fields, so callers reach them
 * without repeated lookups. Callers either inflate the layout through one of the two inflate
 * overloads, which both end in bind, or pass an already inflated root straight to bind. bind casts
 * the root to AutoConstraintLayout, then looks up every required child by id in a fixed order. It
 * wraps the progress child in its own ScaningMotionLayoutBinding and throws at the first id with
 * no matching view, so a returned binding has every field filled.
 */
package com.bramerel.translation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bramerel.translation.R;
import com.cylerex.lib.views.AutoElegantTextView;
import com.cylerex.translate.base.view.AutoConstraintLayout;
import com.cylerex.translate.camera.view.CameraCircleView;
import com.cylerex.translate.camera.view.CameraView;

public final class FragmentCameraBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot.
   */
  @NonNull
  private final AutoConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind passes the cast root for both arguments; it is
   * not a separate child found by id.
   */
  @NonNull
  public final AutoConstraintLayout autoLayout;

  @NonNull
  public final CameraCircleView btnControl;

  @NonNull
  public final CameraCircleView cameraLayout;

  @NonNull
  public final View dstCenterPoint;

  @NonNull
  public final LinearLayout failToast;

  @NonNull
  public final AutoElegantTextView failToastText;

  @NonNull
  public final ImageView info;

  @NonNull
  public final View infoClick;

  @NonNull
  public final AppCompatImageView ivExchange;

  @NonNull
  public final View ivExchangeClick;

  @NonNull
  public final AppCompatImageView ivPreview;

  @NonNull
  public final ImageView molCameraIvBack;

  @NonNull
  public final View molCameraIvBackClick;

  @NonNull
  public final AppCompatImageView overlay;

  @NonNull
  public final CameraView previewContainer;

  /**
   * A nested binding rather than a view, built from the child with id progress; the views inside
   * that child are reached through this object's own fields.
   */
  @NonNull
  public final ScaningMotionLayoutBinding progress;

  @NonNull
  public final View srcCenterPoint;

  @NonNull
  public final AutoElegantTextView tvSourceLanguage;

  @NonNull
  public final AutoElegantTextView tvTargetLanguage;

  /**
   * Private, so bind is the only way to build an instance; it stores each argument as given and
   * checks nothing, relying on bind to have found every view.
   */
  private FragmentCameraBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AutoConstraintLayout autoLayout, @NonNull CameraCircleView btnControl,
      @NonNull CameraCircleView cameraLayout, @NonNull View dstCenterPoint,
      @NonNull LinearLayout failToast, @NonNull AutoElegantTextView failToastText,
      @NonNull ImageView info, @NonNull View infoClick, @NonNull AppCompatImageView ivExchange,
      @NonNull View ivExchangeClick, @NonNull AppCompatImageView ivPreview,
      @NonNull ImageView molCameraIvBack, @NonNull View molCameraIvBackClick,
      @NonNull AppCompatImageView overlay, @NonNull CameraView previewContainer,
      @NonNull ScaningMotionLayoutBinding progress, @NonNull View srcCenterPoint,
      @NonNull AutoElegantTextView tvSourceLanguage, @NonNull AutoElegantTextView tvTargetLanguage) {
    this.rootView = rootView;
    this.autoLayout = autoLayout;
    this.btnControl = btnControl;
    this.cameraLayout = cameraLayout;
    this.dstCenterPoint = dstCenterPoint;
    this.failToast = failToast;
    this.failToastText = failToastText;
    this.info = info;
    this.infoClick = infoClick;
    this.ivExchange = ivExchange;
    this.ivExchangeClick = ivExchangeClick;
    this.ivPreview = ivPreview;
    this.molCameraIvBack = molCameraIvBack;
    this.molCameraIvBackClick = molCameraIvBackClick;
    this.overlay = overlay;
    this.previewContainer = previewContainer;
    this.progress = progress;
    this.srcCenterPoint = srcCenterPoint;
    this.tvSourceLanguage = tvSourceLanguage;
    this.tvTargetLanguage = tvTargetLanguage;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attach false, so the root gets no layout params from a parent and
    // is left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view afterwards, so the value kept is the inflated
    // layout root itself and not the parent, which is what bind needs. When attachToParent is
    // true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with a ClassCastException
      // instead of the missing-view error below.
      AutoConstraintLayout autoLayout = (AutoConstraintLayout) rootView;
      id = R.id.btn_control;
      // findChildViewById returns null when no view under the root carries the id, and the break
      // then leaves the block with id still naming that view.
      CameraCircleView btnControl = ViewBindings.findChildViewById(rootView, id);
      if (btnControl == null) {
        break missingId;
      }

      id = R.id.camera_layout;
      CameraCircleView cameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraLayout == null) {
        break missingId;
      }

      id = R.id.dst_center_point;
      View dstCenterPoint = ViewBindings.findChildViewById(rootView, id);
      if (dstCenterPoint == null) {
        break missingId;
      }

      id = R.id.fail_toast;
      LinearLayout failToast = ViewBindings.findChildViewById(rootView, id);
      if (failToast == null) {
        break missingId;
      }

      id = R.id.fail_toast_text;
      AutoElegantTextView failToastText = ViewBindings.findChildViewById(rootView, id);
      if (failToastText == null) {
        break missingId;
      }

      id = R.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.info_click;
      View infoClick = ViewBindings.findChildViewById(rootView, id);
      if (infoClick == null) {
        break missingId;
      }

      id = R.id.iv_exchange;
      AppCompatImageView ivExchange = ViewBindings.findChildViewById(rootView, id);
      if (ivExchange == null) {
        break missingId;
      }

      id = R.id.iv_exchange_click;
      View ivExchangeClick = ViewBindings.findChildViewById(rootView, id);
      if (ivExchangeClick == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      AppCompatImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.mol_camera_iv_back;
      ImageView molCameraIvBack = ViewBindings.findChildViewById(rootView, id);
      if (molCameraIvBack == null) {
        break missingId;
      }

      id = R.id.mol_camera_iv_back_click;
      View molCameraIvBackClick = ViewBindings.findChildViewById(rootView, id);
      if (molCameraIvBackClick == null) {
        break missingId;
      }

      id = R.id.overlay;
      AppCompatImageView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.preview_container;
      CameraView previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      // The progress child is found here only to confirm it exists, then handed to
      // ScaningMotionLayoutBinding.bind, which binds the included layout starting from that child.
      ScaningMotionLayoutBinding binding_progress = ScaningMotionLayoutBinding.bind(progress);

      id = R.id.src_center_point;
      View srcCenterPoint = ViewBindings.findChildViewById(rootView, id);
      if (srcCenterPoint == null) {
        break missingId;
      }

      id = R.id.tv_source_language;
      AutoElegantTextView tvSourceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceLanguage == null) {
        break missingId;
      }

      id = R.id.tv_target_language;
      AutoElegantTextView tvTargetLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetLanguage == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view; the root is passed twice, once as
      // rootView and once as autoLayout.
      return new FragmentCameraBinding((AutoConstraintLayout) rootView, autoLayout, btnControl,
          cameraLayout, dstCenterPoint, failToast, failToastText, info, infoClick, ivExchange,
          ivExchangeClick, ivPreview, molCameraIvBack, molCameraIvBackClick, overlay,
          previewContainer, binding_progress, srcCenterPoint, tvSourceLanguage, tvTargetLanguage);
    }
    // Runs only after a break, with id holding the first failed lookup in the order above. If both
    // btn_control and info were absent, the message would name btn_control, in the
    // package:type/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
