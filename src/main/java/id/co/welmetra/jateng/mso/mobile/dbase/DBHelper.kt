/*
 * Keeps the app's offline job tables in one SQLite file. The tabel map drives onCreate, onUpgrade
 * and DeleteAllTable, and the helpers nilai, ambil, baca, hitung and ubah back the public methods.
 * Job rows follow one path: they are inserted from a downloaded copy, an entry method updates the
 * row by its identifiers and sets the status codes, the upload readers select rows by those codes,
 * and the flag methods record what was sent. Reads return ArrayLists with NULL cells turned into
 * "", and counts come from DatabaseUtils.queryNumEntries. No table has a key, so a keyed update or
 * delete affects every row that shares the key.
 */
package id.co.welmetra.jateng.mso.mobile.dbase

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.AMRModelIndikasi
import id.co.welmetra.jateng.mso.mobile.AMRModelOffLen
import id.co.welmetra.jateng.mso.mobile.HarmetOffModel
import id.co.welmetra.jateng.mso.mobile.SegelModel
import id.co.welmetra.jateng.mso.mobile.TargetModel
import id.co.welmetra.jateng.mso.mobile.UsersModel
import id.co.welmetra.jateng.mso.mobile.YantekModel
import id.co.welmetra.jateng.mso.mobile.dbase.DBContract.AMREntry
import id.co.welmetra.jateng.mso.mobile.dbase.DBContract.AMREntryOff
import id.co.welmetra.jateng.mso.mobile.dbase.DBContract.HARMetEntry
import id.co.welmetra.jateng.mso.mobile.dbase.DBContract.HARMetEntryOff
import id.co.welmetra.jateng.mso.mobile.dbase.DBContract.SegelEntry
import id.co.welmetra.jateng.mso.mobile.dbase.DBContract.TargetEntry
import id.co.welmetra.jateng.mso.mobile.dbase.DBContract.UsersEntry
import id.co.welmetra.jateng.mso.mobile.dbase.DBContract.YantekEntry
import id.co.welmetra.jateng.mso.mobile.p2tl.DaftarData

/**
 * Local store of the offline jobs, over the DBContract tables (all columns TEXT).
 * Codes kept in the rows:
 * - p2tl and hamrOff: sync "" = downloaded, not entered; "0" = entered, not sent; "1" = data sent.
 *   foto1/foto2 "0" = photo not sent, "1" = sent. flag "0" = entered, then the kind passed to
 *   updateSync/AMRupdateSync ("2" data sent, "3" photo sent).
 * - harmetoff: flag "A" = downloaded, "1" = entered (HarSimpanGM), "2" = data sent; foto1/foto2 as above.
 * - yantek and segel: flag "0" = not sent, "1" = data sent; foto "0"/"1" the same for the photo.
 */
class DBHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * wipes every table.
     */
    companion object {
        val DATABASE_VERSION = 1
        val DATABASE_NAME = "MsoMobile.db"
    }

    /**
     * Maps each table name to its columns in creation order; mapOf keeps insertion order. A column
     * added here reaches existing installs only if DATABASE_VERSION is raised too.
     */
    private val tabel = mapOf(
            TargetEntry.TABLE_NAME to listOf(TargetEntry.COLUMN_NOMORSO, TargetEntry.COLUMN_IDPEL, TargetEntry.COLUMN_NOMETER,
                    TargetEntry.COLUMN_NAMA, TargetEntry.COLUMN_ALAMAT, TargetEntry.COLUMN_TARIFDAYA, TargetEntry.COLUMN_GARDUTIANG,
                    TargetEntry.COLUMN_FAKM, TargetEntry.COLUMN_LAT, TargetEntry.COLUMN_LNG, TargetEntry.COLUMN_KRITERIA,
                    TargetEntry.COLUMN_STATUS, TargetEntry.COLUMN_PETUGAS, TargetEntry.COLUMN_HASILPERIKSA, TargetEntry.COLUMN_KETPERIKSA,
                    TargetEntry.COLUMN_KETERANGAN, TargetEntry.COLUMN_PERUNTUKAN, TargetEntry.COLUMN_TGL, TargetEntry.COLUMN_SYNC,
                    TargetEntry.COLUMN_FOTO1, TargetEntry.COLUMN_FOTO2, TargetEntry.COLUMN_FLAG),
            AMREntry.TABLE_NAME to listOf(AMREntry.COLUMN_KATERGORI, AMREntry.COLUMN_INDIKASI),
            AMREntryOff.TABLE_NAME to listOf(AMREntryOff.COLUMN_NOHAR, AMREntryOff.COLUMN_IDPEL, AMREntryOff.COLUMN_NAMA,
                    AMREntryOff.COLUMN_ALAMAT, AMREntryOff.COLUMN_TARIFDAYA, AMREntryOff.COLUMN_GARDUTIANG, AMREntryOff.COLUMN_FAKM,
                    AMREntryOff.COLUMN_NOMETER, AMREntryOff.COLUMN_THBUAT, AMREntryOff.COLUMN_MEREK, AMREntryOff.COLUMN_MODEM,
                    AMREntryOff.COLUMN_PROVIDER, AMREntryOff.COLUMN_STAND, AMREntryOff.COLUMN_NOTELP, AMREntryOff.COLUMN_ERRMESS,
                    AMREntryOff.COLUMN_SEBAB, AMREntryOff.COLUMN_KETERANGAN, AMREntryOff.COLUMN_PETUGAS, AMREntryOff.COLUMN_KOORDINAT,
                    AMREntryOff.COLUMN_TINDAKAN, AMREntryOff.COLUMN_TGL, AMREntryOff.COLUMN_TGBATERAI, AMREntryOff.COLUMN_SYNC,
                    AMREntryOff.COLUMN_FOTO1, AMREntryOff.COLUMN_FOTO2, AMREntryOff.COLUMN_FLAG),
            HARMetEntry.TABLE_NAME to listOf(HARMetEntry.COLUMN_KATERGORI, HARMetEntry.COLUMN_INDIKASI),
            HARMetEntryOff.TABLE_NAME to listOf(HARMetEntryOff.COLUMN_NOHAR, HARMetEntryOff.COLUMN_IDPEL, HARMetEntryOff.COLUMN_NOMETER,
                    HARMetEntryOff.COLUMN_SEBAB, HARMetEntryOff.COLUMN_STANDBONGKAR, HARMetEntryOff.COLUMN_STANDPASANG,
                    HARMetEntryOff.COLUMN_TEGANGAN, HARMetEntryOff.COLUMN_ARUS, HARMetEntryOff.COLUMN_SEGEL, HARMetEntryOff.COLUMN_KETERANGAN,
                    HARMetEntryOff.COLUMN_PETUGAS, HARMetEntryOff.COLUMN_LAT, HARMetEntryOff.COLUMN_LNG, HARMetEntryOff.COLUMN_JAM,
                    HARMetEntryOff.COLUMN_SYNC, HARMetEntryOff.COLUMN_FOTO1, HARMetEntryOff.COLUMN_FOTO2, HARMetEntryOff.COLUMN_FLAG,
                    HARMetEntryOff.COLUMN_NAMA, HARMetEntryOff.COLUMN_ALAMAT, HARMetEntryOff.COLUMN_TELPON, HARMetEntryOff.COLUMN_TARIFDAYA,
                    HARMetEntryOff.COLUMN_GARDUTIANG, HARMetEntryOff.COLUMN_FAKM, HARMetEntryOff.COLUMN_NOMETERBR,
                    HARMetEntryOff.COLUMN_MERKTYPE, HARMetEntryOff.COLUMN_THBUAT, HARMetEntryOff.COLUMN_USERE),
            YantekEntry.TABLE_NAME to listOf(YantekEntry.COLUMN_UNIT, YantekEntry.COLUMN_NOPK, YantekEntry.COLUMN_IDPEL,
                    YantekEntry.COLUMN_JGANGGU, YantekEntry.COLUMN_KOORDINAT, YantekEntry.COLUMN_SISAKWH, YantekEntry.COLUMN_SEBAB,
                    YantekEntry.COLUMN_KETERANGAN, YantekEntry.COLUMN_TELPON, YantekEntry.COLUMN_USERE, YantekEntry.COLUMN_PETUGAS,
                    YantekEntry.COLUMN_TINDAKAN, YantekEntry.COLUMN_JAM, YantekEntry.COLUMN_FOTO, YantekEntry.COLUMN_FLAG,
                    YantekEntry.COLUMN_UNITLAPOR),
            UsersEntry.TABLE_NAME to listOf(UsersEntry.COLUMN_USERNAME, UsersEntry.COLUMN_PASSW, UsersEntry.COLUMN_NAMA,
                    UsersEntry.COLUMN_UNIT, UsersEntry.COLUMN_ROLE),
            SegelEntry.TABLE_NAME to listOf(SegelEntry.COLUMN_NOPK, SegelEntry.COLUMN_IDPEL, SegelEntry.COLUMN_NOMETER,
                    SegelEntry.COLUMN_TARIFDAYA, SegelEntry.COLUMN_KOORDINAT, SegelEntry.COLUMN_PETUGAS, SegelEntry.COLUMN_TINDAKAN,
                    SegelEntry.COLUMN_NOSEGEL, SegelEntry.COLUMN_PEKERJAAN, SegelEntry.COLUMN_KETERANGAN, SegelEntry.COLUMN_TGL,
                    SegelEntry.COLUMN_FOTO, SegelEntry.COLUMN_FLAG)
    )

    override fun onCreate(db: SQLiteDatabase) {
        for ((nama, kolom) in tabel) {
            // Example: hamr gives "CREATE TABLE <AMREntry.TABLE_NAME> (<kategori column>
            // TEXT,<indikasi column> TEXT)". There is no primary key or constraint, so the same
            // job can be inserted twice.
            db.execSQL("CREATE TABLE " + nama + " (" + kolom.joinToString(",") { it + " TEXT" } + ")")
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Drops every listed table with no migration, so entries not yet sent are lost on upgrade;
        // the tables are then recreated empty.
        for (nama in tabel.keys) {
            db.execSQL("DROP TABLE IF EXISTS " + nama)
        }
        onCreate(db)
    }

    // ---------- helpers ----------
    private fun nilai(vararg isi: Pair<String, String?>): ContentValues {
        // A null value is stored as SQL NULL, which ambil later reads back as "".
        val values = ContentValues()
        for ((k, v) in isi) values.put(k, v)
        return values
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a column the cursor lacks; a NULL
     * cell becomes "", so callers never see null from it.
     */
    private fun Cursor.ambil(kolom: String): String = getString(getColumnIndexOrThrow(kolom)) ?: ""

    private fun <T> baca(nama: String, where: String?, args: Array<String>?, buat: (Cursor) -> T): ArrayList<T> {
        val hasil = ArrayList<T>()
        // Selects all columns with no ORDER BY, so rows come in SQLite's order. use closes the
        // cursor even if buat throws, and no match gives an empty list.
        readableDatabase.query(nama, null, where, args, null, null, null).use { c ->
            while (c.moveToNext()) hasil.add(buat(c))
        }
        return hasil
    }

    /**
     * With where null the args are dropped, because queryNumEntries takes no arguments then. A
     * filter such as "sync=?" with "" does not match NULL cells, so rows whose column is NULL are
     * not counted.
     */
    private fun hitung(nama: String, where: String?, vararg args: String): Long =
            DatabaseUtils.queryNumEntries(readableDatabase, nama, where, if (where == null) null else arrayOf(*args))

    // "-" (yantek/segel) or "" (harmet) leaves a column unchanged; "1"/"2" in foto picks foto1/foto2.
    private fun ubah(nama: String, where: String, args: Array<String>, vararg isi: Pair<String, String>): Int {
        // Both "" and "-" are filtered out in every table, so ubah can never write either value.
        // Example: foto "0" builds the pair "foto0" to "", which is dropped, so that column name
        // never reaches the UPDATE, while sync "1" and flag "2" are kept.
        val values = nilai(*isi.filter { it.second != "-" && it.second != "" }.toTypedArray())
        // When every pair was dropped, this returns 0 without touching the database, since
        // SQLiteDatabase.update throws IllegalArgumentException on empty values.
        if (values.size() == 0) return 0
        // Returns how many rows matched the where clause and were rewritten.
        return writableDatabase.update(nama, values, where, args)
    }

    // ---------- users ----------
    fun Usersdelete(): Int = writableDatabase.delete(UsersEntry.TABLE_NAME, null, null)

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails, since it reports the error
     * instead of throwing.
     */
    fun Usersinsert(users: UsersModel): Long = writableDatabase.insert(UsersEntry.TABLE_NAME, null, nilai(
            UsersEntry.COLUMN_USERNAME to users.username, UsersEntry.COLUMN_PASSW to users.passw,
            UsersEntry.COLUMN_NAMA to users.nama, UsersEntry.COLUMN_UNIT to users.unit, UsersEntry.COLUMN_ROLE to users.role))

    /**
     * Compares the stored password text exactly; an empty list means no row has this username and
     * password pair.
     */
    fun UsersRead(username: String, passw: String): ArrayList<UsersModel> =
            baca(UsersEntry.TABLE_NAME, UsersEntry.COLUMN_USERNAME + "=? AND " + UsersEntry.COLUMN_PASSW + "=?", arrayOf(username, passw)) {
                UsersModel(it.ambil(UsersEntry.COLUMN_USERNAME), it.ambil(UsersEntry.COLUMN_PASSW), it.ambil(UsersEntry.COLUMN_NAMA),
                        it.ambil(UsersEntry.COLUMN_UNIT), it.ambil(UsersEntry.COLUMN_ROLE))
            }

    fun DeleteAllTable() {
        // Empties every table in tabel but keeps the schema, unlike onUpgrade, which drops and
        // recreates the tables.
        for (nama in tabel.keys) writableDatabase.delete(nama, null, null)
    }

    // ---------- hamr (AMR option lists) ----------
    fun AMRinsert(indikasi: AMRModelIndikasi): Long = writableDatabase.insert(AMREntry.TABLE_NAME, null,
            nilai(AMREntry.COLUMN_KATERGORI to indikasi.kategori, AMREntry.COLUMN_INDIKASI to indikasi.indikasi))

    /** One option as JSON {"kategori":..,"indikasi":..} (AMRInputSisir). */
    fun AMRinsert(json: String): Long = AMRinsert(Gson().fromJson(json, AMRModelIndikasi::class.java))

    /**
     * kategori selects one option list; AmrInputOfflenActivity asks for "1", "2", "3", "5", "6"
     * and "7". Row order is unspecified, and spinner positions depend on it.
     */
    fun AMRread(kode: String): ArrayList<AMRModelIndikasi> =
            baca(AMREntry.TABLE_NAME, AMREntry.COLUMN_KATERGORI + "=?", arrayOf(kode)) {
                AMRModelIndikasi(it.ambil(AMREntry.COLUMN_KATERGORI), it.ambil(AMREntry.COLUMN_INDIKASI))
            }

    /**
     * Counts option rows across all kategori values.
     */
    fun AMRgetRecnINdikasi(): Long = hitung(AMREntry.TABLE_NAME, null)

    // ---------- p2tl ----------
    fun getRecCount(): Long = hitung(TargetEntry.TABLE_NAME, null)

    /**
     * getRecCount() and the getter of recCount would both compile to getRecCount on the JVM;
     * JvmName gives the getter another JVM name so both can be declared.
     */
    @get:JvmName("recCountProp")
    val recCount: Long
        get() = getRecCount()

    /**
     * Counts downloaded rows whose sync is still "", that is, not yet entered; rows with a NULL
     * sync are not counted.
     */
    fun CheckRecCount(): Int = hitung(TargetEntry.TABLE_NAME, TargetEntry.COLUMN_SYNC + "=?", "").toInt()

    /**
     * Every target reader maps through here, so a change to the TargetModel constructor needs
     * editing in one place.
     */
    private fun target(c: Cursor) = TargetModel(c.ambil(TargetEntry.COLUMN_NOMORSO), c.ambil(TargetEntry.COLUMN_IDPEL),
            c.ambil(TargetEntry.COLUMN_NOMETER), c.ambil(TargetEntry.COLUMN_NAMA), c.ambil(TargetEntry.COLUMN_ALAMAT),
            c.ambil(TargetEntry.COLUMN_TARIFDAYA), c.ambil(TargetEntry.COLUMN_FAKM), c.ambil(TargetEntry.COLUMN_GARDUTIANG),
            c.ambil(TargetEntry.COLUMN_LAT), c.ambil(TargetEntry.COLUMN_LNG), c.ambil(TargetEntry.COLUMN_PETUGAS),
            c.ambil(TargetEntry.COLUMN_KETPERIKSA), c.ambil(TargetEntry.COLUMN_KETERANGAN), c.ambil(TargetEntry.COLUMN_PERUNTUKAN),
            c.ambil(TargetEntry.COLUMN_TGL), c.ambil(TargetEntry.COLUMN_SYNC), c.ambil(TargetEntry.COLUMN_FOTO1),
            c.ambil(TargetEntry.COLUMN_FOTO2), c.ambil(TargetEntry.COLUMN_FLAG))

    /**
     * nomorso is always "", the value a null nomorso becomes in simpanPeriksa, so these rows can
     * be entered without a work-order number. sync "" places them in readAll4Entri and
     * CheckRecCount, and columns not named here, such as petugas, stay NULL.
     */
    fun addtarget(data: DaftarData): Long = writableDatabase.insert(TargetEntry.TABLE_NAME, null, nilai(
            TargetEntry.COLUMN_NOMORSO to "", TargetEntry.COLUMN_IDPEL to data.idpel, TargetEntry.COLUMN_NOMETER to data.nometer,
            TargetEntry.COLUMN_NAMA to data.nama, TargetEntry.COLUMN_ALAMAT to data.alamat, TargetEntry.COLUMN_TARIFDAYA to data.tarifdaya,
            TargetEntry.COLUMN_GARDUTIANG to data.gdtiang, TargetEntry.COLUMN_FAKM to data.fakm, TargetEntry.COLUMN_LAT to "",
            TargetEntry.COLUMN_LNG to "", TargetEntry.COLUMN_STATUS to data.status, TargetEntry.COLUMN_TGL to "",
            TargetEntry.COLUMN_SYNC to "", TargetEntry.COLUMN_FOTO1 to "", TargetEntry.COLUMN_FOTO2 to "", TargetEntry.COLUMN_FLAG to ""))

    /**
     * Copies sync, the photo codes and flag from the model, so the row lands in whichever reader
     * its codes match; the status column is not written here.
     */
    fun insertTarget(target: TargetModel): Long = writableDatabase.insert(TargetEntry.TABLE_NAME, null, nilai(
            TargetEntry.COLUMN_NOMORSO to target.nomorso, TargetEntry.COLUMN_IDPEL to target.idpel, TargetEntry.COLUMN_NOMETER to target.nometer,
            TargetEntry.COLUMN_NAMA to target.nama, TargetEntry.COLUMN_ALAMAT to target.alamat, TargetEntry.COLUMN_TARIFDAYA to target.tarifdaya,
            TargetEntry.COLUMN_GARDUTIANG to target.gardutiang, TargetEntry.COLUMN_FAKM to target.fakm, TargetEntry.COLUMN_LAT to target.lat,
            TargetEntry.COLUMN_LNG to target.lng, TargetEntry.COLUMN_PETUGAS to target.petugas, TargetEntry.COLUMN_KETPERIKSA to target.ketperiksa,
            TargetEntry.COLUMN_KETERANGAN to target.keterangan, TargetEntry.COLUMN_PERUNTUKAN to target.peruntukan, TargetEntry.COLUMN_TGL to target.tgl,
            TargetEntry.COLUMN_SYNC to target.sync, TargetEntry.COLUMN_FOTO1 to target.foto1, TargetEntry.COLUMN_FOTO2 to target.foto2,
            TargetEntry.COLUMN_FLAG to target.flag))

    fun readAlltarget(): ArrayList<TargetModel> = baca(TargetEntry.TABLE_NAME, null, null) { target(it) }

    /**
     * Returns how many rows were removed.
     */
    fun deleteAlltarget(): Int = writableDatabase.delete(TargetEntry.TABLE_NAME, null, null)

    /**
     * Removes every row with this idpel, whatever its nomorso or status codes.
     */
    fun deleteTarget(idpel: String): Int = writableDatabase.delete(TargetEntry.TABLE_NAME, TargetEntry.COLUMN_IDPEL + "=?", arrayOf(idpel))

    /**
     * sync "" holds rows that were downloaded but not yet entered.
     */
    fun readAll4Entri(): ArrayList<TargetModel> = baca(TargetEntry.TABLE_NAME, TargetEntry.COLUMN_SYNC + "=?", arrayOf("")) { target(it) }

    /**
     * sync "0" holds rows that were entered but whose data has not yet been sent.
     */
    fun readAll4Upload(): ArrayList<TargetModel> = baca(TargetEntry.TABLE_NAME, TargetEntry.COLUMN_SYNC + "=?", arrayOf("0")) { target(it) }

    /**
     * Rows whose data was sent (sync "1") but with at least one photo still "0".
     */
    fun readAll4UploadFoto(): ArrayList<TargetModel> = baca(TargetEntry.TABLE_NAME, TargetEntry.COLUMN_SYNC + "=? AND (" +
            TargetEntry.COLUMN_FOTO1 + "=? OR " + TargetEntry.COLUMN_FOTO2 + "=?)", arrayOf("1", "0", "0")) { target(it) }

    /** Stores an inspection; the row then waits for upload just as OffLineSisir's rows ("0","0","0","0"). */
    fun simpanPeriksa(nomorso: String?, idpel: String, petugas: String, ketperiksa: String, keterangan: String,
                      peruntukan: String, tgl: String, lat: String, lng: String): Int =
            writableDatabase.update(TargetEntry.TABLE_NAME, nilai(TargetEntry.COLUMN_PETUGAS to petugas,
                    TargetEntry.COLUMN_KETPERIKSA to ketperiksa, TargetEntry.COLUMN_KETERANGAN to keterangan,
                    TargetEntry.COLUMN_PERUNTUKAN to peruntukan, TargetEntry.COLUMN_TGL to tgl, TargetEntry.COLUMN_LAT to lat,
                    TargetEntry.COLUMN_LNG to lng, TargetEntry.COLUMN_SYNC to "0", TargetEntry.COLUMN_FOTO1 to "0",
                    TargetEntry.COLUMN_FOTO2 to "0", TargetEntry.COLUMN_FLAG to "0"),
                    TargetEntry.COLUMN_NOMORSO + "=? AND " + TargetEntry.COLUMN_IDPEL + "=?", arrayOf(nomorso ?: "", idpel))

    /** sync and flag as given; foto "1"/"2" also marks that photo with the sync value, "0" marks none. */
    fun updateSync(nomorso: String, idpel: String, sync: String, flag: String, foto: String): Int =
            ubah(TargetEntry.TABLE_NAME, TargetEntry.COLUMN_NOMORSO + "=? AND " + TargetEntry.COLUMN_IDPEL + "=?", arrayOf(nomorso, idpel),
                    TargetEntry.COLUMN_SYNC to sync, TargetEntry.COLUMN_FLAG to flag, "foto" + foto to (if (foto == "1" || foto == "2") sync else ""))

    /**
     * Rewrites sync, foto1 and foto2 of every row with the given flag. Example: resetSync("2",
     * "0", "0", "0") puts data-sent rows back to sync "0", where readAll4Upload finds them again.
     * The flag itself is left unchanged.
     */
    fun resetSync(flag: String, sync: String, foto1: String, foto2: String): Int = writableDatabase.update(TargetEntry.TABLE_NAME,
            nilai(TargetEntry.COLUMN_SYNC to sync, TargetEntry.COLUMN_FOTO1 to foto1, TargetEntry.COLUMN_FOTO2 to foto2),
            TargetEntry.COLUMN_FLAG + "=?", arrayOf(flag))

    // ---------- hamrOff (AMR offline) ----------
    private fun amrOff(c: Cursor) = AMRModelOffLen(c.ambil(AMREntryOff.COLUMN_NOHAR), c.ambil(AMREntryOff.COLUMN_IDPEL),
            c.ambil(AMREntryOff.COLUMN_NAMA), c.ambil(AMREntryOff.COLUMN_ALAMAT), c.ambil(AMREntryOff.COLUMN_TARIFDAYA),
            c.ambil(AMREntryOff.COLUMN_GARDUTIANG), c.ambil(AMREntryOff.COLUMN_FAKM), c.ambil(AMREntryOff.COLUMN_NOMETER),
            c.ambil(AMREntryOff.COLUMN_THBUAT), c.ambil(AMREntryOff.COLUMN_MEREK), c.ambil(AMREntryOff.COLUMN_MODEM),
            c.ambil(AMREntryOff.COLUMN_PROVIDER), c.ambil(AMREntryOff.COLUMN_STAND), c.ambil(AMREntryOff.COLUMN_NOTELP),
            c.ambil(AMREntryOff.COLUMN_ERRMESS), c.ambil(AMREntryOff.COLUMN_SEBAB), c.ambil(AMREntryOff.COLUMN_KETERANGAN),
            c.ambil(AMREntryOff.COLUMN_PETUGAS), c.ambil(AMREntryOff.COLUMN_KOORDINAT), c.ambil(AMREntryOff.COLUMN_TINDAKAN),
            c.ambil(AMREntryOff.COLUMN_TGL), c.ambil(AMREntryOff.COLUMN_TGBATERAI), c.ambil(AMREntryOff.COLUMN_SYNC),
            c.ambil(AMREntryOff.COLUMN_FOTO1), c.ambil(AMREntryOff.COLUMN_FOTO2), c.ambil(AMREntryOff.COLUMN_FLAG))

    /**
     * Copies every model field, status codes included, so the caller decides which reader the row
     * appears in.
     */
    fun AMRinsertOff(m: AMRModelOffLen): Long = writableDatabase.insert(AMREntryOff.TABLE_NAME, null, nilai(
            AMREntryOff.COLUMN_NOHAR to m.nohar, AMREntryOff.COLUMN_IDPEL to m.idpel, AMREntryOff.COLUMN_NAMA to m.nama,
            AMREntryOff.COLUMN_ALAMAT to m.alamat, AMREntryOff.COLUMN_TARIFDAYA to m.tarifdaya, AMREntryOff.COLUMN_GARDUTIANG to m.gardutiang,
            AMREntryOff.COLUMN_FAKM to m.fakm, AMREntryOff.COLUMN_NOMETER to m.nometer, AMREntryOff.COLUMN_THBUAT to m.thbuat,
            AMREntryOff.COLUMN_MEREK to m.merek, AMREntryOff.COLUMN_MODEM to m.modem, AMREntryOff.COLUMN_PROVIDER to m.provider,
            AMREntryOff.COLUMN_STAND to m.stand, AMREntryOff.COLUMN_NOTELP to m.notelp, AMREntryOff.COLUMN_ERRMESS to m.errmess,
            AMREntryOff.COLUMN_SEBAB to m.sebab, AMREntryOff.COLUMN_KETERANGAN to m.keterangan, AMREntryOff.COLUMN_PETUGAS to m.petugas,
            AMREntryOff.COLUMN_KOORDINAT to m.koordinat, AMREntryOff.COLUMN_TINDAKAN to m.tindakan, AMREntryOff.COLUMN_TGL to m.tgl,
            AMREntryOff.COLUMN_TGBATERAI to m.tgbaterai, AMREntryOff.COLUMN_SYNC to m.sync, AMREntryOff.COLUMN_FOTO1 to m.foto1,
            AMREntryOff.COLUMN_FOTO2 to m.foto2, AMREntryOff.COLUMN_FLAG to m.flag))

    /**
     * Counts every hamrOff row, whatever its status.
     */
    fun AMRgetRecnOfflen(): Long = hitung(AMREntryOff.TABLE_NAME, null)

    fun AMRreadAllOff(): ArrayList<AMRModelOffLen> = baca(AMREntryOff.TABLE_NAME, null, null) { amrOff(it) }

    /**
     * Returns how many rows were removed.
     */
    fun AMRdeleteAllOff(): Int = writableDatabase.delete(AMREntryOff.TABLE_NAME, null, null)

    /**
     * Same code meaning as readAll4Entri: sync "" means downloaded but not entered.
     */
    fun AMRreadAll4Entri(): ArrayList<AMRModelOffLen> = baca(AMREntryOff.TABLE_NAME, AMREntryOff.COLUMN_SYNC + "=?", arrayOf("")) { amrOff(it) }

    /**
     * Entered with AMRSimpanOff, which sets sync to "0", and not yet sent.
     */
    fun AMRreadAll4Upload(): ArrayList<AMRModelOffLen> = baca(AMREntryOff.TABLE_NAME, AMREntryOff.COLUMN_SYNC + "=?", arrayOf("0")) { amrOff(it) }

    /**
     * Data sent, with at least one photo still "0".
     */
    fun AMRreadAll4UploadFoto(): ArrayList<AMRModelOffLen> = baca(AMREntryOff.TABLE_NAME, AMREntryOff.COLUMN_SYNC + "=? AND (" +
            AMREntryOff.COLUMN_FOTO1 + "=? OR " + AMREntryOff.COLUMN_FOTO2 + "=?)", arrayOf("1", "0", "0")) { amrOff(it) }

    /** Stores the entry of AmrInputOfflenActivity; the row then waits for upload (sync/foto1/foto2/flag "0"). */
    fun AMRSimpanOff(nohar: String, idpel: String, merek: String, modem: String, provider: String, stand: String, notelp: String,
                     errmess: String, sebab: String, keterangan: String, petugas: String, koordinat: String, tindakan: String,
                     tgl: String, tgbaterai: String): Int =
            writableDatabase.update(AMREntryOff.TABLE_NAME, nilai(AMREntryOff.COLUMN_MEREK to merek, AMREntryOff.COLUMN_MODEM to modem,
                    AMREntryOff.COLUMN_PROVIDER to provider, AMREntryOff.COLUMN_STAND to stand, AMREntryOff.COLUMN_NOTELP to notelp,
                    AMREntryOff.COLUMN_ERRMESS to errmess, AMREntryOff.COLUMN_SEBAB to sebab, AMREntryOff.COLUMN_KETERANGAN to keterangan,
                    AMREntryOff.COLUMN_PETUGAS to petugas, AMREntryOff.COLUMN_KOORDINAT to koordinat, AMREntryOff.COLUMN_TINDAKAN to tindakan,
                    AMREntryOff.COLUMN_TGL to tgl, AMREntryOff.COLUMN_TGBATERAI to tgbaterai, AMREntryOff.COLUMN_SYNC to "0",
                    AMREntryOff.COLUMN_FOTO1 to "0", AMREntryOff.COLUMN_FOTO2 to "0", AMREntryOff.COLUMN_FLAG to "0"),
                    AMREntryOff.COLUMN_NOHAR + "=? AND " + AMREntryOff.COLUMN_IDPEL + "=?", arrayOf(nohar, idpel))

    /**
     * Example: after the data goes, AMRupdateSync(n, i, "1", "2", "0") sets sync "1" and flag "2".
     * After photo 2, AMRupdateSync(n, i, "1", "3", "2") also writes the sync value "1" into foto2.
     * It returns 0 when no row matches or when every value is "" or "-".
     */
    fun AMRupdateSync(nohar: String, idpel: String, sync: String, flag: String, foto: String): Int =
            ubah(AMREntryOff.TABLE_NAME, AMREntryOff.COLUMN_NOHAR + "=? AND " + AMREntryOff.COLUMN_IDPEL + "=?", arrayOf(nohar, idpel),
                    AMREntryOff.COLUMN_SYNC to sync, AMREntryOff.COLUMN_FLAG to flag, "foto" + foto to (if (foto == "1" || foto == "2") sync else ""))

    /**
     * Works like resetSync but on hamrOff: every row with the flag gets the three codes.
     */
    fun AMRresetSync(flag: String, sync: String, foto1: String, foto2: String): Int = writableDatabase.update(AMREntryOff.TABLE_NAME,
            nilai(AMREntryOff.COLUMN_SYNC to sync, AMREntryOff.COLUMN_FOTO1 to foto1, AMREntryOff.COLUMN_FOTO2 to foto2),
            AMREntryOff.COLUMN_FLAG + "=?", arrayOf(flag))

    // ---------- harmetoff (HARMET offline) ----------
    private fun harmetOff(c: Cursor) = HarmetOffModel(c.ambil(HARMetEntryOff.COLUMN_NOHAR), c.ambil(HARMetEntryOff.COLUMN_IDPEL),
            c.ambil(HARMetEntryOff.COLUMN_NOMETER), c.ambil(HARMetEntryOff.COLUMN_SEBAB), c.ambil(HARMetEntryOff.COLUMN_STANDBONGKAR),
            c.ambil(HARMetEntryOff.COLUMN_STANDPASANG), c.ambil(HARMetEntryOff.COLUMN_TEGANGAN), c.ambil(HARMetEntryOff.COLUMN_ARUS),
            c.ambil(HARMetEntryOff.COLUMN_SEGEL), c.ambil(HARMetEntryOff.COLUMN_KETERANGAN), c.ambil(HARMetEntryOff.COLUMN_PETUGAS),
            c.ambil(HARMetEntryOff.COLUMN_LAT), c.ambil(HARMetEntryOff.COLUMN_LNG), c.ambil(HARMetEntryOff.COLUMN_JAM),
            c.ambil(HARMetEntryOff.COLUMN_SYNC), c.ambil(HARMetEntryOff.COLUMN_FOTO1), c.ambil(HARMetEntryOff.COLUMN_FOTO2),
            c.ambil(HARMetEntryOff.COLUMN_FLAG), c.ambil(HARMetEntryOff.COLUMN_NAMA), c.ambil(HARMetEntryOff.COLUMN_ALAMAT),
            c.ambil(HARMetEntryOff.COLUMN_TELPON), c.ambil(HARMetEntryOff.COLUMN_TARIFDAYA), c.ambil(HARMetEntryOff.COLUMN_GARDUTIANG),
            c.ambil(HARMetEntryOff.COLUMN_FAKM), c.ambil(HARMetEntryOff.COLUMN_NOMETERBR), c.ambil(HARMetEntryOff.COLUMN_MERKTYPE),
            c.ambil(HARMetEntryOff.COLUMN_THBUAT), c.ambil(HARMetEntryOff.COLUMN_USERE))

    /**
     * Copies every model field into harmetoff, flag included, so the caller decides whether the
     * row counts as downloaded or entered.
     */
    fun HarmetinsertOff(m: HarmetOffModel): Long = writableDatabase.insert(HARMetEntryOff.TABLE_NAME, null, nilai(
            HARMetEntryOff.COLUMN_NOHAR to m.nohar, HARMetEntryOff.COLUMN_IDPEL to m.idpel, HARMetEntryOff.COLUMN_NOMETER to m.nometer,
            HARMetEntryOff.COLUMN_SEBAB to m.sebab, HARMetEntryOff.COLUMN_STANDBONGKAR to m.standbongkar,
            HARMetEntryOff.COLUMN_STANDPASANG to m.standpasang, HARMetEntryOff.COLUMN_TEGANGAN to m.tegangan,
            HARMetEntryOff.COLUMN_ARUS to m.arus, HARMetEntryOff.COLUMN_SEGEL to m.segel, HARMetEntryOff.COLUMN_KETERANGAN to m.keterangan,
            HARMetEntryOff.COLUMN_PETUGAS to m.petugas, HARMetEntryOff.COLUMN_LAT to m.lat, HARMetEntryOff.COLUMN_LNG to m.lng,
            HARMetEntryOff.COLUMN_JAM to m.jam, HARMetEntryOff.COLUMN_SYNC to m.sync, HARMetEntryOff.COLUMN_FOTO1 to m.foto1,
            HARMetEntryOff.COLUMN_FOTO2 to m.foto2, HARMetEntryOff.COLUMN_FLAG to m.flag, HARMetEntryOff.COLUMN_NAMA to m.nama,
            HARMetEntryOff.COLUMN_ALAMAT to m.alamat, HARMetEntryOff.COLUMN_TELPON to m.telpon, HARMetEntryOff.COLUMN_TARIFDAYA to m.tarifdaya,
            HARMetEntryOff.COLUMN_GARDUTIANG to m.gardutiang, HARMetEntryOff.COLUMN_FAKM to m.fakm,
            HARMetEntryOff.COLUMN_NOMETERBR to m.nometerbr, HARMetEntryOff.COLUMN_MERKTYPE to m.merktype,
            HARMetEntryOff.COLUMN_THBUAT to m.thbuat, HARMetEntryOff.COLUMN_USERE to m.usere))

    /** Downloaded row (flag "A"); the last six are the entry fields sebab..segel, blank until HarSimpanGM. */
    fun insertHarmetOff(nohar: String, idpel: String, nama: String, alamat: String, telpon: String, tarifdaya: String,
                        gardutiang: String, fakm: String, lat: String, lng: String, nometer: String, nometerbr: String,
                        merktype: String, thbuat: String, flag: String, usere: String, sebab: String, standbongkar: String,
                        standpasang: String, tegangan: String, arus: String, segel: String): Long =
            HarmetinsertOff(HarmetOffModel(nohar, idpel, nometer, sebab, standbongkar, standpasang, tegangan, arus, segel, "", "",
                    lat, lng, "", "0", "0", "0", flag, nama, alamat, telpon, tarifdaya, gardutiang, fakm, nometerbr, merktype, thbuat, usere))

    /**
     * Only this user's rows still at flag "A"; rows of other users stay hidden.
     */
    fun HARreadAll4Entri(usere: String): ArrayList<HarmetOffModel> = baca(HARMetEntryOff.TABLE_NAME,
            HARMetEntryOff.COLUMN_USERE + "=? AND " + HARMetEntryOff.COLUMN_FLAG + "=?", arrayOf(usere, "A")) { harmetOff(it) }

    // Predicates of the HARMET status codes (harmetPilihDataActivity StatusHarmet labels), each with its values.
    private val harmetKode = mapOf(
            "A" to ("flag=?" to arrayOf("A")),                                            // belum di entri
            "U" to ("flag<>?" to arrayOf("A")),                                           // entered rows
            "I1" to ("flag=?" to arrayOf("1")),                                           // belum di upload
            "I2" to ("flag=? AND (foto1=? OR foto2=?)" to arrayOf("2", "0", "0")),        // data sent, photo not
            "I3" to ("flag=?" to arrayOf("3")),                                           // data upload failed: no caller writes it
            "I4" to ("flag=? AND foto1=? AND foto2=?" to arrayOf("2", "1", "1")),         // all sent, not verified
            "I4a" to ("flag=? AND foto1=? AND foto2=?" to arrayOf("2", "0", "1")))        // foto2 sent, foto1 not

    /**
     * An unknown kode returns 0 without a query. The where texts name columns as literals
     * ("usere", "flag", "foto1", "foto2"), which must equal the HARMetEntryOff column names.
     * Example "I2": "usere=? AND flag=? AND (foto1=? OR foto2=?)" with usere, "2", "0", "0".
     */
    fun HarmetOffCount(kode: String, usere: String): Int {
        val (where, args) = harmetKode[kode] ?: return 0
        return hitung(HARMetEntryOff.TABLE_NAME, "usere=? AND " + where, usere, *args).toInt()
    }

    /** Removes the user's downloaded rows not yet entered (flag "A"). */
    fun HarmetOffdeleteAll(usere: String): Boolean = writableDatabase.delete(HARMetEntryOff.TABLE_NAME,
            HARMetEntryOff.COLUMN_USERE + "=? AND " + HARMetEntryOff.COLUMN_FLAG + "=?", arrayOf(usere, "A")) > 0

    /**
     * Rows at flag "1" for every user; unlike HarmetOffCount, there is no usere filter here.
     */
    fun HarmetUpload(): ArrayList<HarmetOffModel> =
            baca(HARMetEntryOff.TABLE_NAME, harmetKode["I1"]!!.first, harmetKode["I1"]!!.second) { harmetOff(it) }

    /**
     * Rows at flag "2" with a photo still "0", again for every user.
     */
    fun HarmetUploadFoto(): ArrayList<HarmetOffModel> =
            baca(HARMetEntryOff.TABLE_NAME, harmetKode["I2"]!!.first, harmetKode["I2"]!!.second) { harmetOff(it) }

    /** flag "" leaves the flag; foto "1"/"2" marks that photo sent. */
    fun HarmetUpdateFlag(nohar: String, idpel: String, flag: String, foto: String): Int =
            ubah(HARMetEntryOff.TABLE_NAME, HARMetEntryOff.COLUMN_NOHAR + "=? AND " + HARMetEntryOff.COLUMN_IDPEL + "=?", arrayOf(nohar, idpel),
                    HARMetEntryOff.COLUMN_FLAG to flag, "foto" + foto to (if (foto == "1" || foto == "2") "1" else ""))

    /** Stores the meter replacement (flag "1"); koordinat "lat,lng" goes into lat and lng, tgl into jam. */
    fun HarSimpanGM(nohar: String, idpel: String, nometerbr: String, sebab: String, standbongkar: String, standpasang: String,
                    tegangan: String, arus: String, segel: String, telpon: String, keterangan: String, petugas: String,
                    koordinat: String, tgl: String): Int =
            writableDatabase.update(HARMetEntryOff.TABLE_NAME, nilai(HARMetEntryOff.COLUMN_NOMETERBR to nometerbr,
                    HARMetEntryOff.COLUMN_SEBAB to sebab, HARMetEntryOff.COLUMN_STANDBONGKAR to standbongkar,
                    HARMetEntryOff.COLUMN_STANDPASANG to standpasang, HARMetEntryOff.COLUMN_TEGANGAN to tegangan,
                    HARMetEntryOff.COLUMN_ARUS to arus, HARMetEntryOff.COLUMN_SEGEL to segel, HARMetEntryOff.COLUMN_TELPON to telpon,
                    HARMetEntryOff.COLUMN_KETERANGAN to keterangan, HARMetEntryOff.COLUMN_PETUGAS to petugas,
                    HARMetEntryOff.COLUMN_LAT to koordinat.substringBefore(","), HARMetEntryOff.COLUMN_LNG to koordinat.substringAfter(",", ""),
                    HARMetEntryOff.COLUMN_JAM to tgl, HARMetEntryOff.COLUMN_FLAG to "1"),
                    HARMetEntryOff.COLUMN_NOHAR + "=? AND " + HARMetEntryOff.COLUMN_IDPEL + "=?", arrayOf(nohar, idpel))

    // ---------- yantek ----------
    fun insertYantek(m: YantekModel): Long = writableDatabase.insert(YantekEntry.TABLE_NAME, null, nilai(
            YantekEntry.COLUMN_UNIT to m.unit, YantekEntry.COLUMN_NOPK to m.nopk, YantekEntry.COLUMN_IDPEL to m.idpel,
            YantekEntry.COLUMN_JGANGGU to m.jganggu, YantekEntry.COLUMN_KOORDINAT to m.koordinat, YantekEntry.COLUMN_SISAKWH to m.sisakwh,
            YantekEntry.COLUMN_SEBAB to m.sebab, YantekEntry.COLUMN_KETERANGAN to m.keterangan, YantekEntry.COLUMN_TELPON to m.telpon,
            YantekEntry.COLUMN_USERE to m.usere, YantekEntry.COLUMN_PETUGAS to m.petugas, YantekEntry.COLUMN_TINDAKAN to m.tindakan,
            YantekEntry.COLUMN_JAM to m.jam, YantekEntry.COLUMN_FOTO to m.foto, YantekEntry.COLUMN_FLAG to m.flag,
            YantekEntry.COLUMN_UNITLAPOR to m.unitlapor))

    /** Rows with the given flag, and the given foto unless it is "-". */
    fun Yantek4Upload(flag: String, foto: String): ArrayList<YantekModel> =
            baca(YantekEntry.TABLE_NAME, "flag=?" + (if (foto == "-") "" else " AND foto=?"),
                    if (foto == "-") arrayOf(flag) else arrayOf(flag, foto)) {
                // unit is read with a plain getString, so a NULL unit reaches YantekModel as null,
                // while every other column goes through ambil and becomes "".
                YantekModel(it.getString(it.getColumnIndexOrThrow(YantekEntry.COLUMN_UNIT)), it.ambil(YantekEntry.COLUMN_NOPK),
                        it.ambil(YantekEntry.COLUMN_IDPEL), it.ambil(YantekEntry.COLUMN_JGANGGU), it.ambil(YantekEntry.COLUMN_KOORDINAT),
                        it.ambil(YantekEntry.COLUMN_SISAKWH), it.ambil(YantekEntry.COLUMN_SEBAB), it.ambil(YantekEntry.COLUMN_KETERANGAN),
                        it.ambil(YantekEntry.COLUMN_TELPON), it.ambil(YantekEntry.COLUMN_USERE), it.ambil(YantekEntry.COLUMN_PETUGAS),
                        it.ambil(YantekEntry.COLUMN_TINDAKAN), it.ambil(YantekEntry.COLUMN_JAM), it.ambil(YantekEntry.COLUMN_FOTO),
                        it.ambil(YantekEntry.COLUMN_FLAG), it.ambil(YantekEntry.COLUMN_UNITLAPOR))
            }

    /** "-" leaves flag or foto unchanged. */
    fun YantekFlag(jam: String, idpel: String, flag: String, foto: String): Int =
            ubah(YantekEntry.TABLE_NAME, YantekEntry.COLUMN_JAM + "=? AND " + YantekEntry.COLUMN_IDPEL + "=?", arrayOf(jam, idpel),
                    YantekEntry.COLUMN_FLAG to flag, YantekEntry.COLUMN_FOTO to foto)

    // U = waiting for upload (flag "0"), A = all rows, D = data sent (flag "1"), F = photo sent (foto "1").
    private fun hitungUpload(nama: String, kode: String): Int = when (kode) {
        "U" -> hitung(nama, "flag=?", "0")
        "A" -> hitung(nama, null)
        "D" -> hitung(nama, "flag=?", "1")
        "F" -> hitung(nama, "foto=?", "1")
        else -> 0L
    }.toInt()

    /**
     * Uses the codes of hitungUpload, where any other code gives 0. Its where texts use the
     * literal column names "flag" and "foto", which must exist in both yantek and segel.
     */
    fun CountYantekUPload(kode: String): Int = hitungUpload(YantekEntry.TABLE_NAME, kode)

    /**
     * Clears every yantek row, sent or not, and returns the count.
     */
    fun deleteAllYantek(): Int = writableDatabase.delete(YantekEntry.TABLE_NAME, null, null)

    // ---------- segel ----------
    fun insertSegel(m: SegelModel): Long = writableDatabase.insert(SegelEntry.TABLE_NAME, null, nilai(
            SegelEntry.COLUMN_NOPK to m.nopk, SegelEntry.COLUMN_IDPEL to m.idpel, SegelEntry.COLUMN_NOMETER to m.nometer,
            SegelEntry.COLUMN_TARIFDAYA to m.tarifdaya, SegelEntry.COLUMN_KOORDINAT to m.koordinat, SegelEntry.COLUMN_PETUGAS to m.petugas,
            SegelEntry.COLUMN_TINDAKAN to m.tindakan, SegelEntry.COLUMN_NOSEGEL to m.nosegel, SegelEntry.COLUMN_PEKERJAAN to m.pekerjaan,
            SegelEntry.COLUMN_KETERANGAN to m.keterangan, SegelEntry.COLUMN_TGL to m.tgl, SegelEntry.COLUMN_FOTO to m.foto,
            SegelEntry.COLUMN_FLAG to m.flag))

    /** Rows with the given flag, and the given foto unless it is "-". */
    fun Segel4Upload(flag: String, foto: String): ArrayList<SegelModel> =
            baca(SegelEntry.TABLE_NAME, "flag=?" + (if (foto == "-") "" else " AND foto=?"),
                    if (foto == "-") arrayOf(flag) else arrayOf(flag, foto)) {
                // Arguments follow the SegelModel constructor, not the column order of
                // insertSegel: nosegel and tgl come fifth and sixth.
                SegelModel(it.ambil(SegelEntry.COLUMN_NOPK), it.ambil(SegelEntry.COLUMN_IDPEL), it.ambil(SegelEntry.COLUMN_NOMETER),
                        it.ambil(SegelEntry.COLUMN_TARIFDAYA), it.ambil(SegelEntry.COLUMN_NOSEGEL), it.ambil(SegelEntry.COLUMN_TGL),
                        it.ambil(SegelEntry.COLUMN_TINDAKAN), it.ambil(SegelEntry.COLUMN_PEKERJAAN), it.ambil(SegelEntry.COLUMN_KETERANGAN),
                        it.ambil(SegelEntry.COLUMN_PETUGAS), it.ambil(SegelEntry.COLUMN_KOORDINAT), it.ambil(SegelEntry.COLUMN_FOTO),
                        it.ambil(SegelEntry.COLUMN_FLAG))
            }

    /** "-" leaves flag or foto unchanged. */
    fun SegelFlag(idpel: String, nosegel: String, flag: String, foto: String): Int =
            ubah(SegelEntry.TABLE_NAME, SegelEntry.COLUMN_IDPEL + "=? AND " + SegelEntry.COLUMN_NOSEGEL + "=?", arrayOf(idpel, nosegel),
                    SegelEntry.COLUMN_FLAG to flag, SegelEntry.COLUMN_FOTO to foto)

    /**
     * Same codes and counts as CountYantekUPload, on the segel table.
     */
    fun CountSegelUPload(kode: String): Int = hitungUpload(SegelEntry.TABLE_NAME, kode)

    /**
     * Clears every segel row, sent or not, and returns the count.
     */
    fun deleteAllSegel(): Int = writableDatabase.delete(SegelEntry.TABLE_NAME, null, null)
}
