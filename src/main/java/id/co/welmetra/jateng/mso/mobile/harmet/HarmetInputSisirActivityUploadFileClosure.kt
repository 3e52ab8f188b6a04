/*
 * Upload progress listener for Android Networking that ignores each progress callback.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import com.androidnetworking.interfaces.UploadProgressListener

class HarmetInputSisirActivityUploadFileClosure
    : UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {

    }
}
