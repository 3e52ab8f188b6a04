/*
 * Implements the networking library's UploadProgressListener with an empty body, so the byte
 * counts passed to onProgress are discarded.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import com.androidnetworking.interfaces.UploadProgressListener

class InputUploadProgressListener : UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
        // Upload progress is not reported.
    }
}
