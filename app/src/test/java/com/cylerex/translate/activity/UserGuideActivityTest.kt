/*
 * Opens UserGuideActivity through its full lifecycle and checks two things. First, the back button
 * is on screen and finishes the activity when tapped. Second, the window's system UI flags ask for
 * dark status bar and navigation bar icons in light mode.
 */
package com.cylerex.translate.activity

import android.view.View
import com.bramerel.translation.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserGuideActivityTest {
    @Test
    fun guideOpensAndBackCloses() {
        val guide = Robolectric.buildActivity(UserGuideActivity::class.java).setup().get()
        assertTrue(guide.findViewById<View>(R.id.back).isShown)
        guide.findViewById<View>(R.id.back).performClick()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun lightModeAsksForDarkBarIcons() {
        val guide = Robolectric.buildActivity(UserGuideActivity::class.java).setup().get()
        val flags = guide.window.decorView.systemUiVisibility
        assertTrue(flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        assertTrue(flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR != 0)
    }
}
