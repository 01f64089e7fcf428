/*
 * Adds two endpoint-specific blocking requests on top of HttpUtils, one to the
 * mobile/liveness/antihack_detection path and one to mobile/resource/liveness_data/file, on the
 * same host but without the v2 segment that requestSync adds. Each reuses processURLConnection for
 * the signed headers, writes the JSON body, reads the reply text and maps the HTTP status to a
 * ResultCode as requestSync does. When the server sends no error body, an empty byte stream is
 * substituted so the read loop runs unchanged and yields empty text. requestLivenessIDAsync runs
 * the file request through AsyncLivenessIdRequestTask on a new thread. The class stays abstract,
 * so subclasses still provide the signature and the client identifier.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.network;

import android.net.Uri;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public abstract class LivenessUtils extends HttpUtils {

    /**
     * The endpoint is fixed, so unlike requestSync this takes no path segments; it blocks the
     * caller for the whole exchange.
     */
    public HttpResult requestAntihack(String apiKey, String apiSecret,
                                                     String jsonBody) {
        long timestamp = System.currentTimeMillis();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String md5 = StringUtil.md5(jsonBody);
        String signature = getSignature(String.valueOf(timestamp), md5, nonce, apiKey, apiSecret);

        try {

            // The host is written literally here rather than taken from DOMAIN, and the path
            // starts at mobile with no v2 segment.
            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .encodedAuthority("v2-auth-api.visioncloudapi.com")
                    .appendPath("mobile")
                    .appendPath("liveness")
                    .appendPath("antihack_detection");

            Uri uri = builder.build();

            URL url = new URL(uri.toString());
            // The headers, including a signature computed over jsonBody, are set inside
            // processURLConnection.
            HttpURLConnection connection = processURLConnection(url, apiKey, apiSecret, jsonBody);

            OutputStream os = connection.getOutputStream();
            os.write(jsonBody.getBytes());
            os.flush();
            // Closing the output stream completes the request body before the status is read.
            os.close();

            int responseCode = connection.getResponseCode();
            InputStream is;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream() != null ? connection.getErrorStream() : new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder res = new StringBuilder("");
            while ((line = bfr.readLine()) != null) {
                // Lines are rejoined with a trailing newline each, so a two-line reply a and b
                // becomes "a\nb\n".
                res.append(line).append("\n");
            }
            is.close();

            ResultCode resultCode;
            // The mapping matches requestSync: 200 gives OK, 401 gives ERROR_API_KEY_SECRET and
            // every other status gives ERROR_SERVER.
            switch (responseCode) {
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    resultCode = ResultCode.ERROR_API_KEY_SECRET;
                    break;
                case HttpURLConnection.HTTP_OK:
                    resultCode = ResultCode.OK;
                    break;
                default:
                    resultCode = ResultCode.ERROR_SERVER;
                    break;

            }

            connection.disconnect();
            return new HttpResult(resultCode, res.toString());

        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
        return new HttpResult(ResultCode.ERROR_SERVER, null);
    }

    /**
     * Performs the same exchange as requestAntihack against the mobile/resource/liveness_data/file
     * path; it computes no signature itself and relies on the one computed in
     * processURLConnection.
     */
    public HttpResult requestLivenessID(String apiKey, String apiSecret,
                                                    String jsonBody) {
        try {

            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .encodedAuthority("v2-auth-api.visioncloudapi.com")
                    .appendPath("mobile")
                    .appendPath("resource")
                    .appendPath("liveness_data")
                    .appendPath("file");

            Uri uri = builder.build();

            URL url = new URL(uri.toString());
            HttpURLConnection connection = processURLConnection(url, apiKey, apiSecret, jsonBody);

            OutputStream os = connection.getOutputStream();
            os.write(jsonBody.getBytes());
            os.flush();
            os.close();

            int responseCode = connection.getResponseCode();
            InputStream is;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream() != null ? connection.getErrorStream() : new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder res = new StringBuilder("");
            while ((line = bfr.readLine()) != null) {
                res.append(line).append("\n");
            }
            is.close();

            ResultCode resultCode;
            // Only 200 and 401 get their own codes; redirects, other client errors and 5xx replies
            // all become ERROR_SERVER.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    resultCode = ResultCode.OK;
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    resultCode = ResultCode.ERROR_API_KEY_SECRET;
                    break;
                default:
                    resultCode = ResultCode.ERROR_SERVER;
                    break;

            }

            connection.disconnect();
            return new HttpResult(resultCode, res.toString());

        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
        return new HttpResult(ResultCode.ERROR_SERVER, null);
    }

    public void requestLivenessIDAsync(String apiKey, String apiSecret,
                                       String jsonBody) {
        // Returns at once; AsyncLivenessIdRequestTask receives this instance and the same three
        // arguments on a new thread.
        new Thread(new AsyncLivenessIdRequestTask(this, apiKey, apiSecret, jsonBody)).start();
    }
}
