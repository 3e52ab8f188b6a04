/*
 * Provides an upload progress listener that accepts the byte counts for each progress callback and
 * ignores them.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import com.androidnetworking.interfaces.UploadProgressListener

class HarmetTsKwhActivityUploadFileOnClosure internal constructor() : UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
        // Upload progress is not reported
    }
}
