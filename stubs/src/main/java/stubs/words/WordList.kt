// Stand-in translation for the servers and on-device services that can't be had here: a small
// bilingual word list per language pair (stubs/words/<a>-<b>.tsv on the class path, usable both
// ways), applied word by word; a word the list lacks is kept as it is.
package stubs.words

import java.util.concurrent.ConcurrentHashMap

object WordList {
    private val cache = ConcurrentHashMap<String, Map<String, String>>()

    /** The word list from [source] to [target], or null when neither direction has a file. */
    fun pair(source: String, target: String): Map<String, String>? {
        val key = "${base(source)}-${base(target)}"
        cache[key]?.let { return it }
        val forward = load("${base(source)}-${base(target)}")
        val map = forward ?: load("${base(target)}-${base(source)}")?.entries?.associate { (k, v) -> v to k } ?: return null
        cache[key] = map
        return map
    }

    fun supports(source: String, target: String) = base(source) == base(target) || pair(source, target) != null

    /** Translates [text] word by word, keeping case of the first letter and the text between words; null for an unknown pair. */
    fun translate(text: String, source: String, target: String): String? {
        if (base(source) == base(target)) return text
        val words = pair(source, target) ?: return null
        return Regex("[\\p{L}\\p{M}']+").replace(text) { m ->
            val word = m.value
            val found = words[word.lowercase()] ?: return@replace word
            if (word.first().isUpperCase()) found.replaceFirstChar { it.uppercase() } else found
        }
    }

    private fun base(tag: String) = tag.substringBefore('-').substringBefore('_').lowercase()

    private fun load(name: String): Map<String, String>? =
        WordList::class.java.getResourceAsStream("/stubs/words/$name.tsv")?.bufferedReader(Charsets.UTF_8)?.useLines { lines ->
            lines.filter { it.contains('\t') && !it.startsWith("#") }
                .associate { it.substringBefore('\t').trim().lowercase() to it.substringAfter('\t').trim() }
        }
}
