/*
 * An upload progress listener that ignores every progress callback, so uploads show no progress.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import com.androidnetworking.interfaces.UploadProgressListener

class YanHarActivityUploadFileOffClosure : UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
        // Upload progress is not shown
    }
}
