package com.ixteria.dur_novvot_sklad.api;

import android.os.Handler;
import android.os.Looper;

import com.ixteria.dur_novvot_sklad.Splash;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app, on the company server. Its callbacks run on the main thread.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static synchronized Retrofit getApiclient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Splash.SERVER_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
