package com.lansano.primetimemagnet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Test harness of the backend stand-in (stubs/backend): starts it once per test JVM and reaches it
 * only over HTTP, on the host names the app uses (surefire's -Djdk.net.hosts.file points them at it).
 */
public final class Backend {
    private static final String API = "https://videoapp.example/api/v1.0/?type=";

    private Backend() {
    }

    /** Starts the backend once per JVM, in the system class loader (Robolectric has several sandbox loaders). */
    public static String start() {
        synchronized (System.getProperties()) {
            String address = System.getProperty("backend.address");
            if (address != null) return address;
            String hosts = System.getProperty("jdk.net.hosts.file");
            if (hosts == null) throw new IllegalStateException("run with -Djdk.net.hosts.file=<file> (see pom.xml)");
            try {
                return (String) Class.forName("backend.Main", true, ClassLoader.getSystemClassLoader())
                        .getMethod("start", String.class).invoke(null, hosts);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Calls an endpoint directly (POST, form params as key, value, ...) to seed data or to check what it holds. */
    public static JSONObject call(String type, String... params) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        try {
            return new JSONObject(http(API + type, form.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a user whose name and mobile no other in this JVM has (extra: more register params); returns the reply's data. */
    public static JSONObject newUser(String prefix, String... extra) {
        String n;
        synchronized (System.getProperties()) { // one count for all of Robolectric's sandbox loaders
            n = String.format("%06d", Integer.parseInt(System.getProperty("backend.users", "0")) + 1);
            System.setProperty("backend.users", n);
        }
        JSONObject reply = call("register", Stream.concat(Stream.of("username", prefix + n, "mobile", "7000" + n), Stream.of(extra))
                .toArray(String[]::new));
        if (reply.optJSONObject("data") == null) throw new IllegalStateException(reply.toString());
        return reply.optJSONObject("data");
    }

    /** Sets the session as LoginActivity stores it from a log-in's (or register's) data; returns the user id. */
    public static String logIn(JSONObject user) {
        PrefrenceServices.init(RuntimeEnvironment.getApplication());
        PrefrenceServices session = PrefrenceServices.getInstance();
        session.setUserId(user.optString("user_id"));
        session.setUserNamed(user.optString("user_name"));
        session.setUserAdd(user.optString("user_addr"));
        session.setLoginStatus(true);
        return user.optString("user_id");
    }

    /** The last one-time code that the backend's SMS outbox holds for that mobile number ("" if none). */
    public static String otp(String mobile) {
        String[] lines = http("https://videoapp.example/outbox?mobile=" + URLEncoder.encode(mobile, StandardCharsets.UTF_8), null).split("\n");
        String last = lines[lines.length - 1];
        return last.contains(" ") ? last.substring(last.indexOf(' ') + 1) : "";
    }

    /** Runs the main looper (where Volley and loopj deliver) until the condition holds; fails after about 30 s. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 3000) throw new AssertionError("the app's requests did not finish");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String http(String url, String form) {
        start();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
