// Stands in for the app's web service (an outside server not reachable here): the SEGEL (sealing)
// and YANTEK (service fault report) endpoints.
package wsstub

private fun tglTampil(t: String?): String {
    val k = tglKey(t)
    return if (k.length == 8) k.substring(6, 8) + "-" + k.substring(4, 6) + "-" + k.substring(0, 4) else (t ?: "")
}

private fun statusLapor(l: Rec): String = when (l["status"]) {
    "0" -> "Menunggu Persetujuan"
    "1" -> "Disetujui"
    "2" -> "Ditolak: " + (l["alasan"] ?: "")
    else -> l["status"] ?: ""
}

/** Stores one service report (online or from the offline queue). */
private fun simpanYantek(s: WsStore, q: WsReq): Map<String, Any?> {
    val d = dataRec(q.p("data"))
    val c = s.pelanggan(d?.get("idpel") ?: "")
    return when {
        d == null -> gagal("Data tidak valid")
        c == null -> gagal("IDPEL ${d["idpel"]} tidak ditemukan")
        else -> {
            val unit = (d["unit"] ?: "").ifEmpty { c["unit"] ?: "" }
            val l: Rec = LinkedHashMap(d)
            l["idlapor"] = s.nomorBaru("YTK", unit, "yantek", "idlapor")
            l["idpel"] = c["idpel"]!!
            l["unit"] = unit
            l["username"] = q.p("username")
            l["petugas"] = (d["petugas"] ?: "").ifEmpty { q.p("username") }
            l["tgl"] = s.sekarang()
            l["status"] = "0"
            l["alasan"] = ""
            s.t("yantek").add(l)
            ok(c["idpel"], "Laporan Yantek IDPEL ${c["idpel"]} tersimpan dengan No. ${l["idlapor"]}")
        }
    }
}

/** Stores one sealing job (online or from the offline queue). */
private fun simpanSegel(s: WsStore, q: WsReq): Map<String, Any?> {
    val d = dataRec(q.p("data"))
    val c = s.pelanggan(d?.get("idpel") ?: "")
    val no = (d?.get("nosegel") ?: "").trim()
    val terpakai = s.t("segel").firstOrNull { it["nosegel"] == no }
    return when {
        d == null -> gagal("Data tidak valid")
        c == null -> gagal("IDPEL ${d["idpel"]} tidak ditemukan")
        no.isEmpty() -> gagal("No Segel belum diisi")
        terpakai != null -> gagal("No Segel $no sudah terpakai di IDPEL ${terpakai["idpel"]}")
        else -> {
            val r: Rec = LinkedHashMap(d)
            r["idpel"] = c["idpel"]!!
            r["nosegel"] = no
            r["username"] = q.p("username")
            r["tgl"] = (d["tgl"] ?: "").ifEmpty { s.sekarang() }
            s.t("segel").add(r)
            ok(c["idpel"], "Segel $no IDPEL ${c["idpel"]} berhasil disimpan.")
        }
    }
}

