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

class DoOcrTranslateRequestListener(val fragment: CameraFragment) : RequestListener<Bitmap> {
    override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        fragment.mPreviewBitmap = resource
        fragment.binding.ivPreview.visibility = View.VISIBLE
        // Falls back to "en" when no language has been set yet.
        val sourceLanguage = fragment.translateViewModel.getSourceData(fragment.mState).value ?: "en"
        val targetLanguage = fragment.translateViewModel.getTargetData(fragment.mState).value ?: "en"
        fragment.showProgressBar()

        // Without earlier metadata, the bitmap is described as an unrotated back-camera JPEG of
        // its own size.
        if (fragment.mMetadata == null) {
            fragment.mMetadata = FrameMetadata.Builder()
                    .setWidth(resource.width)
                    .setHeight(resource.height)
                    .setCameraFacing(Facing.BACK)
                    .setPictureFormat(PictureFormat.JPEG)
                    .setRotation(0)
                    .build()
        } else {
            // Width and height are swapped for quarter-turn rotations
            val (width, height) = when (fragment.mMetadata!!.rotation % 360) {
                // For example, a 4000x3000 bitmap at rotation 90 is stored as 3000 wide and 4000
                // high.
                90, 270 -> {
                    Pair(resource.height, resource.width)
                }
                else -> {
                    Pair(resource.width, resource.height)
                }
            }
            // Rebuilt so that only the size changes; rotation, format and facing carry over.
            fragment.mMetadata = FrameMetadata.Builder()
                    .setWidth(width)
                    .setHeight(height)
                    .setRotation(fragment.mMetadata!!.rotation)
                    .setPictureFormat(fragment.mMetadata!!.format)
                    .setCameraFacing(fragment.mMetadata!!.cameraFacing)
                    .build()
        }

        fragment.mState.onPictureTaken(resource, sourceLanguage, targetLanguage)
        // Returning false lets Glide still hand the bitmap to its target.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
        fragment.binding.failToast.visibility = View.VISIBLE
        fragment.binding.failToastText.text = fragment.getString(R.string.load_image_fail)
        // The toast hides itself after 2000 ms.
        fragment.binding.failToast.postDelayed(DoOcrLoadFailedRunnable(this), 2000)
        fragment.mState.enterCameraState()
        // Returning false leaves the failure handling to Glide's target as well.
        return false
    }
}
