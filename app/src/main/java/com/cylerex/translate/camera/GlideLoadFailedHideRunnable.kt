/*
 * Hides the load-failure toast that CameraGlideRequestListener showed, once its two-second delay
 * has passed.
 */
package com.cylerex.translate.camera

import android.view.View

class GlideLoadFailedHideRunnable(
    private val listener: CameraGlideRequestListener
) : Runnable {
    override fun run() {
        listener.fragment.binding.failToast.visibility = View.GONE
    }

}
