/*
 * Receives a CallWS result string, or its error text, with the caller's context.
 */
package id.co.welmetra.jateng.mso.mobile.function

import android.content.Context

interface CallWSResponse {
    fun onResult(pContext: Context?, pResult: String?)
}
