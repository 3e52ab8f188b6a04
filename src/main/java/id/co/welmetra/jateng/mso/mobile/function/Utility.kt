/*
 * Gathers unrelated static helpers in one companion object, so callers use them as Utility.name
 * without an instance. They cover app version lookup, date and size text, role labels, hashing,
 * ListView measuring and sizing, image button greying, connectivity and storage checks, bitmap
 * saving and watermarking, and web service base addresses. Most helpers are self-contained;
 * setImageButtonEnabled calls convertDrawableToGrayScale, MemoryAvailable calls getAvailableBytes,
 * and both address getters and their properties go through hostWs. Failures are mostly caught and
 * turned into an empty string or null, while setMobileDataEnabled lets its reflection exceptions
 * reach the caller.
 */
package id.co.welmetra.jateng.mso.mobile.function

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.InvocationTargetException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar

class Utility {

    companion object {

        /**
         * Returns versionName when pJenis is exactly "name" and otherwise the integer versionCode
         * as text. A NameNotFoundException is swallowed, leaving the empty string.
         */
        fun getVersion(pContext: Context, pJenis: String = "name") : String {

            var nVersion : String = ""

            try {
                val pi = pContext.packageManager.getPackageInfo(pContext.packageName, 0)

                if ("name" == pJenis) {
                    nVersion = pi.versionName

                } else {
                    nVersion = pi.versionCode.toString()

                }

            } catch (e: PackageManager.NameNotFoundException) {

            }

            return nVersion

        }

        /**
         * Rearranges a compact digit string by fixed character positions, so pStr must have at
         * least 8 characters, or 12 when pJam is true, or substring throws. For example
         * "123456789012" with pJam true gives "78/56/1234 90:12", and with pJam false gives
         * "78/56/1234".
         */
        fun formatTanggal(pStr : String, pJam : Boolean) : String {

            if (pJam) {
                return pStr.substring(6, 8) + "/" +
                        pStr.substring(4, 6) + "/" +
                        pStr.substring(0, 4) + " " +
                        pStr.substring(8, 10) + ":" +
                        pStr.substring(10, 12)
            } else {
                return pStr.substring(6, 8) + "/" +
                        pStr.substring(4, 6) + "/" +
                        pStr.substring(0, 4)

            }

        }

        /**
         * Builds day/month/year hour:minute:second from the current Calendar with no zero padding,
         * so minute 5 prints as "5". MONTH is zero-based, hence the +1.
         */
        fun TanggalPeriksa() : String {
            val c = Calendar.getInstance()

            val r = c.get(Calendar.DAY_OF_MONTH).toString() + "/" +
                    (c.get(Calendar.MONTH) + 1).toString() + "/" +
                    c.get(Calendar.YEAR).toString() + " " +
                    c.get(Calendar.HOUR_OF_DAY).toString() + ":" +
                    c.get(Calendar.MINUTE).toString() + ":" +
                    c.get(Calendar.SECOND).toString()

            return r
        }

        /**
         * Keeps the text after the last "/", so a query string stays attached. An input ending in
         * "/" gives an empty string, and one with no "/" is returned whole.
         */
        fun getNamaFile(url: String): String {
            return url.split("/").last()
        }

        /**
         * Picks the largest unit that fits at least once and truncates with integer division. For
         * example 1,572,864 bytes gives "1 MB", 2048 gives "2 KB", and 500 gives "500 bytes".
         */
        fun getUserReadableSize(ukuran: Long): String {
            var r: String

            val MEGABYTE = 1024 * 1024
            val KILOBYTE = 1024

            if (ukuran / MEGABYTE >= 1) r = (ukuran / MEGABYTE).toInt().toString() + " MB"
            else if (ukuran / KILOBYTE >= 1) r = (ukuran / KILOBYTE).toInt().toString() + " KB"
            else r = ukuran.toString() + " bytes"

            return r

        }


        fun checkFileExists(nDIr: String, nFile: String): Boolean {

            // True for a directory with that name as well as for a file.
            return File(nDIr, nFile).exists()

        }

        fun RubahKoma(pStr : String) : String {

            // Swaps each single quote for one space, so the string keeps its length.
            return pStr.replace("'"," ")

        }

        /**
         * Matches the exact strings "0" to "11", so "01" or " 1" fall through to the default
         * label.
         */
        fun Rolles(pRole : String) : String {

            var nStr = "Undefine User"

            when(pRole) {

                "0" -> nStr = "Admin SiGAP"
                "1" -> nStr = "Admin SiGAP UP3/ULP"
                "2" -> nStr = "User P2TL"
                "3" -> nStr = "User HAR AMR"
                "4" -> nStr = "User HARMET"
                "5" -> nStr = "User VALAPP"
                "6" -> nStr = "Admin HARMET"
                "7" -> nStr = "User YANTEK"
                "8" -> nStr = "User SEGEL"
                "9" -> nStr = "User YANTEK dan HARMET"
                "10" -> nStr = "User INPUT NO METER"
                "11" -> nStr = "User Manajemen"
            }

            return nStr

        }

        /**
         * Encodes each digest byte as lowercase hex and returns an empty string if the MD5
         * algorithm is unavailable.
         */
        fun md5(s: String): String {
            try {

                // Create MD5 Hash
                val digest = java.security.MessageDigest.getInstance("MD5")
                digest.update(s.toByteArray())
                val messageDigest = digest.digest()

                // Create Hex String
                val hexString = StringBuffer()
                for (aMessageDigest in messageDigest) {
                    var h = Integer.toHexString((0xFF and aMessageDigest.toInt()))
                    hexString.append(h)
                }
                return hexString.toString()

            } catch (e: NoSuchAlgorithmException) {

                e.printStackTrace()

            }

            return ""

        }

        fun stripNulls(str: String): String {

            // Replaces every occurrence of the four letters with two double-quote characters,
            // turning a JSON null into an empty string literal.
            return str.replace("null", "\"\"")

        }

        /**
         * Rows currently on screen are returned as the live child view. Any other position gets a
         * freshly inflated view from the adapter with no convertView, so it is not the view the
         * list shows.
         */
        fun getViewByPosition(position: Int, listView: ListView): View {

            val firstListItemPosition = listView.getFirstVisiblePosition()
            // A list with no children gives last = first - 1, so every position takes the adapter
            // branch.
            val lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1

            return if (position < firstListItemPosition || position > lastListItemPosition ) {
                listView.getAdapter().getView(position, null, listView)
            } else {
                val childIndex = position - firstListItemPosition
                listView.getChildAt(childIndex)
            }

        }

        /**
         * mutate() makes the filter affect only this drawable and not others sharing its constant
         * state. SRC_IN with GRAY paints each non-transparent pixel flat gray while keeping its
         * alpha.
         */
        fun convertDrawableToGrayScale(drawable: Drawable?): Drawable? {

            if (drawable == null)
                return null

            val res = drawable.mutate()
            res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)

            return res

        }

