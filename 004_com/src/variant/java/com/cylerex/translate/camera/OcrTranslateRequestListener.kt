/*
 * Handles the result of loading a picked image with Glide. On failure, it shows the fail toast for
 * two seconds and puts the fragment's current state back into camera mode. On success, it stores
 * and shows the bitmap, reads the source and target languages, shows progress, and passes the
 * bitmap to the current state's onPictureTaken. Both callbacks return false, so Glide still goes
 * on to its target's own handling.
 */
package com.cylerex.translate.camera

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bramerel.translation.R
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.camera.view.controls.Facing
import com.cylerex.translate.camera.view.controls.PictureFormat

class OcrTranslateRequestListener(
    private val fragment: CameraFragment
) : RequestListener<Bitmap> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        fragment.binding.failToast.visibility = View.VISIBLE
        fragment.binding.failToastText.text =
            fragment.getString(R.string.load_image_fail)
        // The toast is hidden by a callback posted on the toast view itself after 2000 ms.
        fragment.binding.failToast.postDelayed({
            fragment.binding.failToast.visibility = View.GONE
        }, 2000)
        fragment.mState.enterCameraState()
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
        // If the view model has no value yet, both source and target fall back to "en".
        val source =
            fragment.translateViewModel.getSourceData(fragment.mState).value ?: "en"
        val target =
            fragment.translateViewModel.getTargetData(fragment.mState).value ?: "en"
        fragment.showProgressBar()
        // Without camera frame data, describe the loaded image as an unrotated back-camera JPEG
        if (fragment.mMetadata == null) {
            fragment.mMetadata =
                FrameMetadata.Builder().setWidth(resource.width).setHeight(resource.height)
                    .setCameraFacing(Facing.BACK).setPictureFormat(PictureFormat.JPEG)
                    .setRotation(0).build()
        }
        // Frame metadata is always set by this point, either from earlier camera data or from the
        // fallback above.
        fragment.mState.onPictureTaken(resource, source, target)
        return false
    }
}
