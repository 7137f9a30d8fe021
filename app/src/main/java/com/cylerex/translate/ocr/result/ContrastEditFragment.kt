/*
 * Shows OCR text next to its translation and lets the user edit the source and translate it again.
 * onCreate takes a CompleteResult from the arguments. onViewCreated joins the OCR blocks and the
 * translated texts into newline-separated text, loads the language pair and wires the listeners.
 * The contrastEdit button gets a new click handler on each focus change of sourceEdit. While the
 * field has focus the button translates its lines through TranslateViewModel; otherwise it brings
 * up the keyboard. The two language LiveData fields are filled by readLanguage and read by
 * startTranslate.
 */
package com.cylerex.translate.ocr.result

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import com.bramerel.translation.R
import com.bramerel.translation.databinding.ContrastEditLayoutBinding
import com.cylerex.translate.base.utils.ENG_SEQUENCE
import com.cylerex.translate.base.utils.clipboard
import com.cylerex.translate.base.utils.isNetworkConnected
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.ocr.datasource.CompleteResult
import java.util.Locale

class ContrastEditFragment : Fragment(R.layout.contrast_edit_layout), View.OnClickListener {

    private lateinit var binding: ContrastEditLayoutBinding
    /**
     * Both languages start as English and are overwritten by readLanguage in onViewCreated.
     */
    private val sourceLiveData = MutableLiveData(Locale.ENGLISH.language)
    private val targetLiveData = MutableLiveData(Locale.ENGLISH.language)
    private val translateViewModel: TranslateViewModel by viewModels()
    /**
     * Stays null when the argument is missing or is not a CompleteTransfer; both panes then start
     * empty.
     */
    private var completeResult: CompleteResult? = null//全图翻译或者部分翻译的结果

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        completeResult = (arguments?.getBinder("complete_result") as? CompleteTransfer)?.completeResult
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ContrastEditLayoutBinding.bind(view)

        completeResult?.let {
            val ocrSb = StringBuilder()
            // The sizes let the loops below skip a trailing newline, so 3 blocks "a", "b", "c"
            // give "a\nb\nc".
            val originSize = it.ocrResult?.blocks?.size ?: 0
            val transSize = it.transResponse?.result?.texts?.size ?: 0
            it.ocrResult?.blocks?.forEachIndexed { index, block ->
                ocrSb.append(block.text)
                if (index < originSize - 1) {
                    ocrSb.append("\n")
                }
            }
            binding.sourceEdit.setText(ocrSb)
            val resSb = StringBuilder()
            // Translated texts are joined the same way, one per line.
            it.transResponse?.result?.texts?.forEachIndexed { index, text ->
                resSb.append(text)
                if (index < transSize - 1) {
                    resSb.append("\n")
                }
            }
            binding.targetText.setText(resSb)
        }