fun daftarSegelYantek(r: MutableMap<String, WsHandler>, s: WsStore) {

    // SegelActivity (look-up): versi, unit, idpel. Reply HasilCari(rc, msg, result: SegelCustom{IDPEL,ULP,NM,ALMT,TRFDY,NOMTR}).
    r["SegelCariPelanggan.aspx"] = { q ->
        val c = s.pelanggan(q.p("idpel"))
        if (c == null) gagal("IDPEL ${q.p("idpel")} tidak ditemukan", null)
        else ok(linkedMapOf("IDPEL" to c["idpel"], "ULP" to c["unit"], "NM" to c["nama"], "ALMT" to c["alamat"],
                "TRFDY" to s.tarifDaya(c), "NOMTR" to c["nometer"]))
    }

    // SegelActivity (online and offline send): username, versi, data = Lapor{nopk,idpel,nometer,tarifdaya,nosegel,tgl,tindakan,pekerjaan,keterangan,petugas,koordinat}.
    // Reply (rc, msg, result = IDPEL). A seal number is used once.
    r["SegelKirimData.aspx"] = { q -> simpanSegel(s, q) }
    r["SegelKirimOff.aspx"] = { q -> simpanSegel(s, q) }
    r["SegelFoto.aspx"] = { q -> terimaFoto(s, q) }
    r["SegelFotoFF.aspx"] = { q -> terimaFoto(s, q) }

    // RealisasiSegel.prosesCari: versi, username, tgl1, tgl2. Reply HasilSegel(rc, msg,
    // result: List<DaftarDataSegel{urut,segel,nometer,idpel,nama,alamat,tarifdaya,jenis,tanggal,nosegel}>); segel = No PK, jenis = pekerjaan.
    r["SegelDafLap.aspx"] = { q ->
        val list = s.t("segel").filter { it["username"].equals(q.p("username"), true) && diAntara(it["tgl"], q.p("tgl1"), q.p("tgl2")) }
        ok(list.mapIndexed { i, g ->
            val c = s.pelanggan(g["idpel"] ?: "")
            linkedMapOf("urut" to (i + 1).toString(), "segel" to (g["nopk"] ?: ""), "nometer" to (g["nometer"] ?: c?.get("nometer") ?: ""),
                    "idpel" to g["idpel"], "nama" to (c?.get("nama") ?: ""), "alamat" to (c?.get("alamat") ?: ""),
                    "tarifdaya" to (g["tarifdaya"] ?: ""), "jenis" to (g["pekerjaan"] ?: ""), "tanggal" to tglTampil(g["tgl"]), "nosegel" to g["nosegel"])
        })
    }

    // YantekActivity (look-up) / YanHarActivity: versi, unit, kode=YAN, idpel.
    // Reply HasilCari(rc, msg, result: YantekCustomer{IDPEL,ULP,NM,ALMT,TRFDY,NOMTR,HISTO,GDTIANG}); HISTO lists earlier reports.
    r["HarmetCariPelanggan.aspx"] = { q ->
        val c = s.pelanggan(q.p("idpel"))
        if (c == null) gagal("IDPEL ${q.p("idpel")} tidak ditemukan", null)
        else {
            val histo = s.t("yantek").filter { it["idpel"] == c["idpel"] }.reversed()
                    .joinToString("\n") { tglTampil(it["tgl"]) + " " + (it["idlapor"] ?: "") + " " + (it["keterangan"] ?: "") + " (" + statusLapor(it) + ")" }
            ok(linkedMapOf("IDPEL" to c["idpel"], "ULP" to c["unit"], "NM" to c["nama"], "ALMT" to c["alamat"], "TRFDY" to s.tarifDaya(c),
                    "NOMTR" to c["nometer"], "HISTO" to histo, "GDTIANG" to s.garduTiang(c)))
        }
    }

    // YantekActivity (online and offline send), YanHarActivity (online and offline send): username, versi,
    // data = Lapor{unit,nopk,idpel,jganggu,koordinat,sisakwh,sebab,keterangan,telpon,petugas,tindakan,jam,unitLapor,...}.
    // Reply (rc, msg, result = IDPEL). The report waits for approval (HARMET).
    r["YantekKirimData11.aspx"] = { q -> simpanYantek(s, q) }
    r["YantekKirimData.aspx"] = { q -> simpanYantek(s, q) }
    r["YantekKirimOff00.aspx"] = { q -> simpanYantek(s, q) }
    r["YantekKirimOff.aspx"] = { q -> simpanYantek(s, q) }
    r["YantekFoto.aspx"] = { q -> terimaFoto(s, q) }
    r["YantekFotoFF.aspx"] = { q -> terimaFoto(s, q) }

    // Realisasi_yantek.prosesCari: versi, username, tgl1, tgl2. Reply HasilYantek(rc, msg,
    // result: List<DaftarDataYantek{urut,idlapor,idpel,nama,alamat,tarifdaya,gardutiang,status}>).
    r["YantekDafLap.aspx"] = { q ->
        val list = s.t("yantek").filter { it["username"].equals(q.p("username"), true) && diAntara(it["tgl"], q.p("tgl1"), q.p("tgl2")) }
        ok(list.mapIndexed { i, l ->
            val c = s.pelanggan(l["idpel"] ?: "")
            linkedMapOf("urut" to (i + 1).toString(), "idlapor" to l["idlapor"], "idpel" to l["idpel"], "nama" to (c?.get("nama") ?: ""),
                    "alamat" to (c?.get("alamat") ?: ""), "tarifdaya" to (if (c == null) "" else s.tarifDaya(c)),
                    "gardutiang" to (if (c == null) "" else s.garduTiang(c)), "status" to statusLapor(l))
        })
    }
}
