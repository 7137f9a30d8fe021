/*
 * When run, scrolls the label container back to its top-left corner, offset (0, 0).
 */
package com.cylerex.translate.camera

private class ScrollToTopRunnable(
    private val state: CameraFragment.ItemRecognizeState) : Runnable {
    override fun run() {
        state.fragment.binding.include.labelContainer.scrollTo(0, 0)
    }
}
