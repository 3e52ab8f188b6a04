package id.co.welmetra.jateng.mso.mobile.p2tl

/**
 * The result of urabot.aspx: the number of the SO just made.
 */
class MySO(val SO: String)
