// Stand-in for Fast Android Networking's listener interfaces (com.androidnetworking.interfaces), not served by any
// registry here: UploadProgressListener (a fun interface, so the app's SAM-constructor and trailing-lambda forms
// compile) and JSONObjectRequestListener.
package com.androidnetworking.interfaces

import com.androidnetworking.error.ANError
import org.json.JSONObject

fun interface UploadProgressListener {
    fun onProgress(bytesUploaded: Long, totalBytes: Long)
}

interface JSONObjectRequestListener {
    fun onResponse(response: JSONObject)
    fun onError(anError: ANError)
}
