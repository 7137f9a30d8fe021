// Stand-in for the maker's HiService connection (com.hiservice.connect), the on-device service that
// the app binds to and that can't be had here. It does the work in-process: translation through the
// stand-in word lists (stubs.words.WordList), speech through Android's TextToSpeech, text recognition
// through Tesseract (stubs.ocr.TesseractOcr).
package com.hiservice.connect

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.speech.tts.TextToSpeech
import java.awt.Rectangle
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONArray
import org.json.JSONObject
import stubs.ocr.TesseractOcr
import stubs.words.WordList
import java.util.Locale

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
    internal suspend fun tts(): TextToSpeech? {
        check()
        tts?.let { return it }
        val ready = CompletableDeferred<Boolean>()
        val engine = TextToSpeech(context) { status -> ready.complete(status == TextToSpeech.SUCCESS) }
        return if (ready.await()) engine.also { tts = it } else null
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

/**
 * Reads the text of extra_bitmap (turned by extra_rotation) in extra_source_language; extra_vision_result
 * holds {code, msg, blocks: [{text, rect, blockCorners, lines: [{linePoint}]}]}.
 */
suspend fun HiServiceConnection.textChooseRecognize(bundle: Bundle): Bundle? {
    check()
    val bitmap = bundle.getParcelable<Bitmap>("extra_bitmap") ?: return null
    val language = TesseractOcr.language(bundle.getString("extra_source_language").orEmpty())
    val blocks = JSONArray()
    TesseractOcr.read(bitmap, bundle.getInt("extra_rotation"), language).forEach { block ->
        val box = block.box
        blocks.put(JSONObject().put("text", block.text)
            .put("rect", JSONObject().put("left", box.x).put("top", box.y).put("right", box.x + box.width).put("bottom", box.y + box.height))
            .put("blockCorners", corners(box))
            .put("lines", JSONArray(block.lines.map { JSONObject().put("linePoint", corners(it.box)) })))
    }
    val result = JSONObject().put("code", 0).put("msg", "success").put("blocks", blocks)
    return Bundle().apply { putString("extra_vision_result", result.toString()) }
}

private fun corners(box: Rectangle) = JSONArray(TesseractOcr.corners(box).map { (x, y) -> JSONObject().put("x", x).put("y", y) })
