/*
 * Keeps the camera fragment's active state in step with the feature pager; only page selection
 * acts, and the scroll callbacks are left empty.
 */
package com.cylerex.translate.camera

import androidx.viewpager.widget.ViewPager
import com.cylerex.translate.base.adapter.Feature

class CameraPageChangeListener(
    private val fragment: CameraFragment,
) :
    ViewPager.OnPageChangeListener {
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        val feature = fragment.mFeatureAdapter!!.getItem(position)
        // Only PHOTO_TRANSLATE selects the photo-translate state; every other feature falls back
        // to item recognition.
        when (feature) {
            Feature.PHOTO_TRANSLATE -> fragment.mState = fragment.photoTranslateState
            else -> fragment.mState = fragment.itemRecognizeState
        }
        // This runs after the switch, so the newly chosen state resets the camera view.
        fragment.mState.enterCameraState()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
