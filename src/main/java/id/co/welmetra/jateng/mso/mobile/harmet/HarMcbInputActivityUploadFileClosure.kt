/*
 * Upload progress listener whose callback ignores each reported uploaded and total byte count.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import com.androidnetworking.interfaces.UploadProgressListener

class HarMcbInputActivityUploadFileClosure internal constructor() : UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {}
}
