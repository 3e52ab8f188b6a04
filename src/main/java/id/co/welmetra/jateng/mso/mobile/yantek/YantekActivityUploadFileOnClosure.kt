/*
 * Upload progress listener that ignores every report of bytes uploaded against total bytes.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import com.androidnetworking.interfaces.UploadProgressListener

class YantekActivityUploadFileOnClosure internal constructor() : UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {

    }
}
