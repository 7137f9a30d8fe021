/*
 * Drives Android's SpeechRecognizer for speech-to-text and turns each RecognitionListener callback
 * into an onEvent code for the engine. startSpeech looks up the configured speech language, then
 * creates and registers a recognizer on first use. Stop, cancel and release act on that
 * recognizer, and release drops it so the next start builds a new one. Every callback refills one
 * shared bundle through report before passing it on.
 */
package recognition

import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import com.cylerex.translate.face.common.Constants
import com.cylerex.translate.face.stt.STSEngine
import com.cylerex.translate.face.stt.SpeechHelper
import java.util.HashMap

/**
 * Speech to text through Android's SpeechRecognizer, reported to the engine's EventListener.
 */
class GoogleRecognitionHelper(stsEngine: STSEngine) : SpeechHelper(stsEngine), RecognitionListener {
    private var recognizer: SpeechRecognizer? = null

    /**
     * Each entry in the comma-separated list maps to itself, so a supported code is sent to the
     * recognizer as is.
     */
    override fun initLangMap(map: HashMap<String, String>) {
        Constants.supportLanguages.split(",").forEach { map[it] = it }
    }

    override fun startSpeech() {
        // A language missing from langMap starts nothing and reports nothing.
        val language = langMap[stsEngine.builder.speechLanguage] ?: return
        val speechRecognizer = recognizer ?: SpeechRecognizer.createSpeechRecognizer(context).also {
            it.setRecognitionListener(this)
            recognizer = it
        }
        speechRecognizer.startListening(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
        )
    }

    override fun stopSpeech() {
        recognizer?.stopListening()
    }

    override fun cancelSpeech() {
        recognizer?.cancel()
    }

    override fun release() {
        recognizer?.destroy()
        recognizer = null
    }

    /**
     * The shared bundle is cleared first, so an event carries only the extras its own fill adds;
     * for example, onEndOfSpeech sends an empty bundle.
     */
    private fun report(code: Int, fill: Bundle.() -> Unit = {}) {
        bundle.clear()
        bundle.fill()
        eventListener().onEvent(code, bundle)
    }

    /**
     * Only the top candidate is kept; a null bundle or an empty list gives null.
     */
    private fun Bundle?.firstResult() = this?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()

    override fun onReadyForSpeech(params: Bundle?) = report(CALLBACK_STT_READY)

    override fun onBeginningOfSpeech() = report(CALLBACK_STT_BEGIN)

    override fun onRmsChanged(rmsdB: Float) = report(CALLBACK_STT_VOLUME) { putFloat(EXTRA_STT_VOLUME, rmsdB) }

    override fun onBufferReceived(buffer: ByteArray?) = report(CALLBACK_STT_AUDIO) { putByteArray(EXTRA_STT_AUDIO, buffer) }

    override fun onEndOfSpeech() = report(CALLBACK_STT_END)

    override fun onPartialResults(partialResults: Bundle?) =
        report(CALLBACK_STT_PARTIAL) { putString(EXTRA_STT_PARTIAL, partialResults.firstResult()) }

    override fun onResults(results: Bundle?) =
        report(CALLBACK_STT_FINISH) { putString(EXTRA_TRANSLATE_TEXT, results.firstResult()) }

    override fun onError(error: Int) = report(CALLBACK_ERROR) {
        // SpeechRecognizer's codes 1..9 are the engine's ERROR_* codes; the rest are ERROR_OTHER.
        putInt(EXTRA_ERROR_CODE, if (error in ERROR_NETWORK_TIMEOUT..ERROR_INSUFFICIENT_PERMISSIONS) error else ERROR_OTHER)
    }

    override fun onEvent(eventType: Int, params: Bundle?) {}
}
