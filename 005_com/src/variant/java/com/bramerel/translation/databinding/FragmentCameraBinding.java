/*
 * Wraps the views of the fragment_camera layout in typed, final fields so callers never call
 * findViewById themselves. Either inflate method inflates the layout, optionally adds it to a
 * parent, and then calls bind, which is the only route to an instance. bind looks up each required
 * view by id in a fixed order and stops at the first one that is missing. It then throws with that
 * view's resource name. The nested include is handed to ImageLabelResultBinding.bind, so a child
 * missing inside that sub-layout makes that call throw instead.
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
   * Holds a nested binding, not a view. Its root is the view found under R.id.include, and its own
   * fields give access to that sub-layout's children.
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

  private FragmentCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomControl, @NonNull CaptureButton btnControl,
      @NonNull LinearLayout failToast, @NonNull TextView failToastText,
      @NonNull ViewPager feature, @NonNull ImageLabelResultBinding include,
      @NonNull AppCompatImageView ivExchange, @NonNull AppCompatImageButton ivFinish,
      @NonNull PhotoView ivPreview, @NonNull AppCompatImageButton ivSelectImage,
      @NonNull ConstraintLayout languageSelector, @NonNull PhotoView overlay,
      @NonNull CameraView previewContainer, @NonNull FrameLayout progress,
      @NonNull CustomTabLayout tabLayout, @NonNull AntiShakeCheckBox torchSelector,
      @NonNull TextView tvSourceLanguage, @NonNull TextView tvTargetLanguage) {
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

  /**
   * Inflates with no parent, so the result is unattached. The inflater also has no parent to build
   * LayoutParams from the layout root's layout_ attributes.
   */
  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater returns the layout's own root rather than the parent.
    // bind casts that root to ConstraintLayout, and passing the parent would break that cast or
    // bind the wrong tree.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // This labelled block lets any failed lookup break straight to the throw below and skip the
    // constructor call. id always holds the last id tried, so after a break it names the view that
    // was missing.
    missingId: {
      id = R.id.bottom_control;
      // findViewById searches the given view and its whole subtree. If two views share an id, the
      // first match found is used.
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

      id = R.id.feature;
      ViewPager feature = rootView.findViewById(id);
      if (feature == null) {
        break missingId;
      }

      id = R.id.include;
      // Looked up as a plain View because only its child views are checked here, by the nested
      // bind call.
      View include = rootView.findViewById(id);
      if (include == null) {
        break missingId;
      }
      // Throws from inside ImageLabelResultBinding.bind if any of that layout's required children
      // is absent. In that case, none of the lookups after this one run.
      ImageLabelResultBinding binding_include = ImageLabelResultBinding.bind(include);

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
      PhotoView ivPreview = rootView.findViewById(id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.iv_select_image;
      AppCompatImageButton ivSelectImage = rootView.findViewById(id);
      if (ivSelectImage == null) {
        break missingId;
      }

      id = R.id.language_selector;
      ConstraintLayout languageSelector = rootView.findViewById(id);
      if (languageSelector == null) {
        break missingId;
      }

      id = R.id.overlay;
      PhotoView overlay = rootView.findViewById(id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.preview_container;
      CameraView previewContainer = rootView.findViewById(id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      FrameLayout progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      CustomTabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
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

      // Needs the view passed to bind to be a ConstraintLayout; any other root class fails here
      // with ClassCastException.
      return new FragmentCameraBinding((ConstraintLayout) rootView, bottomControl, btnControl,
          failToast, failToastText, feature, binding_include, ivExchange, ivFinish, ivPreview,
          ivSelectImage, languageSelector, overlay, previewContainer, progress, tabLayout,
          torchSelector, tvSourceLanguage, tvTargetLanguage);
    }
    // Turns the numeric id into its full resource name, in the form package:type/entry, for
    // example com.bramerel.translation:id/btn_control.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a layout that lacks a required view fails at bind time
    // and not at its first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
