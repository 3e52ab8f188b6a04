// Stands in for the app's web service (an outside server not reachable here): the HAR AMR endpoints
// (AMR work lists, customer look-up, maintenance reports and photos).
package wsstub

/** AMRDaftarData {nohar,idpel,nama,alamat,tarifdaya,gardutiang,fakm,lat,lng,nometer,thbuat}. */
private fun amrDaftar(s: WsStore, j: Rec, c: Rec): Map<String, String?> = linkedMapOf(
        "nohar" to j["nohar"], "idpel" to c["idpel"], "nama" to c["nama"], "alamat" to c["alamat"], "tarifdaya" to s.tarifDaya(c),
        "gardutiang" to s.garduTiang(c), "fakm" to c["fakm"], "lat" to c["lat"], "lng" to c["lng"], "nometer" to c["nometer"], "thbuat" to c["thbuat"])

/** Customers on AMR metering: contracted power of 23 kVA and up. */
private fun pelangganAmr(c: Rec): Boolean = (c["daya"]?.toLongOrNull() ?: 0L) >= 23000L

/**
 * Stores one AMR report and closes its job. The job is the open one with this nohar; a report for
 * a nohar the server does not hold opens and closes a new job for the customer.
 */
private fun simpanAmr(s: WsStore, idpel: String, username: String, d: Rec?, data: String): Map<String, Any?> {
    val c = s.pelanggan(idpel)
    val nohar = d?.get("nohar") ?: ""
    val job = s.t("amr").firstOrNull { it["nohar"] == nohar && nohar.isNotEmpty() }
    return when {
        d == null -> gagal("Data pemeriksaan tidak valid")
        c == null -> gagal("IDPEL $idpel tidak ditemukan")
        job != null && job["idpel"] != c["idpel"] -> gagal("NOHAR $nohar bukan untuk IDPEL ${c["idpel"]}")
        else -> {
            val j = job ?: linkedMapOf("nohar" to nohar.ifEmpty { s.nomorBaru("AMR", c["unit"] ?: "", "amr", "nohar") },
                    "idpel" to c["idpel"]!!, "petugas" to username, "status" to "0", "tgl" to s.hariIni()).also { s.t("amr").add(it) }
            j["status"] = "1"
            j["tglSelesai"] = s.sekarang()
            val r: Rec = LinkedHashMap(d)
            r["nohar"] = j["nohar"]!!
            r["idpel"] = c["idpel"]!!
            r["unit"] = c["unit"] ?: ""
            r["petugas"] = username
            r["petugasLapangan"] = d["petugas"] ?: ""
            r["tgl"] = s.sekarang()
            r["data"] = data
            s.t("amrLapor").add(r)
            ok(c["idpel"], "Data Pemeriksaan IDPEL : ${c["idpel"]} berhasil disimpan.")
        }
    }
}

