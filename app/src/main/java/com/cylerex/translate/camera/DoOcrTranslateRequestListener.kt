/*
 * Handles a Glide bitmap load that feeds the OCR flow. On success it keeps the bitmap as the
 * preview and shows it. It then reads the current source and target languages, shows progress and
 * starts recognition through mState.onPictureTaken. On failure it shows a load-failure toast,
 * schedules its hiding after 2000 ms and returns to the camera state.
 */
package com.cylerex.translate.camera

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bramerel.translation.R

class DoOcrTranslateRequestListener(val fragment: CameraFragment) : RequestListener<Bitmap> {
    override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        fragment.mPreviewBitmap = resource
        fragment.binding.ivPreview.visibility = View.VISIBLE
        // If a LiveData holds no value yet, that language falls back to "en".
        val sourceLanguage = fragment.translateViewModel.getSourceData(fragment.mState).value ?: "en"
        val targetLanguage = fragment.translateViewModel.getTargetData(fragment.mState).value ?: "en"
        fragment.showProgressBar()

        // A loaded image is taken as upright.
        fragment.mState.onPictureTaken(resource, sourceLanguage, targetLanguage, 0)
        // Returning false lets Glide still deliver the bitmap to its target.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
        fragment.binding.failToast.visibility = View.VISIBLE
        fragment.binding.failToastText.text = fragment.getString(R.string.load_image_fail)
        fragment.binding.failToast.postDelayed(DoOcrLoadFailedRunnable(this), 2000)
        fragment.mState.enterCameraState()
        // Returning false leaves Glide's own failure handling to the target.
        return false
    }
}
