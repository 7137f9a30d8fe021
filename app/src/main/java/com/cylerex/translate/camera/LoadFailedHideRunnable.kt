/*
 * Hides the failure toast; it is posted with a delay after an image fails to load.
 */
package com.cylerex.translate.camera

import android.view.View

internal class LoadFailedHideRunnable(private val listener: OcrTranslateRequestListener) :
    Runnable {
    override fun run() {
        listener.fragment.binding.failToast.visibility = View.GONE
    }
}