fun daftarAmr(r: MutableMap<String, WsHandler>, s: WsStore) {

    // AMRPencariActivity.prosesCari / AMRDownloadOfflineActivity.prosesCari (one spelling) and
    // AMRPilihDataActivity.prosesCari (the other): user, versi. Reply Hasil(rc, msg, result: List<AMRDaftarData>):
    // open AMR jobs of the user, and open jobs nobody holds in the user's unit.
    val daftarKerja: WsHandler = { q ->
        val u = s.user(q.p("user"))
        if (u == null) gagal("User ${q.p("user")} tidak dikenal", emptyList<Any>())
        else ok(s.t("amr").filter { j ->
            j["status"] == "0" && (j["petugas"].equals(u["username"], true) ||
                    (j["petugas"].isNullOrEmpty() && s.dalamUnit(s.pelanggan(j["idpel"] ?: "")?.get("unit"), u["unit"] ?: "")))
        }.mapNotNull { j -> s.pelanggan(j["idpel"] ?: "")?.let { amrDaftar(s, j, it) } })
    }
    r["AMRCariData.aspx"] = daftarKerja
    r["AMRcaridata.aspx"] = daftarKerja

    // AMRPilihByDateActivity.prosesCari: unitap, versi. Reply Hasil(rc, msg, result: List<AMRDaftarDataByDate{urut,idpel,nama,alamat,tarifdaya,tgl,lat,lng}>):
    // the unit's AMR customers, longest since their last report first (tgl "-" when never reported).
    r["AMRCariDataByDate.aspx"] = { q ->
        val list = s.t("customers").filter { pelangganAmr(it) && s.dalamUnit(it["unit"], q.p("unitap")) }.map { c ->
            c to (s.t("amrLapor").filter { it["idpel"] == c["idpel"] }.map { tglKey(it["tgl"]) }.maxOrNull() ?: "")
        }.sortedBy { it.second }
        ok(list.mapIndexed { i, (c, t) ->
            linkedMapOf("urut" to (i + 1).toString(), "idpel" to c["idpel"], "nama" to c["nama"], "alamat" to c["alamat"],
                    "tarifdaya" to s.tarifDaya(c), "tgl" to (if (t.isEmpty()) "-" else t.substring(6, 8) + "-" + t.substring(4, 6) + "-" + t.substring(0, 4)),
                    "lat" to c["lat"], "lng" to c["lng"])
        })
    }

    // AMRInputByDate (look-up) / AMRInputSisir (look-up): versi, unit, idpel.
    // Reply HasilCariPelangan(rc, msg, result: AMRCustomer{IDPEL,NOHAR,NM,ALMT,TRFDY,FAKX,NOMTR,THKWH});
    // NOHAR is the customer's open AMR job, or a new one.
    r["AMRCariIdpel.aspx"] = { q ->
        val c = s.pelanggan(q.p("idpel"))
        if (c == null) gagal("IDPEL ${q.p("idpel")} tidak ditemukan", null)
        else {
            // A customer without an open job gets a draft (status "S", in no list) whose number the send then closes.
            val j = s.t("amr").firstOrNull { it["idpel"] == c["idpel"] && it["status"] == "0" }
                    ?: s.t("amr").firstOrNull { it["idpel"] == c["idpel"] && it["status"] == "S" }
                    ?: linkedMapOf("nohar" to s.nomorBaru("AMR", c["unit"] ?: "", "amr", "nohar"), "idpel" to c["idpel"]!!,
                            "petugas" to "", "status" to "S", "tgl" to s.hariIni()).also { s.t("amr").add(it) }
            ok(linkedMapOf("IDPEL" to c["idpel"], "NOHAR" to j["nohar"], "NM" to c["nama"], "ALMT" to c["alamat"], "TRFDY" to s.tarifDaya(c),
                    "FAKX" to c["fakm"], "NOMTR" to c["nometer"], "THKWH" to c["thbuat"]))
        }
    }

    // AMRInput (send): idpel, username, versi, data = Periksa{nohar,idpel,merek,modem,provider,stand,notelp,errmess,sebab,keterangan,petugas,koordinat,tindakan,tgbaterai}.
    // Reply (rc, msg, result = IDPEL).
    r["AMRKirimData.aspx"] = { q -> simpanAmr(s, q.p("idpel"), q.p("username"), dataRec(q.p("data")), q.p("data")) }

    // AMRInputByDate (send) / AMRInputSisir (send): versi, data = Periksa{nohar,idpel,unit,...,username,...}.
    r["AMRKirimDataSSRByDate.aspx"] = { q ->
        val d = dataRec(q.p("data"))
        simpanAmr(s, d?.get("idpel") ?: "", d?.get("username") ?: "", d, q.p("data"))
    }

    // AmrUploadOffLenActivity (send): idpel, username, versi, data = Periksaan{nohar,merek,...,tgbaterai}.
    r["AMRKirimOffline.aspx"] = { q -> simpanAmr(s, q.p("idpel"), q.p("username"), dataRec(q.p("data")), q.p("data")) }

    // Photo uploads of the AMR input screens and of AmrUploadOffLenActivity.
    r["AMRFoto.aspx"] = { q -> terimaFoto(s, q) }
    r["AMRKirimFotoOffline.aspx"] = { q -> terimaFoto(s, q) }
}
