/*
 * Reads the result panel's word aloud in the language whose tag the view model holds as target for
 * the current state. Any speech already playing is stopped first, and the event is then logged.
 */
package com.cylerex.translate.camera

import android.view.View
import com.cylerex.translate.base.utils.logEvent
import com.tapla.textspeech.TextSpeech
import java.util.Locale

private class SpeakClickListener(
    private val state: CameraFragment.ItemRecognizeState) : View.OnClickListener {
    override fun onClick(it: View) {
        if (TextSpeech.isSpeaking()) {
            TextSpeech.stopSpeak()
        }
        // A null target tag returns before speaking or logging.
        TextSpeech.speak(state.fragment.binding.include.word.text.toString(),
            Locale.forLanguageTag(state
                .fragment.translateViewModel.getTargetData(state.fragment.mState).value ?: return))
        logEvent("LO_to_action", hashMapOf("type" to "speak"))
    }
}
