/*
 * Handles the outcome of a Glide bitmap load for the camera fragment. On failure it shows a
 * failure toast for two seconds and puts the current state back into camera mode. On success it
 * shows the preview and hands the bitmap, with the state's source and target languages, to the
 * current state for recognition.
 */
package com.cylerex.translate.camera

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bramerel.translation.R

class CameraGlideRequestListener(val fragment: CameraFragment) : RequestListener<Bitmap> {
    override fun onLoadFailed(
        e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean
    ): Boolean {
        fragment.binding.failToast.visibility = View.VISIBLE
        fragment.binding.failToastText.text = fragment.getString(R.string.load_image_fail)
        // The runnable is posted to the toast view, so it runs on the main thread after 2000 ms
        // and hides the toast again.
        fragment.binding.failToast.postDelayed(GlideLoadFailedHideRunnable(this), 2000L)
        fragment.mState.enterCameraState()
        // Returning false leaves Glide to continue its usual failure handling for the target.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        fragment.binding.ivPreview.visibility = View.VISIBLE
        // Each language falls back to "en" when the state's LiveData holds no value yet.
        val sourceLanguageTag =
            fragment.translateViewModel.getSourceData(fragment.mState).value ?: "en"
        val targetLanguageTag =
            fragment.translateViewModel.getTargetData(fragment.mState).value ?: "en"
        fragment.showProgressBar()
        // A loaded image is taken as upright.
        fragment.mState.onPictureTaken(resource, sourceLanguageTag, targetLanguageTag, 0)
        // Returning false lets Glide also deliver the bitmap to the target as usual.
        return false
    }


}
