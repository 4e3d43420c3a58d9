/*
 * STAND-IN for the app's backend (stubs/backend), not the real server: a small working replacement
 * written from the app's calls (shared/spec/api.md), JDK only.
 * It answers `https://<host>/api/v1.0/?type=<name>` on every host name the app uses, over https only
 * (port 443, a certificate made at start with keytool), on one loopback address
 * picked at random in 127.0.0.0/8. A hosts file (the JVM's -Djdk.net.hosts.file) maps the names to it.
 * Its store lives in memory (Store, Api); reference and seed data come from stubs/backend/data.txt.
 * One-time codes are not sent anywhere: they land in an outbox (GET /outbox?mobile=...).
 *
 * Start: java -cp target/test-classes backend.Main [hosts-file]   (after mvn test-compile)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers HTTPS requests for every name in HOSTS on a loopback address picked at random. start
 * runs once per JVM: it binds port 443, trying up to 21 addresses when binding fails, serves a
 * certificate made with keytool that this JVM then trusts through system properties and default
 * SSL contexts, and writes the hosts file. handle merges query, form or multipart fields into maps
 * and dispatches by path: /api/ goes to Api, then /outbox, generated solid-colour PNGs, stored
 * uploads and seed pages, else 404. Each access to the shared store is wrapped in a lock on it.
 */
public final class Main {

    /** Every host name the app's code uses (grep '://[a-z.-]*example' src/main/java), and localhost. */
    static final String[] HOSTS = {"videoapp.example", "videohub.example", "backend.example", "service.example",
            "videos.example", "api-host.example", "api.example", "adserver.example", "video-portal.example",
            "media-app.example", "api.videohub.example", "videoportal.example", "videosite.example",
            "streamhub.example", "link.streamhub.example", "localhost"};
    static final String PASS = "backend";
    /** A file part of a multipart request. */
    record Part(String filename, byte[] data) { }

    static Store store;

    public static void main(String[] args) throws Exception {
        String address = start(args.length > 0 ? args[0] : "target/stub-hosts");
        System.out.println("backend on " + address + " (https :443)");
        System.out.println("hosts file: " + System.getProperty("backend.hosts") + "  (run the app's JVM with -Djdk.net.hosts.file=<it>)");
        System.out.println("trust store: " + System.getProperty("javax.net.ssl.trustStore") + " password " + PASS);
        System.out.println("OTP outbox: GET https://videoapp.example/outbox (codes are printed here as they arrive)");
        store.outboxListener = line -> System.out.println("OTP " + line);
    }

    /**
     * Starts the backend once per JVM: picks an address, writes the hosts file, makes the certificate,
     * binds port 443, and makes this JVM trust the certificate. Returns the address.
     */
    public static synchronized String start(String hostsFile) throws Exception {
        if (store != null) return System.getProperty("backend.address");
        store = new Store(Path.of(System.getProperty("backend.data", "stubs/backend/data.txt")));
        Random random = new Random();
        for (int attempt = 0; ; attempt++) {
            String address = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
            InetAddress ip = InetAddress.getByAddress(toBytes(address));
            HttpsServer https;
            try {
                https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
            } catch (BindException e) {
                if (attempt < 20) continue;
                throw e;
            }
            https.setHttpsConfigurator(new HttpsConfigurator(tls(address)));
            https.createContext("/", Main::handle);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            StringBuilder hosts = new StringBuilder();
            for (String host : HOSTS) hosts.append(address).append(' ').append(host).append('\n');
            File etcHostname = new File("/etc/hostname");
            if (etcHostname.exists()) hosts.append("127.0.0.1 ").append(Files.readString(etcHostname.toPath()).trim()).append('\n');
            Path file = Path.of(hostsFile).toAbsolutePath();
            Files.createDirectories(file.getParent());
            Files.writeString(file, hosts);
            System.setProperty("backend.hosts", file.toString());
            System.setProperty("backend.address", address);
            return address;
        }
    }

