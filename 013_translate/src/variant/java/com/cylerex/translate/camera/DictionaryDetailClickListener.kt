/*
 * Opens a dictionary detail screen for the sense attached to the tapped view. It stops any speech
 * in progress and reads the source and target language values that the view model holds for the
 * fragment's state. It packs them with the sense into a StarTable stored under "data", then starts
 * an activity by implicit action and logs the event.
 */
package com.cylerex.translate.camera

import android.content.Intent
import android.view.View
import com.fasterxml.jackson.databind.ObjectMapper
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.repository.box.collins.SenseNew
import com.cylerex.translate.repository.box.translate.StarTable
import com.tapla.textspeech.TextSpeech

private class DictionaryDetailClickListener(
    private val state: CameraFragment.ItemRecognizeState) : View.OnClickListener {
    override fun onClick(it: View) {
        if (TextSpeech.isSpeaking()) {
            TextSpeech.stopSpeak()
        }
        val intent = Intent()
        intent.action = "com.cylerex.translate.ACTION_FOR_DICTIONARY_TRANS_DETAIL"
        // The tag must hold a SenseNew, or the cast throws; LabelItemClickListener stores the
        // chosen sense in the dict view's tag.
        val targetSense = it.tag as SenseNew
        val mapper = ObjectMapper()
        val sourceData =
            state.fragment.translateViewModel.getSourceData(state.fragment.mState)
                .value
        // If either language value is not yet set, nothing is started.
        if (sourceData == null) {
            return
        }
        val targetData =
            state.fragment.translateViewModel.getTargetData(state.fragment.mState)
                .value
        if (targetData == null) {
            return
        }
        intent.putExtra(
            "data",
            StarTable(
                word = targetSense.data?.word ?: return,
                source = sourceData,
                target = targetData,
                teim = System.currentTimeMillis(),
                star = false,
                type = 0,
                explains = if (state.showDict()) mapper.writeValueAsString(targetSense) else "",
                isSync = false,
                translated = targetSense.data?.translated ?: return)
        )
        state.fragment.startActivity(intent)
        logEvent("LO_to_action", hashMapOf("type" to "dict"))
    }

}
