/*
 * Stand-in for the payment gateway's pages on payments.example (a billing service, not rebuilt).
 * GetRSA.php serves the public half of an RSA key pair made at server start (base64 of its
 * X.509 encoding); transaction/initiate decrypts enc_val ("amount=..&currency=..") and sends the
 * browser to cancel_url with order_status=Aborted, or to redirect_url with order_status=Success
 * when the installed PaymentGateway approves, which the stand-in never does; a bad enc_val
 * gets 400. ccavResponseHandler.php shows the order status it is given.
 */
package webapi;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

final class Payments {

    private final KeyPair keys;
    private final AtomicLong trackingIds = new AtomicLong(310000000000L);

    Payments() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    void handle(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        switch (path) {
            case "/ccavenue/PHP/GetRSA.php":
                WebApiServer.send(ex, 200, "text/plain", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
                break;
            case "/transaction/initiate":
                initiate(ex, p);
                break;
            case "/ccavenue/PHP/ccavResponseHandler.php":
                WebApiServer.send(ex, 200, "text/html; charset=utf-8", "<html><body><h2>Order status: "
                        + html(p.get("order_status")) + "</h2><p>Order " + html(p.get("order_id")) + "</p></body></html>");
                break;
            default:
                WebApiServer.send(ex, 404, "text/plain", "Not found");
        }
    }

    private void initiate(HttpExchange ex, Map<String, String> p) throws IOException {
        String orderId = p.get("order_id"), redirectUrl = p.get("redirect_url"), cancelUrl = p.get("cancel_url");
        if (orderId == null || redirectUrl == null || cancelUrl == null || p.get("enc_val") == null) {
            throw new IllegalArgumentException("order_id, redirect_url, cancel_url and enc_val are required");
        }
        Map<String, String> order = new HashMap<>();
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(p.get("enc_val")));
            WebApiServer.decode(new String(plain, StandardCharsets.UTF_8), StandardCharsets.UTF_8, order);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("enc_val does not decrypt", e);
        }
        String amount = order.get("amount"), currency = order.get("currency");
        if (amount == null || currency == null) throw new IllegalArgumentException("enc_val lacks amount or currency");
        boolean paid = WebApiServer.gateway().approve(orderId, amount, currency);
        String target = paid ? redirectUrl : cancelUrl;
        ex.getResponseHeaders().set("Location", target + (target.contains("?") ? "&" : "?")
                + "order_id=" + URLEncoder.encode(orderId, StandardCharsets.UTF_8)
                + "&tracking_id=" + trackingIds.incrementAndGet()
                + "&order_status=" + (paid ? "Success" : "Aborted")
                + "&amount=" + URLEncoder.encode(amount, StandardCharsets.UTF_8));
        WebApiServer.send(ex, 302, "text/plain", "");
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
