/*
 * Holds seven read-only strings fixed at construction and exposes each through a getter.
 * ValappDataListAdapter reads all seven to fill one row, and getTglValidasi decides whether that
 * row is highlighted.
 */
package id.co.welmetra.jateng.mso.mobile.valapp

class ValappDaftarData(private val idpel: String,
                       private val nama: String,
                       private val alamat: String,
                       private val tarifdaya: String,
                       private val fakm: String,
                       private val tglValidasi: String,
                       private val userValidasi: String
) {
    fun getIdpel(): String {
        return idpel
    }

    fun getNama(): String {
        return nama
    }

    fun getAlamat(): String {
        return alamat
    }

    fun getTarifdaya(): String {
        return tarifdaya
    }

    fun getFakm(): String {
        return fakm
    }

    fun getTglValidasi(): String {
        return tglValidasi
    }

    fun getUserValidasi(): String {
        return userValidasi
    }

}
