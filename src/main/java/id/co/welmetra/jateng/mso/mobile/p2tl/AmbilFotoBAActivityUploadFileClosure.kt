/*
 * Implements an upload progress listener whose callback ignores the byte counts it receives.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import com.androidnetworking.interfaces.UploadProgressListener

class AmbilFotoBAActivityUploadFileClosure internal constructor() : UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
    }
}
