// Stands in for the app's web service (an outside server not reachable here): the VALAPP endpoints
// (under the VALAPP base) and the dashboard summaries of validations.
package wsstub

import java.util.Calendar

/** Medium-voltage (TM) customers: contracted power of 200 kVA and up; the rest are low-voltage (TR). */
internal fun pelangganTM(c: Rec): Boolean = (c["daya"]?.toLongOrNull() ?: 0L) >= 200000L

private fun validasiTerakhir(s: WsStore, idpel: String): Rec? = s.t("validasi").lastOrNull { it["idpel"] == idpel }

/** Customers whose IDPEL, meter number or name holds the keyword. */
private fun cocok(s: WsStore, kata: String): List<Rec> {
    val k = kata.trim()
    if (k.isEmpty()) return emptyList()
    return s.t("customers").filter {
        (it["idpel"] ?: "").contains(k) || (it["nometer"] ?: "") == k || (it["nama"] ?: "").contains(k, true)
    }
}

/** ValappDaftarData {idpel,nama,alamat,tarifdaya,fakm,tglValidasi,userValidasi}. */
private fun valappDaftar(s: WsStore, c: Rec): MutableMap<String, String?> {
    val v = validasiTerakhir(s, c["idpel"]!!)
    return linkedMapOf("idpel" to c["idpel"], "nama" to c["nama"], "alamat" to c["alamat"], "tarifdaya" to s.tarifDaya(c),
            "fakm" to c["fakm"], "tglValidasi" to (v?.get("tglValidasi") ?: ""), "userValidasi" to (v?.get("userValidasi") ?: ""))
}

private fun pilihData(s: WsStore, q: WsReq, tm: Boolean): Map<String, Any?> {
    val list = cocok(s, q.p("idpel"))
    val pas = list.filter { pelangganTM(it) == tm }
    return when {
        q.p("idpel").isBlank() -> gagal("IDPEL belum diisi", emptyList<Any>())
        list.isEmpty() -> gagal("IDPEL ${q.p("idpel")} tidak ditemukan", emptyList<Any>())
        pas.isEmpty() -> gagal("IDPEL ${q.p("idpel")} bukan pelanggan " + (if (tm) "TM" else "TR"), emptyList<Any>())
        else -> ok(pas.map { valappDaftar(s, it) })
    }
}

/** Stores one validation. The app sends no date, so the server stamps it. */
private fun simpanValidasi(s: WsStore, q: WsReq, tm: Boolean): Map<String, Any?> {
    val d = dataRec(q.p("data"))
    val c = s.pelanggan(q.p("idpel").ifEmpty { d?.get("idpel") ?: "" })
    return when {
        d == null -> gagal("Data tidak valid")
        c == null -> gagal("IDPEL ${q.p("idpel")} tidak ditemukan")
        pelangganTM(c) != tm -> gagal("IDPEL ${c["idpel"]} bukan pelanggan " + (if (tm) "TM" else "TR"))
        else -> {
            val v: Rec = LinkedHashMap(d)
            v["idpel"] = c["idpel"]!!
            v["jenis"] = if (tm) "TM" else "TR"
            v["tglValidasi"] = s.hariIni()
            v["userValidasi"] = (d["userValidasi"] ?: "").ifEmpty { q.p("username") }
            v["username"] = q.p("username")
            v["tgl"] = s.sekarang()
            s.t("validasi").add(v)
            ok(c["idpel"], "Data Validasi APP IDPEL : ${c["idpel"]} berhasil disimpan.")
        }
    }
}

private fun semester(tgl: String?): Int {
    val k = tglKey(tgl)
    val bulan = if (k.length >= 6) k.substring(4, 6).toIntOrNull() ?: 0 else 0
    return if (bulan in 1..6) 1 else 2
}

