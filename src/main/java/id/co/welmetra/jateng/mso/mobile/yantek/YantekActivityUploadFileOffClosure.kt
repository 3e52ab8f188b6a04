/*
 * Stateless UploadProgressListener for uploads made with the Android Networking library;
 * onProgress discards both byte counts it receives.
 */
package id.co.welmetra.jateng.mso.mobile.yantek

import com.androidnetworking.interfaces.UploadProgressListener

class YantekActivityUploadFileOffClosure: UploadProgressListener {

    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
        // Upload progress is not tracked
    }

}
