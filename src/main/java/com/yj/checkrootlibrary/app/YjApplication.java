/*
 * Application startup that first installs a shared OkHttp client into NetworkClient.instance and
 * then ends its own process when RootBeer reports root or root-cloaking apps.
 */
package com.yj.checkrootlibrary.app;

import cn.zenronix.networkplugin.NetworkClient;

import com.facebook.datasource.HttpLogger;
import com.scottyab.rootbeer.RootBeer;

import io.dcloud.application.DCloudApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class YjApplication extends DCloudApplication {
    private void initNetwork(){
        NetworkClient client = NetworkClient.instance;
        // Locking on the shared instance keeps two callers from each building a client; an
        // existing client is left untouched.
        synchronized (client) {
            if (client.client == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit unit = TimeUnit.SECONDS;
                // A timeout of zero means no timeout
                builder.connectTimeout(0L, unit).readTimeout(0L, unit).writeTimeout(0L, unit);
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(HttpLogger.INSTANCE);
                // BASIC level logs only the request and response lines, not headers or bodies,
                // through HttpLogger.INSTANCE.
                interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                builder.addInterceptor(interceptor);
                client.client = builder.build();
            }
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        initNetwork();
        // Terminate the app on rooted devices
        RootBeer rootBeer = new RootBeer(getApplicationContext());
        if (rootBeer.isRootedWithBusyBoxCheck() || rootBeer.detectRootCloakingApps()) {
            // killProcess normally ends the process at once; System.exit follows in case execution
            // continues.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

}
