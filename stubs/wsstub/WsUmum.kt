// Stands in for the app's web service (an outside server not reachable here): login, logout,
// user info, the AMR indication list and the error log.
package wsstub

fun daftarUmum(r: MutableMap<String, WsHandler>, s: WsStore) {

    // LoginActivity.prosesLogin: versi, username, password (as typed), androver, deviceid, device.
    // Reply HasilLogin(rc: Int, msg, result: MyAccount{username,nama,unit,role,mesg,jto,temu,prsn}).
    r["Appnigol01.aspx"] = { q ->
        val u = s.user(q.p("username"))
        if (u == null || u["password"] != q.p("password")) {
            gagal("Username atau Password salah", null)
        } else {
            u["deviceid"] = q.p("deviceid")
            u["lastLogin"] = s.sekarang()
            // Inspections by this user in the last 7 days: how many, and how many found a violation.
            val batas = tglKey(java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                    .format(java.util.Date(System.currentTimeMillis() - 7L * 24 * 3600 * 1000)))
            val periksa = s.t("periksa").filter { it["petugas"].equals(u["username"], true) && tglKey(it["tglKirim"]) >= batas }
            val temu = periksa.count { kolomHasil(it["hasil"]).let { k -> k.startsWith("p") || k.startsWith("k") } }
            val prsn = if (periksa.isEmpty()) "0" else String.format(java.util.Locale.US, "%.1f", temu * 100.0 / periksa.size)
            ok(linkedMapOf(
                    "username" to u["username"], "nama" to u["nama"], "unit" to u["unit"], "role" to u["role"],
                    "mesg" to (u["mesg"] ?: ""), "jto" to periksa.size.toString(), "temu" to temu.toString(), "prsn" to prsn))
        }
    }

    // MMenu.Keluar / P2tlActivity.Keluar: username. Reply read with P2tlActivity.HasilCari (rc, msg only).
    r["tougol.aspx"] = { q ->
        val u = s.user(q.p("username"))
        if (u == null) gagal("User ${q.p("username")} tidak dikenal", null)
        else {
            u["lastLogout"] = s.sekarang()
            ok(null)
        }
    }

    // LoginActivity.IsikanIndikasi and the AMR input screens: versi. Reply AMRInput.Hasil(rc, msg, result: List<{kategori, indikasi}>).
    r["amrgetindikasi.aspx"] = { _ ->
        ok(s.t("indikasi").map { linkedMapOf("kategori" to it["kategori"], "indikasi" to it["indikasi"]) })
    }

    // UserInfoActivity.upDateUser: username, versi, data = {unit, passold, passnew1, passnew2}.
    // Reply (rc: Int, msg, result: String) – result is the user name shown on success.
    r["UserInfo.aspx"] = { q ->
        val u = s.user(q.p("username"))
        val d = dataRec(q.p("data"))
        when {
            u == null -> gagal("User ${q.p("username")} tidak dikenal")
            d == null -> gagal("Data tidak valid")
            d["passold"] != u["password"] -> gagal("Password lama salah")
            (d["passnew1"] ?: "").length < 4 -> gagal("Password baru minimal 4 karakter")
            d["passnew1"] != d["passnew2"] -> gagal("Password Baru belum Sinkron")
            else -> {
                u["password"] = d["passnew1"]!!
                ok(u["username"])
            }
        }
    }

    // harmetInput.LogError (never called by a screen): keeps whatever is sent.
    r["LogError.aspx"] = { q ->
        s.t("logError").add(LinkedHashMap(q.params).apply { put("tgl", s.sekarang()) })
        ok("")
    }
}

/** Every multipart photo upload (field "UploadedFile"): keeps the file and answers rc "0". */
fun terimaFoto(s: WsStore, q: WsReq): Map<String, Any?> {
    val name = q.fileName
    val bytes = q.fileBytes
    if (name.isNullOrEmpty() || bytes == null || bytes.isEmpty()) return gagal("File foto tidak ada")
    s.simpanFoto(q.endpoint, name, bytes)
    return ok(name, "File Telah di Upload")
}

/** The app writes list items' numbers with "/" and photo names with "_" in their place. */
fun namaFoto(prefix: String, nomor: String, idpel: String): String = prefix + nomor.replace("/", "_") + idpel + ".jpg"
