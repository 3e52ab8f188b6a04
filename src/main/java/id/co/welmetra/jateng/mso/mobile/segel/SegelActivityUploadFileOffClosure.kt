/*
 * An upload progress listener whose onProgress ignores both the uploaded and the total byte
 * counts.
 */
package id.co.welmetra.jateng.mso.mobile.segel

import com.androidnetworking.interfaces.UploadProgressListener

class SegelActivityUploadFileOffClosure : UploadProgressListener {
    override fun onProgress(bytesUploaded: Long, totalBytes: Long) {
        //Nothing
    }

}
