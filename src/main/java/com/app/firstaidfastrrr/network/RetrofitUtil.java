package com.app.firstaidfastrrr.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client used with ApiInterface; responses are parsed with Gson.
 */
public class RetrofitUtil {

    /**
     * @param baseUrl base url the relative paths of ApiInterface resolve against
     * @return a Retrofit for that base url with a Gson converter; enqueue callbacks run on the main
     * thread, as Retrofit does by default on a device
     */
    public static Retrofit getSimpleApi(String baseUrl) {
        // Retrofit requires baseUrl to end in "/" and throws IllegalArgumentException otherwise.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    // One Handler per Retrofit, bound to the main looper when the Retrofit is
                    // built.
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        // post always queues the callback, so it runs later even when enqueue was
                        // called on the main thread.
                        handler.post(command);
                    }
                })
                .build();
    }
}
