/*
 * Retrofit interface declaring form-encoded POST calls to account and order endpoints under
 * OttService. Each method sends the given map as URL-encoded form fields. It returns a Call that
 * has not run yet, whose body is an EpgResult wrapping a MappingCodeResult, so the caller must
 * execute or enqueue it. The paths are relative and resolve against the base URL of the Retrofit
 * instance that creates the service.
 */
package com.lanvezo.ott.data.network;

import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.data.entity.config.MappingCodeResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AAABasicServices {

    @FormUrlEncoded
    @POST("OttService/Open")
    Call<EpgResult<MappingCodeResult>> open(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("OttService/Logon")
    Call<EpgResult<MappingCodeResult>> logon(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("OttService/PhoneLogon")
    Call<EpgResult<MappingCodeResult>> phoneLogon(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("OttService/Login")
    Call<EpgResult<MappingCodeResult>> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("OttService/SendSmsCode")
    Call<EpgResult<MappingCodeResult>> sendSmsCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("OttService/Logout")
    Call<EpgResult<MappingCodeResult>> logout(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("OttService/GetUserInfo")
    Call<EpgResult<MappingCodeResult>> getUserInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("OttService/OrderList/info")
    Call<EpgResult<MappingCodeResult>> orderListInfo(@FieldMap Map<String, String> params);

}
