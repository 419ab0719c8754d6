/*
 * Stand-in for the school's servers, run inside the JVM by the tests and the start command: the
 * web API (webapi.example, see Api), its content host (content.example: worksheet files and the
 * images the data names, as plain placeholders made here) and the payment gateway
 * (payments.example, see Payments). Listens on the loopback address, port 80, and 443 over HTTPS
 * for webapi.example and payments.example (stubs/hosts maps the names there); a request goes by
 * Host header, else path. The web API and the gateway answer plain HTTP with 403.
 * System properties: webapi.data, the data file (default stubs/data/school.json); webapi.keystore,
 * PKCS12 with the key and certificate for those two names, password changeit (default
 * target/webapi.p12).
 */
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebApiServer {

    private static HttpServer http;
    private static HttpsServer https;
    private static volatile Api api;
    private static volatile Payments payments;
    private static volatile PaymentGateway gateway = new PaymentGateway();

    private WebApiServer() {
    }

    /** Starts the servers on a fresh load of the data; does nothing when they already run. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            reset();
            payments = new Payments();
            InetAddress loopback = InetAddress.getLoopbackAddress();
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            http.createContext("/", WebApiServer::handle);
            https.createContext("/", WebApiServer::handle);
            // Each server handles requests on its dispatcher thread, a daemon when started from one.
            Thread starter = new Thread(() -> {
                http.start();
                https.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("The web API stand-in did not start", e);
        }
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        http = null;
        https = null;
    }

    /** Reloads the data file, forgetting what requests changed, and puts back the unpaid gateway. */
    public static void reset() {
        try {
            api = new Api(Paths.get(System.getProperty("webapi.data", "stubs/data/school.json")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        gateway = new PaymentGateway();
    }

    /** Installs the gateway that decides whether a payment goes through; null: the stand-in. */
    public static void setGateway(PaymentGateway paymentGateway) {
        gateway = paymentGateway == null ? new PaymentGateway() : paymentGateway;
    }

    /** The push registration key the user's device last signed in with (the web API's device registry). */
    public static String registrationKey(String user) {
        return api.registrationKey(user);
    }

    static PaymentGateway gateway() {
        return gateway;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("webapi.keystore", "target/webapi.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex);
            boolean pay = host.equals("payments.example") || path.startsWith("/ccavenue/") || path.startsWith("/transaction/");
            boolean content = !pay && (host.equals("content.example") || !path.startsWith("/api/"));
            if (!content && !(ex instanceof HttpsExchange)) {
                send(ex, 403, "text/plain", "HTTPS required");
            } else if (pay) {
                payments.handle(ex, path, params);
            } else if (content) {
                content(ex, path);
            } else {
                Object reply = api.call(path.substring("/api/".length()), params);
                if (reply == null) send(ex, 404, "text/plain", "No such endpoint");
                else send(ex, 200, "application/json; charset=utf-8", Json.write(reply));
            }
        } catch (IllegalArgumentException e) {
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", e.toString());
        } finally {
            ex.close();
        }
    }

    private static void content(HttpExchange ex, String path) throws IOException {
        if (!api.names("http://content.example" + path)) {
            send(ex, 404, "text/plain", "Not found");
        } else if (path.endsWith(".pdf")) {
            send(ex, 200, "application/pdf", pdf(path.substring(path.lastIndexOf('/') + 1)));
        } else {
            send(ex, 200, "image/png", png(path));
        }
    }

    /** A one-page PDF showing the given line (ASCII). */
    private static byte[] pdf(String line) {
        String text = line.replaceAll("[^ -~]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 20 Tf 72 760 Td (" + text + ") Tj ET";
        String[] objects = {
                "<</Type/Catalog/Pages 2 0 R>>",
                "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
                "<</Length " + stream.length() + ">>\nstream\n" + stream + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A solid square PNG whose colour follows the path. */
    private static byte[] png(String path) throws IOException {
        int size = 120;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The query's and the form body's fields (the body in its Content-Type's charset). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Charset charset = type.contains("charset=")
                ? Charset.forName(type.replaceAll(".*charset=\"?([^;\"]+).*", "$1").trim()) : StandardCharsets.UTF_8;
        Map<String, String> params = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, params);
        decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), charset, params);
        return params;
    }

    static void decode(String form, Charset charset, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, charset), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
