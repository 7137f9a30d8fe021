/*
 * Shows a dialog-sized screen with two saved languages, a text language and an edit language, lets
 * the user pick either one on another screen, and can start offline model downloads for both. Both
 * languages are read from the application when the screen is created and again each time a
 * selection returns. bindView shows their display names and sets up the offline checkbox when both
 * are present. The last* fields hold the most recent values for change events, and the init*
 * fields keep the starting values. When the screen is destroyed, done() starts downloads if the
 * box is checked. Each step reports an event through logEventByBroadcast.
 */
package com.cylerex.translate.offline

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.cylerex.tengine.offline.TranslateFlow
import com.cylerex.translate.offline.databinding.ActivityLangGuideBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * Sent with EXTRA_LANGUAGE_TYPE so the language list knows which of the two languages is being
 * chosen.
 */
private const val TEXT_LANGUAGE = 3
private const val EDIT_LANGUAGE = 4
private const val EXTRA_LANGUAGE_TYPE = "EXTRA_LANGUAGE_TYPE"

class LangGuideActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: ActivityLangGuideBinding
    /**
     * Set only when both languages are non-empty, and cleared on every bindView; done() downloads
     * models only for codes that are non-null.
     */
    private var textLanguageCode: String? = null
    private var editLanguageCode: String? = null
    /**
     * Most recent values read, replaced after each selection returns; compared against new values
     * to log changes, and sent as the language param of the download events.
     */
    private var lastTextLanguage: String? = null
    private var lastEditLanguage: String? = null

    /**
     * Values at creation, never updated; done() compares them with the last* values.
     */
    private var initTextLanguage: String? = null
    private var initEditLanguage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLangGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.mtvTextLanguage.setOnClickListener(this)
        binding.mtvEditLanguage.setOnClickListener(this)
        binding.mbtDone.setOnClickListener(this)
        binding.mcbOffline.setOnClickListener(this)
        // If both values are non-empty, the offline box starts visible and checked.
        var textLanguage = textLanguage()
        var editLanguage = editLanguage()
        bindView(textLanguage, editLanguage)
        lastTextLanguage = textLanguage
        lastEditLanguage = editLanguage
        initTextLanguage = textLanguage
        initEditLanguage = editLanguage
        logEventByBroadcast(LANG_GUIDE_SHOW)
    }

    override fun onResume() {
        super.onResume()
        // The window is 90% of the screen width, for example 972 px on a 1080 px wide screen, with
        // height wrapping the content.
        val width = resources.displayMetrics.widthPixels * 0.9f
        window.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    // The saved language is read from the host application by reflection,
    // falling back to the intent extra.
    private fun textLanguage(): String? {
        // If readTextLanguage is missing or throws, the catch returns null and the intent extra is
        // not read; the extra is used only when the method returns null.
        return try {
            val appClass = application.javaClass
            appClass.getMethod("readTextLanguage").invoke(application)?.toString()
                ?: intent.getStringExtra(EXTRA_TEXT_LANGUAGE)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Same as textLanguage(), using readEditLanguage and EXTRA_EDIT_LANGUAGE.
     */
    private fun editLanguage(): String? {
        return try {
            val appClass = application.javaClass
            appClass.getMethod("readEditLanguage").invoke(application)?.toString()
                ?: intent.getStringExtra(EXTRA_EDIT_LANGUAGE)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun bindView(textLanguage: String?, editLanguage: String?) {
        // Cleared first, so if either language is now empty both codes stay null and no model is
        // downloaded.
        textLanguageCode = null
        editLanguageCode = null
        if (!TextUtils.isEmpty(textLanguage)) {
            // A label whose language is empty keeps its previous text; for example, "fr" shows as
            // "French" on an English device.
            binding.mtvTextLanguage.text = Locale.forLanguageTag(textLanguage!!).displayName
        }
        if (!TextUtils.isEmpty(editLanguage)) {
            binding.mtvEditLanguage.text = Locale.forLanguageTag(editLanguage!!).displayName
        }
        // When either language is empty, the checkbox visibility and checked state are left as
        // they were.
        if (!TextUtils.isEmpty(textLanguage) && !TextUtils.isEmpty(editLanguage)) {
            textLanguageCode = textLanguage
            editLanguageCode = editLanguage
            val visible = textLanguageCode != null && editLanguageCode != null
            binding.mcbOffline.isVisible = visible
            binding.mtvOfflineSummary.isVisible = visible
            binding.mcbOffline.isChecked = visible
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.mtvTextLanguage -> showLanguageList(TEXT_LANGUAGE)
            binding.mtvEditLanguage -> showLanguageList(EDIT_LANGUAGE)
            binding.mbtDone -> {
                logEventByBroadcast(LANG_GUIDE_DONE)
                // Downloads are not started here; they happen in onDestroy through done().
                finish()
            }
            binding.mcbOffline -> {
                // Logs the state that results after this line as "true" or "false".
                binding.mcbOffline.isChecked = !binding.mcbOffline.isChecked
                val isCheck = binding.mcbOffline.isChecked.toString()
                logEventByBroadcast(
                    LANG_GUIDE_OFFLINE_CHECK, hashMapOf("isChecked" to isCheck)
                )
            }
        }
    }

    override fun onDestroy() {
        // Runs before super, so every destroy, including back navigation, applies the checkbox
        // choice.
        done()
        super.onDestroy()
    }

    private fun done() {
        if (binding.mcbOffline.isChecked) {
            textLanguageCode?.let {
                downloadModel(it)
                logEventByBroadcast(
                    LANG_GUIDE_DOWNLOAD_TEXT_LANGUAGE,
                    hashMapOf(EXTRA_LANGUAGE to lastTextLanguage.orEmpty())
                )
            }
            editLanguageCode?.let {
                downloadModel(it)
                logEventByBroadcast(
                    LANG_GUIDE_DOWNLOAD_EDIT_LANGUAGE,
                    hashMapOf(EXTRA_LANGUAGE to lastEditLanguage.orEmpty())
                )
            }
        }
        // Only the final values count, so a change that is later reverted is logged as no change.
        if (initTextLanguage == lastTextLanguage && initEditLanguage == lastEditLanguage) {
            logEventByBroadcast(LANG_GUIDE_NOT_CHANGE)
        }
    }

    private fun showLanguageList(type: Int) {
        val action = "com.cylerex.translate.ui.main.ACTION_LANGUAGE"
        // An implicit intent resolved by the action string alone.
        val intent = Intent(action)
        intent.putExtra(EXTRA_LANGUAGE_TYPE, type)
        startActivityForResult(intent, REQUEST_CODE_SELECT_LANGUAGE)
    }

    private fun downloadModel(language: String) {
        // Downloads always wait for Wi-Fi.
        val requireWifi = true
        // Runs on the io scheduler and returns to the main thread; both consumers are empty and
        // the subscription is not kept, so results and errors are dropped.
        TranslateFlow().downloadModel(
            language = language, requireWifi = requireWifi
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DownloadModelSubscribe(), DownloadModelError())
    }

    private class DownloadModelSubscribe : io.reactivex.functions.Consumer<Boolean> {
        override fun accept(t: Boolean?) {}
    }

    private class DownloadModelError : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable?) {}
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SELECT_LANGUAGE) {
            // Both languages are read again from the application, not from data, whatever the
            // resultCode.
            val textLanguage = textLanguage()
            val editLanguage = editLanguage()
            bindView(textLanguage, editLanguage)
            // A change is logged only for a non-null value that differs from the last one; last*
            // is updated afterwards, so the next return compares against this one.
            if (lastTextLanguage != textLanguage && textLanguage != null) {
                logEventByBroadcast(
                    LANG_GUIDE_CHANGE_TEXT_LANGUAGE,
                    hashMapOf(EXTRA_LANGUAGE to textLanguage)
                )
            }
            if (lastEditLanguage != editLanguage && editLanguage != null) {
                logEventByBroadcast(
                    LANG_GUIDE_CHANGE_EDIT_LANGUAGE,
                    hashMapOf(EXTRA_LANGUAGE to editLanguage)
                )
            }
            lastTextLanguage = textLanguage
            lastEditLanguage = editLanguage
        }
    }

    companion object {

        /**
         * Intent extra keys used as a fallback when the application returns null.
         */
        const val EXTRA_TEXT_LANGUAGE = "text_language"
        const val EXTRA_EDIT_LANGUAGE = "edit_language"

        const val REQUEST_CODE_SELECT_LANGUAGE = 100
    }

}
