package com.fendeno.emilocker.retailer.data.api;

import app.brand.SessionGuard;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit_Client {

    /**
     * Retrofit rejects a base URL that does not end in "/", so any value passed to setBaseUrl
     * needs the trailing slash.
     */
    private static String url = "https://portal.retailhub.example/api/v2/";
    private static Retrofit retrofit;
    private static Retrofit_Client retrofit_client;

    private Retrofit_Client() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

        // At level NONE the logging interceptor stays in the chain but writes nothing.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Sends the user back to login when a small response carries a 401 code or
        // "Unauthorized retailer". The body is read here, so it is re-wrapped for the caller.
        okhttp3.Interceptor sessionInterceptor = chain -> {
            Response resp = chain.proceed(chain.request());
            try {
                ResponseBody b = resp.body();
                // Only bodies with a declared length under 64 KiB are read. A length of -1
                // (chunked or streamed) passes through unread, so large downloads are never
                // buffered here.
                if (b != null && b.contentLength() >= 0 && b.contentLength() < 65536) {
                    MediaType mt = b.contentType();
                    String s = b.string();
                    if (s != null && (s.contains("\"code\":401") || s.contains("Unauthorized retailer"))) {
                        SessionGuard.requestLoginRedirect();
                    }
                    // string() has consumed the body, so a new one with the same media type
                    // replaces it. Without this the converter would get an exhausted stream.
                    ResponseBody nb = ResponseBody.create(mt, s == null ? "" : s);
                    resp = resp.newBuilder().body(nb).build();
                }
            } catch (IOException e) {
                throw e;    // the body could not be read: the call fails rather than return it consumed
            } catch (Throwable ignore) { }
            return resp;
        };

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(sessionInterceptor)
                .build();

        // The callback executor runs the callbacks of enqueued calls on the main thread.
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build();
    }

    public static synchronized Retrofit_Client getInstance() {
        if (retrofit_client == null) {
            retrofit_client = new Retrofit_Client();
        }
        return retrofit_client;
    }

    /** Points the client at a new base URL and drops the cached Retrofit and client
     *  instances so the next getInstance() builds against it. Blank input is ignored. */
    public static synchronized void setBaseUrl(String base) {
        if (base == null || base.trim().isEmpty()) return;
        url = base.trim();
        retrofit = null;
        retrofit_client = null;
    }


    /** The base URL the API is asked at; other requests to the backend derive from it. */
    public static synchronized String getBaseUrl() {
        return url;
    }

    public Api getApi() {
        return retrofit.create(Api.class);
    }

}
