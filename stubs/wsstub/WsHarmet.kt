// Stands in for the app's web service (an outside server not reachable here): the HARMET endpoints
// (meter-replacement jobs, MCB jobs, the approval of service reports, meter registration, photos).
package wsstub

/** harmetDaftarData {nohar,idpel,idlapor,nama,alamat,telpon,tarifdaya,gardutiang,fakm,lat,lng,nometer,nometerbr,merktype,thbuat,sumber,sisakwh,hari,checked}. */
internal fun harmetDaftar(s: WsStore, j: Rec, c: Rec): Map<String, Any?> = linkedMapOf(
        "nohar" to j["nohar"], "idpel" to c["idpel"], "idlapor" to (j["idlapor"] ?: ""), "nama" to c["nama"], "alamat" to c["alamat"],
        "telpon" to (c["telp"] ?: ""), "tarifdaya" to s.tarifDaya(c), "gardutiang" to s.garduTiang(c), "fakm" to c["fakm"],
        "lat" to c["lat"], "lng" to c["lng"], "nometer" to c["nometer"], "nometerbr" to (j["nometerbr"] ?: ""), "merktype" to (c["merk"] ?: ""),
        "thbuat" to (c["thbuat"] ?: ""), "sumber" to (j["sumber"] ?: ""), "sisakwh" to (j["sisakwh"] ?: ""), "hari" to (j["hari"] ?: ""),
        "checked" to false)

private fun jobs(s: WsStore) = s.t("harmet")

/**
 * The customer's open job, or a new one held by nobody. A look-up by IDPEL makes a draft (status
 * "S", in no list) so that the number it hands out is the one the send closes.
 */
private fun jobTerbuka(s: WsStore, c: Rec, sumber: String, status: String = "S"): Rec =
        jobs(s).firstOrNull { it["idpel"] == c["idpel"] && it["status"] == "0" }
                ?: jobs(s).firstOrNull { it["idpel"] == c["idpel"] && it["status"] == "S" }?.also { it["status"] = status }
                ?: linkedMapOf("nohar" to s.nomorBaru("GM", c["unit"] ?: "", "harmet", "nohar"), "idpel" to c["idpel"]!!, "petugas" to "",
                        "unit" to (c["unit"] ?: ""), "status" to status, "idlapor" to "", "sumber" to sumber, "nometerbr" to "", "sisakwh" to "",
                        "hari" to "", "tgl" to s.hariIni()).also { jobs(s).add(it) }

private fun cariIdpel(s: WsStore, q: WsReq, sumber: String): Map<String, Any?> {
    val c = s.pelanggan(q.p("idpel"))
    return if (c == null) gagal("IDPEL ${q.p("idpel")} tidak ditemukan", null) else ok(harmetDaftar(s, jobTerbuka(s, c, sumber), c))
}

/**
 * Stores a meter job report and closes the job: jenis "GM" changes the customer's meter to the new
 * number, "TGM" closes it without a change.
 */
private fun simpanHarmet(s: WsStore, q: WsReq, idpel: String, jenis: String): Map<String, Any?> {
    val d = dataRec(q.p("data"))
    val c = s.pelanggan(idpel.ifEmpty { d?.get("idpel") ?: "" })
    val nohar = d?.get("nohar") ?: ""
    val job = jobs(s).firstOrNull { it["nohar"] == nohar && nohar.isNotEmpty() }
    val baru = (d?.get("nometer") ?: "").trim()
    return when {
        d == null -> gagal("Data tidak valid")
        c == null -> gagal("IDPEL ${idpel.ifEmpty { d["idpel"] ?: "" }} tidak ditemukan")
        job != null && job["idpel"] != c["idpel"] -> gagal("NOHAR $nohar bukan untuk IDPEL ${c["idpel"]}")
        jenis == "GM" && baru.isEmpty() -> gagal("No Meter baru belum diisi")
        else -> {
            val j = job ?: jobTerbuka(s, c, "SISIR")
            j["status"] = "1"
            j["petugas"] = q.p("username")
            j["tglSelesai"] = s.sekarang()
            j["jenis"] = jenis
            if (jenis == "GM") {
                j["nometerbr"] = baru
                j["nometerlama"] = c["nometer"] ?: ""
                c["nometer"] = baru
            }
            if ((j["sisakwh"] ?: "").isEmpty()) j["sisakwh"] = d["standbongkar"] ?: ""
            if (!d["notelp"].isNullOrBlank()) c["telp"] = d["notelp"]!!
            val r: Rec = LinkedHashMap(d)
            r["nohar"] = j["nohar"]!!
            r["idpel"] = c["idpel"]!!
            r["jenis"] = jenis
            r["username"] = q.p("username")
            r["tgl"] = s.sekarang()
            s.t("harmetLapor").add(r)
            ok(c["idpel"], if (jenis == "GM") "Data Ganti Meter IDPEL : ${c["idpel"]} berhasil disimpan."
                           else "IDPEL ${c["idpel"]} selesai tanpa ganti meter.")
        }
    }
}

