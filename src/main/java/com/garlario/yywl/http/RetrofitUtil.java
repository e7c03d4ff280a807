package com.garlario.yywl.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit of every request, its answers delivered on the main thread. The system
 * property "yywl.server", when set, takes the place of the caller's base URL.
 */
public class RetrofitUtil {

    public static Retrofit newInstance(String baseUrl) {
        // Answers reach callbacks through this handler, so callback code may touch views directly.
        // They run only when the main looper processes its queue.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit tries converter factories in the order added. Scalars comes first so String
        // bodies stay raw text, and every other type goes to Gson.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("yywl.server", baseUrl))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