    static byte[] toBytes(String address) {
        String[] parts = address.split("\\.");
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) b[i] = (byte) Integer.parseInt(parts[i]);
        return b;
    }

    /** Makes a key pair and certificate for all host names with keytool; this JVM trusts it from now on. */
    static SSLContext tls(String address) throws Exception {
        Path dir = Files.createTempDirectory("backend-tls");
        File keys = dir.resolve("keys.p12").toFile(), trust = dir.resolve("trust.p12").toFile();
        StringBuilder san = new StringBuilder("SAN=ip:" + address);
        for (String host : HOSTS) san.append(",dns:").append(host);
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "backend", "-keyalg", "EC", "-validity", "3650",
                "-dname", "CN=videoapp.example", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", PASS, "-keypass", PASS)
                .redirectErrorStream(true).redirectOutput(dir.resolve("keytool.log").toFile()).start();
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) { ks.load(in, PASS.toCharArray()); }
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("backend", ks.getCertificate("backend"));
        try (OutputStream out = new FileOutputStream(trust)) { ts.store(out, PASS.toCharArray()); }
        // clients of this JVM trust it: HttpsURLConnection by default, and the default trust managers made
        // from now on (loopj's client) read these properties; Robolectric runs without Conscrypt (robolectric.properties)
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        SSLContext server = SSLContext.getInstance("TLS"), client = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        return server;
    }

    static void handle(HttpExchange x) {
        try (x) {
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, Part> files = new LinkedHashMap<>();
            Map<String, String> query = new LinkedHashMap<>();
            form(x.getRequestURI().getRawQuery(), query);
            byte[] body = x.getRequestBody().readAllBytes();
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/form-data") && boundary.find()) multipart(body, boundary.group(1), p, files);
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), p);
            query.forEach(p::putIfAbsent); // the endpoint is the query's type; a form field "type" (ads) stays a field
            String path = x.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                String json;
                synchronized (store) { json = json(new Api(store, p, files).call(query.getOrDefault("type", ""))); }
                send(x, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/outbox")) {
                String text;
                synchronized (store) { text = store.outbox(p.getOrDefault("mobile", "")); }
                send(x, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/media/png/[0-9a-fA-F]{6}\\.png")) {
                send(x, 200, "image/png", png(path.substring(11, path.length() - 4)));
            } else {
                byte[] file;
                synchronized (store) { file = store.files.get(path.substring(1)); }
                String page = store.pages.get(path.substring(1));
                if (file != null) send(x, 200, mime(path), file);
                else if (page != null) send(x, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                else send(x, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            // the client went away (e.g. a cancelled image or video load)
        } catch (Exception e) {
            e.printStackTrace();
            try { send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        }
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws java.io.IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) x.getResponseBody().write(body);
    }

    static String mime(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "mp4": return "video/mp4";
            case "pdf": return "application/pdf";
            case "txt": return "text/plain";
            default: return "application/octet-stream";
        }
    }

    /** A small PNG in one solid colour (hex RRGGBB) for seed content. */
    static byte[] png(String hex) throws java.io.IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(hex, 16)).getRGB();
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void form(String raw, Map<String, String> p) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) { // e.g. search_videos' city is not encoded
                p.put(key, value);
            }
        }
    }

    static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, Part> files) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (filename.find()) files.put(name.group(1), new Part(filename.group(1), data));
                else p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** JSON text of maps, collections, strings, numbers, booleans and null. */
    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        json(value, out);
        return out.toString();
    }

    static void json(Object value, StringBuilder out) {
        if (value == null) out.append("null");
        else if (value instanceof Number || value instanceof Boolean) out.append(value);
        else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) out.append(',');
                first = false;
                json(String.valueOf(e.getKey()), out);
                out.append(':');
                json(e.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) value) {
                if (!first) out.append(',');
                first = false;
                json(item, out);
            }
            out.append(']');
        } else {
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c == '\n') out.append("\\n");
                else if (c == '\r') out.append("\\r");
                else if (c == '\t') out.append("\\t");
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        }
    }

}
