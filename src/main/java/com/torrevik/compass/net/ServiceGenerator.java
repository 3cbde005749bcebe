package com.torrevik.compass.net;

import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;

/**
 * Creates the clients of the config server, whose base URL is the system property
 * compass.config.url (this machine's port 8080 when it is not set).
 */
public class ServiceGenerator {

    public static final String BASE_URL_PROPERTY = "compass.config.url";

    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
