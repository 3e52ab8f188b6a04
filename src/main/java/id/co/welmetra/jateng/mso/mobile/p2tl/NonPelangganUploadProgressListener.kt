/*
 * Upload progress callback for the networking library whose onProgress ignores both byte counts it
 * receives.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import com.androidnetworking.interfaces.UploadProgressListener

class NonPelangganUploadProgressListener internal constructor() : UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
    }
}
