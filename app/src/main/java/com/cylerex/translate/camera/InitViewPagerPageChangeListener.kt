/*
 * Switches the fragment's active state when a feature page is selected. The photo-translate page
 * uses photoTranslateState, any other feature uses itemRecognizeState, and the chosen state enters
 * camera mode at once.
 */
package com.cylerex.translate.camera

import androidx.viewpager.widget.ViewPager
import com.cylerex.translate.base.adapter.Feature

class InitViewPagerPageChangeListener(private val fragment: CameraFragment) :
    ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // mFeatureAdapter must already be set; otherwise the !! throws.
        fragment.mState = when (fragment.mFeatureAdapter!!.getItem(position)) {
            Feature.PHOTO_TRANSLATE -> fragment.photoTranslateState
            else -> fragment.itemRecognizeState
        }
        fragment.mState.enterCameraState()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
