/*
 * Fixed settings for the Retrofit client: the address every relative request path resolves
 * against, and the headers sent with each request.
 */
package com.example.networkRequest.base.http

object ApiConstant {
    /** The API server; on this machine, a local one. */
    const val BASE_URL = "http://127.0.0.1:18081/"

    /** Headers sent with every request. */
    val commonHeads: Map<String, String> = mapOf("platform" to "android")
}
