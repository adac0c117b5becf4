/*
 * Opens one blocking HTTP(S) connection per call. For a POST it writes the JSON body, reads the
 * whole answer into memory and parses it as one JSON object. Every failure collapses into a logged
 * null.
 */
package com.cybedex.formbox.utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Envoie une requête HTTP(S) au serveur et lit sa réponse JSON
 */
public class JSONParser {

    /**
     * A POST carries params as its JSON body.
     *
     * @return the server's answer, or null when the request or the answer fails
     */
    public JSONObject makeHttpRequest(String url, String method, JSONObject params) {
        // Declared outside the try so that finally can disconnect it.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Each limit is 15000 ms: one for connecting and one for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // The check is case-sensitive. A "post" sends no body, and params is used only for
            // POST.
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // getInputStream() throws for an error status such as 404, which ends in the null
            // return.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
            }
            // The answer is decoded as UTF-8 whatever its header says. A JSON array or any
            // non-object text throws, giving null.
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JSONParser", "makeHttpRequest " + url + " : " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
