/*
 * Shows a camera barcode scanner through the zxing embedded library and returns the first accepted
 * scan to the caller. CaptureManager is set up from the launching intent and follows the
 * activity's pause, resume and destroy. Decoding starts only when the user presses the
 * continuous-scan button. The shared callback then skips reads that come less than a second after
 * the last accepted one. It beeps and vibrates, writes the text into the intent as "msoText", sets
 * RESULT_OK and finishes. A second button switches the torch.
 */
package id.co.welmetra.jateng.mso.mobile.function

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

import id.co.welmetra.jateng.mso.mobile.R

import java.util.Date

class BCodeActivity : AppCompatActivity() {

    private lateinit var captureManager: CaptureManager
    private var scanContinuousState = false
    private lateinit var scanContinuousBG: Drawable
    private var torchState = false
    /**
     * Starts at creation time, so scans in the first second are skipped too: created at t=0, a
     * read at 800 ms is ignored and one at 1200 ms is accepted.
     */
    private var lastScan = Date()
    lateinit var beepManager: BeepManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_b_code)

        title = "Scan Barcode"

        captureManager = CaptureManager(this, findViewById(R.id.barcodeView))
        captureManager.initializeFromIntent(intent, savedInstanceState)

        beepManager = BeepManager(this)
        beepManager.setVibrateEnabled(true)

        // Saved before any click changes the button, so the toggle's second press can restore the
        // original drawable instead of a flat color.
        scanContinuousBG = findViewById<Button>(R.id.btnScanContinuous).background

        val callback = object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult?) {
                if (result != null) {
                    val scan = Date()

                    // ignore scans that come within one second of the previous one
                    if (scan.time - lastScan.time >= 1000) {
                        findViewById<TextView>(R.id.txtResultContinuous).text = result.text
                        lastScan = scan
                        beepManager.playBeepSoundAndVibrate()

                        // The activity's own launching intent is reused as the result, so the
                        // caller gets its original extras plus "msoText". Because finish()
                        // follows, only the first accepted scan is ever returned.
                        intent.putExtra("msoText", result.text)
                        setResult(Activity.RESULT_OK, intent)

                        finish()
                    }
                }
            }

            override fun possibleResultPoints(resultPoints: List<ResultPoint>?) {}
        }

        findViewById<Button>(R.id.btnScanContinuous).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // On odd presses the button is highlighted and decoding starts with the shared
                // callback. On even presses the text is cleared, the saved background is restored
                // and decoding stops on the inner barcode view.
                if (!scanContinuousState) {
                    scanContinuousState = !scanContinuousState

                    findViewById<Button>(R.id.btnScanContinuous).setBackgroundColor(ContextCompat.getColor(this@BCodeActivity, R.color.colorPrimary))
                    findViewById<TextView>(R.id.txtResultContinuous).text = "scanning..."
                    findViewById<DecoratedBarcodeView>(R.id.barcodeView).decodeContinuous(callback)
                } else {
                    findViewById<TextView>(R.id.txtResultContinuous).text = ""
                    scanContinuousState = !scanContinuousState

                    findViewById<Button>(R.id.btnScanContinuous).background = scanContinuousBG

                    findViewById<DecoratedBarcodeView>(R.id.barcodeView).barcodeView.stopDecoding()
                }
            }
        })

        findViewById<Button>(R.id.btnTorch).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // torchState only records the last command sent. It is not read back from the
                // camera, so it can drift if the torch changes some other way.
                if (torchState) {
                    torchState = false
                    findViewById<DecoratedBarcodeView>(R.id.barcodeView).setTorchOff()
                } else {
                    torchState = true
                    findViewById<DecoratedBarcodeView>(R.id.barcodeView).setTorchOn()
                }
            }
        })
    }

    /**
     * CaptureManager gets each lifecycle step so it can handle the camera along with the activity.
     */
    override fun onPause() {
        super.onPause()
        captureManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        captureManager.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        captureManager.onDestroy()
    }

    /**
     * Fades the result text's background from the accent color to the primary color over 250 ms.
     * ArgbEvaluator blends each color channel between the two ends.
     */
    private fun animateBackground() {
        val colorFrom = this@BCodeActivity.resources.getColor(R.color.colorAccent)
        val colorTo = this@BCodeActivity.resources.getColor(R.color.colorPrimary)
        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        colorAnimation.duration = 250 // milliseconds

        colorAnimation.addUpdateListener(object: ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                findViewById<TextView>(R.id.txtResultContinuous).setBackgroundColor(animator.animatedValue as Int)
            }
        })
        colorAnimation.start()
    }

    /**
     * Each call starts a thread that sleeps 500 ms. It then posts to the calling thread's Handler
     * a flip of the result text between visible and invisible, followed by another blink(). The
     * text therefore toggles every half second with no stop condition. Handler() binds to the
     * caller's looper, so this must start on the main thread.
     */
    fun blink() {
        val handler = Handler()
        Thread(Runnable {
            try {
                Thread.sleep(500)
            } catch (e: Exception) { }
            handler.post(Runnable {
                kotlin.run {
                    kotlin.run {
                        if (findViewById<TextView>(R.id.txtResultContinuous).visibility == View.VISIBLE) {
                            findViewById<TextView>(R.id.txtResultContinuous).visibility = View.INVISIBLE
                        } else {
                            findViewById<TextView>(R.id.txtResultContinuous).visibility = View.VISIBLE
                        }
                        blink()
                    }
                }
            })
        }).start()
    }
}
