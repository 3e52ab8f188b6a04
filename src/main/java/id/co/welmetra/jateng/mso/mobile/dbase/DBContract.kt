/*
 * Defines the SQLite table and column names for the app's local data as string constants grouped
 * per table. The code that creates tables and the code that queries them can then spell every
 * identifier the same way. Each nested class stands for one table: its companion holds TABLE_NAME
 * and one COLUMN_ constant per column, and the class itself implements BaseColumns. No state or
 * call order is involved; the constants are only read.
 */
package id.co.welmetra.jateng.mso.mobile.dbase

import android.provider.BaseColumns

/**
 * A singleton used only as a namespace with no fields of its own, so entries are reached as
 * DBContract.TargetEntry.TABLE_NAME and so on.
 */
object DBContract {

    /*
      Nested class that defines the table contents
     */
    class TargetEntry : BaseColumns {
        /**
         * The constants are val, not const val, so each is a property read through the companion's
         * getter. From Java they appear as DBContract.TargetEntry.Companion.getTABLE_NAME(), and
         * they cannot be used where a compile-time constant is required, such as an annotation
         * argument.
         */
        companion object {
            /**
             * SQL uses this string, not the constant's name, so statements should go through the
             * constants. Changing a string here makes the code address a table or column that an
             * already created database file does not have.
             */
            val TABLE_NAME = "p2tl"
            val COLUMN_NOMORSO = "nomorso"
            val COLUMN_IDPEL = "idpel"
            val COLUMN_NOMETER = "nometer"
            val COLUMN_NAMA = "nama"
            val COLUMN_ALAMAT = "alamat"
            val COLUMN_TARIFDAYA = "tarifdaya"
            val COLUMN_GARDUTIANG = "gardutiang"
            val COLUMN_FAKM = "fakm"
            val COLUMN_LAT = "lat"
            val COLUMN_LNG = "lng"
            val COLUMN_KRITERIA = "kriteria"
            val COLUMN_STATUS = "status"
            val COLUMN_PETUGAS = "petugas"
            val COLUMN_HASILPERIKSA = "hasilperiksa"
            val COLUMN_KETPERIKSA = "ketperiksa"
            val COLUMN_KETERANGAN = "keterangan"
            val COLUMN_PERUNTUKAN = "peruntukan"
            val COLUMN_TGL = "tgl"
            val COLUMN_SYNC = "sync"
            val COLUMN_FOTO1 = "foto1"
            val COLUMN_FOTO2 = "foto2"
            val COLUMN_FLAG = "flag"
        }
    }

    /**
     * Holds only two columns. Callers use COLUMN_KATERGORI, whose value is the string kategori.
     */
    class AMREntry : BaseColumns {
        companion object {
            val TABLE_NAME = "hamr"
            val COLUMN_KATERGORI = "kategori"
            val COLUMN_INDIKASI = "indikasi"
        }
    }

    /**
     * Shares idpel, nama, alamat, tarifdaya, gardutiang, fakm, nometer, foto1, foto2, sync and
     * flag with TargetEntry. Column names only need to be unique within one table, so the
     * repetition does not clash.
     */
    class AMREntryOff : BaseColumns {
        companion object {
            /**
             * SQLite matches table names case-insensitively, so hamrOff is found whatever casing
             * the SQL uses.
             */
            val TABLE_NAME = "hamrOff"
            val COLUMN_NOHAR = "nohar"
            val COLUMN_IDPEL = "idpel"
            val COLUMN_NAMA = "nama"
            val COLUMN_ALAMAT = "alamat"
            val COLUMN_TARIFDAYA = "tarifdaya"
            val COLUMN_GARDUTIANG = "gardutiang"
            val COLUMN_FAKM = "fakm"
            val COLUMN_NOMETER = "nometer"
            val COLUMN_THBUAT = "thbuat"
            val COLUMN_MEREK = "merek"
            val COLUMN_MODEM = "modem"
            val COLUMN_PROVIDER = "provider"
            val COLUMN_STAND = "stand"
            val COLUMN_NOTELP = "notelp"
            val COLUMN_ERRMESS = "errmess"
            val COLUMN_SEBAB = "sebab"
            val COLUMN_KETERANGAN = "keterangan"
            val COLUMN_PETUGAS = "petugas"
            val COLUMN_KOORDINAT = "koordinat"
            val COLUMN_TINDAKAN = "tindakan"
            val COLUMN_TGL = "tgl"
            val COLUMN_TGBATERAI = "tgbaterai"
            val COLUMN_SYNC = "sync"
            val COLUMN_FOTO1 = "foto1"
            val COLUMN_FOTO2 = "foto2"
            val COLUMN_FLAG = "flag"
        }
    }

