// Stand-in for Fast Android Networking (com.androidnetworking.AndroidNetworking), which no registry here serves.
// Only the multipart upload entry point the app calls.
package com.androidnetworking

import com.androidnetworking.common.ANRequest

object AndroidNetworking {
    @JvmStatic
    fun upload(url: String): ANRequest.MultiPartBuilder = ANRequest.MultiPartBuilder(url)
}
