// Stand-in for the maker's HiService connection (com.hiservice.connect), the on-device service that
// the app binds to and that can't be had here. It does the work in-process: translation through the
// stand-in word lists (stubs.words.WordList), speech through Android's TextToSpeech.
package com.hiservice.connect

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import kotlinx.coroutines.suspendCancellableCoroutine
import stubs.words.WordList
import java.util.Locale
import kotlin.coroutines.resume

object HiServiceConnection {
    const val TRANSLATE_STATE_SUCCESS = 1
    const val TRANSLATE_STATE_FAILURE = -1

    internal val context: Context
        get() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

    private var tts: TextToSpeech? = null

    /** False stands for a service that is not installed or not bound: every call then throws. */
    @Volatile
    var connected = true

    internal fun check() = check(connected) { "HiService is not connected" }

    /** The bound TextToSpeech, created on first use; null when the engine fails to start. */
    internal suspend fun tts(): TextToSpeech? = check().let { tts } ?: suspendCancellableCoroutine { cont ->
        var engine: TextToSpeech? = null
        engine = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) tts = engine
            cont.resume(tts)
        }
    }

    fun destroy() {
        tts?.shutdown()
        tts = null
    }
}

/** Translates [text]; the bundle holds translate_state and either the translation or the failure message. */
suspend fun HiServiceConnection.translate(text: String, src: String, dest: String): Bundle {
    check()
    val translation = WordList.translate(text, src, dest)
    return Bundle().apply {
        if (translation != null) {
            putInt("translate_state", HiServiceConnection.TRANSLATE_STATE_SUCCESS)
            putString("translate_success_translation", translation)
        } else {
            putInt("translate_state", HiServiceConnection.TRANSLATE_STATE_FAILURE)
            putString("translate_failure_message", "unsupported language pair: $src-$dest")
        }
    }
}

suspend fun HiServiceConnection.speak(text: String, language: String): Boolean {
    val engine = tts() ?: return false
    if (engine.setLanguage(Locale.forLanguageTag(language)) < TextToSpeech.LANG_AVAILABLE) return false
    return engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, text.hashCode().toString()) == TextToSpeech.SUCCESS
}

suspend fun HiServiceConnection.stopSpeak() {
    tts()?.stop()
}

suspend fun HiServiceConnection.isSpeaking(): Boolean = tts()?.isSpeaking == true

suspend fun HiServiceConnection.isLanguageAvailable(language: String): Boolean =
    (tts()?.isLanguageAvailable(Locale.forLanguageTag(language)) ?: TextToSpeech.LANG_NOT_SUPPORTED) >= TextToSpeech.LANG_AVAILABLE

/** Recognizes the text of the bundle's extra_bitmap; no OCR yet: answers null, as a service with no result. */
suspend fun HiServiceConnection.textRecognize(bundle: Bundle): Bundle? = check().let { null }

/** As [textRecognize], for the script of extra_source_language. */
suspend fun HiServiceConnection.textChooseRecognize(bundle: Bundle): Bundle? = textRecognize(bundle)
