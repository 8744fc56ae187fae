/*
 * Builds a new Retrofit client for P.BASE_URL with Gson conversion on every call, so a changed
 * BASE_URL applies to the next client built.
 */
package com.zenraria.merchantmate2.api;

import android.content.Context;

import com.zenraria.merchantmate2.logic.P;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {

    public static Retrofit getRetrofitBuilder(Context context) {
        return new Retrofit.Builder()
                .baseUrl(P.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
