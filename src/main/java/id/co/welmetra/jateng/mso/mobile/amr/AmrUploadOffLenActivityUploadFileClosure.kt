/*
 * Supplies an upload progress listener whose callbacks are ignored.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import com.androidnetworking.interfaces.UploadProgressListener

/**
 * Only this module can construct it.
 */
class AmrUploadOffLenActivityUploadFileClosure internal constructor() : UploadProgressListener {

    // Upload progress is not reported.
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {

    }
}
