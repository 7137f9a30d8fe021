/*
 * Base for a recognition helper tied to one STSEngine, from which it takes the context and the
 * event listener. Its constructor fills langMap through the subclass's initLangMap, and
 * isSupportLanguage answers by key lookup in that map. Subclasses supply start, stop, cancel and
 * release. The companion holds the shared numeric codes and bundle keys.
 */
package com.cylerex.translate.face.stt

import android.content.Context
import android.os.Bundle

import androidx.annotation.Keep

import java.util.HashMap

abstract class SpeechHelper(val stsEngine: STSEngine) {
    val context: Context = stsEngine.builder.context
    val langMap = HashMap<String, String>()
    abstract fun initLangMap(map: HashMap<String, String>)

    /**
     * Checks keys only, with exact string matching, so a key "en" does not accept "en-US".
     */
    fun isSupportLanguage(lang: String) = langMap.containsKey(lang)
    abstract fun startSpeech()

    abstract  fun stopSpeech()

    abstract  fun cancelSpeech()

    abstract fun release()

    fun eventListener(): EventListener {
        // Throws NullPointerException when the engine's listener is null, as it is after
        // STSEngine.release.
        return stsEngine.builder.eventListener!!
    }

    val bundle = Bundle()

    /**
     * Runs inside the base constructor, so an override of initLangMap sees context, langMap and
     * bundle already set. Subclass property initializers have not run yet, so subclass fields
     * still hold default values.
     */
    init {
        initLangMap(langMap)
    }

    /**
     * The ERROR codes use 1 to 10, overlapping the EVENT values 1 to 4, so a value's meaning
     * depends on where it is read.
     */
    @Keep
    companion object {
        /** 开始语音转文字操作 */
        const val EVENT_STS_START = 1
        /** 停止语音转文字操作 */
        const val EVENT_STS_STOP = 2
        /** 发起文本翻译 */
        const val EVENT_TRANSLATE = 3
        /** 发起文字转译语音操作 */
        const val EVENT_TTS = 4

        /** 语音转文字已准备就绪,可以说话 */
        const val CALLBACK_STT_READY = 100
        /** 用户开始说话 */
        const val CALLBACK_STT_BEGIN = 101
        /** 语音转文字中间结果，在用户说话过程中多次回调 */
        const val CALLBACK_STT_PARTIAL = 102
        /** 语音转文字结束回调，用户结束说话时执行回调 */
        const val CALLBACK_STT_END = 103
        /** 语音转文字成功，返回转译结果 */
        const val CALLBACK_STT_FINISH = 104
        /** 语音翻译完毕 */
        const val CALLBACK_TRANSLATE_RESULT = 106
        /** 语音合成完毕 */
        const val CALLBACK_TTS_RESULT = 107
        /** 语音转文字发生错误 */
        const val CALLBACK_ERROR = 108
        /** 采音分贝大小，在用户说话过程中多次回调 */
        const val CALLBACK_STT_VOLUME = 109
        /** 用户说话录音返回，在用户说话结束后回调 */
        const val CALLBACK_STT_AUDIO = 110
        /** 翻译失败 */
        const val CALLBACK_TRANS_FAIL = 111

        const val EXTRA_TRANSLATE_TEXT = "extra_translate_text"
        const val EXTRA_TTS_TEXT = "extra_text_to_speech_text"
        const val EXTRA_TRANSLATE_ENABLE = "extra_translate_enable"
        const val EXTRA_TTS_ENABLE = "extra_tts_enable"
        const val EXTRA_STT_PARTIAL = "extra_stt_partial"
        /** 翻译结果 */
        const val EXTRA_TRANSLATE_RESULT = "extra_translate_result"
        /** 转语音结果 */
        const val EXTRA_TTS_RESULT = "extra_tts_result"
        const val EXTRA_TTS_HISTORYID = "extra_tts_historyid"
        const val EXTRA_THROWABLE  = "extra_throwable"
        const val EXTRA_ERROR_CODE = "extra_error_code"

        /** 采音分贝大小 */
        const val EXTRA_STT_VOLUME = "extra_stt_volume"
        /** 采音分贝大小百分比 */
        const val EXTRA_STT_VOLUME_PERCENT = "extra_stt_volume_percent"
        /** 语音转文字字节 */
        const val EXTRA_STT_AUDIO = "extra_stt_audio"

        /** 网络超时 */
        const val ERROR_NETWORK_TIMEOUT = 1
        /** 网络错误 */
        const val ERROR_NETWORK = 2
        /** 音频错误 */
        const val ERROR_AUDIO = 3
        /** 服务端错误 */
        const val ERROR_SERVER = 4
        /** 客户端错误 */
        const val ERROR_CLIENT = 5
        /** 没有语音输入 */
        const val ERROR_NO_SPEECH_INPUT = 6
        /** 没有匹配的识别结果 */
        const val ERROR_NO_MATCH = 7
        /** 引擎忙 */
        const val ERROR_RECOGNIZER_BUSY = 8
        /** 权限不足 */
        const val ERROR_INSUFFICIENT_PERMISSIONS = 9
        /** 其它问题 */
        const val ERROR_OTHER = 10
    }
}
