/*
 * Retrofit interface that posts an empty body to a URL the caller supplies and decodes the reply
 * as EpgResult<ContainerResult>.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.onlinevideo.ContainerResult
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Url

interface ContainerResServices {

    @POST
    fun queryContainerRes(@Url url: String): Call<EpgResult<ContainerResult>>
}
