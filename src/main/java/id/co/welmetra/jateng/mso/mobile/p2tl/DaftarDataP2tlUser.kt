/*
 * Holds thirteen read-only string values; compared with DaftarDataP2tl it adds lain and lacks pso
 * and bpso.
 */
package id.co.welmetra.jateng.mso.mobile.p2tl

class DaftarDataP2tlUser (
        val unit: String, val jso:String, val p1: String, val p2: String, val p3: String,
        val p4: String, val k1: String, val k2: String, val k3: String, val k4: String, val bp: String, val n: String, val lain:String
) {
}
