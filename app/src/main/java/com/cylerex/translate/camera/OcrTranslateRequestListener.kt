/*
 * Receives the outcome of a Glide bitmap load and drives the photo pipeline. A failed load shows a
 * toast for two seconds and returns to camera mode. A loaded bitmap becomes the preview and is
 * handed to the current state for recognition and translation.
 */
package com.cylerex.translate.camera

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bramerel.translation.R

class OcrTranslateRequestListener(val fragment: CameraFragment) :
    RequestListener<Bitmap> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        fragment.binding.failToast.visibility = View.VISIBLE
        fragment.binding.failToastText.setText(fragment.getString(R.string.load_image_fail))
        fragment.binding.failToast.postDelayed(LoadFailedHideRunnable(this), 2000)
        fragment.mState.enterCameraState()
        // Returning false lets Glide continue its own failure handling for the target.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        fragment.mPreviewBitmap = resource
        fragment.binding.ivPreview.visibility = View.VISIBLE
        // get source and target language needed for ocr and translate
        val sourceLanguage = fragment.translateViewModel.getSourceData(fragment.mState).value ?: "en"
        val targetLanguage = fragment.translateViewModel.getTargetData(fragment.mState).value ?: "en"
        //show progressbar
        fragment.showProgressBar()
        //recognition and translate, then show result
        fragment.mState.onPictureTaken(resource, sourceLanguage, targetLanguage, 0)
        // Returning false lets Glide still deliver the bitmap to its target.
        return false
    }
}
