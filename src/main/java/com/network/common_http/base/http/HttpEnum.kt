/*
 * The HTTP method of a request: POST with a form body, GET with a query.
 */
package com.network.common_http.base.http

enum class HttpEnum { POST, GET }
