// Stand-in for the translation servers the app calls, which can't be had here: the maker's
// translation server (one text or a batch, app key and signature checked), Google Cloud
// Translation v2 (API key checked) with Google's keyless web endpoint, and Microsoft Translator v3
// (subscription key, or a bearer token from its keyless auth endpoint). All translate through the
// stand-in word lists; a missing source language is guessed from them.
package stubs.server

import com.bramerel.translation.Settings
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject
import stubs.server.StandInServer.body
import stubs.server.StandInServer.query
import stubs.server.StandInServer.reply
import stubs.words.WordList

/**
 * register() routes each path to a handler that checks credentials, takes or guesses the source
 * language with detect() and translates through WordList, shaping each reply like its service.
 */
object TranslationApis : StandInServer.Api {
    override val urls = mapOf(
        "translate_server" to "translate/",
        "google_translate" to "google/",
        "google_translate_free" to "google/",
        "microsoft_translate" to "microsoft/",
        "microsoft_auth" to "microsoft/",
    )

    private val languages = listOf("en", "de", "es", "fr", "zh")
    private val tokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

    override fun register(server: HttpServer) {
        server.createContext("/translate/") { it.reply(200, maker(JSONObject(it.body())).toString()) }
        server.createContext("/google/") {
            when (it.requestURI.path) {
                "/google/language/translate/v2" -> google(it)
                "/google/translate_a/single" -> googleFree(it)
                else -> it.reply(404, "")
            }
        }
        server.createContext("/microsoft/") {
            // Microsoft's token service needs a subscription key and issues expiring tokens; this
            // stub hands any caller a random token that stays valid while the server runs.
            when (it.requestURI.path) {
                "/microsoft/translate/auth" -> it.reply(200, UUID.randomUUID().toString().also(tokens::add), "text/plain")
                "/microsoft/translate" -> microsoft(it)
                else -> it.reply(404, "")
            }
        }
    }

    /** The maker's server: {k|app_key, to, text|texts, from?, timestamp, nonce, sig} -> {code, message, result}. */
    private fun maker(request: JSONObject): JSONObject {
        val key = request.optString("k", request.optString("app_key"))
        val to = request.optString("to")
        val sign = md5("$key&$to&${request.optLong("timestamp")}&${Settings.get("server_subscription_secret")}&${request.optString("nonce")}")
        if (key.isEmpty() || key != Settings.get("server_subscription_key")) return error(1001, "invalid app key")
        if (request.optString("sig") != sign) return error(1002, "invalid signature")
        val batch = request.optJSONArray("texts")
        val texts = batch?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: listOf(request.optString("text"))
        val from = if (request.has("from")) request.getString("from") else detect(texts.joinToString(" "), to)
        val out = texts.map { WordList.translate(it, from, to) ?: return error(1003, "not support language $from-$to") }
        val result = if (batch != null) JSONObject().put("texts", JSONArray(out)) else JSONObject().put("text", out[0])
        return JSONObject().put("code", 1000).put("message", "success").put("result", result)
    }

    private fun google(exchange: HttpExchange) {
        if (exchange.query()["key"].let { it.isNullOrEmpty() || it != Settings.get("google_subscription_key") }) {
            return exchange.reply(400, JSONObject().put("error", error(400, "API key not valid. Please pass a valid API key.")).toString())
        }
        // Google's v2 also takes q, target and source in the query string and translates every q
        // given; here they come only from the form body, and only the last q counts.
        val form = form(exchange.body())
        val text = form["q"].orEmpty()
        val to = form["target"].orEmpty()
        val from = form["source"] ?: detect(text, to)
        val translation = WordList.translate(text, from, to)
            ?: return exchange.reply(400, JSONObject().put("error", error(400, "Bad language pair: $from|$to")).toString())
        val item = JSONObject().put("translatedText", translation).apply { if (form["source"] == null) put("detectedSourceLanguage", from) }
        exchange.reply(200, JSONObject().put("data", JSONObject().put("translations", JSONArray().put(item))).toString())
    }

    private fun googleFree(exchange: HttpExchange) {
        val query = exchange.query()
        val text = query["q"].orEmpty()
        val to = query["tl"].orEmpty()
        val from = query["sl"].takeUnless { it == null || it == "auto" } ?: detect(text, to)
        val translation = WordList.translate(text, from, to) ?: return exchange.reply(400, "")
        exchange.reply(200, JSONArray().put(JSONArray().put(JSONArray().put(translation).put(text))).put(JSONObject.NULL).put(from).toString())
    }

    private fun microsoft(exchange: HttpExchange) {
        val key = exchange.requestHeaders.getFirst("Ocp-Apim-Subscription-Key")
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (!(key != null && key.isNotEmpty() && key == Settings.get("microsoft_subscription_key")) && token !in tokens) {
            return exchange.reply(401, JSONObject().put("error", error(401000, "The request is not authorized because credentials are missing or invalid.")).toString())
        }
        val query = exchange.query()
        // Microsoft's v3 accepts several to values and requires api-version; here api-version is
        // ignored and only the last to is used.
        val to = query["to"].orEmpty()
        val items = JSONArray(exchange.body())
        val out = JSONArray()
        for (i in 0 until items.length()) {
            val text = items.getJSONObject(i).optString("Text")
            val from = query["from"] ?: detect(text, to)
            val translation = WordList.translate(text, from, to)
                ?: return exchange.reply(400, JSONObject().put("error", error(400036, "The target language is not valid.")).toString())
            out.put(JSONObject().put("translations", JSONArray().put(JSONObject().put("text", translation).put("to", to)))
                .apply { if (query["from"] == null) put("detectedLanguage", JSONObject().put("language", from).put("score", 1.0)) })
        }
        exchange.reply(200, out.toString())
    }

    /** The source language whose word list knows most of the text's words (English when none does). */
    private fun detect(text: String, to: String): String {
        val words = Regex("[\\p{L}\\p{M}']+").findAll(text.lowercase()).map { it.value }.toList()
        return languages.filter { it != to.substringBefore('-').lowercase() }
            .maxByOrNull { lang -> WordList.pair(lang, to)?.keys?.let { keys -> words.count { it in keys } } ?: -1 } ?: "en"
    }

    private fun error(code: Int, message: String) = JSONObject().put("code", code).put("message", message)

    private fun form(body: String) = body.split("&").filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
