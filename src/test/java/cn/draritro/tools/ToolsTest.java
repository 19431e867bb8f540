/*
 * Tests the Volley post helpers and MSA device-id initialization against a local HttpServer that
 * is started before each test and stopped after it. The server records each request as its
 * Content-Type, a newline and the body, and answers "got " plus that record's length. callback
 * stores each answer or error in arrival order. waitForAnswers runs the main looper until the
 * expected count has arrived.
 */
package cn.draritro.tools;

import android.app.Application;
import android.provider.Settings;

import cn.draritro.tools.msa.MsaHandler;
import cn.draritro.tools.msa.MsaInitCallback;
import cn.draritro.tools.volley.IRequestCallback;
import cn.draritro.tools.volley.VolleyRequest;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;
import com.xz1291.lfybmk.AppStart;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server's handler thread writes this list while the test thread reads it, hence the
     * copy-on-write list.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<String>();
    /**
     * Volley delivers results on the main looper, which waitForAnswers runs on the test thread, so
     * a plain list is enough here.
     */
    private final List<Object> answers = new ArrayList<Object>();
    private HttpServer server;
    private String base;

    private final IRequestCallback callback = new IRequestCallback() {
        public void onResponse(String response) {
            answers.add(response);
        }

        public void onErrorResponse(VolleyError error) {
            // A null error is stored as a marker string, so it still takes a place in the order
            // and the test can compare it.
            answers.add(error == null ? "null error" : error);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            bodies.add(body);
            byte[] answer = ("got " + body.length()).getBytes(StandardCharsets.UTF_8);
            // The path /fail gets status 500 with the same answer body, so the error carries a
            // network response the test can inspect.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void waitForAnswers(int count) throws Exception {
        AppStart.waitUntil(() -> answers.size() >= count, 15000);
        // The count is checked exactly, so an extra, unexpected answer that arrives within the
        // wait also fails the test.
        assertEquals(count, answers.size());
    }

    @Test
    public void msaReportsTheDeviceIdsOrTheUnsupportedDevice() {
        // Results are appended in order, so the first init's outcome sits at index 0 and the
        // second's at index 1.
        final List<String> results = new ArrayList<String>();
        MsaInitCallback msaCallback = new MsaInitCallback() {
            public void success(String msg) {
                results.add(msg);
            }

            public void error(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
        // With this fixed ANDROID_ID, init is expected to succeed, leaving an oadi of 36
        // characters that differs from vaid.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        MsaHandler.getInstance().init(app, msaCallback);
        assertEquals("获取补充设备参数成功", results.get(0));
        assertEquals(36, MsaHandler.getInstance().oadi.length());
        assertFalse(MsaHandler.getInstance().oadi.equals(MsaHandler.getInstance().vaid));

        // With ANDROID_ID cleared, the same init is expected to report an error code and a message
        // instead of success.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        MsaHandler.getInstance().init(app, msaCallback);
        assertEquals("1008612 不支持的设备", results.get(1));
    }

    @Test
    public void postSendsTheFormAndHandsOnTheAnswer() throws Exception {
        // The recorded string is the 48-character Content-Type, a newline and uid=42&, where every
        // pair is followed by &. That is 56 characters in all, so the expected answer is "got 56".
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("uid", "42");
        VolleyRequest.post(app, base + "/ok", form, callback);
        waitForAnswers(1);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8\nuid=42&", bodies.get(0));
        assertEquals("got " + bodies.get(0).length(), answers.get(0));
    }

    @Test
    public void postPassesNullWithoutAServerAnswerAndTheErrorWithOne() throws Exception {
        // Nothing is expected to listen on port 9, so there is no server answer; the callback then
        // receives null rather than a VolleyError.
        VolleyRequest.post(app, "http://127.0.0.1:9/", new HashMap<String, String>(), callback);
        waitForAnswers(1);
        assertEquals("null error", answers.get(0));
        VolleyRequest.post(app, base + "/fail", new HashMap<String, String>(), callback);
        waitForAnswers(2);
        // A 500 from the server does arrive as a VolleyError, holding the response and its status
        // code.
        assertEquals(500, ((VolleyError) answers.get(1)).networkResponse.statusCode);
    }

    @Test
    public void postFileSendsAMultipartFormAndNothingForAMissingFile() throws Exception {
        Map<String, Object> fields = new HashMap<String, Object>();
        // The value is an Integer, and the multipart body writes its string form, 42.
        fields.put("uid", 42);
        // This post, for a file that does not exist, comes first. It must send no request and
        // produce no callback, which the single recorded body and the single answer below prove.
        VolleyRequest.postFile(app, base + "/ok", new File(app.getCacheDir(), "missing.log"), fields, callback);
        File log = new File(app.getCacheDir(), "crash.log");
        Files.write(log.toPath(), "line one".getBytes(StandardCharsets.UTF_8));
        VolleyRequest.postFile(app, base + "/ok", log, fields, callback);
        waitForAnswers(1);
        assertEquals(1, bodies.size());
        String body = bodies.get(0);
        assertTrue(body.startsWith("multipart/form-data; boundary="));
        assertTrue(body.contains("name=\"uid\"\r\n\r\n42\r\n"));
        // The part's field name "file" comes from postFile, since the test passes none. The file
        // name is the local file's own name.
        assertTrue(body.contains("name=\"file\"; filename=\"crash.log\""));
        // The file bytes sit between the blank line that ends the part headers and the CRLF before
        // the closing boundary.
        assertTrue(body.contains("\r\n\r\nline one\r\n"));
        assertEquals("got " + body.length(), answers.get(0));
    }
}
