/*
 * Retrofit interface that fetches any URL as an unbuffered body, which the caller must read and
 * then close.
 */
package com.lanvezo.ott.data.network

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface CommonStreamServices {

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Call<ResponseBody>

}
