/*
 * Shows an OCR result next to its translation and lets the user edit the recognized text and
 * translate it again. onCreate takes a CompleteResult from a binder in the arguments, and
 * onViewCreated joins its OCR blocks and translated texts with newlines into the two fields. It
 * then loads the language pair from preferences and wires the listeners. When the source field
 * loses focus with text in it, startTranslate sends the whole edited text as one item and writes
 * the joined response into the target field. The keyboard is shown on each resume and hidden
 * before translating or leaving.
 */
package com.cylerex.translate.ocr.result

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bramerel.translation.R
import com.bramerel.translation.databinding.ContrastEditLayoutBinding
import com.cylerex.translate.base.utils.ENG_SEQUENCE
import com.cylerex.translate.base.utils.clipboard
import com.cylerex.translate.base.utils.isNetworkConnected
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.ocr.datasource.CompleteResult
import java.util.Locale

class ContrastEditFragment : Fragment(R.layout.contrast_edit_layout), View.OnClickListener {
    private lateinit var binding : ContrastEditLayoutBinding
    /**
     * Both pairs start as "en". readLanguage overwrites them once the view exists, and
     * startTranslate stops early if either value is null.
     */
    val sourceLiveData = MutableLiveData<String>("en")
    val targetLiveData = MutableLiveData<String>("en")
    private val translateViewModel by viewModels<TranslateViewModel> { ViewModelProvider.NewInstanceFactory() }
    private var completeResult: CompleteResult? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a binder that is a CompleteTransfer is used. A missing argument or any other binder
        // leaves completeResult null, so both text fields stay empty.
        completeResult = arguments?.getBinder("complete_result")?.let { it as? CompleteTransfer }?.completeResult
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ContrastEditLayoutBinding.bind(view)
        completeResult?.let {
            val ocrSb = StringBuilder()
            val originSize = it.ocrResult?.blocks?.size ?: 0
            val transSize = it.transResponse?.result?.texts?.size ?: 0
            it.ocrResult?.blocks?.forEachIndexed { index, block ->
                ocrSb.append(block.text)
                // A newline goes only between items, so blocks "a", "b" and "c" give "a\nb\nc"
                // with no trailing newline. The same rule is used for the translated texts below.
                if (index < originSize - 1) {
                    ocrSb.append("\n")
                }
            }
            binding.sourceEdit.setText(ocrSb)
            val resSb = StringBuilder()
            it.transResponse?.result?.texts?.forEachIndexed { index, s ->
                resSb.append(s)
                if (index < transSize - 1) {
                    resSb.append("\n")
                }
            }
            binding.targetText.setText(resSb)
        }
        readLanguage()
        binding.sourceCopy.setOnClickListener(this)
        binding.targetCopy.setOnClickListener(this)
        // A click switches the icon just as gaining focus does, which covers clicks while the
        // field already has focus.
        binding.sourceEdit.setOnClickListener {
            binding.contrastEdit.setImageResource(R.drawable.source_edit_selector)
        }
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int,
                before: Int, count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The enabled state follows the text only while the user is editing the source
                // field. The button is disabled once the text becomes empty.
                if(binding.sourceEdit.hasFocus()) {
                    binding.contrastEdit.setEnabled(s != null && s.length != 0)
                }
            }
        }
        binding.sourceEdit.addTextChangedListener(textWatcher)
        binding.sourceEdit.onFocusChangeListener = SourceEditFocusChangeListener(this)
        binding.toolbar.setNavigationOnClickListener {
            hideSoftKeyboard()
            activity?.finish()
        }
    }

    /**
     * Holds the fragment to reach its binding. Losing focus with non-empty text sends the full
     * text as a single list element, so the translation covers the edited text as one unit.
     */
    class SourceEditFocusChangeListener(val fragment: ContrastEditFragment) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                fragment.binding.contrastEdit.setImageResource(R.drawable.source_edit_selector)
            } else {
                if (fragment.binding.sourceEdit.text?.isEmpty() == false) {
                    fragment.startTranslate(arrayListOf(fragment.binding.sourceEdit.text.toString()))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // requestFocus inside showSoftKeyboard also fires the focus listener, which sets the
        // edit-selector icon.
        showSoftKeyboard()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.source_copy -> {
                // A null text returns without copying or logging. The "type" value is "1" for the
                // source copy and "2" for the target copy.
                val text = binding.sourceEdit.text ?: return
                clipboard(v.context, "Contrast", text)
                Toast.makeText(v.context, R.string.copied_toast_contrast, Toast.LENGTH_SHORT).show()
                logEvent("PT_edit_copy", hashMapOf("type" to "1"))
            }
            R.id.target_copy -> {
                val text = binding.targetText.text ?: return
                clipboard(v.context, "Contrast", text)
                Toast.makeText(v.context, R.string.copied_toast_contrast, Toast.LENGTH_SHORT).show()
                logEvent("PT_edit_copy", hashMapOf("type" to "2"))
            }
        }
    }

    private fun readLanguage() {
        val context = context ?: return
        val sharedPreferences = context.getSharedPreferences(
            "prefer_camera", Context.MODE_PRIVATE
        ) ?: return
        var source = sharedPreferences.getString("key_source_lang", Locale.ENGLISH.language)
            ?: Locale.ENGLISH.language
        // A source language outside ENG_SEQUENCE falls back to English. The target has no such
        // check and defaults to the device language.
        if(source !in ENG_SEQUENCE) {
            source = Locale.ENGLISH.language
        }
        val target = sharedPreferences.getString("key_target_lang", Locale.getDefault().language)
            ?: Locale.getDefault().language
        sourceLiveData.value = source
        targetLiveData.value = target
    }

    fun startTranslate(texts: List<String>) {
        binding.loadingProgressBar.visibility = View.VISIBLE
        val from = sourceLiveData.value ?: return
        val to = targetLiveData.value ?: return
        hideSoftKeyboard()
        val context = context ?: return
        // Each call attaches a new observer tied to viewLifecycleOwner, so it is dropped when the
        // view is destroyed.
        translateViewModel.startTranslate(context, from, to, texts).observe(
            viewLifecycleOwner,
            Observer<kotlin.Result<TransResponse>> {
                // The progress bar is hidden and the icon reset before any result check, so this
                // happens on both success and failure.
                binding.loadingProgressBar.visibility = View.GONE
                binding.contrastEdit.setImageResource(R.drawable.ic_contrast_edit)
                val context = this@ContrastEditFragment.context ?: return@Observer
                // The offline toast is shown in addition to the result handling below, not instead
                // of it.
                if (!isNetworkConnected(context)) {
                    Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show()
                }
                // A failed Result and a successful but null response both end in the failure toast
                // and event. The "language" value joins the pair, for example "en-fr".
                if (it.isSuccess) {
                    val response = it.getOrNull()
                    if (response != null) {
                        val resSb = StringBuilder()
                        response.result?.texts?.let { list ->
                            list.forEachIndexed { index, s ->
                                resSb.append(s)
                                if (index < list.size - 1) {
                                    resSb.append("\n")
                                }
                            }
                        }
                        // A response whose texts are null leaves the target field empty.
                        binding.targetText.setText(resSb)
                        logEvent("PT_edit_translate_success", hashMapOf("language" to (sourceLiveData.value + "-" + targetLiveData.value)))
                    } else {
                        Toast.makeText(context, R.string.translate_fail, Toast.LENGTH_SHORT).show()
                        logEvent("PT_edit_translate_failure", hashMapOf("language" to (sourceLiveData.value + "-" + targetLiveData.value)))
                    }
                } else {
                    Toast.makeText(context, R.string.translate_fail, Toast.LENGTH_SHORT).show()
                    logEvent("PT_edit_translate_failure", hashMapOf("language" to (sourceLiveData.value + "-" + targetLiveData.value)))
                }
            }
        )
    }

    private fun hideSoftKeyboard() {
        val activity = activity ?: return
        // If the field still has focus, clearing it fires the focus listener, which starts a
        // translation when the source text is not empty.
        binding.sourceEdit.clearFocus()
        val focus = binding.sourceEdit
        val inputManagerFocus =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The field's window token is used even after focus is cleared, because the field stays
        // attached to the same window.
        inputManagerFocus.hideSoftInputFromWindow(focus.windowToken, 0)
    }

    fun showSoftKeyboard() {
        // Focus is requested before the activity check, so the field gains focus even when no
        // activity is available for the keyboard.
        binding.sourceEdit.requestFocus()
        val activity = activity ?: return
        val inputManagerFocus =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManagerFocus.showSoftInput(binding.sourceEdit, 0)
    }
}
