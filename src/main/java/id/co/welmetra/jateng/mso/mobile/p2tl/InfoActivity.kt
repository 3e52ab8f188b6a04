/*
 * Shows one customer's details, passed in as intent string extras, and offers map and navigation
 * buttons for the customer's coordinates. onCreate copies each extra into its TextView and joins
 * lat and lng into a single "lat,lng" string. It enables both buttons only when that string is
 * long enough. Each button builds a Uri from the same string and opens it with ACTION_VIEW,
 * limited to the Google Maps package.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView
import id.co.welmetra.jateng.mso.mobile.R

class InfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        var myintent : Intent = getIntent();
        findViewById<TextView>(R.id.txtInfoIDPEL).setText(myintent.getStringExtra("idpel"));
        findViewById<TextView>(R.id.txtInfoNOMETER).setText(myintent.getStringExtra("nometer"));
        findViewById<TextView>(R.id.txtInfoNama).setText(myintent.getStringExtra("nama"));
        findViewById<TextView>(R.id.txtInfoAlamat).setText(myintent.getStringExtra("alamat"));
        findViewById<TextView>(R.id.txtInfoTarifDaya).setText(myintent.getStringExtra("tarifdaya"));
        findViewById<TextView>(R.id.txtInfoGarduTiang).setText(myintent.getStringExtra("gardutiang"));
        findViewById<TextView>(R.id.txtInfoLat).setText(myintent.getStringExtra("lat"));
        findViewById<TextView>(R.id.txtInfoLong).setText(myintent.getStringExtra("lng"));

        var latlng : String = myintent.getStringExtra("lat") + "," + myintent.getStringExtra("lng");
        // The length includes the comma. Empty lat and lng give "," (1 character), which disables
        // both buttons. "-7.0,110.4" has 10 characters and enables them.
        if(latlng.length > 5) {
            findViewById<Button>(R.id.btnDisplayPeta).setEnabled(true);
            findViewById<Button>(R.id.btnDirection).setEnabled(true);
        } else {
            findViewById<Button>(R.id.btnDisplayPeta).setEnabled(false);
            findViewById<Button>(R.id.btnDirection).setEnabled(false);
        }

        findViewById<Button>(R.id.btnDisplayPeta).setOnClickListener {
            // The geo URI centres the map on the point and places a pin labelled with the name
            // extra, for example "geo:-7.0,110.4?q=-7.0,110.4(Budi)". The name is inserted as is,
            // without encoding.
            var uri: Uri = Uri.parse("geo:" + latlng + "?q=" + latlng + "(" + myintent.getStringExtra("nama") + ")")
            var mapIntent : Intent = Intent(Intent.ACTION_VIEW, uri);
            // setPackage sends the intent only to Google Maps rather than letting the system offer
            // a choice of apps.
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent);
        }

        findViewById<Button>(R.id.btnDirection).setOnClickListener {

            // The google.navigation scheme asks Maps to start navigation to the point rather than
            // only showing it.
            var uri: Uri =  Uri.parse("google.navigation:q=" + latlng);
            var mapIntent : Intent = Intent(Intent.ACTION_VIEW, uri);
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent);
        }
    }

}
