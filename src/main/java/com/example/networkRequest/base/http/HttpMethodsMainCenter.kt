/*
 * The contract of the request layer, used through the HttpMethodsImpl subclass.
 */
package com.example.networkRequest.base.http

import android.content.Context
import com.network.common_http.base.http.HttpEnum

/** The request layer: init once with a Context, then one call a request. */
abstract class HttpMethodsMainCenter {
    abstract fun init(context: Context)

    /**
     * Depending on rawDataNeeded, responseData gets either the whole body or only the envelope's
     * data part, while errorMessage gets a code and a message.
     */
    abstract fun httpsRequest(
        httpEnum: HttpEnum,
        interfaceName: String,
        data: Map<String, Any>,
        responseData: (String) -> Unit,
        errorMessage: (code: String, msg: String) -> Unit,
        rawDataNeeded: Boolean
    )
}
