// Stand-in for Google Cloud Vision's images:annotate (v1), which can't be had here: it checks the API
// key, decodes each request's base64 image and answers textAnnotations (the whole text, then each
// word) and fullTextAnnotation (pages of blocks, paragraphs, words and symbols) in Cloud Vision's
// JSON shape, read through Tesseract (stubs.ocr.TesseractOcr) in the first language hint (en by default).
package stubs.server

import com.bramerel.translation.Settings
import com.sun.net.httpserver.HttpServer
import java.awt.Rectangle
import java.io.ByteArrayInputStream
import java.util.Base64
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject
import stubs.ocr.TesseractOcr
import stubs.server.StandInServer.body
import stubs.server.StandInServer.query
import stubs.server.StandInServer.reply

/**
 * register() checks the key, then annotate() decodes each request's image, reads it with
 * TesseractOcr and builds both annotation forms from the same blocks.
 */
object VisionApi : StandInServer.Api {
    override val urls = mapOf("vision" to "vision/")

    override fun register(server: HttpServer) {
        server.createContext("/vision/v1/images:annotate") { exchange ->
            val key = Settings.get("google_vision_key")
            if (key.isEmpty() || exchange.query()["key"] != key) {
                val error = JSONObject().put("code", 400).put("message", "API key not valid. Please pass a valid API key.").put("status", "INVALID_ARGUMENT")
                return@createContext exchange.reply(400, JSONObject().put("error", error).toString())
            }
            val requests = JSONObject(exchange.body()).optJSONArray("requests") ?: JSONArray()
            val responses = JSONArray((0 until requests.length()).map { annotate(requests.getJSONObject(it)) })
            exchange.reply(200, JSONObject().put("responses", responses).toString())
        }
    }

    private fun annotate(request: JSONObject): JSONObject {
        // Cloud Vision also accepts an image.source URI; this stub reads only base64 content.
        val content = request.optJSONObject("image")?.optString("content").orEmpty().replace('-', '+').replace('_', '/')
        val image = runCatching { ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(content))) }.getOrNull()
            ?: return JSONObject().put("error", JSONObject().put("code", 3).put("message", "Bad image data."))
        // Cloud Vision answers only the requested features and detects the language; this stub
        // ignores features and uses the first hint.
        val hint = request.optJSONObject("imageContext")?.optJSONArray("languageHints")?.optString(0).orEmpty().ifEmpty { "en" }
        val blocks = TesseractOcr.read(image, TesseractOcr.language(hint))
        if (blocks.isEmpty()) return JSONObject()
        val text = blocks.joinToString("\n") { it.text }
        val languages = JSONArray().put(JSONObject().put("languageCode", hint))
        val annotations = JSONArray().put(JSONObject().put("locale", hint).put("description", text).put("boundingPoly", poly(TesseractOcr.union(blocks.map { it.box }))))
        blocks.forEach { block -> block.lines.forEach { line -> line.words.forEach { annotations.put(JSONObject().put("description", it.text).put("boundingPoly", poly(it.box))) } } }
        val pageBlocks = blocks.map { block ->
            val paragraphs = block.lines.groupBy { it.paragraph }.values.map { lines ->
                val words = lines.flatMap { it.words }.map { word ->
                    JSONObject().put("boundingBox", poly(word.box)).put("confidence", word.confidence.toDouble())
                        .put("symbols", JSONArray(word.text.map { JSONObject().put("text", it.toString()) }))
                }
                JSONObject().put("boundingBox", poly(TesseractOcr.union(lines.map { it.box }))).put("property", JSONObject().put("detectedLanguages", languages))
                    .put("words", JSONArray(words))
            }
            JSONObject().put("boundingBox", poly(block.box)).put("blockType", "TEXT").put("paragraphs", JSONArray(paragraphs))
        }
        val page = JSONObject().put("width", image.width).put("height", image.height).put("blocks", JSONArray(pageBlocks))
        return JSONObject().put("textAnnotations", annotations)
            .put("fullTextAnnotation", JSONObject().put("pages", JSONArray().put(page)).put("text", text + "\n"))
    }

    private fun poly(box: Rectangle) =
        JSONObject().put("vertices", JSONArray(TesseractOcr.corners(box).map { (x, y) -> JSONObject().put("x", x).put("y", y) }))
}
