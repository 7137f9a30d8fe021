/*
 * Hides the failure toast again once the delay after a failed image load has passed.
 */
package com.cylerex.translate.camera

import android.view.View

internal class DoOcrLoadFailedRunnable(private val listener: DoOcrTranslateRequestListener) : Runnable {
    override fun run() {
        listener.fragment.binding.failToast.visibility = View.GONE
    }
}
