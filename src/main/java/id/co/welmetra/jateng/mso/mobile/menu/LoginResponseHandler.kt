/*
 * Handles the reply of the login web service for LoginActivity by parsing a JSON body with Gson,
 * then either showing a dialog or saving the user locally and opening MMenu. A non-JSON body, a
 * nonzero rc and any exception each end in an alert built by one of the
 * LoginActivityProsesLoginCallWsOnResultClosure classes. The handler reads the password field,
 * DBHelper and pref from the activity, so it must run while that activity is alive.
 */
package id.co.welmetra.jateng.mso.mobile.menu

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.Toast
import com.google.gson.Gson
import id.co.welmetra.jateng.mso.mobile.R
import id.co.welmetra.jateng.mso.mobile.UsersModel
import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse
import id.co.welmetra.jateng.mso.mobile.function.Utility
import org.jetbrains.anko.alert
import java.util.Calendar

internal class LoginResponseHandler(private val activity: LoginActivity) : CallWSResponse {

    override fun onResult(pContext: Context?, pResult: String?) {
        try {
            // Only a body that starts with "{" and ends with "}" is parsed. A null pResult throws
            // at !! and is shown by the catch alert.
            if (pResult!!.startsWith("{") && pResult.endsWith("}")) {
                val rt = Gson().fromJson(pResult, LoginActivity.HasilLogin::class.java)
                // An rc of 0 means success. Any other value shows the 1x3 alert with the parsed
                // reply.
                if (rt.rc == 0) {
                    val result = rt.result
                    val username = result.username
                    val nama = result.nama
                    val unit = result.unit
                    val role = result.role
                    val mesg = result.mesg
                    val jTO = result.jto
                    val telp = result.temu
                    val persen = result.prsn

                    val wadu = role.split(".")
                    // A role shorter than four characters, such as "2.1", goes to the 1x1 alert
                    // before its first segment is checked.
                    if (role.length < 4) {
                        activity.alert(LoginActivityProsesLoginCallWsOnResultClosure1x1(username)).show()
                    } else {
                        // A role whose first dot-separated part is "2", such as "2.05", shows the
                        // 1x2 dialog instead of saving the login here.
                        if ("2" == wadu[0]) {
                            activity.alert(LoginActivityProsesLoginCallWsOnResultClosure1x2(activity, jTO, telp, persen, username, nama, unit, role, mesg)).show()
                        } else {
                            val pass = Utility.md5(activity.findViewById<EditText>(R.id.txtPassword).text.toString())

                            // Deleting first leaves a single stored user row. Its password is
                            // saved as the MD5 of the text field.
                            activity.DBHelper.Usersdelete()
                            activity.DBHelper.Usersinsert(UsersModel(username, Utility.md5(activity.findViewById<EditText>(R.id.txtPassword).text.toString()), nama, unit, role))
                            val editor = activity.pref!!.edit()
                                    .putString("username", username)
                                    .putString("nama", nama)
                                    .putString("unit", unit)
                                    .putString("role", role)
                                    .putString("mesg", mesg)
                                    .putString("lastKirimAktivasi", Calendar.getInstance().getTime().toString())
                                    .putBoolean("isLogin", true)

                            // commit writes synchronously, so the preferences are saved before
                            // MMenu starts.
                            editor.commit()
                            activity.startActivity(Intent(activity.applicationContext, MMenu::class.java))
                            activity.getSharedPreferences(activity.PREFS_NAME, 0).edit().putString("lastKirimAktivasi", Calendar.getInstance().getTime().toString()).commit()
                        }

                        // On both role paths, the server message is shown as a toast when it has
                        // more than one character.
                        if (mesg.length > 1) {
                            val toast = Toast.makeText(activity, mesg, Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                } else {
                    activity.alert(LoginActivityProsesLoginCallWsOnResultClosure1x3(rt)).show()
                }
            } else {
                activity.alert(LoginActivityProsesLoginCallWsOnResultClosure1x4(pResult)).show()
            }
        } catch (e: Exception) {
            activity.alert(LoginActivityProsesLoginCallWsOnResultClosure1x5(e)).show()
        }

    }
}
