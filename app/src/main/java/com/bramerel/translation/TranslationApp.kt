package com.bramerel.translation

import android.app.Application
import com.cylerex.translate.config.initRemoteConfig
import com.cylerex.translate.kv.KeyValue

/**
 * The app's start: runs the init that each module already has.
 */
class TranslationApp : Application() {
    override fun onCreate() {
        super.onCreate()
        KeyValue.init(this)
        initRemoteConfig(Settings.get("flurry.key"))
    }
}
