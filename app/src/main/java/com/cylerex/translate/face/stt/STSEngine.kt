/*
 * Speech-recognition engine configured by a Builder that holds the application context, the
 * recognition language and the event listener. Each startSpeech requires a listener and a
 * language, then picks the Google helper only when the platform reports recognition available and
 * the helper accepts the language; otherwise it shows a toast and leaves no helper. Stop and
 * cancel go to whichever helper was picked. Release drops that helper and the listener, so a later
 * start throws until a listener is set again.
 */
package com.cylerex.translate.face.stt

import android.app.Application
import android.speech.SpeechRecognizer
import android.widget.Toast

import recognition.GoogleRecognitionHelper

import com.cylerex.translate.face.FaceContentProvider

class STSEngine private constructor(val builder: Builder) : RecognitionDelegate(builder) {
    /**
     * Created at most once per engine and reused after setLanguage or release clear the delegate.
     */
    private val googleRecognitionHelper by lazy { GoogleRecognitionHelper(this) }
    private var delegate: GoogleRecognitionHelper? = null

    data class Builder(
        val context:Application,
        var speechLanguage: String? = null,
        var eventListener: EventListener? = null
    ) {
        fun build() = STSEngine(this)
    }

    /**
     * The default argument keeps the current language. The current helper is released, and one is
     * chosen again on the next startSpeech.
     */
    fun setLanguage(speechLanguage:String?=builder.speechLanguage): STSEngine {
        builder.speechLanguage = speechLanguage
        delegate?.release()
        delegate = null
        return this
    }

    override fun startSpeech() {
        super.startSpeech()
        if (builder.eventListener == null) {
            throw NullPointerException("eventListener is null")
        }
        val lang = builder.speechLanguage
        if (lang == null) {
            throw NullPointerException("speechLanguage is null")
        }
        // A fresh choice on every start, so a language set through setLanguage takes effect here.
        delegate = if (SpeechRecognizer.isRecognitionAvailable(builder.context)) {
            if (googleRecognitionHelper.isSupportLanguage(builder.speechLanguage!!)) {
                googleRecognitionHelper
            } else {
                val context = FaceContentProvider.context
                Toast.makeText(FaceContentProvider.contextHolder.getContext(), "不支持识别该语言", Toast.LENGTH_SHORT).show()
                null
            }
        } else {
            // 不支持
            val context = FaceContentProvider.context
            Toast.makeText(FaceContentProvider.contextHolder.getContext(), "请安装 Google APP", Toast.LENGTH_SHORT).show()
            null
        }
        // Null when either check failed, so nothing starts.
        delegate?.startSpeech()
    }

    override fun stopSpeech() {
        super.stopSpeech()
        delegate?.stopSpeech()
    }

    override fun cancelSpeech() {
        delegate?.cancelSpeech()
    }

    override fun release() {
        delegate?.release()
        // Clearing the listener makes the next startSpeech throw NullPointerException.
        delegate = null
        builder.eventListener = null
    }
}
