/*
 * Shows the signed-in user's name, unit and role from the AppProperties preferences and lets them
 * request a password change. On save, roles 0 and 1 get a notice and nothing is sent. Otherwise
 * the two new-password fields must match, then collectData packs the unit and passwords into JSON
 * and upDateUser posts it, with the username and app version, to the UserInfo.aspx web service.
 */
package id.co.welmetra.jateng.mso.mobile.other

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.function.CallWS
import id.co.welmetra.jateng.mso.mobile.function.Utility
import kotlinx.android.synthetic.main.activity_user_info.*
import org.jetbrains.anko.alert

class UserInfoActivity : AppCompatActivity() {
    var pref: SharedPreferences? = null
    /**
     * Every preference read in onCreate uses this file name, so changing it points them all at a
     * different store.
     */
    val PREFS_NAME = "AppProperties"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        // Each read falls back to an empty string when its key is absent; nama Name with username
        // user01 displays as "Name (user01)".
        var vUsername = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("username", "")
        txtNama.text=getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("nama", "")+" (${vUsername})"
        txtUnit.text=getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("unit", "")
        var vRole = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("role", "")
        // The role code is the part before the first dot
        var vRoles = vRole!!.split(".")
        pref = this.getSharedPreferences(PREFS_NAME, 0)
        // Only codes 0 through 8 get a label; any other code, including an empty role, leaves
        // txtRole with its layout text. Example: role "3.12" splits to ["3","12"] and shows USER
        // HAR AMR.
        when {
            vRoles[0] == "0" -> {
                txtRole.text = "ADMIN SiGAP MOBILE"
            }
            vRoles[0] == "1" -> {
                txtRole.text = "ADMIN DALSUT"
            }
            vRoles[0] == "2" -> {
                txtRole.text = "USER P2TL"
            }
            vRoles[0] == "3" -> {
                txtRole.text = "USER HAR AMR"
            }
            vRoles[0] == "4" -> {
                txtRole.text = "USER HAR METER"
            }
            vRoles[0] == "5" -> {
                txtRole.text = "USER VALIDASI APP"
            }
            vRoles[0] == "6" -> {
                txtRole.text = "USER SEGEL"
            }
            vRoles[0] == "7" -> {
                txtRole.text = "USER YANTEK"
            }
            vRoles[0] == "8" -> {
                txtRole.text = "USER INPUT NOMETER"
            }
        }
        btnSimpan.setOnClickListener {
            // The two admin codes are refused with a notice that domain-joined users cannot be
            // changed, and no request is made.
            if (vRoles[0] == "0" || vRoles[0] == "1") {
                alert {
                    title = "Informasi"
                    message = "User Join Domain tidak dapat di Rubah "
                    isCancelable = false
                    positiveButton("OK") { }
                }.show()
            }else{
                var vPassBaru1 = edtPassNew1.text.toString()
                var vPassBaru2 = edtPassNew2.text.toString()
                // Only the two new fields are compared here; the old password is not checked, and
                // two empty fields count as equal, so the request is still sent.
                if ((vPassBaru1 == vPassBaru2))
                    {

                        val vData = collectData()
                        upDateUser(vUsername.toString(), vData)
                    }
                    else
                    {
                        alert {
                            title = "Error"
                            message = "Password Baru belum Sinkron"
                            isCancelable = false
                            positiveButton("OK") { }
                        }.show()
                    }
                }
            }
        }

    fun collectData(): String
    {
        // The unit sent is the text shown in txtUnit, i.e. the stored unit preference. Gson uses
        // the property names as keys, giving for example
        // {"unit":"U1","passold":"a","passnew1":"b","passnew2":"b"}.
        val mPeriksa=Periksa(txtUnit.text.toString(),edtPassOld.text.toString(),edtPassNew1.text.toString(),edtPassNew2.text.toString())
        return Gson().toJson(mPeriksa)
    }

    fun upDateUser(username:String, data:String)
    {
        val mUrl= Utility.alamatWs+"UserInfo.aspx"
        // These pairs become the POST parameters username, versi and data, where data is the JSON
        // string from collectData.
        val mParam = listOf("username" to username,
                "versi" to Utility.getVersion(applicationContext, "name"),
                "data" to data)

        // The reply is handled by UserInfoActivityUpDateUserCallWsClosure, not here.
        CallWS(this, "POST",mUrl, mParam,true, UserInfoActivityUpDateUserCallWsClosure(this)).execute()
    }


    /**
     * Request payload for the password change; its property names are the JSON keys, so renaming
     * them changes what the service receives.
     */
    class Periksa(val unit:String,val passold:String,val passnew1:String,val passnew2:String)

    /**
     * Reply with a result code, a message and a result text; UpdateErrorAlert displays its msg.
     */
    class HasilKirimData(val rc:Int, val msg:String, val result:String)
}
