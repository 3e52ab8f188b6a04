// Stands in for the app's web service (the outside server behind Utility.getAlamatWs() and
// Utility.getAlamatWsValapp(), not reachable here). It answers the *.aspx endpoints from the data in
// stubs/wsstub/seed.json and from what the app sends it; run it with main() or start it in a test.
package wsstub

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/** One request as a handler sees it. base is "ws" for the main base and "valapp" for the VALAPP base. */
class WsReq(val endpoint: String, val base: String, val params: Map<String, String>, val fileName: String?, val fileBytes: ByteArray?) {
    fun p(name: String): String = params[name] ?: ""
}

typealias WsHandler = (WsReq) -> Any

class WsStandIn(seed: File = File("stubs/wsstub/seed.json")) {

    val store = WsStore(seed)
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private val log = ArrayList<Pair<String, Map<String, String>>>()
    private val logUploads = ArrayList<Pair<String, String>>()

    /** Endpoint tables, keyed by the name exactly as the app writes it. */
    private val routesWs = HashMap<String, WsHandler>()
    private val routesValapp = HashMap<String, WsHandler>()

    init {
        daftarUmum(routesWs, store)
        daftarP2tl(routesWs, store)
        daftarAmr(routesWs, store)
        daftarHarmet(routesWs, store)
        daftarSegelYantek(routesWs, store)
        daftarDashboard(routesWs, store)
        daftarValapp(routesValapp, store)
    }

    val port: Int get() = server?.address?.port ?: 0
    val url: String get() = "http://127.0.0.1:$port/"

    val received: List<Pair<String, Map<String, String>>> get() = synchronized(log) { ArrayList(log) }
    val uploads: List<Pair<String, String>> get() = synchronized(log) { ArrayList(logUploads) }

    fun start(port: Int = 0): WsStandIn {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex -> layani(ex) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun layani(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath ?: "/"
            val endpoint = path.substringAfterLast('/')
            val base = if (path.startsWith("/validasiapp/")) "valapp" else "ws"
            val params = LinkedHashMap<String, String>()
            parseQuery(ex.requestURI.rawQuery, params)
            val body = ex.requestBody.readBytes()
            val ctype = ex.requestHeaders.getFirst("Content-Type") ?: ""
            var fileName: String? = null
            var fileBytes: ByteArray? = null
            if (ctype.startsWith("multipart/form-data", true)) {
                val boundary = ctype.substringAfter("boundary=", "").trim('"', ' ')
                for (part in Multipart.parse(body, boundary)) {
                    if (part.fileName != null && part.name == "UploadedFile") {
                        fileName = part.fileName
                        fileBytes = part.data
                    } else if (part.fileName == null) {
                        params[part.name] = String(part.data, Charsets.UTF_8)
                    }
                }
            } else if (body.isNotEmpty()) {
                parseQuery(String(body, Charsets.UTF_8), params)
            }
            val req = WsReq(endpoint, base, params, fileName, fileBytes)
            val handler = (if (base == "valapp") routesValapp[endpoint] else null) ?: routesWs[endpoint]
            val text: String
            val code: Int
            synchronized(log) {
                log.add(endpoint to HashMap(params))
                if (fileName != null) logUploads.add(endpoint to fileName)
            }
            if (handler == null) {
                code = 404
                text = "Not found: $endpoint"
            } else {
                code = 200
                val out = synchronized(store) { handler(req) }
                text = if (out is String) out else gson.toJson(out)
            }
            val bytes = text.toByteArray(Charsets.UTF_8)
            ex.responseHeaders.add("Content-Type", if (code == 200) "application/json; charset=utf-8" else "text/plain")
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        } catch (e: Exception) {
            val bytes = ("Server error: " + e).toByteArray()
            try {
                ex.sendResponseHeaders(500, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            } catch (ignored: Exception) {
            }
        } finally {
            ex.close()
        }
    }

    private fun parseQuery(q: String?, into: MutableMap<String, String>) {
        if (q.isNullOrEmpty()) return
        for (kv in q.split('&')) {
            if (kv.isEmpty()) continue
            val k = URLDecoder.decode(kv.substringBefore('='), "UTF-8")
            val v = if (kv.contains('=')) URLDecoder.decode(kv.substringAfter('='), "UTF-8") else ""
            into[k] = v
        }
    }
}

/** Reads a multipart/form-data body into its parts. */
internal object Multipart {
    class Part(val name: String, val fileName: String?, val data: ByteArray)

    fun parse(body: ByteArray, boundary: String): List<Part> {
        val out = ArrayList<Part>()
        if (boundary.isEmpty()) return out
        val delim = ("--$boundary").toByteArray(Charsets.ISO_8859_1)
        var pos = indexOf(body, delim, 0)
        while (pos >= 0) {
            var start = pos + delim.size
            if (start + 1 < body.size && body[start] == '-'.code.toByte() && body[start + 1] == '-'.code.toByte()) break
            if (start + 1 < body.size && body[start] == '\r'.code.toByte()) start += 2
            val next = indexOf(body, delim, start)
            if (next < 0) break
            val sep = indexOf(body, "\r\n\r\n".toByteArray(), start)
            if (sep in 0 until next) {
                val head = String(body, start, sep - start, Charsets.UTF_8)
                var end = next
                if (end >= 2 && body[end - 2] == '\r'.code.toByte() && body[end - 1] == '\n'.code.toByte()) end -= 2
                val data = body.copyOfRange(sep + 4, maxOf(sep + 4, end))
                val disp = head.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: ""
                val name = Regex("name=\"([^\"]*)\"").find(disp)?.groupValues?.get(1) ?: ""
                val fileName = Regex("filename=\"([^\"]*)\"").find(disp)?.groupValues?.get(1)
                out.add(Part(name, fileName, data))
            }
            pos = next
        }
        return out
    }

    private fun indexOf(a: ByteArray, b: ByteArray, from: Int): Int {
        var i = from
        while (i <= a.size - b.size) {
            var j = 0
            while (j < b.size && a[i + j] == b[j]) j++
            if (j == b.size) return i
            i++
        }
        return -1
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toIntOrNull() ?: 8080
    val ws = WsStandIn().start(port)
    println(ws.url)
    Thread.currentThread().join()
}
