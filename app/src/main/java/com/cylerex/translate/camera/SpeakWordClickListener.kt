/*
 * On a click, stops any current speech and reads the detail panel's word aloud in the locale built
 * from the view model's target data for the fragment's mState, then logs a "speak" action.
 */
package com.cylerex.translate.camera

import android.view.View
import com.cylerex.translate.base.utils.logEvent
import com.tapla.textspeech.TextSpeech
import java.util.Locale

internal class SpeakWordClickListener(
    private val state: CameraFragment.ItemRecognizeState
) : View.OnClickListener {
    override fun onClick(it: View) {
        if (TextSpeech.isSpeaking()) {
            TextSpeech.stopSpeak()
        }
        val text = state.fragment.binding.include.word.text.toString()
        // A null target value returns before anything is spoken or logged.
        val locale = state.fragment.translateViewModel.getTargetData(state.fragment.mState).value?.let {
            Locale.forLanguageTag(it)
        } ?: return
        TextSpeech.speak(text, locale)
        val params: HashMap<String, String> = HashMap()
        params["type"] = "speak"
        logEvent("LO_to_action", params)
    }
}
