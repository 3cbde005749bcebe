/*
 * Declares the single config fetch: a GET of config.json, parsed into ConfigResponse.
 */
package com.torrevik.compass.net;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The config server's API.
 */
public interface NetworkClient {

    @GET("config.json")
    Call<ConfigResponse> getIsAdEnabled();
}
