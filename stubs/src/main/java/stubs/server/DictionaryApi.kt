// Stand-in for the servers that the data layer calls (repository.net): the dictionary and word server
// (dictionary, suggest, word-book list, word and sentence of the day, feedback upload), the grammar
// server (v2/check) and the media API's category, content and video lists. It answers from the small
// data files in stubs/dictionary/ and checks what the client sends: the dictionary's keys and package
// headers, and the grammar request's MD5 sign made with the app's secret.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import stubs.server.StandInServer.body
import stubs.server.StandInServer.query
import stubs.server.StandInServer.reply
import stubs.words.WordList
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Properties

object DictionaryApi : StandInServer.Api {
    override val urls = mapOf("dictionary" to "", "word" to "", "celltick" to "", "grammar" to "grammar/")

    private val gson = Gson()
    private fun file(name: String) = DictionaryApi::class.java.getResourceAsStream("/stubs/dictionary/$name")!!.reader(Charsets.UTF_8)
    private fun json(name: String) = file(name).use { JsonParser.parseReader(it).asJsonObject }
    private val apps by lazy { Properties().apply { file("apps.properties").use { load(it) } } }
    private val entries by lazy { json("entries.json") }
    private val daily by lazy { json("daily.json") }
    private val media by lazy { json("media.json") }
    private val misspellings by lazy {
        file("misspellings.tsv").useLines { lines ->
            lines.filter { '\t' in it && !it.startsWith("#") }.associate { it.substringBefore('\t') to it.substringAfter('\t') }
        }
    }

    override fun register(server: HttpServer) {
        server.createContext("/v4/dictionary") { it.answer { dictionary() } }
        server.createContext("/v2/dictionary/search-suggest") { it.answer { suggest() } }
        server.createContext("/v1/dictionary-list") { it.answer { wordBooks() } }
        server.createContext("/v1/daily-word") { it.answer { dailyWord() } }
        server.createContext("/v1/daily-content") { it.answer { dailyContent() } }
        server.createContext("/v1/translate-feedback") { it.answer { feedback() } }
        server.createContext("/grammar/v2/check") { it.answer { grammar() } }
        server.createContext("/mediaApi/v1.0/") { it.answer { mediaList() } }
    }

    private fun HttpExchange.answer(block: HttpExchange.() -> Pair<Int, Any>) {
        val (code, body) = try { block() } catch (e: Exception) { 500 to mapOf("code" to 500, "message" to e.toString()) }
        reply(code, body as? String ?: gson.toJson(body), if (body is String) "text/plain; charset=utf-8" else "application/json; charset=utf-8")
    }

    private fun ok(data: Any?) = 200 to mapOf("code" to 1000, "message" to "success", "data" to data)
    private fun refuse(code: Int, message: String) = code to mapOf("code" to code, "message" to message)

    /** GET /v4/dictionary?word&from&to&app_key, with the API-KEY, APP-KEY, PACKAGE-NAME and PACKAGE-SIGN headers. */
    private fun HttpExchange.dictionary(): Pair<Int, Any> {
        val q = query()
        val appKey = requestHeaders.getFirst("APP-KEY")
        if (requestHeaders.getFirst("API-KEY") != apps.getProperty("api_key") || apps.getProperty("app.$appKey") == null ||
            appKey != q["app_key"] || requestHeaders.getFirst("PACKAGE-NAME").isNullOrEmpty() || !requestHeaders.containsKey("PACKAGE-SIGN")
        ) return refuse(401, "unknown key or package")
        val word = q["word"].orEmpty().trim()
        val to = q["to"] ?: "en"
        val head = (WordList.translate(word, q["from"] ?: "en", "en") ?: word).lowercase()
        val data = entries.getAsJsonObject(head)?.deepCopy() ?: return 200 to mapOf("code" to 1004, "message" to "no entry for $word")
        data.addProperty("word", word)
        data.addProperty("translated", WordList.translate(head, "en", to))
        if (to != "en") {
            val parts = data.getAsJsonArray("definitions").map { it.asJsonObject } + data.getAsJsonArray("phrases").map { it.asJsonObject }
            (parts + parts.flatMap { it.getAsJsonArray("example")?.map { e -> e.asJsonObject }.orEmpty() }).forEach {
                it.addProperty("target", WordList.translate(it["source"].asString, "en", to))
            }
        }
        return ok(data)
    }

    /** GET /v2/dictionary/search-suggest?word: the entries that start with it, each with its senses. */
    private fun HttpExchange.suggest(): Pair<Int, Any> {
        val prefix = query()["word"]?.trim()?.lowercase().orEmpty()
        if (prefix.isEmpty()) return refuse(400, "no word")
        return ok(entries.entrySet().filter { it.key.startsWith(prefix) }.associate { (head, entry) ->
            head to entry.asJsonObject.getAsJsonArray("definitions").map { mapOf("def" to it.asJsonObject["source"].asString, "pos" to it.asJsonObject["speechPart"].asString) }
        })
    }

    /** GET /v1/dictionary-list: the word books, each with the URL of its word list (GET /v1/dictionary-list/<id>). */
    private fun HttpExchange.wordBooks(): Pair<Int, Any> {
        val books = daily.getAsJsonArray("books").map { it.asJsonObject }
        val id = requestURI.path.removePrefix("/v1/dictionary-list").trim('/')
        if (id.isNotEmpty()) {
            val book = books.firstOrNull { it["id"].asString == id } ?: return refuse(404, "no book $id")
            return 200 to book.getAsJsonArray("words").joinToString("\n") { it.asString }
        }
        val base = "http://${requestHeaders.getFirst("Host")}/v1/dictionary-list/"
        return 200 to mapOf("code" to 1000, "message" to "success", "success" to true, "data" to books.map {
            mapOf("id" to it["id"].asInt, "name" to it["name"].asString, "url" to base + it["id"].asString, "word_count" to it.getAsJsonArray("words").size())
        })
    }

