/*
 * An upload progress listener for the networking library that discards every progress update it
 * receives.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import com.androidnetworking.interfaces.UploadProgressListener

class SegelActivityUploadFileOnClosure : UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
        //nothing
    }

}
