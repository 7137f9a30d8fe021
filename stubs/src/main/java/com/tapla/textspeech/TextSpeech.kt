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
    private var app: Context? = null
    private var engine: TextToSpeech? = null
    private var ready = false
    /** What was asked to be spoken before the engine was bound; spoken once it is. */
    private var pending: (() -> Unit)? = null

    /** The engine, bound to the app on first use (the SDK needs no init call), and bound anew for a new app. */
    private fun tts(): TextToSpeech? {
        val current = runCatching {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
        }.getOrNull() ?: return null
        engine?.takeIf { app === current }?.let { return it }
        app = current
        ready = false
        pending = null
        return TextToSpeech(current) { status ->
            ready = status == TextToSpeech.SUCCESS
            if (ready) pending?.invoke()
            pending = null
        }.apply {
            engine = this
            setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) { listener?.onStart() }
                override fun onDone(utteranceId: String?) { listener?.onDone() }
                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) { listener?.onDone() }
            })
        }
    }

    fun isSpeaking(): Boolean = tts()?.let { ready && it.isSpeaking } == true

    fun stopSpeak() {
        val engine = tts()
        pending = null
        if (ready) engine?.stop()
    }

    fun isLanguageAvailable(locale: Locale): Boolean =
        (tts()?.isLanguageAvailable(locale) ?: TextToSpeech.LANG_NOT_SUPPORTED) >= TextToSpeech.LANG_AVAILABLE

    @JvmOverloads
    fun speak(text: String, locale: Locale, listener: SoundProgressListener? = null) {
        val engine = tts() ?: return
        val utter = {
            this.listener = listener
            engine.language = locale
            engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, text.hashCode().toString())
        }
        if (ready) utter() else pending = { utter() }
    }
}