    /** GET /v1/daily-word?startDate&endDate (yyyy-MM-dd, both ends kept): the words of those days, else the latest. */
    private fun HttpExchange.dailyWord(): Pair<Int, Any> {
        val q = query()
        val words = daily.getAsJsonArray("words").map { it.asJsonObject }
        val from = q["startDate"]
        val to = q["endDate"]
        if (from == null && to == null) return ok(words.takeLast(1))
        return ok(words.filter { val date = it["date"].asString; (from == null || date >= from) && (to == null || date <= to) })
    }

    /** GET /v1/daily-content?page&size: the sentences of the day, newest first, a page at a time (page 1 is the first). */
    private fun HttpExchange.dailyContent(): Pair<Int, Any> {
        val q = query()
        val size = q["size"]?.toIntOrNull() ?: 10
        val page = maxOf(1, q["page"]?.toIntOrNull() ?: 1)
        return ok(daily.getAsJsonArray("sentences").reversed().drop((page - 1) * size).take(size))
    }

    /** POST /v1/translate-feedback: an UploadRequest (appKey, timestamp, data: the back tasks). */
    private fun HttpExchange.feedback(): Pair<Int, Any> {
        val request = JsonParser.parseString(body()).asJsonObject
        if (apps.getProperty("app.${request["appKey"]?.asString}") == null) return refuse(401, "unknown app key")
        val tasks = request.getAsJsonArray("data") ?: JsonArray()
        if (tasks.isEmpty) return 200 to mapOf("code" to 1001, "message" to "no tasks", "success" to false)
        return 200 to mapOf("code" to 1000, "message" to "received ${tasks.size()}", "success" to true)
    }

    /** POST grammar v2/check: a GrammarRequest as JSON, or the same fields as a form; the sign is checked with the app's secret. */
    private fun HttpExchange.grammar(): Pair<Int, Any> {
        val text = body()
        val fields: Map<String, String> = if (requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded"))
            text.split("&").filter { '=' in it }.associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        else JsonParser.parseString(text).asJsonObject.entrySet().associate { it.key to it.value.asString }
        val key = fields["app_key"]
        val secret = apps.getProperty("app.$key") ?: return refuse(401, "unknown app key")
        val words = fields["words"].orEmpty()
        val signed = "app_key=$key&app_secret=$secret&nounce=${fields["nounce"]}&timestamp=${fields["timestamp"]}&words=$words"
        val md5 = MessageDigest.getInstance("MD5").digest(signed.toByteArray()).joinToString("") { "%02x".format(it) }
        if (fields["sign"] != md5) return refuse(403, "bad sign")
        val alerts = check(words)
        var corrected = words
        alerts.sortedByDescending { it["begin"] as Int }.forEach {
            corrected = corrected.replaceRange(it["begin"] as Int, it["end"] as Int, (it["replacements"] as List<*>).first() as String)
        }
        return 200 to mapOf("results" to mapOf("alerts" to alerts, "original" to words, "corrected" to corrected))
    }

    /** The mistakes the stand-in finds: misspelt words (its word list), a word said twice, and "a" or "an" before the wrong sound. */
    private fun check(text: String): List<Map<String, Any>> {
        val words = Regex("[A-Za-z']+").findAll(text).toList()
        return words.mapIndexedNotNull { i, m ->
            val word = m.value.lowercase()
            val prev = words.getOrNull(i - 1)
            val next = words.getOrNull(i + 1)
            fun alert(category: String, point: String, begin: Int, replacement: String) =
                mapOf("category" to category, "point" to point, "begin" to begin, "end" to m.range.last + 1,
                    "text" to text.substring(begin, m.range.last + 1), "replacements" to listOf(replacement))
            val article = if (next != null && next.value[0].lowercaseChar() in "aeiou") "an" else "a"
            when {
                word in misspellings -> alert("Misspelled", "General", m.range.first, misspellings.getValue(word))
                prev != null && prev.value.equals(m.value, true) && text.substring(prev.range.last + 1, m.range.first).isBlank() ->
                    alert("Misspelled", "WordRepeat", prev.range.last + 1, "")
                (word == "a" || word == "an") && next != null && word != article ->
                    alert("Determiners", "AVsAn", m.range.first, if (m.value[0].isUpperCase()) article.replaceFirstChar { it.uppercase() } else article)
                else -> null
            }
        }
    }

    /** GET the media API's category, content/ and video lists (userId, key and publisherId required; language, category, limit, offset). */
    private fun HttpExchange.mediaList(): Pair<Int, Any> {
        val q = query()
        if (listOf("userId", "key", "publisherId").any { q[it].isNullOrEmpty() }) return refuse(401, "userId, key and publisherId are required")
        val list = when (requestURI.path.removePrefix("/mediaApi/v1.0/").trim('/')) {
            "category" -> return 200 to mapOf("categories" to media["categories"])
            "content" -> "content"
            "video" -> "videos"
            else -> return refuse(404, "no such list")
        }
        val items = media.getAsJsonArray(list).map { it.asJsonObject }.filter { item ->
            listOf("language", "category").all { q[it] == null || item[it]?.asString == q[it] }
        }
        val offset = q["offset"]?.toIntOrNull() ?: 0
        return 200 to mapOf(list to items.drop(offset).take(q["limit"]?.toIntOrNull() ?: 20), "total" to items.size)
    }
}
