// Stands in for the app's web service (an outside server not reachable here): the P2TL endpoints
// (work orders, customer look-ups, inspections, photos and the realisation reports).
package wsstub

import java.util.Locale

/** Inspection result (hasilperiksa, a spinner position) as a report column: 0 n, 1-4 p1-p4, 5-8 k1-k4, 9 bp. */
fun kolomHasil(hasil: String?): String = when (hasil) {
    "0" -> "n"
    "1", "2", "3", "4" -> "p$hasil"
    "5", "6", "7", "8" -> "k" + (hasil.toInt() - 4)
    "9" -> "bp"
    else -> "lain"
}

private fun daftarIdpel(o: Rec): List<String> = (o["idpel"] ?: "").split(',').map { it.trim() }.filter { it.isNotEmpty() }

private fun order(s: WsStore, nomor: String): Rec? = s.t("orders").firstOrNull { it["nomor"] == nomor.trim() }

private fun sudahDiperiksa(s: WsStore, nomor: String, idpel: String): Rec? =
        s.t("periksa").lastOrNull { it["nomorto"] == nomor && it["idpel"] == idpel }

/** Past inspections of a customer, newest first, as one line of text (empty when none). */
private fun histoP2tl(s: WsStore, idpel: String): String =
        s.t("periksa").filter { it["idpel"] == idpel }.reversed().joinToString("; ") {
            (it["tglKirim"] ?: "").substringBefore(' ') + " " + kolomHasil(it["hasil"]).uppercase(Locale.US) + " " + (it["nomorto"] ?: "")
        }

/** MyCustomer {NOSO,NM,ALMT,TRFDY,GDT,KDDK,FAKX,CT,PT,MRKKWH,NOMTR,THKWH,HISTOP2TL}. */
private fun myCustomer(s: WsStore, c: Rec?, noso: String): Map<String, String> = linkedMapOf(
        "NOSO" to noso,
        "NM" to (c?.get("nama") ?: ""), "ALMT" to (c?.get("alamat") ?: ""),
        "TRFDY" to (if (c == null) "" else s.tarifDaya(c)), "GDT" to (if (c == null) "" else s.garduTiang(c)),
        "KDDK" to (c?.get("kddk") ?: ""), "FAKX" to (c?.get("fakm") ?: ""),
        "CT" to (c?.get("ct") ?: ""), "PT" to (c?.get("pt") ?: ""),
        "MRKKWH" to (c?.get("merk") ?: ""), "NOMTR" to (c?.get("nometer") ?: ""), "THKWH" to (c?.get("thbuat") ?: ""),
        "HISTOP2TL" to (if (c == null) "" else histoP2tl(s, c["idpel"]!!)))

/** DaftarData {idpel,nometer,nama,alamat,tarifdaya,gdtiang,fakm,status}. */
private fun daftarData(s: WsStore, c: Rec, status: String): Map<String, String> = linkedMapOf(
        "idpel" to c["idpel"]!!, "nometer" to (c["nometer"] ?: ""), "nama" to (c["nama"] ?: ""), "alamat" to (c["alamat"] ?: ""),
        "tarifdaya" to s.tarifDaya(c), "gdtiang" to s.garduTiang(c), "fakm" to (c["fakm"] ?: ""), "status" to status)

/** Stores one inspection; the fields come from the caller's own payload layout. */
private fun simpanPeriksa(s: WsStore, q: WsReq, jenis: String, nomorto: String, idpel: String, d: Rec, extra: Map<String, String> = emptyMap()): Rec {
    val r: Rec = linkedMapOf(
            "jenis" to jenis, "nomorto" to nomorto, "idpel" to idpel,
            "petugas" to q.p("username"), "unit" to (s.pelanggan(idpel)?.get("unit") ?: q.p("unit").ifEmpty { s.unitUser(q.p("username")) }),
            "hasil" to (d["hasilperiksa"] ?: ""), "status" to (d["status"] ?: ""), "ketperiksa" to (d["ketperiksa"] ?: ""),
            "tglPeriksa" to (d["tgl"] ?: ""), "tglKirim" to s.sekarang(), "lat" to (d["lat"] ?: ""), "lng" to (d["long"] ?: ""),
            "keterangan" to (d["keterangan"] ?: ""), "petugasPeriksa" to (d["petugas"] ?: ""), "data" to q.p("data"))
    r.putAll(extra)
    s.t("periksa").add(r)
    return r
}

private fun tanggalDalam(r: Rec, q: WsReq): Boolean = diAntara(r["tglKirim"], q.p("tgl1"), q.p("tgl2"))