        /**
         * Enables or disables the button and loads the icon again each call, so a disabled button
         * shows the gray-filtered copy and an enabled one the plain icon.
         */
        fun setImageButtonEnabled(ctxt: Context, enabled: Boolean, item: ImageButton, iconResId: Int) {

            item.setEnabled(enabled)

            val originalIcon = ctxt.getResources().getDrawable(iconResId)
            val icon = if (enabled) originalIcon else Utility.convertDrawableToGrayScale(originalIcon)
            item.setImageDrawable(icon)

        }

        /**
         * Sizes the list to show all rows at once by measuring every adapter row, bounded by the
         * list's current width, and adding one divider between each pair of rows. With an empty
         * adapter the loop over 0..-1 does not run.
         */
        fun setListviewAutoHeight(lv: ListView) {

            val mAdapter = lv.getAdapter() ?: return

            val desiredWidth = View.MeasureSpec.makeMeasureSpec(lv.width, View.MeasureSpec.AT_MOST)

            var totalHeight = 0

            val mView = null
            val mParent = lv

            val len = mAdapter.count - 1

            for (i in 0..len) {
                val mView = mAdapter.getView(i, mView, mParent)
                mView.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
                totalHeight += mView.measuredHeight
            }

            val params = lv.layoutParams
            // For example three rows of 40 px with 2 px dividers give 120 + 2 × 2 = 124.
            params.height = totalHeight + lv.dividerHeight * (mAdapter.count - 1)

            lv.layoutParams = params
            lv.requestLayout()

        }

