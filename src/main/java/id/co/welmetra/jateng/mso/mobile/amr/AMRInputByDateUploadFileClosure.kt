/*
 * Lets an upload be given an UploadProgressListener without showing any progress to the user.
 */
package id.co.welmetra.jateng.mso.mobile.amr

import com.androidnetworking.interfaces.UploadProgressListener

class AMRInputByDateUploadFileClosure() : UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
        // Upload progress is ignored
    }
}
