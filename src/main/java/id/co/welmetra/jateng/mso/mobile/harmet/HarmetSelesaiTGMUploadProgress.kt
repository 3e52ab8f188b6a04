/*
 * Meets the networking library's upload progress listener interface but ignores every progress
 * report.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import com.androidnetworking.interfaces.UploadProgressListener

class HarmetSelesaiTGMUploadProgress: UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
        // upload progress is not shown
    }
}
