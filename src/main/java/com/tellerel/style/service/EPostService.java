/*
 * Declares a Retrofit GET endpoint whose query string is built from the given map, with the parsed
 * detail list delivered asynchronously to the callback.
 */
package com.tellerel.style.service;

import com.tellerel.style.model.DetailListResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface EPostService {
    @GET("/postal/retrieveLotNumberAdressService/retrieveLotNumberAdressService/getDetailList")
    public void getDetailList(@QueryMap Map params, Callback<DetailListResponse> listener);
}
