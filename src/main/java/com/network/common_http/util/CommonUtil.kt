/*
 * One shared Gson instance, used here to parse the response envelope in HttpsRequestObserver.
 */
package com.network.common_http.util

import com.google.gson.Gson

object CommonUtil {
    val gsonInstance: Gson = Gson()
}
