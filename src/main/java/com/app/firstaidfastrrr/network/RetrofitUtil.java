package com.app.firstaidfastrrr.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client used with ApiInterface; responses are parsed with Gson.
 */
public class RetrofitUtil {

    /**
     * @param baseUrl base url the relative paths of ApiInterface resolve against
     * @return a Retrofit for that base url with a Gson converter
     */
    public static Retrofit getSimpleApi(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
