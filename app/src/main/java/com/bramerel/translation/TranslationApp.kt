/*
 * Sets up each module once when Android creates the app's process, calling the init steps in the
 * order written and taking the remote config key and the four translation service keys from
 * Settings. It also reads back the first saved text and edit language tags.
 */
package com.bramerel.translation

import android.app.Application
import app.translator.TranslatorConfigurer
import com.cylerex.PhotoTranslateController
import com.cylerex.tengine.TranslatorBuilder
import com.cylerex.translate.config.initRemoteConfig
import com.cylerex.translate.kv.KeyValue
import com.cylerex.translate.language.EDIT_LANGUAGE
import com.cylerex.translate.language.TEXT_LANGUAGE
import com.cylerex.translate.language.readLanguageTag
import com.cylerex.translate.repository.box.ObjectBox
import com.cylerex.translate.repository.net.RequestHelper

/**
 * The app's start: runs the init that each module already has.
 */
class TranslationApp : Application() {
    override fun onCreate() {
        super.onCreate()
        KeyValue.init(this)
        initRemoteConfig(Settings.get("flurry.key"))
        ObjectBox.init(this)
        RequestHelper.init(this)
        TranslatorBuilder.init(TranslatorConfigurer(this))
        // The keys are passed exactly as Settings returns them, so a name found in neither system
        // properties nor settings.properties arrives as Settings.get's default, not null.
        PhotoTranslateController.initialize(
            this, Settings.get("server_subscription_key"), Settings.get("server_subscription_secret"),
            Settings.get("google_subscription_key"), Settings.get("microsoft_subscription_key")
        )
    }

    // the saved text and edit languages, read by LangGuideActivity through reflection
    fun readTextLanguage() = readLanguageTag(TEXT_LANGUAGE).firstOrNull()
    /**
     * As with readTextLanguage, firstOrNull gives null when no tag has been saved.
     */
    fun readEditLanguage() = readLanguageTag(EDIT_LANGUAGE).firstOrNull()
}
