package kr.co.pelmetec.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the host of the server-address file.
 */
public class Retrofit {
    /**
     * Read and written only inside the synchronized getInstance.
     */
    private static Retrofit instance;

    private final String baseUrl;
    private final RetrofitService service;

    /**
     * Retrofit rejects a base URL with a path that does not end in "/".
     */
    private Retrofit(String baseUrl) {
        this.baseUrl = baseUrl;
        service = new retrofit2.Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // callbacks run on the main thread, as Retrofit does on a device
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(RetrofitService.class);
    }

    public static synchronized Retrofit getInstance(Context context, String baseUrl) {
        // The system property "serverUrlHost", when set, points the client at another host.
        baseUrl = System.getProperty("serverUrlHost", baseUrl);
        // A different base URL replaces the shared client. A service obtained earlier still talks
        // to the old host.
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new Retrofit(baseUrl);
        }
        return instance;
    }

    public RetrofitService getService() {
        return service;
    }
}
