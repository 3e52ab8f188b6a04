// Stands in for the app's web service (an outside server not reachable here): the data it keeps.
// Every table is a list of string records, seeded from stubs/wsstub/seed.json and grown by what the app sends.
package wsstub

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

typealias Rec = MutableMap<String, String>

class WsStore(seed: File) {

    private val tables = LinkedHashMap<String, MutableList<Rec>>()
    /** Photos the app uploaded, by file name; each is also written under photoDir. */
    val photos = LinkedHashMap<String, ByteArray>()
    val photoDir: File by lazy { Files.createTempDirectory("wsstub-foto").toFile().apply { deleteOnExit() } }

    init {
        val root = JsonParser().parse(seed.readText(Charsets.UTF_8)).asJsonObject
        for ((name, arr) in root.entrySet()) {
            if (!arr.isJsonArray) continue
            val list = t(name)
            for (el in arr.asJsonArray) list.add(toRec(el.asJsonObject))
        }
    }

    private fun toRec(o: JsonObject): Rec {
        val r = LinkedHashMap<String, String>()
        for ((k, v) in o.entrySet()) r[k] = teks(v)
        return r
    }

    private fun teks(v: JsonElement): String = when {
        v.isJsonNull -> ""
        v.isJsonArray -> v.asJsonArray.joinToString(",") { teks(it) }
        v.isJsonPrimitive -> v.asString
        else -> v.toString()
    }

    fun t(name: String): MutableList<Rec> = tables.getOrPut(name) { ArrayList() }

    fun user(username: String): Rec? = t("users").firstOrNull { it["username"].equals(username, true) }

    /** A customer by IDPEL or by meter number. */
    fun pelanggan(id: String): Rec? {
        val k = id.trim()
        if (k.isEmpty()) return null
        return t("customers").firstOrNull { it["idpel"] == k } ?: t("customers").firstOrNull { it["nometer"] == k }
    }

    fun unitUser(username: String): String = user(username)?.get("unit") ?: ""

    /** A new number "<awalan>/<unit, 5 characters>/<6 digits>", unique within the table's field. */
    fun nomorBaru(awalan: String, unit: String, table: String, field: String): String {
        val u = (unit.trim() + "00000").take(5)
        var n = t(table).size + 1
        while (true) {
            val no = awalan + "/" + u + "/" + String.format("%06d", n)
            if (t(table).none { it[field] == no }) return no
            n++
        }
    }

    fun tarifDaya(c: Rec): String = (c["tarif"] ?: "") + "/" + (c["daya"] ?: "")
    fun garduTiang(c: Rec): String = (c["gardu"] ?: "") + "/" + (c["tiang"] ?: "")

    fun simpanFoto(endpoint: String, name: String, bytes: ByteArray) {
        photos["$endpoint/$name"] = bytes
        val dir = File(photoDir, endpoint.substringBefore('.'))
        dir.mkdirs()
        File(dir, name.replace('/', '_')).writeBytes(bytes)
        t("photos").removeAll { it["endpoint"] == endpoint && it["nama"] == name }
        t("photos").add(linkedMapOf("endpoint" to endpoint, "nama" to name, "tgl" to sekarang()))
    }

    /** True when a photo of this name came in through one of the given endpoints. */
    fun adaFoto(name: String, vararg endpoints: String): Boolean =
            t("photos").any { it["nama"] == name && (endpoints.isEmpty() || it["endpoint"] in endpoints) }

    fun foto(name: String, vararg endpoints: String): ByteArray? {
        val r = t("photos").lastOrNull { it["nama"] == name && (endpoints.isEmpty() || it["endpoint"] in endpoints) } ?: return null
        return photos[r["endpoint"] + "/" + name]
    }

    fun unit(kode: String): Rec? = t("units").firstOrNull { it["kode"] == kode }

    /** True when unitPelanggan is the unit itself or lies under it ("", "52" and "00000" stand for all units). */
    fun dalamUnit(unitPelanggan: String?, unit: String): Boolean {
        val u = unit.trim()
        val c = unitPelanggan ?: ""
        if (u.isEmpty() || u == "52" || u == "00000" || c == u) return true
        var induk = unit(c)?.get("induk")
        var n = 0
        while (!induk.isNullOrEmpty() && n++ < 5) {
            if (induk == u) return true
            induk = unit(induk)?.get("induk")
        }
        return false
    }

    /** The unit and every unit under it. */
    fun unitDanBawahan(unit: String): List<Rec> = t("units").filter { dalamUnit(it["kode"], unit) }

    fun namaUnit(kode: String?): String = unit(kode ?: "")?.get("nama") ?: (kode ?: "")

    fun sekarang(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
    fun hariIni(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}

/** Reply with rc "0". rc is a string, which Gson also reads into an Int field. */
fun ok(result: Any?, msg: String = ""): Map<String, Any?> = linkedMapOf("rc" to "0", "msg" to msg, "result" to result)

/** Reply the callers treat as an error: rc not "0", with msg. result keeps the shape the caller parses. */
fun gagal(msg: String, result: Any? = "", rc: String = "1"): Map<String, Any?> = linkedMapOf("rc" to rc, "msg" to msg, "result" to result)

/** Parses the JSON text the app sends in "data" into a string record (nested values as JSON text). */
fun dataRec(json: String): Rec? {
    return try {
        val el = JsonParser().parse(json)
        if (!el.isJsonObject) return null
        val r = LinkedHashMap<String, String>()
        for ((k, v) in el.asJsonObject.entrySet()) {
            r[k] = if (v.isJsonNull) "" else if (v.isJsonPrimitive) v.asString else v.toString()
        }
        r
    } catch (e: Exception) {
        null
    }
}

/** Dates come as yyyy-MM-dd, dd-MM-yyyy, yyyyMMdd or with a time; this returns yyyyMMdd for comparing. */
fun tglKey(s: String?): String {
    val v = (s ?: "").trim()
    if (v.isEmpty()) return ""
    val d = v.substringBefore(' ').substringBefore('T')
    val parts = d.split('-', '/', '.')
    return when {
        parts.size == 3 && parts[0].length == 4 -> parts[0] + parts[1].padStart(2, '0') + parts[2].padStart(2, '0')
        parts.size == 3 && parts[2].length == 4 -> parts[2] + parts[1].padStart(2, '0') + parts[0].padStart(2, '0')
        d.length == 8 && d.all { it.isDigit() } -> d
        else -> d
    }
}

/** True when the record's date lies between tgl1 and tgl2 (either may be empty). */
fun diAntara(tgl: String?, tgl1: String, tgl2: String): Boolean {
    val k = tglKey(tgl)
    val a = tglKey(tgl1)
    val b = tglKey(tgl2)
    return (a.isEmpty() || k >= a) && (b.isEmpty() || k <= b)
}
