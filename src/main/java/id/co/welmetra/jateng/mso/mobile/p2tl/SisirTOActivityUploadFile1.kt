/*
 * Upload progress listener whose callback ignores every reported byte count.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import com.androidnetworking.interfaces.UploadProgressListener

class SisirTOActivityUploadFile1 : UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {

    }
}
