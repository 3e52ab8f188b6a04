/*
 * Implements UploadProgressListener with an empty onProgress, so the byte counts reported during a
 * file upload are discarded.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import com.androidnetworking.interfaces.UploadProgressListener

class AMRInputUploadFileClosure internal constructor() : UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
        // Upload progress is not shown.
    }
}