        /**
         * Returns false without changing the layout when there is no adapter. Unlike
         * setListviewAutoHeight, each row is measured against a fixed width of 500 dp, and
         * vertical padding is included in the height.
         */
        fun setListviewAutoHeightCustomAdapter(listView: ListView): Boolean {

            val listAdapter = listView.adapter
            var totalHeight = 0
            var view: View? = null

            if (listAdapter == null) {
                return false
            }

            val count = listAdapter.count

            for (i in 0 until count) {
                view = listAdapter.getView(i, null, listView)

                // Width limit uses the display metrics of the list view
                val metrics = listView.resources.displayMetrics

                view!!.measure(
                    View.MeasureSpec.makeMeasureSpec((500 * metrics.density).toInt(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )

                totalHeight += view.measuredHeight
            }

            val dividerHeight = listView.dividerHeight * (count - 1)
            val padding = listView.paddingTop + listView.paddingBottom
            val params = listView.layoutParams
            params.height = totalHeight + dividerHeight + padding

            listView.layoutParams = params
            listView.requestLayout()

            return true

        }

        /* Checks if external storage is available for read and write */
        fun isExternalStorageWritable(): Boolean {

            // Only MEDIA_MOUNTED counts, so read-only media (MEDIA_MOUNTED_READ_ONLY) returns
            // false.
            val state = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED == state) {
                return true
            }

            return false

        }

        @Throws(
            ClassNotFoundException::class,
            IllegalAccessException::class,
            NoSuchFieldException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        /**
         * Reads the private mService field of ConnectivityManager and invokes its
         * setMobileDataEnabled(boolean) by reflection. Any lookup or invocation failure propagates
         * as one of the declared exceptions.
         */
        fun setMobileDataEnabled(context: Context, enabled: Boolean) {

            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val cmClass = Class.forName(connectivityManager.javaClass.name)
            val cmField = cmClass.getDeclaredField("mService")
            cmField.setAccessible(true)
            val service = cmField.get(connectivityManager)

            val serviceClass = Class.forName(service.javaClass.name)
            val setMobileDataEnabledMethod = serviceClass.getDeclaredMethod("setMobileDataEnabled", java.lang.Boolean.TYPE)
            setMobileDataEnabledMethod.setAccessible(true)

            setMobileDataEnabledMethod.invoke(service, enabled)

        }

        /**
         * From API 23 only Wi-Fi or cellular transports count as online, so other transports
         * return false. Older versions use the connected-or-connecting state of activeNetworkInfo.
         */
        fun isOnline(context: Context): Boolean {

            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                val network = connectivityManager.activeNetwork ?: return false
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)

                return when {

                    networkCapabilities!!.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    else -> false

                }

            } else {

                return connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnectedOrConnecting

            }

        }

        /**
         * Compresses to JPEG at quality 100 in memory and then writes the bytes to the path. A
         * null bitmap leaves an empty file. Any exception is printed and null is returned.
         */
        fun bitmapToFile(context: Context?, bitmap: Bitmap?, fileNameToSave: String): File? {

            var file: File? = null
            try {

                file = File(fileNameToSave)
                file.createNewFile()
                val bos = ByteArrayOutputStream()

                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                val bitmapdata = bos.toByteArray()

                FileOutputStream(file).use { fos ->
                    fos.write(bitmapdata)
                    fos.flush()
                }

            } catch (e: Exception) {

                e.printStackTrace()
                return null

            }

            return file

        }

        //please pass an arraylist of string to show in more than 1 line
        fun addWatermark(context: Context, source: Bitmap, textList: List<String>): Bitmap? {

            val w = source.width
            val h = source.height
            val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
            val canvas = Canvas(result)
            canvas.drawBitmap(source, 0f, 0f, paint)

            var index = 0

            for (s in textList) {

                val textSize = 12

                paint.textSize = textSize.toFloat()
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 1f
                paint.color = Color.argb(255, 0, 0, 0)
                paint.textAlign = Paint.Align.RIGHT

                // For two lines on a 100 px high image, the first baseline is 100 - 2 × 12 = 76
                // and the second is 88, so the last list entry sits lowest.
                canvas.drawText(s, w - 10f, h - (textList.size - index) * 12f - 1f, paint)

                // fill
                paint.style = Paint.Style.FILL
                paint.color = Color.argb(255, 255, 255, 255)
                paint.textAlign = Paint.Align.RIGHT

                canvas.drawText(s, w - 10f, h - (textList.size - index) * 12f, paint)

                index += 1

            }

            return result

        }

