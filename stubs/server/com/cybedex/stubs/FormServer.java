/*
 * Stand-in for the formbox server, which can't be had here: a small HTTPS server on localhost
 * (JDK HttpsServer, the self-signed certificate that build/stub-keystore.sh makes) that answers
 * the upload service's POST /mobile_web/traitement_save_data_formulaire.php. It keeps each form
 * it receives and answers {"success":1,"id":<the id received>} for type "save_data_formulaire"
 * with an id, else {"success":0}.
 */
package com.cybedex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FormServer {

    private final HttpsServer server;
    private final List<JSONObject> received = new ArrayList<>();

    /** Starts on a free port of localhost, with the keystore named by -Dstub.keystore. */
    public FormServer() throws Exception {
        this(0);
    }

    /** Starts on this port of localhost (0: a free one). */
    public FormServer(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/mobile_web/traitement_save_data_formulaire.php", this::save);
        server.start();
    }

    private void save(HttpExchange exchange) throws java.io.IOException {
        String answer = "{\"success\":0}";
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject form = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (exchange.getRequestMethod().equals("POST")
                    && "save_data_formulaire".equals(form.optString("type")) && form.has("id")) {
                synchronized (received) {
                    received.add(form);
                }
                answer = new JSONObject().put("success", 1).put("id", form.get("id")).toString();
            }
        } catch (JSONException e) {
            // not JSON: answered as a failure
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** "localhost:port", the value for the "adresse_ip" preference. */
    public String address() {
        return "localhost:" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The forms received so far, in order. */
    public List<JSONObject> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
