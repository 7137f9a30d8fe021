/*
 * Switches the camera fragment between its photo-translate and item-recognize states when the
 * feature pager settles on a page, then returns to camera mode in the chosen state.
 */
package com.cylerex.translate.camera

import androidx.viewpager.widget.ViewPager
import com.cylerex.translate.base.adapter.Feature

class CameraPageChangeListener(private val fragment: CameraFragment) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
        // Every feature other than PHOTO_TRANSLATE falls to itemRecognizeState; mFeatureAdapter
        // must be set before a page is selected, or the !! throws.
        when (fragment.mFeatureAdapter!!.getItem(position)) {
            Feature.PHOTO_TRANSLATE -> {
                fragment.mState = fragment.photoTranslateState
            }
            else -> {
                fragment.mState = fragment.itemRecognizeState
            }
        }
        fragment.mState.enterCameraState()
    }
}
