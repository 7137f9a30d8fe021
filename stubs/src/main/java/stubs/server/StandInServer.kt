// Stand-in server: one in-process HTTP server on a free loopback port that answers for the servers
// the app calls and that can't be had here. Each group of endpoints registers itself below; start()
// points the app's settings (url.<name>) at it.
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

object StandInServer {
    /** One group of endpoints: the settings it serves (url.<name> -> path under the server) and its handlers. */
    interface Api {
        val urls: Map<String, String>
        fun register(server: HttpServer)
    }

    private val apis: List<Api> = listOf(
        DictionaryApi,
        TranslationApis,
        VisionApi,
    )

    private var server: HttpServer? = null

    /** Starts the server once and points every url.<name> setting at it; returns its base URL. */
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also {
            it.executor = Executors.newCachedThreadPool()
            apis.forEach { api -> api.register(it) }
            it.start()
            server = it
        }
        val base = "http://127.0.0.1:${running.address.port}/"
        apis.forEach { api -> api.urls.forEach { (name, path) -> System.setProperty("url.$name", base + path) } }
        return base
    }

    fun HttpExchange.reply(code: Int, body: String, type: String = "application/json; charset=utf-8") {
        val bytes = body.toByteArray()
        responseHeaders.set("Content-Type", type)
        sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) responseBody.use { it.write(bytes) } else close()
    }

    fun HttpExchange.body(): String = requestBody.readBytes().toString(Charsets.UTF_8)

    fun HttpExchange.query(): Map<String, String> = (requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
        .associate { it.substringBefore("=") to java.net.URLDecoder.decode(it.substringAfter("="), "UTF-8") }
}
