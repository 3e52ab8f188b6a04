/*
 * Upload progress listener that ignores every progress report, for uploads that show no progress.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import com.androidnetworking.interfaces.UploadProgressListener

class UploadProgressNoOp : UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {

    }
}
