package com.lanvaren.app.api;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.application.SHOApplication;
import com.lanvaren.app.util.showoff.EmailValidator;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("SpellCheckingInspection")
public class SHOApiBuilder {

    /**
     * Builds a new client and service on every call; all of them share the "http-cache" directory
     * under the app cache dir.
     */
    public static SHOApiList getApiBuilder(boolean refreshLocalSession) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .a(45L, TimeUnit.SECONDS)
                .b(45L, TimeUnit.SECONDS)
                .a(provideOfflineCacheInterceptor(SHOApplication.getInstance()))
                .b(provideCacheInterceptor(refreshLocalSession))
                .a(provideCache())
                .a(new HttpLoggingInterceptor().a(HttpLoggingInterceptor.Level.BODY))
                .a(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request original = chain.a();
                        HttpUrl originalHttpUrl = original.a();

                        // Append the user's location as query parameters when it is known
                        boolean hasLocation = UserSession.getInstance().getLocation() != null;
                        // Stays null unless a location is known, so the builder below falls back
                        // to the unmodified URL in that case.
                        HttpUrl url = null;
                        if (hasLocation) {
                            // Coordinates are appended as strings, so a latitude of 12.5 becomes
                            // the query value "12.5".
                            url = originalHttpUrl.p()
                                    .a("latitude", UserSession.getInstance().getLocation().getLatitude() + "")
                                    .a("longitude", UserSession.getInstance().getLocation().getLongitude() + "")
                                    .c();
                        }

                        // Request customization: add request headers
                        Request.Builder requestBuilder = original.e()
                                .a(hasLocation ? url : originalHttpUrl)
                                .b("Accept-Language", "en")
                                .b("Authorization", "Bearer " + UserSession.getInstance().getAccessToken())
                                .b("Content-Type", "application/json")
                                .b("Accept", "application/json")
                                .b("X-API-VERSION", "2.1")
                                .b("Platform", Build.MANUFACTURER + " " + Build.MODEL)
                                .b("OS", Build.VERSION.RELEASE)
                                .b("AppVersion", "2.2.6");

                        Request request = requestBuilder.a();
                        return chain.a(request);
                    }
                });
        Gson gson = new GsonBuilder().a().b().c();
        OkHttpClient client = httpClientBuilder.a();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api-production.service.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        return retrofit.create(SHOApiList.class);
    }

    private static Cache provideCache() {
        Cache cache = null;
        try {
            // 10 * 1024 * 1024 = 10,485,760 bytes.
            cache = new Cache(new File(SHOApplication.getInstance().getCacheDir(), "http-cache"),
                    10 * 1024 * 1024); // 10 MB
        } catch (Exception e) {
        }
        // Returns null if creating the cache throws, so callers must accept a null cache.
        return cache;
    }

    private static Interceptor provideCacheInterceptor(final boolean shouldClearCache) {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // The rewrite happens only after the request has proceeded, so it replaces
                // whatever Cache-Control the server sent.
                Response response = chain.a(chain.a());

                // Re-write response Cache-Control header
                CacheControl cacheControl = new CacheControl.Builder()
                        .a(0, TimeUnit.MINUTES)
                        .d();

                return response.i()
                        .a("Cache-Control", cacheControl.toString())
                        .a();
            }
        };
    }

    private static Interceptor provideOfflineCacheInterceptor(final Context context) {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.a();
                // Only offline requests are rebuilt; online requests pass through unchanged.
                if (!EmailValidator.isOnline(context)) {
                    // Offline: accept cached responses up to one day stale
                    CacheControl cacheControl = new CacheControl.Builder()
                            .b(1, TimeUnit.DAYS)
                            .d();

                    request = request.e()
                            .a(cacheControl)
                            .a();
                }

                return chain.a(request);
            }
        };
    }
}
