/*
 * Builds one Retrofit-backed ApiService and shares it through a lazily created singleton. Its two
 * calls send a form POST or a query GET to any path under BASE_URL. Each returns the raw body as
 * an RxJava Observable, and HttpsRequestObserver then consumes it.
 */
package com.example.networkRequest.base.http

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {
    @FormUrlEncoded
    @POST
    fun postRxBody(
        @Url interfaceName: String,
        @FieldMap data: Map<String, @JvmSuppressWildcards Any>,
        @HeaderMap heads: Map<String, String>
    ): Observable<ResponseBody>

    /**
     * The same map becomes the query string here, e.g. exam/paper?paperId=7.
     */
    @GET
    fun getRxBody(
        @Url interfaceName: String,
        @QueryMap data: Map<String, @JvmSuppressWildcards Any>,
        @HeaderMap heads: Map<String, String>
    ): Observable<ResponseBody>
}

class RetrofitClient private constructor() {
    /**
     * No converter factory is added, so responses stay ResponseBody and parsing is left to the
     * observer.
     */
    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(ApiConstant.BASE_URL)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ApiService::class.java)

    companion object {
        // by lazy builds the client on first access under a lock, so every caller shares one
        // Retrofit.
        val instance: RetrofitClient by lazy { RetrofitClient() }
    }
}
