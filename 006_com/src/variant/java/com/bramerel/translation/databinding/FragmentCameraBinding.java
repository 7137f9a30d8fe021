/*
 * Wraps a camera-screen layout whose root is a ConstraintLayout, giving typed, non-null references
 * to fifteen child views looked up by resource ID. Both inflate overloads lead into bind. bind
 * resolves every ID once, stops at the first view it cannot find and reports that view's resource
 * name; otherwise it hands all the references to the private constructor. Callers then reach the
 * views through the public final fields and the root through getRoot, with no further lookups.
 */
package com.bramerel.translation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.bramerel.translation.R;
import com.cylerex.translate.base.view.AntiShakeCheckBox;
import com.cylerex.translate.base.view.CaptureButton;
import com.cylerex.translate.camera.view.CameraView;

public final class FragmentCameraBinding implements ViewBinding {
  /**
   * The root is held privately and exposed only through getRoot, which the ViewBinding interface
   * requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomControl;

  @NonNull
  public final CaptureButton btnControl;

  @NonNull
  public final LinearLayout failToast;

  @NonNull
  public final TextView failToastText;

  @NonNull
  public final AppCompatImageView ivExchange;

  @NonNull
  public final AppCompatImageButton ivFinish;

  @NonNull
  public final AppCompatImageView ivPreview;

  @NonNull
  public final AppCompatImageView ivSelectImage;

  @NonNull
  public final ConstraintLayout languageSelector;

  @NonNull
  public final AppCompatImageView overlay;

  @NonNull
  public final CameraView previewContainer;

  @NonNull
  public final LottieAnimationView progress;

  @NonNull
  public final AntiShakeCheckBox torchSelector;

  @NonNull
  public final TextView tvSourceLanguage;

  @NonNull
  public final TextView tvTargetLanguage;

  /**
   * Private, so a binding can only come from bind, after every view has been found non-null.
   */
  private FragmentCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomControl, @NonNull CaptureButton btnControl,
      @NonNull LinearLayout failToast, @NonNull TextView failToastText,
      @NonNull AppCompatImageView ivExchange, @NonNull AppCompatImageButton ivFinish,
      @NonNull AppCompatImageView ivPreview, @NonNull AppCompatImageView ivSelectImage,
      @NonNull ConstraintLayout languageSelector, @NonNull AppCompatImageView overlay,
      @NonNull CameraView previewContainer, @NonNull LottieAnimationView progress,
      @NonNull AntiShakeCheckBox torchSelector, @NonNull TextView tvSourceLanguage,
      @NonNull TextView tvTargetLanguage) {
    this.rootView = rootView;
    this.bottomControl = bottomControl;
    this.btnControl = btnControl;
    this.failToast = failToast;
    this.failToastText = failToastText;
    this.ivExchange = ivExchange;
    this.ivFinish = ivFinish;
    this.ivPreview = ivPreview;
    this.ivSelectImage = ivSelectImage;
    this.languageSelector = languageSelector;
    this.overlay = overlay;
    this.previewContainer = previewContainer;
    this.progress = progress;
    this.torchSelector = torchSelector;
    this.tvSourceLanguage = tvSourceLanguage;
    this.tvTargetLanguage = tvTargetLanguage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes are not resolved against any
   * container and the root stays detached.
   */
  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToParent false lets the inflater build layout parameters
    // from parent yet still return the inflated root itself. Inflating with true would return
    // parent instead, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    // When attachToParent is true, parent must be non-null, since it receives the root through
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so after a break it names the view that
    // was not found.
    int id;
    // Any null lookup breaks out of the labelled block to the single throw below. Only when all
    // fifteen lookups succeed does control reach the return inside.
    missingId: {
      id = R.id.bottom_control;
      ConstraintLayout bottomControl = rootView.findViewById(id);
      if (bottomControl == null) {
        break missingId;
      }

      id = R.id.btn_control;
      CaptureButton btnControl = rootView.findViewById(id);
      if (btnControl == null) {
        break missingId;
      }

      id = R.id.fail_toast;
      LinearLayout failToast = rootView.findViewById(id);
      if (failToast == null) {
        break missingId;
      }

      id = R.id.fail_toast_text;
      TextView failToastText = rootView.findViewById(id);
      if (failToastText == null) {
        break missingId;
      }

      id = R.id.iv_exchange;
      AppCompatImageView ivExchange = rootView.findViewById(id);
      if (ivExchange == null) {
        break missingId;
      }

      id = R.id.iv_finish;
      AppCompatImageButton ivFinish = rootView.findViewById(id);
      if (ivFinish == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      AppCompatImageView ivPreview = rootView.findViewById(id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.iv_select_image;
      AppCompatImageView ivSelectImage = rootView.findViewById(id);
      if (ivSelectImage == null) {
        break missingId;
      }

      id = R.id.language_selector;
      ConstraintLayout languageSelector = rootView.findViewById(id);
      if (languageSelector == null) {
        break missingId;
      }

      id = R.id.overlay;
      AppCompatImageView overlay = rootView.findViewById(id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.preview_container;
      CameraView previewContainer = rootView.findViewById(id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      LottieAnimationView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.torch_selector;
      AntiShakeCheckBox torchSelector = rootView.findViewById(id);
      if (torchSelector == null) {
        break missingId;
      }

      id = R.id.tv_source_language;
      TextView tvSourceLanguage = rootView.findViewById(id);
      if (tvSourceLanguage == null) {
        break missingId;
      }

      id = R.id.tv_target_language;
      TextView tvTargetLanguage = rootView.findViewById(id);
      if (tvTargetLanguage == null) {
        break missingId;
      }

      // The cast assumes the view passed in is the layout's ConstraintLayout root; a view of any
      // other type makes it throw ClassCastException.
      return new FragmentCameraBinding((ConstraintLayout) rootView, bottomControl, btnControl,
          failToast, failToastText, ivExchange, ivFinish, ivPreview, ivSelectImage, languageSelector,
          overlay, previewContainer, progress, torchSelector, tvSourceLanguage, tvTargetLanguage);
    }
    // getResourceName turns the numeric ID into its full package:id/name form. For example, if
    // fail_toast is absent, lookups stop there even when later views are also absent, and the
    // message names fail_toast rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Any missing view surfaces as a NullPointerException carrying that name, whichever lookup
    // failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
