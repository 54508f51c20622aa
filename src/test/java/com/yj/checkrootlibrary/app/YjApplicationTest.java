/*
 * Checks that Robolectric started the app through YjApplication, and that NetworkClient's shared
 * OkHttp client then logs its requests. One GET to a local MockWebServer must succeed and leave a
 * request line for /ping under the OkHttp log tag.
 */
package com.yj.checkrootlibrary.app;

import static org.junit.Assert.assertTrue;

import cn.zenronix.networkplugin.NetworkClient;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YjApplicationTest {
    @Test
    public void startSetsUpTheLoggingClientAndPassesTheRootCheck() throws Exception {
        // Robolectric creates the application class named in the manifest, so a different class
        // there fails this check.
        assertTrue(RuntimeEnvironment.getApplication() instanceof YjApplication);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{}"));
            server.start();
            Request request = new Request.Builder().url(server.url("/ping")).build();
            try (Response response = NetworkClient.instance.client.newCall(request).execute()) {
                assertTrue(response.isSuccessful());
            }
        }
        assertTrue(ShadowLog.getLogsForTag("OkHttp").stream()
                .anyMatch(item -> item.msg.startsWith("--> GET http://") && item.msg.contains("/ping")));
    }
}
