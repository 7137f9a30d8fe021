/*
 * Binds the gallery_picker_activity layout's iv_finish button and its two included layouts,
 * loading and ocr_result, to final fields on a ConstraintLayout root. inflate creates the view
 * tree and passes it to bind. bind finds the three views by id in order and wraps each include in
 * its own binding class, the same ScaningMotionLayoutBinding and PickerOcrResultLayoutBinding
 * types that CameraPickerFragmentBinding uses.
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

public final class GalleryPickerActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton ivFinish;

  @NonNull
  public final ScaningMotionLayoutBinding loading;

  @NonNull
  public final PickerOcrResultLayoutBinding ocrResult;

  private GalleryPickerActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton ivFinish, @NonNull ScaningMotionLayoutBinding loading,
      @NonNull PickerOcrResultLayoutBinding ocrResult) {
    this.rootView = rootView;
    this.ivFinish = ivFinish;
    this.loading = loading;
    this.ocrResult = ocrResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryPickerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryPickerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent but never attached by the inflater, so
    // attachToParent true requires a non-null parent for the manual addView.
    View root = inflater.inflate(R.layout.gallery_picker_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryPickerActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    // Only a missing iv_finish, loading or ocr_result reaches the throw below. The nested bind
    // calls throw their own errors for missing children inside the includes.
    missingId: {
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
      ScaningMotionLayoutBinding binding_loading = ScaningMotionLayoutBinding.bind(loading);

      id = R.id.ocr_result;
      View ocrResult = ViewBindings.findChildViewById(rootView, id);
      if (ocrResult == null) {
        break missingId;
      }
      PickerOcrResultLayoutBinding binding_ocrResult = PickerOcrResultLayoutBinding.bind(ocrResult);

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new GalleryPickerActivityBinding((ConstraintLayout) rootView, ivFinish,
          binding_loading, binding_ocrResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
