/*
 * Drives the login-confirm screen against a local HTTP server on a free port, whose base URL
 * reaches the app through the system property named by ApiFactory. The server's handler records
 * each JSON body it gets and answers with a ret of 200 only for the code "fresh" and 10003 for any
 * other code. One test walks a stale code, a fresh code and a missing code. open builds the screen
 * from intent extras, and confirm taps the button and then pumps the main looper until the page
 * finishes. tearDown clears the property and stops the server.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import api.ApiFactory;

/** Confirming a login on another screen (a PC or TV) whose QR code the phone scanned. */
@RunWith(RobolectricTestRunner.class)
public class LoginConfirmActivityTest {

    /**
     * Null until the test creates the server; tearDown checks for null so that a test failing
     * earlier does not throw a second time.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Cleared so that later tests do not read a base URL pointing at this server's port after
        // it has stopped.
        System.clearProperty(ApiFactory.BASE_URL_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void sendsTheScannedCodeAndTellsWhenItExpired() throws Exception {
        // The server's handler thread fills this list and the test thread reads it, so both sides
        // lock on the list itself.
        List<JSONObject> asked = new ArrayList<>();
        // Port 0 lets the OS pick a free port, which is read back through getAddress() when the
        // URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/qrcode/confirm", exchange -> {
            JSONObject body = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (asked) {
                asked.add(body);
            }
            // For example, code "old" gives {"ret":10003} and "fresh" gives {"ret":200}. The HTTP
            // status is 200 in both cases, so only ret tells the two apart.
            byte[] answer = ("{\"ret\":" + ("fresh".equals(body.getString("code")) ? 200 : 10003) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty(ApiFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        DataCenter.getInstance().setUserName("alice@example.com");

        LoginConfirmActivity stale = open("old", "win");
        assertEquals("authorize_login_with_current_accountqrcode_confire_pc",
                ((TextView) stale.findViewById(R.id.tv_icon_desc)).getText().toString());
        confirm(stale);
        assertTrue(stale.isFinishing());
        // Both confirmations finish the page, but only the stale one leaves a toast, with the
        // failure and the expiry on two lines.
        assertEquals("login_failed\nout_of_date", ShadowToast.getTextOfLatestToast());

        // Reset so that the null check below sees only toasts from the fresh code.
        ShadowToast.reset();
        LoginConfirmActivity fresh = open("fresh", "aTV");
        confirm(fresh);
        assertTrue(fresh.isFinishing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        synchronized (asked) {
            // The two bodies come from the stale confirm and the fresh confirm; the page without a
            // code is opened after this count.
            assertEquals(2, asked.size());
            assertEquals("alice@example.com", asked.get(1).getString("userName"));
        }

        // A scan without a code closes the page at once.
        LoginConfirmActivity broken = Robolectric.buildActivity(LoginConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginConfirmActivity.class).putExtra("loginOs", "win")).setup().get();
        // There is no "code" extra, so the screen is already finishing when setup() returns and a
        // parsing toast is shown.
        assertTrue(broken.isFinishing());
        assertEquals("codeParsingException", ShadowToast.getTextOfLatestToast());
    }

    private static LoginConfirmActivity open(String code, String os) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginConfirmActivity.class)
                .putExtra("loginOs", os).putExtra("code", code);
        return Robolectric.buildActivity(LoginConfirmActivity.class, intent).setup().get();
    }

    private static void confirm(LoginConfirmActivity a) throws InterruptedException {
        a.findViewById(R.id.btn_login).performClick();
        // The loop allows at most 100 rounds of 20 ms, about 2 s, for the HTTP answer from another
        // thread to be posted and run on the main looper. It stops as soon as the page is
        // finishing.
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Finishing has only been asked for; the activity is not destroyed until its lifecycle is
        // driven further.
        assertFalse(a.isDestroyed());
    }
}
