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
}
