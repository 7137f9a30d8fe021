/*
 * Scrolls the label container back to its top-left origin when run.
 */
package com.cylerex.translate.camera

internal class ScrollLabelToTopRunnable(
    private val state: CameraFragment.ItemRecognizeState
) : Runnable {
    override fun run() {
        state.fragment.binding.include.labelContainer.scrollTo(0, 0)
    }
}
