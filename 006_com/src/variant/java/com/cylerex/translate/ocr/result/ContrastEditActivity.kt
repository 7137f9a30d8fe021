/*
 * Hosts one ContrastEditFragment. On creation it colours the status bar, picks the icon shade from
 * the night-mode setting, and installs the fragment synchronously with the launching intent's
 * extras as its arguments.
 */
package com.cylerex.translate.ocr.result

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bramerel.translation.R

class ContrastEditActivity : AppCompatActivity(R.layout.fragment_container_layout_1) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window.statusBarColor = ContextCompat.getColor(this, R.color.actionbar_background_color)
    // Dark status bar icons in light (non-night) mode
    setDarkStatusIcon(resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_NO)
    // replace followed by commitNow adds the fragment before onCreate returns, and on recreation
    // it replaces any fragment restored into the container.
    supportFragmentManager.beginTransaction().replace(
      R.id.container,
      supportFragmentManager.fragmentFactory.instantiate(classLoader,
        ContrastEditFragment::class.java.name).apply {
        arguments = intent.extras
      }
    ).commitNow()
  }

  protected fun setDarkStatusIcon(dark: Boolean) {
    val window = window
    val decorView: View = window.decorView
    var systemUiVisibility: Int = decorView.systemUiVisibility
    // Below API 23 the flags are written back unchanged. From API 23 on, only bit 8192 is set or
    // cleared and the other bits are kept.
    if (Build.VERSION.SDK_INT >= 23) {
      systemUiVisibility = if (dark) {
        systemUiVisibility or 8192
      } else {
        systemUiVisibility and 8192.inv()
      }
    }
    decorView.systemUiVisibility = systemUiVisibility
  }
}
