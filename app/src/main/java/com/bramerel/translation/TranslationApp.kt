package com.bramerel.translation

import android.app.Application
import com.cylerex.translate.kv.KeyValue
import com.cylerex.translate.repository.box.ObjectBox
import com.cylerex.translate.repository.net.RequestHelper

/**
 * The app's start: runs the init that each module already has.
 */
class TranslationApp : Application() {
    override fun onCreate() {
        super.onCreate()
        KeyValue.init(this)
        ObjectBox.init(this)
        RequestHelper.init(this)
    }
}