    /**
     * Same two columns as AMREntry; the entries differ only in table name, harmet versus hamr.
     */
    class HARMetEntry : BaseColumns {
        companion object {
            val TABLE_NAME = "harmet"
            val COLUMN_KATERGORI = "kategori"
            val COLUMN_INDIKASI = "indikasi"
        }
    }

    /**
     * The widest entry, with 28 columns besides TABLE_NAME. Like TargetEntry it keeps lat and lng
     * as two columns, while AMREntryOff, YantekEntry and SegelEntry use a single koordinat column.
     */
    class HARMetEntryOff : BaseColumns {
        companion object {
            val TABLE_NAME = "harmetoff"
            val COLUMN_NOHAR = "nohar"
            val COLUMN_IDPEL = "idpel"
            val COLUMN_NOMETER = "nometer"
            val COLUMN_SEBAB = "sebab"
            val COLUMN_STANDBONGKAR = "standbongkar"
            val COLUMN_STANDPASANG = "standpasang"
            val COLUMN_TEGANGAN = "tegangan"
            val COLUMN_ARUS = "arus"
            val COLUMN_SEGEL = "segel"
            val COLUMN_KETERANGAN = "keterangan"
            val COLUMN_PETUGAS = "petugas"
            val COLUMN_LAT = "lat"
            val COLUMN_LNG = "lng"
            val COLUMN_JAM = "jam"
            val COLUMN_SYNC = "sync"
            val COLUMN_FOTO1 = "foto1"
            val COLUMN_FOTO2 = "foto2"
            val COLUMN_FLAG = "flag"
            val COLUMN_NAMA = "nama"
            val COLUMN_ALAMAT = "alamat"
            val COLUMN_TELPON = "telpon"
            val COLUMN_TARIFDAYA = "tarifdaya"
            val COLUMN_GARDUTIANG = "gardutiang"
            val COLUMN_FAKM = "fakm"
            val COLUMN_NOMETERBR = "nometerbr"
            val COLUMN_MERKTYPE = "merktype"
            val COLUMN_THBUAT = "thbuat"
            val COLUMN_USERE = "usere"
        }
    }

    /**
     * YantekEntry and SegelEntry have one foto column, where TargetEntry, AMREntryOff and
     * HARMetEntryOff have foto1 and foto2.
     */
    class YantekEntry : BaseColumns {
        companion object {
            val TABLE_NAME = "yantek"
            val COLUMN_UNIT = "unit"
            val COLUMN_NOPK = "nopk"
            val COLUMN_IDPEL = "idpel"
            val COLUMN_JGANGGU = "jganggu"
            val COLUMN_KOORDINAT = "koordinat"
            val COLUMN_SISAKWH = "sisakwh"
            val COLUMN_SEBAB = "sebab"
            val COLUMN_KETERANGAN = "keterangan"
            val COLUMN_TELPON = "telpon"
            val COLUMN_USERE = "usere"
            val COLUMN_PETUGAS = "petugas"
            val COLUMN_TINDAKAN = "tindakan"
            val COLUMN_JAM = "jam"
            val COLUMN_FOTO = "foto"
            val COLUMN_FLAG = "flag"
            val COLUMN_UNITLAPOR = "unitlapor"
        }
    }

    class UsersEntry : BaseColumns {
        companion object {
            val TABLE_NAME = "users"
            val COLUMN_USERNAME = "username"
            /**
             * The constant is COLUMN_PASSW but its string is pasww, so SQL built from the constant
             * addresses pasww and a hand-typed name must use that spelling.
             */
            val COLUMN_PASSW = "pasww"
            val COLUMN_NAMA = "nama"
            val COLUMN_UNIT = "unit"
            val COLUMN_ROLE = "role"
        }
    }

    class SegelEntry : BaseColumns {
        companion object {
            val TABLE_NAME = "segel"
            val COLUMN_NOPK = "nopk"
            val COLUMN_IDPEL = "idpel"
            val COLUMN_NOMETER = "nometer"
            val COLUMN_TARIFDAYA = "tarifdaya"
            val COLUMN_KOORDINAT = "koordinat"
            val COLUMN_PETUGAS = "petugas"
            val COLUMN_TINDAKAN = "tindakan"
            val COLUMN_NOSEGEL = "nosegel"
            val COLUMN_PEKERJAAN = "pekerjaan"
            val COLUMN_KETERANGAN = "keterangan"
            val COLUMN_TGL = "tgl"
            val COLUMN_FOTO = "foto"
            val COLUMN_FLAG = "flag"
        }
    }
}
