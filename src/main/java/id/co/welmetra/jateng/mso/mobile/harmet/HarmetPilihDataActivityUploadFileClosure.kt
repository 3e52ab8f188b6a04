/*
 * Receives upload progress callbacks and ignores them, so no progress is reported.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import com.androidnetworking.interfaces.UploadProgressListener

class HarmetPilihDataActivityUploadFileClosure : UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
        //NO-OP
    }
}
