/*
 * Shows recognized text beside its translation, lets the user edit and retranslate it, and copies
 * either side to the clipboard. onCreate takes a CompleteResult from a binder in the intent extras
 * and joins the OCR blocks and translated texts into newline-separated strings. It then loads the
 * language pair from preferences and hands both strings to the Compose screen. A Done event splits
 * the edited text into lines, passes them to TranslateViewModel.startTranslate with the stored
 * pair, and observes the returned LiveData to replace the target text. readLanguage runs before
 * setContent, so the pair is set before any event can read it.
 */
package com.cylerex.translate.ocr.result

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.bramerel.translation.R
import com.cylerex.translate.base.utils.ENG_SEQUENCE
import com.cylerex.translate.base.utils.clipboard
import com.cylerex.translate.base.utils.isNetworkConnected
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.ocr.datasource.CompleteResult
import java.util.Locale

class ContrastEditActivity : AppCompatActivity() {

    /**
     * Both language holders start as "en" and are overwritten by readLanguage during onCreate; the
     * translate request and every analytics event read their current values.
     */
    internal val sourceLiveData = MutableLiveData<String>("en")
    internal val targetLiveData = MutableLiveData<String>("en")
    internal val translateViewModel by viewModels<TranslateViewModel> {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    }

    private var completeResult: CompleteResult? = null

    @ExperimentalComposeUiApi
    @ExperimentalUnitApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is absent or is not a CompleteTransfer, completeResult stays null, and both
        // texts shown on screen stay empty strings.
        val completeTransfer = intent.extras?.getBinder("complete_result") as? CompleteTransfer
        completeResult = completeTransfer?.completeResult
        WindowCompat.setDecorFitsSystemWindows(window, true)

        readLanguage()

