// Stand-in for the maker's speech SDK (com.tapla.textspeech, not in the repo), over Android's
// TextToSpeech. Only the members the code calls.
package com.tapla.textspeech

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import java.util.Locale

object TextSpeech {
    /** Told when an utterance starts and when it is done. */
    interface SoundProgressListener {
        fun onStart()
        fun onDone()
    }

    private var listener: SoundProgressListener? = null

    /** The engine, bound to the app on first use (the SDK needs no init call). */
    private val tts: TextToSpeech? by lazy {
        val app = runCatching {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
        }.getOrNull() ?: return@lazy null
        TextToSpeech(app) {}.apply {
            setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) { listener?.onStart() }
                override fun onDone(utteranceId: String?) { listener?.onDone() }
                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) { listener?.onDone() }
            })
        }
    }

    fun isSpeaking(): Boolean = tts?.isSpeaking == true

    fun stopSpeak() {
        tts?.stop()
    }

    fun isLanguageAvailable(locale: Locale): Boolean =
        (tts?.isLanguageAvailable(locale) ?: TextToSpeech.LANG_NOT_SUPPORTED) >= TextToSpeech.LANG_AVAILABLE

    @JvmOverloads
    fun speak(text: String, locale: Locale, listener: SoundProgressListener? = null) {
        val engine = tts ?: return
        this.listener = listener
        engine.language = locale
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, text.hashCode().toString())
    }
}
