/*
 * Builds and sends signed JSON POST requests to a fixed HTTPS host under the v2/mobile path, and
 * returns an HttpResult that pairs a ResultCode with the response text. Subclasses supply the
 * signature algorithm and the client identifier through the two abstract methods.
 * processURLConnection calls getSignature with a millisecond timestamp, a dash-free random UUID
 * nonce and the MD5 of the body, then places all of these in the connection headers. requestSync
 * runs the whole exchange on the calling thread, while requestAsync hands the same arguments to
 * AsyncRequestTask on a new thread. The class declares no mutable fields, so calls share no state.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.network;

import android.net.Uri;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * This is util class for interaction between SDK and CloudService, including generating headers and
 * getting signature.
 *
 */

public abstract class HttpUtils {

    protected static final String HTTPS = "https";

    protected static final String DOMAIN = "v2-auth-api.visioncloudapi.com";

    protected static final String PATH_V2 = "v2";

    protected static final String PATH_MOBILE = "mobile";

    /**
     * Both timeouts are in milliseconds, so 60 * 1000 allows sixty seconds for connecting and
     * sixty for each read.
     */
    protected static final int TIMEOUT_CONNECT = 60 * 1000;

    protected static final int TIMEOUT_READ = 60 * 1000;

    /**
     * Receives the timestamp as decimal milliseconds text, the body's MD5 from StringUtil and a
     * 32-character nonce; the returned string goes verbatim into the signature header.
     */
    protected abstract String getSignature(String timestamp, String md5, String nonce,
                                           String apiKey, String apiSecret);

    /**
     * Its value is sent in the client-source header on every connection made by
     * processURLConnection.
     */
    protected abstract String getBundleId();

    protected HttpURLConnection processURLConnection(URL url, String apiKey, String apiSecret,
                                                     String requestBody) {
        long timestamp = System.currentTimeMillis();
        // A UUID string has 36 characters including four dashes, so removing them leaves 32 hex
        // digits, giving each request a fresh nonce alongside the timestamp.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // The hash covers the body text that callers later write, so the string passed here must
        // be exactly what is sent.
        String md5 = StringUtil.md5(requestBody);
        String signature = getSignature(String.valueOf(timestamp), md5, nonce, apiKey, apiSecret);
        HttpURLConnection connection = null;
        try {

            // openConnection does not contact the server yet; the headers and method below must be
            // set before any stream is requested, because HttpURLConnection rejects these changes
            // once connected.
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);

            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Authorization", "Basic");
            connection.setRequestProperty("X-SenseTime-Api-Key", apiKey);
            connection.setRequestProperty("X-SenseTime-Timestamp", String.valueOf(timestamp));
            connection.setRequestProperty("X-SenseTime-Nonce", nonce);
            connection.setRequestProperty("X-SenseTime-Signature", signature);
            connection.setRequestProperty("X-SenseTime-Client-Source", getBundleId());
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_CONNECT);
            connection.setReadTimeout(TIMEOUT_READ);
            // Output must be enabled so callers can write the JSON body through getOutputStream.
            connection.setDoOutput(true);
            connection.setDoInput(true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return connection;
    }

    public void requestAsync(String apiKey, String apiSecret, String jsonBody, String... apis) {
        // Returns at once; AsyncRequestTask receives this instance and the same arguments on a new
        // thread.
        new Thread(new AsyncRequestTask(this, apiKey, apiSecret, jsonBody, apis)).start();
    }

    /**
     * Blocks the calling thread for the whole exchange, which can take as long as both
     * sixty-second timeouts.
     */
    public HttpResult requestSync(String apiKey, String apiSecret, String jsonBody, String... apis) {
        long timestamp = System.currentTimeMillis();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String md5 = StringUtil.md5(jsonBody);
        String signature = getSignature(String.valueOf(timestamp), md5, nonce, apiKey, apiSecret);

        try {

            // Segments are appended in order and encoded by Uri.Builder, so apis {"liveness",
            // "check"} yields the path /v2/mobile/liveness/check, and no apis leaves it at
            // /v2/mobile.
            Uri.Builder builder = new Uri.Builder()
                    .scheme(HTTPS)
                    .encodedAuthority(DOMAIN)
                    .appendPath(PATH_V2)
                    .appendPath(PATH_MOBILE);
            for (String api : apis) {
                builder.appendPath(api);
            }
            Uri uri = builder.build();

            URL url = new URL(uri.toString());
            HttpURLConnection connection = processURLConnection(url, apiKey, apiSecret, jsonBody);

            OutputStream os = connection.getOutputStream();
            os.write(jsonBody.getBytes());
            os.flush();
            os.close();

            // getResponseCode waits for the reply; a 200 body comes from the input stream and any
            // other status from the error stream, which may be null when the server sent no body.
            int responseCode = connection.getResponseCode();
            InputStream is;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream();
            }
            String line;
            StringBuilder res = new StringBuilder("");
            // With no stream to read, the response text stays empty rather than null.
            if (is != null) {
                BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
                while ((line = bfr.readLine()) != null) {
                    // Each line gets a trailing newline, so a one-line reply {} becomes "{}\n".
                    res.append(line).append("\n");
                }
                is.close();
            }

            ResultCode resultCode;
            // Only 200 counts as OK and only 401 as a key or secret error; any other status,
            // including other 2xx codes, maps to ERROR_SERVER.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    resultCode = ResultCode.OK;
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    resultCode = ResultCode.ERROR_API_KEY_SECRET;
                    break;
                default:
                    resultCode = ResultCode.ERROR_SERVER;
            }

            connection.disconnect();
            return new HttpResult(resultCode, res.toString());

        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
        return new HttpResult(ResultCode.ERROR_SERVER, null);
    }
}