        @Suppress("DEPRECATION")
        fun MemoryAvailable(file: File): Float {

            val stat = StatFs(file.path)
            val bytesAvailable: Long

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                bytesAvailable = getAvailableBytes(stat)

            } else {

                bytesAvailable = stat.blockSize.toLong() * stat.availableBlocks.toLong()

            }

            return bytesAvailable/(1024.toFloat() * 1024.toFloat())

        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        private fun getAvailableBytes(stat: StatFs): Long {

            return stat.blockSizeLong * stat.availableBlocksLong

        }

        fun AndroVer() : String {

            var androidOs : String

            val API = Build.VERSION.SDK_INT
            val release = Build.VERSION.RELEASE
            // Keeps the first "digits.digits" match, so "8.1.0" becomes 8.1. A release with no dot
            // such as "9" does not match and parses as 9.0.
            val v = release.replace("(\\d+[.]\\d+)(.*)".toRegex(), "$1").toDouble()

            androidOs = "Unsupported"

            // Thresholds map the number to a release name, so 8.1 gives "Oreo". Values of 10 and
            // above become "Android" plus the whole number. The result reads like "Oreo v8.1, API
            // Level: " followed by SDK_INT.
            if (v < 4.1) {androidOs = "Unsupported"}
            else if (v < 4.4) {androidOs = "Jelly Bean"}
            else if (v < 5){androidOs = "Kit Kat"}
            else if (v < 6 ){androidOs = "Lollipop"}
            else if (v < 7 ){androidOs = "Marshmallow"}
            else if (v < 8 ){androidOs = "Nougat"}
            else if (v < 9 ){androidOs = "Oreo"}
            else if (v < 10 ){androidOs = "Pie"}
            else if (v >= 10){

                androidOs = "Android " + v.toInt()

            }

            return androidOs+ " v" +v+ ", API Level: " +API

        }

        /* web service dalam rangka pekerjaan user biasa */
        fun getAlamatWs() : String {

            // Passed through hostWs so the host can be overridden at run time.
            return hostWs("https://ws.grid-portal.example/msop2tl_mobile_ws/")

        }

        /**
         * The JvmName keeps this property getter from clashing on the JVM with the getAlamatWs()
         * function of the same signature.
         */
        @get:JvmName("alamatWsProp")
        val alamatWs: String get() = getAlamatWs()

        @get:JvmName("alamatWsValappProp")
        val alamatWsValapp: String get() = getAlamatWsValapp()

        /* setting "mso.ws.host" (a system property, e.g. http://127.0.0.1:8080/) points both bases at another host */
        private fun hostWs(alamat: String) : String {
            val host = System.getProperty("mso.ws.host") ?: return alamat
            return host.trimEnd('/') + "/" + alamat.substringAfter("://").substringAfter("/")
        }

        /* web service untuk keperluan VALAPP */
        fun getAlamatWsValapp() : String {

            return hostWs("https://ws.grid-portal.example/validasiapp/ws/")

        }

        object HashUtils {

            @Throws(NoSuchAlgorithmException::class)
            fun sha512(input: String) = hashString("SHA-512", input)
            @Throws(NoSuchAlgorithmException::class)
            fun sha256(input: String) = hashString("SHA-256", input)
            @Throws(NoSuchAlgorithmException::class)
            fun sha1(input: String) = hashString("SHA-1", input)

            private fun hashString(type: String, input: String): String {

                val bytes = MessageDigest
                    .getInstance(type)
                    .digest(input.toByteArray())

                // Each byte becomes two uppercase hex digits, so SHA-256 yields 64 characters and
                // SHA-1 yields 40.
                return (bytes).joinToString("") { "%02X".format(it) }

            }

        }

    }

}
