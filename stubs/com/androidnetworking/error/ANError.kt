// Stand-in for Fast Android Networking's com.androidnetworking.error.ANError (not served by any registry here):
// the failure handed to JSONObjectRequestListener.onError (HTTP error, I/O error or a reply that is not JSON).
package com.androidnetworking.error

class ANError(message: String?, cause: Throwable? = null) : Exception(message, cause)
