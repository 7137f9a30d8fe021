/*
 * Handles a click on the dictionary view. It stops any speech and builds a StarTable from the
 * SenseNew in the view's tag and from the view model's source and target values for the fragment's
 * mState. It opens the dictionary-detail action with that table as the "data" extra, then logs a
 * "dict" action. A missing word, translation, source or target value ends the click before any
 * activity starts.
 */
package com.cylerex.translate.camera

import android.content.Intent
import android.view.View
import com.fasterxml.jackson.databind.ObjectMapper
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.repository.box.collins.SenseNew
import com.cylerex.translate.repository.db.StarTable
import com.tapla.textspeech.TextSpeech

internal class DictionaryDetailClickListener(
    private val state: CameraFragment.ItemRecognizeState
) : View.OnClickListener {
    override fun onClick(it: View) {
        if (TextSpeech.isSpeaking()) {
            TextSpeech.stopSpeak()
        }
        val intent = Intent()
        intent.action = "com.cylerex.translate.ACTION_FOR_DICTIONARY_TRANS_DETAIL"
        // The tag holds the SenseNew that LabelWordClickListener stored on the dict view.
        val senseNew = it.tag as SenseNew
        val mapper = ObjectMapper()
        val word = senseNew.data?.word ?: return
        val sourceData = state.fragment.translateViewModel.getSourceData(state.fragment.mState).value
            ?: return
        val targetData = state.fragment.translateViewModel.getTargetData(state.fragment.mState).value
            ?: return
        val createTime = System.currentTimeMillis()
        // The whole sense is serialized as JSON only when showDict is true.
        val definitionInfo = if (state.showDict()) {
            mapper.writeValueAsString(senseNew)
        } else {
            ""
        }
        val target = senseNew.data?.translated ?: return
        val starTable = StarTable(
            0,
            word,
            target,
            sourceData,
            targetData,
            createTime,
            false,
            0,
            definitionInfo,
            false
        )
        intent.putExtra("data", starTable)
        state.fragment.startActivity(intent)
        val params: HashMap<String, String> = HashMap()
        params["type"] = "dict"
        logEvent("LO_to_action", params)
    }
}
