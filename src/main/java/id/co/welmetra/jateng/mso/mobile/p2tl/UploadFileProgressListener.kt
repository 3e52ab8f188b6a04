/*
 * Takes upload progress callbacks from the networking library and ignores every update.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

import com.androidnetworking.interfaces.UploadProgressListener

class UploadFileProgressListener : UploadProgressListener {
  override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
    // Upload progress is not shown.
  }
}
