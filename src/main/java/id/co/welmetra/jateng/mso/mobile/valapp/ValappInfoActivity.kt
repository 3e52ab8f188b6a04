/*
 * Shows one customer record taken entirely from string extras on the launching intent, and offers
 * map and navigation buttons. The lat and lng extras are joined into one string that both enables
 * those buttons and builds the URIs sent to the Maps app.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class ValappInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valapp_info)

        this.supportActionBar!!.title = "VALAPP"
        val intent = this.intent

        // Each missing extra is null, which leaves its field blank.
        findViewById<TextView>(R.id.txtInfoIDPEL).text = intent.getStringExtra("idpel")
        findViewById<TextView>(R.id.txtInfoNama).text = intent.getStringExtra("nama")
        findViewById<TextView>(R.id.txtInfoAlamat).text = intent.getStringExtra("alamat")
        findViewById<TextView>(R.id.txtInfoTarifDaya).text = intent.getStringExtra("tarifdaya")
        findViewById<TextView>(R.id.txtInfoLat).text = intent.getStringExtra("lat")
        findViewById<TextView>(R.id.txtInfoLong).text = intent.getStringExtra("lng")
        findViewById<TextView>(R.id.txtInfoTglValidasi).text = intent.getStringExtra("tglvalidasi")
        findViewById<TextView>(R.id.txtInfoUserValidasi).text = intent.getStringExtra("uservalidasi")

        // orEmpty turns missing coordinates into empty strings, so with neither present the value
        // is just "," (length 1).
        val latlng = intent.getStringExtra("lat").orEmpty() + "," + intent.getStringExtra("lng").orEmpty()
        // This is a rough presence check: "-7.0,110.4" has length 10 and enables both buttons,
        // while "," or "1,2" disables them.
        if (latlng.length > 5) {
            findViewById<Button>(R.id.btnDisplayPeta).isEnabled = true
            findViewById<Button>(R.id.btnDirection).isEnabled = true
        } else {
            findViewById<Button>(R.id.btnDisplayPeta).isEnabled = false
            findViewById<Button>(R.id.btnDirection).isEnabled = false
        }

        findViewById<Button>(R.id.btnDisplayPeta).setOnClickListener {
            // The q part drops a pin labelled with the nama extra, e.g.
            // geo:-7.0,110.4?q=-7.0,110.4(name).
            val uri = Uri.parse("geo:" + latlng + "?q=" + latlng + "(" + intent.getStringExtra("nama") + ")")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Setting the package sends the intent only to Google Maps instead of offering a
            // chooser.
            intent.setPackage("com.google.android.apps.maps")
            startActivity(intent)
        }
        findViewById<Button>(R.id.btnDirection).setOnClickListener {
            // Asks Maps to start navigation toward the same coordinates.
            val uri = Uri.parse("google.navigation:q=" + latlng)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.google.android.apps.maps")
            startActivity(intent)
        }
    }
}
