package com.bratalix.plamreading;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The application: keeps the context that the static helpers read and installs the HTTP client
 * used by OkHttpUtils.
 */
public class MainApplication extends Application {
    /**
     * Set once in onCreate and null before it runs, so the static helpers must not read it any
     * earlier.
     */
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it in a static field
        // keeps no screen alive.
        sContext = getApplicationContext();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        // -Dplamreading.server=http://127.0.0.1:8080 sends every request to that server instead of
        // the hosts named in the code; unset, requests go where the code says.
        String server = System.getProperty("plamreading.server");
        if (!TextUtils.isEmpty(server)) {
            // HttpUrl.get throws IllegalArgumentException on a malformed value, which stops the
            // app at start.
            builder.addInterceptor(new ServerInterceptor(HttpUrl.get(server)));
        }
        // This must run before any OkHttpUtils request. Every screen's calls share this client and
        // its 15 s connect and 30 s read timeouts.
        OkHttpUtils.initClient(builder.build());
    }

    /**
     * Rewrites scheme, host and port of each request to the given server; path and query stay.
     */
    private static class ServerInterceptor implements Interceptor {
        private final HttpUrl mServer;

        ServerInterceptor(HttpUrl server) {
            mServer = server;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder()
                    .scheme(mServer.scheme())
                    .host(mServer.host())
                    .port(mServer.port())
                    // The code's URLs hold some "//" paths, which the JDK's HTTP server refuses.
                    .encodedPath(request.url().encodedPath().replaceAll("/{2,}", "/"))
                    .build();
            // Only the URL changes; method, headers and body go out as they came.
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
