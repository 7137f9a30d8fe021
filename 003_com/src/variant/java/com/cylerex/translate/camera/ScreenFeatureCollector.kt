/*
 * Takes each screen state from a flow and passes its fold flag to the fragment's preview
 * container, then logs whether the screen is folded.
 */
package com.cylerex.translate.camera

import com.cylerex.lib.language.util.Logger
import com.cylerex.lib.language.util.ScreenState

import kotlinx.coroutines.flow.FlowCollector

class ScreenFeatureCollector(private val fragment: CameraFragment)  : FlowCollector<ScreenState> {
    override suspend fun emit(value: ScreenState) {
        // Applied on every value the collector receives, before logging.
        fragment.binding.previewContainer.setFoldDisplay(value.isFoldDisplay)
        if (value.isFoldDisplay) {
            Logger.i("折叠 屏幕")
        } else {
            Logger.i("非 折叠 屏幕")
        }
    }
}
