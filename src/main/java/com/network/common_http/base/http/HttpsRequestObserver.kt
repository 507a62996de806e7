/*
 * Receives a single body or failure from the Rx stream and reports it through the caller's
 * callbacks. Each path through onNext or onError calls exactly one of them. The body text is
 * logged under httpMethods.httpJson before any parsing, whatever rawDataNeeded is.
 */
package com.network.common_http.base.http

import com.elvishew.xlog.XLog
import com.google.gson.JsonObject
import com.network.common_http.util.CommonUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * Hands one response to the callbacks: the body as text when rawDataNeeded, else the data part of
 * the envelope {"code", "msg", "data"}, whose code SUCCESS_CODE means success.
 */
class HttpsRequestObserver(
    private val rawDataNeeded: Boolean,
    private val responseData: (String) -> Unit,
    private val errorMessage: (code: String, msg: String) -> Unit,
    private val httpMethods: HttpMethodsImpl,
    private val interfaceName: String
) : Observer<ResponseBody> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(body: ResponseBody) {
        // string() reads the whole body once and closes it, so the text is kept for both the log
        // and every branch below.
        val text = body.string()
        XLog.tag(httpMethods.httpJson).i("$interfaceName: $text")
        if (rawDataNeeded) {
            responseData(text)
            return
        }
        // Malformed JSON, a non-object body or empty text makes fromJson throw or return null.
        // Either way envelope is null, and the raw text goes to errorMessage under PARSE_ERROR.
        val envelope = runCatching { CommonUtil.gsonInstance.fromJson(text, JsonObject::class.java) }.getOrNull()
        if (envelope == null) {
            errorMessage(PARSE_ERROR, text)
            return
        }
        // A missing code becomes an empty string, which never equals SUCCESS_CODE and so takes the
        // error path. asString reads both "200" and the number 200 as "200".
        val code = envelope.get("code")?.asString ?: ""
        val data = envelope.get("data")
        if (code == SUCCESS_CODE) {
            // A string data such as "done" is passed without quotes, an object such as
            // {"name":...} as its JSON text, and absent or JSON null data as an empty string.
            responseData(if (data == null || data.isJsonNull) "" else if (data.isJsonPrimitive) data.asString else data.toString())
        } else {
            errorMessage(code, envelope.get("msg")?.asString ?: "")
        }
    }

    override fun onError(e: Throwable) {
        // HTTP status failures pass their status and reason phrase, e.g. 500 and Server Error. Any
        // other failure, such as a refused connection, goes under NETWORK_ERROR.
        if (e is HttpException) {
            errorMessage(e.code().toString(), e.message())
        } else {
            errorMessage(NETWORK_ERROR, e.message ?: e.toString())
        }
    }

    override fun onComplete() {}

    companion object {
        const val SUCCESS_CODE = "200"
        const val PARSE_ERROR = "数据解析错误"
        const val NETWORK_ERROR = "网络错误"
    }
}
