/*
 * Checks that DBHelper's tables hand data from one step of a job to the next. Rows stored by a
 * download or login are read back by entry lists, a save moves them into upload lists, and sync or
 * flag calls move them out again. Each test walks one table family in the order the screens call
 * it, so every asserted count depends on the steps before it. JUnit builds a new test instance for
 * each method, so every test has its own DBHelper.
 */
package id.co.welmetra.jateng.mso.mobile.dbase

import id.co.welmetra.jateng.mso.mobile.AMRModelIndikasi
import id.co.welmetra.jateng.mso.mobile.AMRModelOffLen
import id.co.welmetra.jateng.mso.mobile.SegelModel
import id.co.welmetra.jateng.mso.mobile.TargetModel
import id.co.welmetra.jateng.mso.mobile.UsersModel
import id.co.welmetra.jateng.mso.mobile.YantekModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Per table family: what one screen's call stores is what the next screen's call reads back. */
@RunWith(RobolectricTestRunner::class)
class DBHelperTest {

    private val db = DBHelper(RuntimeEnvironment.getApplication())

    @Test fun loginOnlineStoresUserForOfflineLogin() {
        // Clears the users first so that single() below sees only this row.
        db.Usersdelete()
        db.Usersinsert(UsersModel("ptg1", "md5pw", "Nama", "52110", "0.1.1"))
        assertEquals("52110", db.UsersRead("ptg1", "md5pw").single().unit)
        // A wrong password hash yields an empty list rather than an error.
        assertEquals(0, db.UsersRead("ptg1", "salah").size)
    }

    @Test fun p2tlDownloadEntriUpload() {
        db.insertTarget(TargetModel("SO1", "5210", "M1", "N", "A", "R1", "FX", "GT", "0", "0", "", "", "", "", "", "", "", "", ""))
        // Assumes the target table starts empty in this test, so the one insert gives a count of
        // 1.
        assertEquals(1, db.CheckRecCount())
        assertEquals("GT", db.readAll4Entri().single().gardutiang)
        assertEquals(1, db.simpanPeriksa("SO1", "5210", "Budi", "2", "ket", "1", "2026-01-02", "-7.1", "110.2"))
        // Saving a check takes the row off the entry list and puts it on the data upload list.
        assertEquals(0, db.readAll4Entri().size)
        assertEquals("Budi", db.readAll4Upload().single().petugas)
        // After the update with "2" and "0" the row leaves the data upload list. The two calls
        // with "3" then move it through the photo list: first it shows foto2 as "0", then it
        // leaves the list altogether.
        db.updateSync("SO1", "5210", "1", "2", "0")
        assertEquals(0, db.readAll4Upload().size)
        db.updateSync("SO1", "5210", "1", "3", "1")
        assertEquals("0", db.readAll4UploadFoto().single().foto2)
        db.updateSync("SO1", "5210", "1", "3", "2")
        assertEquals(0, db.readAll4UploadFoto().size)
        // The uploads only changed flags, so the row is still counted.
        assertEquals(1L, db.recCount)
    }

    @Test fun amrOptionsAndOfflineEntryUpload() {
        db.AMRinsert(AMRModelIndikasi("1", "Merek A"))
        // The String overload takes a JSON object with kategori and indikasi. Both rows come back
        // for kategori "1" in insertion order.
        db.AMRinsert("{\"kategori\":\"1\",\"indikasi\":\"Merek B\"}")
        assertEquals(listOf("Merek A", "Merek B"), db.AMRread("1").map { it.indikasi })
        db.AMRinsertOff(AMRModelOffLen("H1", "5210", "N", "A", "R1", "GT", "FX", "M1", "2019",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""))
        assertEquals("H1", db.AMRreadAll4Entri().single().nohar)
        assertEquals(1, db.AMRSimpanOff("H1", "5210", "1", "2", "3", "1234", "08", "5", "6", "k", "Budi", "-7,110", "7", "2026", "12"))
        assertEquals(0, db.AMRreadAll4Entri().size)
        assertEquals("1234", db.AMRreadAll4Upload().single().stand)
        // Unlike the P2TL table, the row stays on the photo list after the "2","0" update and
        // leaves only after the "3","1" and "3","2" calls.
        db.AMRupdateSync("H1", "5210", "1", "2", "0")
        assertEquals(1, db.AMRreadAll4UploadFoto().size)
        db.AMRupdateSync("H1", "5210", "1", "3", "1")
        db.AMRupdateSync("H1", "5210", "1", "3", "2")
        assertEquals(0, db.AMRreadAll4UploadFoto().size)
    }

    @Test fun harmetDownloadEntriUpload() {
        db.insertHarmetOff("H1", "5210", "N", "A", "08", "R1", "GT", "FX", "0", "0", "M1", "M2", "MT", "2019", "A", "ptg1", "", "", "", "", "", "")
        assertEquals("M2", db.HARreadAll4Entri("ptg1").single().nometerbr)
        // The coordinate is passed as one "lat,lng" string; the upload row read below exposes the
        // part after the comma, 110.2, as lng.
        assertEquals(1, db.HarSimpanGM("H1", "5210", "M3", "2", "100", "0", "220", "5", "S1", "08", "k", "Budi", "-7.1,110.2", "2026"))
        // Saving moves the job from status A to I1 for the same user.
        assertEquals(0, db.HarmetOffCount("A", "ptg1"))
        assertEquals(1, db.HarmetOffCount("I1", "ptg1"))
        assertEquals("110.2", db.HarmetUpload().single().lng)
        // Each flag call moves the status on. "2" in the third argument gives I2, "2" in the
        // fourth gives I4a, and "1" in the fourth gives I4 and empties the photo list.
        db.HarmetUpdateFlag("H1", "5210", "2", "")
        assertEquals(1, db.HarmetOffCount("I2", "ptg1"))
        db.HarmetUpdateFlag("H1", "5210", "", "2")
        assertEquals(1, db.HarmetOffCount("I4a", "ptg1"))
        db.HarmetUpdateFlag("H1", "5210", "", "1")
        assertEquals(0, db.HarmetUploadFoto().size)
        assertEquals(1, db.HarmetOffCount("I4", "ptg1"))
    }

    @Test fun yantekAndSegelOfflineUpload() {
        db.insertYantek(YantekModel(null, "PK1", "5210", "1", "-7,110", "3", "0*1", "k", "08", "ptg1", "Budi", "2", "J1", "0", "0", "52110"))
        assertEquals(1, db.CountYantekUPload("U"))
        assertEquals("J1", db.Yantek4Upload("0", "-").single().jam)
        db.YantekFlag("J1", "5210", "1", "-")
        db.YantekFlag("J1", "5210", "-", "1")
        // After both flag calls one record is counted under each of A, D and F, and none is left
        // under U.
        assertEquals(listOf(1, 1, 1, 0), listOf("A", "D", "F", "U").map { db.CountYantekUPload(it) })
        db.insertSegel(SegelModel("PK1", "5210", "M1", "R1", "SG1", "2026", "1", "2", "k", "Budi", "-7,110", "0", "0"))
        assertEquals("SG1", db.Segel4Upload("0", "-").single().nosegel)
        db.SegelFlag("5210", "SG1", "1", "-")
        db.SegelFlag("5210", "SG1", "-", "1")
        // Segel counts follow the same pattern, and the row no longer appears for upload with "0"
        // and "-".
        assertEquals(listOf(1, 1, 1), listOf("A", "D", "F").map { db.CountSegelUPload(it) })
        assertEquals(0, db.Segel4Upload("0", "-").size)
    }
}
