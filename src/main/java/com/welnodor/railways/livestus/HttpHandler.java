/*
 * Wraps two ways of making HTTP requests. The static post, get and upload methods each build an
 * OkHttp request with headers from getHeaders and pass it to execute, which builds a fresh client,
 * runs the call synchronously on the calling thread and returns the trimmed body. The header and
 * client builders are static and shared by every call, and each call re-sets the same names and
 * timeouts on them before building. The instance method makeServiceCall instead issues a plain GET
 * through HttpURLConnection and reads the body line by line via convertStreamToString.
 */
package com.welnodor.railways.livestus;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Static helper for HTTP calls. The OkHttp helpers return a non-null string, empty when the
 * request fails; a malformed URL throws IllegalArgumentException. makeServiceCall instead
 * returns null when it fails.
 */
public class HttpHandler {
    private static final String TAG = "HttpHandler";

    private static final int TIMEOUT_IN_SECOND = 15;
    private static final MediaType MEDIA_IMAGE = MediaType.parse("image/png");
    private static final MediaType MEDIA_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared across all requests; Headers.Builder.set replaces any earlier value under the same
     * name, so repeated calls keep one value per header.
     */
    private static Headers.Builder headersBuilder = new Headers.Builder();
    private static OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();


    /**
     * Returns true when the active network is connected or still connecting; with no such network
     * it returns true only when the device model string equals a fixed value.
     */
    public static boolean isOnline(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
            return true;
        return android.os.Build.MODEL.equals("google_sdk");
    }

    /**
     * A new client is built for each request from the shared builder, and the same timeouts and
     * retry flag are applied again each time.
     */
    private static OkHttpClient configureClient() {
        httpClientBuilder.readTimeout(TIMEOUT_IN_SECOND, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(TIMEOUT_IN_SECOND, TimeUnit.SECONDS);
        httpClientBuilder.connectTimeout(TIMEOUT_IN_SECOND, TimeUnit.SECONDS);
        httpClientBuilder.retryOnConnectionFailure(true);
        return httpClientBuilder.build();
    }

    private static Headers getHeaders(@NonNull Context context) {
        headersBuilder.set("Accept", "application/json");
        headersBuilder.set("Content-Type", "application/json");
        headersBuilder.set("X-Requested-With", "XMLHttpRequest");
        try {
            // Reads the token from the same preferences file the activities use; a missing
            // auth_header key gives an empty Authorization header.
            SharedPreferences prefs = context.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
            headersBuilder.set("Authorization", prefs.getString("auth_header", ""));
        } catch (Exception e) {
            headersBuilder.set("Authorization", "YOUR_AUTH_HEADER");
        }

        return headersBuilder.build();
    }

    private static RequestBody getparam(HashMap<String, String> InsertData) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Fields go into the form in HashMap iteration order, not insertion order; a null map
        // throws NullPointerException here.
        for (String key : InsertData.keySet()) {
            formBuilder.add(key, InsertData.get(key));
        }
        return formBuilder.build();
    }

    @NonNull
    public static String post(@NonNull Context context, @NonNull String url, HashMap<String, String> InsertData) {
        Headers headers = getHeaders(context);
        RequestBody body = getparam(InsertData);

        Request request = new Request.Builder()
                .headers(headers)
                .url(url)
                .post(body)
                .build();

        return execute(context, request);
    }

    @NonNull
    public static String get(@NonNull Context context, @NonNull String url) {
        Headers headers = getHeaders(context);
        Request.Builder builder = new Request.Builder();
        builder.headers(headers);
        builder.url(url);
        builder.get();

        return execute(context, builder.build());
    }

    @NonNull
    public static String upload(@NonNull Context context, @NonNull String url, String path, String imageName) {
        Headers headers = getHeaders(context);

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("photo", imageName, RequestBody.create(MEDIA_IMAGE, new File(path + imageName)))
                .build();

        Request request = new Request.Builder()
                .headers(headers)
                .url(url)
                .post(requestBody)
                .build();

        return execute(context, request);
    }

    @NonNull
    private static String execute(@NonNull Context context, @NonNull Request request) {
        String responseString = "";
        try {
            OkHttpClient client = configureClient();
            Response response;
            Call call = client.newCall(request);
            response = call.execute();
            // isSuccessful covers status codes 200 to 299; any other status, such as 404, leaves
            // the result as the empty string.
            if (response.isSuccessful()) {
                // string() reads the whole body into memory and closes it.
                responseString = response.body().string();
                responseString = responseString.trim();
            }
        } catch (IOException e) {
            // a failed request yields an empty response
        }
        return responseString;
    }

    /**
     * Needs an instance, unlike the static helpers, and returns null rather than an empty string
     * on failure. A status that makes getInputStream throw, such as 404, falls into the
     * IOException branch and also yields null.
     */
    public String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            URL url = new URL(reqUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // read the response
            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            response = convertStreamToString(in);
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e(TAG, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        return response;
    }

    /**
     * Instance field, so it keeps the last line read between calls on the same HttpHandler.
     */
    private String line;

    private String convertStreamToString(BufferedInputStream is) {
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets a trailing newline, so a body "a\nb" comes
                // back as "a\nb\n".
                sb.append(line).append('\n');
            }
        } catch (Throwable e) {
            try {
                reader.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // on a read failure only the last line read is returned
            return line;
        }
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
