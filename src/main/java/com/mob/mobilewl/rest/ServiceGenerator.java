/*
 * Each call builds a fresh OkHttpClient and Retrofit instance and returns a proxy of the given
 * interface, with JSON bodies converted by Gson. Nothing is cached, so every client is
 * independent. The one-argument form builds a client with no token.
 */
package com.mob.mobilewl.rest;

import android.content.Context;

import com.mob.mobilewl.app.Global;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Builds ApiService clients. Global.API_BASE_URL is read at each call, so a changed base URL
 * applies to the next client.
 */
public class ServiceGenerator {

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null, null);
    }

    /**
     * With a token, every request carries it as "Authorization: Bearer <token>".
     */
    public static <S> S createService(Class<S> serviceClass, final String authToken, Context context) {
        OkHttpClient httpClient = new OkHttpClient();
        // A null token adds no interceptor, so requests go out without an Authorization header.
        if (authToken != null) {
            httpClient.interceptors().add(new Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                    // header() replaces any Authorization value already on the request instead of
                    // adding a second one.
                    Request request = chain.request().newBuilder()
                            .header("Authorization", "Bearer " + authToken)
                            .build();
                    return chain.proceed(request);
                }
            });
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
        return retrofit.create(serviceClass);
    }
}
