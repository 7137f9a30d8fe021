/*
 * Handles a tap on a label-word check box in the replacement container. The other boxes are
 * unchecked and set to sans-serif, the tapped one is bolded, and the detail panel is filled from
 * the SenseNew in its tag. Pronunciation, definitions and the dict view are shown only when
 * showDict is true.
 */
package com.cylerex.translate.camera

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.repository.box.collins.SenseNew
import com.tapla.textspeech.TextSpeech

internal class LabelWordClickListener(
    private val state: CameraFragment.ItemRecognizeState,
    private val labelData: ImageLabelData
) : View.OnClickListener {
    override fun onClick(it: View) {
        val view = it as CheckBox
        val replacement = state.fragment.binding.include.replacement
        // Every child is cast to CheckBox, so the container must hold only check boxes.
        for (i in 0 until replacement.childCount) {
            val childAt = replacement.getChildAt(i) as CheckBox
            if (it != childAt) {
                if (TextSpeech.isSpeaking()) {
                    TextSpeech.stopSpeak()
                }
                if (childAt.isChecked) {
                    childAt.isChecked = false
                }
                childAt.typeface = Typeface.SANS_SERIF
            }
        }
        view.typeface = Typeface.DEFAULT_BOLD
        val item = view.tag as SenseNew
        val dict = state.fragment.binding.include.dict
        // DictionaryDetailClickListener reads this tag when it opens the detail screen.
        dict.tag = item
        state.fragment.binding.include.word.text = item.data?.translated
        val pron = item.data?.pronunciation
        val prounce = state.fragment.binding.include.prounce
        // Pronunciation is shown only when it is non-empty and showDict is true, and
        // TextUtils.isEmpty treats a null pron as empty.
        if (!TextUtils.isEmpty(pron) && state.showDict()) {
            prounce.visibility = View.VISIBLE
            prounce.text = pron
        } else {
            prounce.visibility = View.GONE
        }
        if (state.showDict()) {
            val sb = StringBuilder()
            val size = item.data?.definitions?.size ?: 0
            // Each definition becomes speechPart.source, separated by newlines with none at the
            // end; for example, definitions (n, cat) and (v, run) give "n.cat" and "v.run" on two
            // lines.
            item.data?.definitions?.forEachIndexed { index, definition ->
                sb.append(definition.speechPart).append(".").append(definition.source)
                if (index < size - 1) {
                    sb.append("\n")
                }
            }
            val explainTv = state.fragment.binding.include.explainTv
            explainTv.text = sb.toString()
            explainTv.visibility = View.VISIBLE
        } else {
            val explainTv = state.fragment.binding.include.explainTv
            explainTv.visibility = View.GONE
        }
        if (state.showDict()) {
            dict.visibility = View.VISIBLE
        } else {
            dict.visibility = View.GONE
        }
        val params: HashMap<String, String> = HashMap()
        params["type"] = "word"
        logEvent("LO_to_action", params)
    }
}
