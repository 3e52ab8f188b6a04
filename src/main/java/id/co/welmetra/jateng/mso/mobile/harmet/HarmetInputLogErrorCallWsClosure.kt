/*
 * Parses a web-service reply wrapped in braces into harmetInput.HasilKirimData and reads result
 * when rc is 0. Nothing reaches the user, and a null reply or bad JSON ends in the empty catch.
 */
package id.co.welmetra.jateng.mso.mobile.harmet

import android.content.Context

import com.google.gson.Gson

import id.co.welmetra.jateng.mso.mobile.function.CallWSResponse

class HarmetInputLogErrorCallWsClosure() : CallWSResponse
{
    override fun onResult(pContext: Context?, pResult: String?)
    {
        try
        {
            if (pResult!!.startsWith("{") && pResult.endsWith("}"))
            {
                val hasilData = Gson().fromJson(pResult, harmetInput.HasilKirimData::class.java)
                if (hasilData.rc == 0)
                {
                    val toko = hasilData.result
                }
            }
        }
    
        catch (ex: Exception)
        {
        }
    }
}
