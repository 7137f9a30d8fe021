/*
 * Binds the views of the camera_picker_fragment layout to typed final fields, so callers reach
 * them without repeated lookups. A caller gets an instance from one of the inflate methods, which
 * inflate the layout and hand its root to bind, or calls bind directly on a root that is already
 * inflated. bind finds each required child by id and wraps the two included sub-layouts in their
 * own binding classes. It then either returns a fully populated binding or throws, naming the
 * first id it could not find.
 */
package com.bramerel.translation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bramerel.translation.R;
import com.cylerex.translate.base.view.AntiShakeCheckBox;
import com.cylerex.translate.base.view.CaptureButton;
import com.cylerex.translate.camera.view.CameraView;

public final class CameraPickerFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomControl;

  @NonNull
  public final CaptureButton btnControl;

  @NonNull
  public final AppCompatImageButton ivFinish;

  /**
   * Holds the binding that ScaningMotionLayoutBinding.bind builds for the included loading layout,
   * not the raw included view.
   */
  @NonNull
  public final ScaningMotionLayoutBinding loading;

  @NonNull
  public final PickerOcrResultLayoutBinding ocrResult;

  @NonNull
  public final CameraView previewContainer;

  @NonNull
  public final AntiShakeCheckBox torchSelector;

  /**
   * Only bind creates instances, so each field is set once here and holds a view already checked
   * to be non-null.
   */
  private CameraPickerFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomControl, @NonNull CaptureButton btnControl,
      @NonNull AppCompatImageButton ivFinish, @NonNull ScaningMotionLayoutBinding loading,
      @NonNull PickerOcrResultLayoutBinding ocrResult, @NonNull CameraView previewContainer,
      @NonNull AntiShakeCheckBox torchSelector) {
    this.rootView = rootView;
    this.bottomControl = bottomControl;
    this.btnControl = btnControl;
    this.ivFinish = ivFinish;
    this.loading = loading;
    this.ocrResult = ocrResult;
    this.previewContainer = previewContainer;
    this.torchSelector = torchSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraPickerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraPickerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params that suit it, but the inflater never
    // attaches it here; attaching is done by hand below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.camera_picker_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraPickerFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    // id is reassigned before each lookup, so when a lookup fails and breaks out of the block, id
    // holds exactly the id that was missing.
    missingId: {
      id = R.id.bottom_control;
      ConstraintLayout bottomControl = ViewBindings.findChildViewById(rootView, id);
      if (bottomControl == null) {
        break missingId;
      }

      id = R.id.btn_control;
      CaptureButton btnControl = ViewBindings.findChildViewById(rootView, id);
      if (btnControl == null) {
        break missingId;
      }

      id = R.id.iv_finish;
      AppCompatImageButton ivFinish = ViewBindings.findChildViewById(rootView, id);
      if (ivFinish == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The included view is bound by its own binding class, whose bind can itself throw if a
      // child of the included layout is absent.
      ScaningMotionLayoutBinding binding_loading = ScaningMotionLayoutBinding.bind(loading);

      id = R.id.ocr_result;
      View ocrResult = ViewBindings.findChildViewById(rootView, id);
      if (ocrResult == null) {
        break missingId;
      }
      PickerOcrResultLayoutBinding binding_ocrResult = PickerOcrResultLayoutBinding.bind(ocrResult);

      id = R.id.preview_container;
      CameraView previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.torch_selector;
      AntiShakeCheckBox torchSelector = ViewBindings.findChildViewById(rootView, id);
      if (torchSelector == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new CameraPickerFragmentBinding((ConstraintLayout) rootView, bottomControl, btnControl,
          ivFinish, binding_loading, binding_ocrResult, previewContainer, torchSelector);
    }
    // getResourceName turns the numeric id into its full name; for example, a missing
    // torch_selector is reported as the package-qualified name ending in id/torch_selector.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
