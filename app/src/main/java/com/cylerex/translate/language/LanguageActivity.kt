/*
 * Passes the launch intent's extras to a new LanguageFragment that fills the content view. Missing
 * extras fall back to SOURCE_LANGUAGE, no auto-detect, no multi-select and an empty recent list.
 */
package com.cylerex.translate.language

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts [LanguageFragment] for the action com.cylerex.translate.ui.main.ACTION_LANGUAGE.
 */
class LanguageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a restore, the fragment manager has already recreated the fragment, so a new one
        // is added only on first creation.
        if (savedInstanceState == null) {
            val fragment = LanguageFragment.newInstance(
                intent.getIntExtra(LanguageFragment.EXTRA_LANGUAGE_TYPE, SOURCE_LANGUAGE),
                intent.getBooleanExtra(LanguageFragment.EXTRA_ENABLED_AUTO_DETECT, false),
                intent.getStringExtra(LanguageFragment.EXTRA_EXCLUDE_LANGUAGE_TAG),
                intent.getStringArrayListExtra(LanguageFragment.EXTRA_RECENT_LANGUAGE_LIST) ?: ArrayList(),
                enabledMulti = intent.getBooleanExtra(LanguageFragment.EXTRA_ENABLED_MULTI, false)
            )
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }
}