fun daftarValapp(r: MutableMap<String, WsHandler>, s: WsStore) {

    // ValappPencarianActivity.prosesCari: idpel (keyword), versi (version code).
    // Reply Hasil(rc, msg, result: List<ValappDaftarPencarian{idpel,nama,alamat,tarifdaya,fakm,tglValidasi,userValidasi,lat,lng}>).
    r["atadirac.aspx"] = { q ->
        val list = cocok(s, q.p("idpel"))
        when {
            q.p("idpel").isBlank() -> gagal("IDPEL belum diisi", emptyList<Any>())
            list.isEmpty() -> gagal("IDPEL ${q.p("idpel")} tidak ditemukan", emptyList<Any>())
            else -> ok(list.map { c -> valappDaftar(s, c).apply { put("lat", c["lat"]); put("lng", c["lng"]) } })
        }
    }

    // ValappPilihDataActivity / PilihDataValappActivity prosesCari (TM) and ValappPilihDataTrActivity.prosesCari (TR):
    // idpel (keyword), versi. Reply Hasil(rc, msg, result: List<ValappDaftarData>).
    r["atadteg.aspx"] = { q -> pilihData(s, q, true) }
    r["RTatadteg.aspx"] = { q -> pilihData(s, q, false) }

    // ValappEntriActivity (send) (TM) / ValappEntriTrActivity (send) (TR): idpel, username, versi, data = Validasi{...}.
    // Reply (rc: String "0", msg, result = IDPEL).
    r["atadmirik.aspx"] = { q -> simpanValidasi(s, q, true) }
    r["RTatadmirik.aspx"] = { q -> simpanValidasi(s, q, false) }
}

fun daftarDashboard(r: MutableMap<String, WsHandler>, s: WsStore) {

    // ReaValapp.prosesCariSP: kode=thn. Reply HasilSP(rc, msg, result: List<spDataBLTH{thbl}>): the years with targets or validations.
    r["RekapThBLN.aspx"] = { _ ->
        val tahun = (s.t("targetValapp").map { it["tahun"] ?: "" } + s.t("validasi").map { tglKey(it["tgl"]).take(4) } +
                Calendar.getInstance().get(Calendar.YEAR).toString()).filter { it.length == 4 }.distinct().sortedDescending()
        ok(tahun.map { mapOf("thbl" to it) })
    }

    // ReaValapp.prosesCari: versi, unit ("52" for all), tahun, trp ("TM" or "RM").
    // Reply HasilValapp(rc, msg, result: List<ValappDataRea{ns,unt,tar1,tar2,rea1,rea2,ada1,ada2}>), one row per unit holding customers:
    // targets per semester, validations done per semester, and of those the ones needing follow-up (kode_kesimpulan not "0").
    r["Rekapvalapp.aspx"] = { q ->
        val tm = q.p("trp") == "TM"
        val units = s.unitDanBawahan(q.p("unit")).filter { u -> s.t("customers").any { it["unit"] == u["kode"] } }
        if (units.isEmpty()) gagal("Data Tidak Ada!", emptyList<Any>())
        else ok(units.map { u ->
            val kode = u["kode"]!!
            val t = s.t("targetValapp").firstOrNull { it["unit"] == kode && it["tahun"] == q.p("tahun") && (it["trp"] == "TM") == tm }
            val v = s.t("validasi").filter { val c = s.pelanggan(it["idpel"] ?: ""); c != null && c["unit"] == kode && pelangganTM(c) == tm && tglKey(it["tgl"]).startsWith(q.p("tahun")) }
            linkedMapOf("ns" to s.namaUnit(kode), "unt" to kode, "tar1" to (t?.get("tar1") ?: "0"), "tar2" to (t?.get("tar2") ?: "0"),
                    "rea1" to v.count { semester(it["tgl"]) == 1 }.toString(), "rea2" to v.count { semester(it["tgl"]) == 2 }.toString(),
                    "ada1" to v.count { semester(it["tgl"]) == 1 && (it["kode_kesimpulan"] ?: "0") != "0" }.toString(),
                    "ada2" to v.count { semester(it["tgl"]) == 2 && (it["kode_kesimpulan"] ?: "0") != "0" }.toString())
        })
    }

    // ReaValapp.proUserValapp / ReaP2tl.proUserValapp: versi, unit, tahun.
    // Reply HasilUserValapp(rc, msg, result: List<DataUSerValapp{usr,s1,s2}>): validations per officer and semester.
    r["RekapUValappTM.aspx"] = { q ->
        val v = s.t("validasi").filter {
            val c = s.pelanggan(it["idpel"] ?: "")
            c != null && s.dalamUnit(c["unit"], q.p("unit")) && (q.p("tahun").isEmpty() || tglKey(it["tgl"]).startsWith(q.p("tahun")))
        }
        if (v.isEmpty()) gagal("Data Tidak Ada!", emptyList<Any>())
        else ok(v.groupBy { it["userValidasi"] ?: "" }.map { (u, l) ->
            linkedMapOf("usr" to u, "s1" to l.count { semester(it["tgl"]) == 1 }.toString(), "s2" to l.count { semester(it["tgl"]) == 2 }.toString())
        })
    }
}
