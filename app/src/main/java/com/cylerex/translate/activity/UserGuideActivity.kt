/*
 * Shows a guide screen from view binding whose back control only finishes the activity; system
 * bars are styled for the current night mode before the layout is inflated.
 */
package com.cylerex.translate.activity

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.bramerel.translation.R
import com.bramerel.translation.databinding.CameraUserGuideLayoutBinding

class UserGuideActivity: AppCompatActivity() {

    private lateinit var binding: CameraUserGuideLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDarkMode()
        binding = CameraUserGuideLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.back.setOnClickListener {
            finish()
        }
    }

    private fun setDarkMode() {
        // Masking uiMode leaves only the night bits. Dark status and navigation icons are
        // requested in light mode, over the light bars.
        val currentNightMode: Int = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isNightMode: Boolean = currentNightMode == Configuration.UI_MODE_NIGHT_YES
        ImmersionBar.with(this).run {
            // The settings in this block take effect only when init() runs at the end; e.g. with
            // night mode on, statusBarDarkFont(false) asks for non-dark status icons.
            fitsSystemWindows(true)
            statusBarDarkFont(!isNightMode)
            statusBarColor(R.color.actionbar_background_color)
            navigationBarDarkIcon(!isNightMode)
            navigationBarColor(R.color.camera_guide_page_bg)
            init()
        }
    }
}
