package id.co.welmetra.jateng.mso.mobile.amr

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.Utility

/**
 * About screen of the AMR menu (overflow item AboutAMR of AmrActivity). It only shows the app
 * version name and code.
 */
class AMRAbout : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_a_m_r_about)

        supportActionBar!!.setTitle("HAR AMR")

        findViewById<TextView>(R.id.txtVersiAMR).text =
                "Versi : " + Utility.getVersion(applicationContext, "name") + " (" + Utility.getVersion(applicationContext, "code") + ")"
    }
}