        var sourceText = ""
        var targetText = ""
        completeResult?.let {
            val builder = StringBuilder()
            // Used to put a newline between blocks but not after the last, so blocks "A" and "B"
            // become "A\nB", a single block gets no newline, and no blocks give "".
            val originSize = it.ocrResult?.blocks?.size ?: 0
            val translationSize = it.transResponse?.result?.texts?.size ?: 0
            it.ocrResult?.blocks?.forEachIndexed { index, item ->
                builder.append(item.text)
                if (index < originSize - 1) {
                    builder.append("\n")
                }
            }
            sourceText = builder.toString()
            val builder2 = StringBuilder()
            // Translated texts are joined the same way, so line i of the target lines up with line
            // i of the source when both lists have equal length.
            it.transResponse?.result?.texts?.forEachIndexed { index, item ->
                builder2.append(item)
                if (index < translationSize - 1) {
                    builder2.append("\n")
                }
            }
            targetText = builder2.toString()
        }
        setContent {
            val loading = remember { mutableStateOf(false) }
            // Only the target is Compose state, because a successful retranslation replaces it.
            // The source string is captured once and is not updated by this activity.
            val targetTextState = remember { mutableStateOf (targetText) }
            val systemUiController = rememberSystemUiController()
            SideEffect {
                systemUiController.setSystemBarsColor(
                    color = Color(
                        ContextCompat.getColor(
                            this@ContrastEditActivity,
                            R.color.actionbar_background_color
                        )
                    ),
                )
            }

            GetContrastEditScreen(
                loading = loading.value,
                sourceText = sourceText,
                targetText = targetTextState.value,
                onNavIconPressed = {
                    finish()
                },
                menuClick = { event ->
                    if (event is ContrastEditEvent.DoneEvent) {
                        loading.value = true
                        val source = sourceLiveData.value ?: return@GetContrastEditScreen
                        val target = targetLiveData.value ?: return@GetContrastEditScreen
                        // Each line becomes one input element, so "A\nB" is sent as ["A", "B"],
                        // and text ending in a newline adds an empty last element.
                        val input = Regex("\\n").split(event.text)
                        logEvent(
                            "PT_edit_start_translate",
                            hashMapOf("language" to "${sourceLiveData.value}-${targetLiveData.value}")
                        )
                        // startTranslate returns LiveData carrying a Result. Each Done event
                        // requests a fresh one and attaches an observer bound to this activity's
                        // lifecycle.
                        val data = translateViewModel.startTranslate(
                            source,
                            target, input
                        )
                        data.observe(this) { it ->
                            loading.value = false
                            // The offline toast is independent of the outcome and may appear
                            // alongside the failure toast below.
                            if (this.isNetworkConnected().not()) {
                                Toast.makeText(
                                    this,
                                    R.string.network_unavailable,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            // Three outcomes are handled. A success with a body replaces the
                            // target text. A success with a null body and a failed Result both
                            // show translate_fail and log the failure event.
                            if (it.isSuccess) {
                                val textResponse = it.getOrNull()
                                if (textResponse != null) {
                                    val builder = StringBuilder()
                                    // If result or texts is null, the builder stays empty, so the
                                    // target text becomes "" even though the request counts as a
                                    // success.
                                    textResponse.result?.texts?.let { texts ->
                                        texts.forEachIndexed { index, item ->
                                            builder.append(item)
                                            if (index < texts.size - 1) {
                                                builder.append("\n")
                                            }
                                        }
                                    }
                                    Log.d("editlog", "set target text:$builder")
                                    targetTextState.value = builder.toString()
                                    logEvent(
                                        "PT_edit_translate_success",
                                        hashMapOf("language" to "${sourceLiveData.value}-${targetLiveData.value}")
                                    )
                                } else {
                                    Toast.makeText(this, R.string.translate_fail, Toast.LENGTH_SHORT)
                                        .show()
                                    logEvent(
                                        "PT_edit_translate_failure",
                                        hashMapOf("language" to "${sourceLiveData.value}-${targetLiveData.value}")
                                    )
                                }
                            } else {
                                Toast.makeText(this, R.string.translate_fail, Toast.LENGTH_SHORT)
                                    .show()
                                logEvent(
                                    "PT_edit_translate_failure",
                                    hashMapOf("language" to "${sourceLiveData.value}-${targetLiveData.value}")
                                )
                            }
                        }
                    } else if (event is ContrastEditEvent.EditEvent) {
                        logEvent("PT_edit_edit")
                    } else if (event is ContrastEditEvent.CopyEvent) {
                        // Copies the event's text under the clip label "Contrast"; event.type is
                        // logged so copies of each side can be told apart.
                        clipboard("Contrast", event.text)
                        Toast.makeText(
                            this@ContrastEditActivity,
                            R.string.copied_toast_contrast,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        logEvent(
                            "PT_edit_copy",
                            hashMapOf("type" to event.type.toString())
                        )
                    }
                })
        }
    }

    /**
     * Reads the pair stored under "prefer_camera" and publishes it to the two LiveData fields. If
     * the preferences call yields null, the early return leaves both fields at "en".
     */
    private fun readLanguage() {
        val preferences =
            this.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE) ?: return
        // The double fallback covers both a missing key and a stored null, so localLang is never
        // null before the ENG_SEQUENCE check.
        var localLang = (preferences.getString(
            "key_source_lang",
            Locale.ENGLISH.language
        ) ?: Locale.ENGLISH.language)
        // Unsupported source languages fall back to English
        if (!ENG_SEQUENCE.contains(localLang)) {
            localLang = Locale.ENGLISH.language
        }
        // Unlike the source, the target is not checked against ENG_SEQUENCE. It falls back to the
        // device locale's language, for example "de" on a German-locale device.
        val targetLang = preferences.getString("key_target_lang", Locale.getDefault().language)
            ?: Locale.getDefault().language
        // These assignments use setValue, so readLanguage must run on the main thread, as it does
        // from onCreate.
        sourceLiveData.value = localLang
        targetLiveData.value = targetLang
    }
}
