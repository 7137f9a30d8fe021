// Stand-in for ML Kit on-device translation (com.google.mlkit:translate), which is not served:
// only the members the app calls. It translates through the stand-in word lists (stubs.words),
// and only once both languages' models are downloaded, as ML Kit does.
package com.google.mlkit.nl.translate

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.RemoteModel
import com.google.mlkit.common.model.RemoteModelManager
import java.util.Locale
import stubs.words.WordList

object TranslateLanguage {
    private val ALL = ("af ar be bg bn ca cs cy da de el en eo es et fa fi fr ga gl gu he hi hr ht hu id is it ja " +
        "ka kn ko lt lv mk mr ms mt nl no pl pt ro ru sk sl sq sv sw ta te th tl tr uk ur vi zh").split(" ")

    @JvmStatic
    fun getAllLanguages(): List<String> = ALL

    @JvmStatic
    fun fromLanguageTag(languageTag: String): String? = Locale.forLanguageTag(languageTag).language.takeIf { it in ALL }
}

class TranslateRemoteModel private constructor(val language: String) : RemoteModel(language) {
    class Builder(private val language: String) {
        fun build() = TranslateRemoteModel(language)
    }

    override fun equals(other: Any?) = other is TranslateRemoteModel && other.language == language
    override fun hashCode() = language.hashCode()
}

class TranslatorOptions private constructor(val sourceLanguage: String, val targetLanguage: String) {
    class Builder {
        private var source = ""
        private var target = ""
        fun setSourceLanguage(language: String) = apply { source = language }
        fun setTargetLanguage(language: String) = apply { target = language }
        fun build() = TranslatorOptions(source, target)
    }
}

interface Translator : AutoCloseable {
    fun translate(text: String): Task<String>
    override fun close() {}
}

object Translation {
    @JvmStatic
    fun getClient(options: TranslatorOptions): Translator = object : Translator {
        override fun translate(text: String): Task<String> {
            val manager = RemoteModelManager.getInstance()
            val missing = listOf(options.sourceLanguage, options.targetLanguage).firstOrNull {
                !manager.isModelDownloaded(TranslateRemoteModel.Builder(it).build()).result
            }
            // Where the word list gives null, this stub returns the input unchanged, where ML
            // Kit's translator would return a translation.
            return if (missing != null) Tasks.forException(IllegalStateException("$missing model is not downloaded"))
            else Tasks.forResult(WordList.translate(text, options.sourceLanguage, options.targetLanguage) ?: text)
        }
    }
}
