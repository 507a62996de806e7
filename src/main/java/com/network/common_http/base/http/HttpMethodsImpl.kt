/*
 * Sends a GET or POST call through a shared Retrofit service and passes the outcome to caller
 * callbacks. `init` keeps the Context weakly and sets up XLog. `httpsRequest` logs the URL,
 * parameters and common headers, then chooses the call by `httpEnum`. It runs the call on the IO
 * scheduler and delivers results on the main thread through an `HttpsRequestObserver`, which
 * receives this instance and the interface name.
 */
package com.network.common_http.base.http

import android.content.Context

import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.XLog
import com.example.networkRequest.base.http.ApiConstant
import com.example.networkRequest.base.http.HttpMethodsMainCenter
import com.example.networkRequest.base.http.RetrofitClient
import com.network.common_http.util.CommonUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

class HttpMethodsImpl : HttpMethodsMainCenter(){
    /**
     * Held weakly so this object does not keep the Context from being garbage collected.
     */
    private var weakReference: WeakReference<Context>? = null
    private val httpInfo="httpInfo"
    val httpJson="httpJson"
    private val httpHead="httpHead"
    private val httpError="httpError"

    override fun init(context: Context) {
        weakReference= WeakReference(context)
        val configuration = LogConfiguration.Builder().enableThreadInfo().enableStackTrace(1).enableBorder()
            // Int.MAX_VALUE lies above every log level, so nothing passes the filter
            .logLevel(Int.MAX_VALUE)
            .build()
        XLog.init(configuration)
    }

    override fun httpsRequest(
        httpEnum:HttpEnum,
        interfaceName: String,
        data: Map<String, Any>,
        responseData: (String) -> Unit,
        errorMessage: (code:String, msg:String) -> Unit,
        rawDataNeeded: Boolean
    ){
        // Catches only exceptions thrown while logging, building or subscribing; errors emitted
        // later by the stream reach the observer instead of this block.
        runCatching {
            XLog.tag(httpInfo).i("${ApiConstant.BASE_URL}${interfaceName}接口参数: ${CommonUtil.gsonInstance.toJson(data)}")
            XLog.tag(httpHead).i("${ApiConstant.BASE_URL}${interfaceName}>>Header: ${CommonUtil.gsonInstance.toJson(ApiConstant.commonHeads)}")
            RetrofitClient.instance.apiService.run {
                // Any `httpEnum` value other than POST falls through to the GET call.
                if(httpEnum==HttpEnum.POST){
                    postRxBody(interfaceName, data, ApiConstant.commonHeads)
                }else{
                    getRxBody(interfaceName, data, ApiConstant.commonHeads)
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    HttpsRequestObserver(
                    rawDataNeeded,
                    responseData,
                    errorMessage,
                    this,
                    interfaceName)
                )
        }.exceptionOrNull()?.let {
            // A fixed system-error label is passed as the code, and the exception message, or its
            // `toString()` when the message is null, as the text.
            errorMessage("系统错误",it.message ?: it.toString())
        }
    }
}
