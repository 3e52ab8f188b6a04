/*
 * Counted time is waktuTerhitung, the spans already stopped, plus the span since waktuMulai while
 * jalan is true. Both come from SystemClock.elapsedRealtime, so changes to the wall clock don't
 * affect them. A Runnable on the main looper redraws every 100 ms while jalan holds.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

/**
 * Stop watch for timing kWh-meter revolutions (the seconds typed into HitungPengukuranAPP).
 * START carries on from the time shown, STOP holds it, RESET sets it back to 00:00.0.
 */
class StopWatch : AppCompatActivity() {

    var waktuMulai: Long = 0
    var waktuTerhitung: Long = 0
    var jalan = false
    val handler = Handler(Looper.getMainLooper())
    lateinit var txtWaktu: TextView

    // Refreshes the shown time ten times a second while the watch runs.
    private val detak = object : Runnable {
        override fun run() {
            tampilWaktu()
            if (jalan) handler.postDelayed(this, 100)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stop_watch)

        supportActionBar?.setTitle("STOP WATCH")

        txtWaktu = findViewById<TextView>(R.id.txtWaktu)
        tampilWaktu()

        findViewById<Button>(R.id.btnMulai).setOnClickListener {
            // Without this guard a second START would reset waktuMulai, losing the running span,
            // and post a second redraw loop.
            if (!jalan) {
                waktuMulai = SystemClock.elapsedRealtime()
                jalan = true
                handler.post(detak)
            }
        }
        findViewById<Button>(R.id.btnBerhenti).setOnClickListener {
            if (jalan) {
                waktuTerhitung += SystemClock.elapsedRealtime() - waktuMulai
                jalan = false
                tampilWaktu()
            }
        }
        findViewById<Button>(R.id.btnUlang).setOnClickListener {
            // While running, RESET restarts the span from now, so the count goes on from 00:00.0.
            waktuMulai = SystemClock.elapsedRealtime()
            waktuTerhitung = 0
            tampilWaktu()
        }
    }

    override fun onDestroy() {
        handler.removeCallbacks(detak)
        super.onDestroy()
    }

    fun tampilWaktu() {
        val lama = waktuTerhitung + (if (jalan) SystemClock.elapsedRealtime() - waktuMulai else 0)
        // Minutes are not wrapped. For example, lama 125340 ms gives 125340/60000 = 2, 125340/1000
        // % 60 = 5 and 125340/100 % 10 = 3, shown as 02:05.3.
        txtWaktu.text = String.format("%02d:%02d.%d", lama / 60000, lama / 1000 % 60, lama / 100 % 10)
    }
}
