package com.bramerel.translation

import android.app.Application
import app.translator.TranslatorConfigurer
import com.cylerex.tengine.TranslatorBuilder
import com.cylerex.translate.kv.KeyValue

/**
 * The app's start: runs the init that each module already has.
 */
class TranslationApp : Application() {
    override fun onCreate() {
        super.onCreate()
        KeyValue.init(this)
        TranslatorBuilder.init(TranslatorConfigurer(this))
    }
}
