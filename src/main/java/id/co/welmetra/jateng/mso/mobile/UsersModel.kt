/*
 * Holds five non-null Strings, each reassignable after construction.
 */
package id.co.welmetra.jateng.mso.mobile

class UsersModel(var username: String, var passw: String, var nama:String, var unit:String, var role:String)


{
}
