/*
 * Builds the Retrofit service for the API: each call creates a fresh OkHttp client and service,
 * while every client shares one static 10 MB disk cache. Requests first pass the offline
 * interceptor, which lets the cache answer with stale data when there is no connection. Then a
 * logger runs, and a final interceptor adds location parameters and fixed headers. Responses
 * fetched from the network get a zero max-age before they are stored, so the cache is only used
 * offline. JSON goes through a lenient Gson converter.
 */
package com.lanvaren.app.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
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
     * Builds a new client and service on every call; all of them share one cache on the
     * "http-cache" directory under the app cache dir.
     */
    public static SHOApiList getApiBuilder(boolean refreshLocalSession) {
        // Application interceptors run in the order they are added, so the logger sees each
        // request before the headers and location parameters below are added. The network
        // interceptor runs only when the request actually goes past the cache.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(45L, TimeUnit.SECONDS)
                .readTimeout(45L, TimeUnit.SECONDS)
                .addInterceptor(provideOfflineCacheInterceptor(SHOApplication.getInstance()))
                .addNetworkInterceptor(provideCacheInterceptor(refreshLocalSession))
                .cache(provideCache())
                .addInterceptor(new HttpLoggingInterceptor().setLevel(
                        (SHOApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                                ? HttpLoggingInterceptor.Level.BODY
                                : HttpLoggingInterceptor.Level.BASIC))
                .addInterceptor(new Interceptor() {
                    // The last application interceptor runs, so its URL and headers are the ones
                    // OkHttp sends and uses as the cache key.
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request original = chain.request();
                        HttpUrl originalHttpUrl = original.url();

                        // Append the user's location as query parameters when it is known
                        boolean hasLocation = UserSession.getInstance().getLocation() != null;
                        // Stays null when there is no location; the ternary below then keeps the
                        // original URL.
                        HttpUrl url = null;
                        if (hasLocation) {
                            // Coordinates are turned into text with plain string concatenation, so
                            // a latitude of 51.5 becomes "51.5".
                            url = originalHttpUrl.newBuilder()
                                    .addQueryParameter("latitude", UserSession.getInstance().getLocation().getLatitude() + "")
                                    .addQueryParameter("longitude", UserSession.getInstance().getLocation().getLongitude() + "")
                                    .build();
                        }

                        // Request customization: add request headers
                        Request.Builder requestBuilder = original.newBuilder()
                                .url(hasLocation ? url : originalHttpUrl)
                                .header("Accept-Language", "en")
                                .header("Authorization", "Bearer " + UserSession.getInstance().getAuthToken())
                                .header("Content-Type", "application/json")
                                .header("Accept", "application/json")
                                .header("X-API-VERSION", "2.1")
                                .header("Platform", Build.MANUFACTURER + " " + Build.MODEL)
                                .header("OS", Build.VERSION.RELEASE)
                                .header("AppVersion", "2.2.6");

                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                });
        // Lenient parsing accepts JSON that strict mode would reject. Without HTML escaping,
        // characters such as < and & are written as they are rather than as unicode escapes.
        Gson gson = new GsonBuilder().setLenient().disableHtmlEscaping().create();
        OkHttpClient client = httpClientBuilder.build();
        // The base URL can be overridden with the lanvaren.api.url system property. Retrofit
        // requires it to end with "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("lanvaren.api.url", "https://api-production.service.example/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        return retrofit.create(SHOApiList.class);
    }

    /**
     * Shared by every client built above; it is only read or replaced inside the synchronized
     * provideCache.
     */
    private static Cache cache;

    // Two caches on one directory delete each other's files, failing requests that run together.
    private static synchronized Cache provideCache() {
        try {
            File directory = new File(SHOApplication.getInstance().getCacheDir(), "http-cache");
            // A new cache is built only on the first call, or when the cache dir path changes. If
            // construction throws, the earlier cache, possibly null, is kept.
            if (cache == null || !cache.directory().equals(directory))
                cache = new Cache(directory, 10 * 1024 * 1024); // 10 MB
        } catch (Exception e) {
        }
        // Null if the cache could never be created, so callers must accept a null cache.
        return cache;
    }

    /**
     * As a network interceptor, it rewrites only responses fetched over the network, giving them
     * max-age 0. A stored response is then stale at once, so an online request goes back to the
     * server, while a request that allows staleness can still use it.
     */
    private static Interceptor provideCacheInterceptor(final boolean shouldClearCache) {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());

                // Re-write response Cache-Control header
                CacheControl cacheControl = new CacheControl.Builder()
                        .maxAge(0, TimeUnit.MINUTES)
                        .build();

                return response.newBuilder()
                        .header("Cache-Control", cacheControl.toString())
                        .build();
            }
        };
    }

    private static Interceptor provideOfflineCacheInterceptor(final Context context) {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // When isOnline reports no connection, max-stale of one day lets the cache return
                // a response stored up to 24 hours ago. Older entries are not used.
                if (!EmailValidator.isOnline(context)) {
                    // Offline: accept cached responses up to one day stale
                    CacheControl cacheControl = new CacheControl.Builder()
                            .maxStale(1, TimeUnit.DAYS)
                            .build();

                    request = request.newBuilder()
                            .cacheControl(cacheControl)
                            .build();
                }

                // Online requests pass through unchanged, so the zero max-age keeps them off the
                // cache.
                return chain.proceed(request);
            }
        };
    }
}
