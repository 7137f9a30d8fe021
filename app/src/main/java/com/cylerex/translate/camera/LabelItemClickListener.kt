/*
 * Handles a tap on one label check box. Every other box in the replacement group is unchecked and
 * unbolded, and the tapped box is bolded. The result panel is filled from the SenseNew in the
 * tapped box's tag. The sense is also stored in the dict view's tag, so a later dictionary tap
 * uses the current choice. Pronunciation, definitions and the dict view appear only when
 * showDict() is true.
 */
package com.cylerex.translate.camera

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import androidx.core.view.forEach
import androidx.core.view.isVisible
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.repository.box.collins.SenseNew
import com.tapla.textspeech.TextSpeech

private class LabelItemClickListener(
    private val state: CameraFragment.ItemRecognizeState,
    private val labelData: ImageLabelData) : View.OnClickListener {
    override fun onClick(it: View) {
        val checkBox = it as CheckBox
        // Every child of replacement is cast to CheckBox, so the group must hold only check boxes.
        state.fragment.binding.include.replacement.forEach { item ->
            val cb = item as CheckBox
            // Speech is stopped inside this branch, so it only stops when the group holds a box
            // other than the tapped one.
            if (it != cb) {
                if (TextSpeech.isSpeaking()) {
                    TextSpeech.stopSpeak()
                }
                if (cb.isChecked) {
                    cb.isChecked = false
                }
                cb.typeface = Typeface.SANS_SERIF
            }
        }

        checkBox.typeface = Typeface.DEFAULT_BOLD
        val targetSense = checkBox.tag as SenseNew
        state.fragment.binding.include.dict.tag = targetSense

        state.fragment.binding.include.word.text = targetSense.data?.translated

        val pronunciation: String? = targetSense.data?.pronunciation
        // Pronunciation shows only when it is non-null and non-empty and the dictionary is
        // enabled.
        if (!TextUtils.isEmpty(pronunciation) && state.showDict()) {
            state.fragment.binding.include.prounce.visibility = View.VISIBLE
            state.fragment.binding.include.prounce.text = pronunciation
        } else {
            state.fragment.binding.include.prounce.visibility = View.GONE
        }

        // Each definition becomes one line of speechPart, a dot and source, with no newline after
        // the last one. Two definitions give two lines, and none gives empty text.
        if (state.showDict()) {
            val sb = StringBuilder()
            val defSize = targetSense.data?.definitions?.size ?: 0
            targetSense.data?.definitions?.forEachIndexed { index, def ->
                sb.append(def.speechPart)
                sb.append(".")
                sb.append(def.source)
                if (index < defSize - 1) {
                    sb.append("\n")
                }
            }
            state.fragment.binding.include.explainTv.text = sb.toString()
            state.fragment.binding.include.explainTv.visibility = View.VISIBLE
        } else {
            state.fragment.binding.include.explainTv.visibility = View.GONE
        }
        state.fragment.binding.include.dict.isVisible = state.showDict()

        logEvent("LO_to_action", hashMapOf("type" to "word"))
    }

}
