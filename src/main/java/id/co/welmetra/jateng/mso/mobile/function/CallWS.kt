/*
 * Runs one HTTP GET or POST off the main thread, sending the parameter pairs form-encoded, and
 * hands the response text to a CallWSResponse on the UI thread. The constructor stores its
 * arguments. When there is a context and displayProgress is true, it also shows a blocking spinner
 * dialog right away, before execute() is called. doInBackground builds the query, sends the
 * request and joins the body lines. Failures do not throw; they come back as descriptive strings,
 * so callbacks must tell them apart from real bodies by content. onPostExecute dismisses the
 * dialog and calls the callback.
 */
package id.co.welmetra.jateng.mso.mobile.function

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.widget.ProgressBar

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.URL

class CallWS(
        context: Context?, method: String?, path: String, param: List<Pair<String, String>>?, displayProgress: Boolean = true, callback: CallWSResponse?
): AsyncTask<String, Int, String>() {

    var path : String = ""
    var displayProgress: Boolean = true
    var context: Context? = null
    var callback: CallWSResponse? = null
    var method: String? = null
    var param: List<Pair<String, String>>? = null
    var progress: ProgressDialog? = null

    init {
        this.path          = path
        this.displayProgress = displayProgress
        this.context       = context
        this.callback      = callback
        this.method        = method
        this.param         = param

        // A white-tinted spinner sits on a transparent, non-cancelable window, so the user cannot
        // close it while the request runs. Every later use of progress checks this same condition
        // before using !!.
        if (context != null && displayProgress) {
            progress = ProgressDialog.show(context, null, null)

            val loader = ProgressBar(context, null, android.R.attr.progressBarStyle)
            loader.indeterminateDrawable.setColorFilter(Color.parseColor("#FFFFFF"), android.graphics.PorterDuff.Mode.SRC_IN)

            progress!!.getWindow()!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            progress!!.setContentView(loader)
            progress!!.setCancelable(false)
            progress!!.show()
        }
    }

    override fun doInBackground(vararg params: String?): String? {
        var responseString = ""

        try {
            //create data to post
            var destination: String
            var postData = ""

            // Uri.Builder percent-encodes each pair in order, so [("id","5"),("q","a b")] gives
            // "id=5&q=a%20b". A null list leaves postData empty.
            if (param != null) {
                val builder = Uri.Builder()

                for (kv in param!!) {
                    builder.appendQueryParameter(kv.first, kv.second)
                }

                val finalUri = builder.build()

                postData = finalUri.encodedQuery ?: ""
            }

            // Only an exact "POST" is sent as POST. Any other value, null included, becomes a GET
            // with the query added to the URL. A null param gives "path?".
            if (method == "POST") {
                destination = "$path"

                val url = URL(destination)
                val httpConnection = url.openConnection() as HttpURLConnection
                // Connect gives up after 15 s and read after 30 s. A timeout raises
                // SocketTimeoutException, an IOException, and is reported as "IO Exception : ...".
                httpConnection.readTimeout = 30000
                httpConnection.connectTimeout = 15000
                httpConnection.doInput = true
                httpConnection.doOutput = true
                httpConnection.requestMethod = "POST"

                httpConnection.connect()

                val os               = httpConnection.getOutputStream()
                val writer           = BufferedWriter(OutputStreamWriter(os, Charsets.UTF_8))
                writer.write(postData)
                writer.flush()
                writer.close()
                os.close()

                val responseCode = httpConnection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                    var line : String? = ""
                    val br = BufferedReader(InputStreamReader(httpConnection.inputStream))

                    // readLine drops line breaks and nothing is put back, so a body "a\nb" reaches
                    // the callback as "ab".
                    while (line != null) {
                        line = br.readLine()

                        if (line != null) {
                            responseString += line
                        }
                    }
                    br.close()
                } else {
                    // Only 200 and 201 have their body read. Other codes become text such as
                    // "Response Code = 404" here, while the GET branch writes "Response Code :
                    // 404".
                    responseString = "Response Code = $responseCode"
                }
                httpConnection.disconnect()
            } else {
                destination = "$path?$postData"

                val url = URL(destination)
                val httpConnection = url.openConnection() as HttpURLConnection
                httpConnection.readTimeout = 30000
                httpConnection.connectTimeout = 15000
                httpConnection.doInput = true
                httpConnection.doOutput = false
                httpConnection.requestMethod = "GET"

                httpConnection.connect()

                val responseCode = httpConnection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                    var line : String? = ""
                    val br = BufferedReader(InputStreamReader(httpConnection.inputStream))
                    while (line != null) {
                        line = br.readLine()
                        if (line != null) {
                            responseString += line
                        }
                    }
                    br.close()
                } else {
                    responseString = "Response Code : $responseCode"
                }
                httpConnection.disconnect()
            }
        } catch (e: SocketException) {
            responseString = "Socket Exception : ${e.message}"
            if (context != null && displayProgress) progress!!.dismiss()
        } catch (e: IOException) {
            responseString = "IO Exception : ${e.message}"
            if (context != null && displayProgress) progress!!.dismiss()
        } catch (e: Exception) {
            responseString = "Exception : ${e.message}"
            if (context != null && displayProgress) progress!!.dismiss()
        }

        return responseString
    }

    override fun onPreExecute() {
        super.onPreExecute()
        if (context != null && displayProgress) progress!!.show()
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        if (context != null && displayProgress) {
            progress!!.dismiss()
        }
        // The callback must be non-null. It runs on the UI thread after the dialog is closed.
        callback!!.onResult(context, result)
    }
}