private fun hitungKolom(rows: List<Rec>): MutableMap<String, String> {
    val m = linkedMapOf<String, String>()
    for (k in listOf("p1", "p2", "p3", "p4", "k1", "k2", "k3", "k4", "bp", "n", "lain")) m[k] = rows.count { kolomHasil(it["hasil"]) == k }.toString()
    return m
}

fun daftarP2tl(r: MutableMap<String, WsHandler>, s: WsStore) {

    // PencarianActivity / PilihDataActivity / DownloadOfflineActivity prosesCariSP: username.
    // Reply HasilSP(rc, msg, result: List<SPDaftarData{nomorto}>): the work orders given to the user.
    r["rodnevot.aspx"] = { q ->
        val list = s.t("orders").filter { it["petugas"].equals(q.p("username"), true) && daftarIdpel(it).isNotEmpty() }
        if (list.isEmpty()) gagal("Tidak ada TO untuk user ${q.p("username")}", emptyList<Any>())
        else ok(list.map { mapOf("nomorto" to it["nomor"]) })
    }

    // PencarianActivity.prosesCari / DownloadOfflineActivity.prosesCari: user = nomorto, versi.
    // Reply Hasil(rc, msg, result: List<DaftarPencarian{idpel,nometer,nama,alamat,tarifdaya,fakm,gardutiang,lat,lng}>).
    r["atadirac.aspx"] = { q ->
        val o = order(s, q.p("user"))
        if (o == null) gagal("TO ${q.p("user")} tidak ditemukan", emptyList<Any>())
        else ok(daftarIdpel(o).mapNotNull { s.pelanggan(it) }.map { c ->
            linkedMapOf("idpel" to c["idpel"], "nometer" to c["nometer"], "nama" to c["nama"], "alamat" to c["alamat"],
                    "tarifdaya" to s.tarifDaya(c), "fakm" to c["fakm"], "gardutiang" to s.garduTiang(c), "lat" to c["lat"], "lng" to c["lng"])
        })
    }

    // PilihDataActivity.prosesCari (and HistoActivity): idpel = nomorto, versi.
    // Reply Hasil(rc, msg, result: List<DaftarData>), status telling whether the customer was inspected.
    r["atadteg.aspx"] = { q ->
        val o = order(s, q.p("idpel"))
        if (o == null) gagal("TO ${q.p("idpel")} tidak ditemukan", emptyList<Any>())
        else ok(daftarIdpel(o).mapNotNull { s.pelanggan(it) }.map { c ->
            val p = sudahDiperiksa(s, o["nomor"]!!, c["idpel"]!!)
            daftarData(s, c, if (p == null) "Belum Diperiksa" else "Sudah Diperiksa " + kolomHasil(p["hasil"]).uppercase(Locale.US))
        })
    }

    // Input (send): idpel, username, versi, data = Periksaan{noto,lat,long,kriteria,status,tgl,petugas,hasilperiksa,ketperiksa,kecualian,keterangan}.
    // Reply (rc: Int, msg, result: String = IDPEL).
    r["atadmirik.aspx"] = { q ->
        val idpel = q.p("idpel")
        val d = dataRec(q.p("data"))
        val c = s.pelanggan(idpel)
        val o = order(s, d?.get("noto") ?: "")
        when {
            d == null -> gagal("Data pemeriksaan tidak valid")
            c == null -> gagal("IDPEL $idpel tidak ditemukan")
            o == null -> gagal("TO ${d["noto"]} tidak ditemukan")
            c["idpel"] !in daftarIdpel(o) -> gagal("IDPEL $idpel tidak ada di TO ${o["nomor"]}")
            else -> {
                simpanPeriksa(s, q, "TO", o["nomor"]!!, c["idpel"]!!, d)
                ok(c["idpel"], "Data Pemeriksaan P2TL IDPEL : ${c["idpel"]} berhasil disimpan.")
            }
        }
    }

    // SisirTOActivity (look-up) / MembuatSOActivity (look-up): versi, username, unit, kode=SO, idpel.
    // Reply HasilCariPelangan(rc, msg, result: MyCustomer). The customer must be in the user's unit.
    r["naggnalepirac.aspx"] = { q ->
        val c = s.pelanggan(q.p("idpel"))
        when {
            q.p("idpel").isBlank() -> gagal("IDPEL belum diisi", null)
            c == null -> gagal("IDPEL ${q.p("idpel")} tidak ditemukan", null)
            !s.dalamUnit(c["unit"], q.p("unit")) -> gagal("IDPEL ${c["idpel"]} bukan pelanggan unit ${q.p("unit")}", null)
            else -> {
                val o = s.t("orders").lastOrNull { c["idpel"] in daftarIdpel(it) }
                ok(myCustomer(s, c, o?.get("nomor") ?: "SISIR"))
            }
        }
    }

    // HitungPengukuranAPP (look-up): versi, unit, kode=VAL, idpel. Reply HasilCari(rc, msg, result: MyCustomer).
    r["naggnalepirac13.aspx"] = { q ->
        val c = s.pelanggan(q.p("idpel"))
        if (c == null) gagal("IDPEL ${q.p("idpel")} tidak ditemukan", null) else ok(myCustomer(s, c, ""))
    }

    // HitungPengukuranAPP.TampilHisto / HistoActivity.prosesCari: idpel, jenis (0 kWh use, 1 token buys; may be absent), versi.
    // Reply HasilHisto(rc, msg, result: List<{thbl,pkwh}>).
    r["hwkotsih.aspx"] = { q ->
        val c = s.pelanggan(q.p("idpel"))
        if (c == null) gagal("IDPEL ${q.p("idpel")} tidak ditemukan", emptyList<Any>())
        else ok(s.t("riwayatKwh").filter { it["idpel"] == c["idpel"] && (!q.params.containsKey("jenis") || it["jenis"] == q.p("jenis")) }
                .map { linkedMapOf("thbl" to it["thbl"], "pkwh" to it["pkwh"]) })
    }

    // SisirTOActivity (send): idpel (meter number, or the IDPEL), username, unit, versi, data = Periksaan.
    // Reply (rc, msg, result); the screen toasts msg.
    r["Risismirik.aspx"] = { q ->
        val c = s.pelanggan(q.p("idpel"))
        val d = dataRec(q.p("data"))
        when {
            d == null -> gagal("Data pemeriksaan tidak valid")
            c == null -> gagal("Pelanggan ${q.p("idpel")} tidak ditemukan")
            else -> {
                simpanPeriksa(s, q, "SISIR", d["noto"] ?: "", c["idpel"]!!, d)
                ok(c["idpel"], "Data Pemeriksaan P2TL IDPEL : ${c["idpel"]} berhasil disimpan.")
            }
        }
    }

    // CreateNOSO (p2tl): versi, username, unit. Reply HasilCariNonPelangan(rc, msg, result{NOSO,...}).
    r["glPnoNOS.aspx"] = { q ->
        if (s.user(q.p("username")) == null) gagal("User ${q.p("username")} tidak dikenal", null)
        else {
            val no = s.nomorBaru("NP", q.p("unit"), "noso", "noso")
            s.t("noso").add(linkedMapOf("noso" to no, "username" to q.p("username"), "unit" to q.p("unit"), "tgl" to s.sekarang(), "dipakai" to "0"))
            ok(myCustomer(s, null, no))
        }
    }

    // The send of the screen that calls glPnoNOS.aspx: username, unit, versi, data = Periksaan laid out by that screen:
    // noto=nama, status=alamat, hasilperiksa=peruntukan, ketperiksa=NoSO, kecualian=identitas.
    r["naggnalePnoN.aspx"] = { q ->
        val d = dataRec(q.p("data"))
        val no = s.t("noso").firstOrNull { it["noso"] == d?.get("ketperiksa") }
        when {
            d == null -> gagal("Data pemeriksaan tidak valid")
            no == null -> gagal("Nomor ${d["ketperiksa"]} tidak dikenal")
            (d["noto"] ?: "").isBlank() -> gagal("Nama belum diisi")
            else -> {
                no["dipakai"] = "1"
                simpanPeriksa(s, q, "NONPLG", no["noso"]!!, "", d, mapOf("hasil" to "", "status" to (d["hasilperiksa"] ?: ""),
                        "nama" to (d["noto"] ?: ""), "alamat" to (d["status"] ?: ""), "identitas" to (d["kecualian"] ?: "")))
                ok(no["noso"], "Pemeriksaan Non Pelanggan ${no["noso"]} berhasil disimpan.")
            }
        }
    }

    // UploadOffLineActivity (send): username, unit, versi, data = Periksaan laid out by that screen:
    // noto=nama, kriteria=alamat, status=peruntukan, hasilperiksa=nomorso ("SISIR PLG", "NON PLG" or a TO), kecualian=idpel.
    r["eniLffOrisismirik.aspx"] = { q ->
        val d = dataRec(q.p("data"))
        val nomor = d?.get("hasilperiksa") ?: ""
        val id = d?.get("kecualian") ?: ""
        val c = s.pelanggan(id)
        when {
            d == null -> gagal("Data pemeriksaan tidak valid")
            nomor == "NON PLG" -> {
                simpanPeriksa(s, q, "NONPLG", nomor, "", d, mapOf("hasil" to "", "nama" to (d["noto"] ?: ""), "alamat" to (d["kriteria"] ?: ""), "identitas" to id))
                ok(id, "Data $id berhasil disimpan.")
            }
            c == null -> gagal("IDPEL $id tidak ditemukan")
            else -> {
                simpanPeriksa(s, q, if (nomor == "SISIR PLG") "SISIR" else "TO", nomor, c["idpel"]!!, d, mapOf("hasil" to ""))
                ok(c["idpel"], "Data IDPEL ${c["idpel"]} berhasil disimpan.")
            }
        }
    }

    // Photo uploads of the P2TL input screens, of UploadOffLine and of AmbilFotoBA.
    r["otof_lt2p.aspx"] = { q -> terimaFoto(s, q) }
    r["ineLffOotof_lt2p.aspx"] = { q -> terimaFoto(s, q) }
    r["ABotof_lt2p.aspx"] = { q -> terimaFoto(s, q) }

    // MembuatSOActivity.BuatSO: versi, unit, username. Reply HasilSO(rc, msg, result: MySO{SO}); a new empty order.
    r["urabot.aspx"] = { q ->
        if (s.user(q.p("username")) == null) gagal("User ${q.p("username")} tidak dikenal", null)
        else {
            val no = s.nomorBaru("SO", q.p("unit"), "orders", "nomor")
            s.t("orders").add(linkedMapOf("nomor" to no, "unit" to q.p("unit"), "petugas" to "", "dibuat" to q.p("username"), "tgl" to s.hariIni(), "idpel" to ""))
            ok(mapOf("SO" to no))
        }
    }

    // MembuatSOActivity checkout: versi, nomorso, data = IDPELs joined by ",". Reply (rc, msg, result); msg is shown.
    r["osatadmirik.aspx"] = { q ->
        val o = order(s, q.p("nomorso"))
        val ids = q.p("data").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val asing = ids.filter { s.pelanggan(it) == null }
        when {
            o == null -> gagal("SO ${q.p("nomorso")} tidak ditemukan")
            ids.isEmpty() -> gagal("Keranjang masih kosong")
            asing.isNotEmpty() -> gagal("IDPEL tidak ditemukan: " + asing.joinToString(","))
            else -> {
                val baru = (daftarIdpel(o) + ids.map { s.pelanggan(it)!!["idpel"]!! }).distinct()
                o["idpel"] = baru.joinToString(",")
                ok(o["nomor"], "${ids.size} pelanggan masuk SO ${o["nomor"]} (total ${baru.size})")
            }
        }
    }

    // MembuatSOActivity (tap on txtSO): versi, nomorso. Reply (rc, msg, result).
    r["ossupah.aspx"] = { q ->
        val o = order(s, q.p("nomorso"))
        when {
            o == null -> gagal("SO ${q.p("nomorso")} tidak ditemukan")
            !o["petugas"].isNullOrEmpty() -> gagal("SO ${o["nomor"]} sudah dikirim ke ${o["petugas"]}, tidak dapat dihapus")
            else -> {
                s.t("orders").remove(o)
                ok(o["nomor"], "SO ${o["nomor"]} dihapus")
            }
        }
    }

    // AmbilPetugas (code=P2TL: the unit's P2TL officers) / AmbilSO (code=SO: the unit's
    // orders not yet given to an officer): versi, unit, username, code. Reply HasilSO(rc, msg, result: List<SPDaftarData{nomorto}>).
    r["osmirik.aspx"] = { q ->
        when (q.p("code")) {
            "P2TL" -> ok(s.t("users").filter { it["role"]?.split('.')?.firstOrNull() == "2" && s.dalamUnit(it["unit"], q.p("unit")) }
                    .map { mapOf("nomorto" to it["username"]) })
            "SO" -> ok(s.t("orders").filter { it["petugas"].isNullOrEmpty() && daftarIdpel(it).isNotEmpty() && s.dalamUnit(it["unit"], q.p("unit")) }
                    .map { mapOf("nomorto" to it["nomor"]) })
            else -> gagal("Kode ${q.p("code")} tidak dikenal", emptyList<Any>())
        }
    }

    // CheckOut of the screen that calls osmirik.aspx: versi, username, petugas, data = order numbers joined by ",". Reply (rc, msg, result).
    r["osnamirik.aspx"] = { q ->
        val p = s.user(q.p("petugas"))
        val nos = q.p("data").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val asing = nos.filter { order(s, it) == null }
        when {
            p == null -> gagal("Petugas ${q.p("petugas")} tidak dikenal")
            nos.isEmpty() -> gagal("Belum ada SO yang dipilih")
            asing.isNotEmpty() -> gagal("SO tidak ditemukan: " + asing.joinToString(","))
            else -> {
                for (n in nos) order(s, n)!!["petugas"] = p["username"]!!
                ok(nos.joinToString(","), "${nos.size} SO dikirim ke ${p["username"]}")
            }
        }
    }

    // RealisasiP2TL / ReaP2tl / DBoardP2tlActivity prosesCari: versi, unit, tgl1, tgl2 (dd.MM.yyyy).
    // Reply HasilP2TL(rc, msg, result: List<DaftarDataP2tl{unit,jso,pso,bpso,p1..p4,k1..k4,bp,n}>), one row per unit.
    r["lt2ppaker.aspx"] = { q ->
        val units = s.unitDanBawahan(q.p("unit")).filter { u -> s.t("customers").any { it["unit"] == u["kode"] } }
        if (units.isEmpty()) gagal("Unit ${q.p("unit")} tidak dikenal", emptyList<Any>())
        else ok(units.map { u ->
            val kode = u["kode"]!!
            val target = s.t("orders").filter { it["unit"] == kode && !it["petugas"].isNullOrEmpty() && diAntara(it["tgl"], "", q.p("tgl2")) }
                    .flatMap { o -> daftarIdpel(o).map { o["nomor"] to it } }
            val rows = s.t("periksa").filter { it["unit"] == kode && tanggalDalam(it, q) }
            val pso = target.count { (no, id) -> rows.any { it["nomorto"] == no && it["idpel"] == id } }
            val m = linkedMapOf<String, String>("unit" to s.namaUnit(kode), "jso" to target.size.toString(),
                    "pso" to pso.toString(), "bpso" to (target.size - pso).toString())
            m.putAll(hitungKolom(rows))
            m.remove("lain")
            m
        })
    }

    // RealisasiP2TLUser.prosesCari: versi, username, tgl1, tgl2. Reply HasilP2TL(rc, msg,
    // result: List<DaftarDataP2tlUser{unit,jso,p1..p4,k1..k4,bp,n,lain}>), one row per order (or SISIR / NON PLG).
    r["result2ppaker.aspx"] = { q ->
        val rows = s.t("periksa").filter { it["petugas"].equals(q.p("username"), true) && tanggalDalam(it, q) }
        val grup = rows.groupBy { if (it["jenis"] == "TO") it["nomorto"]!! else if (it["jenis"] == "SISIR") "SISIR" else "NON PLG" }
        ok(grup.map { (k, v) ->
            val m = linkedMapOf<String, String>("unit" to k, "jso" to v.size.toString())
            m.putAll(hitungKolom(v))
            m
        })
    }

    // PilihDataBAActivity.prosesCariSP: username. Reply HasilSP: the user's orders with at least one inspection.
    r["ABotofrodnevot.aspx"] = { q ->
        val list = s.t("orders").filter { o -> o["petugas"].equals(q.p("username"), true) && s.t("periksa").any { it["nomorto"] == o["nomor"] } }
        if (list.isEmpty()) gagal("Belum ada TO yang diperiksa oleh ${q.p("username")}", emptyList<Any>())
        else ok(list.map { mapOf("nomorto" to it["nomor"]) })
    }

    // PilihDataBAActivity.prosesCari: versi, nomorto, username. Reply Hasil(rc, msg, result: List<DaftarData>):
    // the inspected customers of the order; status counts the report (BA) photos already received.
    r["ABotoFatadteg00.aspx"] = { q ->
        val o = order(s, q.p("nomorto"))
        if (o == null) gagal("TO ${q.p("nomorto")} tidak ditemukan", emptyList<Any>())
        else ok(daftarIdpel(o).filter { sudahDiperiksa(s, o["nomor"]!!, it) != null }.mapNotNull { s.pelanggan(it) }.map { c ->
            val n = s.t("photos").count { it["endpoint"] == "ABotof_lt2p.aspx" && (it["nama"] ?: "").endsWith(namaFoto("", o["nomor"]!!, c["idpel"]!!)) }
            daftarData(s, c, "Foto BA : $n lembar")
        })
    }
}
