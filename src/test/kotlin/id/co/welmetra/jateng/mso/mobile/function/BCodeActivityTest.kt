/*
 * Opens the barcode screen under Robolectric and feeds it one decoded result. It checks that the
 * screen finishes with RESULT_OK and the scanned text in the msoText extra. The camera is
 * bypassed: after the continuous-scan button is pressed, the test fetches the callback held by the
 * scanner view and calls it directly.
 */
package id.co.welmetra.jateng.mso.mobile.function

import android.app.Activity
import android.content.Intent
import android.widget.Button
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.TestEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class BCodeActivityTest {

    /** The camera is a device: the decoded barcode is handed to the callback the screen gives the scanner view. */
    @Test fun returnsScannedTextAsMsoText() {
        TestEnv.grantPermissions()
        // Robolectric's MediaPlayer shadow needs media info to prepare a sound; here it reports a
        // 200 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) } // the beep
        val a = Robolectric.buildActivity(BCodeActivity::class.java, Intent(TestEnv.context, BCodeActivity::class.java)).setup().get()
        a.findViewById<Button>(R.id.btnScanContinuous).performClick()
        val view = a.findViewById<DecoratedBarcodeView>(R.id.barcodeView).barcodeView
        // BarcodeView keeps its callback in a private field named callback, so it is read by
        // reflection to reach the one the screen registered.
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(view) as BarcodeCallback
        Thread.sleep(1100) // scans within a second of opening are ignored
        // A CODE_128 result with no raw bytes or result points, and a null source image.
        callback.barcodeResult(BarcodeResult(Result("521100100001", null, null, BarcodeFormat.CODE_128), null))
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("521100100001", shadowOf(a).resultIntent.getStringExtra("msoText"))
    }
}
