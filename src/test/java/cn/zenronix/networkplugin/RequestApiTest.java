/*
 * Checks that RequestApi's request and uploadFile calls reach a local MockWebServer and answer
 * through a recording callback. Each test queues a canned response, calls the module with a JSON
 * options string built around the server's URL, and runs the main looper until a new result
 * arrives. It then checks both the recorded HTTP request and the parsed answer. A server on a free
 * loopback port is started before each test and shut down after it.
 */
package cn.zenronix.networkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.HostPage;
import testing.RecordingCallback;

@RunWith(RobolectricTestRunner.class)
public class RequestApiTest {
    /**
     * JUnit builds a new instance per test, so server, module and callback are fresh each time and
     * no results carry over.
     */
    private final MockWebServer server = new MockWebServer();
    private final RequestApi api = new HostPage().open(new RequestApi());
    private final RecordingCallback callback = new RecordingCallback();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; server.url then reports it.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Counting results first lets the wait end on exactly one new result, even when a test sends
     * twice. Header and data are spliced in as raw JSON text, so callers pass object literals such
     * as "{}". The answer arrives as fastjson text, which is parsed here with org.json.
     */
    private JSONObject request(String method, String header, String data) throws Exception {
        int before = callback.results.size();
        api.request("{\"url\":\"" + server.url("/api") + "\",\"method\":\"" + method
                + "\",\"header\":" + header + ",\"data\":" + data + "}", callback);
        // If nothing arrives within the wait's five seconds, last() returns an earlier result or
        // throws on an empty list.
        HostPage.idleUntil(() -> callback.results.size() > before);
        assertTrue(callback.allOnMainLooper);
        return new JSONObject((String) callback.last());
    }

    @Test
    public void getPutsTheDataInTheQueryAndAnswersTheJsonWithSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"id\":5}"));
        JSONObject answer = request("GET", "{}", "{\"a\":\"1\",\"b\":\"x y\"}");
        // The data becomes the query string with the space percent-encoded, for example "x y"
        // becomes x%20y rather than x+y.
        assertEquals("/api?a=1&b=x%20y", server.takeRequest().getPath());
        assertEquals(5, answer.getInt("id"));
        // The expected answer is the server's JSON fields plus a success flag.
        assertTrue(answer.getBoolean("success"));
    }

    @Test
    public void bodiesFollowTheContentType() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        // With no Content-Type header, a form body is expected, and the empty "empty" value is
        // left out, so the body is just a=1.
        request("POST", "{}", "{\"a\":\"1\",\"empty\":\"\"}");
        RecordedRequest form = server.takeRequest();
        assertEquals("application/x-www-form-urlencoded", form.getHeader("Content-Type"));
        assertEquals("a=1", form.getBody().readUtf8());

        server.enqueue(new MockResponse().setBody("{}"));
        request("POST", "{\"Content-Type\":\"application/json\"}", "{\"a\":\"1\"}");
        RecordedRequest json = server.takeRequest();
        // Checked with startsWith because OkHttp may append a charset parameter.
        assertTrue(json.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("{\"a\":\"1\"}", json.getBody().readUtf8());
    }

    @Test
    public void otherOutcomesAnswerFailureWithAMessage() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        JSONObject notFound = request("GET", "{}", "{}");
        assertEquals(false, notFound.getBoolean("success"));
        // MockWebServer gives a 404 the reason phrase Client Error, and the expected message joins
        // code and phrase in this format.
        assertEquals("netCode:404/errorMessage:Client Error", notFound.getString("msg"));

        server.enqueue(new MockResponse().setBody("not json"));
        JSONObject notJson = request("GET", "{}", "{}");
        assertEquals(false, notJson.getBoolean("success"));
        // Only the presence of msg is checked for a non-JSON body, not its text.
        assertTrue(notJson.has("msg"));
    }

    @Test
    public void uploadFilePostsTheFileAsAMultipartPart() throws Exception {
        File file = File.createTempFile("photo", ".bin");
        Files.write(file.toPath(), "file-bytes".getBytes());
        server.enqueue(new MockResponse().setBody("{\"stored\":true}"));
        api.uploadFile("{\"url\":\"" + server.url("/upload") + "\",\"header\":{\"X-Token\":\"t\"},"
                + "\"name\":\"image\",\"filePath\":\"" + file.getPath() + "\"}", callback);
        HostPage.idleUntil(() -> !callback.results.isEmpty());

        RecordedRequest upload = server.takeRequest();
        assertEquals("t", upload.getHeader("X-Token"));
        assertTrue(upload.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = upload.getBody().readUtf8();
        // The part's field name comes from the name option, and its filename is the file's base
        // name.
        assertTrue(body.contains("name=\"image\"; filename=\"" + file.getName() + "\""));
        assertTrue(body.contains("file-bytes"));
        assertTrue(new JSONObject((String) callback.last()).getBoolean("success"));
    }
}
