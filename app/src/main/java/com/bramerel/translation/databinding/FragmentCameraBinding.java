/*
 * Binds the views of the fragment_camera layout to typed final fields on a ConstraintLayout root.
 * bind makes eighteen lookups: seventeen plain views plus one included image label result layout.
 * inflate builds the view tree and passes its root to bind, which looks up every child by id in a
 * fixed order. The include is wrapped by ImageLabelResultBinding, so its own children are reached
 * through the include field. Any absent view stops the lookups at once with a NullPointerException
 * naming that view's resource, so a returned binding never holds a null field.
 */
package com.bramerel.translation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.translation.R;
import com.cylerex.translate.base.view.AntiShakeCheckBox;
import com.cylerex.translate.base.view.CaptureButton;
import com.cylerex.translate.base.view.CustomTabLayout;
import com.cylerex.translate.base.view.photoview.PhotoView;
import com.cylerex.translate.camera.view.CameraView;

public final class FragmentCameraBinding implements ViewBinding {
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
  public final ViewPager feature;

  /**
   * Holds the nested binding for the view with id include, not the view itself; that view is
   * reachable as include.getRoot().
   */
  @NonNull
  public final ImageLabelResultBinding include;

  @NonNull
  public final AppCompatImageView ivExchange;

  @NonNull
  public final AppCompatImageButton ivFinish;

  @NonNull
  public final PhotoView ivPreview;

  @NonNull
  public final AppCompatImageButton ivSelectImage;

  @NonNull
  public final ConstraintLayout languageSelector;

  @NonNull
  public final PhotoView overlay;

  @NonNull
  public final CameraView previewContainer;

  @NonNull
  public final FrameLayout progress;

  @NonNull
  public final CustomTabLayout tabLayout;

  @NonNull
  public final AntiShakeCheckBox torchSelector;

  @NonNull
  public final TextView tvSourceLanguage;

  @NonNull
  public final TextView tvTargetLanguage;

  /**
   * Called only from bind, after every argument was found. The argument order must match the order
   * bind passes them in, since many share a type, such as the two PhotoViews and the TextViews,
   * and a swap would still compile.
   */
  private FragmentCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomControl, @NonNull CaptureButton btnControl,
      @NonNull LinearLayout failToast, @NonNull TextView failToastText, @NonNull ViewPager feature,
      @NonNull ImageLabelResultBinding include, @NonNull AppCompatImageView ivExchange,
      @NonNull AppCompatImageButton ivFinish, @NonNull PhotoView ivPreview,
      @NonNull AppCompatImageButton ivSelectImage, @NonNull ConstraintLayout languageSelector,
      @NonNull PhotoView overlay, @NonNull CameraView previewContainer,
      @NonNull FrameLayout progress, @NonNull CustomTabLayout tabLayout,
      @NonNull AntiShakeCheckBox torchSelector, @NonNull TextView tvSourceLanguage,
      @NonNull TextView tvTargetLanguage) {
    this.rootView = rootView;
    this.bottomControl = bottomControl;
    this.btnControl = btnControl;
    this.failToast = failToast;
    this.failToastText = failToastText;
    this.feature = feature;
    this.include = include;
    this.ivExchange = ivExchange;
    this.ivFinish = ivFinish;
    this.ivPreview = ivPreview;
    this.ivSelectImage = ivSelectImage;
    this.languageSelector = languageSelector;
    this.overlay = overlay;
    this.previewContainer = previewContainer;
    this.progress = progress;
    this.tabLayout = tabLayout;
    this.torchSelector = torchSelector;
    this.tvSourceLanguage = tvSourceLanguage;
    this.tvTargetLanguage = tvTargetLanguage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent without attaching it and is added by hand only when
    // asked, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    // Lookups run in field order. If several views are missing, only the first in this order is
    // reported; for example, with both fail_toast and progress absent, the message names
    // fail_toast.
    missingId: {
      id = R.id.bottom_control;
      // findChildViewById searches below rootView and returns the view cast to the declared type.
      // A view with this id but of another class therefore fails with ClassCastException, not the
      // missing-view error.
      ConstraintLayout bottomControl = ViewBindings.findChildViewById(rootView, id);
      if (bottomControl == null) {
        break missingId;
      }

      id = R.id.btn_control;
      CaptureButton btnControl = ViewBindings.findChildViewById(rootView, id);
      if (btnControl == null) {
        break missingId;
      }

      id = R.id.fail_toast;
      LinearLayout failToast = ViewBindings.findChildViewById(rootView, id);
      if (failToast == null) {
        break missingId;
      }

      id = R.id.fail_toast_text;
      TextView failToastText = ViewBindings.findChildViewById(rootView, id);
      if (failToastText == null) {
        break missingId;
      }

      id = R.id.feature;
      ViewPager feature = ViewBindings.findChildViewById(rootView, id);
      if (feature == null) {
        break missingId;
      }

      id = R.id.include;
      // The include view is fetched as a plain View and then bound by
      // ImageLabelResultBinding.bind, which throws on its own if any of that layout's nine
      // children is missing.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      ImageLabelResultBinding binding_include = ImageLabelResultBinding.bind(include);

      id = R.id.iv_exchange;
      AppCompatImageView ivExchange = ViewBindings.findChildViewById(rootView, id);
      if (ivExchange == null) {
        break missingId;
      }

      id = R.id.iv_finish;
      AppCompatImageButton ivFinish = ViewBindings.findChildViewById(rootView, id);
      if (ivFinish == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      PhotoView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.iv_select_image;
      AppCompatImageButton ivSelectImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectImage == null) {
        break missingId;
      }

      id = R.id.language_selector;
      ConstraintLayout languageSelector = ViewBindings.findChildViewById(rootView, id);
      if (languageSelector == null) {
        break missingId;
      }

      id = R.id.overlay;
      PhotoView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.preview_container;
      CameraView previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      FrameLayout progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      CustomTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.torch_selector;
      AntiShakeCheckBox torchSelector = ViewBindings.findChildViewById(rootView, id);
      if (torchSelector == null) {
        break missingId;
      }

      // tvSourceLanguage and tvTargetLanguage are both TextViews, so only their ids keep them
      // apart and their order in the constructor call matters.
      id = R.id.tv_source_language;
      TextView tvSourceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceLanguage == null) {
        break missingId;
      }

      id = R.id.tv_target_language;
      TextView tvTargetLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetLanguage == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed; the cast requires the layout's root to be
      // a ConstraintLayout.
      return new FragmentCameraBinding((ConstraintLayout) rootView, bottomControl, btnControl,
          failToast, failToastText, feature, binding_include, ivExchange, ivFinish, ivPreview,
          ivSelectImage, languageSelector, overlay, previewContainer, progress, tabLayout,
          torchSelector, tvSourceLanguage, tvTargetLanguage);
    }
    // id still holds the value set just before the failed lookup, so the message gives the missing
    // view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
