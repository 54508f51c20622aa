/*
 * Passes each line the OkHttp logging interceptor writes to the Android log at info level under
 * the tag OkHttp. INSTANCE holds no state, so one shared object can serve every client.
 */
package com.facebook.datasource;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The logger of the app's HTTP client: each line goes to android.util.Log.
 */
public final class HttpLogger implements HttpLoggingInterceptor.Logger {
    public static final HttpLogger INSTANCE = new HttpLogger();

    @Override
    public void log(String message) {
        Log.i("OkHttp", message);
    }
}