        // This must run before any translate click, because startTranslate returns early when a
        // language value is null.
        readLanguage()
        binding.sourceCopy.setOnClickListener(this)
        binding.targetCopy.setOnClickListener(this)
        // Resets the icon on each tap, including taps while the field already has focus.
        binding.sourceEdit.setOnClickListener {
            binding.contrastEdit.setImageResource(R.drawable.source_edit_selector)
        }
        binding.sourceEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The text only toggles the button while the user is editing, so an emptied field
                // disables it.
                if (binding.sourceEdit.hasFocus()) {
                    binding.contrastEdit.isEnabled = !s.isNullOrEmpty()
                }
            }

        })
        // Each focus change replaces the button's click handler, so the same button either
        // translates or starts editing.
        binding.sourceEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.contrastEdit.setImageResource(R.drawable.source_edit_selector)
                binding.contrastEdit.setOnClickListener {//开始翻译

                    if (TextUtils.isEmpty(binding.sourceEdit.text)) return@setOnClickListener

                    // Each line is sent as its own text: "hi\nbye" becomes ["hi", "bye"], and
                    // blank lines stay as empty strings.
                    val texts = binding.sourceEdit.text?.split("\n") ?: return@setOnClickListener
                    startTranslate(texts)
                    logEvent("PT_edit_start_translate", hashMapOf("language" to "${sourceLiveData.value}-${targetLiveData.value}"))
                }
            } else {
                // showSoftKeyboard requests focus, so this listener fires again and switches the
                // button to translate mode.
                binding.contrastEdit.setOnClickListener {//转换为编辑
                    showSoftKeyboard()
                    logEvent("PT_edit_edit")
                }
            }

        }

        // Hides the keyboard before finishing so the input method does not stay on screen.
        binding.toolbar.setNavigationOnClickListener {
            hideSoftKeyboard()
            activity?.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume focuses the field, so the button starts in translate mode.
        showSoftKeyboard()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.source_copy -> {
                // The elvis return means a null text produces no copy, no toast and no log event.
                v.context.clipboard("Contrast", binding.sourceEdit.text ?: return)
                Toast.makeText(v.context, R.string.copied_toast_contrast, Toast.LENGTH_SHORT).show()
                // The type is "1" for the source copy and "2" for the target copy.
                logEvent("PT_edit_copy", hashMapOf("type" to "1"))
            }
            R.id.target_copy -> {
                v.context.clipboard("Contrast", binding.targetText.text ?: return)
                Toast.makeText(v.context, R.string.copied_toast_contrast, Toast.LENGTH_SHORT).show()
                logEvent("PT_edit_copy", hashMapOf("type" to "2"))
            }
        }
    }

    private fun readLanguage() {
        // Without a context this returns early and the English defaults stay.
        val prefer = context?.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE) ?: return

        val sLang = prefer.getString("key_source_lang", Locale.ENGLISH.language) ?: Locale.ENGLISH.language

        // The source language falls back to English unless the stored code is in ENG_SEQUENCE; the
        // target is not checked and defaults to the device language.
        val sourceLang = if (ENG_SEQUENCE.contains(sLang)) {
            sLang
        } else {
            Locale.ENGLISH.language
        }
        val targetLang = prefer.getString("key_target_lang", Locale.getDefault().language) ?: Locale.getDefault().language

        sourceLiveData.value = sourceLang
        targetLiveData.value = targetLang
    }

    private fun startTranslate(texts: List<String>) {
        binding.loadingProgressBar.visibility = View.VISIBLE
        val from = sourceLiveData.value ?: return
        val to = targetLiveData.value ?: return
        // Hiding the keyboard clears focus, so the focus listener switches the button back to edit
        // mode.
        hideSoftKeyboard()
        val context = context ?: return
        // Each click adds a new observer tied to viewLifecycleOwner.
        translateViewModel.startTranslate(from, to, texts)
            .observe(viewLifecycleOwner, {
                binding.loadingProgressBar.visibility = View.GONE
                binding.contrastEdit.setImageResource(R.drawable.ic_contrast_edit)
                val context = this@ContrastEditFragment.context ?: return@observe
                // The offline toast is shown together with the result handling, not in place of
                // it.
                if (!context.isNetworkConnected()) {
                    Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show()
                }
                // A failed Result and a successful but null value both show translate_fail and log
                // a failure.
                if (it.isSuccess) {
                    it.getOrNull()?.let { translatingResp ->
                        val resSb = StringBuilder()
                        translatingResp.result?.texts?.forEachIndexed { index, s ->
                            resSb.append(s)
                            // For 2 texts the bound is 1, so only index 0 gets a newline; if texts
                            // turns null, the bound becomes 0.
                            if (index < translatingResp.result?.texts?.size?.minus(1) ?: 0) {
                                resSb.append("\n")
                            }
                        }
                        binding.targetText.setText(resSb)
                        logEvent("PT_edit_translate_success", hashMapOf("language" to "${sourceLiveData.value}-${targetLiveData.value}"))
                    } ?: let {
                        Toast.makeText(context, R.string.translate_fail, Toast.LENGTH_SHORT).show()
                        logEvent("PT_edit_translate_failure", hashMapOf("language" to "${sourceLiveData.value}-${targetLiveData.value}"))
                    }
                } else {
                    Toast.makeText(context, R.string.translate_fail, Toast.LENGTH_SHORT).show()
                    logEvent("PT_edit_translate_failure", hashMapOf("language" to "${sourceLiveData.value}-${targetLiveData.value}"))
                }

            })
    }

    private fun hideSoftKeyboard() {
        val activity = activity ?: return
        // Clearing focus first fires the focus listener, which puts the button back into edit
        // mode.
        binding.sourceEdit.clearFocus()
        val view = binding.sourceEdit
        val manager: InputMethodManager = activity
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun showSoftKeyboard() {
        // Focus is requested before the activity check, so the field takes focus even when no
        // activity is attached.
        binding.sourceEdit.requestFocus()
        val activity = activity ?: return
        val manager: InputMethodManager = activity
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(binding.sourceEdit, 0)
    }

}