/** The report photo of a service report: "<jam>U<idpel>.jpg". */
internal fun fotoLapor(l: Rec): String = (l["jam"] ?: "") + "U" + (l["idpel"] ?: "") + ".jpg"

fun daftarHarmet(r: MutableMap<String, WsHandler>, s: WsStore) {

    // harmetPencariActivity / harmetPilihDataActivity prosesCari and HarmetDownload: user, versi.
    // Reply Hasil(rc, msg, result: List<harmetDaftarData>): the user's open jobs and the unit's jobs nobody holds.
    r["HarmetCaridata.aspx"] = { q ->
        val u = s.user(q.p("user"))
        if (u == null) gagal("User ${q.p("user")} tidak dikenal", emptyList<Any>())
        else ok(jobs(s).filter { j ->
            j["status"] == "0" && (j["petugas"].equals(u["username"], true) || (j["petugas"].isNullOrEmpty() && s.dalamUnit(j["unit"], u["unit"] ?: "")))
        }.mapNotNull { j -> s.pelanggan(j["idpel"] ?: "")?.let { harmetDaftar(s, j, it) } })
    }

    // HarmetInputSisirActivity (look-up) / harmetSelesaiTGMActivity (look-up) / HarMcbInputActivity (look-up): versi, unit, idpel.
    // Reply HasilCari(rc, msg, result: harmetDaftarData) with the customer's open job (a new one when it has none).
    r["HarmetCariIdpel02.aspx"] = { q -> cariIdpel(s, q, "SISIR") }
    r["HarmetCariIdpelTGM.aspx"] = { q -> cariIdpel(s, q, "SISIR") }
    r["HarmetCariIdpelMCB.aspx"] = { q -> cariIdpel(s, q, "MCB") }

    // harmetInput (send) / HarmetInputSisirActivity (send): idpel, username, versi,
    // data = Periksa{nohar,idpel,nometer (the new one),sebab,standbongkar,standpasang,tegangan,arus,segel,notelp,keterangan,petugas,koordinat}.
    // Reply (rc, msg, result = IDPEL).
    r["HARMETKirimData.aspx"] = { q -> simpanHarmet(s, q, q.p("idpel"), "GM") }

    // harmetPilihDataActivity (send) (offline upload): idpel, username, versi, data = Periksaan{...,usere,lat,lng,jam}.
    r["HarmetKirimOff.aspx"] = { q -> simpanHarmet(s, q, q.p("idpel"), "GM") }

    // harmetSelesaiTGMActivity (send): idpel, username, versi, data = Periksa (nometer ""). Reply rc/msg/result; msg is shown.
    r["HarmetkirimDTGM.aspx"] = { q -> simpanHarmet(s, q, q.p("idpel"), "TGM") }

    // HarMcbInputActivity (send): username, versi, data = Periksa{nohar,idpel,bmerek,pmerek,btipe,ptipe,barus,parus,sebab,stand,segel,keterangan,petugas,koordinat}.
    // Reply (rc, msg, result = IDPEL); msg is shown.
    r["HarMCBkirimData.aspx"] = { q ->
        val d = dataRec(q.p("data"))
        val c = s.pelanggan(d?.get("idpel") ?: "")
        when {
            d == null -> gagal("Data tidak valid")
            c == null -> gagal("IDPEL ${d["idpel"]} tidak ditemukan")
            else -> {
                val j = jobs(s).firstOrNull { it["nohar"] == d["nohar"] && it["idpel"] == c["idpel"] }
                if (j != null && j["sumber"] == "MCB") {
                    j["status"] = "1"
                    j["jenis"] = "MCB"
                    j["petugas"] = q.p("username")
                    j["tglSelesai"] = s.sekarang()
                }
                val rr: Rec = LinkedHashMap(d)
                rr["idpel"] = c["idpel"]!!
                rr["username"] = q.p("username")
                rr["tgl"] = s.sekarang()
                s.t("mcbLapor").add(rr)
                ok(c["idpel"], "Data Ganti MCB IDPEL : ${c["idpel"]} berhasil disimpan.")
            }
        }
    }

    // Photo uploads of the HARMET screens (online, report (BA), offline) and of the service reports.
    r["HARMETFoto.aspx"] = { q -> terimaFoto(s, q) }
    r["HARMETFotoBA.aspx"] = { q -> terimaFoto(s, q) }
    r["HarmetFotoOff.aspx"] = { q -> terimaFoto(s, q) }

    // HarmetReuploadActivity.prosesCari: user, versi. Reply Hasil(rc, msg, result: List<harmetDataReUpload{nohar,idpel,nama,alamat,foto1,foto2}>):
    // the user's finished jobs with a photo the server has not received ("1" received, "0" missing).
    r["HarmetCariReUpload.aspx"] = { q ->
        ok(jobs(s).filter { it["status"] == "1" && it["petugas"].equals(q.p("user"), true) && it["jenis"] != "MCB" }.mapNotNull { j ->
            val c = s.pelanggan(j["idpel"] ?: "") ?: return@mapNotNull null
            val f1 = s.adaFoto(namaFoto("1", j["nohar"]!!, c["idpel"]!!), "HARMETFoto.aspx", "HarmetFotoOff.aspx")
            // A job closed without a meter change has one photo only.
            val f2 = j["jenis"] == "TGM" || s.adaFoto(namaFoto("2", j["nohar"]!!, c["idpel"]!!), "HARMETFoto.aspx", "HarmetFotoOff.aspx")
            if (f1 && f2) null
            else linkedMapOf("nohar" to j["nohar"], "idpel" to c["idpel"], "nama" to c["nama"], "alamat" to c["alamat"],
                    "foto1" to (if (f1) "1" else "0"), "foto2" to (if (f2) "1" else "0"))
        })
    }

    // harmetPilihFotoBaActivity.prosesCari: user, versi. Reply Hasil(rc, msg, result: List<harmetDaftarData>): the user's finished jobs.
    r["HarmetCaridataBA.aspx"] = { q ->
        ok(jobs(s).filter { it["status"] == "1" && it["petugas"].equals(q.p("user"), true) }
                .mapNotNull { j -> s.pelanggan(j["idpel"] ?: "")?.let { harmetDaftar(s, j, it) } })
    }

    // harmetSisaKwhActivity.prosesCari: user, versi. Reply Hasil(rc, msg, result: List<harmetDaftarDataSisa{nohar,idpel,nama,alamat,tarifdaya,telp,freeisue}>):
    // the user's finished jobs on prepaid customers, with the kWh still owed to the customer.
    r["HarmetSisaKwh.aspx"] = { q ->
        ok(jobs(s).filter { it["status"] == "1" && it["petugas"].equals(q.p("user"), true) && !it["sisakwh"].isNullOrEmpty() }.mapNotNull { j ->
            val c = s.pelanggan(j["idpel"] ?: "") ?: return@mapNotNull null
            if (!(c["tarif"] ?: "").contains("T")) null
            else linkedMapOf("nohar" to j["nohar"], "idpel" to c["idpel"], "nama" to c["nama"], "alamat" to c["alamat"],
                    "tarifdaya" to s.tarifDaya(c), "telp" to (c["telp"] ?: ""), "freeisue" to j["sisakwh"])
        })
    }

    // ScanNometerActivity.cekUnit: unit. Reply HasilCari(rc, msg, result: String) = the unit and the units under it, joined by ".".
    r["HarmetCariKDUnit.aspx"] = { q ->
        val list = if (s.unit(q.p("unit")) == null) emptyList() else s.unitDanBawahan(q.p("unit"))
        if (list.isEmpty()) gagal("Kode Unit ${q.p("unit")} tidak dikenal") else ok(list.joinToString(".") { it["kode"]!! })
    }

    // ScanNometerActivity.SimpanNometer: username, versi, data = Periksa{unit,nometer,merk,tipe,modetrx,phasa,rating,kelas,tahun}.
    // Reply (rc, msg, result = nometer); rc 2 when the number is already registered.
    r["HarmetInputNoMeter.aspx"] = { q ->
        val d = dataRec(q.p("data"))
        val no = (d?.get("nometer") ?: "").trim()
        val ada = s.t("meters").firstOrNull { it["nometer"] == no }
        when {
            d == null -> gagal("Data tidak valid")
            no.isEmpty() -> gagal("No Meter belum diisi")
            ada != null -> gagal("No Meter $no sudah terdaftar (${ada["tgl"]}, ${ada["username"]})", no, "2")
            else -> {
                val m: Rec = LinkedHashMap(d)
                m["nometer"] = no
                m["username"] = q.p("username")
                m["tgl"] = s.sekarang()
                s.t("meters").add(m)
                ok(no, "No Meter $no tersimpan")
            }
        }
    }

    // RealisasiScanning.prosesCari: versi, username, tgl1, tgl2. Reply HasilYantek(rc, msg, result: List<DaftarDataScanning{urut,unit,nometer,merk,type,tgl,tahun}>).
    r["HarmetScanNoMeter.aspx"] = { q ->
        val list = s.t("meters").filter { it["username"].equals(q.p("username"), true) && diAntara(it["tgl"], q.p("tgl1"), q.p("tgl2")) }
        ok(list.mapIndexed { i, m ->
            linkedMapOf("urut" to (i + 1).toString(), "unit" to m["unit"], "nometer" to m["nometer"], "merk" to m["merk"],
                    "type" to (m["tipe"] ?: ""), "tgl" to m["tgl"], "tahun" to m["tahun"])
        })
    }

    // HarmetApprovalActivity.prosesCari: unit, pilih, versi. Reply Hasil(rc, msg, result: List<YantekDaftarDataApro{idlapor,idpel,nometer,nama,alamat,tarifdaya,tglbuat,sebab,ket,stand,petugas}>).
    // pilih "0": the unit's service reports still waiting for a decision; any other value: the decided ones.
    r["YantekApproval.aspx"] = { q ->
        ok(s.t("yantek").filter { l ->
            s.dalamUnit(l["unit"], q.p("unit")) && (if (q.p("pilih") == "0") l["status"] == "0" else l["status"] != "0")
        }.mapNotNull { l ->
            val c = s.pelanggan(l["idpel"] ?: "") ?: return@mapNotNull null
            linkedMapOf("idlapor" to l["idlapor"], "idpel" to c["idpel"], "nometer" to c["nometer"], "nama" to c["nama"], "alamat" to c["alamat"],
                    "tarifdaya" to s.tarifDaya(c), "tglbuat" to l["tgl"], "sebab" to l["sebab"], "ket" to l["keterangan"],
                    "stand" to (l["sisakwh"] ?: ""), "petugas" to l["petugas"])
        })
    }

    // YantekDisplayActivity (approve / reject): username, versi, data = Periksa{kode ("0" approve, "1" reject),unit,idlapor,idpel,alasan}.
    // Reply HasilApproval(rc, msg, result = IDPEL). An approval opens a meter job for the customer.
    r["YantekSimpanApproval.aspx"] = { q ->
        val d = dataRec(q.p("data"))
        val l = s.t("yantek").firstOrNull { it["idlapor"] == d?.get("idlapor") }
        when {
            d == null -> gagal("Data tidak valid")
            l == null -> gagal("Laporan ${d["idlapor"]} tidak ditemukan")
            l["idpel"] != d["idpel"] -> gagal("Laporan ${l["idlapor"]} bukan untuk IDPEL ${d["idpel"]}")
            l["status"] != "0" -> gagal("Laporan ${l["idlapor"]} sudah diputuskan")
            d["kode"] == "1" && (d["alasan"] ?: "").trim().length < 4 -> gagal("Alasan minimal 4 karakter")
            d["kode"] == "0" -> {
                l["status"] = "1"
                l["approver"] = q.p("username")
                val c = s.pelanggan(l["idpel"]!!)
                if (c != null) {
                    val j = jobTerbuka(s, c, "YANTEK", "0")
                    j["idlapor"] = l["idlapor"]!!
                    j["sumber"] = "YANTEK"
                    j["sisakwh"] = l["sisakwh"] ?: ""
                    j["hari"] = "0"
                }
                ok(l["idpel"], "IDPEL ${l["idpel"]} berhasil disetujui")
            }
            d["kode"] == "1" -> {
                l["status"] = "2"
                l["alasan"] = d["alasan"] ?: ""
                l["approver"] = q.p("username")
                ok(l["idpel"], "IDPEL ${l["idpel"]} berhasil ditolak")
            }
            else -> gagal("Kode ${d["kode"]} tidak dikenal")
        }
    }

    // YantekDisplayActivity (photo): versi, idpel, idlapor. Reply HasilCariPhoto(rc, msg, result: MyPhoto{foto = base64 JPEG}).
    r["Harmetcarifoto.aspx"] = { q ->
        val l = s.t("yantek").firstOrNull { it["idlapor"] == q.p("idlapor") && it["idpel"] == q.p("idpel") }
        val f = if (l == null) null else s.foto(fotoLapor(l), "YantekFoto.aspx", "YantekFotoFF.aspx")
        when {
            l == null -> gagal("Laporan ${q.p("idlapor")} tidak ditemukan", null)
            f == null -> gagal("Foto laporan ${q.p("idlapor")} belum ada", null)
            else -> ok(mapOf("foto" to java.util.Base64.getEncoder().encodeToString(f)))
        }
    }

    // harmetTsKwhActivity (not reachable from the menus): look-up versi, unit, idpel, reply HasilCari(result: harmetDaftarDataTS);
    // send username, versi, data = Lapor{unit,nohar,idpel,keterangan}, reply (result = IDPEL).
    r["HarmetCariTSKwh.aspx"] = { q ->
        val c = s.pelanggan(q.p("idpel"))
        if (c == null) gagal("IDPEL ${q.p("idpel")} tidak ditemukan", null)
        else {
            val j = jobs(s).lastOrNull { it["idpel"] == c["idpel"] } ?: jobTerbuka(s, c, "TS")
            ok(LinkedHashMap(harmetDaftar(s, j, c)).apply { remove("idlapor"); remove("sisakwh"); remove("hari") })
        }
    }
    r["HarmetKirimBATSKwh.aspx"] = { q ->
        val d = dataRec(q.p("data"))
        val c = s.pelanggan(d?.get("idpel") ?: "")
        when {
            d == null -> gagal("Data tidak valid")
            c == null -> gagal("IDPEL ${d["idpel"]} tidak ditemukan")
            else -> {
                s.t("baTsKwh").add(LinkedHashMap(d).apply { put("username", q.p("username")); put("tgl", s.sekarang()) })
                ok(c["idpel"], "BA Tagihan Susulan IDPEL ${c["idpel"]} tersimpan")
            }
        }
    }

    // HarmetAmbilDataSoActivity (not reachable from the menus): the unit's jobs nobody holds (user, unitup, versi),
    // taking them (username, versi, unitup, data = "nohar|idpel, nohar|idpel") and giving back the taken ones (username, versi, unitup).
    r["HarmetAmbilKuota.aspx"] = { q ->
        ok(jobs(s).filter { it["status"] == "0" && it["petugas"].isNullOrEmpty() && s.dalamUnit(it["unit"], q.p("unitup")) }
                .mapNotNull { j -> s.pelanggan(j["idpel"] ?: "")?.let { harmetDaftar(s, j, it) } })
    }
    r["HarmetSimpanKuota.aspx"] = { q ->
        val pilih = q.p("data").split(',').map { it.trim() }.filter { it.contains('|') }
        val diambil = pilih.mapNotNull { p ->
            jobs(s).firstOrNull { it["nohar"] == p.substringBefore('|') && it["idpel"] == p.substringAfter('|') && it["petugas"].isNullOrEmpty() }
        }
        if (diambil.isEmpty()) gagal("Tidak ada data yang dapat diambil")
        else {
            for (j in diambil) { j["petugas"] = q.p("username"); j["kuota"] = "1" }
            ok(diambil.size.toString(), diambil.size.toString())
        }
    }
    r["HarmetBatalKuota.aspx"] = { q ->
        val list = jobs(s).filter { it["status"] == "0" && it["kuota"] == "1" && it["petugas"].equals(q.p("username"), true) }
        for (j in list) { j["petugas"] = ""; j["kuota"] = "" }
        ok("${list.size} data dikembalikan")
    }
}
